/*
 * Stand-in for the payment platform's REST API, for the tests and the example; not the platform.
 * It serves the paths that UmfClient calls on a loopback port, keeps payments and refunds in
 * memory, checks tokens and request signs, decrypts card numbers with the platform key, signs its
 * successful replies and sends a signed notice of each completed payment to a callback address.
 */
package cn.briratra.umf.stub;

import cn.briratra.umf.UmfException;
import cn.briratra.umf.util.CertUtils;
import cn.briratra.umf.util.HttpUtils;
import cn.briratra.umf.util.JsonUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public class PlatformStub {
    private static final String OK = "0000";

    private final HttpServer server;
    private final String clientId;
    private final String clientSecret;
    private final String callbackUrl;
    private final PrivateKey platformKey;
    private final X509Certificate merchantCertificate;

    // One dispatcher thread serves every call, so plain collections do.
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    private final Map<String, String> merDates = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> refunds = new LinkedHashMap<>();
    private volatile String callbackReply;

    /**
     * Starts on a free loopback port with the platform key and merchant certificate in stubs/;
     * callbackUrl may be null, and then no notice is sent.
     */
    public PlatformStub(String clientId, String clientSecret, String callbackUrl) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.callbackUrl = callbackUrl;
        platformKey = CertUtils.loadRsaPrivateKey(Files.readAllBytes(Path.of("stubs/platform-key.der")));
        merchantCertificate = CertUtils.loadX509Certificate(Files.readAllBytes(Path.of("stubs/merchant-cert.der")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /**
     * The merchant's answer to the latest notice, null where none came.
     */
    public String getCallbackReply() {
        return callbackReply;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        int status = 200;
        try {
            reply = route(exchange, body);
        } catch (RuntimeException | GeneralSecurityException e) {
            status = 400;
            reply = JsonUtils.toJson(Map.of("meta", Map.of("ret_code", "9999", "ret_msg", String.valueOf(e.getMessage()))));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String route(HttpExchange exchange, String body) throws GeneralSecurityException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String id = parts.length > 3 ? parts[3] : null;
        String route = exchange.getRequestMethod() + " " + (id == null ? path : path.replace("/" + id, "/{id}"));
        if (route.equals("POST /oauth/authorize")) {
            return authorize(JsonUtils.fromJson(body, Map.class));
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            throw new IllegalStateException("invalid token");
        }
        if (route.startsWith("POST ") && !verify(exchange.getRequestHeaders().getFirst("Signature"), body)) {
            throw new IllegalStateException("sign verification failed");
        }
        return switch (route) {
            case "POST /payments/payment" -> place(JsonUtils.fromJson(body, Map.class));
            case "POST /payments/payment/{id}/verify" -> verifyCard(find(payments, id));
            case "POST /payments/payment/{id}/execute" -> execute(find(payments, id));
            case "POST /payments/payment/{id}/refund" -> refund(find(payments, id));
            case "GET /payments/payment/{id}" -> reply("payment", find(payments, id));
            case "GET /payments/refund/{id}" -> reply("refund", find(refunds, id));
            case "GET /payments/" -> transactions(exchange.getRequestURI().getQuery().replaceFirst("^mer_date=", ""));
            default -> throw new IllegalArgumentException("no such path: " + route);
        };
    }

    private String authorize(Map<String, Object> params) throws GeneralSecurityException {
        if (!clientId.equals(params.get("client_id")) || !clientSecret.equals(params.get("client_secret"))
                || !"client_credentials".equals(params.get("grant_type"))) {
            throw new IllegalArgumentException("invalid client");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return reply("access_token", token);
    }

    @SuppressWarnings("unchecked")
    private String place(Map<String, Object> payment) throws GeneralSecurityException {
        Map<String, Object> payer = (Map<String, Object>) payment.get("payer");
        String method = String.valueOf(payer.get("payment_method"));
        Map<String, Object> payerInfo = (Map<String, Object>) payer.computeIfAbsent("payer_info", k -> new LinkedHashMap<>());
        String id = UUID.randomUUID().toString().replace("-", "");
        if (isCard(payment)) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, platformKey);
            String cardNumber = new String(cipher.doFinal(Base64.getDecoder().decode((String) payerInfo.get("card_number"))),
                    StandardCharsets.UTF_8);
            if (!cardNumber.matches("\\d{12,19}")) {
                throw new IllegalArgumentException("invalid card number");
            }
        } else if (method.endsWith("_SCAN")) {
            payerInfo.put("qr_code_scan", Map.of("qr_code_url", getUrl() + "/qr/" + id));
        }
        payment.put("id", id);
        payment.put("state", "CREATED");
        payments.put(id, payment);
        merDates.put(id, LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd")));
        return reply("payment", payment);
    }

    private String verifyCard(Map<String, Object> payment) throws GeneralSecurityException {
        moveState(payment, isCard(payment) ? "CREATED" : "", "VERIFIED");
        return reply("payment", payment);
    }

    private String execute(Map<String, Object> payment) throws GeneralSecurityException {
        moveState(payment, isCard(payment) ? "VERIFIED" : "CREATED", "SUCCESS");
        payment.put("execute_success_time", LocalDateTime.now().withNano(0).toString());
        if (callbackUrl != null) {
            String notice = JsonUtils.toJson(Map.of("meta", Map.of("ret_code", OK), "payment", payment));
            try {
                callbackReply = HttpUtils.doPost(callbackUrl, notice, null, sign(notice));
            } catch (UmfException e) {
                callbackReply = null;
            }
        }
        return reply("payment", payment);
    }

    private String refund(Map<String, Object> payment) throws GeneralSecurityException {
        boolean refundable = "SUCCESS".equals(payment.get("state"));
        if (refundable) {
            payment.put("state", "REFUNDED");
        }
        Map<String, Object> refund = new LinkedHashMap<>();
        refund.put("id", UUID.randomUUID().toString().replace("-", ""));
        refund.put("state", refundable ? "REFUND_SUCCESS" : "REFUND_FAIL");
        refunds.put((String) refund.get("id"), refund);
        return reply("refund", refund);
    }

    private String transactions(String merDate) throws GeneralSecurityException {
        List<Map<String, Object>> placed = payments.values().stream()
                .filter(payment -> merDate.equals(merDates.get(payment.get("id"))))
                .toList();
        return reply("transactions", Map.of("payments", placed));
    }

    @SuppressWarnings("unchecked")
    private static boolean isCard(Map<String, Object> payment) {
        String method = String.valueOf(((Map<String, Object>) payment.get("payer")).get("payment_method"));
        return method.equals("CREDIT_CARD") || method.equals("DEBIT_CARD");
    }

    private static void moveState(Map<String, Object> payment, String from, String to) {
        if (!from.equals(payment.get("state"))) {
            throw new IllegalStateException("payment is " + payment.get("state"));
        }
        payment.put("state", to);
    }

    private static Map<String, Object> find(Map<String, Map<String, Object>> store, String id) {
        Map<String, Object> found = store.get(id);
        if (found == null) {
            throw new IllegalArgumentException("not found: " + id);
        }
        return found;
    }

    /**
     * A successful reply, signed as its text reads with an empty sign; the sign then fills it.
     */
    private String reply(String key, Object value) throws GeneralSecurityException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("meta", Map.of("ret_code", OK, "sign", ""));
        reply.put(key, value);
        String json = JsonUtils.toJson(reply);
        return json.replace("\"sign\":\"\"", "\"sign\":\"" + sign(json) + "\"");
    }

    private String sign(String data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(platformKey);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private boolean verify(String sign, String data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(merchantCertificate);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return sign != null && signature.verify(Base64.getDecoder().decode(sign));
    }
}
