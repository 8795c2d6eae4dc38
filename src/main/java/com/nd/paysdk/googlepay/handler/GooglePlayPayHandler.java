/*
 * Runs Google Play Billing purchases for a payment SDK, keeping a local order row from launch
 * until a server confirms the purchase. startPay stores the request in static fields and connects
 * the shared BillingClient. It then settles any owned purchase of the same product and launches
 * the purchase flow. Purchases reported by the listener or found at init are written into the
 * local row and sent to OrderVerifier. Only a confirmed verification deletes the row and, when
 * asked, consumes or acknowledges the purchase. Results go out through PayResultNotifier and the
 * optional payCallback.
 */
package com.nd.paysdk.googlepay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.nd.paysdk.core.utils.ErrorStringUtil;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.googlepay.db.LocalOrder;
import com.nd.paysdk.googlepay.db.OrderDao;
import com.nd.paysdk.googlepay.model.GooglePayParams;
import com.nd.paysdk.googlepay.r.Res;
import com.nd.paysdk.googlepay.utils.DebugLog;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * All state is static, so only one purchase can be in flight at a time; each startPay overwrites
 * the fields that the listener and callbacks read later.
 */
public class GooglePlayPayHandler {
    /**
     * productId, orderCode and productType hold the values of the latest startPay; an empty
     * productType is treated as a one-time (INAPP) product when owned purchases are queried.
     */
    private static String productId = "";
    private static String orderCode = "";
    private static String productType = "";
    /**
     * Set by both init and startPay; when it is null, getLocalizedString and getFormattedString
     * return empty strings instead of messages.
     */
    private static Context appContext = null;
    /**
     * Built once and passed to each BillingClient that initBillingClient creates, so results of
     * the purchase flow always arrive here and rely on the static fields of the current order.
     */
    private static final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
            DebugLog.log("GooglePlayPay", "onPurchasesUpdated->code=" + billingResult.getResponseCode() + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list != null && !list.isEmpty()) {
                    // Only the first purchase in the update is looked at; any further entries in
                    // the list are ignored.
                    Purchase purchaseItem = list.get(0);
                    DebugLog.log("GooglePlayPay", "onPurchasesUpdated->getPurchaseState=" + purchaseItem.getPurchaseState() + ",purchase=" + purchaseItem);
                    // 订单已支付
                    if (purchaseItem.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Flags a verification as running; markIdle clears it once OrderVerifier
                        // replies or when no local row is found for the purchase.
                        markBusy();
                        updateOrderPaid(purchaseItem.getOrderId(), getPurchaseOrderSerial(purchaseItem), purchaseItem.getOriginalJson(), purchaseItem.getSignature(), purchaseItem.getPurchaseToken());
                        // isConsume is true, so consumption or acknowledgement waits for the
                        // server reply; productType is passed as the sku type, and only "subs"
                        // leads to acknowledge rather than consume.
                        postLocalPayOrderItem(appContext, purchaseItem, true, productType);
                        // Success is reported right after the verification request is sent and
                        // does not wait for the server reply; the Google order id is appended to
                        // the message.
                        PayResultNotifier.notifyPayResult(PayState.Success, 0, billingResult.getResponseCode(), getErrorMessage(billingResult.getResponseCode()) + ",gporder=" + purchaseItem.getOrderId());
                    } else if (purchaseItem.getPurchaseState() == Purchase.PurchaseState.PENDING) {//订单支付中
                        // A pending purchase is reported as still paying with the generic code
                        // 6310999; the local row stays unpaid until a later query finds it
                        // purchased.
                        PayResultNotifier.notifyPayResult(PayState.Paying, 6310999,
                                billingResult.getResponseCode(), getLocalizedString(Res.string.nd_pay_order_paying));
                    } else {
                        PayResultNotifier.notifyPayResult(PayState.Fail, toPayErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(), getErrorMessage(billingResult.getResponseCode()));
                    }
                } else {
                    // An OK result with no purchases is reported as failure; since OK is not in
                    // toPayErrorCode's switch, the code is the default 6310999.
                    PayResultNotifier.notifyPayResult(PayState.Fail, toPayErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(), getErrorMessage(billingResult.getResponseCode()));
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Nothing was bought, so the order saved before launch has nothing to verify.
                removeLocalOrder(orderCode);
                // A cancel is reported with -2, not with the 6311004 that toPayErrorCode would
                // give USER_CANCELED.
                PayResultNotifier.notifyPayResult(PayState.Cancel, -2, billingResult.getResponseCode(), getErrorMessage(billingResult.getResponseCode()));
            } else {
                PayResultNotifier.notifyPayResult(PayState.Fail, toPayErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(), getErrorMessage(billingResult.getResponseCode()));
            }
        }
    };

    /**
     * Maps a BillingClient response code to the SDK's error code, for example ITEM_ALREADY_OWNED
     * becomes 6311010 and SERVICE_DISCONNECTED becomes 6311003.
     */
    private static int toPayErrorCode(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return 6311008;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return 6311004;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return 6311006;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return 6311005;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return 6311010;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return 6311011;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return 6311007;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return 6311003;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return 6311002;
            case -3: // SERVICE_TIMEOUT
                return 6311001;
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                return 6311012;
            case BillingClient.BillingResponseCode.ERROR:
                return 6311009;
            // Any code not listed, OK included, falls back to 6310999.
            default:
                return 6310999;
        }
    }


    /**
     * Runs once the client is connected; payment always first checks owned purchases before any
     * new flow is started.
     */
    private static void onBillingReady() {
        queryAndConsumePurchases();
    }

    /**
     * Looks for an owned purchase of the current product and clears it before buying again; in
     * every branch it ends by launching the flow, except for an unacknowledged subscription.
     */
    private static void queryAndConsumePurchases() {
        // The same skuType is used for the query, for deciding consume versus acknowledge, and for
        // the later launch.
        final String skuType = TextUtils.isEmpty(productType) ? BillingClient.ProductType.INAPP : productType;
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(skuType) // 设置查询的产品类型，可以是inapp（一次性产品）或subs（订阅产品）。
                        .build();

        PurchasesResponseListener listener =
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> list) {
                        // The result is handled through ThreadUtils.runOnUiThread, so the later
                        // launchBillingFlow call runs from there.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!list.isEmpty()) {
                                    for (Purchase purchase : list) {
                                        List<String> products = purchase.getProducts();
                                        if (!products.isEmpty()) {
                                            // Purchases of other products are skipped; the first
                                            // matching purchase decides the path and ends the loop
                                            // through the return below.
                                            if (products.contains(productId)) {
                                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                    if (BillingClient.ProductType.SUBS.equals(skuType)) {
                                                        // An unacknowledged subscription is sent for
                                                        // verification with isConsume true, so
                                                        // acknowledgement happens only after the server
                                                        // confirms it.
                                                        if (!purchase.isAcknowledged()) {
                                                            updateOrderPaid(purchase.getOrderId(), getPurchaseOrderSerial(purchase), purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseToken());
                                                            postLocalPayOrderItem(appContext, purchase, true, skuType);
                                                            PayResultNotifier.notifyPayResult(PayState.Paying,
                                                                    6310999,
                                                                    0, getLocalizedString(Res.string.nd_pay_order_paying));
                                                            // Returns without launching a new flow: the caller
                                                            // is told the order is still paying while the
                                                            // existing subscription is verified.
                                                            return;
                                                        }
                                                    } else {
                                                        // A one-time purchase is verified with isConsume
                                                        // false, because it is consumed right below
                                                        // regardless of the server reply.
                                                        updateOrderPaid(purchase.getOrderId(), getPurchaseOrderSerial(purchase), purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseToken());
                                                        postLocalPayOrderItem(appContext, purchase, false, skuType);
                                                    }
                                                }
                                                DebugLog.log("GooglePlayPay", "consumeAsync->skuType=" + skuType + ",productId=" + productId + ",state=" + purchase.getPurchaseState());
                                                // For subscriptions, whether acknowledged or not yet
                                                // purchased, the flow is launched again without
                                                // consuming anything.
                                                if (BillingClient.ProductType.SUBS.equals(skuType)) {
                                                    launchBillingFlow(appContext, GooglePlayPayHandler.productId, skuType, orderCode, accountId, extraInfo);
                                                } else {
                                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                        // The new flow starts only from the consume
                                                        // callback, whatever its result code, so the product
                                                        // can be bought again after the old purchase is
                                                        // consumed.
                                                        billingClient.consumeAsync(ConsumeParams.newBuilder().
                                                                        setPurchaseToken(purchase.getPurchaseToken()).
                                                                        build(),
                                                                new ConsumeResponseListener() {
                                                                    @Override
                                                                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                                                                        DebugLog.log("GooglePlayPay", "consumeAsync->onConsumeResponse:code=" + billingResult.getResponseCode() + ",msg=" + getErrorMessage(billingResult.getResponseCode()) + ",s=" + purchaseToken);
                                                                        launchBillingFlow(appContext, GooglePlayPayHandler.productId, skuType, orderCode, accountId, extraInfo);
                                                                    }
                                                                });
                                                    } else {
                                                        // A matching purchase that is not in the purchased
                                                        // state, such as a pending one, is not consumed; the
                                                        // flow is launched straight away.
                                                        launchBillingFlow(appContext, GooglePlayPayHandler.productId, skuType, orderCode, accountId, extraInfo);
                                                    }
                                                }
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached when no owned purchase contains the current productId,
                                // including when the list is empty.
                                launchBillingFlow(appContext, GooglePlayPayHandler.productId, skuType, orderCode, accountId, extraInfo);
                            }
                        });
                    }
                };
        billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
    }

    /**
     * Set false by markBusy when a purchase arrives and true again by markIdle.
     */
    private static boolean idle = true;


    private static void markIdle() {
        idle = true;
    }

    private static void markBusy() {
        idle = false;
    }

    /**
     * Created lazily by initBillingClient and set back to null by endConnection; launchBillingFlow
     * returns silently while it is null.
     */
    private static BillingClient billingClient;
    private static String accountId = "";
    /**
     * Copied into each row that saveLocalOrder writes, so a row keeps the verify URL it was
     * created with even if a later startPay changes this field.
     */
    private static String checkUrl = "";
    /**
     * Taken from ChargeData, stored in the row at launch and merged into the JSON given to
     * payCallback.
     */
    private static String extraInfo = "";

    /**
     * Nulling the field makes the next initBillingClient build a new client; the context argument
     * is not used.
     */
    public static void endConnection(Context context) {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Returns the localized text for a resource id, or "" when no context has been set yet or the
     * id is not positive.
     */
    private static String getLocalizedString(int msgId) {
        if (appContext != null && msgId > 0) {
            return LanguageUtils.getString(appContext, msgId);
        }
        return "";
    }

    /**
     * The context must be an Activity, since launchBillingFlow later casts it; it is stored right
     * away but used only when the posted runnable runs.
     */
    public static void startPay(Context context, final ChargeData chargeData) {
        appContext = context;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parsing and connecting run inside the runnable handed to
                // ThreadUtils.runOnUiThread, not directly on the calling thread.
                parseAndPay(context, chargeData);
            }
        });

    }

    /**
     * Resends each row returned by OrderDao.getAllOrders for verification; with no purchase object
     * and isConsume false, a confirmed row is only deleted and nothing is consumed.
     */
    private static void loadAndPostLocalOrders(Context context) {
        List<LocalOrder> list = OrderDao.getAllOrders();
        if (!list.isEmpty()) {
            for (LocalOrder order : list) {
                // The sku type argument is passed as empty, and the row's own serial and extraInfo
                // are used for deletion and for the payCallback JSON.
                postOrderToServer(null, false, order.getCheckUrl(), order.getGpOrderId(), order.getOrderData(), order.getSignature(), order.getToken(), "", order.getExtraInfo(), order.getOrderSerial());
            }
        }
    }

    /**
     * Reads the pay parameters into the static fields before checking them, so even a rejected
     * request replaces the values left by the previous one.
     */
    private static void parseAndPay(Context context, ChargeData chargeData) {
        try {
            GooglePayParams googlePayParams = new GooglePayParams(chargeData.getChargeInfo().getPayParams());
            productId = googlePayParams.getProductId();
            orderCode = googlePayParams.getOrderCode();
            productType = googlePayParams.getProductType();
            checkUrl = googlePayParams.getCheckUrl();
            accountId = googlePayParams.getAccountId();
            extraInfo = chargeData.getExtraInfo();
            DebugLog.log("GooglePlayPay", "pay->productId=" + productId + "&orderCode=" + orderCode + "&productType=" + productType + "&accountId=" + accountId + "&checkUrl=" + checkUrl);

            // An invalid parameter set fails with 6310999 and never touches the billing client.
            if (googlePayParams.isInvalid()) {
                PayResultNotifier.notifyPayResult(PayState.Fail, 6310999, 0, ErrorStringUtil.getCommonUnknownMsg(context, 6310999));
            } else {
                connectAndPay(context);
            }
        } catch (Exception e) {
            // Any exception while reading ChargeData or building GooglePayParams is reported as
            // the same generic failure.
            PayResultNotifier.notifyPayResult(PayState.Fail, 6310999, 0, ErrorStringUtil.getCommonUnknownMsg(context, 6310999));
        }
    }

    /**
     * Synchronized on the class so that concurrent callers share one client; an existing client is
     * reused even if it is not connected.
     */
    private static void initBillingClient(Context context) {
        synchronized (GooglePlayPayHandler.class) {
            if (billingClient == null) {
                // The client accepts pending one-time and prepaid purchases, which is why the
                // listener has to handle the PENDING state, and it enables automatic service
                // reconnection.
                billingClient = BillingClient
                        .newBuilder(context)
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build())
                        .enableAutoServiceReconnection()
                        .build();
            }
        }
    }

    /**
     * Deletes the local row stored under this serial; used after a cancel and after a confirmed
     * verification.
     */
    private static void removeLocalOrder(String orderSerial) {
        DebugLog.log("GooglePlayPay", "removeLocalOrder->orderSerial=" + orderSerial);
        OrderDao.deleteOrder(orderSerial);
    }

    /**
     * Rows stored earlier are posted first, then the client connects and asks Play for purchases
     * that have not yet been settled.
     */
    public static void init(Context context) {
        appContext = context;
        loadAndPostLocalOrders(context);
        connectAndRestoreOrders(context);
    }

    /**
     * Builds a user message from a localized text plus the formatted SDK code, for example
     * USER_CANCELED gives the canceled text followed by the code 6311004.
     */
    private static String getErrorMessage(int responseCode) {
        // Formatted for every call, but only the cases listed below append it.
        String errorCode = getFormattedString(com.nd.paysdk.r.Res.string.nd_pay_error_code, toPayErrorCode(responseCode));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return getLocalizedString(Res.string.nd_pay_play_canceled) + errorCode;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return getLocalizedString(Res.string.nd_pay_play_service_unavailable) + errorCode;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                return getLocalizedString(Res.string.nd_pay_play_service_error) + errorCode;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return getLocalizedString(Res.string.nd_pay_play_item_already_owned) + errorCode;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return getLocalizedString(Res.string.nd_pay_play_item_not_owned) + errorCode;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return getLocalizedString(Res.string.nd_pay_play_item_unavailable) + errorCode;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return getLocalizedString(Res.string.nd_pay_play_service_disconnected) + errorCode;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return getLocalizedString(Res.string.nd_pay_play_feature_not_supported) + errorCode;
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                // NETWORK_ERROR uses the time-out text.
                return getLocalizedString(Res.string.nd_pay_play_service_time_out) + errorCode;
            // OK, -3 and unknown codes return the common unknown message for 6310999 without the
            // appended code.
            default:
                return ErrorStringUtil.getCommonUnknownMsg(appContext, 6310999);
        }
    }

    /**
     * Reuses a ready client, or connects first; the purchase continues only through
     * onBillingReady.
     */
    private static void connectAndPay(Context context) {
        initBillingClient(context);
        if (billingClient.isReady()) {
            //已经建立过连接，则直接使用已有的连接
            onBillingReady();
        } else {
            //建立连接之后会在后续过程中使用该连接
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // A lost connection ends the payment with the generic 6310999 failure.
                    PayResultNotifier.notifyPayResult(PayState.Fail, 6310999, 0, ErrorStringUtil.getCommonUnknownMsg(context, 6310999));
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    DebugLog.log("GooglePlayPay", "connectBillingClientAndPay->code=" + billingResult.getResponseCode() + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
                    // onBillingReady is called whatever the setup result code is; a failed setup
                    // then shows up as an error from the purchase query.
                    onBillingReady();
                }
            });
        }
    }

    /**
     * Same guard as getLocalizedString, with the arguments passed on to LanguageUtils for
     * formatting.
     */
    private static String getFormattedString(int msgId, Object... formatArgs) {
        if (appContext != null && msgId > 0) {
            return LanguageUtils.getString(appContext, msgId, formatArgs);
        }
        return "";
    }

    /**
     * Sends one order to OrderVerifier and settles it from the reply; purchaseItem is null when
     * replaying stored rows, and in that case nothing is consumed or acknowledged.
     */
    private static void postOrderToServer(final Purchase purchaseItem, final boolean isConsume, String url, String googleOrderNo, String signatureData, String signature, String token, String skuType, final String extraInfo, final String orderSerial) {
        OrderVerifier.verifyOrder(appContext, url, googleOrderNo, signatureData, signature, token, new OrderVerifier.OrderVerifyCallback() {
            @Override
            public void onVerifyResult(int code, String message, String orderId) {
                // Any reply, success or failure, clears the busy flag.
                markIdle();
                // Success requires code 1 together with the exact message text compared without
                // case; any other reply keeps the local row so that a later init posts it again.
                if (code == 1 && "Successfull".equalsIgnoreCase(message)) {
                    DebugLog.log("GooglePlayPay", "Purchase is gas. Starting gas consumption.");
                    // Removal uses the serial the row was saved under.
                    removeLocalOrder(orderSerial);
                    // The success callback fires only when extraInfo is non-empty; it receives
                    // extraInfo as JSON with gpOrderId added, and a JSON parse error drops the
                    // callback silently.
                    if (payCallback != null && !TextUtils.isEmpty(extraInfo)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (!TextUtils.isEmpty(extraInfo)) {
                                jsonObject = new JSONObject(extraInfo);
                            }
                            jsonObject.put("gpOrderId", googleOrderNo);
                            payCallback.onSuccess(jsonObject.toString());
                        } catch (Exception e) {
                        }
                    }
                    // Consumption or acknowledgement runs only after a confirmed verification, and
                    // only when the caller asked for it.
                    if (isConsume) {
                        try {
                            //服务端验证成功之后才去消耗商品
                            if (billingClient != null && purchaseItem != null) {
                                //仅在购买成功后执行
                                if (purchaseItem.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    String sku = "";
                                    if (!purchaseItem.getProducts().isEmpty()) {
                                        sku = purchaseItem.getProducts().get(0);
                                    }
                                    // Only the sku type "subs" acknowledges; any other value,
                                    // including the empty productType that a purchase update may
                                    // pass, takes the consume branch.
                                    if (BillingClient.ProductType.SUBS.equals(skuType)) {
                                        if (!purchaseItem.isAcknowledged()) {//处理一次未确认
                                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchaseItem.getPurchaseToken())
                                                    .build();
                                            final String finalSku = sku;
                                            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                                    DebugLog.log("GooglePlayPay", "acknowledgePurchase->onAcknowledgePurchaseResponse:code=" + billingResult.getResponseCode() + ",msg=" + billingResult.getDebugMessage() + ",sku=" + finalSku + ",orderId=" + purchaseItem.getOrderId());
                                                }
                                            });
                                        }
                                    } else {
                                        final String finalSku = sku;
                                        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseItem.getPurchaseToken()).build(), new ConsumeResponseListener() {
                                            @Override
                                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                                                DebugLog.log("GooglePlayPay", "consumeAsync->onConsumeResponse:code=" + billingResult.getResponseCode() + ",msg=" + billingResult.getDebugMessage() + ",sku=" + finalSku + ",orderId=" + purchaseItem.getOrderId());
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    //服务端验证失败
                    if (payCallback != null) {
                        // On failure the callback receives code, msg and gpOrderId merged into the
                        // extraInfo JSON, or into an empty object when extraInfo is empty.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (!TextUtils.isEmpty(extraInfo)) {
                                jsonObject = new JSONObject(extraInfo);
                            }
                            jsonObject.put("code", code);
                            jsonObject.put("msg", message);
                            jsonObject.put("gpOrderId", googleOrderNo);
                            payCallback.onFail(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    //gp的inapp与subs区分商品类型，这里依次加载两种类型的商品
    public static void queryProductDetails(final Context context, final String productIds, final ProductDetailsCallback productDetailsCallback) {
        // When ready, one-time products are queried first and their result is handed on as the
        // starting list for the subscription query, so the caller gets one combined list.
        initBillingClient(context);
        if (billingClient.isReady()) {
            querySkuDetails(context, productIds, BillingClient.ProductType.INAPP, null, new ProductDetailsCallback() {
                @Override
                public void onProductDetails(List<ProductDetails> productDetails) {
                    querySkuDetails(context, productIds, BillingClient.ProductType.SUBS, productDetails, productDetailsCallback);
                }
            });
        } else {
            // When not connected, the query is left to ProductQueryStartListener, which is given
            // the same ids and callback.
            billingClient.startConnection(new ProductQueryStartListener(context, productIds, productDetailsCallback));
        }

    }

    /**
     * Finds purchases of one type that have not been settled and sends each purchased one for
     * verification, with consumption or acknowledgement to follow after the server confirms.
     */
    private static void queryUnnotifiedPurchases(@BillingClient.ProductType final String skuType) {
        if (billingClient != null) {
            QueryPurchasesParams queryPurchasesParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType(skuType) // 设置查询的产品类型，可以是inapp（一次性产品）或subs（订阅产品）。
                            .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@androidx.annotation.NonNull BillingResult billingResult,
                                                     @androidx.annotation.NonNull List<Purchase> list) {
                    // Pending purchases are only logged and skipped; they are picked up by a later
                    // query once their state is purchased.
                    if (!list.isEmpty()) {
                        DebugLog.log("GooglePlayPay", "queryPurchasesUnNotify->skyType=" + skuType + ",purchases size=" + list.size());
                        for (Purchase purchaseItem : list) {
                            DebugLog.log("GooglePlayPay", "queryPurchasesUnNotify->getPurchaseState=" + purchaseItem.getPurchaseState() + ",purchase=" + purchaseItem.toString());
                            // 处理itemPurchased
                            if (purchaseItem.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (BillingClient.ProductType.SUBS.equals(skuType)) {
                                    // Subscriptions that are already acknowledged have been
                                    // settled and are skipped.
                                    if (!purchaseItem.isAcknowledged()) {
                                        //订阅在此处不用消耗，只需要向服务器端发送一次恢复请求
                                        updateOrderPaid(purchaseItem.getOrderId(), getPurchaseOrderSerial(purchaseItem), purchaseItem.getOriginalJson(), purchaseItem.getSignature(), purchaseItem.getPurchaseToken());
                                        postLocalPayOrderItem(appContext, purchaseItem, true, skuType);
                                    }
                                } else {
                                    // Every purchased one-time product is reported each time this
                                    // runs, until a confirmed verification leads to its
                                    // consumption.
                                    updateOrderPaid(purchaseItem.getOrderId(), getPurchaseOrderSerial(purchaseItem), purchaseItem.getOriginalJson(), purchaseItem.getSignature(), purchaseItem.getPurchaseToken());
                                    postLocalPayOrderItem(appContext, purchaseItem, true, skuType);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Queries details for a comma-separated id list of one type and hands the callback the given
     * list extended with the results; it does not check that the client is connected.
     */
    public static void querySkuDetails(final Context context, final String productIds, @BillingClient.ProductType final String skuType, final List<ProductDetails> productDetails, final ProductDetailsCallback productDetailsCallback) {
        DebugLog.log("GooglePlayPay", "querySkuDetail productType=" + skuType + ",skus=" + productIds);
        initBillingClient(context);
        List<QueryProductDetailsParams.Product> productDetailList = new ArrayList<>();
        if (!TextUtils.isEmpty(productIds)) {
            // Each id is trimmed and blanks are dropped, for example " a, ,b" gives the products a
            // and b.
            for (String item : productIds.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    productDetailList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(item.trim())
                            .setProductType(skuType)
                            .build());
                }
            }
        }
        // With no usable ids the callback gets the given list unchanged, which may be null, and no
        // query is made.
        if (productDetailList.isEmpty()) {
            if (productDetailsCallback != null) {
                productDetailsCallback.onProductDetails(productDetails);
            }
            return;
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productDetailList)
                        .build();
        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult productDetailsResult) {
                handleProductDetails(billingResult, productDetailsResult.getProductDetailsList());
            }

            private void handleProductDetails(BillingResult result, List<ProductDetails> skuDetailsList) {
                DebugLog.log("GooglePlayPay", "querySkuDetail responseCode=" + result.getResponseCode());
                int length = skuDetailsList != null ? skuDetailsList.size() : 0;
                DebugLog.log("GooglePlayPay", "querySkuDetail Size=" + length);
                if (skuDetailsList != null) {
                    for (ProductDetails skuDetails : skuDetailsList) {
                        DebugLog.log("GooglePlayPay", "skuDetails:" + skuDetails.toString());
                    }
                }
                // The given list serves as the accumulator; when it is null, the response list is
                // used as it is.
                List<ProductDetails> tempList = productDetails;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && length > 0) {
                    if (tempList != null) {
                        // New results are appended into the list that was passed in, not into a
                        // copy.
                        tempList.addAll(skuDetailsList);
                    } else {
                        tempList = skuDetailsList;
                    }
                    if (productDetailsCallback != null) {
                        productDetailsCallback.onProductDetails(tempList);
                    }
                } else {
                    //查询失败时返回已查询到的商品信息
                    if (productDetailsCallback != null) {
                        // On error or an empty result the caller still gets whatever earlier
                        // queries found, possibly null.
                        productDetailsCallback.onProductDetails(tempList);
                    }

                }

            }
        };
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    /**
     * Used by init: it resets the busy flag and then sweeps both product types for purchases to
     * report.
     */
    private static void connectAndRestoreOrders(final Context context) {
        markIdle();
        initBillingClient(context);
        if (billingClient.isReady()) {
            //已经建立过连接，则直接使用已有的连接
            queryUnnotifiedPurchases(BillingClient.ProductType.INAPP);
            queryUnnotifiedPurchases(BillingClient.ProductType.SUBS);
        } else {
            //建立连接之后会在后续过程中使用该连接
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    DebugLog.log("GooglePlayPay", "connectBillingClientAndPostOrder->code=" + billingResult.getResponseCode() + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
                    queryUnnotifiedPurchases(BillingClient.ProductType.INAPP);
                    queryUnnotifiedPurchases(BillingClient.ProductType.SUBS);
                }

                // A disconnect during restore is ignored; the next init or payment connects again.
                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * Looks up the product, saves the pending local row and opens the purchase screen; every
     * failure is reported through PayResultNotifier.
     */
    private static void launchBillingFlow(final Context context, final String sku,
                                          @BillingClient.ProductType final String skuType, final String orderCode,
                                          final String accountId, final String extraInfo) {
        if (billingClient == null) {
            return;
        }
        DebugLog.log("GooglePlayPay", "launchBillingFlow->sku=" + sku + ",skuType=" + skuType + ",orderCode=" + orderCode + ",accountId=" + accountId);
        try {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    List.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(sku)
                                                    .setProductType(skuType)
                                                    .build()))
                            .build();

            ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                     @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                    handleProductDetails(billingResult, queryProductDetailsResult.getProductDetailsList());
                }

                /**
                 * 获取订阅优惠代码
                 */
                private String getOfferToken(ProductDetails details) {
                    String offerToken = "";
                    // 处理订阅优惠代码（如果适用）
                    if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
                        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = details.getSubscriptionOfferDetails();
                        if (subscriptionOfferDetails != null && !subscriptionOfferDetails.isEmpty()) {
                            // For subscriptions the first offer's token is used; other types
                            // return "" and no offer token is set.
                            offerToken = subscriptionOfferDetails.get(0).getOfferToken();
                        }
                    }
                    return offerToken;
                }

                private void handleProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    int length = productDetailsList != null ? productDetailsList.size() : 0;
                    DebugLog.log("GooglePlayPay", "querySkuDetailsAsync->onSkuDetailsResponse:code=" + billingResult.getResponseCode() + ",size=" + length + ",msg=" + getErrorMessage(billingResult.getResponseCode()));
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (length > 0) {
                            ProductDetails productDetails = productDetailsList.get(0);
                            DebugLog.log("GooglePlayPay", productDetails.toString());
                            //此处需要保存订单，服务端验证成功后才清除订单
                            saveLocalOrder("", orderCode, "", "", 0, extraInfo);
                            // 订阅商品需要设置offerToken，一次性商品不需要
                            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails);

                            String offerToken = getOfferToken(productDetails);
                            if (!offerToken.isEmpty()) {
                                productDetailsParamsBuilder.setOfferToken(offerToken);
                            }

                            // The profile id carries orderCode, which getPurchaseOrderSerial reads
                            // back from the purchase to find this row.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(accountId)
                                    .setObfuscatedProfileId(orderCode)
                                    .setProductDetailsParamsList(List.of(productDetailsParamsBuilder.build()))
                                    .build();
                            // The cast needs the context passed to startPay to be an Activity.
                            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                        } else {
                            // An OK response with no details means the id is unknown for this
                            // type; the message names the missing sku.
                            PayResultNotifier.notifyPayResult(PayState.Fail, toPayErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(), "SKU(" + sku + ") not found");
                        }
                    } else {
                        PayResultNotifier.notifyPayResult(PayState.Fail, toPayErrorCode(billingResult.getResponseCode()), billingResult.getResponseCode(), getErrorMessage(billingResult.getResponseCode()));
                    }
                }
            };
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs; purchase results arrive through purchasesUpdatedListener rather than through
     * activity results.
     */
    public static void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        DebugLog.log("GooglePlayPay", "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    /**
     * Notified only from postOrderToServer after a verification reply; it stays null unless
     * setPayCallback is called.
     */
    private static PayResultCallback payCallback;

    public static void setPayCallback(PayResultCallback callback) {
        payCallback = callback;
    }


    /**
     * The token is not stored here, and checkUrl comes from the static field at the time of
     * saving.
     */
    private static void saveLocalOrder(String gpOrderId, String orderSerial, String orderData, String signature, int isPosted, String extraInfo) {
        DebugLog.log("GooglePlayPay", "saveLocalOrder->orderSerial=" + orderSerial + ",gpOrderId=" + gpOrderId);
        LocalOrder order = new LocalOrder();
        order.setGpOrderId(gpOrderId);
        order.setOrderSerial(orderSerial);
        order.setOrderData(orderData);
        order.setSignature(signature);
        order.setCheckUrl(checkUrl);
        order.setPosted(isPosted);
        order.setExtraInfo(extraInfo);
        OrderDao.saveOrder(order);
    }

    /**
     * Marks the row as posted (1) and stores the Google order id, purchase JSON, signature and
     * purchase token under the given order serial.
     */
    private static void updateOrderPaid(String gpOrderId, String orderSerial, String orderData, String signature, String token) {
        DebugLog.log("GooglePlayPay", "updateOrderPaid->orderSerial=" + orderSerial + ",gpOrderId=" + gpOrderId);
        OrderDao.updateOrder(gpOrderId, orderSerial, orderData, signature, token, 1);
    }

    private static void postLocalPayOrderItem(Context context, final Purchase purchaseItem, final boolean isConsume, String skuType) {
        if (purchaseItem != null) {
            DebugLog.log("GooglePlayPay", "postLocalPayOrderItemInner->orderSerial=" + getPurchaseOrderSerial(purchaseItem));
            // postOrderToServer is fed from the stored row, not from the purchase. That is why
            // every caller runs updateOrderPaid first, so the row already carries the Google order
            // id, data, signature and token.
            LocalOrder order = OrderDao.getOrder(getPurchaseOrderSerial(purchaseItem));
            if (order != null) {
                postOrderToServer(purchaseItem, isConsume, order.getCheckUrl(), order.getGpOrderId(), order.getOrderData(), order.getSignature(), order.getToken(), skuType, order.getExtraInfo(), order.getOrderSerial());
            } else {
                // No row under the derived serial means there is nothing to post, so the busy flag
                // is cleared here instead of in the verify reply.
                markIdle();
                DebugLog.log("GooglePlayPay", "postLocalPayOrderItemInner->order is null");
            }
        } else {
            // A null purchase also clears the busy flag.
            markIdle();
        }

    }

    private static String getPurchaseOrderSerial(Purchase purchase) {
        String serial = null;
        if (purchase != null) {
            serial = purchase.getDeveloperPayload();
            if (TextUtils.isEmpty(serial) && purchase.getAccountIdentifiers() != null) {
                serial = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            }
            if (TextUtils.isEmpty(serial) && purchase.getProducts().contains(productId)) {
                serial = orderCode;
            }
        }
        if (serial == null) {
            return "";
        }
        return serial;
    }

}
