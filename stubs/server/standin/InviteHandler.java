package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The invite-code service that ChannelAdapter.postHttpRequest posts to. A post without
 * invite_code asks for the account's own code (one per account and game, derived from both); a
 * post with one binds the account to that code's owner, once per game and never to itself.
 * account_id, game_id, token and sign are required. Success is HTTP 200 with code 1; a refusal
 * is HTTP 400 with code 0 and the reason.
 */
final class InviteHandler implements HttpHandler {
    /** Issued code to the account (game:account) that owns it. */
    private final Map<String, String> owners = new HashMap<>();
    /** Account (game:account) to the code it was bound with. */
    private final Map<String, String> bindings = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 405, refusal("POST only"));
            return;
        }
        Map<String, String> fields = StandInServer.fields(exchange);
        for (String name : new String[] {"account_id", "game_id", "token", "sign"}) {
            if (fields.getOrDefault(name, "").isEmpty()) {
                StandInServer.reply(exchange, 400, refusal("missing " + name));
                return;
            }
        }
        String game = fields.get("game_id");
        String account = game + ":" + fields.get("account_id");
        String code = fields.getOrDefault("invite_code", "");
        synchronized (this) {
            if (code.isEmpty()) {
                String own = "G" + game + "A" + fields.get("account_id");
                owners.put(own, account);
                StandInServer.reply(exchange, 200, answer(1, "invite_code", own));
                return;
            }
            String owner = owners.get(code);
            String reason = owner == null ? "unknown invite code"
                    : owner.equals(account) ? "own invite code"
                    : !owner.startsWith(game + ":") ? "invite code of another game"
                    : bindings.containsKey(account) ? "already invited" : null;
            if (reason != null) {
                StandInServer.reply(exchange, 400, refusal(reason));
                return;
            }
            bindings.put(account, code);
            StandInServer.reply(exchange, 200, answer(1, "inviter", owner));
        }
    }

    private static String refusal(String reason) {
        return answer(0, "msg", reason);
    }

    private static String answer(int code, String key, String value) {
        return "{\"code\":" + code + ",\"" + key + "\":" + JSONObject.quote(value) + "}";
    }
}
