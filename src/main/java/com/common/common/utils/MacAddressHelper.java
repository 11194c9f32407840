/*
 * Looks for the network interface named wlan0 (any case) and renders its hardware address as
 * upper-case hex pairs joined by colons. It returns "" when there is no such interface, when it
 * has no address, or when enumeration throws.
 */
package com.common.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's Wi-Fi MAC address read from its network interface ("" when hidden or absent).
 */
public class MacAddressHelper {

    public static String getLocalMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X on a signed byte prints the byte's unsigned value, so byte -1 becomes
                    // FF, and six bytes give 17 characters.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
