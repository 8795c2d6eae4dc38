/*
 * Holds the current user's account data as plain fields with getters and setters, plus a record of
 * linked third-party accounts. Linked accounts are kept twice: hasBindPlatformList holds each
 * PlatformBindInfo, and thirdAccountList maps a Platform to its display nick. addHasBindPlatform
 * and cleanHasBindPlatform update both together. toJson turns the fields and the linked list into
 * a JSONObject, and clear resets the login identity so the object can be reused.
 */
package com.nd.overseas.sdk;

import com.nd.overseas.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NdUserInfo {
    private int autoShardServer;
    private int bindThirdPlatformType;
    private String email;
    private int forceBindMail;
    /**
     * Filled only through addHasBindPlatform. It stays null until the first add, so
     * getHasBindPlatformList can return null.
     */
    private List<PlatformBindInfo> hasBindPlatformList;
    private boolean isGuest;
    private int isNewUser;
    private String nickName;
    private String passpodStatus;
    private String payUserName;
    private String pwd;
    private String regPlat;
    private String sessionId;
    private String source;
    /**
     * Created lazily by getThirdAccountList and clear. It holds one nick per Platform, so a later
     * binding of the same platform replaces the earlier nick.
     */
    private HashMap<Platform, String> thirdAccountList;
    private String thirdPlatformOpenId;
    private int thirdPlatformType;
    private String uin;
    private List<PlatformBindInfo> unBinPlatformList;
    private String userCode;
    private String userName;
    private int userSource;
    /**
     * Set only through setCacheLogin. clear leaves it unchanged and toJson omits it.
     */
    private boolean isCacheLogin = false;
    
    public int getAutoShardServer() {
        return this.autoShardServer;
    }

    public int getBindThirdPlatformType() {
        return this.bindThirdPlatformType;
    }

    public String getEmail() {
        return this.email;
    }

    public int getForceBindMail() {
        return this.forceBindMail;
    }

    public List<PlatformBindInfo> getHasBindPlatformList() {
        return this.hasBindPlatformList;
    }

    public int getIsNewUser() {
        return this.isNewUser;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPasspodStatus() {
        return this.passpodStatus;
    }

    public String getPayUserName() {
        return this.payUserName;
    }

    /**
     * Converts thirdPlatformType, not bindThirdPlatformType, through Platform.getPlatform.
     */
    public Platform getPlatform() {
        return Platform.getPlatform(this.thirdPlatformType);
    }

    public String getPwd() {
        return this.pwd;
    }

    public String getRegPlat() {
        return this.regPlat;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getSource() {
        return this.source;
    }

    public HashMap<Platform, String> getThirdAccountList() {
        // Never returns null, because the map is created on first access, so callers may put into
        // it directly.
        if (this.thirdAccountList == null) {
            this.thirdAccountList = new HashMap();
        }

        return this.thirdAccountList;
    }

    public String getThirdPlatformOpenId() {
        return this.thirdPlatformOpenId;
    }

    public int getThirdPlatformType() {
        return this.thirdPlatformType;
    }

    public String getUin() {
        return this.uin;
    }

    public List<PlatformBindInfo> getUnBinPlatformList() {
        return this.unBinPlatformList;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public String getUserName() {
        return this.userName;
    }

    public int getUserSource() {
        return this.userSource;
    }

    public boolean isCacheLogin() {
        return this.isCacheLogin;
    }

    /**
     * True only when the stored int is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isForceBindMail() {
        return this.forceBindMail == 1;
    }

    public boolean isGuest() {
        return this.isGuest;
    }

    public void setAutoShardServer(int autoShardServer) {
        this.autoShardServer = autoShardServer;
    }

    public void setBindThirdPlatformType(int bindThirdPlatformType) {
        this.bindThirdPlatformType = bindThirdPlatformType;
    }

    public void setCacheLogin(boolean isCacheLogin) {
        this.isCacheLogin = isCacheLogin;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForceBindMail(int forceBindMail) {
        this.forceBindMail = forceBindMail;
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPasspodStatus(String passpodStatus) {
        this.passpodStatus = passpodStatus;
    }

    public void setPayUserName(String payUserName) {
        this.payUserName = payUserName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRegPlat(String regPlat) {
        this.regPlat = regPlat;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setThirdPlatformOpenId(String thirdPlatformOpenId) {
        this.thirdPlatformOpenId = thirdPlatformOpenId;
    }

    public void setThirdPlatformType(int thirdPlatformType) {
        this.thirdPlatformType = thirdPlatformType;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    public JSONObject toJson() {
        // org.json removes a key when put gets a null value, so null string fields such as email
        // are left out rather than written as null. forceBindMail, bindThirdPlatformType,
        // isCacheLogin and the unbound list are not written. Any exception makes the whole method
        // return null.
        try {
            JSONObject object = new JSONObject();
            object.put("uin", this.uin);
            object.put("sessionId", this.sessionId);
            object.put("userName", this.userName);
            object.put("payUserName", this.payUserName);
            object.put("nickName", this.nickName);
            object.put("email", this.email);
            object.put("isGuest", this.isGuest);
            object.put("pwd", this.pwd);
            object.put("thirdPlatformOpenId", this.thirdPlatformOpenId);
            object.put("thirdPlatformType", this.thirdPlatformType);
            object.put("passpodStatus", this.passpodStatus);
            // Built from hasBindPlatformList, not from the thirdAccountList map, so every binding
            // appears, including repeats of one platform.
            object.put("ThirdAccountList", this.getThirdAccountJsonArray());
            object.put("isNewUser", this.isNewUser);
            object.put("userSource", this.userSource);
            object.put("userCode", this.userCode);
            object.put("source", this.source);
            object.put("regPlat", this.regPlat);
            object.put("autoShardServer", this.autoShardServer);
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty array, never null, when there are no bindings. Null entries are skipped,
     * and an entry whose put throws is dropped while the rest continue.
     */
    private JSONArray getThirdAccountJsonArray() {
        JSONArray jsonArray = new JSONArray();
        if (this.hasBindPlatformList != null && !this.hasBindPlatformList.isEmpty()) {
            Iterator iterator = this.hasBindPlatformList.iterator();

            while(iterator.hasNext()) {
                PlatformBindInfo bindInfo = (PlatformBindInfo)iterator.next();
                if (bindInfo != null) {
                    try {
                        JSONObject object = new JSONObject();
                        // getThirdNick falls back to the third-party id when no nick is set.
                        object.put("UserName", bindInfo.getThirdNick());
                        object.put("OpenId", bindInfo.getThirdId());
                        object.put("PlatformType", bindInfo.getThirdType());
                        jsonArray.put(object);
                    } catch (Exception e) {
                    }
                }
            }
        }

        return jsonArray;
    }

    /**
     * Ignores null. The list keeps every info, even repeats, but the map gets an entry only when
     * Platform.getPlatform recognises the type. An unknown type is therefore listed but has no
     * nick in getThirdAccountList.
     */
    public void addHasBindPlatform(PlatformBindInfo info) {
        if (info != null) {
            if (this.hasBindPlatformList == null) {
                this.hasBindPlatformList = new ArrayList();
            }

            this.hasBindPlatformList.add(info);
            Platform platform = Platform.getPlatform(info.getThirdType());
            if (platform != null) {
                this.getThirdAccountList().put(platform, info.getThirdNick());
            }
        }

    }

    /**
     * Unlike addHasBindPlatform, this touches no map.
     */
    public void addUnBindPlatform(PlatformBindInfo info) {
        if (info != null) {
            if (this.unBinPlatformList == null) {
                this.unBinPlatformList = new ArrayList();
            }

            this.unBinPlatformList.add(info);
        }
    }

    /**
     * Empties both structures together so the list and map stay in step. Structures that are still
     * null stay null.
     */
    public void cleanHasBindPlatform() {
        if (this.hasBindPlatformList != null) {
            this.hasBindPlatformList.clear();
        }

        if (this.thirdAccountList != null) {
            this.thirdAccountList.clear();
        }
    }

    public void cleanUnBindPlatform() {
        if (this.unBinPlatformList != null) {
            this.unBinPlatformList.clear();
        }
    }

    /**
     * Resets the identity, the guest flag and the binding data. regPlat becomes an empty string
     * rather than null, so toJson still writes it. pwd, thirdPlatformOpenId, thirdPlatformType,
     * userCode, source and isCacheLogin keep their values. Afterwards thirdAccountList is an empty
     * map, never null.
     */
    public void clear() {
        this.uin = null;
        this.sessionId = null;
        this.userName = null;
        this.payUserName = null;
        this.nickName = null;
        this.email = null;
        this.isGuest = false;
        this.regPlat = "";
        this.autoShardServer = 0;
        this.forceBindMail = 0;
        // This already empties the map, and cleanHasBindPlatform below clears it again.
        if (this.thirdAccountList == null) {
            this.thirdAccountList = new HashMap();
        } else {
            this.thirdAccountList.clear();
        }

        this.cleanUnBindPlatform();
        this.cleanHasBindPlatform();
    }
}
