package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's log server that BaseCode.logToHttp posts to as a form
 * {log_api_host} with the field log (context "/log"): the engine's log lines (code 8,
 * HANDLER_SEND_LOG) and the app's own, such as the copy failure. Each line taken is kept in
 * LINES, in the order received, and the answer {"code":1,"msg":"","data":{"received":n}} counts
 * them. A post without a line is refused: HTTP 400, {"code":0,"msg":"missing log"}.
 */
public final class LogHandler implements HttpHandler {

    public static final List<String> LINES = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String line = StandInServer.fields(exchange).getOrDefault("log", "");
        if (line.isEmpty()) {
            StandInServer.reply(exchange, 400, StandInServer.answer(0, "missing log", null));
            return;
        }
        LINES.add(line);
        StandInServer.reply(exchange, 200, StandInServer.answer(1, "", Map.of("received", LINES.size())));
    }
}
