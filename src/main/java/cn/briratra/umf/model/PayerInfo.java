package cn.briratra.umf.model;

public class PayerInfo {
    private QrCodeScan qrCodeScan;

    /**
     * 银行卡号; Payment.encrypt replaces it with its encryption before it is sent.
     */
    private String cardNumber;

    public QrCodeScan getQrCodeScan() {
        return qrCodeScan;
    }

    public void setQrCodeScan(QrCodeScan qrCodeScan) {
        this.qrCodeScan = qrCodeScan;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
