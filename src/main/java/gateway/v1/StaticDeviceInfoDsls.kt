/*
 * Defines a Dsl class inside the StaticDeviceInfoDsls object that fills a StaticDeviceInfo builder
 * from Kotlin: _create wraps the builder, a DSL block assigns properties, and _build returns the
 * immutable message. The scalar, string and Android sub-message properties pass straight through,
 * overwriting the builder on each set. The stores field is repeated, so it is read through a
 * DslList and extended with addAll rather than assigned. StoresProxy ties that addAll to this one
 * field.
 */
package gateway.v1

public object StaticDeviceInfoDsls {
  /**
   * Kotlin DSL that fills a StaticDeviceInfo builder.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Builder
  ) {
    /**
     * The constructor is private, so _create is the only entry point. PublishedApi keeps it
     * reachable from public inline functions even though it is internal.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo = _builder.build()

    public var deviceModel: kotlin.String
      @JvmName("getDeviceModel")
      get() = _builder.getDeviceModel()
      @JvmName("setDeviceModel")
      set(value) {
        _builder.setDeviceModel(value)
      }

    public var deviceMake: kotlin.String
      @JvmName("getDeviceMake")
      get() = _builder.getDeviceMake()
      @JvmName("setDeviceMake")
      set(value) {
        _builder.setDeviceMake(value)
      }

    public var cpuModel: kotlin.String
      @JvmName("getCpuModel")
      get() = _builder.getCpuModel()
      @JvmName("setCpuModel")
      set(value) {
        _builder.setCpuModel(value)
      }

    public var cpuCount: kotlin.Long
      @JvmName("getCpuCount")
      get() = _builder.getCpuCount()
      @JvmName("setCpuCount")
      set(value) {
        _builder.setCpuCount(value)
      }

    public var totalRamMemory: kotlin.Long
      @JvmName("getTotalRamMemory")
      get() = _builder.getTotalRamMemory()
      @JvmName("setTotalRamMemory")
      set(value) {
        _builder.setTotalRamMemory(value)
      }

    public var totalDiskSpace: kotlin.Long
      @JvmName("getTotalDiskSpace")
      get() = _builder.getTotalDiskSpace()
      @JvmName("setTotalDiskSpace")
      set(value) {
        _builder.setTotalDiskSpace(value)
      }

    public var gpuModel: kotlin.String
      @JvmName("getGpuModel")
      get() = _builder.getGpuModel()
      @JvmName("setGpuModel")
      set(value) {
        _builder.setGpuModel(value)
      }

    public var rooted: kotlin.Boolean
      @JvmName("getRooted")
      get() = _builder.getRooted()
      @JvmName("setRooted")
      set(value) {
        _builder.setRooted(value)
      }

     /**
      * Each read wraps the builder's current stores list in a new DslList. The property has no
      * setter, so the list cannot be swapped out, only appended to through addAll.
      */
     public val stores: com.google.protobuf.kotlin.DslList<kotlin.String, StoresProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getStoresList()
      )

    /**
     * addAll appends values in iteration order after any stores already present and keeps
     * duplicates; for example, stores holding one entry followed by addAll of two values gives
     * three entries. JvmName gives the JVM method a distinct name, because after erasure this
     * extension's signature would be the same as an addAll for any other repeated field.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllStores")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, StoresProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllStores(values)
    }

    public var osVersion: kotlin.String
      @JvmName("getOsVersion")
      get() = _builder.getOsVersion()
      @JvmName("setOsVersion")
      set(value) {
        _builder.setOsVersion(value)
      }

    public var bundleId: kotlin.String
      @JvmName("getBundleId")
      get() = _builder.getBundleId()
      @JvmName("setBundleId")
      set(value) {
        _builder.setBundleId(value)
      }

    public var bundleVersion: kotlin.String
      @JvmName("getBundleVersion")
      get() = _builder.getBundleVersion()
      @JvmName("setBundleVersion")
      set(value) {
        _builder.setBundleVersion(value)
      }

    public var appDebuggable: kotlin.Boolean
      @JvmName("getAppDebuggable")
      get() = _builder.getAppDebuggable()
      @JvmName("setAppDebuggable")
      set(value) {
        _builder.setAppDebuggable(value)
      }

    /**
     * screenWidth, screenHeight, screenSize and screenDensity are four separate Int fields. None
     * is derived from another here, so the caller must set each one.
     */
    public var screenWidth: kotlin.Int
      @JvmName("getScreenWidth")
      get() = _builder.getScreenWidth()
      @JvmName("setScreenWidth")
      set(value) {
        _builder.setScreenWidth(value)
      }

    public var screenHeight: kotlin.Int
      @JvmName("getScreenHeight")
      get() = _builder.getScreenHeight()
      @JvmName("setScreenHeight")
      set(value) {
        _builder.setScreenHeight(value)
      }

    public var screenSize: kotlin.Int
      @JvmName("getScreenSize")
      get() = _builder.getScreenSize()
      @JvmName("setScreenSize")
      set(value) {
        _builder.setScreenSize(value)
      }

    public var screenDensity: kotlin.Int
      @JvmName("getScreenDensity")
      get() = _builder.getScreenDensity()
      @JvmName("setScreenDensity")
      set(value) {
        _builder.setScreenDensity(value)
      }

    public var webviewUa: kotlin.String
      @JvmName("getWebviewUa")
      get() = _builder.getWebviewUa()
      @JvmName("setWebviewUa")
      set(value) {
        _builder.setWebviewUa(value)
      }

    /**
     * Assigning android replaces the whole StaticDeviceInfo.Android sub-message. It is a different
     * type from DynamicDeviceInfo's Android message despite the same simple name.
     */
    public var android: gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Android
      @JvmName("getAndroid")
      get() = _builder.getAndroid()
      @JvmName("setAndroid")
      set(value) {
        _builder.setAndroid(value)
      }

    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class StoresProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
