/*
 * PlatformInfo with fixed values: a constant message string and version "0.0".
 */
package app.registry;

import com.renronex.utils.PlatformInfo;

class PlatformInfoImpl implements PlatformInfo {
    @Override
    public String getPlatformMessage() {
        return "SDK信息缺失";
    }

    @Override
    public String getPlatformVersion() {
        return "0.0";
    }
}
