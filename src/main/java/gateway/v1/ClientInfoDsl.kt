/*
 * Exposes the fields of a ClientInfo builder as Kotlin properties for use in a DSL block. A caller
 * gets an instance from _create, assigns any mix of strings, enums, an Int and a Boolean, then
 * calls _build for the finished message. Reads return the builder's current value, so a field not
 * yet assigned yields the protobuf default for its type. ProtoDslMarker on the class means nested
 * DSL blocks cannot reach these properties through an implicit outer receiver, so an inner block
 * cannot set a ClientInfo field by mistake.
 */
package gateway.v1

/**
 * Kotlin DSL that fills a ClientInfo builder.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
public class ClientInfoDsl private constructor(
  private val _builder: gateway.v1.ClientInfoOuterClass.ClientInfo.Builder
) {
  public companion object {
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _create(builder: gateway.v1.ClientInfoOuterClass.ClientInfo.Builder): ClientInfoDsl = ClientInfoDsl(builder)
  }

  @kotlin.jvm.JvmSynthetic
  @kotlin.PublishedApi
  internal fun _build(): gateway.v1.ClientInfoOuterClass.ClientInfo = _builder.build()

  public var gameId: kotlin.String
    /**
     * JvmName gives Java callers the names getGameId and setGameId on these accessors; every
     * property here follows the same pattern.
     */
    @JvmName("getGameId")
    get() = _builder.getGameId()
    @JvmName("setGameId")
    set(value) {
      _builder.setGameId(value)
    }

  public var sdkVersionName: kotlin.String
    @JvmName("getSdkVersionName")
    get() = _builder.getSdkVersionName()
    @JvmName("setSdkVersionName")
    set(value) {
      _builder.setSdkVersionName(value)
    }

  public var platform: gateway.v1.ClientInfoOuterClass.Platform
    @JvmName("getPlatform")
    get() = _builder.getPlatform()
    @JvmName("setPlatform")
    set(value) {
      _builder.setPlatform(value)
    }

  public var sdkVersion: kotlin.Int
    @JvmName("getSdkVersion")
    get() = _builder.getSdkVersion()
    @JvmName("setSdkVersion")
    set(value) {
      _builder.setSdkVersion(value)
    }

  public var test: kotlin.Boolean
    @JvmName("getTest")
    get() = _builder.getTest()
    @JvmName("setTest")
    set(value) {
      _builder.setTest(value)
    }

  /**
   * Replacing the mediation provider does not clear mediationVersion or customMediationName. Each
   * field is independent and keeps whatever was last assigned to it.
   */
  public var mediationProvider: gateway.v1.ClientInfoOuterClass.MediationProvider
    @JvmName("getMediationProvider")
    get() = _builder.getMediationProvider()
    @JvmName("setMediationProvider")
    set(value) {
      _builder.setMediationProvider(value)
    }

  public var mediationVersion: kotlin.String
    @JvmName("getMediationVersion")
    get() = _builder.getMediationVersion()
    @JvmName("setMediationVersion")
    set(value) {
      _builder.setMediationVersion(value)
    }

  public var customMediationName: kotlin.String
    @JvmName("getCustomMediationName")
    get() = _builder.getCustomMediationName()
    @JvmName("setCustomMediationName")
    set(value) {
      _builder.setCustomMediationName(value)
    }
}
