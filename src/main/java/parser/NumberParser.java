/*
 * Turns online parameter strings into ints with a fallback the caller supplies.
 */
package parser;

/**
 * 线上参数数值解析
 */
public class NumberParser {

    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Whitespace is trimmed first, so " 42 " gives 42, while "4.2" or an out-of-range
            // value returns defValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 负值按 0 处理
     */
    public static int normalize(int value) {
        return Math.max(value, 0);
    }
}
