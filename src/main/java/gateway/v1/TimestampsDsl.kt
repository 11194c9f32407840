/*
 * Kotlin DSL over the Timestamps builder, pairing a protobuf Timestamp message with a Long session
 * value. _create wraps a builder, and _build yields the immutable message.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Protocol Buffers DSL for messages of type `gateway.v1.Timestamps`
 */
@Suppress("DEPRECATION")
@ProtoDslMarker
class TimestampsDsl private constructor(
  private val _builder: gateway.v1.TimestampsOuterClass.Timestamps.Builder
) {
  companion object {
    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _create(builder: gateway.v1.TimestampsOuterClass.Timestamps.Builder): TimestampsDsl = TimestampsDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @PublishedApi
  internal fun _build(): gateway.v1.TimestampsOuterClass.Timestamps = _builder.build()

  /**
   * com.google.protobuf.Timestamp holds seconds and nanos. An unset field reads as its default
   * instance, not null.
   */
  var timestamp: com.google.protobuf.Timestamp
    @JvmName("getTimestamp")
    get() = _builder.getTimestamp()
    @JvmName("setTimestamp")
    set(value) {
      _builder.setTimestamp(value)
    }

  /**
   * Covers the full 64-bit range and is stored without conversion. It reads as 0 when unset.
   */
  var sessionTimestamp: kotlin.Long
    @JvmName("getSessionTimestamp")
    get() = _builder.getSessionTimestamp()
    @JvmName("setSessionTimestamp")
    set(value) {
      _builder.setSessionTimestamp(value)
    }

}
