package com.nd.overseas.util.serect;

import java.nio.charset.StandardCharsets;

/**
 * The form a password travels in (PasswordDes). The server keeps it as given at registration and
 * compares it at login, so one password always encrypts to the same text.
 */
public class PasswordEncryptor {

    private static final String KEY = "YOUR_PASSWORD_CIPHER_KEY";

    /**
     * "" for a null password.
     */
    public static String encrypt(String password) {
        if (password == null) {
            return "";
        }
        try {
            return CipherCodec.encode(new ByteCipher(KEY).encrypt(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
