/*
 * Fetches SDK strings through a context whose configuration carries the locale that SdkManager
 * resolves from UserPrefs' language, so the shared resources stay untouched.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.content.res.Configuration;

import com.nd.overseas.internal.SdkManager;

import java.util.Locale;

/**
 * Strings in the language the player chose for the SDK (UserPrefs), not the device's.
 */
public class LanguageUtils {

    public static String getString(Context context, int resId) {
        return localized(context).getString(resId);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        return localized(context).getString(resId, formatArgs);
    }

    private static Context localized(Context context) {
        Locale locale = SdkManager.getInstance().resolveLocale(UserPrefs.getLanguage(context), true);
        // Copying the current configuration keeps density, orientation and the rest, so only the
        // locale differs; each call builds a fresh context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
