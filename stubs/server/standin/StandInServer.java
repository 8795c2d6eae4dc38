package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's sign-in, account and pay backend: one small HTTP server bound to
 * 127.0.0.1 on the port that the app's settings (assets/ChannelConfig.json) name. It serves only
 * the commands that the code sends, keeps its state in memory and computes every answer from the
 * request. Tests and the start run it in-process; it starts once per JVM.
 */
public final class StandInServer {

    public static final int PORT = 18090;

    private static StandInServer instance;

    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        // One context per area of the backend.
        http.createContext("/overseas", new OverseasHandler());
        http.createContext("/pay/check", new PayCheckHandler());
        http.createContext("/invite", new InviteHandler());
        http.createContext("/union", new UnionHandler());
        http.createContext("/deeplink", new DeepLinkHandler());
        http.createContext("/analytics", new AnalyticsHandler());
        http.createContext("/upload", new UploadHandler());
        http.createContext("/register", new RegisterHandler());
        http.createContext("/log", new LogHandler());
        http.start();
    }

    public static synchronized StandInServer ensureStarted() {
        if (instance == null) {
            try {
                instance = new StandInServer(PORT);
            } catch (IOException e) {
                throw new IllegalStateException("the stand-in server cannot bind 127.0.0.1:" + PORT, e);
            }
        }
        return instance;
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    /** The query string's and the body's fields; a JSON object body gives its top-level fields. */
    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        String body = body(exchange);
        if (body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, json.get(key).toString());
                }
            } catch (JSONException e) {
                fields.put("", body);
            }
        } else {
            parseForm(body, fields);
        }
        return fields;
    }

    /**
     * Each exchange's body, read once. Not kept as an exchange attribute: the JDK's server keeps
     * those in the context, shared by every exchange of it.
     */
    private static final Map<HttpExchange, String> bodies = Collections.synchronizedMap(new WeakHashMap<>());

    static String body(HttpExchange exchange) throws IOException {
        String cached = bodies.get(exchange);
        if (cached == null) {
            try (InputStream in = exchange.getRequestBody()) {
                cached = IOUtils.toString(in, StandardCharsets.UTF_8);
            }
            bodies.put(exchange, cached);
        }
        return cached;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * The first product's id in a product list ([{"ProductId":..,"Count":..},..]), or "" when it
     * names none.
     */
    static String firstProduct(String productList) {
        try {
            JSONArray list = new JSONArray(productList);
            return list.length() == 0 ? "" : list.getJSONObject(0).optString("ProductId");
        } catch (JSONException e) {
            return "";
        }
    }

    /** An answer of the component services: {"code":..,"msg":..} and the data, when given. */
    static String answer(int code, String msg, Map<String, ?> data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return new JSONObject(answer).toString();
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
