/*
 * Builds a nested AdRequest through the generated Kotlin DSL wrappers, serializes it to bytes and
 * parses it back. It checks that protobuf equality and each nested field survive the round trip.
 * The inner messages are built first and assigned as finished values to the outer builders.
 */
package gateway.v1

import com.google.protobuf.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test

class GatewayDslTest {

    @Test
    fun adRequestBuiltThroughDslsRoundTripsThroughItsBytes() {
        val android = AndroidDsl._create(StaticDeviceInfoOuterClass.StaticDeviceInfo.Android.newBuilder()).apply {
            apiLevel = 35
            buildBrand = "brand"
        }._build()
        val device = StaticDeviceInfoDsls.Dsl._create(StaticDeviceInfoOuterClass.StaticDeviceInfo.newBuilder()).apply {
            bundleId = "com.common.game"
            // 4 shifted left by 30 is 4 × 2^30 = 4294967296, beyond Int range, which is why the
            // literal is a Long.
            totalRamMemory = 4L shl 30
            // stores is a repeated field; addAll keeps the order that the storesList assert
            // checks.
            stores.addAll(listOf("google", "amazon"))
            // The this qualifier picks the DSL property over the local val with the same name.
            this.android = android
        }._build()
        val banner = BannerSizeDsl.create(AdRequestOuterClass.BannerSize.newBuilder()).apply {
            width = 320
            height = 50
        }.build()
        val request = AdRequestDsl._create(AdRequestOuterClass.AdRequest.newBuilder()).apply {
            placementId = "banner_main"
            staticDeviceInfo = device
            bannerSize = banner
            // A bytes field, built from UTF-8 text and read back the same way in the last assert.
            impressionOpportunityId = ByteString.copyFromUtf8("io-1")
        }._build()

        val parsed = AdRequestOuterClass.AdRequest.parseFrom(request.toByteArray())

        // Generated messages compare by field values, so equality after parsing shows no field was
        // lost.
        assertEquals(request, parsed)
        assertEquals("banner_main", parsed.placementId)
        assertEquals(listOf("google", "amazon"), parsed.staticDeviceInfo.storesList)
        assertEquals(35, parsed.staticDeviceInfo.android.apiLevel)
        assertEquals(50, parsed.bannerSize.height)
        assertEquals("io-1", parsed.impressionOpportunityId.toStringUtf8())
    }
}
