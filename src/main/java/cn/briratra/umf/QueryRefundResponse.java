package cn.briratra.umf;

/**
 * Result of UmfClient.queryRefund: the queried refund.
 */
public class QueryRefundResponse extends RefundResponse {
}
