package com.nd.overseas.util;

/**
 * The rule for an account's password: 6 to 16 characters, letters, digits or symbols, no spaces.
 */
public class PasswordChecker {

    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7E]{6,16}");
    }
}
