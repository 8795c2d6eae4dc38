/*
 * Runs in-app purchases through the pay SDK (Pay). startPayment picks a channel in one of three
 * ways: the app's configured one, a fixed default, or one chosen from a server-fetched list,
 * either directly or through a dialog. It then delegates to payWithChannel, which requests a
 * server order, merges purchase details into the returned charge data and calls Pay.doPay. Failed
 * dialog purchases that carry a server order serial go through queryOrderStatus, which shares the
 * static queryOrderCounter with startPayment's callback. Settings, the notify listener and
 * lifecycle events are forwarded to Pay, settings as Bundles keyed by an "action" string.
 */
package com.nd.overseas.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.PaymentDialog;
import com.nd.overseas.mvp.view.PaymentLandScreenDialog;
import com.nd.overseas.mvp.view.PaymentNewDialog;
import com.nd.overseas.mvp.view.PaymentVertScreenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.entity.PayChannelResult;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.util.LanguageUtils;
import com.nd.overseas.util.ThreadUtils;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.CallBack;
import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import java.lang.reflect.Type;
import java.util.Locale;

import org.json.JSONObject;

public class PayManager {

    /**
     * Set by setPayNotifyListener; startPayment's channel-dialog callback reports outcomes other
     * than Success and Cancel to it through onFail.
     */
    static OnPayNotifyListener payNotifyListener;

