package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the object storage that OssUploadComponent puts the game's log into (context
 * "/upload"): PUT /upload/<name> keeps the body in memory under that path and answers its URL,
 * {"code":1,"msg":"","data":{"url":...}}; a GET of that URL gives the stored bytes back. An empty
 * body is refused (HTTP 400, {"code":0,"msg":<reason>}), a path never stored is 404.
 */
final class UploadHandler implements HttpHandler {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] content;
            try (InputStream in = exchange.getRequestBody()) {
                content = in.readAllBytes();
            }
            if (content.length == 0) {
                StandInServer.reply(exchange, 400, StandInServer.answer(0, "empty object", null));
                return;
            }
            objects.put(path, content);
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
            StandInServer.reply(exchange, 200, StandInServer.answer(1, "", Map.of("url", url)));
            return;
        }
        byte[] content = objects.get(path);
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
