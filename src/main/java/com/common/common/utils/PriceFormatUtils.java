package com.common.common.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;

/**
 * Value conversions that never throw: numbers, booleans and text from loosely typed values (online
 * parameters, map entries, JSON fields), each falling back to a default; plus the plain number
 * formats prices and ids are reported in.
 */
public class PriceFormatUtils {

    private static String text(Object obj) {
        // Trimming lets padded input such as " 12 " parse as 12.
        return obj == null ? null : String.valueOf(obj).trim();
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int toInt(Object obj, int def) {
        // intValue truncates, e.g. a Double 3.9 gives 3.
        if (obj instanceof Number) return ((Number) obj).intValue();
        String s = text(obj);
        if (s == null || s.isEmpty()) return def;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                // This is the fallback for text parseInt rejects: "12.7" gives 12.7, cast to 12,
                // and "1e3" gives 1000; text neither parser accepts, such as "abc", returns def.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static int toIntOrDefault(Object obj, int def) {
        return toInt(obj, def);
    }

    public static int parseInt(Object obj, int def) {
        return toInt(obj, def);
    }

    public static int parseIntOrDefault(Object obj, int def) {
        return toInt(obj, def);
    }

    public static int getIntParam(Object obj, int def) {
        return toInt(obj, def);
    }

    public static long toLong(Object obj) {
        return toLong(obj, 0L);
    }

    public static long toLong(Object obj, long def) {
        if (obj instanceof Number) return ((Number) obj).longValue();
        String s = text(obj);
        if (s == null || s.isEmpty()) return def;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // This mirrors toInt: "5.9" fails Long.parseLong, parses as 5.9 and truncates to
                // 5.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static long parseLong(Object obj) {
        return toLong(obj, 0L);
    }

    public static long parseLong(Object obj, long def) {
        return toLong(obj, def);
    }

    public static double toDouble(Object obj) {
        return toDouble(obj, 0.0);
    }

    public static double toDouble(Object obj, double def) {
        if (obj instanceof Number) return ((Number) obj).doubleValue();
        String s = text(obj);
        if (s == null || s.isEmpty()) return def;
        try {
            // Double.parseDouble also accepts forms like "1e-3" and "Infinity", so those parse
            // instead of giving def.
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double parseDouble(Object obj) {
        return toDouble(obj, 0.0);
    }

    public static double parseDouble(Object obj, double def) {
        return toDouble(obj, def);
    }

    public static double convertToDouble(Object obj, double def) {
        return toDouble(obj, def);
    }

    public static double convertPrice(Object obj) {
        return toDouble(obj, 0.0);
    }

    public static double convertRate(Object obj) {
        return toDouble(obj, 0.0);
    }

    public static float toFloat(Object obj, float def) {
        // def is widened to double for the call and the result is narrowed back to float.
        return (float) toDouble(obj, def);
    }

    public static boolean toBoolean(Object obj) {
        return toBoolean(obj, false);
    }

    /** true/false (any case) or a number (non-zero is true); anything else gives def. */
    public static boolean toBoolean(Object obj, boolean def) {
        if (obj instanceof Boolean) return (Boolean) obj;
        if (obj instanceof Number) return ((Number) obj).doubleValue() != 0;
        String s = text(obj);
        if (s == null || s.isEmpty()) return def;
        if ("true".equalsIgnoreCase(s)) return true;
        if ("false".equalsIgnoreCase(s)) return false;
        try {
            // After trimming, " TRUE " has already matched above; here "1" gives true, "0.0" gives
            // false and "yes" gives def.
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean parseBoolean(Object obj, boolean def) {
        return toBoolean(obj, def);
    }

    public static boolean getBoolean(Object obj, boolean def) {
        return toBoolean(obj, def);
    }

    public static String toString(Object obj) {
        // Unlike toString(obj, def), null becomes "" rather than a caller default.
        return obj == null ? "" : String.valueOf(obj);
    }

    /** obj as text; def when obj is null or empty. */
    public static String toString(Object obj, String def) {
        if (obj == null) return def;
        // This is not trimmed, so " " is returned as is, not replaced by def.
        String s = String.valueOf(obj);
        return s.isEmpty() ? def : s;
    }

    public static String toStringOrDefault(Object obj, String def) {
        return toString(obj, def);
    }

    public static String toStr(Object obj, String def) {
        return toString(obj, def);
    }

    public static String parseString(Object obj, String def) {
        return toString(obj, def);
    }

    public static String parseStringOrDefault(Object obj, String def) {
        return toString(obj, def);
    }

    public static String getString(Object obj, String def) {
        return toString(obj, def);
    }

    public static String getStringParam(Object obj) {
        return toString(obj, "");
    }

    public static String valueOf(Object obj) {
        return toString(obj);
    }

    public static String valueToString(Object obj) {
        return toString(obj);
    }

    public static String toStringValue(Object obj) {
        return toString(obj);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String formatId(int value) {
        return String.valueOf(value);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static String formatLong(long value) {
        return String.valueOf(value);
    }

    public static int doubleToInt(double value) {
        return (int) value;
    }

    public static int charToInt(char c) {
        // For example, '7' gives 7 and 'a' gives 0.
        return Character.isDigit(c) ? c - '0' : 0;
    }

    /** value as int, never below min. */
    public static int clampMin(long value, int min) {
        // The comparison is done in long before the cast, e.g. clampMin(-5, 0) gives 0.
        return (int) Math.max(value, min);
    }

    /** value as int; def when value is not a finite positive number. */
    public static int valueOrDefault(double value, int def) {
        // For example, 2.9 gives 2, and 0 or -1.5 give def.
        return (Double.isNaN(value) || Double.isInfinite(value) || value <= 0) ? def : (int) value;
    }

    /** A number as plain text (no exponent, no trailing zeros); other values as text. */
    public static String format(Object obj) {
        if (obj instanceof Double || obj instanceof Float) {
            return formatDouble(((Number) obj).doubleValue());
        }
        // Integer, Long and other non-floating values go through toString unchanged, and null
        // becomes "".
        return toString(obj);
    }

    public static String formatDouble(double value) {
        // NaN and the infinities have no plain decimal form, so they are reported as "0".
        if (Double.isNaN(value) || Double.isInfinite(value)) return "0";
        // BigDecimal.valueOf goes through Double.toString, so 1.10 gives "1.1", 100.0 gives "100"
        // (toPlainString avoids the stripped form 1E+2) and 1e-7 gives "0.0000001".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String doubleToString(double value) {
        return formatDouble(value);
    }

    public static String formatPrice(double value) {
        return formatDouble(value);
    }

    /** def when value is not a finite number. */
    public static String formatPrice(double value, String def) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return def;
        return formatDouble(value);
    }

    public static String getPriceString(double value) {
        return formatDouble(value);
    }

    public static String formatDecimal(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return "0";
        // For example, formatDecimal(2.345, 2) starts from BigDecimal 2.345 and rounds HALF_UP to
        // "2.35".
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** URL-encodes text (UTF-8); null stays null. */
    public static String encode(String value) {
        if (value == null) return null;
        try {
            // URLEncoder uses form encoding, so a space becomes '+'.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