    /**
     * With null info only the channel is written. Any exception from put is printed and the partly
     * filled object is still returned. "amount" is the product amount when positive, else price
     * times count: price 5, count 3, amount 0 gives 15.
     */
    private static String buildPayInfoJson(String channel,NdPayInfo info) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("channel", channel);
            if (info != null) {
                jo.put("serverId", info.getServerId());
                jo.put("roleId", info.getRoleId());
                jo.put("orderId", info.getCooOrderSerial());
                jo.put("productId", info.getProductId());
                jo.put("productList", info.getProductList());
                jo.put("productName", info.getProductName());
                jo.put("description", info.getPayDescription());
                jo.put("region", info.getRegion());
                jo.put("currency", info.getCurrency());
                jo.put("price", info.getProductPrice());
                jo.put("amount", info.getProductAmount() > 0 ? info.getProductAmount() : info.getProductPrice() * info.getProductCount());
                jo.put("count", info.getProductCount());
                jo.put("extra", info.getCustomData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The debug flag reaches the SDK in the init Bundle, reporting is closed before init, and the
     * init result is ignored.
     */
    public static void initSdk(Context context, boolean isDebug) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDebug", isDebug);
        Pay.closeReport();
        Pay.initSdk(context, new CallBack() {
            public void callback(boolean b) {
            }
        }, bundle);
    }

    /**
     * With no app info the purchase goes straight to "google_play". With the channel picker off it
     * goes to the app's configured channel. Otherwise the channel list is fetched first. The
     * direct paths report to callBack, skipping the order query and notify logic in payCallBack.
     */
    public static void startPayment(final Context context, NdPayInfo payInfo, final PayCallBack callBack) {
        final NdAppInfo appInfo = SdkManager.getInstance().getAppInfo();
        if (appInfo != null) {
            Log.d("HW_NdSDK", "showPaymentChannel=" + appInfo.isShowPaymentChannel());
            if (!appInfo.isShowPaymentChannel()) {
                payWithChannel(context, appInfo.getPayChannel(), "", payInfo, callBack, null);
            } else {
                // Sent to fetchPayChannel as 1 when payInfo has a product list, else 0.
                int getGoodList = 0;
                final PayCallBack payCallBack = new PayCallBack() {
                    public void onComplete(final ChargeInfo chargeInfo, final PayState payState, final int code, final String result) {
                        // Resetting here makes the next queryOrderStatus round start at zero, so
                        // its query-tips loading dialog shows again.
                        queryOrderCounter = 0;
                        // A non-success result that names a channel and has a server order serial
                        // is checked with the server before the caller hears of it. Every other
                        // result goes to the caller at once.
                        if (payState != PayState.Success && chargeInfo != null && !TextUtils.isEmpty(chargeInfo.getChannel())) {
                            if (payInfo != null && !TextUtils.isEmpty(payInfo.getNdOrderSerial())) {
                                queryOrderStatus(context, callBack, chargeInfo, payInfo, payState, code, result);
                                return;
                            }
                        }
                        if (callBack != null) {
                            callBack.onComplete(chargeInfo, payState, code, result);
                        }
                        if (payNotifyListener != null) {
                            String channel = "";
                            if (chargeInfo != null)
                                channel = chargeInfo.getChannel();
                            // A paid purchase reaches the listener through the pay SDK's notify
                            // path (setPayNotifyListener), once the server has checked it.
                            if (payState != PayState.Success && payState != PayState.Cancel) {
                                payNotifyListener.onFail(buildPayInfoJson(channel,payInfo));
                            }
                        }
                    }
                };

                if (context instanceof Activity) {
                    DialogManager.showLoadingDialog((Activity) context);
                }
                if (!TextUtils.isEmpty(payInfo.getProductList())) {
                    getGoodList = 1;
                }
                // Cases in order: a nonzero resultCode shows a toast and fails through
                // payCallBack. A null result uses the configured channel. Enable status 1 with
                // channels shows a picker dialog, and status 0 with channels pays on the first
                // channel. Anything else falls back to the configured channel.
                RequestFacade.fetchPayChannel(context, payInfo.getProductId(), payInfo.getCurrency(), getGoodList, new NdCallbackListener<PayChannelResult>() {
                    public void callback(int resultCode, PayChannelResult payChannelResult) {
                        DialogManager.hideLoadingDialog();
                        if (resultCode != 0) {
                            NdToast.httpToast(context, this, Res.string.nd_error_common);
                            if (payCallBack != null) {
                                payCallBack.onComplete(null, PayState.Fail, resultCode, getResult());
                            }
                        } else if (payChannelResult == null) {
                            payWithChannel(context, appInfo.getPayChannel(), "", payInfo, callBack, null);
                        } else if (payChannelResult.getEnableStatus() == 1 && payChannelResult.getPaymentChannelList() != null && payChannelResult.getPaymentChannelList().size() > 0) {
                            // The theme "cop" selects the landscape dialog and "cop_u3d" the
                            // vertical one; any other theme gets PaymentNewDialog, which receives
                            // the whole result rather than just the list. Every dialog casts
                            // context to Activity.
                            if (SdkManager.getInstance().getAppInfo().isUseSDKPaymentNew()) {
                                if("cop".equals(SdkManager.getInstance().getAppInfo().getTheme()))
                                    new PaymentLandScreenDialog((Activity) context, payChannelResult.getPaymentChannelList(), payInfo, payCallBack).show();
                                else if("cop_u3d".equals(SdkManager.getInstance().getAppInfo().getTheme()))
                                    new PaymentVertScreenDialog((Activity) context, payChannelResult.getPaymentChannelList(), payInfo, payCallBack).show();
                                else
                                    new PaymentNewDialog((Activity) context, payChannelResult, payInfo, payCallBack).show();
                            } else {
                                new PaymentDialog((Activity) context, payChannelResult.getPaymentChannelList(), payInfo, payCallBack).show();
                            }
                        } else if (payChannelResult.getEnableStatus() == 0 && payChannelResult.getPaymentChannelList() != null && payChannelResult.getPaymentChannelList().size() > 0) {
                            // With the picker disabled by the server, the first listed channel is
                            // used without asking the user.
                            payWithChannel(context, payChannelResult.getPaymentChannelList().get(0).getPayChannelCode(), "", payInfo, payCallBack, null);
                        } else {
                            payWithChannel(context, appInfo.getPayChannel(), "", payInfo, callBack, null);
                        }
                    }
                });
            }
        } else {
            payWithChannel(context, "google_play", "", payInfo, callBack, null);
        }
    }

    /**
     * Hides the shared loading dialog, which payWithChannel otherwise only hides when its pay
     * callback runs.
     */
    public static void hideLoadingOnPause(Context context) {
        DialogManager.hideLoadingDialog();
    }

    /**
     * The Bundle carries the path under "logPath"; the SDK's reply is ignored.
     */
    public static void setLogPath(Context context, String path) {
        Bundle b = new Bundle();
        b.putString("action", "setLogPath");
        b.putString("logPath", path);
        Pay.extraAction(context, b, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }

    /**
     * Count of order-status queries in the current round; zero means none yet. startPayment's
     * dialog callback sets it back to zero on each result.
     */
    static int queryOrderCounter = 0;

    /**
     * Only the first query of a round shows the loading dialog. Each call increments the counter
     * and queries the status of payInfo's server order serial. Outcome values go to
     * OrderQueryCallback. context must be an Activity for the dialog cast.
     */
    static void queryOrderStatus(final Context context, final PayCallBack callBack, final ChargeInfo chargeInfo, final NdPayInfo payInfo, final PayState payState, final int code, final String result) {
        if (queryOrderCounter == 0) {
            DialogManager.showLoadingDialog((Activity) context, Res.string.nd_pay_query_order_tips);
        }
        queryOrderCounter++;
        Log.d("pay", "queryOrderStatusCounter=" + queryOrderCounter);
        RequestFacade.fetchIntResult(context, payInfo.getNdOrderSerial(), new OrderQueryCallback(callBack, chargeInfo, context, payInfo, code, payState));
    }

    /**
     * An empty channel becomes "google_play". The flow shows a loading dialog and requests a
     * server order. On code 0 it calls Pay.doPay with the enriched charge data; on any other code
     * it reports Fail with a locally built ChargeInfo. listener receives the raw server reply
     * before either happens.
     */
    public static void payWithChannel(final Context context, String payChannel, String payServerUrl, final NdPayInfo payInfo, final PayCallBack callBack, final NdCallbackListener<String> listener) {
        Log.d("pay", "payChannel=" + payChannel);
        if (TextUtils.isEmpty(payChannel)) {
            Log.d("pay", "payChannel default=" + "google_play");
            payChannel = "google_play";
        }
        final String channelName = payChannel;
        // Hides the loading dialog and stamps the computed amount on chargeInfo. Success logs a
        // RECHARGE event, and Fail logs FAIL and schedules a toast. Other states, Cancel among
        // them, are only forwarded to callBack.
        final PayCallBack payCallBack = new PayCallBack() {
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code, String result) {
                DialogManager.hideLoadingDialog();
                String uin = SdkManager.getInstance().getUserInfo() != null ? SdkManager.getInstance().getUserInfo().getUin() : "";
                // Same rule as buildPayInfoJson: amount 0, count 2, price 99 gives "198".
                String priceAmount = String.valueOf(payInfo.getProductAmount() > 0 ? payInfo.getProductAmount() : payInfo.getProductCount() * payInfo.getProductPrice());
                if (chargeInfo != null)
                    chargeInfo.setAmount(priceAmount);
                if (PayState.Success.equals(payState)) {
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), uin, priceAmount, "RECHARGE", "", payInfo.getServerId(), payInfo.getRoleId());
                } else if (PayState.Fail.equals(payState)) {
                    final String message = result;
                    final int fCode = code;
                    // The toast appears 1000 ms later, and a null message shows none. A message
                    // ending in an ASCII or fullwidth closing parenthesis is shown as is.
                    // Otherwise the localized error-code text for fCode is appended.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (message == null) {
                                return;
                            }
                            if (message.trim().endsWith(")") || message.trim().endsWith("\uff09")) {
                                NdToast.showToast(context, message);
                            } else {
                                NdToast.showToast(context, message + LanguageUtils.getString(context, Res.string.nd_error_code, fCode));
                            }
                        }
                    }, 1000);
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), uin, priceAmount, "FAIL", "", payInfo.getServerId(), payInfo.getRoleId());
                }
                if (callBack != null) {
                    callBack.onComplete(chargeInfo, payState, code, result);
                }
            }
        };
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);
        }
        // The app's package name is sent along with the channel and optional server URL when
        // creating the order.
        RequestFacade.payWithChannel(context, payInfo, channelName, context.getPackageName(), payServerUrl, new NdCallbackListener<String>() {
            public void callback(int code, String result) {
                if (listener != null) {
                    listener.callback(code, result);
                }
                // Same amount rule as above, kept as an int for the charge info and analytics.
                int amount = payInfo.getProductAmount() > 0 ? payInfo.getProductAmount() : payInfo.getProductCount() * payInfo.getProductPrice();
                if (code == 0) {
                    Type type = new TypeToken<ChargeData>() {
                    }.getType();
                    Gson gson = new Gson();
                    // If parsing, setting extra info or re-serializing throws, result stays
                    // exactly as the server returned it and is passed to doPay unchanged.
                    try {
                        ChargeData cd = gson.fromJson(result, type);
                        cd.setExtraInfo(buildPayInfoJson(channelName,payInfo));
                        result = gson.toJson(cd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Pay.doPay(context, result, payCallBack);
                    String uin = SdkManager.getInstance().getUserInfo() != null ? SdkManager.getInstance().getUserInfo().getUin() : "";
                    // The PAY event is logged right after doPay is called, before any pay result
                    // arrives.
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), uin, String.valueOf(amount), "PAY", "", payInfo.getServerId(), payInfo.getRoleId());
                } else if (payCallBack != null) {
                    // No charge data exists on this path, so a ChargeInfo is built from payInfo,
                    // with the server code recorded as the channel error code.
                    ChargeInfo chargeInfo = new ChargeInfo();
                    chargeInfo.setChannel(channelName);
                    chargeInfo.setAmount(String.valueOf(amount));
                    chargeInfo.setSubject(payInfo.getProductName());
                    chargeInfo.setBody(payInfo.getPayDescription());
                    chargeInfo.setChannelErrorCode(String.valueOf(code));
                    int errCode = code;
                    // A common error code replaces code only if it is non-empty and all digits:
                    // "1005" gives 1005, while "E12" keeps the server code.
                    String errCodeStr = getCommonErrorCode();
                    if (!TextUtils.isEmpty(errCodeStr) && TextUtils.isDigitsOnly(errCodeStr)) {
                        errCode = Integer.parseInt(errCodeStr);
                    }
                    payCallBack.onComplete(chargeInfo, PayState.Fail, errCode, getResult());
                }
            }
        });
    }

    /**
     * Forwards teardown to the pay SDK; context is not passed on.
     */
    public static void destroy(Context context) {
        Pay.onDestroy();
    }

    /**
     * Forwards resume so the pay SDK can act on the current activity.
     */
    public static void onResume(Activity activity) {
        Pay.onResume(activity);
    }

    /**
     * context is cast to Activity before forwarding, so it must be one.
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Pay.onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    /**
     * Asks the pay SDK to post a locally held order, passing orderId in the Bundle; the reply is
     * ignored.
     */
    public static void postLocalPayOrder(Context context, String orderId) {
        Bundle b = new Bundle();
        b.putString("action", "postLocalPayOrder");
        b.putString("payChannel", orderId);
        Pay.extraAction(context, b, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }

    /**
     * Keeps the listener in payNotifyListener for startPayment's failure reports and also
     * registers it with the pay SDK. Each SDK reply picks onSuccess or onFail by its "success"
     * flag, passing the "data" string. A null Bundle is ignored.
     */
    public static void setPayNotifyListener(Context context, final OnPayNotifyListener listener) {
        payNotifyListener = listener;
        IExtraActionCallBack callBack = new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    // Bundle.getBoolean returns false when the key is absent, so a reply without
                    // the flag counts as a failure.
                    boolean success = bundle.getBoolean("success");
                    String data = bundle.getString("data");
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFail(data);
                        }
                    }
                }
            }
        };
        Bundle b = new Bundle();
        b.putString("action", "setOnPayNotifyListener");
        Pay.extraAction(context, b, callBack);
    }

    /**
     * skus is passed through as one string, and the SDK's answer goes straight to the caller's
     * callback.
     */
    public static void querySkuDetail(Context context,String skus,IExtraActionCallBack callBack) {
        Bundle b = new Bundle();
        b.putString("action", "querySkuDetail");
        b.putString("skus", skus);
        Pay.extraAction(context, b, callBack);
    }

    /**
     * A null locale does nothing. Language and country codes are sent as separate entries.
     */
    public static void setLanguage(Context context, Locale locale) {
        if (locale == null) {
            return;
        }
        Bundle b = new Bundle();
        b.putString("action", "setLanguage");
        b.putString("language", locale.getLanguage());
        b.putString("country", locale.getCountry());
        Pay.extraAction(context, b, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }

    /**
     * mode is forwarded unchanged as an int under "OperationMode"; the reply is ignored.
     */
    public static void setOperationMode(Context context, int mode) {
        Bundle b = new Bundle();
        b.putString("action", "setOperationMode");
        b.putInt("OperationMode", mode);
        Pay.extraAction(context, b, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }
}
