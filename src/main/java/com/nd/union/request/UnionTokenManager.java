/*
 * Keeps one process-wide copy of the signed-in user's token, its lifetime and its start time, and
 * decides when the token must be fetched again. checkToken answers at once with the held token
 * while it is still fresh; otherwise it starts a V3 refresh or a V1 fetch. Only one network
 * request runs at a time: callers who arrive meanwhile join pendingCallbacks, and notifyPending
 * answers them together when the request ends. refreshLock guards the shared fields, and
 * refreshEpoch lets clean discard answers from requests it has overtaken. Before updateTokenV1 or
 * updateTokenV3 stores a start time, lastUnionTokenTime is zero, so isExpired measures from the
 * epoch and, for any realistic lifetime, reports the token expired.
 */
package com.nd.union.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.co.conquerdomino.R;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.analy.AnalyHelper;
import com.nd.union.model.UnionStateCode;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.mvp.manager.DialogManager;
import com.nd.union.util.LanguageUtil;
import com.nd.union.util.SdkPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 职责：
 * - 进程内 Token 生命周期管理
 * - 可复用 checkToken / refreshToken / updateToken
 * - 不负责 Login 流程编排
 */
public class UnionTokenManager {
    /**
     * Seconds subtracted from the lifetime in isExpired, so a token counts as expired this long
     * before it really does. For example, with 7200 s it counts as expired after 6900 s.
     */
    private final static int PRE_REFRESH_TOKEN_TIME = 300;

    /**
     * Volatile so that the unlocked first check in getInstance never sees a half-built object.
     */
    private static volatile UnionTokenManager instance;

    private UnionUserInfo mUnionUserInfo;
    /**
     * Lifetime in seconds of the stored token. V3 falls back to 7200 and V1 to 21600 when the
     * server value is missing, unreadable or not positive.
     */
    private int expireIn;
    /**
     * Lifetime set by init. Any value above zero overrides expireIn in isExpired, and clean does
     * not reset it.
     */
    private int localExpireIn;
    /**
     * Start of the token's lifetime in epoch seconds, not milliseconds, because isExpired compares
     * it with the clock divided by 1000.
     */
    private long lastUnionTokenTime = 0;

    /**
     * Static, so it is shared across the class; updateTokenV3Locked sets it and clean empties it,
     * while refreshToken sends the refresh token held in mUnionUserInfo instead.
     */
    protected static String mRefreshToken = ""; // 刷新的token

    /* ================= token 请求控制 ================= */

    private final Object refreshLock = new Object();
    /**
     * True from the start of a refresh or V1 fetch until notifyPending or clean runs; while it is
     * true, new callers only queue.
     */
    private boolean isRefreshing = false;
    /** 每次开启新一轮刷新或 clean 时递增；用于丢弃仍在途的旧请求回调。 */
    private int refreshEpoch = 0;
    /**
     * Callers waiting for the request in flight. Both notifyPending and clean empty it under the
     * lock before calling anyone back.
     */
    private final List<UnionCallback<String>> pendingCallbacks =
            new ArrayList<>();

    private UnionTokenManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static UnionTokenManager getInstance() {
        if (instance == null) {
            synchronized (UnionTokenManager.class) {
                if (instance == null) {
                    instance = new UnionTokenManager();
                }
            }
        }
        return instance;
    }

    /* ================= 初始化 ================= */

    public void init(int localTokenExpiredTime) {
        // A value of zero or less leaves the server's lifetime in force.
        this.localExpireIn = localTokenExpiredTime;
    }

    /* ================= Token 获取 ================= */

    /**
     * UnionUserInfo 中有 Token 时以其为准，否则返回传入的 token。
     */
    private String getManagedToken(String token) {
        // Both callers already hold refreshLock, so the user record cannot change during this
        // read.
        if (this.mUnionUserInfo != null
                && !TextUtils.isEmpty(this.mUnionUserInfo.token)) {
            return this.mUnionUserInfo.token;
        }
        return token;
    }

