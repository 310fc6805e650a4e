// Stand-in for the SDK's backend servers (API endpoints and file downloads), for tests and the example run.
package com.torsato.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    private static final Set<String> API_PATHS = new HashSet<String>(Arrays.asList(
            "/web/config", "/role/report", "/device/report", "/rtt/status", "/data"));
    private static final String FILES_PREFIX = "/files/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, String> pages = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Set<String> expiredTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final AtomicInteger rangeRequests = new AtomicInteger();

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        StubServer stub = new StubServer(http, pool);
        http.createContext("/", stub::handle);
        http.setExecutor(pool);
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound (useful when started with port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    public void putPage(String webId, JSONObject config) {
        // Stored as text so later changes by the caller do not leak in.
        pages.put(webId, config.toString());
    }

    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes.clone());
    }

    public void expireToken(String token) {
        expiredTokens.add(token);
    }

    public List<JSONObject> received() {
        synchronized (received) {
            return new ArrayList<JSONObject>(received);
        }
    }

    public List<JSONObject> received(String path) {
        List<JSONObject> bodies = new ArrayList<JSONObject>();
        for (JSONObject entry : received()) {
            if (path.equals(entry.optString("path"))) {
                bodies.add(entry.optJSONObject("body"));
            }
        }
        return bodies;
    }

    public int rangeRequests() {
        return rangeRequests.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith(FILES_PREFIX)) {
                if ("GET".equals(method)) {
                    handleFile(ex, path.substring(FILES_PREFIX.length()));
                } else {
                    sendEmpty(ex, 405);
                }
            } else if (API_PATHS.contains(path)) {
                if ("POST".equals(method)) {
                    handleApi(ex, path);
                } else {
                    sendEmpty(ex, 405);
                }
            } else {
                sendEmpty(ex, 404);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendEmpty(ex, 500);
            } catch (Exception ignored) {
                // headers may already be sent
            }
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String path) throws IOException, JSONException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject body;
        try {
            body = new JSONObject(text);
        } catch (JSONException e) {
            sendEmpty(ex, 400);
            return;
        }

        JSONObject entry = new JSONObject();
        entry.put("path", path);
        entry.put("body", body);
        received.add(entry);

        String token = body.optString("token", null);
        if (token != null && expiredTokens.contains(token)) {
            sendJson(ex, 401, "login expired", new JSONObject());
            return;
        }

        if ("/web/config".equals(path)) {
            String webId = body.optString("webId", null);
            String config = webId == null ? null : pages.get(webId);
            if (config == null) {
                sendJson(ex, 404, "unknown web id: " + webId, new JSONObject());
            } else {
                sendJson(ex, 0, "ok", new JSONObject(config));
            }
        } else {
            // /role/report, /device/report, /rtt/status, /data
            sendJson(ex, 0, "ok", new JSONObject());
        }
    }

    private void handleFile(HttpExchange ex, String name) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            rangeRequests.incrementAndGet();
        }
        byte[] bytes = files.get(name);
        if (bytes == null) {
            sendEmpty(ex, 404);
            return;
        }
        int total = bytes.length;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");

        long[] span = range == null ? null : parseRange(range, total);
        if (span == null) {
            // No Range header, or one we do not understand: the whole file.
            sendBytes(ex, 200, bytes, 0, total);
            return;
        }
        long start = span[0];
        long end = span[1];
        if (start >= total || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
            sendEmpty(ex, 416);
            return;
        }
        end = Math.min(end, total - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        sendBytes(ex, 206, bytes, (int) start, (int) (end - start + 1));
    }

    /** Returns {start, end} (end inclusive, may exceed the file), or null if not a single byte range. */
    private static long[] parseRange(String header, int total) {
        String h = header.trim();
        if (!h.startsWith("bytes=") || h.indexOf(',') >= 0) {
            return null;
        }
        String spec = h.substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        if (dash < 0) {
            return null;
        }
        String first = spec.substring(0, dash).trim();
        String last = spec.substring(dash + 1).trim();
        try {
            if (first.isEmpty()) {
                // bytes=-N : the last N bytes
                long n = Long.parseLong(last);
                if (n <= 0) {
                    return new long[]{total, total};
                }
                return new long[]{Math.max(0, total - n), total - 1};
            }
            long start = Long.parseLong(first);
            long end = last.isEmpty() ? Long.MAX_VALUE : Long.parseLong(last);
            if (start < 0) {
                return null;
            }
            return new long[]{start, end};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void sendJson(HttpExchange ex, int code, String msg, JSONObject data)
            throws IOException {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("msg", msg);
            answer.put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, 200, out, 0, out.length);
    }

    private static void sendBytes(HttpExchange ex, int status, byte[] bytes, int off, int len)
            throws IOException {
        if (len == 0) {
            // A length of 0 would mean "chunked" to HttpServer; -1 means no body.
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, len);
        OutputStream os = ex.getResponseBody();
        os.write(bytes, off, len);
        os.flush();
    }

    private static void sendEmpty(HttpExchange ex, int status) throws IOException {
        ex.sendResponseHeaders(status, -1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
        StubServer stub = start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + stub.port());
        // The HttpServer's own threads keep the JVM running until it is killed.
    }
}
