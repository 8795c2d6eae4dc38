package com.nd.overseas.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only the characters of an email address through: printable ASCII without spaces.
 */
public class EmailInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > ' ' && c <= '~') {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
