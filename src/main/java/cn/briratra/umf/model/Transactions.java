package cn.briratra.umf.model;

import java.util.List;

/**
 * The payments of the merchant date that UmfClient.queryTransaction asked for.
 */
public class Transactions {
    private List<Payment> payments;

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
