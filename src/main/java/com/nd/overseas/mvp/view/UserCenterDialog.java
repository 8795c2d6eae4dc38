/*
 * Runs the user-center screen from the user info held by SdkManager. onCreate wires the clicks and
 * calls showUser, which fills the name and email, asks the server for the bind list and, once any
 * answer comes, rebuilds the platform grid through showPlatforms. A tap on a grid row finds its
 * platform and link at the same index and starts an unlink or a link. Each change that succeeds
 * goes through changed, which reports its code with the current user and runs showUser again, so
 * the grid is rebuilt from what the user info then holds.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.overseas.internal.SdkActionController;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.AccountDialogManager;
import com.nd.overseas.mvp.manager.ThirdPlatformBindManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestFacade;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user center: the logged-in account, its email (or binding one), its third platforms (each
 * linked or not; picking one links or unlinks it on the server's page at the "url" of dic, with
 * its "gameParam") and the account cancellation ("livechat" "1": the game's live chat instead).
 * It stays open; the callback hears each change with the user: 102 an email bound, 100 a platform
 * linked, 107 one unlinked, 113 the live chat asked for; -12 when the player closes it.
 */
public class UserCenterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Read for the keys "url", "gameParam" and "livechat"; a missing key gives null, which is
     * passed on as is.
     */
    private final Map<String, String> dic;
    private final NdCallbackListener<NdUserInfo> callback;
    /**
     * platforms and links are filled together in showPlatforms and always have the same length and
     * order, so row i of the grid is platforms.get(i) with links.get(i).
     */
    private final List<ThirdPlatformInfo> platforms = new ArrayList<ThirdPlatformInfo>();
    private final List<PlatformBindInfo> links = new ArrayList<PlatformBindInfo>();

    public UserCenterDialog(Activity context, Map<String, String> dic, NdCallbackListener<NdUserInfo> callback) {
        super(context);
        this.dic = dic;
        this.callback = callback;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_account_info_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_user_center);
        findViewById(Res.id.nd_uc_tv_email_bind_now).setOnClickListener(this);
        findViewById(Res.id.nd_uc_tv_cancellation).setOnClickListener(this);
        findViewById(Res.id.nd_uc_btn_confirm).setOnClickListener(this);
        ((GridView) findViewById(Res.id.nd_uc_gv_third_platform)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPlatformClick(position);
            }
        });
        // Runs after the listeners are set, so the grid can take taps as soon as showPlatforms
        // fills it.
        showUser();
    }

    /**
     * Shows the account and asks the server for its links.
     */
    private void showUser() {
        NdUserInfo user = SdkManager.getInstance().getUserInfo();
        ((TextView) findViewById(Res.id.nd_uc_tv_username)).setText(user.getUserName());
        // A null or empty email counts as none; only then does the bind-now link show.
        boolean hasEmail = !TextUtils.isEmpty(user.getEmail());
        ((TextView) findViewById(Res.id.nd_uc_tv_email)).setText(hasEmail ? user.getEmail() : "");
        findViewById(Res.id.nd_uc_tv_email_bind_now).setVisibility(hasEmail ? View.GONE : View.VISIBLE);
        // The loading stays until the bind-list request answers.
        showLoading();
        RequestFacade.requestBindPlatformList(getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                hideLoading();
                // A failed request only shows a toast; the grid is still rebuilt from the lists
                // the user info holds at that time.
                if (code != 0) {
                    NdToast.httpToast(getActivityContext(), this, Res.string.nd_error_common);
                }
                showPlatforms();
            }
        }, user.getUserName());
    }

    private void showPlatforms() {
        NdUserInfo user = SdkManager.getInstance().getUserInfo();
        if (user == null) {
            return;
        }
        // Both lists are cleared first, so a second call after a change does not add rows twice.
        platforms.clear();
        links.clear();
        List<String> names = new ArrayList<String>();
        List<PlatformBindInfo> all = new ArrayList<PlatformBindInfo>();
        // Linked platforms come first, then unlinked ones; either list may be null and is then
        // skipped.
        if (user.getHasBindPlatformList() != null) {
            all.addAll(user.getHasBindPlatformList());
        }
        if (user.getUnBinPlatformList() != null) {
            all.addAll(user.getUnBinPlatformList());
        }
        for (PlatformBindInfo link : all) {
            // A link whose platform findPlatform does not return is left out of all three lists,
            // which keeps names, platforms and links at the same indices.
            ThirdPlatformInfo info = SdkUtil.findPlatform(ThirdPlatformManager.getPlatforms(), Platform.getPlatform(link.getThirdType()), "", false);
            if (info != null) {
                platforms.add(info);
                links.add(link);
                // A linked platform shows its name and the third account's nick: name "P" with
                // nick "N" gives "P: N"; an unlinked one shows "P" alone.
                names.add(link.getIsBind() == 1 ? info.getName() + ": " + link.getThirdNick() : info.getName());
            }
        }
        ((GridView) findViewById(Res.id.nd_uc_gv_third_platform)).setAdapter(new ArrayAdapter<String>(getContext(),
                Res.layout.nd_item_third_platform, Res.id.nd_tv_third_platform_name, names));
    }

    /**
     * The position comes from the grid, whose rows are the names built in showPlatforms, so it
     * indexes platforms and links alike.
     */
    private void onPlatformClick(int position) {
        ThirdPlatformInfo info = platforms.get(position);
        PlatformBindInfo link = links.get(position);
        // Only isBind 1 counts as linked; any other value starts a link instead.
        if (link.getIsBind() == 1) {
            ThirdPlatformBindManager.unbindThirdPlatform(getActivityContext(), info, dic.get("url"), dic.get("gameParam"),
                    link.getThirdNick(), new ThirdPlatformBindManager.UnbindSuccessCallback() {
                        @Override
                        public void onUnbound(ThirdPlatformInfo thirdPlatformInfo) {
                            // Cancel and terminate leave the screen as it is; only a finished
                            // unlink reports 107 and refreshes.
                            changed(107);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onTerminate() {
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            NdToast.showToast(getActivityContext(), Res.string.nd_un_bind_faild);
                        }
                    });
        } else {
            ThirdPlatformBindManager.bindThirdPlatform(getActivityContext(), info, platforms, true, dic.get("url"),
                    dic.get("gameParam"), new ThirdPlatformBindManager.BindSuccessCallback() {
                        @Override
                        public void onBound(ThirdPlatformInfo thirdPlatformInfo, String activityReceipt) {
                            changed(100);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onTerminate() {
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // A failed link only shows a toast; nothing is reported to the
                            // callback.
                            NdToast.showToast(getActivityContext(), Res.string.nd_error_bind_third_platform);
                        }
                    });
        }
    }

    /**
     * Reports the change before refreshing, so the callback gets the user info as it is at that
     * moment, before the new bind-list request answers.
     */
    private void changed(int code) {
        callback.callback(code, SdkManager.getInstance().getUserInfo());
        showUser();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_uc_tv_email_bind_now) {
            AccountDialogManager.showBindEmailDialog(getActivityContext(), null, new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int code, NdUserInfo user) {
                    // Only code 0 from the email dialog counts as bound; any other code changes
                    // nothing here.
                    if (code == 0) {
                        changed(102);
                    }
                }
            });
        } else if (id == Res.id.nd_uc_tv_cancellation) {
            // The cancellation screen gets the three values of dic as extras, so it uses the same
            // page and game data as this screen.
            Intent data = new Intent();
            data.putExtra("livechat", dic.get("livechat"));
            data.putExtra("url", dic.get("url"));
            data.putExtra("gameParam", dic.get("gameParam"));
            SdkActionController.getInstance().openUserCenterAccountCancellation(getActivityContext(), data, new NdCallbackListener<String>() {
                @Override
                public void callback(int code, String result) {
                    // Only 113 (the live chat asked for) is passed on, with the current user;
                    // every other code from that screen is dropped.
                    if (code == 113) {
                        callback.callback(113, SdkManager.getInstance().getUserInfo());
                    }
                }
            });
        } else {
            // The confirm button, and any other view using this listener, closes the screen the
            // same way as going back.
            onBack();
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        // Sent after super.onBack, with the user info as it is when the screen closes.
        callback.callback(-12, SdkManager.getInstance().getUserInfo());
    }
}
