/*
 * Lists the client languages the SDK supports and gives each one two forms: a one-byte code sent
 * to the server and a java.util.Locale. NdLanguageManager reads a resolved Locale back and maps
 * its language and region onto these constants, so the codes and locales here must stay in step
 * with its switch.
 */
package com.nd.overseas.sdk;

import java.util.Locale;

//client-support-language
public enum NdLanguage {
    EN,//English        
    AR,//阿拉伯语       
    FIL,//Filipino
    UR,//印地－乌尔都语 
    VI,//越南语 
    ZH_CN,//简体中文   
    ZH_TW,//繁体中文   
    TH,//泰语          
    RU,//俄语          
    PT_BR,//Portuguese   
    IN,//印尼语         
    JA,//日语          
    ES,//El Español  
    FR,//法语          
    MS,//Malay      
    TR,//Türkçe      
    FA,//波斯语       
    DE,//Deutsch     
    PL,//Polish      
    IT;//意大利        

    // language code sent to the server; not the same as the ordinal
    public byte getCode() {
        // Codes are fixed per constant and do not follow declaration order. FIL is declared third
        // yet returns 8, ZH_TW returns 9, and FR (20) comes before ES (23). Values 2 to 7, 11 and
        // 16 are not used. Every constant has a case, so default is reached only if a constant is
        // added without one, and it then returns EN's 0.
        switch (this) {
            case EN:
                return 0;
            case ZH_CN:
                return 1;
            case AR:
                return 12;
            case ZH_TW:
                return 9;
            case VI:
                return 10;
            case UR:
                return 13;
            case TH:
                return 14;
            case FIL:
                return 8;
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
            default:
                return 0;
        }
    }

    public Locale getLocale() {
        // Every constant has a case, so default falls back to Locale.US only for a constant added
        // without one. JA, FR and UR get locales with no country, while ZH_CN and ZH_TW differ
        // only by country (CN versus TW).
        switch (this) {
            case EN:
                return Locale.US;
            case ZH_CN:
                return Locale.PRC;
            case AR:
                return new Locale("ar", "AE");
            case ZH_TW:
                return Locale.TRADITIONAL_CHINESE;
            case VI:
                return new Locale("vi", "VN");
            case TH:
                return new Locale("th","TH");
            case RU:
                return new Locale("ru","RU");
            case IN:
                // Uses the legacy "in" code for Indonesian, which is the form
                // NdLanguageManager.getLanguage matches.
                return new Locale("in", "ID");
            case PT_BR:
                return new Locale("pt", "BR");
            case JA:
                return Locale.JAPANESE;
            case ES:
                return new Locale("es", "ES");
            case FR:
                return Locale.FRENCH;
            case MS:
                return new Locale("ms", "MY");
            case TR:
                return new Locale("tr", "TR");
            case DE:
                return Locale.GERMANY;
            case IT:
                return Locale.ITALY;
            case UR:
                return new Locale("ur");
            case FA:
                return new Locale("fa", "IR");
            case PL:
                return new Locale("pl", "PL");
            case FIL:
                // Filipino is built as "tl" with country PH, and NdLanguageManager.getLanguage
                // accepts both "tl" and "fil" for FIL.
                return new Locale("tl", "PH");
            default:
                return Locale.US;
        }
    }
}
