package com.nd.overseas.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that have logged in on this device, newest first, one per user name, in the
 * private "nd_accounts" preferences.
 */
public class AccountManager {

    private static final String KEY_ACCOUNTS = "accounts";

    /**
     * Null when no account of that name is kept.
     */
    public static LocalAccount getAccount(Context context, String userName) {
        for (LocalAccount account : getAccounts(context)) {
            if (TextUtils.equals(account.getUserName(), userName)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Puts the account first, in place of any kept account of the same user name.
     */
    public static void saveAccount(Context context, LocalAccount account) {
        List<LocalAccount> accounts = getAccounts(context);
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(accounts.get(i).getUserName(), account.getUserName())) {
                accounts.remove(i);
            }
        }
        accounts.add(0, account);
        prefs(context).edit().putString(KEY_ACCOUNTS, new Gson().toJson(accounts)).commit();
    }

    public static boolean hasFastLoginAccounts(Context context) {
        return !getAccounts(context).isEmpty();
    }

    public static List<LocalAccount> getAccounts(Context context) {
        String json = prefs(context).getString(KEY_ACCOUNTS, null);
        List<LocalAccount> accounts = null;
        if (!TextUtils.isEmpty(json)) {
            accounts = new Gson().fromJson(json, new TypeToken<List<LocalAccount>>() {
            }.getType());
        }
        return accounts == null ? new ArrayList<LocalAccount>() : accounts;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("nd_accounts", Context.MODE_PRIVATE);
    }
}
