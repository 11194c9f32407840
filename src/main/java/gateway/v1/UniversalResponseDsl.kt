/*
 * Kotlin DSL over the UniversalResponse builder, exposing only its error message. _create wraps a
 * builder, and _build returns the immutable response.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Protocol Buffers DSL for messages of type `gateway.v1.UniversalResponse`
 */
@Suppress("DEPRECATION")
@ProtoDslMarker
class UniversalResponseDsl private constructor(
  private val _builder: gateway.v1.UniversalResponseOuterClass.UniversalResponse.Builder
) {
  companion object {
    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _create(builder: gateway.v1.UniversalResponseOuterClass.UniversalResponse.Builder): UniversalResponseDsl = UniversalResponseDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @PublishedApi
  internal fun _build(): gateway.v1.UniversalResponseOuterClass.UniversalResponse = _builder.build()

  /**
   * An unset error reads as the default Error instance rather than null, so a null check cannot
   * detect its absence.
   */
  var error: gateway.v1.ErrorOuterClass.Error
    @JvmName("getError")
    get() = _builder.getError()
    @JvmName("setError")
    set(value) {
      _builder.setError(value)
    }

}
