/*
 * Wraps an AllowedPii builder so Kotlin code can set its two Boolean flags by assignment. Each
 * property writes straight through to the builder, and _build returns the immutable message. A
 * flag that was never assigned reads as false, the protobuf default for Boolean fields.
 */
package gateway.v1

/**
 * Kotlin DSL that fills an AllowedPii builder.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class AllowedPiiDsl private constructor(
  private val _builder: gateway.v1.AllowedPiiOuterClass.AllowedPii.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.AllowedPiiOuterClass.AllowedPii.Builder): AllowedPiiDsl = AllowedPiiDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.AllowedPiiOuterClass.AllowedPii = _builder.build()

  public var idfv: kotlin.Boolean
    @JvmName("getIdfv")
    get() = _builder.getIdfv()
    @JvmName("setIdfv")
    set(value) {
      _builder.setIdfv(value)
    }

  public var idfa: kotlin.Boolean
    @JvmName("getIdfa")
    get() = _builder.getIdfa()
    @JvmName("setIdfa")
    set(value) {
      _builder.setIdfa(value)
    }
}
