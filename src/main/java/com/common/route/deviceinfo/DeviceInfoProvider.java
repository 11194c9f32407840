/*
 * Route reading sixteen device, SIM and network values; each is a String except isNetworkRoaming,
 * which is a boolean.
 */
package com.common.route.deviceinfo;

import route.Route;

public interface DeviceInfoProvider extends Route {
    String getSubscriberId();
    String getDeviceId();
    String getHardwareSerialNumber();
    String getAndroidId();
    String getIpAddress();
    boolean isNetworkRoaming();
    String getNetworkOperatorName();
    String getSimSerialNumber();
    String getMac();
    String getOsCountryCode();
    String getBasicServiceSetID();
    String getServiceSetID();
    String getReceivedSignalStrengthIndicator();
    String getSimOperator();
    String getSimOperatorName();
    String getLine1Number();
}
