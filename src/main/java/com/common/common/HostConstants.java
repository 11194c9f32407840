package com.common.common;

/**
 * The framework's backend services; a request names its service through getBizName() (used by the
 * network layer's monitoring).
 */
public enum HostConstants {
    ADSCFG, ANNOUNCEMENT, CDN, DADS, EVENT, PAY, REMOTECFG, SENSITIVEWORDSERV;

    public String getBizName() {
        return name().toLowerCase(java.util.Locale.ENGLISH);
    }
}
