package com.nd.overseas.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkUtil {

    /**
     * The Android id, or, where the device gives none, the SDK's own device uuid.
     */
    public static String getDeviceId(Context context) {
        String androidId = DeviceUtils.getAndroidId(context);
        return TextUtils.isEmpty(androidId) ? DeviceUuidUtil.getDeviceUuid(context) : androidId;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds one entry per item of the server's list ({"ThirdType": code}); items whose code names
     * no platform are skipped.
     */
    public static void parseThirdLoginList(Context context, List<ThirdPlatformInfo> list, JSONArray thirdArray) {
        for (int i = 0; i < thirdArray.length(); i++) {
            JSONObject item = thirdArray.optJSONObject(i);
            Platform platform = item == null ? null : Platform.getPlatform(item.optInt("ThirdType", Integer.MIN_VALUE));
            if (platform != null) {
                list.add(new ThirdPlatformInfo(platform));
            }
        }
    }

    /**
     * The platforms of the server's list that this build supports, in the server's order. With no
     * server list, unless serverOnly, the app's default third-login list stands in for it.
     */
    public static List<ThirdPlatformInfo> parsePlatformList(List<ThirdPlatformInfo> supported, List<ThirdPlatformInfo> serverList,
                                                            boolean serverOnly) {
        List<Platform> wanted = new ArrayList<Platform>();
        if (serverList != null && !serverList.isEmpty()) {
            for (ThirdPlatformInfo info : serverList) {
                wanted.add(info.getPlatform());
            }
        } else if (!serverOnly && SdkManager.getInstance().getAppInfo().getDefaultThirdLoginList() != null) {
            wanted.addAll(SdkManager.getInstance().getAppInfo().getDefaultThirdLoginList());
        }
        List<ThirdPlatformInfo> platforms = new ArrayList<ThirdPlatformInfo>();
        for (Platform platform : wanted) {
            for (ThirdPlatformInfo info : supported) {
                if (info.getPlatform() == platform) {
                    platforms.add(info);
                }
            }
        }
        return platforms;
    }

    /**
     * The login source that analytics names: "account", "guest" or the platform's name in lower
     * case.
     */
    public static String getLoginSourceName(int platformCode) {
        Platform platform = Platform.getPlatform(platformCode);
        if (platform == null || platform == Platform.ACCOUNT) {
            return "account";
        }
        return platform == Platform.GUEST ? "guest" : platform.getName().toLowerCase();
    }

    /**
     * The top-level fields of a JSON object as strings. With emptyOnError, text that is no JSON
     * object (or null) gives an empty map; without it, null.
     */
    public static Map<String, String> JsonStrToMap(String json, boolean emptyOnError) {
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Exception e) {
            return emptyOnError ? new HashMap<String, String>() : null;
        }
    }

    public static boolean checkEmailFormat(String email) {
        return email != null && email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /**
     * An email's verification code: the six digits the server mails.
     */
    public static boolean checkEmailVerifyCode(String code) {
        return code != null && code.matches("\\d{6}");
    }

    /**
     * The entry of the list for the platform; with byName, the one of that name instead. Null when
     * none is.
     */
    public static ThirdPlatformInfo findPlatform(List<ThirdPlatformInfo> platforms, Platform platform, String name, boolean byName) {
        for (ThirdPlatformInfo info : platforms) {
            if (byName ? info.getName().equals(name) : info.getPlatform() == platform) {
                return info;
            }
        }
        return null;
    }

    /**
     * The supported platforms that the bind list (the server's bound or unbound platforms) names,
     * in the list's order.
     */
    public static List<ThirdPlatformInfo> bindListToPlatformList(List<ThirdPlatformInfo> supported, List<PlatformBindInfo> bindList) {
        List<ThirdPlatformInfo> platforms = new ArrayList<ThirdPlatformInfo>();
        if (bindList != null) {
            for (PlatformBindInfo bindInfo : bindList) {
                ThirdPlatformInfo info = findPlatform(supported, Platform.getPlatform(bindInfo.getThirdType()), "", false);
                if (info != null) {
                    platforms.add(info);
                }
            }
        }
        return platforms;
    }

    /**
     * The logged-in user's bound platforms (hasBind), else its unbound ones, as a JSON array of
     * PlatformBindInfo; "[]" without a user or a list.
     */
    public static String thirdPlatformListToString(boolean hasBind) {
        NdUserInfo userInfo = SdkManager.getInstance().getUserInfo();
        List<PlatformBindInfo> list = userInfo == null ? null
                : hasBind ? userInfo.getHasBindPlatformList() : userInfo.getUnBinPlatformList();
        return new Gson().toJson(list == null ? new ArrayList<PlatformBindInfo>() : list);
    }
}
