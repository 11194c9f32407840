/*
 * Kotlin DSL over the RequestRetryPolicy builder with one Boolean, one Float and two Int
 * properties. Each is read and written straight through to the builder until _build snapshots them
 * into an immutable message.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Protocol Buffers DSL for messages of type `gateway.v1.RequestRetryPolicy`
 */
@Suppress("DEPRECATION")
@ProtoDslMarker
class RequestRetryPolicyDsl private constructor(
  private val _builder: gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy.Builder
) {
  companion object {
    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _create(builder: gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy.Builder): RequestRetryPolicyDsl = RequestRetryPolicyDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @PublishedApi
  internal fun _build(): gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy = _builder.build()

  var shouldStoreLocally: kotlin.Boolean
    @JvmName("getShouldStoreLocally")
    get() = _builder.getShouldStoreLocally()
    @JvmName("setShouldStoreLocally")
    set(value) {
      _builder.setShouldStoreLocally(value)
    }

  /**
   * No range check happens here. Any Float, including a negative value or NaN, reaches the builder
   * exactly as given.
   */
  var retryJitterPct: kotlin.Float
    @JvmName("getRetryJitterPct")
    get() = _builder.getRetryJitterPct()
    @JvmName("setRetryJitterPct")
    set(value) {
      _builder.setRetryJitterPct(value)
    }

  /**
   * Both Int fields read as 0 when never set. This code fixes no unit for either value.
   */
  var retryWaitBase: kotlin.Int
    @JvmName("getRetryWaitBase")
    get() = _builder.getRetryWaitBase()
    @JvmName("setRetryWaitBase")
    set(value) {
      _builder.setRetryWaitBase(value)
    }

  var maxDuration: kotlin.Int
    @JvmName("getMaxDuration")
    get() = _builder.getMaxDuration()
    @JvmName("setMaxDuration")
    set(value) {
      _builder.setMaxDuration(value)
    }

}
