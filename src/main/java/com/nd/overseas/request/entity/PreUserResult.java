package com.nd.overseas.request.entity;

/**
 * An account name and password that the server holds ready for a new player.
 */
public class PreUserResult {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
