/*
 * Builds the login screen from the app's settings in NdAppInfo and sends each tap to
 * LoginPresenter or GameEndAgreementPresenter. The third-platform grid starts hidden and shows
 * only once showThirdLoginList gets a non-empty list. Back goes to the presenter instead of
 * closing. closeDialog releases the presenter, so closing this dialog through it also ends the
 * presenter's work.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.presenter.GameEndAgreementPresenter;
import com.nd.overseas.mvp.presenter.LoginPresenter;
import com.nd.overseas.mvp.view.iview.LoginScreenView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;

import java.util.List;

/**
 * The login screen: the third platforms, guest login, account login and the agreements, each as
 * the app's settings show them.
 */
public class LoginDialog extends BaseDialog implements LoginScreenView, View.OnClickListener {

    private final NdCallbackListener<NdUserInfo> callback;
    /**
     * Made in onCreate; closeDialog releases it.
     */
    private LoginPresenter presenter;
    /**
     * Kept as a field because showThirdLoginList fills and shows it later.
     */
    private GridView thirdList;

    public LoginDialog(Activity context, NdCallbackListener<NdUserInfo> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_login_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_third_login);
        presenter = new LoginPresenter(this, callback);
        NdAppInfo appInfo = SdkManager.getInstance().getAppInfo();
        thirdList = (GridView) findViewById(Res.id.nd_gv_third_login_list);
        // Hidden until a non-empty list arrives, so no empty grid is shown meanwhile.
        thirdList.setVisibility(View.GONE);
        thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds ThirdPlatformInfo items, so the item at the tapped position
                // casts straight back.
                presenter.loginThirdPlatform((ThirdPlatformInfo) parent.getItemAtPosition(position));
            }
        });
        // Each entry shows or hides by its setting but gets the listener either way; a GONE view
        // takes no taps.
        show(Res.id.nd_ll_guest, appInfo.isShowGuestLogin());
        show(Res.id.nd_other_account_login, appInfo.isShowAccountLogin());
        show(Res.id.nd_tv_show_agreement, appInfo.isShowPrivacyAgree());
        show(Res.id.nd_tv_end_user_agree, appInfo.isShowGameEndUserAgree());
        show(Res.id.nd_tv_privacy_policy, appInfo.isShowGamePrivacyPolicy());
        presenter.loadThirdLoginList();
    }

    /**
     * Each id must be in nd_dialog_account_third_login, since the found view is used without a
     * null check.
     */
    private void show(int id, boolean visible) {
        View view = findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the five views given to show have this listener; any other id does nothing.
        int id = v.getId();
        if (id == Res.id.nd_ll_guest) {
            presenter.guestLogin(this, callback, false, false);
        } else if (id == Res.id.nd_other_account_login) {
            presenter.loginWithAccount();
        } else if (id == Res.id.nd_tv_show_agreement) {
            GameEndAgreementPresenter.showUserAgreement(this);
        } else if (id == Res.id.nd_tv_end_user_agree) {
            GameEndAgreementPresenter.showEndUserAgreement(this);
        } else if (id == Res.id.nd_tv_privacy_policy) {
            GameEndAgreementPresenter.showPrivacyPolicy(this);
        }
    }

    @Override
    public void showThirdLoginList(List<ThirdPlatformInfo> platforms) {
        // Null or empty hides the grid. An empty list still gets an adapter and stays hidden; null
        // sets none.
        thirdList.setVisibility(platforms == null || platforms.isEmpty() ? View.GONE : View.VISIBLE);
        if (platforms != null) {
            thirdList.setAdapter(new ArrayAdapter<ThirdPlatformInfo>(getContext(), Res.layout.nd_item_third_login,
                    Res.id.nd_tv_third_login_name, platforms) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The row's TextView comes from the parent adapter, and its text is replaced
                    // with the platform's name instead of the item's toString.
                    TextView name = (TextView) super.getView(position, convertView, parent);
                    name.setText(getItem(position).getPlatform().getName());
                    return name;
                }
            });
        }
    }

    @Override
    public void onBack() {
        // Going back is left to the presenter; this dialog does not close itself here.
        presenter.onBackPressed();
    }

    @Override
    public void closeDialog() {
        // The dialog leaves DialogManager's stack before the presenter is released.
        super.closeDialog();
        presenter.release();
    }
}
