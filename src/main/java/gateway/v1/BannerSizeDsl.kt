/*
 * Lets Kotlin code set a banner's width and height on a BannerSize protobuf builder, then build
 * the message through the companion-created wrapper. Both properties are write-only and forward
 * straight to the builder.
 */
package gateway.v1

/**
 * Kotlin DSL for setting the fields of a BannerSize builder; properties are write-only.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class BannerSizeDsl private constructor(
  private val _builder: gateway.v1.AdRequestOuterClass.BannerSize.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun create(builder: gateway.v1.AdRequestOuterClass.BannerSize.Builder): BannerSizeDsl = BannerSizeDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun build(): gateway.v1.AdRequestOuterClass.BannerSize = _builder.build()

  /**
   * The setter does no check, so a zero or negative width reaches the message unchanged; height
   * behaves the same way.
   */
  public var width: kotlin.Int
    @kotlin.jvm.JvmName("getWidth")
    get() = throw UnsupportedOperationException(
      "Property width does not have a getter."
    )
    @kotlin.jvm.JvmName("setWidth")
    set(value) {
      _builder.setWidth(value)
    }

  public var height: kotlin.Int
    @kotlin.jvm.JvmName("getHeight")
    get() = throw UnsupportedOperationException(
      "Property height does not have a getter."
    )
    @kotlin.jvm.JvmName("setHeight")
    set(value) {
      _builder.setHeight(value)
    }
}
