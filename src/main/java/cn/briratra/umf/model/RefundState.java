/*
 * Lists four refund states: processing, success, failure and closed.
 */
package cn.briratra.umf.model;

public enum RefundState {
    REFUND_PROCESS,

    REFUND_SUCCESS,

    REFUND_FAIL,

    REFUND_CLOSE
}