    private void notifyPending(int result, String value, int resultCode,
                               int v3Code, String message) {
        final List<UnionCallback<String>> toNotify;
        synchronized (refreshLock) {
            // The list is copied and emptied inside the lock, but the callbacks run outside it. A
            // callback that calls checkToken again therefore finds isRefreshing false and starts a
            // new request instead of queuing on the finished one.
            toNotify = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            isRefreshing = false;
        }
        boolean messageUsed = false;
        for (UnionCallback<String> cb : toNotify) {
            if (cb == null) {
                continue;
            }
            // On failure, only the first callback to receive a non-empty message shows the error
            // tip. Every later callback gets an empty message and a suppressed tip, so three
            // waiting callers produce one tip; an empty message silences all of them.
            if (result != UnionStateCode.SUCCESS) {
                cb.setErrorCode(resultCode, v3Code);
                if (!messageUsed && !TextUtils.isEmpty(message)) {
                    cb.setMessage(message);
                    messageUsed = true;
                    cb.setSuppressErrorTip(false);
                } else {
                    cb.setMessage("");
                    cb.setSuppressErrorTip(true);
                }
            }
            cb.callback(result, value);
        }
    }

    /**
     * Caller must hold refreshLock. "7200" gives 7200; null or "abc" throws and falls back to
     * 7200, as does "0". The stored info.tokenTime becomes the start of the lifetime.
     */
    private void updateTokenV3Locked(UnionUserInfo info) {
        mUnionUserInfo = info;
        try {
            expireIn = Integer.parseInt(info.expireIn);
        } catch (Exception e) {
            expireIn = 7200;
        }
        if (expireIn <= 0) {
            expireIn = 7200;
        }
        mRefreshToken = info.refreshToken;
        lastUnionTokenTime = info.tokenTime;
    }

