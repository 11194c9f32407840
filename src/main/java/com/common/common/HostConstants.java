package com.common.common;

/**
 * The framework's backend services; a request names its service through getBizName() (used by the
 * network layer's monitoring). url() builds the address a request really goes to: when the system
 * property "common.server" holds a base URL (scheme://host:port), it replaces the host of every
 * service, so a run can point all of them at one server.
 */
public enum HostConstants {
    ADSCFG, ANNOUNCEMENT, CDN, DADS, EVENT, PAY, REMOTECFG, SENSITIVEWORDSERV;

    public static final String SERVER_PROPERTY = "common.server";

    public String getBizName() {
        return name().toLowerCase(java.util.Locale.ENGLISH);
    }

    /** The url itself, or with its scheme and host replaced by the "common.server" setting when set. */
    public static String url(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, start + 3);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return base + url.substring(end);
    }
}
