/*
 * Shows the device's saved accounts and logs in with the one picked. onCreate reads the accounts
 * once into a field and builds the rows from their names in that order, so a tap's position
 * indexes straight into that field. The login type picks the route: 0 guest, 2 the stored third
 * platform, anything else the account login screen. canBack decides whether going back closes the
 * list or cancels the login.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.overseas.account.AccountManager;
import com.nd.overseas.account.LocalAccount;
import com.nd.overseas.mvp.manager.AccountDialogManager;
import com.nd.overseas.mvp.presenter.BaseLoginPresenter;
import com.nd.overseas.mvp.view.iview.LoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that have logged in on this device, newest first. Picking one logs in the way it
 * did (guest, third platform, or the account login screen with its name filled in); another
 * account opens the login screen.
 */
public class FastLoginListDialog extends BaseDialog implements LoginView, AdapterView.OnItemClickListener {

    private final boolean canBack;
    private final NdCallbackListener<NdUserInfo> callback;
    private final BaseLoginPresenter presenter = new BaseLoginPresenter();
    /**
     * Loaded in onCreate; row i shows account i.
     */
    private List<LocalAccount> accounts;

    /**
     * canBack: going back shows the screen below; without it the list is the login's first screen
     * and going back cancels the login.
     */
    public FastLoginListDialog(Activity context, boolean canBack, NdCallbackListener<NdUserInfo> callback) {
        super(context);
        this.canBack = canBack;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_fast_login_list);
        accounts = AccountManager.getAccounts(getContext());
        List<String> names = new ArrayList<String>();
        for (LocalAccount account : accounts) {
            names.add(account.getUserName());
        }
        ListView list = (ListView) findViewById(Res.id.lv_nd_fast_login_list);
        list.setAdapter(new ArrayAdapter<String>(getContext(), Res.layout.nd_fast_login_item, Res.id.tv_login_item_label, names));
        list.setOnItemClickListener(this);
        findViewById(Res.id.layout_nd_add_new_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this list's callback on to the login screen.
                AccountDialogManager.showLoginDialog(getActivityContext(), false, callback);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalAccount account = accounts.get(position);
        // Type 0: guest login with both flags false, as LoginDialog's guest entry does.
        if (account.getLoginType() == 0) {
            presenter.guestLogin(this, callback, false, false);
        } else if (account.getLoginType() == 2) {
            // Type 2: the stored platform type becomes a Platform again, wrapped in a new
            // ThirdPlatformInfo.
            presenter.thirdPartyLogin(this, new ThirdPlatformInfo(Platform.getPlatform(account.getThirdPlatformType())), callback);
        } else {
            // Every other type opens the account login screen with the saved name filled in.
            AccountDialogManager.showAccountLoginDialog(getActivityContext(), account.getUserName(), false, callback);
        }
    }

    @Override
    public void onBack() {
        // Nested: going back only closes. As the first screen, the presenter cancels the login
        // instead.
        if (canBack) {
            super.onBack();
        } else {
            presenter.cancelLogin(callback);
        }
    }
}
