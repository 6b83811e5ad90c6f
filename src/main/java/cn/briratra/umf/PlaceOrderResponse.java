/*
 * Holds the Payment returned when an order is placed, verified or executed, and adds shortcuts
 * that read into it. Each shortcut turns a NullPointerException from a missing link in its getter
 * chain into an UmfException, so callers get a failed-order error rather than a bare null error.
 */
package cn.briratra.umf;

import cn.briratra.umf.model.Payment;

public class PlaceOrderResponse extends Response {
    private Payment payment;

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    /**
     * 在交易发起成功并且产生的交易id的场景下，获取交易二维码URL，失败没有二维码URL
     */
    public String getQrCodeUrl() {
        // A null payment, payer, payer info or QR scan block at any step is caught below; a null
        // URL at the end of the chain is returned as null, not thrown.
        try {
            return getPayment().getPayer().getPayerInfo().getQrCodeScan().getQrCodeUrl();
        } catch (NullPointerException e) {
            throw new UmfException("Illegal invoke", e);
        }
    }

    /**
     * 获取发起交易的交易id
     */
    public String getPaymentId() {
        try {
            return getPayment().getId();
        } catch (NullPointerException e) {
            throw new UmfException("PlaceOrder failed", e);
        }
    }

    /**
     * 获取State
     */
    public String getState() {
        try {
            // A null state throws here too, since toString is called on it.
            return getPayment().getState().toString();
        } catch (NullPointerException e) {
            throw new UmfException("PlaceOrder failed", e);
        }
    }

    /**
     * 获取执行成功时间
     */
    public String getExecuteSuccessTime() {
        try {
            return getPayment().getExecuteSuccessTime();
        } catch (NullPointerException e) {
            throw new UmfException("PlaceOrder failed", e);
        }
    }
}
