package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in backend's Google Play orders, in memory: the order command issues them, and the pay
 * check (PayCheckHandler) matches each purchase to the order it pays.
 */
public final class PayOrderBook {

    /** One issued order; a Google order id is set once a purchase has paid it. */
    public static final class Order {
        public final String orderCode;
        public final String productId;
        public final String productType;
        public final String accountId;
        private String googleOrderId;

        private Order(String orderCode, String productId, String productType, String accountId) {
            this.orderCode = orderCode;
            this.productId = productId;
            this.productType = productType;
            this.accountId = accountId;
        }

        /** The Google order id of the purchase that paid this order, or null while unpaid. */
        public String getGoogleOrderId() {
            synchronized (PayOrderBook.class) {
                return googleOrderId;
            }
        }

        /** What the order answer's chargeInfo.payParams carries for Google Play. */
        public JSONObject payParams() {
            try {
                return new JSONObject()
                        .put("productId", productId)
                        .put("orderCode", orderCode)
                        .put("productType", productType)
                        .put("checkUrl", StandInServer.url("/pay/check"))
                        .put("accountId", accountId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Map<String, Order> orders = new HashMap<>();

    private PayOrderBook() {
    }

    /** Issues a new order for the account to buy the product ("inapp" or "subs"). */
    public static synchronized Order issue(String productId, String productType, String accountId) {
        Order order = new Order("PO" + (100001 + orders.size()), productId, productType, accountId);
        orders.put(order.orderCode, order);
        return order;
    }

    /** The order of that code, or null when none was issued. */
    public static synchronized Order find(String orderCode) {
        return orders.get(orderCode);
    }

    /**
     * Marks the order paid by the Google order and returns it, when the order exists, is for that
     * product and account, and is unpaid or paid by that same Google order; otherwise null.
     */
    static synchronized Order pay(String orderCode, String productId, String accountId, String googleOrderId) {
        Order order = orders.get(orderCode);
        if (order == null || !order.productId.equals(productId) || !order.accountId.equals(accountId)
                || (order.googleOrderId != null && !order.googleOrderId.equals(googleOrderId))) {
            return null;
        }
        order.googleOrderId = googleOrderId;
        return order;
    }
}
