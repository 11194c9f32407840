/*
 * Sets two identifier fields on a Pii protobuf builder through write-only Kotlin properties, then
 * builds the message through the companion-created wrapper.
 */
package gateway.v1

/**
 * Kotlin DSL for setting the fields of a Pii builder; properties are write-only.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class PiiDsl private constructor(
  private val _builder: gateway.v1.PiiOuterClass.Pii.Builder
) {
  /**
   * PublishedApi lets inline functions outside this class call create and build, and JvmSynthetic
   * hides both from Java.
   */
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun create(builder: gateway.v1.PiiOuterClass.Pii.Builder): PiiDsl = PiiDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun build(): gateway.v1.PiiOuterClass.Pii = _builder.build()

  /**
   * The ByteString is forwarded as-is, and this class does no encoding, hashing or validation of
   * it.
   */
  public var advertisingId: com.google.protobuf.ByteString
    @kotlin.jvm.JvmName("getAdvertisingId")
    get() = throw UnsupportedOperationException(
      "Property advertisingId does not have a getter."
    )
    @kotlin.jvm.JvmName("setAdvertisingId")
    set(value) {
      _builder.setAdvertisingId(value)
    }

  /**
   * Each identifier is set on its own, so a message may carry one, both or neither.
   */
  public var openAdvertisingTrackingId: com.google.protobuf.ByteString
    @kotlin.jvm.JvmName("getOpenAdvertisingTrackingId")
    get() = throw UnsupportedOperationException(
      "Property openAdvertisingTrackingId does not have a getter."
    )
    @kotlin.jvm.JvmName("setOpenAdvertisingTrackingId")
    set(value) {
      _builder.setOpenAdvertisingTrackingId(value)
    }
}
