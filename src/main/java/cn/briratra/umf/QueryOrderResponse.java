package cn.briratra.umf;

/**
 * Result of UmfClient.queryOrder: the queried payment.
 */
public class QueryOrderResponse extends PlaceOrderResponse {
}
