/*
 * Client for the payment REST API: each public call builds a URL from the profile's base address
 * and goes through post or get. post serialises the body to JSON, signs it with the private key
 * and sends it with a token from the TokenProvider; get sends only the token. Both parse the reply
 * into the requested Response type and, when verifyResponseSign is on, check the reply's signature
 * against the certificate. Bank-card orders take a second step: placeOrder follows a successful
 * create with a verify call. Callbacks are checked against the certificate before parsing unless
 * verifyCallbackSign is turned off.
 */
package cn.briratra.umf;

import cn.briratra.umf.model.AccessToken;
import cn.briratra.umf.model.Payment;
import cn.briratra.umf.model.PaymentMethod;
import cn.briratra.umf.model.Refund;
import cn.briratra.umf.util.HttpUtils;
import cn.briratra.umf.util.JsonUtils;
import cn.briratra.umf.util.SignUtils;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UmfClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(UmfClient.class);

    private final UmfProfile profile;
    private final PrivateKey privateKey;
    private final X509Certificate certificate;
    private final TokenProvider tokenProvider;

    /**
     * Callback signatures are checked by default; response signatures are checked only after
     * setVerifyResponseSign(true).
     */
    private boolean verifyCallbackSign = true;
    private boolean verifyResponseSign = false;

    /**
     * All four arguments are required; Validate.notNull throws NullPointerException with the given
     * message for a null one.
     */
    public UmfClient(UmfProfile profile, PrivateKey privateKey, X509Certificate certificate, TokenProvider tokenProvider) {
        Validate.notNull(profile, "profile must not be null");
        Validate.notNull(privateKey, "privateKey must not be null");
        Validate.notNull(certificate, "certificate must not be null");
        Validate.notNull(tokenProvider, "tokenProvider must not be null");
        this.profile = profile;
        this.privateKey = privateKey;
        this.certificate = certificate;
        this.tokenProvider = tokenProvider;
    }

    public void setVerifyCallbackSign(boolean verifyCallbackSign) {
        this.verifyCallbackSign = verifyCallbackSign;
    }

    public void setVerifyResponseSign(boolean verifyResponseSign) {
        this.verifyResponseSign = verifyResponseSign;
    }

    /**
     * Needs no client instance: posts the client id, secret and the client_credentials grant as
     * JSON, unsigned and with no token, and parses the reply as an AccessToken.
     */
    public static AccessToken getAccessToken(UmfProfile profile, String clientId, String clientSecret) {
        String url = profile.getUrl() + "/oauth/authorize";
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        params.put("grant_type", "client_credentials");

        String json = JsonUtils.toJson(params);
        String response = HttpUtils.doPost(url, json);
        return JsonUtils.fromJson(response, AccessToken.class);
    }

    /**
     * The payment is mutated: encrypt is called on it with the certificate before post serialises
     * it. For credit or debit card payers a successful create is followed by verifyCode and that
     * second response is returned; other payment methods and failed creates return the first
     * response.
     */
    public PlaceOrderResponse placeOrder(Payment payment) {
        payment.encrypt(certificate);
        String url = profile.getUrl() + "/payments/payment";
        PlaceOrderResponse response = post(url, payment, PlaceOrderResponse.class);
        if(response.successful() && isBankCardPay(payment)) {
            // 更新paymentId
            payment.setId(response.getPaymentId());
            // verifyCode builds its URL from payment.getId(), so the id set above must come first;
            // the same payment is posted again as the body.
            return verifyCode(payment);
        }else{
            return response;
        }
    }
    public PlaceOrderResponse execute(Payment payment) {
        Validate.notNull(payment, "payment can't be null");

        // The payment must already carry the id from placeOrder; a null id is concatenated as the
        // text null in the path.
        String url = profile.getUrl() + "/payments/payment/" + payment.getId() + "/execute";
        return post(url, payment, PlaceOrderResponse.class);
    }

    /**
     * 查询支付详情
     *
     * @param paymentId
     *            Id是通过调用Create Payment API返回的结果
     */
    public QueryOrderResponse queryOrder(String paymentId) {
        Validate.notNull(paymentId, "paymentId can't be null");

        String url = profile.getUrl() + "/payments/payment/" + paymentId;
        return get(url, QueryOrderResponse.class);
    }

    /**
     * 退款
     *
     * @param paymentId
     *            原交易编号：Id是通过调用Create Payment API返回的结果
     */
    public RefundResponse refund(String paymentId, Refund refund) {
        Validate.notNull(paymentId, "paymentId can't be null");
        // The refund body is signed and posted like every other post, under the original payment's
        // refund path.
        String url = profile.getUrl() + "/payments/payment/" + paymentId + "/refund";
        return post(url, refund, RefundResponse.class);
    }

    /**
     * 查询退款详情
     *
     * @param refundId
     *            退款流水号：Id是通过调用Refund API返回的结果
     */
    public QueryRefundResponse queryRefund(String refundId) {
        Validate.notNull(refundId, "refundId can't be null");
        String url = profile.getUrl() + "/payments/refund/" + refundId;
        return get(url, QueryRefundResponse.class);
    }

    public QueryTransactionResponse queryTransaction(Date date) {
        // Two digits each for year, month and day, formatted in the JVM default time zone.
        String merDate = DateFormatUtils.format(date, "yyMMdd");
        String url = profile.getUrl() + "/payments/?mer_date=" + merDate;
        return get(url, QueryTransactionResponse.class);
    }

    /**
     * The signature is checked over the raw data string before parsing, so data must be passed
     * exactly as received; with verifyCallbackSign off, any data is parsed without a check.
     */
    public <T extends CallbackRequest> T resolveCallbackRequest(String sign, String data, Class<T> tClass) {
        LOGGER.debug("Resolving Callback Request, Sign: {}, Json: {}", sign, data);
        if (verifyCallbackSign && !SignUtils.verify(certificate, sign, data)) {
            throw new UmfException("Failed to pass callback sign verification");
        }
        return JsonUtils.fromJson(data, tClass);
    }

    /**
     * Returns the same success reply with ret_code 0000 whatever callback is passed in.
     */
    public String generateCallbackResponseData(CallbackRequest callback) {
        return "{\"meta\":{\"ret_code\":\"0000\",\"ret_msg\":[\"SUCCESS\"]}}";
    }

    /**
     * Posts the payment to its verify path; reached from placeOrder only for bank-card payers
     * after a successful create.
     */
    private PlaceOrderResponse verifyCode(Payment payment){
        Validate.notNull(payment, "payment can't be null");
        String url = profile.getUrl() + "/payments/payment/" + payment.getId() + "/verify";
        return post(url, payment, PlaceOrderResponse.class);
    }

    private <T extends Response> T get(String url, Class<T> tClass) {
        LOGGER.debug("Send Request, Url: {}", url);
        // Unlike post, nothing is signed here; only the token goes with the request.
        String response = HttpUtils.doGet(url, tokenProvider.getToken());
        LOGGER.debug("Response Json: {} ", response);
        T result = JsonUtils.fromJson(response, tClass);
        // Only successful results are verified, so error replies skip the check even when
        // verifyResponseSign is on. The signature covers the response text as it was signed, with
        // the sign value emptied, not the parsed object.
        if (verifyResponseSign && result.successful()
                && !SignUtils.verify(certificate, result.getMeta().getSign(),
                        response.replace(result.getMeta().getSign(), ""))) {
            throw new UmfException("Failed to pass response sign verification");
        }
        return result;
    }

    private <T extends Response> T post(String url, Object obj, Class<T> tClass) {
        String json = JsonUtils.toJson(obj);
        LOGGER.debug("Send Request, Url: {}, Json: {}", url, json);
        // The sign is computed over the exact JSON string that is sent, so the body must not be
        // serialised again between signing and sending.
        String sign = SignUtils.sign(privateKey, json);
        String response = HttpUtils.doPost(url, json, tokenProvider.getToken(), sign);
        LOGGER.debug("Response Json: {} ", response);
        T result = JsonUtils.fromJson(response, tClass);
        // For example a reply whose meta sign is S is verified against S after every occurrence of
        // S is replaced with an empty string in the reply text.
        if (verifyResponseSign && result.successful()
                && !SignUtils.verify(certificate, result.getMeta().getSign(),
                        response.replace(result.getMeta().getSign(), ""))) {
            throw new UmfException("Failed to pass response sign verification");
        }
        return result;
    }

    private boolean isBankCardPay(Payment payment) {
        // Reads the payer directly, so a payment with no payer throws NullPointerException here,
        // after the create request has already been sent.
        return PaymentMethod.CREDIT_CARD == payment.getPayer().getPaymentMethod()
                ||  PaymentMethod.DEBIT_CARD == payment.getPayer().getPaymentMethod();
    }

}
