package cn.briratra.umf;

import cn.briratra.umf.model.Payment;

/**
 * The platform's notice of a payment, resolved by UmfClient.resolveCallbackRequest.
 */
public class PaymentCallbackRequest extends CallbackRequest {
    private Payment payment;

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }
}
