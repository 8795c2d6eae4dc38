package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.google.gson.Gson;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.googlepay.db.OrderDao;
import com.nd.paysdk.googlepay.handler.GooglePlayPayHandler;
import com.nd.paysdk.googlepay.handler.PayResultCallback;
import com.nd.paysdk.googlepay.handler.PayResultNotifier;
import com.nd.paysdk.googlepay.handler.ProductDetailsCallback;
import com.nd.paysdk.googlepay.utils.DebugLog;
import com.nd.paysdk.model.ChargeData;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay SDK's entry. Google Play is its one channel: Pay creates and initialises
 * GooglePlayPayHandler and hands it the payments, product queries and the activity's lifecycle.
 */
public class Pay {

    /**
     * This SDK sends no usage report, so there is nothing to close.
     */
    public static void closeReport() {
    }

    /**
     * Opens the local order store and initialises the handler, which posts the stored orders
     * again and restores paid purchases that were never verified. The bundle's isDebug is not
     * read: debug logs follow DebugLog's debug directory.
     */
    public static void initSdk(Context context, CallBack callBack, Bundle bundle) {
        DebugLog.init(context);
        OrderDao.init(context);
        GooglePlayPayHandler.init(context);
        if (callBack != null) {
            callBack.callback(true);
        }
    }

    /**
     * chargeJson is the order answer (ChargeData). Results reach callBack through
     * PayResultNotifier; an answer that cannot be read is reported as Fail by the handler.
     */
    public static void doPay(Context context, String chargeJson, PayCallBack callBack) {
        ChargeData chargeData = null;
        try {
            chargeData = new Gson().fromJson(chargeJson, ChargeData.class);
        } catch (Exception e) {
            DebugLog.log("Pay", "doPay->unreadable chargeJson: " + e);
        }
        PayResultNotifier.setPayCallBack(chargeData != null ? chargeData.getChargeInfo() : null, callBack);
        GooglePlayPayHandler.startPay(context, chargeData);
    }

    /**
     * The bundle's "action" names what to do. setOperationMode and setLogPath change nothing:
     * this SDK reads no operation mode, and its log place is DebugLog's.
     */
    public static void extraAction(Context context, Bundle bundle, final IExtraActionCallBack callBack) {
        String action = bundle.getString("action", "");
        switch (action) {
            case "querySkuDetail":
                querySkuDetail(context, bundle.getString("skus"), callBack);
                break;
            case "setOnPayNotifyListener":
                GooglePlayPayHandler.setPayCallback(new PayResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        notifyPayResult(callBack, true, data);
                    }

                    @Override
                    public void onFail(String data) {
                        notifyPayResult(callBack, false, data);
                    }
                });
                break;
            case "postLocalPayOrder":
                // Google Play is the one channel, so its orders are posted whatever channel is named.
                GooglePlayPayHandler.init(context);
                break;
            case "setLanguage":
                LanguageUtils.setLocale(new Locale(bundle.getString("language", ""), bundle.getString("country", "")));
                break;
            default:
                break;
        }
    }

    private static void notifyPayResult(IExtraActionCallBack callBack, boolean success, String data) {
        Bundle result = new Bundle();
        result.putBoolean("success", success);
        result.putString("data", data);
        callBack.onResult(result);
    }

    /**
     * skus is a comma-separated list of product ids. The answer's "data" is a JSON array of
     * {sku, title, desc, price, currencyCode, type}; it is left out when the query found nothing
     * at all. A subscription's price is that of its first offer's first pricing phase.
     */
    private static void querySkuDetail(Context context, String skus, final IExtraActionCallBack callBack) {
        GooglePlayPayHandler.queryProductDetails(context, skus, new ProductDetailsCallback() {
            @Override
            public void onProductDetails(List<ProductDetails> productDetails) {
                Bundle result = new Bundle();
                if (productDetails != null) {
                    JSONArray data = new JSONArray();
                    try {
                        for (ProductDetails details : productDetails) {
                            JSONObject item = new JSONObject();
                            item.put("sku", details.getProductId());
                            item.put("title", details.getTitle());
                            item.put("desc", details.getDescription());
                            item.put("type", details.getProductType());
                            if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
                                ProductDetails.PricingPhase phase = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                                item.put("price", phase.getFormattedPrice());
                                item.put("currencyCode", phase.getPriceCurrencyCode());
                            } else {
                                item.put("price", details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                item.put("currencyCode", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            }
                            data.put(item);
                        }
                    } catch (Exception e) {
                        DebugLog.log("Pay", "querySkuDetail->" + e);
                    }
                    result.putString("data", data.toString());
                }
                callBack.onResult(result);
            }
        });
    }

    /**
     * The Play purchase flow reports through its own listener; nothing waits for the resume.
     */
    public static void onResume(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GooglePlayPayHandler.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Ends the billing connection; the next payment or query connects again.
     */
    public static void onDestroy() {
        GooglePlayPayHandler.endConnection(null);
    }
}
