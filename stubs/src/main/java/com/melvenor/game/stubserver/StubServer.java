// Stand-in server (not the real ones): answers, on 127.0.0.1:18086, for the publisher's login and pay server
// and for the NorriRia channel's role API. Its answers are computed from the form that it receives; it prints
// each request and keeps it for lastReceived. The example and the tests start it in-process.
package com.melvenor.game.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static final int PORT = 18086;
    private static final String[] SIGNED_FIELDS = {"amount", "app_id", "cporder", "timestamp", "uid"}; // key order
    private static final List<String> receivedPaths = new ArrayList<>();
    private static final List<Map<String, String>> receivedForms = new ArrayList<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = answer(path, form);
            synchronized (StubServer.class) {
                receivedPaths.add(path);
                receivedForms.add(form);
            }
            System.out.println("stub server received " + exchange.getRequestMethod() + " " + path + " " + form + " -> " + answer);
            byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The form of the newest request whose path starts with pathPrefix, or null when none came. */
    public static synchronized Map<String, String> lastReceived(String pathPrefix) {
        for (int i = receivedPaths.size() - 1; i >= 0; i--) {
            if (receivedPaths.get(i).startsWith(pathPrefix)) return receivedForms.get(i);
        }
        return null;
    }

    static String answer(String path, Map<String, String> form) {
        if (path.startsWith("/paysdk/sdklogin/leyou/")) {
            return code(given(form, "uid"));
        } else if (path.startsWith("/paysdk/sdklogin/shule/")) {
            return code(given(form, "uid", "token"));
        } else if (path.startsWith("/paysdk/check/leyou/")) {
            if (!given(form, SIGNED_FIELDS)) return "{\"code\":0,\"msg\":\"missing order fields\"}";
            return "{\"code\":1,\"data\":{\"sign\":\"" + sign(form) + "\"}}";
        } else if (path.equals("/role/upload")) {
            return code(true);
        }
        return null;
    }

    /** MD5 of the signed fields as key=value pairs in key order, joined by "&". */
    public static String sign(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (String field : SIGNED_FIELDS) {
            text.append(text.length() > 0 ? "&" : "").append(field).append('=').append(form.get(field));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String code(boolean ok) {
        return ok ? "{\"code\":1}" : "{\"code\":0,\"msg\":\"missing login fields\"}";
    }

    private static boolean given(Map<String, String> form, String... names) {
        for (String name : names) {
            String value = form.get(name);
            if (value == null || value.isEmpty()) return false;
        }
        return true;
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
