package com.nd.overseas.mvp.presenter;

import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.login.entity.ThirdPlatformInfo;
import com.nd.overseas.third.manager.ThirdPlatformManager;
import com.nd.overseas.widget.NdToast;

/**
 * The presenters that sign the player in with a third platform, to log in or to bind it.
 */
public abstract class AbstractPresenter {

    /**
     * The outcome of a third platform's authorisation.
     */
    public interface BindListener {

        /**
         * bindType: the platform's code; bindMessage: the authorisation the server takes.
         */
        void onAuthSuccess(int bindType, String bindMessage);

        void onError(int errorCode, String source, String resultData);

        void onCancel();

        void onTerminate();
    }

    /**
     * Asks the platform for the player's authorisation. A binding's failure is shown here; a
     * login's is left to the listener.
     */
    protected void authorizeThirdPlatform(final BaseView view, final boolean isBind, final ThirdPlatformInfo info,
                                          final BindListener listener) {
        if (info == null) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_platform_no_support);
            listener.onTerminate();
            return;
        }
        ThirdPlatformManager.authorize(view.getActivityContext(), info.getPlatform(), new ExtraCallback() {
            @Override
            public void onResult(int code, String result) {
                if (code == 0) {
                    listener.onAuthSuccess(info.getPlatform().getCode(), result);
                } else if (code == -12) {
                    listener.onCancel();
                } else {
                    if (isBind) {
                        NdToast.showToast(view.getActivityContext(), Res.string.nd_error_bind_third_platform);
                    }
                    listener.onError(code, info.getPlatform().getName(), result);
                }
            }
        });
    }
}
