package com.nd.overseas.util.serect;

import android.util.Base64;

/**
 * Encrypted bytes as text that can be stored and sent: Base64 without line breaks.
 */
public class CipherCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
