package com.nd.union.component.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.union.UnionCallback;
import com.nd.union.component.IComponent;
import com.nd.union.model.UnionStateCode;
import com.nd.union.util.LogUtils;

/**
 * The game's social groups. openFbGroup (groupId) opens the Facebook group in the Facebook app
 * where one is installed, else its web page; openThirdGroup (url) opens the group's page. The
 * caller gets SUCCESS once it is opened, COMMON_FAILED for an empty id or url or when nothing on
 * the device opens it.
 */
public class SocialGroupComponent implements IComponent {

    private static final String FACEBOOK_APP = "com.facebook.katana";

    @Override
    public <T> boolean sendMessage(Context context, String methodName, Bundle args, UnionCallback<T> callback) {
        if (methodName == null) {
            return false;
        }
        switch (methodName) {
            case "openFbGroup":
                open(context, facebookGroup(context, args.getString("groupId")), callback);
                break;
            case "openThirdGroup":
                String url = args.getString("url");
                open(context, TextUtils.isEmpty(url) ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)), callback);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The group in the Facebook app, or its web page when no Facebook app takes it; null for no
     * id.
     */
    private static Intent facebookGroup(Context context, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + groupId)).setPackage(FACEBOOK_APP);
        if (app.resolveActivity(context.getPackageManager()) != null) {
            return app;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/" + groupId));
    }

    private static void open(Context context, Intent page, UnionCallback<?> callback) {
        int code = UnionStateCode.COMMON_FAILED;
        if (page != null) {
            try {
                context.startActivity(page);
                code = UnionStateCode.SUCCESS;
            } catch (ActivityNotFoundException e) {
                LogUtils.w("no app opens " + page.getData());
            }
        }
        callback.callback(code, null);
    }
}
