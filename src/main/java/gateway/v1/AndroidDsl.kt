/*
 * Wraps a mutable builder for the StaticDeviceInfo.Android protobuf message in a Kotlin DSL whose
 * sixteen properties read and write that builder directly. An instance comes only from _create;
 * the caller then assigns any subset of the properties, and _build turns the builder's current
 * state into an immutable message. The wrapper keeps no state of its own, so a read right after a
 * write returns the stored value. Fields the builder never received read back as protobuf
 * defaults.
 */
package gateway.v1

import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Protocol Buffers DSL for messages of type `gateway.v1.StaticDeviceInfo.Android`
 */
@Suppress("DEPRECATION")
@ProtoDslMarker
class AndroidDsl private constructor(
  private val _builder: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Android.Builder
) {
  companion object {
    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _create(builder: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Android.Builder): AndroidDsl = AndroidDsl(builder)
  }

  /**
   * Builds from whatever the builder holds at this moment. Properties set after the call change
   * the builder but not a message already returned.
   */
  @kotlin.jvm.JvmSynthetic
  @PublishedApi
  internal fun _build(): gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Android = _builder.build()

  var buildBoard: kotlin.String
    @JvmName("getBuildBoard")
    get() = _builder.getBuildBoard()
    @JvmName("setBuildBoard")
    set(value) {
      // The parameter is a non-null Kotlin String, so a null cannot reach the builder's setter
      // from Kotlin code.
      _builder.setBuildBoard(value)
    }

  var buildId: kotlin.String
    @JvmName("getBuildId")
    get() = _builder.getBuildId()
    @JvmName("setBuildId")
    set(value) {
      _builder.setBuildId(value)
    }

  var buildHardware: kotlin.String
    @JvmName("getBuildHardware")
    get() = _builder.getBuildHardware()
    @JvmName("setBuildHardware")
    set(value) {
      _builder.setBuildHardware(value)
    }

  var buildDevice: kotlin.String
    @JvmName("getBuildDevice")
    get() = _builder.getBuildDevice()
    @JvmName("setBuildDevice")
    set(value) {
      _builder.setBuildDevice(value)
    }

  /**
   * Any 32-bit value, including zero and negatives, passes through unchanged. An unset field reads
   * as 0.
   */
  var versionCode: kotlin.Int
    @JvmName("getVersionCode")
    get() = _builder.getVersionCode()
    @JvmName("setVersionCode")
    set(value) {
      _builder.setVersionCode(value)
    }

  var buildDisplay: kotlin.String
    @JvmName("getBuildDisplay")
    get() = _builder.getBuildDisplay()
    @JvmName("setBuildDisplay")
    set(value) {
      _builder.setBuildDisplay(value)
    }

  var buildHost: kotlin.String
    @JvmName("getBuildHost")
    get() = _builder.getBuildHost()
    @JvmName("setBuildHost")
    set(value) {
      _builder.setBuildHost(value)
    }

  var buildProduct: kotlin.String
    @JvmName("getBuildProduct")
    get() = _builder.getBuildProduct()
    @JvmName("setBuildProduct")
    set(value) {
      _builder.setBuildProduct(value)
    }

  var extensionVersion: kotlin.Int
    @JvmName("getExtensionVersion")
    get() = _builder.getExtensionVersion()
    @JvmName("setExtensionVersion")
    set(value) {
      _builder.setExtensionVersion(value)
    }

  var buildBrand: kotlin.String
    @JvmName("getBuildBrand")
    get() = _builder.getBuildBrand()
    @JvmName("setBuildBrand")
    set(value) {
      _builder.setBuildBrand(value)
    }

  var buildFingerprint: kotlin.String
    @JvmName("getBuildFingerprint")
    get() = _builder.getBuildFingerprint()
    @JvmName("setBuildFingerprint")
    set(value) {
      _builder.setBuildFingerprint(value)
    }

  var appInstaller: kotlin.String
    @JvmName("getAppInstaller")
    get() = _builder.getAppInstaller()
    @JvmName("setAppInstaller")
    set(value) {
      _builder.setAppInstaller(value)
    }

  var buildBootloader: kotlin.String
    @JvmName("getBuildBootloader")
    get() = _builder.getBuildBootloader()
    @JvmName("setBuildBootloader")
    set(value) {
      _builder.setBuildBootloader(value)
    }

  var apiLevel: kotlin.Int
    @JvmName("getApiLevel")
    get() = _builder.getApiLevel()
    @JvmName("setApiLevel")
    set(value) {
      _builder.setApiLevel(value)
    }

  var apkDeveloperSigningCertificateHash: kotlin.String
    @JvmName("getApkDeveloperSigningCertificateHash")
    get() = _builder.getApkDeveloperSigningCertificateHash()
    @JvmName("setApkDeveloperSigningCertificateHash")
    set(value) {
      _builder.setApkDeveloperSigningCertificateHash(value)
    }

  var androidFingerprint: kotlin.String
    @JvmName("getAndroidFingerprint")
    get() = _builder.getAndroidFingerprint()
    @JvmName("setAndroidFingerprint")
    set(value) {
      _builder.setAndroidFingerprint(value)
    }

}
