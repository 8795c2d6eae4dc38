package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.mvp.presenter.ThirdBindInfoPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.ThirdBindPresenter;
import com.nd.overseas.mvp.view.iview.ThirdBindView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.util.LanguageUtils;

/**
 * One third platform of the account (platformType) with the game's message (message, else the
 * string messageResId): verifying it signs in with it and checks the link on the server (the
 * callback hears 103 and the link's JSON; an account not yet linked gets linked); a linked one can
 * be unlinked on the server's page (url with the game's data gameParam, or, built with a GameParam,
 * the page for the game's area, server and role; 104). Going back answers -12.
 * activityExtra: the activity that the verification counts for; activityDetail: that activity's
 * state, as the game had it.
 */
public class ThirdBindInfoDialog extends BaseDialog implements ThirdBindView, View.OnClickListener {

    private final String url;
    private final String gameParam;
    private final GameParam game;
    private final int platformType;
    private final String activityExtra;
    private final String message;
    private final int messageResId;
    private final NdCallbackListener<String> callback;
    private ThirdBindPresenter presenter;

    public ThirdBindInfoDialog(Activity context, String url, String gameParam, int platformType, String activityExtra,
                               String message, int messageResId, String activityDetail, NdCallbackListener<String> callback) {
        this(context, url, gameParam, null, platformType, activityExtra, message, messageResId, callback);
    }

    public ThirdBindInfoDialog(Activity context, GameParam game, int platformType, String activityExtra, String message,
                               int messageResId, String activityDetail, NdCallbackListener<String> callback) {
        this(context, null, null, game, platformType, activityExtra, message, messageResId, callback);
    }

    private ThirdBindInfoDialog(Activity context, String url, String gameParam, GameParam game, int platformType,
                                String activityExtra, String message, int messageResId, NdCallbackListener<String> callback) {
        super(context);
        this.url = url;
        this.gameParam = gameParam;
        this.game = game;
        this.platformType = platformType;
        this.activityExtra = activityExtra;
        this.message = message;
        this.messageResId = messageResId;
        this.callback = callback;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_link_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_third_bind_info);
        presenter = new ThirdBindInfoPresenter(this, callback);
        ((ImageView) findViewById(Res.id.nd_iv_platform_icon)).setImageResource(presenter.getPlatformIcon(platformType));
        TextView content = (TextView) findViewById(Res.id.nd_content);
        content.setText(!TextUtils.isEmpty(message) ? message
                : messageResId != 0 ? LanguageUtils.getString(getContext(), messageResId) : "");
        PlatformBindInfo bindInfo = presenter.getBindInfo(platformType);
        ((TextView) findViewById(Res.id.nd_tv_third_platform_nick)).setText(bindInfo == null ? "" : bindInfo.getThirdNick());
        View unbind = findViewById(Res.id.nd_tv_un_bind);
        unbind.setVisibility(bindInfo == null ? View.GONE : View.VISIBLE);
        unbind.setOnClickListener(this);
        findViewById(Res.id.nd_tv_confirm_btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_tv_un_bind) {
            if (game != null) {
                presenter.unbindPlatformByCookie(game, platformType);
            } else {
                presenter.unbindPlatform(url, gameParam, platformType);
            }
        } else {
            presenter.verifyPlatform(platformType, activityExtra);
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        if (callback != null) {
            callback.callback(-12, null);
        }
    }
}