    /**
     * 检查 token，必要时刷新（刷新进行中时仅排队等待结果）。
     *
     * @param token 若未过期且非空则直接成功返回；否则走 refreshToken / requestToken。
     */
    public void checkToken(Context context, UnionUserInfo userInfo,
                           String token, UnionCallback<String> callback) {
        synchronized (refreshLock) {
            if (isRefreshing) {
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                return;
            }
            // isExpired takes refreshLock again, which Java's reentrant monitors allow from the
            // same thread.
            if (!isExpired()) {
                token = getManagedToken(token);
            } else {
                token = null;
            }
            // The supplied userInfo is stored only when no usable token remains, so a fresh token
            // in memory keeps its own user record.
            if (TextUtils.isEmpty(token) && userInfo != null) {
                mUnionUserInfo = userInfo;
            }
        }
        if (!TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.callback(UnionStateCode.SUCCESS, token);
            }
            return;
        }
        // The lock is released before this call, so another thread may start a request in between;
        // in that case this callback simply joins that request's queue.
        if (UnionRequest.isV3Api()) {
            refreshToken(context, callback);
        } else {
            requestToken(context, callback);
        }
    }

    /** 清空内存态，并以 -2 通知所有等待中的回调。 */
    public void clean() {
        final List<UnionCallback<String>> toNotify;
        synchronized (refreshLock) {
            mUnionUserInfo = null;
            expireIn = 0;
            mRefreshToken = "";
            lastUnionTokenTime = 0;
            // Raising the epoch makes every in-flight response fail its epoch check, so an old
            // answer cannot overwrite the cleared state.
            refreshEpoch++;
            isRefreshing = false;
            toNotify = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        // The first non-null callback keeps whatever message and tip state it already had; all
        // later ones are silenced, so the user sees at most one error.
        boolean suppressMsgSent = true;
        for (UnionCallback<String> cb : toNotify) {
            if (cb != null) {
                if (suppressMsgSent) {
                    suppressMsgSent = false;
                } else {
                    cb.setSuppressErrorTip(true);
                    cb.setMessage("");
                }
                cb.callback(UnionStateCode.COMMON_FAILED, "");
            }
        }
    }

    /** 当前内存中的 Token */
    public String getCurrentToken() {
        synchronized (refreshLock) {
            // Returns null when there is no user record or its token is empty.
            return getManagedToken(null);
        }
    }

    /**
     * 判断 Token 是否过期（提前 PRE_REFRESH_TOKEN_TIME 秒）。
     * 设置了 localExpireIn 时以其为准，否则使用 expireIn（秒）。
     */
    public boolean isExpired() {
        int expire;
        long lastTime;
        synchronized (refreshLock) {
            expire = this.expireIn;
            if (localExpireIn > 0) {
                expire = localExpireIn;
            }
            lastTime = lastUnionTokenTime;
        }
        long now = System.currentTimeMillis() / 1000;
        // With expireIn 7200 and lastTime 1000, expire becomes 6900: at now 7899 the difference is
        // 6899, which is not expired, and at 7900 it is. After clean both values are zero, so
        // expire is -300 and the check is true.
        expire = expire - PRE_REFRESH_TOKEN_TIME;
        if (now - lastTime >= expire) {
            Log.w("ndlh",
                    "UnionTokenManager isExpireIn:true");
            return true;
        }
        return false;
    }

    public boolean isRefreshing() {
        synchronized (refreshLock) {
            return isRefreshing;
        }
    }

    /**
     * 刷新 Token（V3）。
     * - 成功后更新内存与本地缓存，并唤醒所有等待回调。
     * - 失败时也唤醒等待方。
     */
    public void refreshToken(final Context context,
                             final UnionCallback<String> callback) {
        final int epoch;
        synchronized (refreshLock) {
            // The starting caller is queued too, so notifyPending answers it in the same way as
            // callers who joined later.
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (isRefreshing) {
                Log.i("ndlh",
                        "UnionTokenManager refreshToken enqueue only, pending="
                                + pendingCallbacks.size());
                return;
            }
            isRefreshing = true;
            // The epoch is captured for this request; the response is used only if it still
            // matches.
            epoch = ++refreshEpoch;
            Log.i("ndlh", "UnionTokenManager refreshToken start network, epoch="
                    + epoch + ", pending=" + pendingCallbacks.size());
        }
        final UnionUserInfo userInfo;
        final String refreshToken;
        synchronized (refreshLock) {
            userInfo = mUnionUserInfo;
            // With no user record, a null refresh token is sent to the server.
            refreshToken = userInfo != null ? userInfo.refreshToken : null;
        }
        if (userInfo != null) {
            AnalyHelper.logRefreshUnionToken(context, userInfo.accountId);
        }
        // context must be an Activity, because it is cast for the loading dialog.
        DialogManager.showLoadingDialog((Activity) context);
        UnionRequestV3.doRefreshToken(context, refreshToken,
                new UnionCallback<String>() {
                    @Override
                    public void callback(int result, String resp) {
                        DialogManager.hideLoadingDialog();
                        String message = getMessage();
                        if (result == UnionStateCode.SUCCESS) {
                            try {
                                JSONObject json = new JSONObject(resp);
                                // Missing fields read as empty strings; an empty expireIn then
                                // falls back to 7200 in updateTokenV3Locked.
                                String newToken = json.optString("token", "");
                                String newRefreshToken = json.optString("refreshToken", "");
                                String expireIn = json.optString("expireIn");
                                synchronized (refreshLock) {
                                    // The request is stale or was cleaned, and clean has already
                                    // answered its waiters, so nothing is notified here.
                                    if (epoch != refreshEpoch || !isRefreshing) {
                                        return;
                                    }
                                    // With no user record nothing is stored or saved, yet the
                                    // waiters still receive the new token.
                                    if (mUnionUserInfo != null) {
                                        mUnionUserInfo.token = newToken;
                                        mUnionUserInfo.expireIn = expireIn;
                                        mUnionUserInfo.refreshToken = newRefreshToken;
                                        // The local clock becomes the new start time, and
                                        // updateTokenV3Locked copies it into lastUnionTokenTime,
                                        // which restarts the lifetime.
                                        mUnionUserInfo.tokenTime = System.currentTimeMillis() / 1000;
                                        SdkPreferences.setUnionUserInfo(context, mUnionUserInfo);
                                        AnalyHelper.logRefreshUnionTokenSuccess(context,
                                                mUnionUserInfo.accountId, newToken);
                                        updateTokenV3Locked(mUnionUserInfo);
                                    }
                                }
                                notifyPending(UnionStateCode.SUCCESS, newToken,
                                        0, 0, null);
                                return;
                            } catch (Exception e) {
                                // An answer that cannot be read is a failure, with the common error.
                                result = UnionStateCode.COMMON_FAILED;
                                message = LanguageUtil.getString(UnionGameSDK.getContext(),
                                        R.string.nd_union_error_common);
                            }
                        }
                        synchronized (refreshLock) {
                            if (epoch != refreshEpoch || !isRefreshing) {
                                return;
                            }
                            if (mUnionUserInfo != null) {
                                AnalyHelper.logRefreshUnionTokenFail(context,
                                        mUnionUserInfo.accountId, result, message);
                            }
                        }
                        // The codes come from the inner request's callback object, so every waiter
                        // sees the server's codes.
                        notifyPending(result, "", getResultCode(),
                                getUnionErrorCode(), message);
                    }
                });
    }

    /**
     * 仅用于 V1 拉取初始 Token。
     */
    public void requestToken(final Context context,
                             final UnionCallback<String> callback) {
        final int epoch;
        final UnionUserInfo userInfo;
        synchronized (refreshLock) {
            // Without a user record the call fails at once, even while another request is in
            // flight, and the callback is not queued.
            if (mUnionUserInfo == null) {
                if (callback != null) {
                    callback.callback(UnionStateCode.COMMON_FAILED, "");
                }
                return;
            }
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (isRefreshing) {
                return;
            }
            isRefreshing = true;
            epoch = ++refreshEpoch;
            userInfo = mUnionUserInfo;
            AnalyHelper.logGetUnionToken(context, userInfo.accountId);
        }
        DialogManager.showLoadingDialog((Activity) context);
        UnionRequestV1.requestUnionToken(context, userInfo, new UnionCallback<String>() {
            @Override
            public void callback(int result, String token) {
                DialogManager.hideLoadingDialog();
                // Either a failed result or an empty token takes this path, which reports using
                // the request's own result, codes and message.
                if (result != UnionStateCode.SUCCESS || TextUtils.isEmpty(token)) {
                    synchronized (refreshLock) {
                        if (epoch != refreshEpoch || !isRefreshing) {
                            return;
                        }
                        if (mUnionUserInfo != null) {
                            AnalyHelper.logGetUnionTokenFail(context,
                                    mUnionUserInfo.accountId, result,
                                    getResultCode() + "#" + getMessage());
                        }
                    }
                    notifyPending(result, "", getResultCode(), getUnionErrorCode(), getMessage());
                    return;
                }
                synchronized (refreshLock) {
                    if (epoch != refreshEpoch || !isRefreshing) {
                        return;
                    }
                    if (mUnionUserInfo != null) {
                        AnalyHelper.logGetUnionTokenSuccess(context,
                                mUnionUserInfo.accountId, token);
                        // Only the token is stored; the lifetime and start time are left to
                        // updateTokenV1.
                        mUnionUserInfo.token = token;
                    }
                }
                notifyPending(UnionStateCode.SUCCESS, token,
                        0, 0, null);
            }
        });
    }

    public void updateTokenV1(UnionUserInfo userInfo, String expireInStr) {
        synchronized (refreshLock) {
            this.mUnionUserInfo = userInfo;
            try {
                this.expireIn = Integer.parseInt(expireInStr);
            } catch (Exception e) {
                // 兜底：V1 未返回有效过期时间时，默认 6 小时
                this.expireIn = 6 * 60 * 60;
            }
            if (this.expireIn <= 0) {
                this.expireIn = 6 * 60 * 60;
            }
            // The start time is the local clock at this call, not a time sent by the server.
            this.lastUnionTokenTime = System.currentTimeMillis() / 1000;
        }
    }

    public void updateTokenV3(UnionUserInfo userInfo) {
        synchronized (refreshLock) {
            updateTokenV3Locked(userInfo);
        }
    }
}
