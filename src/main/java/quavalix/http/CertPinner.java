/*
 * Accepts an HTTPS connection only if some certificate in its server chain, or that certificate's
 * public key, hashes to a pinned value. verifyPins walks the chain in order, hashing each encoded
 * certificate and then its encoded public key through digestBase64, and returns on the first hit.
 * With no hit it throws CertificateException.
 */
package quavalix.http;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * Checks the server certificates of a connection against pinned SHA-1 digests
 * of whole certificates or of their public keys.
 */

public class CertPinner {

    private static String digestBase64(byte[] pub, String algo) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algo);
        md.reset();
        byte[] hash = md.digest(pub);
        // Pins must equal this Base64.DEFAULT encoding of the SHA-1 digest character for
        // character, or they never match.
        return Base64.encodeToString(hash, Base64.DEFAULT);
    }

    public static void verifyPins(HttpsURLConnection conn, Set<String> certPins, Set<String> publicKeyPins) throws Exception {

        Certificate[] chain = conn.getServerCertificates();
        for (Certificate crt : chain) {
            X509Certificate x509Certificate = (X509Certificate) crt;
            String certDigest = digestBase64(x509Certificate.getEncoded(), "SHA-1");
            // A null pin set is skipped, so with both sets null every chain, even an empty one,
            // ends in the exception.
            if ( certPins != null && certPins.contains(certDigest)) {
                return;
            }

            String pubKeyDigest = digestBase64(x509Certificate.getPublicKey().getEncoded(), "SHA-1");
            if (publicKeyPins != null && publicKeyPins.contains(pubKeyDigest)) {
                return;
            }
        }

        throw new CertificateException("Unable to find valid certificate or public key.");
    }
}
