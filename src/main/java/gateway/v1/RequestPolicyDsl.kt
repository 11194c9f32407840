/*
 * Lets Kotlin code fill a RequestPolicy builder by assigning its retry and timeout sub-messages,
 * then produce the message with _build. Both properties hold whole messages, so an assignment
 * replaces the previous value entirely. Reading a field that was never set returns that message
 * type's default instance rather than null.
 */
package gateway.v1

/**
 * Kotlin DSL that fills a RequestPolicy builder.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class RequestPolicyDsl private constructor(
  private val _builder: gateway.v1.NativeConfigurationOuterClass.RequestPolicy.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.NativeConfigurationOuterClass.RequestPolicy.Builder): RequestPolicyDsl = RequestPolicyDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.NativeConfigurationOuterClass.RequestPolicy = _builder.build()

  public var retryPolicy: gateway.v1.NativeConfigurationOuterClass.RequestRetryPolicy
    @JvmName("getRetryPolicy")
    get() = _builder.getRetryPolicy()
    @JvmName("setRetryPolicy")
    set(value) {
      _builder.setRetryPolicy(value)
    }

  public var timeoutPolicy: gateway.v1.NativeConfigurationOuterClass.RequestTimeoutPolicy
    @JvmName("getTimeoutPolicy")
    get() = _builder.getTimeoutPolicy()
    @JvmName("setTimeoutPolicy")
    set(value) {
      _builder.setTimeoutPolicy(value)
    }
}
