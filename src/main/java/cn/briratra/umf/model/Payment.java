/*
 * A payment as exchanged with the platform: its id, payer, state and execution time, plus encrypt,
 * which turns the card number into ciphertext before the payment is sent. encrypt changes the
 * payer's PayerInfo in place, so the caller's own object ends up holding the Base64 text, and a
 * second call would encrypt that text again.
 */
package cn.briratra.umf.model;

import cn.briratra.umf.UmfException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Cipher;

public class Payment {
    private String id;

    private Payer payer;

    private String state;

    private String executeSuccessTime;

    /**
     * Replaces the payer's card number with its RSA encryption under the certificate's public key,
     * Base64-encoded, so that it never travels in clear. A payment without a card number is left as
     * it is.
     */
    public void encrypt(X509Certificate certificate) {
        // A missing payer or payer info counts as no card number, so QR payments pass through
        // unchanged.
        PayerInfo payerInfo = payer == null ? null : payer.getPayerInfo();
        if (payerInfo == null || payerInfo.getCardNumber() == null) {
            return;
        }
        try {
            // With PKCS#1 v1.5 padding the input may be at most the key length in bytes minus 11,
            // so a 2048-bit key takes up to 245 bytes; a 19-digit number needs 19.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            byte[] encrypted = cipher.doFinal(payerInfo.getCardNumber().getBytes(StandardCharsets.UTF_8));
            payerInfo.setCardNumber(Base64.getEncoder().encodeToString(encrypted));
        } catch (GeneralSecurityException e) {
            throw new UmfException("Failed to encrypt the card number", e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Payer getPayer() {
        return payer;
    }

    public void setPayer(Payer payer) {
        this.payer = payer;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getExecuteSuccessTime() {
        return executeSuccessTime;
    }

    public void setExecuteSuccessTime(String executeSuccessTime) {
        this.executeSuccessTime = executeSuccessTime;
    }
}
