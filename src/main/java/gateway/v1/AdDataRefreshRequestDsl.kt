/*
 * Wraps an AdDataRefreshRequest protobuf builder so Kotlin code can fill the request with property
 * assignments and then produce the immutable message. Instances come only from the companion's
 * create. Each assignment goes straight into the wrapped builder, and build returns whatever the
 * builder holds at that moment. Every var still needs a getter, and each one here throws
 * UnsupportedOperationException, so values set here cannot be read back from this object.
 */
package gateway.v1

/**
 * Kotlin DSL for setting the fields of an AdDataRefreshRequest builder; properties are write-only.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class AdDataRefreshRequestDsl private constructor(
  private val _builder: gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest.Builder
) {
  /**
   * create is internal but published, so public inline functions may call it despite the private
   * constructor; JvmSynthetic hides it from Java callers.
   */
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun create(builder: gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest.Builder): AdDataRefreshRequestDsl = AdDataRefreshRequestDsl(builder)
  }

  /**
   * build can be called more than once, and each call returns a message built from the builder's
   * current fields, including assignments made after an earlier build.
   */
  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun build(): gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest = _builder.build()

  public var adDataRefreshToken: com.google.protobuf.ByteString
    @kotlin.jvm.JvmName("getAdDataRefreshToken")
    get() = throw UnsupportedOperationException(
      "Property adDataRefreshToken does not have a getter."
    )
    @kotlin.jvm.JvmName("setAdDataRefreshToken")
    set(value) {
      // Assigning again replaces the earlier token, so the last assignment before build is what
      // the message carries.
      _builder.setAdDataRefreshToken(value)
    }

  public var impressionOpportunityId: com.google.protobuf.ByteString
    @kotlin.jvm.JvmName("getImpressionOpportunityId")
    get() = throw UnsupportedOperationException(
      "Property impressionOpportunityId does not have a getter."
    )
    @kotlin.jvm.JvmName("setImpressionOpportunityId")
    set(value) {
      _builder.setImpressionOpportunityId(value)
    }

  public var staticDeviceInfo: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
    @kotlin.jvm.JvmName("getStaticDeviceInfo")
    get() = throw UnsupportedOperationException(
      "Property staticDeviceInfo does not have a getter."
    )
    @kotlin.jvm.JvmName("setStaticDeviceInfo")
    set(value) {
      // The whole nested message is set at once, replacing any earlier value rather than merging
      // fields into it; the same holds for the other message-typed properties here.
      _builder.setStaticDeviceInfo(value)
    }

  public var campaignState: gateway.v1.CampaignStateOuterClass.CampaignState
    @kotlin.jvm.JvmName("getCampaignState")
    get() = throw UnsupportedOperationException(
      "Property campaignState does not have a getter."
    )
    @kotlin.jvm.JvmName("setCampaignState")
    set(value) {
      _builder.setCampaignState(value)
    }

  public var dynamicDeviceInfo: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
    @kotlin.jvm.JvmName("getDynamicDeviceInfo")
    get() = throw UnsupportedOperationException(
      "Property dynamicDeviceInfo does not have a getter."
    )
    @kotlin.jvm.JvmName("setDynamicDeviceInfo")
    set(value) {
      _builder.setDynamicDeviceInfo(value)
    }

  public var sessionCounters: gateway.v1.SessionCountersOuterClass.SessionCounters
    @kotlin.jvm.JvmName("getSessionCounters")
    get() = throw UnsupportedOperationException(
      "Property sessionCounters does not have a getter."
    )
    @kotlin.jvm.JvmName("setSessionCounters")
    set(value) {
      _builder.setSessionCounters(value)
    }
}
