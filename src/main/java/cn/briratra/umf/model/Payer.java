/*
 * Holds how a payer pays: the payment method and the payer's details, from which Payment.encrypt
 * takes the card number to encrypt.
 */
package cn.briratra.umf.model;

public class Payer {
    private PaymentMethod paymentMethod;

    private PayerInfo payerInfo;

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PayerInfo getPayerInfo() {
        return payerInfo;
    }

    public void setPayerInfo(PayerInfo payerInfo) {
        this.payerInfo = payerInfo;
    }
}
