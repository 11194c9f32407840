/*
 * Sets the error text on an Error protobuf builder through a write-only Kotlin property, then
 * builds the message through the companion-created wrapper.
 */
package gateway.v1

/**
 * Kotlin DSL for setting the fields of an Error builder; properties are write-only.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class ErrorDsl private constructor(
  private val _builder: gateway.v1.ErrorOuterClass.Error.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun create(builder: gateway.v1.ErrorOuterClass.Error.Builder): ErrorDsl = ErrorDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun build(): gateway.v1.ErrorOuterClass.Error = _builder.build()

  public var errorText: kotlin.String
    @kotlin.jvm.JvmName("getErrorText")
    get() = throw UnsupportedOperationException(
      "Property errorText does not have a getter."
    )
    @kotlin.jvm.JvmName("setErrorText")
    set(value) {
      // The Kotlin String type is non-null, so only a real string, possibly empty, reaches the
      // builder, and a later assignment replaces an earlier one.
      _builder.setErrorText(value)
    }
}
