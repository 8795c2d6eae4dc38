package com.nd.overseas.request.entity;

/**
 * An email bind's outcome as the game receives it (Gson JSON of these fields).
 */
public class BindEmailActResult {
    private String email;
    private String result;

    public BindEmailActResult(String email, String result) {
        this.email = email;
        this.result = result;
    }
}
