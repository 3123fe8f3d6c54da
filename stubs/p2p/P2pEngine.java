/*
 * Stand-in for the P2P streaming engine that BaseApp.loadP2pSdk() loads (a native SDK this machine
 * lacks), written from the app's callers: it serves on a free loopback port and answers /control
 * requests. "verify" (MainActivity.requestSign) is answered 200 for a device id and a timestamp
 * within five minutes, 400 otherwise; the requests it got are kept in order.
 */
package p2p;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class P2pEngine {
    private static final long MAX_SKEW_MS = 5 * 60 * 1000L;
    /** The query parameters of each /control request, oldest first. */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private static int port;

    private P2pEngine() {
    }

    /** Starts the engine once and returns its port. */
    public static synchronized int start() {
        if (port == 0) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/control", P2pEngine::control);
                server.start();
                port = server.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return port;
    }

    private static void control(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        requests.add(q);
        int code;
        String message;
        if ("verify".equals(q.get("msg"))) {
            boolean fresh;
            try {
                fresh = Math.abs(System.currentTimeMillis() - Long.parseLong(q.get("ts"))) <= MAX_SKEW_MS;
            } catch (NumberFormatException e) {
                fresh = false;
            }
            boolean ok = fresh && q.get("device_id") != null && !q.get("device_id").isEmpty();
            code = ok ? 200 : 400;
            message = ok ? "verified" : "bad device_id or ts";
        } else {
            code = 400;
            message = "unknown msg " + q.get("msg");
        }
        byte[] body = ("{\"code\":" + code + ",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
