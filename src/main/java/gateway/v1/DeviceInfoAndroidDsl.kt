/*
 * Fills the Android section of a DynamicDeviceInfo protobuf builder from Kotlin assignments and
 * builds it into a message. An instance exists only through the companion's create. Each property
 * setter writes one field of the wrapped builder, and build returns a message holding every field
 * assigned so far. Getters throw UnsupportedOperationException, so callers must keep their own
 * copy of any value they need again.
 */
package gateway.v1

/**
 * Kotlin DSL for setting the fields of a DynamicDeviceInfo.Android builder; properties are write-only.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class DeviceInfoAndroidDsl private constructor(
  private val _builder: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android.Builder
) {
  /**
   * create is internal and published, so inline builder functions elsewhere in the module can
   * reach the private constructor, while JvmSynthetic keeps it out of Java's view.
   */
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun create(builder: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android.Builder): DeviceInfoAndroidDsl = DeviceInfoAndroidDsl(builder)
  }

  /**
   * Fields never assigned keep the builder's default values in the built message.
   */
  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun build(): gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android = _builder.build()

  /**
   * The Int goes to the builder as-is with no range check, so any value the caller has ends up in
   * the message.
   */
  public var telephonyManagerNetworkType: kotlin.Int
    @kotlin.jvm.JvmName("getTelephonyManagerNetworkType")
    get() = throw UnsupportedOperationException(
      "Property telephonyManagerNetworkType does not have a getter."
    )
    @kotlin.jvm.JvmName("setTelephonyManagerNetworkType")
    set(value) {
      _builder.setTelephonyManagerNetworkType(value)
    }

  public var networkMetered: kotlin.Boolean
    @kotlin.jvm.JvmName("getNetworkMetered")
    get() = throw UnsupportedOperationException(
      "Property networkMetered does not have a getter."
    )
    @kotlin.jvm.JvmName("setNetworkMetered")
    set(value) {
      _builder.setNetworkMetered(value)
    }

  public var networkConnected: kotlin.Boolean
    @kotlin.jvm.JvmName("getNetworkConnected")
    get() = throw UnsupportedOperationException(
      "Property networkConnected does not have a getter."
    )
    @kotlin.jvm.JvmName("setNetworkConnected")
    set(value) {
      _builder.setNetworkConnected(value)
    }

  /**
   * Both time values are Longs passed through unchanged, and no unit conversion happens here.
   */
  public var deviceUpTime: kotlin.Long
    @kotlin.jvm.JvmName("getDeviceUpTime")
    get() = throw UnsupportedOperationException(
      "Property deviceUpTime does not have a getter."
    )
    @kotlin.jvm.JvmName("setDeviceUpTime")
    set(value) {
      _builder.setDeviceUpTime(value)
    }

  public var deviceElapsedRealtime: kotlin.Long
    @kotlin.jvm.JvmName("getDeviceElapsedRealtime")
    get() = throw UnsupportedOperationException(
      "Property deviceElapsedRealtime does not have a getter."
    )
    @kotlin.jvm.JvmName("setDeviceElapsedRealtime")
    set(value) {
      _builder.setDeviceElapsedRealtime(value)
    }

  /**
   * Volume and maximum volume are stored separately and nothing here compares them, so volume may
   * exceed maxVolume in the built message.
   */
  public var maxVolume: kotlin.Double
    @kotlin.jvm.JvmName("getMaxVolume")
    get() = throw UnsupportedOperationException(
      "Property maxVolume does not have a getter."
    )
    @kotlin.jvm.JvmName("setMaxVolume")
    set(value) {
      _builder.setMaxVolume(value)
    }

  public var volume: kotlin.Double
    @kotlin.jvm.JvmName("getVolume")
    get() = throw UnsupportedOperationException(
      "Property volume does not have a getter."
    )
    @kotlin.jvm.JvmName("setVolume")
    set(value) {
      _builder.setVolume(value)
    }

  public var usbConnected: kotlin.Boolean
    @kotlin.jvm.JvmName("getUsbConnected")
    get() = throw UnsupportedOperationException(
      "Property usbConnected does not have a getter."
    )
    @kotlin.jvm.JvmName("setUsbConnected")
    set(value) {
      _builder.setUsbConnected(value)
    }

  /**
   * This is a separate field from telephonyManagerNetworkType, and each setter writes only its own
   * field.
   */
  public var networkType: kotlin.Int
    @kotlin.jvm.JvmName("getNetworkType")
    get() = throw UnsupportedOperationException(
      "Property networkType does not have a getter."
    )
    @kotlin.jvm.JvmName("setNetworkType")
    set(value) {
      _builder.setNetworkType(value)
    }

  /**
   * Assigning false is still a write to the builder, not a skip.
   */
  public var adbEnabled: kotlin.Boolean
    @kotlin.jvm.JvmName("getAdbEnabled")
    get() = throw UnsupportedOperationException(
      "Property adbEnabled does not have a getter."
    )
    @kotlin.jvm.JvmName("setAdbEnabled")
    set(value) {
      _builder.setAdbEnabled(value)
    }
}
