/*
 * Holds the Refund returned by a refund call. getRefundId and getState read straight from the
 * refund, so with no refund set they throw NullPointerException.
 */
package cn.briratra.umf;

import cn.briratra.umf.model.Refund;
import cn.briratra.umf.model.RefundState;

public class RefundResponse extends Response {

    private Refund refund;

    /**
     * 获取退款编号
     */
    public String getRefundId() {
        return refund.getId();
    }

    /**
     * 接口调用成功 获取退款状态
     */
    public RefundState getState() {
       return refund.getState();
    }

    public Refund getRefund() {
        return refund;
    }

    public void setRefund(Refund refund) {
        this.refund = refund;
    }
}
