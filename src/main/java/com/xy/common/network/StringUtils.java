/*
 * Builds request URLs in one of two ways: URL-encoded key/value pairs appended to a base address,
 * or a whole parameter string AES-encrypted into a single p parameter.
 */
package com.xy.common.network;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description : 请求地址的拼装与加密
 */
public class StringUtils {

    /**
     * 把参数串用 AES 加密后拼到地址上：url?p=base64url(AES(params))，AES 密钥为 key 的 MD5。
     */
    public static String AESencryption(Context context, StringBuilder params, String url, String key) {
        try {
            // MD5 always yields 16 bytes, so the AES key is 128-bit whatever the length of key.
            // Any failure in this block, a null key included, is rethrown as
            // IllegalStateException.
            byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"));
            byte[] data = cipher.doFinal(params.toString().getBytes(StandardCharsets.UTF_8));
            // URL-safe Base64 without padding keeps +, / and = out of the value, so it needs no
            // further encoding in the query.
            return url + "?p=" + Base64.getUrlEncoder().withoutPadding().encodeToString(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把成对的参数名和值编码后拼到地址上：url?k1=v1&k2=v2，地址已有参数时接在其后
     */
    public static String appendParams(String url, String... keyValues) {
        StringBuilder sbr = new StringBuilder(url);
        // keyValues is read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
        // last key. The "?" check runs on every pass, so only the first pair gets "?" and only
        // when the URL had none. Keys are appended as given, while values are encoded and a null
        // value becomes "null". Example: ("a?x=1", "k", "v w") gives a?x=1&k=v+w.
        for (int i = 0; i < keyValues.length; i += 2) {
            sbr.append(sbr.indexOf("?") < 0 ? "?" : "&").append(keyValues[i]).append("=")
                    .append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), StandardCharsets.UTF_8));
        }
        return sbr.toString();
    }
}
