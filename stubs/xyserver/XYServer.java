/*
 * Replacement for the XY servers, which cannot be reached here (a JDK HttpServer on this machine;
 * point Soul at it with the system property soul.host). It serves the three things the SDK asks:
 * - /api/publishsdk/user/...: the login check. It decrypts the query that StringUtils.AESencryption
 *   made with the game's key, asks the Mi stand-in whether the session belongs to the uid, and
 *   answers a user (an xyuid kept per Mi uid, a fresh token, an overtime) or a refusal.
 * - /api/publishsdk/order/create: a new order id for a known xyuid and a positive amount, or a refusal.
 * - /api/publishsdk/report/ACTION: records each report with its parameters.
 */
package xyserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class XYServer {
    private static final String LOGIN = "/api/publishsdk/user/";
    private static final String ORDER = "/api/publishsdk/order/create";
    private static final String REPORT = "/api/publishsdk/report/";
    private final String key;
    private final Map<String, String> xyUids = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public XYServer(String key) {
        this.key = key;
    }

    /** Starts on the given port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports received so far, each with its "action". */
    public List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        Map<String, Object> reply;
        if (path.startsWith(LOGIN)) {
            reply = login(params.get("p"));
        } else if (path.equals(ORDER)) {
            reply = order(params);
        } else if (path.startsWith(REPORT)) {
            params.put("action", path.substring(REPORT.length()));
            reports.add(params);
            reply = answer(0, "ok", null);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> login(String encrypted) {
        Map<String, String> params;
        try {
            params = parse(decrypt(encrypted));
        } catch (Exception e) {
            return answer(1, "参数解密失败", null);
        }
        String uid = params.get("uid");
        if (uid == null || uid.isEmpty() || !MiCommplatform.checkSession(uid, params.get("session"))) {
            return answer(2, "会话无效", null);
        }
        Map<String, String> user = new HashMap<>();
        user.put("xyuid", xyUids.computeIfAbsent(uid, u -> "xy" + (10000 + sequence.incrementAndGet())));
        user.put("token", UUID.randomUUID().toString());
        user.put("overtime", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        return answer(0, "ok", user);
    }

    private Map<String, Object> order(Map<String, String> params) {
        if (!xyUids.containsValue(String.valueOf(params.get("uid")))) {
            return answer(3, "用户未登录", null);
        }
        double amount;
        try {
            amount = Double.parseDouble(params.get("amount"));
        } catch (NumberFormatException | NullPointerException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return answer(4, "金额无效", null);
        }
        return answer(0, "ok", "XY" + params.get("game_id") + "-" + sequence.incrementAndGet());
    }

    private String decrypt(String encrypted) throws Exception {
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
        return new String(cipher.doFinal(Base64.getUrlDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static Map<String, Object> answer(int code, String msg, Object result) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("result", result);
        return reply;
    }
}
