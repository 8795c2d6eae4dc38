/*
 * Stores a chosen NdLanguage name in the "nd_overseas" SharedPreferences under "language" and
 * applies it to resources. setLanguage stores the name. getString reads it back, turns it into a
 * Locale through getNdLanguage and resolves the string in a configuration context, so the caller's
 * context is not changed. setNdLanguage instead rewrites the given context's resource
 * configuration in place. getLanguageCode maps a Locale to the same byte codes that
 * NdLanguage.getCode gives.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {
	
	private static SharedPreferences readPreferences(Context context){
		return context.getSharedPreferences("nd_overseas", Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor editPreferences(Context context){
		return readPreferences(context).edit();
	}
	
	public static String getLanguage(Context context){
		return readPreferences(context).getString("language", "");
	}
	
	/**
	 * Returns true once commit has been called, whatever commit reports; it returns false only
	 * when an exception is thrown.
	 */
	public static boolean setLanguage(Context context, String language){
		
		try {
			Log.d("oversea_sdk", "setLanguage="+language);
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putString("language", language);
			editor.commit();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * An empty or unrecognised stored name falls back to the device's default locale.
	 */
	public static String getString(Context context, int resId){
		
		String lan = getLanguage(context);
		
		Log.d("oversea_sdk", "lan="+lan);
		
		Locale locale = getNdLanguage(lan, true);
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		
	    Context newContext = context.createConfigurationContext(configuration);
		return newContext.getResources().getString(resId);
	}
	
	/**
	 * Same lookup as the getString above, with formatArgs applied to the resource's format string.
	 */
	public static String getString(Context context, int resId, Object... formatArgs){
		
		String lan = getLanguage(context);
		
		Log.d("oversea_sdk", "lan="+lan);
		
		Locale locale = getNdLanguage(lan, true);
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(locale);
		
	    Context newContext = context.createConfigurationContext(configuration);
		return newContext.getResources().getString(resId,formatArgs);
	}
	
	/**
	 * Matches on the language code and uses the country only for Chinese: zh_TW, zh_HK and zh_MO
	 * give 9, and any other zh, such as zh_CN, gives 1. Unlisted languages give 0, the same code
	 * as English.
	 */
	public static byte getLanguageCode(Locale locale){
		
		String lan = locale.getLanguage();
		String country = locale.getCountry();
		
		switch (lan) {
		case "zh": {
			if(TextUtils.equals("TW", country)
					|| TextUtils.equals("HK", country)
					|| TextUtils.equals("MO", country)){
				return 9;
			}else{
				return 1;
			}
		}
		case "tl":
		case "fil": {
			return 8;
		}
		case "vi": {
			return 10;
		}

		case "th": {
			return 14;
		}
		case "ru": {
			return 15;
		}
		case "pt": {
			return 17;
		}
		case "in": {
			return 18;
		}
		case "ja": {
			return 19;
		}
		case "es": {
			return 23;
		}
		case "fr": {
			return 20;
		}
		case "ms": {
			return 21;
		}
		case "tr": {
			return 22;
		}
		case "fa": {
			return 24;
		}

		case "de": {
			return 25;
		}
		case "pl": {
			return 26;
		}
		case "it": {
			return 27;
		}

		case "ar": {
			return 12;
		}

		case "ur": {
			return 13;
		}
		
		default:
			return 0;
		}
	}
	
	public static byte getLanguageCode(Context context){
		return getLanguageCode(context.getResources().getConfiguration().locale);
	}
	
	/**
	 * valueOf is case-sensitive and throws on null or an unknown name, so "en" fails while "EN"
	 * gives Locale.US. On failure the result is the default locale or null, depending on
	 * nullToDefault.
	 */
	public static Locale getNdLanguage(String ndLanguage, boolean nullToDefault){
		try {
			return NdLanguage.valueOf(ndLanguage).getLocale();
		} catch (Exception e) {
			if(nullToDefault){
				return Locale.getDefault();
			}
		}
		
		return null;
	}
	
	/**
	 * updateApp doubles as the fallback flag: when it is false, an unknown name leaves the
	 * configuration unchanged.
	 */
	public static void setNdLanguage(Context context, String language, boolean updateApp, String special){
		try {
			
			Locale locale = getNdLanguage(language, updateApp);
			if(locale == null){
				return;
			}
			
			Configuration newConfig = new Configuration(context.getResources().getConfiguration());
			// API 24 and later also set a one-entry LocaleList; below API 17 the locale field is
			// assigned directly.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
				newConfig.setLocale(locale);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
					newConfig.setLocales(new LocaleList(locale));
				}
			} else{
				newConfig.locale = locale;
			}
			
			Resources r = context.getApplicationContext().getResources();
			DisplayMetrics dm = r.getDisplayMetrics();
			// Uses the application context's display metrics but updates the resources of the
			// context that was passed in.
			context.getResources().updateConfiguration(newConfig, dm);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
