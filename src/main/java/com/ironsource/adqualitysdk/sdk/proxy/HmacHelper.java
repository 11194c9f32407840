/*
 * Computes a keyed MAC over a cleaned copy of a string and returns the result passed through
 * ByteEncoder.encode, or null when any step throws. The MAC algorithm name, key, charset, regex
 * patterns and log text are all rebuilt at run time by decode from the static character table.
 * decode works under the shared DecodeState lock. sneakyThrow lets decode pass on checked
 * exceptions without declaring them.
 */
package com.ironsource.adqualitysdk.sdk.proxy;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacHelper {
    // Control-flow counters; they carry no data.
    private static int flowCounter = 1;
    private static int flowState;
    // Character table that the obfuscated strings are decoded from.
    private static char[] encodedChars = {};

    // Computes an HMAC over the cleaned-up value; returns null if that fails.
    public static String computeHmac(String value) {
        String clearValue;
        try {
            // Mac.getInstance hands back a new Mac on each call, so concurrent callers never share
            // MAC state.
            Mac mac = Mac.getInstance(new String(new char[]{}));
            // The key spec takes the Mac's own algorithm name, so the key type always matches the
            // MAC it initialises.
            mac.init(new SecretKeySpec(decode(null, true, new int[]{}).intern()
                    .getBytes(decode("", true, new int[]{}).intern()),
                    mac.getAlgorithm()));
            // Two regex removals run before hashing; a null value throws NullPointerException
            // here, which the catch turns into a null result.
            clearValue = ByteEncoder.encode(mac.doFinal(value.replaceAll(decode("", true, new int[]{}).intern(), "")
                    .replaceAll(decode("", false, new int[]{}).intern(), "")
                    .getBytes(decode("", true, new int[]{}).intern())));
        } catch (Exception e) {
            // Any failure, from an unknown algorithm to a bad charset, is logged with its
            // localized message, and the caller gets null instead of an exception.
            AppLogger.error(decode("", false, new int[]{}).intern(),
                    new StringBuilder()
                    .append(decode("", false, new int[]{}).intern())
                    .append(e.getLocalizedMessage()).toString());
            return null;
        }
        flowState = (flowCounter + 75) % 128;
        return clearValue;
    }

    // Decodes an obfuscated string from the character table; params holds start, length, shift and rotation.
    private static String decode(String str, boolean reverse, int[] params) {
        try {
            byte[] bytes = str != null ? str.getBytes("") : null;
            String result;
            // DecodeState.index is a shared static loop position, so the lock keeps concurrent
            // decodes from moving each other's index.
            synchronized (DecodeState.lock) {
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(encodedChars, start, chars, 0, length);
                if (bytes != null) {
                    char[] decoded = new char[length];
                    DecodeState.index = 0;
                    char previous = '\0';
                    while (DecodeState.index < length) {
                        int index = DecodeState.index;
                        // Each character is doubled, gains the flag bit and loses the previous
                        // decoded character: for table chars {3, 5} and bytes {1, 0}, the result
                        // is 3*2+1-0 = 7, then 5*2-7 = 3.
                        if (bytes[index] == 1) {
                            decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                        } else {
                            decoded[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = decoded[index];
                        DecodeState.index = index + 1;
                    }
                    chars = decoded;
                }
                // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes "cdeab",
                // because the first two characters move to the tail.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int tail = length - rotation;
                    System.arraycopy(copy, 0, chars, tail, rotation);
                    System.arraycopy(copy, rotation, chars, 0, tail);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecodeState.index = 0;
                    while (DecodeState.index < length) {
                        int index = DecodeState.index;
                        reversed[index] = chars[length - index - 1];
                        DecodeState.index = index + 1;
                    }
                    chars = reversed;
                }
                // The shift is subtracted last, after any rotation and reversal, so the order of
                // these steps matters.
                if (shift > 0) {
                    DecodeState.index = 0;
                    while (DecodeState.index < length) {
                        int index = DecodeState.index;
                        chars[index] -= params[2];
                        DecodeState.index = index + 1;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The generic cast is erased at run time, so any Throwable, checked or not, is rethrown
     * unchanged. The RuntimeException return type lets callers write throw sneakyThrow(th) so that
     * the compiler sees the method end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
