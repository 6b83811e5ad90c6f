/*
 * A refund as the platform reports it: its id and its state, which the tests read as
 * REFUND_SUCCESS or REFUND_FAIL.
 */
package cn.briratra.umf.model;

public class Refund {
    private String id;

    private RefundState state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RefundState getState() {
        return state;
    }

    public void setState(RefundState state) {
        this.state = state;
    }
}
