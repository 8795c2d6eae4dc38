package com.nd.overseas.account;

/**
 * An account that has logged in on this device. loginType: 0 guest, 1 account, 2 third platform.
 * Kept by AccountManager as Gson JSON, so a field's name is its stored key.
 */
public class LocalAccount {
    private String userName;
    private String uin;
    private String nickName;
    private int thirdPlatformType;
    private int loginType;
    private long lastLoginTime;
    private int loginCount;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getThirdPlatformType() {
        return thirdPlatformType;
    }

    public void setThirdPlatformType(int thirdPlatformType) {
        this.thirdPlatformType = thirdPlatformType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }
}
