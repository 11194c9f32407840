/*
 * Holds, inside the DynamicDeviceInfoDsls object, a Dsl class that fills a DynamicDeviceInfo
 * builder through Kotlin property assignments; the object itself only groups the class and keeps
 * no state. The flow is _create wrapping a builder, assignments in a DSL block, then _build
 * returning the immutable message. Each property is a direct pass-through: getters read the
 * builder's current value and setters overwrite it, so the last assignment wins. Nothing is
 * checked in this class, so numbers such as batteryLevel or freeDiskSpace are stored exactly as
 * given.
 */
package gateway.v1

public object DynamicDeviceInfoDsls {
  /**
   * Kotlin DSL that fills a DynamicDeviceInfo builder.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Builder
  ) {
    /**
     * Only _create can make a Dsl, because the constructor is private. The Dsl then writes into
     * the very builder it was given, so whoever passed that builder shares it with this object.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Builder): Dsl = Dsl(builder)
    }

    /**
     * Calling _build more than once yields separate messages, each reflecting the builder at that
     * moment; later assignments change none of them.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo = _builder.build()

    public var batteryStatus: kotlin.Int
      @JvmName("getBatteryStatus")
      get() = _builder.getBatteryStatus()
      @JvmName("setBatteryStatus")
      set(value) {
        _builder.setBatteryStatus(value)
      }

    /**
     * batteryLevel is a Double and batteryStatus is an Int. They are separate fields, and setting
     * one leaves the other unchanged.
     */
    public var batteryLevel: kotlin.Double
      @JvmName("getBatteryLevel")
      get() = _builder.getBatteryLevel()
      @JvmName("setBatteryLevel")
      set(value) {
        _builder.setBatteryLevel(value)
      }

    public var appActive: kotlin.Boolean
      @JvmName("getAppActive")
      get() = _builder.getAppActive()
      @JvmName("setAppActive")
      set(value) {
        _builder.setAppActive(value)
      }

    public var limitedTracking: kotlin.Boolean
      @JvmName("getLimitedTracking")
      get() = _builder.getLimitedTracking()
      @JvmName("setLimitedTracking")
      set(value) {
        _builder.setLimitedTracking(value)
      }

    public var limitedOpenAdTracking: kotlin.Boolean
      @JvmName("getLimitedOpenAdTracking")
      get() = _builder.getLimitedOpenAdTracking()
      @JvmName("setLimitedOpenAdTracking")
      set(value) {
        _builder.setLimitedOpenAdTracking(value)
      }

    /**
     * Assigning android replaces the Android sub-message as a whole. To change one of its fields,
     * build a new Android value from the current one and assign it back.
     */
    public var android: gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Android
      @JvmName("getAndroid")
      get() = _builder.getAndroid()
      @JvmName("setAndroid")
      set(value) {
        _builder.setAndroid(value)
      }

    public var connectionType: gateway.v1.DynamicDeviceInfoOuterClass.ConnectionType
      @JvmName("getConnectionType")
      get() = _builder.getConnectionType()
      @JvmName("setConnectionType")
      set(value) {
        _builder.setConnectionType(value)
      }

    public var networkOperator: kotlin.String
      @JvmName("getNetworkOperator")
      get() = _builder.getNetworkOperator()
      @JvmName("setNetworkOperator")
      set(value) {
        _builder.setNetworkOperator(value)
      }

    public var networkOperatorName: kotlin.String
      @JvmName("getNetworkOperatorName")
      get() = _builder.getNetworkOperatorName()
      @JvmName("setNetworkOperatorName")
      set(value) {
        _builder.setNetworkOperatorName(value)
      }

    public var language: kotlin.String
      @JvmName("getLanguage")
      get() = _builder.getLanguage()
      @JvmName("setLanguage")
      set(value) {
        _builder.setLanguage(value)
      }

    public var timeZone: kotlin.String
      @JvmName("getTimeZone")
      get() = _builder.getTimeZone()
      @JvmName("setTimeZone")
      set(value) {
        _builder.setTimeZone(value)
      }

    public var timeZoneOffset: kotlin.Long
      @JvmName("getTimeZoneOffset")
      get() = _builder.getTimeZoneOffset()
      @JvmName("setTimeZoneOffset")
      set(value) {
        _builder.setTimeZoneOffset(value)
      }

    public var freeRamMemory: kotlin.Long
      @JvmName("getFreeRamMemory")
      get() = _builder.getFreeRamMemory()
      @JvmName("setFreeRamMemory")
      set(value) {
        _builder.setFreeRamMemory(value)
      }

    public var freeDiskSpace: kotlin.Long
      @JvmName("getFreeDiskSpace")
      get() = _builder.getFreeDiskSpace()
      @JvmName("setFreeDiskSpace")
      set(value) {
        _builder.setFreeDiskSpace(value)
      }

    public var wiredHeadset: kotlin.Boolean
      @JvmName("getWiredHeadset")
      get() = _builder.getWiredHeadset()
      @JvmName("setWiredHeadset")
      set(value) {
        _builder.setWiredHeadset(value)
      }
  }
}
