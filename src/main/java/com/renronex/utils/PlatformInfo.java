package com.renronex.utils;

/**
 * Platform name and version; app.registry installs a placeholder through PlatformInfoRegistrar.
 */
public interface PlatformInfo {
    String getPlatformMessage();

    String getPlatformVersion();
}
