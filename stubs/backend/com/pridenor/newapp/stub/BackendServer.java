// Backend stand-in (test code, not the real fleet server): a small HTTP server on 127.0.0.1 that
// answers the API paths the app calls, with data loaded from stubs/backend/seed.json.
package com.pridenor.newapp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every answer is HTTP 200 with {"code": 200, "msg": "...", "data": ...} and the header x_jwt
 * (a fresh token after login, else the request's token or ""). A failed call has code != 200
 * and a Chinese msg. An unknown path is HTTP 404. Files are served at /files/&lt;key&gt;.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8585;
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";
    /** The live risk feed's WebSocket port (R.string.ws_url points here). */
    public static final int RISK_FEED_PORT = 8586;

    private final HttpServer server;
    private final ExecutorService executor;
    private final DataStore store;
    private final Router router = new Router();
    private RiskFeedServer riskFeed;
    private boolean logRequests;

    private BackendServer(int port, Path seedFile) throws IOException {
        store = new DataStore(seedFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());

        AccountRoutes.register(router, store);
        FleetRoutes.register(router, store);
        DriverRoutes.register(router, store);
        SafetyRoutes.register(router, store);
        NoticeRoutes.register(router, store);
        FileRoutes.register(router, store);

        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
    }

    /** Starts on the port (0 = any free port) with the seed at stubs/backend/seed.json. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    /** Starts on the port (0 = any free port) with the given seed file. */
    public static BackendServer start(int port, Path seedFile) throws IOException {
        BackendServer backend = new BackendServer(port, seedFile);
        backend.server.start();
        backend.riskFeed = RiskFeedServer.start(RISK_FEED_PORT, backend.store);
        return backend;
    }

    /** The bound port. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The rows the stand-in now holds in a table ("vehicles", "liveStreams", ...), live. */
    public List<JSONObject> table(String name) {
        synchronized (store) {
            return store.table(name);
        }
    }

    public void stop() {
        riskFeed.shutdown();
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs on its own: java ... BackendServer [port [seed.json]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        BackendServer backend = start(port, seed);
        backend.logRequests = true;
        System.out.println("Backend stand-in on " + backend.baseUrl() + " (seed " + seed + ")");
        System.out.println("Risk feed on ws://127.0.0.1:" + RISK_FEED_PORT + RiskFeedServer.PATH);
        for (String path : backend.router.paths()) {
            System.out.println("  " + path);
        }
    }

    // ------------------------------------------------------------------ request handling

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Request request = Request.parse(exchange);
            Router.Handler handler = router.find(request);
            if (handler == null) {
                log(request, 404);
                send(exchange, 404, envelope(404, "接口不存在: " + path, null), request.token);
                return;
            }
            int code = 200;
            String msg;
            Object data;
            synchronized (store) {
                try {
                    data = handler.handle(request);
                    msg = request.message != null ? request.message : "操作成功";
                } catch (Router.ApiException e) {
                    code = e.code;
                    msg = e.getMessage();
                    data = null;
                }
            }
            log(request, code);
            String token = request.responseToken != null ? request.responseToken : request.token;
            send(exchange, 200, envelope(code, msg, data), token);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, envelope(500, "服务器内部错误: " + e, null), "");
        } finally {
            exchange.close();
        }
    }

    private static String envelope(int code, String msg, Object data) {
        return Json.obj("code", code, "msg", msg, "data", data == null ? JSONObject.NULL : data).toString();
    }

    private static void send(HttpExchange exchange, int status, String json, String token) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.getResponseHeaders().set("x_jwt", token == null ? "" : token);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange, String key) throws IOException {
        byte[] bytes;
        synchronized (store) {
            bytes = store.fileBytes(key);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(key, bytes));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String key, byte[] bytes) {
        if (bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        }
        if (bytes.length > 8 && bytes[4] == 'f' && bytes[5] == 't' && bytes[6] == 'y' && bytes[7] == 'p') {
            return "video/mp4";
        }
        String lower = key.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    private void log(Request request, int code) {
        if (logRequests) {
            System.out.println(request.method + " " + request.path + " " + request.params.keySet() + " -> " + code);
        }
    }
}
