package com.nd.union.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    /** The code a locale gets is the code both language enums give for that language. */
    @Test
    public void localeCodeMatchesBothLanguageEnums() {
        for (NdLanguage language : new NdLanguage[]{NdLanguage.ES, NdLanguage.FR, NdLanguage.MS, NdLanguage.TR}) {
            byte code = LanguageUtil.getLanguageCode(language.getLocale());
            assertEquals(language.name(), language.getCode(), code);
            assertEquals(language.name(), com.nd.overseas.sdk.NdLanguage.valueOf(language.name()).getCode(), code);
        }
    }
}
