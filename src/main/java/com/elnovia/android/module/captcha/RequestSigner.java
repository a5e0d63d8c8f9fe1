/*
 * Merges captcha fields into a form and then appends an MD5 signature over the form's entries in
 * insertion order. Every public method here delegates to sign, so all of them behave the same.
 */
package com.elnovia.android.module.captcha;

import com.elnovia.android.common.utils.CommonUtils;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds a passed captcha (the callData of IMG_CHECK_SUCCESS, a JSON object) to a form and signs
 * the form as it stands: sign is the MD5 of its "key=value&..." text, so entries put afterwards are
 * not covered.
 */
public class RequestSigner {

    public static void sign(LinkedHashMap<String, String> params, String callData) {
        // Each key of a JSON callData becomes a form entry; text that is not JSON goes in whole
        // under captcha, and empty callData adds nothing.
        if (CommonUtils.isNotEmpty(callData)) {
            try {
                JSONObject json = new JSONObject(callData);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (Exception e) {
                params.put("captcha", callData);
            }
        }
        StringBuilder text = new StringBuilder();
        // LinkedHashMap keeps insertion order, so {a=1} plus callData {"ticket":"1234"} is signed
        // as a=1&ticket=1234; a re-put key keeps its first position, and an existing sign entry is
        // hashed too before being replaced.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        params.put("sign", md5(text.toString()));
    }

    public static void putCallData(LinkedHashMap<String, String> params, String callData) {
        sign(params, callData);
    }

    public static void putCaptcha(LinkedHashMap<String, String> params, String callData) {
        sign(params, callData);
    }

    public static void addCallData(LinkedHashMap<String, String> params, String callData) {
        sign(params, callData);
    }

    public static void addCaptchaParams(LinkedHashMap<String, String> params, String callData) {
        sign(params, callData);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads leading zeros
            // back to 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
