package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request encoding and signatures. encode() is the ENCODE_DATA form of a request body: the text
 * under the built-in AES key as URL-safe Base64 (AesUtils.decode reverses it). The signatures are
 * lower-case hex digests.
 */
public class CryptoUtils {

    public static String encode(String data) {
        if (data == null) return null;
        try {
            // URL-safe and unwrapped, so the text can go into a url or form field as it is.
            // AesUtils.decode must use the same flags.
            return Base64.encodeToString(AesUtils.encrypt(data.getBytes(StandardCharsets.UTF_8)), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.d("COM-CryptoUtils", "encode failed: " + e.getMessage());
            return null;
        }
    }

    public static String encrypt(String data) {
        return encode(data);
    }

    public static String md5(String data) {
        return hex("MD5", data);
    }

    public static String digest(String data) {
        return md5(data);
    }

    public static String sign(String data) {
        // digest, sign and getSign all give the same 32-character MD5 hex of the text.
        return md5(data);
    }

    public static String getSign(String data) {
        return md5(data);
    }

    private static String hex(String algorithm, String data) {
        // null is hashed as the empty string instead of failing.
        if (data == null) data = "";
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // b & 0xff keeps negative bytes to two digits: -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Answers "", not null, when the digest can't be made.
            return "";
        }
    }
}
