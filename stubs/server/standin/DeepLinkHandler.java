package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the deep link service that DeepLinkComponent calls as a form POST
 * {deep_link_api_host}/?Act=<command> (context "/deeplink"). build makes a short link
 * {host}/deeplink/<code> for the game's link (option SHORT: a 4-character code, else 17
 * unguessable ones); resolve gives back a short link's game link and code. Links live in memory.
 * Success is {"code":1,"msg":"","data":{...}}; a refusal is HTTP 400 (no link or app, unknown
 * command) or 404 (not a link it made) with {"code":0,"msg":<reason>}.
 */
final class DeepLinkHandler implements HttpHandler {
    private static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

    private final SecureRandom random = new SecureRandom();
    /** Code of each short link to the game's link. */
    private final Map<String, String> links = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StandInServer.fields(exchange);
        String act = fields.getOrDefault("Act", "");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/deeplink/";
        if ("build".equals(act)) {
            String link = fields.getOrDefault("link", "");
            if (link.isEmpty() || fields.getOrDefault("appId", "").isEmpty()) {
                StandInServer.reply(exchange, 400, StandInServer.answer(0, "link and appId are required", null));
                return;
            }
            String code;
            do {
                code = newCode("SHORT".equals(fields.get("option")) ? 4 : 17);
            } while (links.containsKey(code));
            links.put(code, link);
            StandInServer.reply(exchange, 200, StandInServer.answer(1, "", Map.of("shortLink", base + code)));
        } else if ("resolve".equals(act)) {
            String shortLink = fields.getOrDefault("shortLink", "");
            String code = shortLink.startsWith(base) ? shortLink.substring(base.length()) : "";
            if (!links.containsKey(code)) {
                StandInServer.reply(exchange, 404, StandInServer.answer(0, "not a link of this service: " + shortLink, null));
                return;
            }
            StandInServer.reply(exchange, 200, StandInServer.answer(1, "", Map.of("link", links.get(code), "code", code)));
        } else {
            StandInServer.reply(exchange, 400, StandInServer.answer(0, "unknown command " + act, null));
        }
    }

    private String newCode(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return code.toString();
    }
}
