/*
 * Drives purchases through SdkManager.pay after a guest login, waits for the cashier dialog, taps
 * its views and reads the single result the pay callback records. Each pay call adds one "state
 * code channel" string to results and keeps the message in lastMessage. result() turns the main
 * looper until that entry arrives and then requires exactly one. The settings object from startSdk
 * chooses the cashier: classic radio buttons, the new list that pays on tap, or a themed list with
 * a confirm button. PayOrderBook is then asked for the order under the serial the SDK set on
 * NdPayInfo.
 */
package com.nd.overseas.internal;

import static com.nd.overseas.SdkTestSupport.context;
import static com.nd.overseas.SdkTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.nd.overseas.SdkTestSupport;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.util.LanguageUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PayOrderBook;
import standin.StandInServer;

/**
 * Purchases as the union layer makes them (NdOverseasSdk.pay forwards to SdkManager.pay), against
 * the stand-in server and the Play billing stand-in, with the cashiers driven through their views.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private final SdkManager sdk = SdkManager.getInstance();
    /** "state code channel" of each PayCallBack result. */
    private final List<String> results = new ArrayList<String>();
    /**
     * Message passed to the latest pay callback, compared with localized result strings.
     */
    private String lastMessage;
    /**
     * Settings returned by startSdk; changing them before pay selects the cashier kind and theme.
     */
    private NdAppInfo settings;
    private Activity activity;

    /**
     * Each test starts the SDK, logs in as a guest, turns on the channel display and builds a
     * fully set-up Activity to host the cashier dialogs.
     */
    @Before
    public void start() {
        settings = SdkTestSupport.startSdk();
        SdkTestSupport.loginAsGuest();
        settings.setShowPaymentChannel(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Appends System.nanoTime() to the product id so each call, even with the same argument, names
     * a different product, while the coo serial stays readable as "coo-" plus the argument, which
     * the notify test looks for. The callback concatenates state, code and the channel of
     * chargeInfo; a null chargeInfo prints as "null", so a cancelled card order reads "Cancel -2
     * adyen_web".
     */
    private NdPayInfo pay(String productId) {
        NdPayInfo info = new NdPayInfo();
        info.setProductId(productId + System.nanoTime());
        info.setProductName("60 gems");
        info.setCurrency("USD");
        info.setProductPrice(99);
        info.setProductCount(1);
        info.setCooOrderSerial("coo-" + productId);
        sdk.pay(activity, info, (chargeInfo, state, code, message) -> {
            results.add(state + " " + code + " " + (chargeInfo == null ? null : chargeInfo.getChannel()));
            lastMessage = message;
        });
        return info;
    }

    /** Idles the main looper, its clock running, until the payment has ended. */
    private String result() {
        // Gives up after ten seconds of wall time. Each round moves the looper clock 500 ms so
        // delayed posts can run, then sleeps 10 ms so work on other threads can post back.
        long deadline = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep();
        }
        // Exactly one entry: a payment that reported twice, or not at all before the deadline,
        // fails here.
        assertEquals(1, results.size());
        return results.get(0);
    }

    /**
     * A short real pause between looper rounds; an interrupt is rethrown unchecked so the test
     * fails rather than going on.
     */
    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cashier once the channel list has come. */
    private static Dialog cashier() {
        // Takes the latest dialog only once it is showing and contains nd_tv_payment_cancel, so a
        // dialog without that view shown earlier is not taken for the cashier.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(Res.id.nd_tv_payment_cancel) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idles the main looper after the click so work the click posted has run before the caller's
     * next assertion.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payment ways of a new-style cashier: the first country's (Malaysia: MY_Boost). */
    private static AdapterView<?> payways(Dialog cashier, int listId) {
        // Waits for the adapter to hold rows, then requires exactly one payment way, the only way
        // of the first country.
        AdapterView<?> list = (AdapterView<?>) cashier.findViewById(listId);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }

    private static void pick(AdapterView<?> list, int position) {
        // Builds the row for the position through the adapter and clicks its nd_ll_payment_item
        // view directly rather than going through the list's item click.
        click(list.getAdapter().getView(position, null, list).findViewById(Res.id.nd_ll_payment_item));
    }

    /**
     * isNew false gives the classic radio-button cashier; isNew true with an empty theme gives the
     * list that pays on tap, and with "cop" or "cop_u3d" the list with a confirm button, as the
     * first test drives them.
     */
    private void classic(boolean isNew, String theme) {
        settings.setUseSDKPaymentNew(isNew);
        settings.setTheme(theme);
    }

    @Test
    public void eachCashierShowsTheChannelsAndBuysWithTheChosenOne() {
        // Classic: a radio button per channel; the card channel asks for an email.
        classic(false, "");
        NdPayInfo info = pay("gem_classic");
        Dialog cashier = cashier();
        RadioGroup channels = (RadioGroup) cashier.findViewById(Res.id.nd_rdgroup_payment);
        // Channels are tagged by name and google_play comes first; adyen_web is then found and
        // tapped by its tag.
        assertEquals("google_play", channels.getChildAt(0).getTag());
        click(channels.findViewWithTag("adyen_web"));
        ((EditText) cashier.findViewById(Res.id.nd_et_payment_email)).setText("player@example.com");
        click(cashier.findViewById(Res.id.nd_btn_payment_buy));
        // The order is created but never paid, so the result is Cancel with code -2 and the unpaid
        // message, while PayOrderBook still holds the order.
        assertEquals("Cancel -2 adyen_web", result());
        assertEquals(LanguageUtils.getString(context(), Res.string.nd_pay_result_unpay), lastMessage);
        assertNotNull(PayOrderBook.find(info.getNdOrderSerial()));

        // New: the countries in a spinner, a tap on a payment way pays; the product's icon loads.
        classic(true, "");
        // results is cleared between payments because result() requires exactly one entry.
        results.clear();
        info = pay("gem_new");
        cashier = cashier();
        ImageView icon = (ImageView) cashier.findViewById(Res.id.nd_iv_payment_appicon);
        // The new cashier pays as soon as its single way is tapped; no confirm button is involved.
        pick(payways(cashier, Res.id.nd_lv_payment_list), 0);
        assertEquals("Cancel -2 codapay", result());
        assertNotNull(PayOrderBook.find(info.getNdOrderSerial()));
        // The product icon is awaited only after the result; it may still be loading when the
        // payment ends.
        until(() -> icon.getDrawable() != null);

        // Landscape and portrait themes: a payment way is picked, then bought.
        for (String theme : new String[]{"cop", "cop_u3d"}) {
            classic(true, theme);
            results.clear();
            info = pay("gem_" + theme);
            cashier = cashier();
            // In the themed cashiers a tap only selects the way; the confirm button is what starts
            // the payment.
            pick(payways(cashier, Res.id.nd_lv_payment_channel_list), 0);
            click(cashier.findViewById(Res.id.nd_tv_confirm_btn_confirm));
            assertEquals("Cancel -2 codapay", result());
            assertNotNull(PayOrderBook.find(info.getNdOrderSerial()));
        }
    }

    /**
     * With the themed list filled but nothing picked, confirm shows the select-method toast and
     * leaves the cashier open. In the classic cashier an email with nothing after "@" shows the
     * valid-email toast. Neither payment records a result.
     */
    @Test
    public void choosingNothingOrABadEmailShowsTheTipAndSendsNothing() {
        classic(true, "cop");
        pay("gem_nothing");
        Dialog cashier = cashier();
        payways(cashier, Res.id.nd_lv_payment_channel_list);
        click(cashier.findViewById(Res.id.nd_tv_confirm_btn_confirm));
        assertEquals(LanguageUtils.getString(context(), Res.string.nd_payment_select_method_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isShowing());

        classic(false, "");
        pay("gem_bad_email");
        cashier = cashier();
        click(((RadioGroup) cashier.findViewById(Res.id.nd_rdgroup_payment)).findViewWithTag("adyen_web"));
        ((EditText) cashier.findViewById(Res.id.nd_et_payment_email)).setText("player@");
        click(cashier.findViewById(Res.id.nd_btn_payment_buy));
        assertEquals(LanguageUtils.getString(context(), Res.string.nd_payment_input_valid_email_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void paidPurchaseComesBackAsSuccessAndNotifiesOnce() {
        List<String> notices = new ArrayList<String>();
        // Collects notify callbacks as "success json" or "fail message" so their number and
        // content can be checked.
        sdk.setOnPayNotifyListener(new OnPayNotifyListener() {
            @Override
            public void onSuccess(String json) {
                notices.add("success " + json);
            }

            @Override
            public void onFail(String errorMsg) {
                notices.add("fail " + errorMsg);
            }
        });
        classic(false, "");
        // The next billing purchase is set to PURCHASED, so buying with the default first channel,
        // google_play, ends in Success 0.
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        NdPayInfo info = pay("gem_paid");
        click(cashier().findViewById(Res.id.nd_btn_payment_buy));
        assertEquals("Success 0 google_play", result());
        until(() -> !notices.isEmpty());
        // After the first notice, twenty more idle-and-sleep rounds give a duplicate notice time
        // to appear, so the count of one means the success was notified once.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals(1, notices.size());
        // The success JSON must carry the caller's coo serial; the notice itself is the failure
        // message.
        assertTrue(notices.get(0), notices.get(0).startsWith("success ") && notices.get(0).contains("coo-gem_paid"));
        // After a paid purchase the server order holds a Google order id.
        assertNotNull(PayOrderBook.find(info.getNdOrderSerial()).getGoogleOrderId());
    }

    @Test
    public void orderStatusQueryReportsAPaidOrder() throws Exception {
        classic(true, "cop");
        NdPayInfo info = pay("gem_late");
        Dialog cashier = cashier();
        pick(payways(cashier, Res.id.nd_lv_payment_channel_list), 0);
        click(cashier.findViewById(Res.id.nd_tv_confirm_btn_confirm));
        // The serial being set shows the SDK has an order on the server before the purchase is
        // posted below.
        until(() -> info.getNdOrderSerial() != null);
        // The store's purchase reaches the server's pay check late, while the SDK asks about the order.
        PayOrderBook.Order order = PayOrderBook.find(info.getNdOrderSerial());
        String purchase = new JSONObject().put("orderId", "GPA.late").put("purchaseToken", "token-late").put("productId", order.productId)
                .put("obfuscatedAccountId", order.accountId).put("obfuscatedProfileId", order.orderCode).toString();
        // Posts a form to /pay/check with an empty signature and the purchase JSON URL-encoded as
        // signatureData.
        HttpURLConnection check = (HttpURLConnection) new URL(StandInServer.url("/pay/check")).openConnection();
        check.setDoOutput(true);
        try (OutputStream out = check.getOutputStream()) {
            out.write(("googleOrderNo=GPA.late&token=token-late&signature=&signatureData="
                    + URLEncoder.encode(purchase, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The check must answer with "Successfull"; the status query still running in the SDK then
        // reports Success 0 on codapay with the success message.
        assertTrue(new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Successfull"));
        assertEquals("Success 0 codapay", result());
        assertEquals(LanguageUtils.getString(context(), Res.string.nd_pay_result_success), lastMessage);
    }
}
