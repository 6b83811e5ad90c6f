/*
 * Converts objects to and from JSON through one shared ObjectMapper, which is safe to share across
 * threads once configured; Jackson's failures come back as UmfException.
 */
package cn.briratra.umf.util;

import cn.briratra.umf.UmfException;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

/**
 * Field names are snake_case on the wire; unknown fields are ignored and null fields left out.
 */
public class JsonUtils {
    /**
     * Under SNAKE_CASE, qrCodeUrl is written and read as qr_code_url and executeSuccessTime as
     * execute_success_time; NON_NULL drops unset fields, so a payment with a null cardNumber
     * carries no card_number key at all.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
            .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtils() {
    }

    public static String toJson(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new UmfException("Failed to write JSON", e);
        }
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        try {
            return MAPPER.readValue(json, tClass);
        } catch (JsonProcessingException e) {
            throw new UmfException("Failed to read JSON", e);
        }
    }
}
