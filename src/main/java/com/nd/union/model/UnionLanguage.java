/*
 * Supported languages, each carrying the language tags that identify it and a concrete Locale for
 * it. The constructor fills the alias list once, and getLocale maps each constant to a fixed
 * Locale.
 */
package com.nd.union.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public enum UnionLanguage {
    /**
     * Aliases mix bare codes with region or script tags, and can list both old and new codes for
     * one language, as FIL does with "tl" and "fil" and IN does with "in" and "id".
     */
    EN(new String[]{"en", "en-US"}),
    AR(new String[]{"ar"}),
    FIL(new String[]{"tl","fil"}),
    UR(new String[]{"ur"}),
    VI(new String[]{"vi"}),

    ZH_CN(new String[]{"zh", "zh-CN", "zh-Hans"}),
    ZH_TW(new String[]{"zh-TW", "zh-HK", "zh-MO", "zh-Hant"}),
    TH(new String[]{"th"}),
    RU(new String[]{"ru"}),
    PT_BR(new String[]{"pt", "pt-BR"}),
    IN(new String[]{"in", "id"}),

    JA(new String[]{"ja"}),
    ES(new String[]{"es"}),
    FR(new String[]{"fr"}),
    MS(new String[]{"ms"}),
    TR(new String[]{"tr"}),
    FA(new String[]{"fa"})
    ,DE(new String[]{"de"})
    ,PL(new String[]{"pl"})
    ,IT(new String[]{"it"})
    ;

    /**
     * Filled only by the constructor, but getAliasList hands out this same mutable ArrayList, so
     * an edit by a caller changes the aliases of the shared enum constant.
     */
    private final List<String> aliasList = new ArrayList<String>();

    UnionLanguage(String[] aliasName){
        Collections.addAll(aliasList, aliasName);
    }

    public List<String> getAliasList() {
        return aliasList;
    }

    public Locale getLocale(){
        // The switch has a case for each of the 20 constants, so default is reached only if a
        // constant is added without a case, and then it falls back to US English.
        switch (this){
            case EN: return Locale.US;
            case AR: return new Locale("ar", "AE");
            case FIL: return new Locale("tl", "PH");
            case IT: return new Locale("it", "IT");
            case UR: return new Locale("ur");
            case VI: return new Locale("vi", "VN");
            case ZH_CN: return Locale.PRC;
            case ZH_TW: return Locale.TRADITIONAL_CHINESE;
            case TH: return new Locale("th", "TH");
            case RU: return new Locale("ru", "RU");
            case PT_BR: return new Locale("pt", "BR");
            case IN: return new Locale("in", "ID");
            // JA and FR give language-only locales with no country, while most other cases also
            // pin a country, such as pt-BR for PT_BR.
            case JA: return Locale.JAPANESE;
            case FR: return Locale.FRENCH;
            case MS: return new Locale("ms", "MY");
            case TR: return new Locale("tr", "TR");
            case ES: return new Locale("es", "ES");
            case FA: return new Locale("fa", "IR");
            case DE: return new Locale("de", "DE");
            case PL: return new Locale("pl", "PL");
            default: return Locale.US;
        }
    }
}
