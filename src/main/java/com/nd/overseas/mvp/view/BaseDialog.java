package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.LanguageUtils;

/**
 * The SDK's dialogs. DialogManager opens most of them on its stack. A layout's title view
 * (nd_tv_dialog_title) gets getTitleId's text and its close view (nd_iv_dialog_close) goes back,
 * as the back key does.
 */
public class BaseDialog extends Dialog implements BaseView {

    private final Activity activity;

    public BaseDialog(Activity context) {
        super(context);
        this.activity = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public Activity getActivityContext() {
        return activity;
    }

    /**
     * The title's string id; 0 leaves the layout's title as it is.
     */
    protected int getTitleId() {
        return 0;
    }

    /**
     * Whether the dialog may draw into a display cutout: as the app sets it (NdOverseasSdk.setShowNotch).
     */
    protected boolean isDisplayInCutOut() {
        return SdkManager.getInstance().isShowNotch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDisplayInCutOut() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        TextView title = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        if (title != null && getTitleId() != 0) {
            title.setText(LanguageUtils.getString(activity, getTitleId()));
        }
        View close = findViewById(Res.id.nd_iv_dialog_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The player goes back: by default the dialog closes and the one below shows again.
     */
    public void onBack() {
        closeDialog();
    }

    /**
     * Closes the dialog and takes it off DialogManager's stack.
     */
    public void closeDialog() {
        DialogManager.close(this);
    }

    @Override
    public void showLoading() {
        DialogManager.showLoadingDialog(activity);
    }

    @Override
    public void hideLoading() {
        DialogManager.hideLoadingDialog();
    }
}
