package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics service that NdAnalyticsComponent posts to as a form
 * {nd_ana_api_host}/?Act=init, event, log or exception (context "/analytics"): the app's start or
 * an event's fields, with the analytics app's settings. Each report taken is kept in EVENTS (its
 * fields, Act included) for tests to read, and the answer {"code":1,"msg":"","data":{"received":n}}
 * counts the reports of its app (ndAnaAppId). A start without ndAnaAppId, an event without
 * eventCode (event, log) or error (exception), or another command, is refused: HTTP 400,
 * {"code":0,"msg":<reason>}.
 */
public final class AnalyticsHandler implements HttpHandler {

    public static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StandInServer.fields(exchange);
        String act = fields.getOrDefault("Act", "");
        String required = "init".equals(act) ? "ndAnaAppId" : "exception".equals(act) ? "error"
                : "event".equals(act) || "log".equals(act) ? "eventCode" : null;
        if (required == null || fields.getOrDefault(required, "").isEmpty()) {
            String reason = required == null ? "unknown command " + act : "missing " + required;
            StandInServer.reply(exchange, 400, StandInServer.answer(0, reason, null));
            return;
        }
        EVENTS.add(fields);
        String app = fields.getOrDefault("ndAnaAppId", "");
        long received = EVENTS.stream().filter(e -> app.equals(e.getOrDefault("ndAnaAppId", ""))).count();
        StandInServer.reply(exchange, 200, StandInServer.answer(1, "", Map.of("received", received)));
    }
}
