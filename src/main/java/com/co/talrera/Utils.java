/*
 * Shows a message as a long-duration toast on the given context.
 */
package com.co.talrera;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static void showToast(Context context, String strMsg) {
		Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
	}
}
