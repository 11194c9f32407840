/*
 * Builds an InitializationRequest protobuf message from Kotlin property assignments. The
 * companion's create wraps an existing builder, every property setter writes one field into it,
 * and build turns the fields gathered so far into the message. Each var still needs a getter, and
 * every one here throws UnsupportedOperationException, so callers must keep any value they need
 * again.
 */
package gateway.v1

/**
 * Kotlin DSL for setting the fields of an InitializationRequest builder; properties are write-only.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class InitializationRequestDsl private constructor(
  private val _builder: gateway.v1.InitializationRequestOuterClass.InitializationRequest.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun create(builder: gateway.v1.InitializationRequestOuterClass.InitializationRequest.Builder): InitializationRequestDsl = InitializationRequestDsl(builder)
  }

  /**
   * Each build call reads the builder's current state, so assignments made after one build appear
   * in the next.
   */
  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun build(): gateway.v1.InitializationRequestOuterClass.InitializationRequest = _builder.build()

  public var legacyFlowUserConsent: kotlin.String
    @kotlin.jvm.JvmName("getLegacyFlowUserConsent")
    get() = throw UnsupportedOperationException(
      "Property legacyFlowUserConsent does not have a getter."
    )
    @kotlin.jvm.JvmName("setLegacyFlowUserConsent")
    set(value) {
      _builder.setLegacyFlowUserConsent(value)
    }

  /**
   * Byte fields take a ByteString, so callers convert raw bytes themselves, and the bytes go into
   * the builder unchanged.
   */
  public var privacy: com.google.protobuf.ByteString
    @kotlin.jvm.JvmName("getPrivacy")
    get() = throw UnsupportedOperationException(
      "Property privacy does not have a getter."
    )
    @kotlin.jvm.JvmName("setPrivacy")
    set(value) {
      _builder.setPrivacy(value)
    }

  /**
   * Nested messages such as clientInfo and deviceInfo are set whole, and assigning again replaces
   * the earlier message instead of merging with it.
   */
  public var clientInfo: gateway.v1.ClientInfoOuterClass.ClientInfo
    @kotlin.jvm.JvmName("getClientInfo")
    get() = throw UnsupportedOperationException(
      "Property clientInfo does not have a getter."
    )
    @kotlin.jvm.JvmName("setClientInfo")
    set(value) {
      _builder.setClientInfo(value)
    }

  public var deviceInfo: gateway.v1.InitializationRequestOuterClass.InitializationDeviceInfo
    @kotlin.jvm.JvmName("getDeviceInfo")
    get() = throw UnsupportedOperationException(
      "Property deviceInfo does not have a getter."
    )
    @kotlin.jvm.JvmName("setDeviceInfo")
    set(value) {
      _builder.setDeviceInfo(value)
    }

  /**
   * Assigning false still calls the builder's setter, so the last value written decides what the
   * message carries.
   */
  public var isFirstInit: kotlin.Boolean
    @kotlin.jvm.JvmName("getIsFirstInit")
    get() = throw UnsupportedOperationException(
      "Property isFirstInit does not have a getter."
    )
    @kotlin.jvm.JvmName("setIsFirstInit")
    set(value) {
      _builder.setIsFirstInit(value)
    }

  /**
   * sessionId, auid and cache are all ByteStrings here, and no length or format is checked before
   * they reach the builder.
   */
  public var sessionId: com.google.protobuf.ByteString
    @kotlin.jvm.JvmName("getSessionId")
    get() = throw UnsupportedOperationException(
      "Property sessionId does not have a getter."
    )
    @kotlin.jvm.JvmName("setSessionId")
    set(value) {
      _builder.setSessionId(value)
    }

  public var idfi: kotlin.String
    @kotlin.jvm.JvmName("getIdfi")
    get() = throw UnsupportedOperationException(
      "Property idfi does not have a getter."
    )
    @kotlin.jvm.JvmName("setIdfi")
    set(value) {
      _builder.setIdfi(value)
    }

  public var auid: com.google.protobuf.ByteString
    @kotlin.jvm.JvmName("getAuid")
    get() = throw UnsupportedOperationException(
      "Property auid does not have a getter."
    )
    @kotlin.jvm.JvmName("setAuid")
    set(value) {
      _builder.setAuid(value)
    }

  public var cache: com.google.protobuf.ByteString
    @kotlin.jvm.JvmName("getCache")
    get() = throw UnsupportedOperationException(
      "Property cache does not have a getter."
    )
    @kotlin.jvm.JvmName("setCache")
    set(value) {
      _builder.setCache(value)
    }

  /**
   * String properties pass through unchanged, and an empty string is accepted like any other.
   */
  public var analyticsUserId: kotlin.String
    @kotlin.jvm.JvmName("getAnalyticsUserId")
    get() = throw UnsupportedOperationException(
      "Property analyticsUserId does not have a getter."
    )
    @kotlin.jvm.JvmName("setAnalyticsUserId")
    set(value) {
      _builder.setAnalyticsUserId(value)
    }
}
