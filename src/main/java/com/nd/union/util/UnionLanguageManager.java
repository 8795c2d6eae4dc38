package com.nd.union.util;

import android.content.Context;

/**
 * Keeps a screen in the language the game chose (LanguageUtil's saved language).
 */
public class UnionLanguageManager {

    private static final UnionLanguageManager instance = new UnionLanguageManager();

    public static UnionLanguageManager getInstance() {
        return instance;
    }

    /**
     * Without a chosen language the screen keeps the device's.
     */
    public void updateLanguage(Context context) {
        LanguageUtil.setNdLanguage(context, LanguageUtil.getLanguage(context), false, null);
    }
}
