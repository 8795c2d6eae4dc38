/*
 * Turns the user's stored language preference into two outputs: a BCP 47 style tag string and the
 * one-byte server code from NdLanguage. Both public methods read UserPrefs.getLanguage, pass it to
 * SdkManager.resolveLocale with true, and then look only at the resolved Locale's language and
 * country. The class keeps no state and its methods are static.
 */
package com.nd.overseas.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.util.UserPrefs;

import java.util.Locale;

public class NdLanguageManager {
    public NdLanguageManager() {
    }

    public static String getLanguageName(Context context) {
        String lan = UserPrefs.getLanguage(context);
        SdkManager sdkManager = SdkManager.getInstance();
        Locale locale = sdkManager.resolveLocale(lan, true);
        // A null result falls back to Locale.US, which toBcp47LanguageTag turns into "en-US".
        if (locale == null) {
            locale = Locale.US;
        }
        return toBcp47LanguageTag(locale);
    }

    /**
     * Keeps a region only for Chinese. Traces: an empty language or "en" with any region (such as
     * en-GB) gives "en-US"; "in" gives "id"; zh with country tw gives "zh-TW"; zh with no country
     * gives "zh"; pt-BR gives "pt"; any other language gives only its lowercased code.
     */
    private static String toBcp47LanguageTag(Locale locale) {
        String language = locale.getLanguage();
        if (!TextUtils.isEmpty(language) && !"en".equals(language)) {
            // Locale.ROOT keeps lowercasing independent of the device locale, as with Turkish
            // dotted and dotless i.
            language = language.toLowerCase(Locale.ROOT);
            if ("in".equals(language)) {
                language = "id";
            } else {
                String resionName = locale.getCountry();
                if (!TextUtils.isEmpty(resionName)) {
                    if ("zh".equals(language)) {
                        language = language + "-" + resionName.toUpperCase(Locale.ROOT);
                    }

                    // Logs only when the locale has a country; the branch without a country
                    // returns the same value without logging.
                    Log.d("ndsdk", "language->toBcp47LanguageTag=" + language);
                    return language;
                } else {
                    return language;
                }
            }
        } else {
            language = "en-US";
        }

        return language;
    }

    /**
     * Maps the resolved locale to an NdLanguage code with a switch on the language. Any language
     * not listed leaves local at 0, which is EN's code.
     */
    public static byte getLanguage(Context context) {
        byte local = 0;
        String lan = UserPrefs.getLanguage(context);
        SdkManager sdkManager = SdkManager.getInstance();
        Locale locale = sdkManager.resolveLocale(lan, true);
        String language = locale.getLanguage();
        String region = locale.getCountry();
        Log.d("sdk", "lan=" + lan + ",language=" + language + ",region=" + region);
        switch (language) {
            case "en":
                local = NdLanguage.EN.getCode();
                break;
            case "zh":
                // Chinese counts as traditional only for regions TW, HK and MO. Any other region,
                // including none, yields ZH_CN's code 1. For example, zh-SG gives 1 and zh-HK
                // gives 9.
                if (!TextUtils.equals("TW", region) && !TextUtils.equals("HK", region) && !TextUtils.equals("MO", region)) {
                    local = NdLanguage.ZH_CN.getCode();
                } else {
                    local = NdLanguage.ZH_TW.getCode();
                }
                break;
            case "ar":
                local = NdLanguage.AR.getCode();
                break;
            case "vi":
                local = NdLanguage.VI.getCode();
                break;
            case "ur":
                local = NdLanguage.UR.getCode();
                break;
            case "th":
                local = NdLanguage.TH.getCode();
                break;
            case "ru":
                local = NdLanguage.RU.getCode();
                break;
            // Every Portuguese region maps to PT_BR, so pt-PT also gives 17.
            case "pt":
                local = NdLanguage.PT_BR.getCode();
                break;
            case "ja":
                local = NdLanguage.JA.getCode();
                break;
            case "es":
                local = NdLanguage.ES.getCode();
                break;
            case "fr":
                local = NdLanguage.FR.getCode();
                break;
            case "ms":
                local = NdLanguage.MS.getCode();
                break;
            case "tr":
                local = NdLanguage.TR.getCode();
                break;
            case "fa":
                local = NdLanguage.FA.getCode();
                break;
            case "in":
                local = NdLanguage.IN.getCode();
                break;
            case "de":
                local = NdLanguage.DE.getCode();
                break;
            case "it":
                local = NdLanguage.IT.getCode();
                break;
            case "pl":
                local = NdLanguage.PL.getCode();
                break;
            // Both the "tl" form that NdLanguage.FIL.getLocale builds and the "fil" form map to
            // FIL's code 8.
            case "tl":
            case "fil":
                local = NdLanguage.FIL.getCode();
                break;
        }

        return local;
    }
}
