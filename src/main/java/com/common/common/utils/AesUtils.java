package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with PKCS5 padding. Text forms carry Base64; an iv of null means ECB, else CBC. Keys are used
 * as 16 bytes (cut or zero-padded). The byte forms use the framework's built-in key.
 */
public class AesUtils {

    private static final String BUILT_IN_KEY = "COMMON_AES_KEY__";
    private static final String BUILT_IN_IV = "0000000000000000";

    private static byte[] key16(String key) {
        // Arrays.copyOf zero-pads a short key and cuts a long one, so every key becomes a 16-byte
        // AES-128 key. For example, "abc" and "abc" followed by a zero byte act as the same key.
        return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher;
        if (iv == null) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key16(key), "AES"));
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The iv goes through the same 16-byte cut, because CBC needs exactly one block.
            cipher.init(mode, new SecretKeySpec(key16(key), "AES"), new IvParameterSpec(key16(iv)));
        }
        return cipher;
    }

    /** Base64 text in, plain text out; null when the data does not decrypt with that key. */
    public static String decrypt(String data, String key, String iv) {
        if (data == null || key == null) return null;
        try {
            byte[] raw = Base64.decode(data.trim(), Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.d("COM-AesUtils", "decrypt failed: " + e.getMessage());
            return null;
        }
    }

    /** Plain text in, Base64 text out (no line breaks). */
    public static String encrypt(String data, String key, String iv) {
        if (data == null || key == null) return null;
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            // With NO_WRAP the result stays on one line, so it can go into a header or parameter
            // as it is.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.d("COM-AesUtils", "encrypt failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Unlike the text forms, these throw rather than return null. The built-in iv is not null, so
     * these always use CBC.
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, BUILT_IN_KEY, BUILT_IN_IV).doFinal(data);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, BUILT_IN_KEY, BUILT_IN_IV).doFinal(data);
    }

    /** Reverses CryptoUtils.encode: URL-safe Base64 text under the built-in key back to bytes. */
    public static byte[] decode(String content) throws Exception {
        // Must use the same URL_SAFE | NO_WRAP flags as CryptoUtils.encode. DEFAULT decoding would
        // fail on '-' and '_'.
        return decrypt(Base64.decode(content, Base64.URL_SAFE | Base64.NO_WRAP));
    }
}
