/*
 * Fills an OperativeEventErrorData protobuf builder with a message string and an error type
 * through write-only Kotlin properties, then builds it. Instances come only from the companion's
 * create, and build returns whatever fields were assigned.
 */
package gateway.v1

/**
 * Kotlin DSL for setting the fields of an OperativeEventErrorData builder; properties are write-only.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class OperativeEventErrorDataDsl private constructor(
  private val _builder: gateway.v1.OperativeEventRequestOuterClass.OperativeEventErrorData.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun create(builder: gateway.v1.OperativeEventRequestOuterClass.OperativeEventErrorData.Builder): OperativeEventErrorDataDsl = OperativeEventErrorDataDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun build(): gateway.v1.OperativeEventRequestOuterClass.OperativeEventErrorData = _builder.build()

  /**
   * message and errorType are independent, and either may be left unassigned before build.
   */
  public var message: kotlin.String
    @kotlin.jvm.JvmName("getMessage")
    get() = throw UnsupportedOperationException(
      "Property message does not have a getter."
    )
    @kotlin.jvm.JvmName("setMessage")
    set(value) {
      _builder.setMessage(value)
    }

  /**
   * Takes the protobuf enum type itself, so Kotlin callers assign a declared constant; nothing
   * here maps from strings or numbers.
   */
  public var errorType: gateway.v1.OperativeEventRequestOuterClass.OperativeEventErrorType
    @kotlin.jvm.JvmName("getErrorType")
    get() = throw UnsupportedOperationException(
      "Property errorType does not have a getter."
    )
    @kotlin.jvm.JvmName("setErrorType")
    set(value) {
      _builder.setErrorType(value)
    }
}
