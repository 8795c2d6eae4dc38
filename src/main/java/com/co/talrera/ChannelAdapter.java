/*
 * Connects the native game engine to the Union game SDK. Static methods called by the engine start
 * SDK actions such as init, login, account switch, payment, third-party binding, social groups,
 * tokens and lookups. The SDK answers later through callbacks, which report results back through
 * RelayNative and RelayNativeSafe. Shared state lives in static fields: bInitSDK blocks login,
 * account switch and the photo lookup until init succeeds, and the m_ product fields must be
 * filled by InitProductInfo before ChannelPayment reads them. A successful login or switch starts
 * several follow-up queries whose results arrive independently and in no fixed order.
 */
package com.co.talrera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Tq.C3Engine.Cocos2dxHelper;
import com.Tq.C3Engine.RelayNative;
import com.Tq.C3Engine.RelayNativeSafe;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;
import com.nd.union.request.UnionRequest;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the whole process shares one adapter state. Most methods reach the
 * activity through CQ2ClientActivity.mInstance, which must already be set when they run.
 */
public class ChannelAdapter {
    /**
     * Set to true only inside the init callback when the SDK reports code 0, and nothing in this
     * class sets it back to false. ChannelLogin, ChannelSwitchAccount and GetFaceBookUrl return
     * early while it is false.
     */
    public static boolean  bInitSDK = false;

    /**
     * These product fields are written together by InitProductInfo and read by ChannelPayment.
     * They keep their values between purchases, so a payment started without a fresh
     * InitProductInfo call resends the previous product.
     */
    public static String m_strProductID = "";
    public static String m_strProductName = "";
    public static String m_strRoleID = "";
    public static String m_strRechargeExtra = "";
    /**
     * InitProductInfo does not set region or currency. ChannelPayment copies both into every
     * order, while ChannelRechargeRussian uses its own fixed values instead.
     */
    public static String region = "";
    public static String currency = "USD";
    public static int m_nPrice = 0;
    public static int m_nAmount = 0;
    public static int m_nGameServerId = 0;
    /**
     * InitPlatformType sends this value to the native SDK init.
     */
    public static int m_nPlatformType = 1090;

    /**
     * Maps a nibble value from 0 to 15 to one uppercase hex digit, so the output of printHexBinary
     * is always uppercase.
     */
    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    public static String RechargeUrl = "https://hw-unisdk.vendor.example/OrderMultiple/create.html?";
    public static String RechargeUrl_Debug = "http://203.0.113.10:8087/OrderMultiple/create.html?";
    public static String ND_RechargeUrl = "http://hwapisdk.vendor.example/wrp.aspx?";
    public static String ND_RechargeUrl_Debug = "http://203.0.113.10:8092/wrp.aspx?";

    /**
     * Stores the arguments exactly as given, with no checks. Call it before ChannelPayment, which
     * builds the order only from these fields.
     */
    public static void InitProductInfo(String strProductID, String strProductName, String strRoleID, String strRechargeExtra, int nPrice, int nAmount, int nGameServerId) {
        m_strProductID = strProductID;
        m_strProductName = strProductName;
        m_strRoleID = strRoleID;
        m_strRechargeExtra = strRechargeExtra;
        m_nPrice = nPrice;
        m_nAmount = nAmount;
        m_nGameServerId = nGameServerId;
    }

    public static void  InitPlatformType()
    {
        // When isDomino() returns true the type becomes 1090. Otherwise it keeps whatever value it
        // already holds, and in both cases that value is then passed on to native code.
        if (CQ2ClientActivity.mInstance.isDomino()) {
            m_nPlatformType = 1090;
        }

        RelayNative.nativeChannelCommonSdkInit(m_nPlatformType);
    }

