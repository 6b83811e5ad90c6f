package cn.briratra.umf.util;

import cn.briratra.umf.UmfException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * JSON over HttpURLConnection. The reply body is returned on an error status too, so that a
 * refused call reads as not successful; only an I/O failure throws.
 */
public class HttpUtils {
    private HttpUtils() {
    }

    public static String doPost(String url, String json) {
        return send("POST", url, json, null, null);
    }

    public static String doGet(String url, String token) {
        return send("GET", url, null, token, null);
    }

    /**
     * The token goes in a Bearer Authorization header, the sign in the Signature header.
     */
    public static String doPost(String url, String json, String token, String sign) {
        return send("POST", url, json, token, sign);
    }

    private static String send(String method, String url, String json, String token, String sign) {
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (sign != null) {
                connection.setRequestProperty("Signature", sign);
            }
            if (json != null) {
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            boolean ok = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
            try (InputStream is = ok ? connection.getInputStream() : connection.getErrorStream()) {
                return new String(StreamUtils.copyToByteArray(is), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UmfException(method + " " + url + " failed", e);
        }
    }
}
