/*
 * Wraps an AdRequest protobuf builder so Kotlin code can fill in a request by assigning
 * properties. Each property reads or writes the builder directly, so this wrapper keeps no state
 * of its own beyond that builder. Calls are expected in this order: _create with a builder, then
 * any number of assignments, then _build to produce the message. Assigning a property twice keeps
 * only the last value. Nested messages such as campaignState, sessionCounters and the two
 * device-info messages are stored whole, so changing one means assigning a complete replacement.
 */
package gateway.v1

/**
 * Kotlin DSL that fills an AdRequest builder.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class AdRequestDsl private constructor(
  private val _builder: gateway.v1.AdRequestOuterClass.AdRequest.Builder
) {
  /**
   * The constructor is private, so _create is the only way to get an instance. PublishedApi lets
   * public inline functions call it despite its internal visibility, and JvmSynthetic hides it
   * from Java callers.
   */
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.AdRequestOuterClass.AdRequest.Builder): AdRequestDsl = AdRequestDsl(builder)
  }

  /**
   * The built message is immutable, so assignments made through this wrapper after _build do not
   * reach a message that was already returned.
   */
  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.AdRequestOuterClass.AdRequest = _builder.build()

  public var adRequestType: gateway.v1.AdRequestOuterClass.AdRequestType
    @JvmName("getAdRequestType")
    get() = _builder.getAdRequestType()
    @JvmName("setAdRequestType")
    set(value) {
      _builder.setAdRequestType(value)
    }

  public var placementId: kotlin.String
    @JvmName("getPlacementId")
    get() = _builder.getPlacementId()
    @JvmName("setPlacementId")
    set(value) {
      _builder.setPlacementId(value)
    }

  public var campaignState: gateway.v1.CampaignStateOuterClass.CampaignState
    @JvmName("getCampaignState")
    get() = _builder.getCampaignState()
    @JvmName("setCampaignState")
    set(value) {
      _builder.setCampaignState(value)
    }

  public var sessionCounters: gateway.v1.SessionCountersOuterClass.SessionCounters
    @JvmName("getSessionCounters")
    get() = _builder.getSessionCounters()
    @JvmName("setSessionCounters")
    set(value) {
      _builder.setSessionCounters(value)
    }

  public var staticDeviceInfo: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
    @JvmName("getStaticDeviceInfo")
    get() = _builder.getStaticDeviceInfo()
    @JvmName("setStaticDeviceInfo")
    set(value) {
      _builder.setStaticDeviceInfo(value)
    }

  public var dynamicDeviceInfo: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
    @JvmName("getDynamicDeviceInfo")
    get() = _builder.getDynamicDeviceInfo()
    @JvmName("setDynamicDeviceInfo")
    set(value) {
      _builder.setDynamicDeviceInfo(value)
    }

  public var bannerSize: gateway.v1.AdRequestOuterClass.BannerSize
    @JvmName("getBannerSize")
    get() = _builder.getBannerSize()
    @JvmName("setBannerSize")
    set(value) {
      _builder.setBannerSize(value)
    }

  public var webviewVersion: kotlin.Int
    @JvmName("getWebviewVersion")
    get() = _builder.getWebviewVersion()
    @JvmName("setWebviewVersion")
    set(value) {
      _builder.setWebviewVersion(value)
    }

  public var requestImpressionConfiguration: kotlin.Boolean
    @JvmName("getRequestImpressionConfiguration")
    get() = _builder.getRequestImpressionConfiguration()
    @JvmName("setRequestImpressionConfiguration")
    set(value) {
      _builder.setRequestImpressionConfiguration(value)
    }

  /**
   * ByteString is immutable, so the caller cannot change the stored id afterwards through its own
   * reference.
   */
  public var impressionOpportunityId: com.google.protobuf.ByteString
    @JvmName("getImpressionOpportunityId")
    get() = _builder.getImpressionOpportunityId()
    @JvmName("setImpressionOpportunityId")
    set(value) {
      _builder.setImpressionOpportunityId(value)
    }
}
