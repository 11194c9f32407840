// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): a small working replacement doing HTTP with java.net on worker threads and delivering
// results on the main looper. Only the members the project calls.
// The framework encryption of request bodies: AES/ECB with PKCS#7 (= PKCS#5 for AES) padding, Base64.
package com.android.volley;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptTool {
    /** Base64 (no line breaks) of data encrypted with the 16-byte key; null on failure. */
    public static String encryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
