package com.nd.overseas.mvp.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.presenter.ipresenter.ConfirmCancelDialogCallback;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.util.LanguageUtils;

import java.util.List;

/**
 * Links a third platform to the logged-in account, or unlinks it: the player signs in with the
 * platform, the server gives a web token for its authorisation, and the server's page (at url)
 * does the rest. The user's cached bind lists are dropped after a change, so the next read asks
 * the server.
 */
public class ThirdPlatformBindManager {

    public interface BindSuccessCallback {
        /**
         * activityReceipt: the activity's receipt for the link; null outside an activity.
         */
        void onBound(ThirdPlatformInfo thirdPlatformInfo, String activityReceipt);

        void onCancel();

        void onTerminate();

        void onFailed(int code, String msg);
    }

    public interface UnbindSuccessCallback {
        void onUnbound(ThirdPlatformInfo thirdPlatformInfo);

        void onCancel();

        void onTerminate();

        void onFailed(int code, String msg);
    }

    /**
     * An activity runs while both its status and the player's are 1 and the time (the server's,
     * else the device's) lies strictly between its start and end.
     */
    public static boolean isActivityValid(int systemStatus, int userStatus, long systemTime, long startTime, long endTime) {
        long now = systemTime != 0 ? systemTime : System.currentTimeMillis();
        return systemStatus == 1 && userStatus == 1 && now > startTime && now < endTime;
    }

    public static void bindThirdPlatform(Activity activity, ThirdPlatformInfo info, List<ThirdPlatformInfo> platforms,
                                         boolean confirm, String url, String gameParam, BindSuccessCallback callback) {
        bindThirdPlatformAct(activity, info, platforms, confirm, url, gameParam, null, callback);
    }

    /**
     * Links the platform (one of platforms, those the server offers); with confirm, where the app
     * sets showConfirmBeforeBind, the player is asked first. activityExtra: the activity the link
     * counts for (null: none).
     */
    public static void bindThirdPlatformAct(final Activity activity, final ThirdPlatformInfo info, List<ThirdPlatformInfo> platforms,
                                            boolean confirm, final String url, final String gameParam, final String activityExtra,
                                            final BindSuccessCallback callback) {
        final Runnable bind = new Runnable() {
            @Override
            public void run() {
                openLinkPage(activity, info, true, url, gameParam, activityExtra, new NdCallbackListener<PlatformBindInfo>() {
                    @Override
                    public void callback(int code, PlatformBindInfo bindInfo) {
                        if (code == 105 && bindInfo != null) {
                            callback.onBound(info, bindInfo.getActivityReceipt());
                        } else if (code == -12) {
                            callback.onCancel();
                        } else {
                            callback.onFailed(code, getResult());
                        }
                    }
                });
            }
        };
        if (!confirm || !SdkManager.getInstance().getAppInfo().isShowConfirmBeforeBind()) {
            bind.run();
            return;
        }
        AccountDialogManager.showAlert(activity, 0, Res.string.nd_alert_bind_tip_content, Res.string.nd_cancel,
                Res.string.nd_confirm, new ConfirmCancelDialogCallback() {
                    @Override
                    public void onConfirm() {
                        bind.run();
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /**
     * Unlinks the platform once the player confirms (bindAccount: the linked account's name, shown
     * in the question) and signs in with it again.
     */
    public static void unbindThirdPlatform(final Activity activity, final ThirdPlatformInfo info, final String url,
                                           final String gameParam, String bindAccount, final UnbindSuccessCallback callback) {
        String question = LanguageUtils.getString(activity, Res.string.nd_uc_un_bind_confirm_text, info.getName(), bindAccount);
        AccountDialogManager.showConfirmCancelDialog(activity, "", question, LanguageUtils.getString(activity, Res.string.nd_cancel),
                LanguageUtils.getString(activity, Res.string.nd_confirm), new ConfirmCancelDialogCallback() {
                    @Override
                    public void onConfirm() {
                        openLinkPage(activity, info, false, url, gameParam, null, new NdCallbackListener<PlatformBindInfo>() {
                            @Override
                            public void callback(int code, PlatformBindInfo bindInfo) {
                                if (code == 104) {
                                    callback.onUnbound(info);
                                } else if (code == -12) {
                                    callback.onCancel();
                                } else {
                                    callback.onFailed(code, getResult());
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /**
     * The platform's sign-in, the server's web token for its authorisation (to link, with the
     * activity, or to unlink), then the server's page at url; the listener hears the page's code
     * (105 linked, 104 unlinked) and link, -12 when the player backs out, or the failure. A change
     * drops the user's cached bind lists.
     */
    private static void openLinkPage(final Activity activity, final ThirdPlatformInfo info, final boolean bind, final String url,
                                     final String gameParam, final String activityExtra,
                                     final NdCallbackListener<PlatformBindInfo> listener) {
        final int type = info.getPlatform().getCode();
        final NdCallbackListener<WebTokenResult> onToken = new NdCallbackListener<WebTokenResult>() {
            @Override
            public void callback(int code, final WebTokenResult result) {
                if (code != 0 || result == null) {
                    listener.setResult(getResult());
                    listener.callback(code == 0 ? -1 : code, null);
                    return;
                }
                DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, activity,
                        new Class[]{String.class, String.class, int.class, NdCallbackListener.class},
                        new Object[]{url + "?" + result.getResultData(), result.getAccessToken(), type, new NdCallbackListener<PlatformBindInfo>() {
                            @Override
                            public void callback(int code, PlatformBindInfo bindInfo) {
                                if (bindInfo != null && TextUtils.isEmpty(bindInfo.getActivityReceipt())) {
                                    bindInfo.setActivityReceipt(result.getActivityReceipt());
                                }
                                listener.setResult(getResult());
                                listener.callback(code, bindInfo);
                            }
                        }});
            }
        };
        ThirdPlatformManager.authorize(activity, info.getPlatform(), new ExtraCallback() {
            @Override
            public void onResult(int code, String authorization) {
                if (code != 0) {
                    listener.setResult(authorization);
                    listener.callback(code, null);
                } else if (bind) {
                    RequestFacade.requestBindWebToken(activity, type, authorization, gameParam, activityExtra, onToken);
                } else {
                    RequestFacade.requestUnbindWebToken(activity, type, authorization, gameParam, onToken);
                }
            }
        });
    }

    /**
     * The account's links changed: its cached linked and unlinked lists go, so that the next ones
     * come from the server.
     */
    public static void dropBindLists() {
        NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.cleanHasBindPlatform();
            userInfo.cleanUnBindPlatform();
        }
    }
}
