/*
 * Holds the QR code URL that the platform returns for a scan payment.
 */
package cn.briratra.umf.model;

public class QrCodeScan {
    private String qrCodeUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
