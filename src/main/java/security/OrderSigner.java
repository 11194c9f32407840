/*
 * Hashes bytes with SHA-256 into 64 lowercase hex characters, or returns an empty string when the
 * algorithm is unavailable.
 */
package security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 本地订单号签名：SHA-256 摘要的十六进制字符串
 */
public class OrderSigner {

    public static String sign(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
