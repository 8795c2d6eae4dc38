package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * The pay check URL (/pay/check) that the Google Play handler posts a purchase to: form fields
 * googleOrderNo, signatureData (the purchase JSON), signature and token. A purchase whose data
 * names the token and Google order posted, and pays an order of PayOrderBook (its obfuscated
 * profile id is the order code, with the order's product and account), is answered code 1,
 * "Successfull" and the order code as orderId; anything else is refused with code 0. The stand-in
 * store signs nothing, so the signature is not checked.
 */
final class PayCheckHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = StandInServer.fields(exchange);
        JSONObject answer = new JSONObject();
        try {
            PayOrderBook.Order order = null;
            try {
                JSONObject purchase = new JSONObject(fields.getOrDefault("signatureData", ""));
                if (purchase.optString("purchaseToken").equals(fields.get("token"))
                        && purchase.optString("orderId").equals(fields.get("googleOrderNo"))) {
                    order = PayOrderBook.pay(purchase.optString("obfuscatedProfileId"), purchase.optString("productId"),
                            purchase.optString("obfuscatedAccountId"), purchase.optString("orderId"));
                }
            } catch (JSONException e) {
                // No purchase data: nothing to match.
            }
            if (order != null) {
                answer.put("code", 1).put("message", "Successfull").put("orderId", order.orderCode);
            } else {
                answer.put("code", 0).put("message", "No issued order matches this purchase");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }
}