    /**
     * Hashes the string's bytes, encoded in the platform default charset. MD5 always gives 16
     * bytes, so the result is always 32 uppercase hex characters.
     */
    public static String md5(String source) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] data = source.getBytes();
        byte[] digest = md.digest(data);
        return printHexBinary(digest);
    }
    /**
     * Writes two characters per byte, high nibble first, so the output length is always twice the
     * input length and an empty array gives "". Example: byte -1 (0xFF) becomes "FF", and byte 10
     * becomes "0A".
     */
    public static String printHexBinary(byte[] data) {

        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask is required because >> keeps the sign. For byte -1, b >> 4 is still -1,
            // which would be an invalid index; masking with 0xF turns it into 15, which maps to
            // 'F'.
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }





    /**
     * Registers the init callback and three listeners, then returns true at once, before the SDK
     * has answered. The return value therefore says nothing about readiness; bInitSDK is what
     * tracks that.
     */
    public static boolean ChannelInit(Context context)
    {
        BaseCode.LogMsg("==ChannelInit=");

        UnionGameSDK.setDebug(false);

        // The native side gets 1 when code is 0 and 0 for any other code. The deep-link query and
        // the device-id lookup run after either outcome.
        UnionGameSDK.init(context,new UnionCallback<Void>() {
            @Override
            public void callback(int code, Void data) {
                BaseCode.LogMsg("==ChannelInit callback code=" + code);
                if (0 == code) {
                    bInitSDK = true;
                    RelayNativeSafe.SetChannelCommonSdkOnInit(1);
                }else{
                    RelayNativeSafe.SetChannelCommonSdkOnInit(0);
                }

                // GetDeepLink sends a request only when the JNI library is loaded and the activity
                // has no deep link base yet, so this call may do nothing.
                GetDeepLink();

                MyAppsFlyer.GetDeviceId();

            }
        });

        // This listener fires separately from the charge callback in ChannelPayment. A purchase
        // counts here only when the code is 1001 and the data is not null.
        Intent intentPayListener = new Intent();
        intentPayListener.setAction("SET_PAY_SUCCESS_LISTENER");
        UnionGameSDK.extraAction(context, intentPayListener, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (null != data && 1001 == code){
                    BaseCode.LogMsg(String.format("UnionGameSDK charge success:%s", data));

                    try {
                        Gson gson = new Gson();
                        // The JSON payload is parsed into a UnionPayInfo, and only its productId
                        // and price are passed on to MyAppsFlyer. Any parse exception is caught
                        // and printed, and no event is sent.
                        Type type = new TypeToken<UnionPayInfo>() {
                        }.getType();
                        UnionPayInfo unionPayInfo = gson.fromJson(data, type);

                        if (unionPayInfo!= null) {
                            MyAppsFlyer.MyAFEventPurchase(unionPayInfo.productId,unionPayInfo.price);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    BaseCode.LogMsg(String.format("UnionGameSDK charge fail code:%d", code));
                }
            }
        });

        Intent intentCustomerCenter = new Intent();
        intentCustomerCenter.setAction("SET_CUSTOMER_CENTER_CALLBACK");
        // Both code and data are ignored; any callback opens the GM screen, which OpenGM itself
        // skips unless the JNI library is loaded.
        UnionGameSDK.extraAction(context,intentCustomerCenter, new UnionCallback<Void>() {
            @Override
            public void callback(int code, Void data) {
                OpenGM();
            }
        });

        Intent intentUnionCallBack = new Intent();
        intentUnionCallBack.setAction("SET_UNION_CALLBACK_LISTENER");
        // Every code is logged, but only 1010 is acted on.
        UnionGameSDK.extraAction(context, intentUnionCallBack, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                BaseCode.LogMsg(String.format("dlv: code:%d data:%s", code, data));
                // 1010: deep link value callback
                if(1010 == code){
                    try{
                        JSONObject dlvObj = new JSONObject(data);
                        // optString gives an empty string when the key is missing, so native code
                        // then receives "" rather than the call failing. Data that is not JSON
                        // throws inside the constructor, which the catch handles.
                        String strDeepLinkValue = dlvObj.optString("deep_link_value");
                        RelayNativeSafe.SetDeepLinkValue(strDeepLinkValue);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        return true;
    }

    /**
     * Does nothing until init has succeeded. The callback's success branch reports the account to
     * native code and then starts the follow-up queries.
     */
    public static void ChannelLogin(final Context context)
    {

        BaseCode.LogMsg("==ChannelLogin=");

        if (false==bInitSDK){
            BaseCode.LogMsg("==ChannelLogin InitSDK False=");
            return;
        }

        UnionGameSDK.login(context, new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int code, UnionUserInfo unionUserInfo) {
                // Success needs both code 0 and non-null user info. Any other combination falls
                // through to the failure branch.
                if (code == 0 && unionUserInfo != null) {

                    // Strings default to a single space and numbers to 0. This means native code
                    // never receives null for these arguments, even when the SDK leaves a field
                    // null.
                    String accountId = " ";
                    String token = " ";
                    String extra = " ";
                    String userName = " ";
                    int regPlat = 0;
                    int autoShardServer = 0;
                    int passpod = 0;

                    if (null != unionUserInfo.accountId) {
                        accountId = unionUserInfo.accountId;
                    }

                    if (null != unionUserInfo.token) {
                        token = unionUserInfo.token;
                    }


                    if (null != unionUserInfo.extra) {
                        extra = unionUserInfo.extra;
                    }

                    if (null != UnionGameSDK.getUserInfo()) {
                        try {
                            // getString throws when a key is missing, which ends the try block at
                            // that point. Example: if "regPlat" is absent, autoShardServer,
                            // passpod and userName all keep their defaults, even if those keys are
                            // present.
                            JSONObject obj = new JSONObject(UnionGameSDK.getUserInfo().moreUserInfo);
                            String nameRegPlat = obj.getString("regPlat");
                            String nameAutoShardServer = obj.getString("autoShardServer");

                            if (false==nameRegPlat.isEmpty()){
                                regPlat = Integer.valueOf(nameRegPlat);
                            }
                            if (false==nameAutoShardServer.isEmpty()){
                                autoShardServer = Integer.valueOf(nameAutoShardServer);
                            }

                            String nameCheckAge = obj.getString("passpodStatus");
                            if (false==nameCheckAge.isEmpty()){
                                passpod = Integer.valueOf(nameCheckAge);
                            }

                            userName = obj.getString("userName");

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    // The app id is passed in the second slot of the native login call, the one
                    // the log line labels accountName.
                    String strAppId = UnionGameSDK.getAppId();

                    BaseCode.LogMsg("==accountId=" + accountId);
                    BaseCode.LogMsg("==accountName=" + strAppId);
                    BaseCode.LogMsg("==userName=" + userName);
                    BaseCode.LogMsg("==regPlat=" + regPlat);
                    BaseCode.LogMsg("==autoShardServer=" + autoShardServer);

                    try {
                        // Status 1 marks a successful login. An exception from the native call is
                        // logged, and the follow-up steps still run.
                        RelayNative.nativeChannelCommonSdkOnLogin(1,accountId,strAppId,token,extra,regPlat,autoShardServer,passpod,userName);
                    }
                    catch(Exception e){
                        BaseCode.LogMsg("OnLogin: error" + e.getMessage());
                    }

                    CQ2ClientActivity.mInstance.GameAction(Cocos2dxHandler.HANDLER_SET_ANDROID_INFO);
                    // Clearing the bind list first means native code does not keep the previous
                    // account's list while doThirdGetBinds is pending. GetBindPhone and
                    // GetBindEmail clear their values first in the same way. All of these results
                    // arrive asynchronously, in any order.
                    RelayNative.nativeChannelCommonSdkBinds("");
                    doThirdGetBinds();
                    GetBindPhone();
                    GetBindEmail();
                    GetLanuageAndArea();

                    // The emulator flag reaches native code only when the check returns code 0.
                    // Other codes leave the native value as it was.
                    UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "checkEmulator", null, new UnionCallback<Boolean>() {
                        @Override
                        public void callback(int code, Boolean isEmu) {
                            if (code == 0){
                                RelayNative.nativeSetIsEmu(isEmu);
                            }
                        }
                    });

                    GetUserMoreInfo();
                }else {
                    String accountId = " ";
                    String token = " ";
                    String extra = " ";
                    String userName = " ";
                    int regPlat = 0;
                    int autoShardServer = 0;
                    int passpod = 0;
                    try {
                        // Status 0 goes out with placeholder values, and the placeholder account
                        // id fills both the account slot and the app-id slot. nativeSwitchAccount
                        // follows on every failure.
                        RelayNative.nativeChannelCommonSdkOnLogin(0,accountId,accountId,token,extra,regPlat,autoShardServer,passpod,userName);
                    }
                    catch(Exception e){
                        BaseCode.LogMsg("OnLogin: error" + e.getMessage());
                    }

                    RelayNative.nativeSwitchAccount();
                }
            }
        });
    }

    public static void ChannelLoginOther(Context context)
    {

    }

    public static void ChannelLogout(Context context) {
        UnionGameSDK.logout(context);
    }

    /**
     * When the SDK passes true the process is killed at once. Otherwise the activity shows its
     * exit hint box.
     */
    public static void ChannelExit(Context context) {

        UnionGameSDK.exitGame(context, new UnionCallback<Boolean>() {
            @Override
            public void callback(int code, Boolean data) {
                if (data) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    CQ2ClientActivity.mInstance.onHintBox(CQ2ClientActivity.ON_HINT_EXIT);
                }
            }
        });
    }


    /**
     * The lifecycle forwarders all pass CQ2ClientActivity.mInstance rather than a caller-supplied
     * context, so they depend on that field being set.
     */
    public static void ChannelonStart() {
        UnionGameSDK.onStart(CQ2ClientActivity.mInstance);
    }

    public static void ChannelonRestart() {
        UnionGameSDK.onRestart(CQ2ClientActivity.mInstance);
    }

    public static void ChannelonResume() {
        UnionGameSDK.onResume(CQ2ClientActivity.mInstance);
    }

    public static void ChannelonPause() {
        UnionGameSDK.onPause(CQ2ClientActivity.mInstance);
    }

    public static void ChannelonStop() {
        UnionGameSDK.onStop(CQ2ClientActivity.mInstance);
    }

    public static void ChannelonDestroy() {
        UnionGameSDK.onDestroy(CQ2ClientActivity.mInstance);
    }

    public static void ChannelonActivityResult(int requestCode,
                                               int resultCode, Intent data) {
        UnionGameSDK.onActivityResult(CQ2ClientActivity.mInstance,
                requestCode,
                resultCode,
                data);
    }

    /**
     * After forwarding the intent, the deep link is queried again so that a link delivered to the
     * running activity can be picked up, subject to GetDeepLink's guards.
     */
    public static void ChannelonNewIntent(Intent paramIntent) {
        UnionGameSDK.onNewIntent(CQ2ClientActivity.mInstance,paramIntent);
        GetDeepLink();
    }

    /*
    * description：自定义订单号
    * */
    public static String getRandOrderCode() {
        // Returns a random 36-character UUID string. ChannelPayment builds its order id in a
        // different way.
        return UUID.randomUUID().toString();
    }
    
    /**
     * Builds the order only from the static fields set by InitProductInfo and from region and
     * currency.
     */
    public static void ChannelPayment(Context context) {

        UnionPayInfo unionPayInfo = new UnionPayInfo();
        try {
            unionPayInfo.productName = m_strProductName; //productName
            unionPayInfo.description = m_strProductName; //description
            unionPayInfo.extra = m_strRechargeExtra;  //extra

            unionPayInfo.region = ChannelAdapter.region;//region
            unionPayInfo.currency = ChannelAdapter.currency;//currency

            unionPayInfo.productId =m_strProductID;  //productId

            unionPayInfo.price = m_nPrice;  //price
            unionPayInfo.count = m_nAmount;  //count
            // The amount is the int product of count and price. Example: price 499 and count 2
            // give 998.
            unionPayInfo.amount = unionPayInfo.count * unionPayInfo.price;

            unionPayInfo.roleId = m_strRoleID;//roleId

            unionPayInfo.serverId = Integer.toString(m_nGameServerId);//serverId
        } catch (Exception e) {
            e.printStackTrace();
            // If filling any field throws, the method returns without starting a charge.
            return;
        }

        // The order id is the current time in milliseconds followed by a random number from 0 to
        // 999, with no padding. Example: 1000 ms and 7 give "10007", so the length of the suffix
        // varies from one to three digits.
        unionPayInfo.orderId =   System.currentTimeMillis()+""+new Random().nextInt(1000);

        UnionGameSDK.charge(context, unionPayInfo, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                // Only code 0 reaches native code, as status 1. Every other code produces no
                // native call from this callback.
                if (0==code){
                    RelayNative.nativeChannelCommonSdkOnPay(1);
                }
            }
        });
    }


    /**
     * Only logs the value; no state changes.
     */
    public static void SetChannelServerID(String strServerID){
        BaseCode.LogMsg("strServerID:" + strServerID);
    }

    /**
     * zoneId and zoneName repeat serverId and serverName. operationType and vipLevel are not sent.
     */
    public static void ChannelSendUserInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName, String operationType, String vipLevel) {
        BaseCode.LogMsg("==ChannelSendUserInfo===");

        // Each argument is placed as given, and Bundle accepts null strings, so null values pass
        // through to trackEvent unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("roleId",roleId);
        bundle.putString("roleName",roleName);
        bundle.putString("roleLevel",roleLevel);
        bundle.putString("serverId",serverId);
        bundle.putString("serverName",serverName);
        bundle.putString("zoneId", serverId);
        bundle.putString("zoneName", serverName);
        UnionGameSDK.trackEvent(CQ2ClientActivity.mInstance, "enter_game", bundle);
    }

    /**
     * Works like ChannelLogin, but reports through nativeChannelCommonSdkOnSwitchAccount. On
     * success it skips the GameAction call and the emulator check and runs the remaining follow-up
     * queries.
     */
    public static void ChannelSwitchAccount(Context context) {

        if (false==bInitSDK){
            return;
        }


        UnionGameSDK.switchAccount(context, new UnionCallback<UnionUserInfo>() {
            @Override
            public void callback(int code, UnionUserInfo unionUserInfo) {
                if (code == 0 && unionUserInfo != null) {
                    String accountId = " ";
                    String token = " ";
                    String extra = " ";
                    String userName = " ";
                    int regPlat = 0;
                    int autoShardServer = 0;
                    int passpod = 0;
                    if (null != unionUserInfo.accountId) {
                        accountId = unionUserInfo.accountId;
                    }

                    if (null != unionUserInfo.token) {
                        token = unionUserInfo.token;
                    }


                    if (null != unionUserInfo.extra) {
                        extra = unionUserInfo.extra;
                    }

                    if (null != UnionGameSDK.getUserInfo()) {
                        try {
                            // As in ChannelLogin, a missing key stops the parsing at that point,
                            // and the later fields keep their defaults.
                            JSONObject obj = new JSONObject(UnionGameSDK.getUserInfo().moreUserInfo);
                            String nameRegPlat = obj.getString("regPlat");
                            String nameAutoShardServer = obj.getString("autoShardServer");

                            if (false==nameRegPlat.isEmpty()){
                                regPlat = Integer.valueOf(nameRegPlat);
                            }
                            if (false==nameAutoShardServer.isEmpty()){
                                autoShardServer = Integer.valueOf(nameAutoShardServer);
                            }

                            String nameCheckAge = obj.getString("passpodStatus");
                            if (false==nameCheckAge.isEmpty()){
                                passpod = Integer.valueOf(nameCheckAge);
                            }

                            userName = obj.getString("userName");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    String strAppId = UnionGameSDK.getAppId();

                    BaseCode.LogMsg("==accountId=" + accountId);
                    BaseCode.LogMsg("==accountName=" + strAppId);
                    BaseCode.LogMsg("==userName=" + userName);
                    BaseCode.LogMsg("==regPlat=" + regPlat);
                    BaseCode.LogMsg("==autoShardServer=" + autoShardServer);

                    try {
                        RelayNative.nativeChannelCommonSdkOnSwitchAccount(1,accountId,strAppId,token,extra,regPlat,autoShardServer,passpod,userName);
                    }
                    catch(Exception e){
                        BaseCode.LogMsg("OnSwitchAccount: error" + e.getMessage());
                    }

                    RelayNative.nativeChannelCommonSdkBinds("");
                    doThirdGetBinds();
                    GetBindPhone();
                    GetBindEmail();
                    GetLanuageAndArea();
                    GetUserMoreInfo();
                }else {
                    String accountId = " ";
                    String token = " ";
                    String extra = " ";
                    String userName = " ";
                    int regPlat = 0;
                    int autoShardServer = 0;
                    int passpod = 0;
                    try {
                        // On failure, status 0 goes out with placeholder values, then
                        // nativeSwitchAccount is called, the same as in the login failure path.
                        RelayNative.nativeChannelCommonSdkOnSwitchAccount(0,accountId,accountId,token,extra,regPlat,autoShardServer,passpod,userName);
                    }
                    catch(Exception e){
                        BaseCode.LogMsg("OnSwitchAccount: error" + e.getMessage());
                    }

                    RelayNative.nativeSwitchAccount();

                }
            }
        });
    }

    /*
   * Description： 获取客服SDK url
   * @param isTestServer 是否为测试服
   * @return URL
   * */
    public static String getCustomerUrl(boolean isTestServer){
        // Only chooses between two fixed base URLs, depending on the flag.
        String url ;
        if (isTestServer) {
            url = "https://account.test-inner.vendor.example/v3/handlerclient/";
        } else {
            url = "https://account.vendor.example/v3/handlerclient/";
        }
        return url;
    }

    /*
    * @param  accountID 账号ID
    * @param  roleID    角色ID
    * @param  gameArea  地区
    * @param  serverID  区服ID
    * @return JSON String
    * description 拼接游戏相关的数据，传给SDK
    * */
    public static String getGameParam(String accountID, String roleID, int gameArea, int serverID) {
        // If building the JSON throws, this "{}" is returned in its place.
        String gameParam = "{}";
        try {
            // Numbers are stored as JSON numbers here, unlike getActivityExtra, which quotes them.
            // Example: gameArea 3 appears as "GameArea":3.
            JSONObject bindParam = new JSONObject();
            bindParam.put("ClientGuid", accountID);
            bindParam.put("Cooperation", 1084);
            bindParam.put("GameType", 742);
            bindParam.put("Language", "en_us");
            bindParam.put("GameArea", gameArea);
            bindParam.put("ServerId",serverID);
            bindParam.put("RoleId", roleID);
            bindParam.put("ClientType",2);

            gameParam = bindParam.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return gameParam;
    }

    /*
     * @param  roleID    角色ID
     * @param  serverID  区服ID
     * @param  itemID   物品ID
     * @param  amount
     * @return JSON String
     * */
    public static String getActivityExtra(String roleID, int serverID, int itemID, int amount) {
        // Builds the JSON by string concatenation, so every value, including the numbers, appears
        // quoted. Example: roleID "r1", serverID 5, itemID 9 and amount 2 give
        // {"ActCode":"MONTH_THIRD_ACCOUNT_BIND","ServerId":"5", "RoleId": "r1", "ItemId": "9",
        // "Amount": "2", "PackageName" :"<package name>"}.
        return "{" + "\"ActCode\":\"" + "MONTH_THIRD_ACCOUNT_BIND" + "\"" + ","
                + "\"ServerId\":\"" + serverID + "\"" + ", "
                + "\"RoleId\": \"" + roleID + "\"" + ", "
                + "\"ItemId\": \"" + itemID + "\"" + ", "
                + "\"Amount\": \"" + amount + "\"" + ", "
                + "\"PackageName\"" + " :\""+  CQ2ClientActivity.mInstance.getPackageName() + "\"" +  "}";
    }

    /*
    * description: 第三方合作接口：入口
    * */

    public static void doThirdBind(final String strRoleID,final int nGameAreaId,final int nGameServerId,final boolean bTestServer,final int nItemID,final int nAmount,final String ext)
    {

        Intent ndIntent = new Intent("OPEN_BIND_THIRD_PLATFORM_DIALOG");

        // ClientGuid in the game parameters is filled with the current time in milliseconds as a
        // decimal string, not with an account id.
        String accountID = String.valueOf(System.currentTimeMillis());
        String url = getCustomerUrl(bTestServer);

        ndIntent.putExtra("url", url);

        String gameParam = getGameParam(accountID, strRoleID, nGameAreaId, nGameServerId);

        String activityData = getActivityExtra(strRoleID, nGameServerId, nItemID, nAmount);
        ndIntent.putExtra("gameParam", gameParam);
        ndIntent.putExtra("activityExtra", activityData);
        // ext is passed through unchanged as payDataExt.
        ndIntent.putExtra("payDataExt", ext);

        BaseCode.LogMsg("doThirdBind gameParam:" +gameParam );
        BaseCode.LogMsg("doThirdBind activityData:" +activityData );




        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {

                // Codes 4 and 7 both trigger a refresh of the bind list through doThirdGetBinds.
                // Code -5 is only logged, and any other code is ignored.
                if (4 == code) {
                    BaseCode.LogMsg("doThirdBind BIND Success");
                    doThirdGetBinds();
                } else if(7 == code){
                    BaseCode.LogMsg("doThirdBind BIND Success award success");
                    doThirdGetBinds();
                } else if (-5 == code) {
                    BaseCode.LogMsg("doThirdBind BIND failed");
                }
            }
        });

    }


    /*
    * description: 第三方合作接口：获取一绑定的平台
    * */
    public static void doThirdGetBinds()
    {
        // Asks the SDK for the list of bound third-party platforms and sends native code a
        // comma-terminated string of their thirdType values.
        Intent ndThirdPlatform = new Intent("GET_HAS_BIND_THIRD_PLATFORM_LIST");

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndThirdPlatform, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (0 == code)
                {
                    BaseCode.LogMsg(String.format("doThirdGetBinds success:%s", data));

                    int nThirdType = 0;
                    String strBinds = "";

                    try {
                        JSONArray jsonArray = new JSONArray(data);

                        int nLen = jsonArray.length();
                        // An empty array sends "" at once and returns.
                        if (nLen==0){
                            RelayNative.nativeChannelCommonSdkBinds(strBinds);
                            return;
                        }

                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            // optInt gives 0 when thirdType is missing, so such an entry still
                            // adds "0,". Example: [{"thirdType":3},{"thirdType":8}] gives "3,8,".
                            nThirdType = object.optInt("thirdType");
                            BaseCode.LogMsg(String.format("doThirdGetBinds substring:%d", nThirdType));
                            strBinds = strBinds + nThirdType + ",";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    BaseCode.LogMsg(String.format("doThirdGetBinds strBinds:%s", strBinds));
                    // If parsing fails partway through, the entries gathered so far are still sent
                    // after the catch. A failure code sends nothing, so native code keeps its last
                    // list.
                    RelayNative.nativeChannelCommonSdkBinds(strBinds);
                } else {
                    BaseCode.LogMsg(String.format("doThirdGetBinds faild:%d", code));
                }
            }
        });
    }



    /*
    * description：第三方合作接口：认证
    * */
    public static void doThirdVerify(final boolean bindSign,final String strRoleId,final int nGameAreaId,final int nGameServer,final boolean bTestServer ,
                                     final int nPlatformIndex,final int sourceType ,final int nCallbackCode,final String ext) {
        Intent ndIntent;

        // The flag chooses between the bind action and the unbind action. The platform index is
        // sent as a decimal string.
        if(bindSign) {
            ndIntent = new Intent("BIND_THIRD_PLATFORM");
        } else {
            ndIntent = new Intent("UNBIND_THIRD_PLATFORM");
        }

        String guid =String.valueOf(System.currentTimeMillis());
        ndIntent.putExtra("platformCode", Integer.toString(nPlatformIndex,10));

        String url = getCustomerUrl(bTestServer);
        ndIntent.putExtra("url", url);

        // As in doThirdBind, the guid passed in the game parameters is the current time in
        // milliseconds.
        String gameParam = getGameParam(guid,strRoleId,nGameAreaId,nGameServer);
        ndIntent.putExtra("gameParam",gameParam);

        BaseCode.LogMsg("doThirdVerify Option:" +(bindSign?"Bind":"UnBind"));
        BaseCode.LogMsg("doThirdVerify gameParam:" +gameParam );

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {

                // Codes 4, -1, 6 and 15 all refresh the bind list. Code -5 is only logged, and
                // other codes are ignored.
                if (4 == code)
                {
                    BaseCode.LogMsg("doThirdVerify Verity Success");
                    doThirdGetBinds();
                } else if (-1 == code) {
                    BaseCode.LogMsg("doThirdVerify Verity award");
                    doThirdGetBinds();
                } else if (6 == code ){
                    BaseCode.LogMsg("doThirdVerify ThirdPlatform unbind Success");
                    doThirdGetBinds();
                } else if (15 == code ){
                    BaseCode.LogMsg("doThirdVerify Platform unbind Success");
                    doThirdGetBinds();
                } else if (-5 == code) {
                    BaseCode.LogMsg("doThirdVerify failde");
                }
            }
        });
    }

    /*
   * description: 第三方合作接口：获取ND_LoginTpy
   * */
    public static void doGetLoginTpy()
    {
        Intent ndLoginTpy = new Intent();
        ndLoginTpy.setAction("GET_THIRD_PLATFORM_TYPE");
        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndLoginTpy, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (0 == code)
                {
                    BaseCode.LogMsg("doGetLoginTpy Success data = " + data);
                    // Expects data to be a decimal integer string and sends the parsed value to
                    // native code. Any non-zero code is only logged.
                    int ndLoginTpy = Integer.parseInt(data);
                    RelayNative.nativeChannelCommonSdkLoginTpy(ndLoginTpy);
                } else {
                    BaseCode.LogMsg("doGetLoginTpy faild");
                }
            }
        });
    }

    /*
     * description: 社群：进入FaceBook群
     * */
    public static void doChannelOpenSocialGroup(final String strSocialID)
    {
        // bindFb is always false in this request. The result is only logged; native code is not
        // told.
        Bundle extra = new Bundle();
        extra.putString("groupId", strSocialID);
        extra.putBoolean("bindFb", false);

        UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "openFbGroup", extra, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (0 == code)
                {
                    BaseCode.LogMsg("doChannelOpenSocialGroup success");
                } else {
                    BaseCode.LogMsg("doChannelOpenSocialGroup failed");
                }
            }
        });
    }

    /*
     * description: 社群：进入VK群
     * */
    public static void doChannelOpenVKSocialGroup(final String strUrl)
    {
        // Sends only the URL. The result is only logged, using the same log text as the Facebook
        // group method.
        Bundle extra = new Bundle();
        extra.putString("url", strUrl);
        UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "openThirdGroup", extra, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (0 == code)
                {
                    BaseCode.LogMsg("doChannelOpenSocialGroup success");
                } else {
                    BaseCode.LogMsg("doChannelOpenSocialGroup failed");
                }
            }
        });
    }


    /*
    * description: 获取FaceBookUrl
   * */
    public static void GetFaceBookUrl(final int nThirdAccount)
    {
        // Does nothing until init has succeeded. The account number is turned into a decimal
        // string for the request and parsed back in the callback for the native call.
        if (false==bInitSDK){
            return;
        }

        final String strThirdAccount = Integer.toString(nThirdAccount,10);


        Intent ndHeadIcon = new Intent();
        ndHeadIcon.setAction("GET_THIRD_FACEBOOK_PHOTO");

        ndHeadIcon.putExtra("thirdPhotoInfo", strThirdAccount);

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndHeadIcon, new UnionCallback<JSONArray>() {
            @Override
            public void callback(int code, JSONArray data) {
                if (code == 0 && (null!= data)) {
                    try {
                        // Only the first element's ThirdPhotoUrl is used. An empty array only
                        // logs, and a missing key throws JSONException; in both cases native code
                        // receives no URL.
                        if (data.length() > 0) {
                            JSONObject dataObj = data.getJSONObject(0);
                            String dataUrl = dataObj.getString("ThirdPhotoUrl");

                            RelayNative.nativeGetFaceBookUrlCallBack(Integer.valueOf(strThirdAccount),dataUrl);

                            BaseCode.LogMsg(String.format("GetFaceBookUrl thirdAccount:%s URL=%s",strThirdAccount, dataUrl));

                        } else {
                            BaseCode.LogMsg(String.format("GetFaceBookUrl thirdAccount:%s URL=%s",strThirdAccount, ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    BaseCode.LogMsg("GetFaceBookUrl failed " +strThirdAccount);
                }
            }
        });
    }



    /**
     * Despite its name, this only writes the name and content to the log; no file is written.
     */
    public static void saveSettingFile(String strParamName, String strContent)
    {
        BaseCode.LogMsg("ChannelRechargeRussian fileName = " + strParamName + "  content = " + strContent);
    }

    /**
     * Requests the extended user info, and its callback passes the userName it finds on to native
     * code. Both login and account switch call it after success.
     */
    public static void GetUserMoreInfo(){

        Intent ndMoreInfo = new Intent();
        ndMoreInfo.setAction("ACTION_MORE_USER_INFO");

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndMoreInfo, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                // The code is not checked; data is parsed whatever it is. Any failure, including null
                // or missing userName, is swallowed and the name is not sent.
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    String name = jsonObj.getString("userName");
                    RelayNative.nativeSetUserName(name);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    public static void ChannelRechargeRussian_Url(String param)
    {
        // These defaults decide the outcome when parsing fails. If the input is not JSON, native
        // code receives result 0. If "result" parses but "data" is missing, ndRet keeps the parsed
        // value and the URL stays empty.
        String ndUrl = "";
        int ndRet = 0;
        try {
            JSONObject orderInfo = new JSONObject(param);
            ndRet = orderInfo.getInt("result");
            ndUrl = orderInfo.getString("data");

        } catch (Exception e){
            e.printStackTrace();
        }

        // The URL is opened only when result is 1 and data is not empty. Example:
        // {"result":1,"data":""} sends 1 to native code instead of opening anything.
        if (!ndUrl.isEmpty()&&ndRet==1)
        {
            Cocos2dxHelper.OpenUrl(ndUrl);
        } else {
            String strName = "russion8";
            String strJson = "json is error";
            saveSettingFile(strName,strJson);
            RelayNative.nativeRussianRehargeRet(ndRet);
        }
    }

    /**
     * Builds an order with fixed product name, region and currency, plus the given product list,
     * amount, role and server. Native code receives no status from this charge callback.
     */
    public static void ChannelRechargeRussian(String str2, String strProductList, String str1, boolean flag, int serverId, int roleId, int amount, int b, int c)
    {
        UnionPayInfo unionPayInfo = new UnionPayInfo();
        String strName = "russion_Pro";
        saveSettingFile(strName,strProductList);
        unionPayInfo.productList = strProductList;
        unionPayInfo.amount = amount;
        unionPayInfo.productName = "copoker";
        unionPayInfo.description = "";
        unionPayInfo.extra = "";
        unionPayInfo.region = "RU";//region
        unionPayInfo.currency = "USD";//currency
        unionPayInfo.roleId = String.valueOf(roleId);//roleId
        unionPayInfo.serverId = String.valueOf(serverId);//serverId
        // Uses the same time-plus-random order id scheme as ChannelPayment.
        unionPayInfo.orderId =   System.currentTimeMillis()+""+new Random().nextInt(1000);

        UnionGameSDK.charge(CQ2ClientActivity.mInstance, unionPayInfo, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                // Code 0 and every code other than -1 only call saveSettingFile, which logs. Code
                // -1 does nothing.
                if (code==0)
                {
                    String strName = "mulityre";
                    String strJson = "success";
                    saveSettingFile(strName,strJson);

                } else if(code == -1) {

                } else {
                    String strName = "mulityfaile";
                    saveSettingFile(strName,data);
                }
            }
        });

    }

    /*
    * description：获取DeepLink
    *
    * */
    public static void GetDeepLink()
    {
        // Sends the request only when the JNI library is loaded and the activity reports no deep
        // link base yet.
        if(CQ2ClientActivity.bLoadJNILib && !CQ2ClientActivity.mInstance.GetDeepLinkBase()){

            UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "getDeepLink", null, new UnionCallback<String>() {
                @Override
                public void callback(int code, String data) {
                    // A non-zero code or empty data stops the callback after logging, so
                    // SetDeepLinks only ever receives a non-empty link.
                    if(0 != code){
                        BaseCode.LogMsg("==getDeepLink= failed");
                        return ;
                    }
                    if(data.isEmpty()) {
                        BaseCode.LogMsg("==getDeepLink= is empty");
                        return ;
                    }
                    BaseCode.LogMsg("==buildDeepLink= deeplink = " + data);

                    RelayNativeSafe.SetDeepLinks(data);

                }
            });


        }

    }


    /*
    * description：打开gm界面
    *
    * */
    public static void OpenGM()
    {

        // Returns without calling native code when the JNI library is not loaded.
        if (!CQ2ClientActivity.bLoadJNILib) return;

        RelayNative.nativeOpenGM();
    }

    public static void GetOneTimeToken(final String roleName, final String serverName, final String accountSign, final String gameSign, final int roleId, final int asAccountId, final int serverId) {
        Intent ndIntent = new Intent();
        ndIntent.setAction("GET_ONETIME_TOKEN");
        ndIntent.putExtra("roleId", String.valueOf(roleId));
        ndIntent.putExtra("roleName", roleName);
        ndIntent.putExtra("serverId", String.valueOf(serverId));
        ndIntent.putExtra("serverName", serverName);
        // zoneId is always "0" and extra is always an empty string in this request.
        ndIntent.putExtra("zoneId", String.valueOf(0));
        ndIntent.putExtra("asAccountId", String.valueOf(asAccountId));
        ndIntent.putExtra("accountSign", accountSign);
        ndIntent.putExtra("gameSign", gameSign);
        ndIntent.putExtra("extra", "");

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                String strToken = "";
                // Only a code of 0 with non-empty data that parses to a non-empty oneTimeToken
                // reaches nativeSetOneTimeToken and returns. A failure code, empty data, a parse
                // error or an empty token all end with common-back code 8.
                if (0==code&&!data.isEmpty()){
                    try {
                        JSONObject sourceObj = new JSONObject(data);
                        strToken = sourceObj.getString("oneTimeToken");
                        if (!strToken.isEmpty()){
                            RelayNative.nativeSetOneTimeToken(strToken);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                RelayNative.nativeSetCommonBack(8);
            }
        });

    }

    public static void postHttpRequest( String strUrl, String strInviteCode, String strdeviceId,String strToken,String tongdunToken,String strChecksign,int accountId,int serverId,int timestamp,int gameId)
    {
        // Every parameter is sent as a string. os_type, version and testflag are fixed, and
        // numbers are converted to decimal text.
        Map<String, String> params = new HashMap<>();
        params.put("account_id", String.valueOf(accountId));
        params.put("game_id", String.valueOf(gameId));
        params.put("invite_code", strInviteCode);
        params.put("os_type", String.valueOf(2));
        params.put("sdk_device_id", strdeviceId);
        params.put("server_id", String.valueOf(serverId));
        params.put("timestamp", String.valueOf(timestamp));
        params.put("token", strToken);
        params.put("tongdun_token", tongdunToken);
        params.put("sign", strChecksign);
        params.put("version", "v2");
        params.put("testflag","1");

        UnionRequest.postAsync( strUrl, params, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                BaseCode.LogMsg("==postHttpRequest= data = " + data);
                // The result code sent to native code depends on both outcome and invite code.
                // Success gives 3 without an invite code and 5 with one; failure gives 4 and 6.
                // Example: an empty invite code with code 0 sends 3.
                if (0 == code) {
                    if (strInviteCode.isEmpty()) {
                        RelayNative.nativeSetCommonBack(3);
                    } else {
                        RelayNative.nativeSetCommonBack(5);
                    }

                }else{

                    if (strInviteCode.isEmpty()) {
                        RelayNative.nativeSetCommonBack(4);
                    } else {
                        RelayNative.nativeSetCommonBack(6);
                    }
                }

            }
        });
    }

    public static void GetBindPhone() {
        // Clearing the number first means the previous value is not shown while the request is
        // pending. A failure code clears it again.
        RelayNative.nativeSetPhoneNumber("");
        Intent ndIntent = new Intent("GET_BIND_PHONE_INFO");

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {

                if ( 0 == code) {
                    BaseCode.LogMsg("GetBindPhone SUCCESS s = " + data);
                    RelayNative.nativeSetPhoneNumber(data);
                } else {
                    RelayNative.nativeSetPhoneNumber("");
                }
            }
        });
    }

    public static void GetBindEmail() {
        // Clears the email before the request, and sends "" on failure or null data, so native
        // code never keeps an old value.
        RelayNative.nativeSetBindEmail("");
        Intent ndIntent = new Intent("GET_BIND_EMAIL_INFO");

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if ( 0 == code) {
                    BaseCode.LogMsg("GetBindEmail SUCCESS email = " + data);
                    if (null == data){
                        RelayNative.nativeSetBindEmail("");
                    } else{
                        RelayNative.nativeSetBindEmail(data);
                    }
                } else {
                    BaseCode.LogMsg("GetBindEmail failed responseCode = " + code);
                    RelayNative.nativeSetBindEmail("");
                }
            }
        });
    }

    public static void OpenBindEmail() {
        Intent ndIntent = new Intent("OPEN_BIND_EMAIL");

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                BaseCode.LogMsg("OpenBindEmail responseCode = " + code + " email = " + data);
                // Only code 0 updates the stored email. A cancel (-1) or any other code only logs
                // and leaves the native value unchanged.
                if (0 == code) {
                    if (null == data){
                        RelayNative.nativeSetBindEmail("");
                    } else{
                        RelayNative.nativeSetBindEmail(data);
                    }
                } else if(-1 == code){
                    BaseCode.LogMsg("OpenBindEmail cancel");
                } else {
                    BaseCode.LogMsg("OpenBindEmail failed");
                }
            }
        });
    }

    public static void OpenBindPhone(final String roleName, final String serverName, final String accountSign, final String gameSign, final String strUrl, final int roleId, final int asAccountId, final int serverId) {
        Bundle extra = new Bundle();
        extra.putString("roleId", String.valueOf(roleId));
        extra.putString("roleName", roleName);
        extra.putString("serverId", String.valueOf(serverId));
        extra.putString("serverName", serverName);
        // The bundle uses the same keys as the GetOneTimeToken request, adding url, and zoneId is
        // again fixed at "0".
        extra.putString("zoneId", String.valueOf(0));
        extra.putString("asAccountId", String.valueOf(asAccountId));
        extra.putString("accountSign", accountSign);
        extra.putString("gameSign", gameSign);
        extra.putString("extra", "");
        extra.putString("url", strUrl);

        UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "launchBrowserWithOneTimeToken", extra, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {

                // Codes 18 and 19 only log browser open and close. Code 20 carries a JSON result,
                // and only an inner code of 1 updates the phone number and sends common-back code
                // 9.
                if(18 == code){
                    BaseCode.LogMsg("OpenBindPhone ND_BROWSER_OPEN");
                }
                else if(19 == code){
                    BaseCode.LogMsg("OpenBindPhone ND_BROWSER_CLOSE");
                }
                else if(20 == code){
                    BaseCode.LogMsg("OpenBindPhone data" + data);

                    try {
                        JSONObject object = new JSONObject(data);
                        int nCode = object.getInt("code");
                        String strPhone = object.getString("data");
                        BaseCode.LogMsg("OpenBindPhone  nCode = " + nCode + "  msg = " + strPhone);
                        if (1== nCode) {
                            RelayNative.nativeSetPhoneNumber(strPhone);
                            RelayNative.nativeSetCommonBack(9);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else{
                    BaseCode.LogMsg("OpenBindPhone Error");
                }
            }
        });
    }


    public static void googleAppReviewView(){
        BaseCode.LogMsg("googleAppReviewView start");
        UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "launchReview", null, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                // Native code hears only about code 0, as common-back code 11.
                if(0  == code){
                    RelayNative.nativeSetCommonBack(11);
                }


            }
        });
    }

    public static void LogOff(String strUrl, String strCoop, String strGameTpy,String strLang) {
        Intent ndIntent = new Intent();
        ndIntent.setAction("OPEN_ACCOUNT_CANCELLATION");
        ndIntent.putExtra("url", strUrl);
        ndIntent.putExtra("language", strLang);
        ndIntent.putExtra("cooperation", strCoop);
        ndIntent.putExtra("gameType", strGameTpy);
        BaseCode.LogMsg("strUrl =" + strUrl + "strCoop =" + strCoop + "strGameTpy =" + strGameTpy  + "strLang =" + strLang);
        // The callback body is empty, so the result of the cancellation flow is not passed on.
        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {


            }
        });
    }

    public static void GetLanuageAndArea(){
        Intent intent = new Intent("GET_SYSTEM_INFO");
        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, intent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (code == 0) {
                    BaseCode.LogMsg("GetLanuageAndArea data"+ data);
                    try {
                        JSONObject sourceObj = new JSONObject(data);
                        String strSim = sourceObj.getString("isoCountryCode");
                        // Country codes CN, HK, MO and TW match in any letter case. For any other
                        // country, a language that contains "zh" also sends 13; that check is
                        // case-sensitive, so "ZH" does not match.
                        if (strSim.equalsIgnoreCase("CN") || strSim.equalsIgnoreCase("HK") || strSim.equalsIgnoreCase("MO") || strSim.equalsIgnoreCase("TW")) {
                            BaseCode.LogMsg("GetLanuageAndArea strSim is same");
                            RelayNative.nativeSetCommonBack(13);
                        } else {
                            // A missing "language" key throws here, which skips the
                            // nativeSetSimCountry call below.
                            String strLan = sourceObj.getString("language");
                            if (strLan.contains("zh")) {
                                BaseCode.LogMsg("GetLanuageAndArea strLan is same");
                                RelayNative.nativeSetCommonBack(13);
                            }
                        }
                        // Runs whether or not 13 was sent. Example: country "US" with language
                        // "zh_TW" sends 13 and then "us".
                        RelayNative.nativeSetSimCountry(strSim.toLowerCase());
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void GetUnionToken(){
        Intent ndIntent = new Intent();

        ndIntent.setAction("GET_UNION_TOKEN");

        UnionGameSDK.extraAction(CQ2ClientActivity.mInstance, ndIntent, new UnionCallback<String>() {
            @Override
            public void callback(int code, String data) {
                BaseCode.LogMsg("GetUnionToken code = " + code);
                // The token reaches native code only when the code is 0 and the data is not empty;
                // otherwise only the code is logged.
                if (code == 0 && !data.isEmpty()){
                    RelayNative.nativeSetUnionToken(data);
                }
            }
        });
    }

    public static void ChannelSendMessage(String strRoleID) {

    }


}
