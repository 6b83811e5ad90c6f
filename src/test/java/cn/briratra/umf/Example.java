/*
 * Runs each UmfClient job once against a PlatformStub on loopback and prints each result. Setup
 * loads the merchant key and platform certificate, creates the merchant's notice server, starts
 * the stub with that server's /notify address and sets umf.url to the stub. The client is built
 * before the notice handler is registered, because the handler resolves notices with it. Both
 * servers are stopped in finally even when a call throws.
 */
package cn.briratra.umf;

import cn.briratra.umf.model.AccessToken;
import cn.briratra.umf.model.Payer;
import cn.briratra.umf.model.PayerInfo;
import cn.briratra.umf.model.Payment;
import cn.briratra.umf.model.PaymentMethod;
import cn.briratra.umf.model.Refund;
import cn.briratra.umf.stub.PlatformStub;
import cn.briratra.umf.util.CertUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Runs each job of UmfClient once against the platform stand-in in stubs/, which it starts on a
 * loopback port and stops after: mvn -q test-compile exec:java
 */
public class Example {
    public static void main(String[] args) throws Exception {
        PrivateKey merchantKey;
        X509Certificate platformCertificate;
        try (FileInputStream key = new FileInputStream("stubs/merchant-key.der");
             FileInputStream cert = new FileInputStream("stubs/platform-cert.der")) {
            merchantKey = CertUtils.loadRsaPrivateKey(key);
            platformCertificate = CertUtils.loadX509Certificate(cert);
        }

        // The merchant's endpoint for payment notices.
        HttpServer notices = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The notices server is bound to a free port when it is created, so its port is known here
        // although it starts only later.
        PlatformStub platform = new PlatformStub("merchant", "secret",
                "http://127.0.0.1:" + notices.getAddress().getPort() + "/notify");
        System.setProperty("umf.url", platform.getUrl());

        AccessToken token = UmfClient.getAccessToken(UmfProfile.ASIA_TEST, "merchant", "secret");
        System.out.println("token: " + token.getAccessToken());
        // The method reference hands the client the one token fetched above on every call.
        UmfClient client = new UmfClient(UmfProfile.ASIA_TEST, merchantKey, platformCertificate, token::getAccessToken);
        client.setVerifyResponseSign(true);

        // Runs on the notices server's thread while the stub waits inside execute for the answer,
        // which it records.
        notices.createContext("/notify", exchange -> {
            String sign = exchange.getRequestHeaders().getFirst("Signature");
            String data = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            PaymentCallbackRequest notice = client.resolveCallbackRequest(sign, data, PaymentCallbackRequest.class);
            System.out.println("notice: payment " + notice.getPayment().getId() + " " + notice.getPayment().getState());
            byte[] answer = client.generateCallbackResponseData(notice).getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        notices.start();

        try {
            PlaceOrderResponse qr = client.placeOrder(payment(PaymentMethod.WECHAT_SCAN, null));
            System.out.println("QR order " + qr.getPaymentId() + ": " + qr.getQrCodeUrl());

            // This one Payment object is placed, executed and then used for its id, which
            // placeOrder leaves on it.
            Payment card = payment(PaymentMethod.CREDIT_CARD, "6222020200112233445");
            System.out.println("card order: " + client.placeOrder(card).getState());
            // Executing makes the stub send the payment notice before it replies, so the notice
            // line prints first.
            PlaceOrderResponse executed = client.execute(card);
            System.out.println("executed: " + executed.getState() + " at " + executed.getExecuteSuccessTime());
            System.out.println("queried: " + client.queryOrder(card.getId()).getState());

            // The stub refunds only a payment in state SUCCESS, which the executed card payment
            // is.
            RefundResponse refund = client.refund(card.getId(), new Refund());
            System.out.println("refund " + refund.getRefundId() + ": " + refund.getState());
            System.out.println("queried refund: " + client.queryRefund(refund.getRefundId()).getState());

            for (Payment payment : client.queryTransaction(new Date()).getTransactions().getPayments()) {
                System.out.println("today: " + payment.getId() + " " + payment.getState());
            }
        } finally {
            platform.stop();
            notices.stop(0);
        }
    }

    /**
     * A payment with a null card number stays unencrypted; UmfClientTest builds its payments here
     * too.
     */
    static Payment payment(PaymentMethod method, String cardNumber) {
        PayerInfo payerInfo = new PayerInfo();
        payerInfo.setCardNumber(cardNumber);
        Payer payer = new Payer();
        payer.setPaymentMethod(method);
        payer.setPayerInfo(payerInfo);
        Payment payment = new Payment();
        payment.setPayer(payer);
        return payment;
    }
}
