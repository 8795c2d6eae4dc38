package com.nd.paysdk.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The pay SDK's texts, in the language set through Pay's setLanguage action, or the app's own
 * language until one is set.
 */
public class LanguageUtils {
    private static Locale locale;

    public static void setLocale(Locale locale) {
        LanguageUtils.locale = locale;
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        Resources resources = context.getResources();
        if (locale != null) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources = context.createConfigurationContext(configuration).getResources();
        }
        return resources.getString(resId, formatArgs);
    }
}
