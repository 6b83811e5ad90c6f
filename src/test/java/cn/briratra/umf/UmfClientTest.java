/*
 * Tests UmfClient against one PlatformStub that runs for the whole class. start loads the keys,
 * starts a merchant notice server whose handler resolves each notice and answers it with the
 * shared client, then starts the stub aimed at that server and builds the client. All tests share
 * the stub's in-memory payments and the static client, so each test places the payments it checks
 * itself.
 */
package cn.briratra.umf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.briratra.umf.model.Payment;
import cn.briratra.umf.model.PaymentMethod;
import cn.briratra.umf.model.Refund;
import cn.briratra.umf.model.RefundState;
import cn.briratra.umf.stub.PlatformStub;
import cn.briratra.umf.util.CertUtils;
import cn.briratra.umf.util.SignUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UmfClientTest {
    /**
     * Nineteen digits, within the 12 to 19 that the stub accepts once it has decrypted the number.
     */
    private static final String CARD_NUMBER = "6222020200112233445";

    private static PrivateKey merchantKey;
    private static X509Certificate platformCertificate;
    private static PlatformStub platform;
    private static HttpServer merchant;
    private static UmfClient client;
    /**
     * Set by the notice handler on the merchant server's thread and read by test threads; the stub
     * posts the notice before answering execute, so these fields hold it once execute returns.
     */
    private static volatile String noticeSign;
    private static volatile String noticeBody;

    @BeforeAll
    static void start() throws IOException {
        try (FileInputStream key = new FileInputStream("stubs/merchant-key.der");
             FileInputStream cert = new FileInputStream("stubs/platform-cert.der")) {
            merchantKey = CertUtils.loadRsaPrivateKey(key);
            platformCertificate = CertUtils.loadX509Certificate(cert);
        }
        // The merchant's notice endpoint answers as a merchant would, once the notice resolves.
        merchant = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler uses client, which is assigned only at the end of start; no notice can come
        // earlier, as the stub sends one only while executing a payment.
        merchant.createContext("/notify", exchange -> {
            noticeSign = exchange.getRequestHeaders().getFirst("Signature");
            noticeBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = client.generateCallbackResponseData(
                    client.resolveCallbackRequest(noticeSign, noticeBody, PaymentCallbackRequest.class))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        merchant.start();
        platform = new PlatformStub("merchant", "secret",
                "http://" + merchant.getAddress().getHostString() + ":" + merchant.getAddress().getPort() + "/notify");
        System.setProperty("umf.url", platform.getUrl());
        client = client(platformCertificate);
    }

    @AfterAll
    static void stop() {
        platform.stop();
        merchant.stop(0);
        System.clearProperty("umf.url");
    }

    /**
     * Each client gets a fresh token and checks reply signs against the given certificate, so a
     * certificate other than the platform's makes signed replies throw.
     */
    private static UmfClient client(X509Certificate certificate) {
        String token = UmfClient.getAccessToken(UmfProfile.ASIA_TEST, "merchant", "secret").getAccessToken();
        UmfClient umfClient = new UmfClient(UmfProfile.ASIA_TEST, merchantKey, certificate, () -> token);
        umfClient.setVerifyResponseSign(true);
        return umfClient;
    }

    /**
     * The payment ends in state SUCCESS, so it can be refunded, and its notice is left in
     * noticeSign and noticeBody.
     */
    private static Payment paidCardPayment() {
        Payment payment = Example.payment(PaymentMethod.DEBIT_CARD, CARD_NUMBER);
        client.placeOrder(payment);
        client.execute(payment);
        return payment;
    }

    @Test
    void tokenIsIssuedForTheClientsOwnCredentialsOnly() {
        String token = UmfClient.getAccessToken(UmfProfile.ASIA_TEST, "merchant", "secret").getAccessToken();
        assertNotNull(token);
        assertNotEquals(token, UmfClient.getAccessToken(UmfProfile.ASIA_TEST, "merchant", "secret").getAccessToken());
        // The stub refuses with status 400; HttpUtils still returns that body, which has no
        // access_token, so the token is null rather than an exception.
        assertNull(UmfClient.getAccessToken(UmfProfile.ASIA_TEST, "merchant", "guess").getAccessToken());

        UmfClient forged = new UmfClient(UmfProfile.ASIA_TEST, merchantKey, platformCertificate, () -> "forged");
        // The stub rejects the unknown token with ret_code 9999, so the test expects successful()
        // to be false and nothing to throw.
        assertFalse(forged.queryTransaction(new Date()).successful());
    }

    @Test
    void qrOrderGetsAQrCodeUrlOfThePayment() {
        PlaceOrderResponse response = client.placeOrder(Example.payment(PaymentMethod.WECHAT_SCAN, null));
        assertTrue(response.successful());
        assertTrue(response.getQrCodeUrl().endsWith(response.getPaymentId()));
    }

    @Test
    void cardOrderSendsTheCardNumberEncryptedAndIsVerified() {
        Payment payment = Example.payment(PaymentMethod.CREDIT_CARD, CARD_NUMBER);
        PlaceOrderResponse response = client.placeOrder(payment);
        assertTrue(response.successful());
        // The stub stores a new order as CREATED and moves a card payment to VERIFIED only on its
        // verify path, so this state shows that placeOrder called that path too.
        assertEquals("VERIFIED", response.getState());
        assertEquals(payment.getId(), response.getPaymentId());
        // The caller's own Payment now holds the Base64 ciphertext instead of the number.
        assertNotEquals(CARD_NUMBER, payment.getPayer().getPayerInfo().getCardNumber());
    }

    @Test
    void executeCompletesTheVerifiedPayment() {
        Payment payment = Example.payment(PaymentMethod.CREDIT_CARD, CARD_NUMBER);
        client.placeOrder(payment);
        PlaceOrderResponse response = client.execute(payment);
        assertEquals("SUCCESS", response.getState());
        assertNotNull(response.getExecuteSuccessTime());
    }

    @Test
    void queryOrderReadsThePlacedPayment() {
        PlaceOrderResponse placed = client.placeOrder(Example.payment(PaymentMethod.ALIPAY_SCAN, null));
        QueryOrderResponse queried = client.queryOrder(placed.getPaymentId());
        assertEquals("CREATED", queried.getState());
        assertEquals(placed.getQrCodeUrl(), queried.getQrCodeUrl());
    }

    @Test
    void refundSucceedsOnceAndOnlyForAPaidPayment() {
        RefundResponse refund = client.refund(paidCardPayment().getId(), new Refund());
        assertEquals(RefundState.REFUND_SUCCESS, refund.getState());
        assertEquals(RefundState.REFUND_SUCCESS, client.queryRefund(refund.getRefundId()).getState());

        PlaceOrderResponse unpaid = client.placeOrder(Example.payment(PaymentMethod.WECHAT_SCAN, null));
        // An unpaid payment is no error: the stub gives a successful reply whose refund state is
        // REFUND_FAIL.
        assertEquals(RefundState.REFUND_FAIL, client.refund(unpaid.getPaymentId(), new Refund()).getState());
    }

    @Test
    void transactionsListThePaymentsOfTheDateAsked() {
        String id = client.placeOrder(Example.payment(PaymentMethod.WECHAT_SCAN, null)).getPaymentId();
        assertTrue(client.queryTransaction(new Date()).getTransactions().getPayments().stream()
                .anyMatch(payment -> id.equals(payment.getId())));
        // 24 * 3600 * 1000 = 86,400,000 fits in an int; the stub files each payment under today's
        // yyMMdd date, so none of this run's payments fall on yesterday.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000);
        assertTrue(client.queryTransaction(yesterday).getTransactions().getPayments().isEmpty());
    }

    @Test
    void refusedOrderThrowsOnItsPaymentId() {
        // With no card number, encrypt leaves the field null and JsonUtils drops it. The stub's
        // Base64 decoding of the missing card_number then fails, and its 9999 reply has no
        // payment, so asking for the id throws.
        PlaceOrderResponse response = client.placeOrder(Example.payment(PaymentMethod.CREDIT_CARD, null));
        assertFalse(response.successful());
        assertThrows(UmfException.class, response::getPaymentId);
    }

    @Test
    void paymentNoticeResolvesOnlyWithThePlatformsSign() {
        Payment payment = paidCardPayment();
        // Resolves the notice that the stub sent to the merchant server during paidCardPayment's
        // execute.
        PaymentCallbackRequest notice = client.resolveCallbackRequest(noticeSign, noticeBody, PaymentCallbackRequest.class);
        assertTrue(notice.successful());
        assertEquals(payment.getId(), notice.getPayment().getId());
        assertEquals(client.generateCallbackResponseData(notice), platform.getCallbackReply());

        // The body is still valid JSON, but the platform's sign no longer matches the text, so
        // resolving throws.
        String changed = noticeBody.replace("SUCCESS", "FAILED");
        assertThrows(UmfException.class,
                () -> client.resolveCallbackRequest(noticeSign, changed, PaymentCallbackRequest.class));
        // A sign made with the merchant's key does not verify against the platform certificate.
        assertThrows(UmfException.class, () -> client.resolveCallbackRequest(
                SignUtils.sign(merchantKey, noticeBody), noticeBody, PaymentCallbackRequest.class));

        UmfClient unchecked = client(platformCertificate);
        unchecked.setVerifyCallbackSign(false);
        // With callback sign checks off, even an empty sign and the altered body resolve.
        assertEquals("FAILED", unchecked.resolveCallbackRequest("", changed, PaymentCallbackRequest.class)
                .getPayment().getState());
    }

    @Test
    void repliesSignedByAnotherKeyThrowButErrorsAreNotChecked() throws IOException {
        X509Certificate otherCertificate;
        try (FileInputStream cert = new FileInputStream("stubs/merchant-cert.der")) {
            otherCertificate = CertUtils.loadX509Certificate(cert);
        }
        UmfClient other = client(otherCertificate);
        assertThrows(UmfException.class, () -> other.placeOrder(Example.payment(PaymentMethod.WECHAT_SCAN, null)));
        assertThrows(UmfException.class, () -> other.queryTransaction(new Date()));
        // An unknown id gets the stub's unsigned 9999 reply, which comes back as unsuccessful
        // rather than throwing over its missing sign.
        assertFalse(other.queryOrder("unknown").successful());
    }
}
