/*
 * Runs Google Play purchases through the static Pay entry points, with the billing client's next
 * purchase state set per test. It checks the PayCallBack results, the notices sent to the listener
 * registered in setUp, the orders kept by OrderDao, and what PayOrderBook recorded. Each purchase
 * starts from an order that PayOrderBook issues, and pay wraps that order's payParams in the
 * chargeInfo and extraInfo JSON that doPay parses. Work posted to the main looper runs only when
 * idle() drains it. await repeats that drain until a condition holds, because verification answers
 * arrive later. tearDown calls Pay.onDestroy after each test.
 */
package com.nd.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.nd.paysdk.googlepay.db.LocalOrder;
import com.nd.paysdk.googlepay.db.OrderDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PayOrderBook;
import standin.StandInServer;

/** Google Play payments through Pay, called as the overseas PayManager calls it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The Robolectric activity passed to every Pay call as the host.
     */
    private Activity activity;
    /** "state code" of each PayCallBack result, and the last message. */
    private final List<String> results = new ArrayList<>();
    private String lastMessage;
    /** The bundles that the setOnPayNotifyListener callback received. */
    private final List<Bundle> notices = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle listen = new Bundle();
        listen.putString("action", "setOnPayNotifyListener");
        // The notify listener is registered before initSdk, so a notice sent during init still
        // reaches the list.
        Pay.extraAction(activity, listen, notices::add);
        initSdk();
    }

    @After
    public void tearDown() {
        Pay.onDestroy();
    }

    private void initSdk() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDebug", false);
        // The init callback's success flag is ignored. Draining the looper afterwards lets init's
        // posted work run before the test goes on.
        Pay.closeReport();
        Pay.initSdk(activity, success -> { }, bundle);
        idle();
    }

    private void pay(JSONObject payParams) throws Exception {
        JSONObject chargeInfo = new JSONObject().put("channel", "google_play").put("payParams", payParams);
        // extraInfo is a JSON string nested inside the outer JSON, not an object. Its orderId is
        // "coo-" plus the order code, which the notice is later expected to echo.
        String extraInfo = new JSONObject().put("channel", "google_play").put("orderId", "coo-" + payParams.get("orderCode")).toString();
        Pay.doPay(activity, new JSONObject().put("chargeInfo", chargeInfo).put("extraInfo", extraInfo).toString(),
                (info, state, code, result) -> {
                    // Records each result as its state and code, for example "Cancel -2".
                    results.add(state + " " + code);
                    lastMessage = result;
                });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to ten seconds, draining the looper on every pass because notices are
        // delivered through it. The final assertTrue fails the test on a timeout.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Purchase> owned(String productType) {
        List<Purchase> owned = new ArrayList<>();
        // The list is returned without waiting, so this relies on the query's listener having run
        // within the call.
        BillingClient.newBuilder(null).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(), (result, purchases) -> owned.addAll(purchases));
        return owned;
    }

    @Test
    public void unpaidPurchaseReportsCancelAndLeavesNoOrder() throws Exception {
        // No purchase state is set here. The callback must report Cancel -2, and no local order
        // may remain.
        PayOrderBook.Order order = PayOrderBook.issue("gem_cancel", "inapp", "acc1");
        pay(order.payParams());
        assertEquals("[Cancel -2]", results.toString());
        assertTrue(OrderDao.getAllOrders().isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedThenConsumedOrAcknowledged() throws Exception {
        // Runs the same flow for a one-time product and a subscription. Results and notices are
        // cleared each round, so index 0 always belongs to the current round.
        for (String[] product : new String[][]{{"gem_60", "inapp"}, {"sub_month", "subs"}}) {
            PayOrderBook.Order order = PayOrderBook.issue(product[0], product[1], "acc1");
            BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
            results.clear();
            notices.clear();
            pay(order.payParams());
            assertEquals("[Success 0]", results.toString());
            // The notice only follows verification, so it is awaited rather than read right after
            // pay.
            await(() -> !notices.isEmpty());
            assertTrue(notices.get(0).getBoolean("success"));
            JSONObject data = new JSONObject(notices.get(0).getString("data"));
            assertNotNull(order.getGoogleOrderId());
            // The notice's gpOrderId must match what the order book recorded, and its orderId must
            // be the coo- value from extraInfo.
            assertEquals(order.getGoogleOrderId(), data.getString("gpOrderId"));
            assertEquals("coo-" + order.orderCode, data.getString("orderId"));
            assertTrue(OrderDao.getAllOrders().isEmpty());
            List<Purchase> owned = owned(product[1]);
            owned.removeIf(purchase -> !purchase.getProducts().contains(product[0]));
            // A consumed inapp product is no longer owned, while a subscription stays owned and is
            // acknowledged.
            if (product[1].equals("inapp")) {
                assertTrue(owned.isEmpty());
            } else {
                assertTrue(owned.get(0).isAcknowledged());
            }
        }
    }

    @Test
    public void pendingPurchaseReportsPaying() throws Exception {
        PayOrderBook.Order order = PayOrderBook.issue("gem_pending", "inapp", "acc1");
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        pay(order.payParams());
        // A pending purchase reports Paying with code 6310999 and the nd_pay_order_paying text,
        // and nothing is recorded in the order book.
        assertEquals("[Paying 6310999]", results.toString());
        assertEquals(activity.getString(com.co.conquerdomino.R.string.nd_pay_order_paying), lastMessage);
        assertNull(order.getGoogleOrderId());
    }

    @Test
    public void refusedVerificationReportsFailAndKeepsTheOrder() throws Exception {
        PayOrderBook.Order order = PayOrderBook.issue("gem_refused", "inapp", "acc1");
        // A purchase for an order the server never issued.
        String orderCode = order.orderCode + "-forged";
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        pay(order.payParams().put("orderCode", orderCode));
        await(() -> !notices.isEmpty());
        assertTrue(!notices.get(0).getBoolean("success"));
        // Failure shows in the success flag, while the data's code field is expected to be 0.
        assertEquals(0, new JSONObject(notices.get(0).getString("data")).getInt("code"));
        // The refused order stays in OrderDao with its posted field at 1.
        assertEquals(1, OrderDao.getOrder(orderCode).getPosted());
        assertNull(order.getGoogleOrderId());
    }

    @Test
    public void initPostsAStoredOrderAgain() throws Exception {
        PayOrderBook.Order order = PayOrderBook.issue("gem_restore", "inapp", "acc1");
        // What a purchase left stored when the app stopped before its verification answered.
        LocalOrder stored = new LocalOrder();
        stored.setOrderSerial(order.orderCode);
        stored.setCheckUrl(order.payParams().getString("checkUrl"));
        stored.setExtraInfo("{\"orderId\":\"coo-restore\"}");
        OrderDao.saveOrder(stored);
        String purchase = new JSONObject().put("orderId", "GPA.restore").put("productId", "gem_restore").put("purchaseToken", "token-restore")
                .put("obfuscatedAccountId", "acc1").put("obfuscatedProfileId", order.orderCode).toString();
        OrderDao.updateOrder("GPA.restore", order.orderCode, purchase, "", "token-restore", 1);

        // This second initSdk posts the stored order. Its verification must send a success notice,
        // record GPA.restore and delete the local order.
        initSdk();
        await(() -> !notices.isEmpty());
        assertTrue(notices.get(0).getBoolean("success"));
        assertEquals("GPA.restore", order.getGoogleOrderId());
        assertTrue(OrderDao.getAllOrders().isEmpty());
    }

    @Test
    public void querySkuDetailAnswersTheProductsAsked() throws Exception {
        List<Bundle> answers = new ArrayList<>();
        Bundle query = new Bundle();
        query.putString("action", "querySkuDetail");
        // Product ids are comma-separated with a space, and both must come back in the order they
        // were asked.
        query.putString("skus", "gem_60, sub_month");
        Pay.extraAction(activity, query, answers::add);
        idle();
        // The answer arrives through the extraAction callback as a JSON array string under the key
        // data.
        JSONArray data = new JSONArray(answers.get(0).getString("data"));
        assertEquals(2, data.length());
        assertEquals("gem_60 inapp US$0.99 USD", describe(data.getJSONObject(0)));
        assertEquals("sub_month subs US$0.99 USD", describe(data.getJSONObject(1)));
    }

    private static String describe(JSONObject sku) throws Exception {
        return sku.getString("sku") + " " + sku.getString("type") + " " + sku.getString("price") + " " + sku.getString("currencyCode");
    }

    @Test
    public void unusableOrderAnswersReportFail() throws Exception {
        // Text that is not JSON, and an order with an empty checkUrl, must each answer Fail
        // 6310999.
        Pay.doPay(activity, "not an order", (info, state, code, result) -> results.add(state + " " + code));
        idle();
        pay(PayOrderBook.issue("gem_no_check", "inapp", "acc1").payParams().put("checkUrl", ""));
        assertEquals("[Fail 6310999, Fail 6310999]", results.toString());
    }

    @Test
    public void storedOrderRoundTrip() {
        LocalOrder order = new LocalOrder();
        // The apostrophes in the serial and the extra info must survive the save and the read back
        // unchanged.
        order.setOrderSerial("PO'1");
        order.setCheckUrl("http://127.0.0.1/check");
        order.setExtraInfo("{\"a\":\"it's\"}");
        OrderDao.saveOrder(order);
        OrderDao.updateOrder("GPA.1", "PO'1", "{\"orderId\":\"GPA.1\"}", "sig", "tok", 1);
        // Updating an order code that was never saved adds nothing, so only one order is listed.
        OrderDao.updateOrder("GPA.2", "PO2", "{}", "sig", "tok", 1);

        List<LocalOrder> all = OrderDao.getAllOrders();
        assertEquals(1, all.size());
        LocalOrder read = all.get(0);
        // Joining every field lets one comparison check both the fields updateOrder filled and the
        // ones saveOrder kept.
        assertEquals("PO'1 GPA.1 {\"orderId\":\"GPA.1\"} sig tok http://127.0.0.1/check 1 {\"a\":\"it's\"}",
                String.join(" ", read.getOrderSerial(), read.getGpOrderId(), read.getOrderData(), read.getSignature(), read.getToken(),
                        read.getCheckUrl(), String.valueOf(read.getPosted()), read.getExtraInfo()));
        OrderDao.deleteOrder("PO'1");
        // After the delete, getOrder answers null for that serial.
        assertNull(OrderDao.getOrder("PO'1"));
        assertTrue(OrderDao.getAllOrders().isEmpty());
    }
}
