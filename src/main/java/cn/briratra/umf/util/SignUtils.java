package cn.briratra.umf.util;

import cn.briratra.umf.UmfException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * SHA256withRSA over the UTF-8 bytes of the text; signs are Base64.
 */
public class SignUtils {
    private static final String ALGORITHM = "SHA256withRSA";

    private SignUtils() {
    }

    public static String sign(PrivateKey privateKey, String data) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(privateKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new UmfException("Failed to sign", e);
        }
    }

    /**
     * False for a wrong sign and for one that is not Base64 or not a signature at all.
     */
    public static boolean verify(X509Certificate certificate, String sign, String data) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(certificate);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
