/*
 * Checks that PayChannelIcons maps each payment type string to its own old-style drawable id, once
 * Res.initResources has loaded the ids it reads.
 */
package com.nd.overseas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nd.overseas.r.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayChannelIconsTest {

    @Test
    public void oldIconOfEachTypeIsItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        Res.initResources(context);
        // Looks up the drawable id by name at runtime. A 0 means no such resource, so it is ruled
        // out before the comparison.
        int codapay = context.getResources().getIdentifier("nd_icon_payment_codapay_old", "drawable", context.getPackageName());
        assertNotEquals(0, codapay);
        assertEquals(codapay, PayChannelIcons.getOldPaymentIcon("codapay"));
        assertEquals(Res.drawable.nd_icon_payment_vodafone_cash_old, PayChannelIcons.getOldPaymentIcon("EG_VodafoneCash"));
    }
}
