package com.telriren;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * get id from url
 */
public final class ProviderIdReader implements InfoSupplier {
    public final Context context;

    public ProviderIdReader(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        String[] envKeys = DeviceInfoCollector.mEnvKeys;
        // Without the permission, returns null and never queries the provider.
        if (!PermissionChecker.hasPermission(context, ProviderStrings.decrypt("5467692822636b636062202464617d766d66213569767274666a7c6a36227f7e23357e7c746f716b716d6a2b177c6f6e70737f7d7c6f74616d7d",56))) {
            ProviderStrings.decrypt("7017360c0e676b2a31706d226c7336343c273923392522",112);
            return null;
        }
        Cursor cursor = null;
        String id = null;
        try {
            
            Uri uri = Uri.parse(ProviderStrings.decrypt("544b465d564c5d0952470b4b45040e4f474f4c4e0c08484d515a414a0d0e53520f0e53515043584d4151",20));
            
            // Only the first row is read, and from it only column index 1.
            cursor = context.getContentResolver().query(uri, null, null, new String[]{ProviderStrings.decrypt("5607021e150e05333e05",91)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String m = cursor.getString(1);
                if (!TextUtils.isEmpty(m)) {
                    // Converts a decimal string to lowercase hex, e.g. "255" becomes "ff" and "-1"
                    // becomes "ffffffffffffffff". Non-numeric text throws NumberFormatException,
                    // which is caught, so id stays null.
                    long longV = Long.parseLong(m);
                    id = Long.toHexString(longV);
                }
                Log.d(ProviderStrings.decrypt("702809333130311500090b",79), ProviderStrings.decrypt("5031220007261c1e6d29",96) + id);
            }
        } catch (Throwable e) {
                        
        } finally {
            // Closes the cursor on every path, and a failure while closing is dropped.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }

        return id;
    }

}
