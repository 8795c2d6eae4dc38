package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's account server: the register page whose URL the engine gives with code
 * 9 (HANDLER_REGISTER_ACCOUNT), fetched by BaseCode.doRegisterAccount, which hands the body to the
 * engine (context "/register"). /register?account=<name> creates the account of that name and
 * answers {"code":1,"msg":"","data":{"account":<name>,"accountId":<n>}}. A name already taken or
 * missing is refused with {"code":0,"msg":<reason>}; every answer is HTTP 200, so the engine reads
 * the refusal as it reads the success.
 */
final class RegisterHandler implements HttpHandler {
    /** Account name to its id. */
    private final Map<String, Integer> accounts = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String name = StandInServer.fields(exchange).getOrDefault("account", "");
        String reason = name.isEmpty() ? "missing account" : accounts.containsKey(name) ? "account name taken" : null;
        if (reason != null) {
            StandInServer.reply(exchange, 200, StandInServer.answer(0, reason, null));
            return;
        }
        accounts.put(name, 200001 + accounts.size());
        StandInServer.reply(exchange, 200, StandInServer.answer(1, "", Map.of("account", name, "accountId", accounts.get(name))));
    }
}
