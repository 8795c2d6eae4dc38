/*
 * Stores the SDK's login state in one private SharedPreferences file: token, user name, guest and
 * first-login flags, language, third-party login list, public key model, per-email timestamps, and
 * two values kept encrypted, the user info JSON and a cached secret. Every setter opens an editor,
 * puts one value, commits synchronously and, where it returns a result, reports true unless an
 * exception was thrown. Getters supply a fixed default when a key is absent. getUserInfo turns the
 * decrypted JSON back into an NdUserInfo through fillUserInfo, and resetForDebug wipes login data
 * when the stored debug flag changes.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.serect.ByteCipher;
import com.nd.overseas.util.serect.CipherCodec;

import org.json.JSONObject;

public class UserPrefs {
    /**
     * fb登录状态
     */
    private static final String FACEBOOK_NO_AUTH_LOGIN = "facebookNoAuthLogin";
    private static final String KEY_FACEBOOK_NO_AUTH_REGISTER_SUCCESS = "facebookNoAuthRegisterSuccess";
    private static final String AUTO_TOKEN = "autoToken";
    private static final String USER_NAME = "userName";
    private static final String IS_FIRST_LOGIN = "isFirstLogin";
    private static final String IS_GUEST = "isGuest";
    private static final String LANGUAGE = "language";
    /**
     * Kept as a single string exactly as the caller passes it; no parsing happens here.
     */
    private static final String THIRD_LOGIN_LIST = "thirdLoginList";
    private static final String IS_NEW_ID_FOR_GUEST = "isNewIdForGuest";

    /**
     * Read with a default of true, so the prompt counts as wanted until it is set to false.
     */
    private static final String KEY_SHOW_GUEST_STORE_PERMISSION = "showGuestStorePermission";
    /**
     * 缓存保密信息
     */
    private static final String KEY_CAHCED_SECRET = "AC969891";//缓存的保密信息
    /**
     * Holds the user info JSON in encrypted form; both saveUserInfo and resetForDebug can leave ""
     * here.
     */
    private static final String KEY_NDUSERINFO = "ndUserInfo";
    /**
     * The debug flag last seen by resetForDebug, read with a default of false.
     */
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_PUB_KEY_MODEL = "pubKeyModel";
    private static final String KEY_CHECK_EMAIL_LAST = "checkEmailLast_";

    /**
     * The same key is given to ByteCipher in both encrypt and decrypt, so stored values decrypt
     * correctly only while both use it.
     */
    private static final String KEY_CRYPT = "YOUR_PREFS_CIPHER_KEY";

    /**
     * 获取SharedPreferences.Editor对象
     *
     * @param context
     * @return
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        // Each call returns a fresh editor, and nothing reaches storage until commit is called on
        // it.
        return getPrefs(context).edit();
    }

    private static String encrypt(String str) {
        // Null or empty input returns "" without encryption, so an empty value is stored as "".
        if (TextUtils.isEmpty(str)) return "";
        ByteCipher byteCipher = new ByteCipher(KEY_CRYPT);
        try {
            // The bytes come from String.getBytes in the platform default charset, and decrypt
            // rebuilds the string with the same default; any exception yields "".
            return CipherCodec.encode(byteCipher.encrypt(str.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String decrypt(String cipher) {
        // Because a failure here also returns "", callers cannot tell a decryption failure from an
        // empty stored value.
        if (TextUtils.isEmpty(cipher)) return "";
        ByteCipher byteCipher = new ByteCipher(KEY_CRYPT);
        try {
            return new String(byteCipher.decrypt(CipherCodec.decode(cipher)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * user token
     *
     * @param context
     * @return
     */
    public static String getAutoToken(Context context) {
        // Null only when the key was never written; resetForDebug leaves "" instead of removing
        // it.
        return getPrefs(context).getString(AUTO_TOKEN, null);
    }

    public static boolean setAutoToken(Context context, String autoToken) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putString(AUTO_TOKEN, autoToken);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setFirstLogin(Context context, boolean isFirstLogin) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putBoolean(IS_FIRST_LOGIN, isFirstLogin);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setGuest(Context context, boolean isGuest) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putBoolean(IS_GUEST, isGuest);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setPubKeyModel(Context context, String pubKeyModel) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putString(KEY_PUB_KEY_MODEL, pubKeyModel);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPubKeyModel(Context context) {
        return getPrefs(context).getString(KEY_PUB_KEY_MODEL, null);
    }

    public static boolean setUserName(Context context, String userName) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putString(USER_NAME, userName);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getUserName(Context context) {
        return getPrefs(context).getString(USER_NAME, null);
    }

    public static boolean isFirstLogin(Context context) {
        // Defaults to true, so a fresh install counts as a first login until setFirstLogin(false)
        // is stored.
        return getPrefs(context).getBoolean(IS_FIRST_LOGIN, true);
    }

    public static boolean isGuest(Context context) {
        return getPrefs(context).getBoolean(IS_GUEST, false);
    }

    public static boolean isNewIdForGuest(Context context) {
        return getPrefs(context).getBoolean(IS_NEW_ID_FOR_GUEST, false);
    }

    /**
     * 免登录游客账号是否需要弹出内存授权
     *
     * @param context
     * @return
     */
    public static boolean isShowGuestStorePermission(Context context) {
        return getPrefs(context).getBoolean(KEY_SHOW_GUEST_STORE_PERMISSION, true);
    }

    /**
     * 返回SDK使用的SharedPreferences
     *
     * @param context
     * @return
     */
    private static SharedPreferences getPrefs(Context context) {
        // Every accessor here uses the same file name, so all keys share one preferences file
        // private to this app.
        return context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
    }

    /**
     * 记录facebook无授权登录状态
     *
     * @param context
     * @param facebookNoAuthLogin
     * @return
     */
    public static boolean setFacebookNoAuthLogin(Context context, boolean facebookNoAuthLogin) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putBoolean(FACEBOOK_NO_AUTH_LOGIN, facebookNoAuthLogin);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存弹出游客账号是否需要弹出内存授权窗
     *
     * @param context
     * @return
     */
    public static boolean setShowGuestStorePermission(Context context, boolean showGuestStorePermission) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putBoolean(KEY_SHOW_GUEST_STORE_PERMISSION, showGuestStorePermission);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从json中读取用户的信息
     *
     * @param userInfo
     * @param userInfoJson
     */
    public static void fillUserInfo(NdUserInfo userInfo, JSONObject userInfoJson) {
        // With a null argument nothing is touched, and the caller's object keeps its previous
        // fields.
        if (userInfo == null || userInfoJson == null) return;

        // optString returns "" for a missing key, so absent text fields become empty strings
        // rather than null.
        userInfo.setSessionId(userInfoJson.optString("SessionId"));
        userInfo.setUin(userInfoJson.optString("Uin"));
        userInfo.setNickName(userInfoJson.optString("NickName"));
        userInfo.setUserName(userInfoJson.optString("UserName"));
        userInfo.setEmail(userInfoJson.optString("Email"));
        // Only the value 1 marks a guest; a missing key, 0 or any other number gives false.
        userInfo.setGuest(userInfoJson.optInt("IsGuest", 0) == 1);
        userInfo.setPwd(userInfoJson.optString("Pwd"));
        // Defaults to -1 when absent, and that value is then resolved through Platform.getPlatform
        // below.
        userInfo.setThirdPlatformType(userInfoJson.optInt("ThirdPlatformType", -1));
        userInfo.setThirdPlatformOpenId(userInfoJson.optString("ThirdPlatformOpenId"));
        userInfo.setPasspodStatus(userInfoJson.optString("PasspodStatus"));
        userInfo.setPayUserName(userInfoJson.optString("PayUserName"));
        userInfo.setIsNewUser(userInfoJson.optInt("IsNewUser", 0));
        userInfo.setUserSource(userInfoJson.optInt("UserSource", 0));
        userInfo.setUserCode(userInfoJson.optString("UserCode"));
        userInfo.setRegPlat(userInfoJson.optString("RegPlat"));
        userInfo.setAutoShardServer(userInfoJson.optInt("AutoShardServer", 0));

        // The source is "guest" for guests; a null, GUEST or ACCOUNT platform gives "account"; any
        // other platform gives its lowercased name, for example "Abc" becomes "abc".
        String source = "";
        if (userInfo.isGuest()) {
            source = "guest";
        } else {
            Platform platform = Platform.getPlatform(userInfo.getThirdPlatformType());
            if (null == platform || platform == Platform.GUEST || platform == Platform.ACCOUNT) {
                source = "account";
            } else {
                source = platform.getName().toLowerCase();
            }
        }
        userInfo.setSource(source);
    }

    /**
     * 记录facebook无授权注册是否成功
     *
     * @param context
     * @return
     */
    public static boolean setFacebookNoAuthRegisterSuccess(Context context, boolean facebookNoAuthRegisterSuccess) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putBoolean(KEY_FACEBOOK_NO_AUTH_REGISTER_SUCCESS, facebookNoAuthRegisterSuccess);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前登录用户的信息
     *
     * @return
     */
    public static NdUserInfo getUserInfo(Context context) {
        // Null only when user info was never saved; an empty stored value comes back as "" and
        // fails to parse below.
        String userInfoJson = getUserInfoJson(context);
        if (userInfoJson == null) {
            return null;
        }

        NdUserInfo userInfo = new NdUserInfo();
        try {
            JSONObject obj = new JSONObject(userInfoJson);
            fillUserInfo(userInfo, obj);
        } catch (Exception e) {
            // A parse failure, such as the "" left by resetForDebug, returns null rather than a
            // half-filled object.
            return null;
        }
        return userInfo;
    }

    /**
     * 获取语言标示
     *
     * @param context
     * @return
     */
    public static String getLanguage(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to "" when no language was saved.
        String language = prefs.getString(LANGUAGE, "");
        return language;
    }

    /**
     * 游客账号相关，是否是新生成的id
     */
    public static void setNewIdForGuest(Context context, boolean isNewId) {
        // Unlike most setters this one returns nothing, so a failure is only printed.
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putBoolean(IS_NEW_ID_FOR_GUEST, isNewId);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getThirdLoginList(Context context) {
        return getPrefs(context).getString(THIRD_LOGIN_LIST, "");
    }

    /**
     * 保存语言标示
     *
     * @param context
     * @param lang
     */
    public static boolean setLanguage(Context context, String lang) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putString(LANGUAGE, lang);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 存储第三方登录列表
     *
     * @param context
     * @param list
     */
    public static void setThirdLoginList(Context context, String list) {
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putString(THIRD_LOGIN_LIST, list);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前登录用户信息
     *
     * @param context
     * @return
     */
    public static String getUserInfoJson(Context context) {
        // The stored text is ciphertext, so it is decrypted here, and a decryption failure becomes
        // "".
        String string = getPrefs(context).getString(KEY_NDUSERINFO, null);
        if (string != null) {
            string = decrypt(string);
        }
        return string;
    }

    /**
     * 缓存保密信息
     */
    public static String getCachedSecret(Context context) {
        // Null when never cached; otherwise the decrypted text, or "" if decryption fails.
        String cipher = getPrefs(context).getString(KEY_CAHCED_SECRET, null);
        if (cipher != null) {
            cipher = decrypt(cipher);
        }
        return cipher;
    }

    public static void setCachedSecret(Context context, String cachedSecret) {
        // A null context or empty secret returns without writing, so this method cannot clear a
        // secret that is already cached.
        if (context == null || TextUtils.isEmpty(cachedSecret)) return;
        try {
            SharedPreferences.Editor edit = getEditor(context);
            String cipher = encrypt(cachedSecret);
            edit.putString(KEY_CAHCED_SECRET, cipher);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取上次请求绑定邮箱的时间
     *
     * @param context
     * @param email
     * @return
     */
    public static long getCheckEmailLastTime(Context context, String email) {
        // Returns 0 when no time was recorded; a null email still builds a key,
        // "checkEmailLast_null", through string concatenation.
        return getPrefs(context).getLong(KEY_CHECK_EMAIL_LAST + email, 0);
    }

    /**
     * 保存当前登录用户信息
     *
     * @param context
     * @param json
     */
    public static void saveUserInfo(Context context, JSONObject json) {
        if (context == null) return;
        try {
            // A null json stores encrypt(""), which is "", so a later getUserInfo returns null,
            // just as after a debug reset.
            String jsonStr = "";
            if (json != null) {
                jsonStr = json.toString();
            }
            SharedPreferences.Editor edit = getEditor(context);
            edit.putString(KEY_NDUSERINFO, encrypt(jsonStr));
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除上次请求发送绑定邮箱验证邮件的时间记录
     *
     * @param context
     * @param email
     */
    public static boolean removeCheckEmailLast(Context context, String email) {
        // An empty email is reported as removed without touching storage.
        if (TextUtils.isEmpty(email)) return true;//email is empty
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.remove(KEY_CHECK_EMAIL_LAST + email);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 记录上次请求发送绑定邮箱验证邮件的时间
     *
     * @param context
     * @param email
     * @param time
     */
    public static boolean setCheckEmailLast(Context context, String email, long time) {
        // Rejects an empty email or a time of zero or less with false, and writes nothing.
        if (TextUtils.isEmpty(email) || time <= 0) return false;
        try {
            SharedPreferences.Editor edit = getEditor(context);
            edit.putLong(KEY_CHECK_EMAIL_LAST + email, time);
            edit.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * debug状态变化时重置用户数据
     *
     * @param context
     * @param isDebug
     */
    public static void resetForDebug(Context context, boolean isDebug) {
        SharedPreferences prefs = getPrefs(context);
        // The stored flag defaults to false, so the first call with isDebug false changes nothing,
        // while the first call with true wipes the login data.
        boolean debug = prefs.getBoolean(KEY_DEBUG, false);
        if (debug != isDebug) {
            try {
                SharedPreferences.Editor edit = getEditor(context);
                // Token, user name, user info and the guest flag are cleared together with the new
                // debug flag in one commit; language, first-login and other keys are kept.
                edit.putString(KEY_NDUSERINFO, "");
                edit.putBoolean(KEY_DEBUG, isDebug);
                edit.putBoolean(IS_GUEST, false);
                edit.putString(AUTO_TOKEN, "");
                edit.putString(USER_NAME, "");
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
