package com.nd.overseas.request.entity;

/**
 * Whether the account has a password and a bound email, and which email.
 */
public class BindEmailInfo {
    private int isHavePwdInfo;
    private int isBindEmail;
    private String email;

    public BindEmailInfo(int isHavePwdInfo, int isBindEmail, String email) {
        this.isHavePwdInfo = isHavePwdInfo;
        this.isBindEmail = isBindEmail;
        this.email = email;
    }

    public int getIsHavePwdInfo() {
        return isHavePwdInfo;
    }

    public int getIsBindEmail() {
        return isBindEmail;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
