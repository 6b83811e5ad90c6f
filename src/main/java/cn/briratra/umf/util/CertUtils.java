/*
 * Static helpers that turn raw bytes or streams into an RSA private key or an X.509 certificate.
 * The key loader reads a stream into a byte array and parses that array, while the certificate
 * loader wraps a byte array in a stream and parses the stream. Checked exceptions are rethrown as
 * RuntimeException, so callers need not declare them.
 */
package cn.briratra.umf.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class CertUtils {
    /**
     * The private constructor prevents instances, since every member is static.
     */
    private CertUtils() {
    }

    public static PrivateKey loadRsaPrivateKey(InputStream inputStream) {
        byte[] bytes = StreamUtils.copyToByteArray(inputStream);
        return loadRsaPrivateKey(bytes);
    }

    public static PrivateKey loadRsaPrivateKey(byte[] bytes) {
        try {
            // Expects unencrypted PKCS#8 DER bytes; other encodings make generatePrivate throw
            // InvalidKeySpecException, which is rethrown unchecked.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(bytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            return factory.generatePrivate(spec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new RuntimeException(e);
        }
    }

    public static X509Certificate loadX509Certificate(byte[] bytes) {
        // try-with-resources closes the in-memory stream, and only that close can raise the
        // IOException caught here.
        try (InputStream is = new ByteArrayInputStream(bytes)) {
            return loadX509Certificate(is);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static X509Certificate loadX509Certificate(InputStream is) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // Malformed or empty input raises CertificateException, which is rethrown unchecked.
            return (X509Certificate) factory.generateCertificate(is);
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        }
    }
}
