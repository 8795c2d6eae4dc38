/*
 * Lists the language choices whose constant names LanguageUtil stores and parses with valueOf,
 * mapping each one to a Locale and a byte code. For every constant,
 * LanguageUtil.getLanguageCode(getLocale()) equals getCode(); for example, FIL maps to tl_PH, and
 * both give 8.
 */
package com.nd.union.util;

import java.util.Locale;

public enum NdLanguage {
	/**
	 * Stored names must match these constants exactly, in upper case.
	 */
	EN, AR, FIL, UR, VI, ZH_CN, ZH_TW, TH, RU, PT_BR, IN, JA, ES, FR, MS, TR, FA, DE, PL, IT;
	
	public Locale getLocale(){
		switch (this) {
		case EN:
			return Locale.US;

		case AR:
			return new Locale("ar", "AE");

		case DE:
			return new Locale("de", "DE");
			
		case ES:
			return new Locale("es", "ES");

		case FIL:
			return new Locale("tl", "PH");

		case FR:
			return Locale.FRENCH;

		case IN:
			return new Locale("in", "ID");

		case IT:
			return new Locale("it", "IT");

		case JA:
			return Locale.JAPANESE;

		case MS:
			return new Locale("ms", "MY");

		case PL:
			return new Locale("pl", "PL");

		case PT_BR:
			return new Locale("pt", "BR");

		case RU:
			return new Locale("ru", "RU");

		case TH:
			return new Locale("th", "TH");

		case TR:
			return new Locale("tr", "TR");
			

		// Urdu carries no country, unlike most entries.
		case UR:
			return new Locale("ur");

		case VI:
			return new Locale("vi", "VN");

		case ZH_CN:
			return Locale.PRC;

		case ZH_TW:
			return Locale.TRADITIONAL_CHINESE;
			

		case FA:
			return new Locale("fa", "IR");

		default:
			return Locale.US;
		}
	}
	
	/**
	 * EN shares code 0 with the languages that LanguageUtil.getLanguageCode does not recognise.
	 */
	public byte getCode(){
		switch (this) {
		case EN:
			return 0;
		case ZH_CN:
			return 1;
		case ZH_TW:
			return 9;
		case FIL:
			return 8;
		case VI:
			return 10;
		case TH:
			return 14;
		case RU:
			return 15;
		case PT_BR:
			return 17;
		case IN:
			return 18;
		case JA:
			return 19;
		case ES:
			return 23;
		case FR:
			return 20;
		case MS:
			return 21;
		case TR:
			return 22;
		case FA:
			return 24;
		case DE:
			return 25;
		case PL:
			return 26;
		case IT:
			return 27;
		case AR:
			return 12;
		case UR:
			return 13;
			

		default:
			return 0;
		}
	}
}
