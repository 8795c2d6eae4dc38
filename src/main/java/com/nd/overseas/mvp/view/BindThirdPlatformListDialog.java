/*
 * Lists the linkable platforms in a grid and links the one picked. loadThirdLoginList answers
 * through showThirdLoginList, which fills the grid with platform names. A tap passes the grid
 * position to the presenter as the index. The game-data route is used when a GameParam was given,
 * else the url route. Going back closes the dialog, then reports -12.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.nd.overseas.mvp.presenter.ThirdAccountBindPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IThirdLoginPresenter;
import com.nd.overseas.mvp.view.iview.IThirdLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The third platforms the account can still link; picking one links it on the server's page
 * (url, with the game's data gameParam) or, built with a GameParam, on the page for the game's
 * area, server and role. The callback hears 105 and the link's JSON, a failure's code and message,
 * or -12 when the player goes back.
 */
public class BindThirdPlatformListDialog extends BaseDialog implements IThirdLoginView {

    /**
     * Either url and gameParam are set (first constructor) or game is (second); the others stay
     * null.
     */
    private final String url;
    private final String gameParam;
    private final GameParam game;
    /**
     * Sent as extInfo with each link.
     */
    private final String activityExtra;
    private final NdCallbackListener<String> callback;
    /**
     * Made in onCreate; the grid's listener reads it only on a tap, by which time it is set.
     */
    private IThirdLoginPresenter presenter;

    public BindThirdPlatformListDialog(Activity context, String url, String gameParam, String activityExtra,
                                       NdCallbackListener<String> callback) {
        this(context, url, gameParam, null, activityExtra, callback);
    }

    public BindThirdPlatformListDialog(Activity context, GameParam game, String activityExtra, NdCallbackListener<String> callback) {
        this(context, null, null, game, activityExtra, callback);
    }

    private BindThirdPlatformListDialog(Activity context, String url, String gameParam, GameParam game, String activityExtra,
                                        NdCallbackListener<String> callback) {
        super(context);
        this.url = url;
        this.gameParam = gameParam;
        this.game = game;
        this.activityExtra = activityExtra;
        this.callback = callback;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_link_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_un_bind_third_list);
        presenter = new ThirdAccountBindPresenter(this, callback);
        ((GridView) findViewById(Res.id.nd_uc_gv_third_platform)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // game wins when set. Otherwise url and gameParam are used, with gameParam going
                // in bindPlatform's accessToken slot.
                if (game != null) {
                    presenter.bindGamePlatform(game, position, activityExtra);
                } else {
                    presenter.bindPlatform(url, gameParam, position, activityExtra);
                }
            }
        });
        // Asked last, after the grid and its listener exist, since the answer fills that grid.
        presenter.loadThirdLoginList();
    }

    @Override
    public void showThirdLoginList(List<ThirdPlatformInfo> platforms) {
        // A null list gives an empty grid. Names follow the list's order, and a tap's position
        // counts in that order.
        List<String> names = new ArrayList<String>();
        if (platforms != null) {
            for (ThirdPlatformInfo info : platforms) {
                names.add(info.getName());
            }
        }
        ((GridView) findViewById(Res.id.nd_uc_gv_third_platform)).setAdapter(new ArrayAdapter<String>(getContext(),
                Res.layout.nd_item_third_platform, Res.id.nd_tv_third_platform_name, names));
    }

    @Override
    public void onBack() {
        // super.onBack closes the dialog before the callback hears -12 with null data.
        super.onBack();
        if (callback != null) {
            callback.callback(-12, null);
        }
    }
}
