/*
 * Wraps an InitializationDeviceInfo builder so its four string fields can be set by assignment in
 * a Kotlin DSL block, then frozen into an immutable message with _build. Each getter reads the
 * builder and each setter overwrites it, so the wrapper holds no state apart from the builder
 * handed to _create.
 */
package gateway.v1

/**
 * Kotlin DSL that fills an InitializationDeviceInfo builder.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class InitializationDeviceInfoDsl private constructor(
  private val _builder: gateway.v1.InitializationRequestOuterClass.InitializationDeviceInfo.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.InitializationRequestOuterClass.InitializationDeviceInfo.Builder): InitializationDeviceInfoDsl = InitializationDeviceInfoDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.InitializationRequestOuterClass.InitializationDeviceInfo = _builder.build()

  public var osVersion: kotlin.String
    @JvmName("getOsVersion")
    get() = _builder.getOsVersion()
    @JvmName("setOsVersion")
    set(value) {
      _builder.setOsVersion(value)
    }

  /**
   * Setting deviceMake or deviceModel here does not touch the fields of the same name in
   * StaticDeviceInfo; the two messages are filled independently.
   */
  public var deviceMake: kotlin.String
    @JvmName("getDeviceMake")
    get() = _builder.getDeviceMake()
    @JvmName("setDeviceMake")
    set(value) {
      _builder.setDeviceMake(value)
    }

  public var deviceModel: kotlin.String
    @JvmName("getDeviceModel")
    get() = _builder.getDeviceModel()
    @JvmName("setDeviceModel")
    set(value) {
      _builder.setDeviceModel(value)
    }

  public var bundleId: kotlin.String
    @JvmName("getBundleId")
    get() = _builder.getBundleId()
    @JvmName("setBundleId")
    set(value) {
      _builder.setBundleId(value)
    }
}
