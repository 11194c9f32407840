/*
 * Kotlin DSL over the InitializationCompletedEventRequest builder, carrying two nested device-info
 * messages. Callers get an instance through _create, assign either message, then call _build for
 * the immutable request.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Protocol Buffers DSL for messages of type `gateway.v1.InitializationCompletedEventRequest`
 */
@Suppress("DEPRECATION")
@ProtoDslMarker
class InitializationCompletedEventRequestDsl private constructor(
  private val _builder: gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.Builder
) {
  companion object {
    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _create(builder: gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest.Builder): InitializationCompletedEventRequestDsl = InitializationCompletedEventRequestDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @PublishedApi
  internal fun _build(): gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest = _builder.build()

  /**
   * Assignment replaces the nested message wholesale. To change one inner field, read the current
   * value, rebuild it and assign the result. An unset field reads as a default instance, never
   * null.
   */
  var staticDeviceInfo: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
    @JvmName("getStaticDeviceInfo")
    get() = _builder.getStaticDeviceInfo()
    @JvmName("setStaticDeviceInfo")
    set(value) {
      _builder.setStaticDeviceInfo(value)
    }

  var dynamicDeviceInfo: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
    @JvmName("getDynamicDeviceInfo")
    get() = _builder.getDynamicDeviceInfo()
    @JvmName("setDynamicDeviceInfo")
    set(value) {
      _builder.setDynamicDeviceInfo(value)
    }

}
