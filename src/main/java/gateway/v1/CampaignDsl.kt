/*
 * Exposes the Campaign protobuf builder as a Kotlin DSL whose six properties delegate reads and
 * writes to it. _create wraps a builder, and _build produces the immutable message from whatever
 * was set. The properties mix a string id, two nested Timestamps messages, an Int and two raw
 * ByteString payloads.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Protocol Buffers DSL for messages of type `gateway.v1.Campaign`
 */
@Suppress("DEPRECATION")
@ProtoDslMarker
class CampaignDsl private constructor(
  private val _builder: gateway.v1.CampaignStateOuterClass.Campaign.Builder
) {
  companion object {
    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _create(builder: gateway.v1.CampaignStateOuterClass.Campaign.Builder): CampaignDsl = CampaignDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @PublishedApi
  internal fun _build(): gateway.v1.CampaignStateOuterClass.Campaign = _builder.build()

  var placementId: kotlin.String
    @JvmName("getPlacementId")
    get() = _builder.getPlacementId()
    @JvmName("setPlacementId")
    set(value) {
      _builder.setPlacementId(value)
    }

  /**
   * Reading this when unset yields the default Timestamps instance, not null. Assigning replaces
   * the whole nested message rather than merging into it.
   */
  var loadTimestamp: gateway.v1.TimestampsOuterClass.Timestamps
    @JvmName("getLoadTimestamp")
    get() = _builder.getLoadTimestamp()
    @JvmName("setLoadTimestamp")
    set(value) {
      _builder.setLoadTimestamp(value)
    }

  var showTimestamp: gateway.v1.TimestampsOuterClass.Timestamps
    @JvmName("getShowTimestamp")
    get() = _builder.getShowTimestamp()
    @JvmName("setShowTimestamp")
    set(value) {
      _builder.setShowTimestamp(value)
    }

  var dataVersion: kotlin.Int
    @JvmName("getDataVersion")
    get() = _builder.getDataVersion()
    @JvmName("setDataVersion")
    set(value) {
      _builder.setDataVersion(value)
    }

  /**
   * ByteString is immutable, so bytes assigned here cannot be altered afterwards through this
   * property. An unset field reads as an empty ByteString.
   */
  var impressionOpportunityId: com.google.protobuf.ByteString
    @JvmName("getImpressionOpportunityId")
    get() = _builder.getImpressionOpportunityId()
    @JvmName("setImpressionOpportunityId")
    set(value) {
      _builder.setImpressionOpportunityId(value)
    }

  var data: com.google.protobuf.ByteString
    @JvmName("getData")
    get() = _builder.getData()
    @JvmName("setData")
    set(value) {
      _builder.setData(value)
    }

}
