package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import com.heytap.msp.mobad.api.listener.IAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * Stand-in for the HeyTap ad SDK's splash ad. Shown, it carries the app's title and description,
 * laid out across in landscape; after SPLASH_MILLIS, or a tap on its close view (skip), it reports
 * onAdClose and stays on screen until destroyAd.
 */
public class SplashAd extends StandInAd {
    static final int SPLASH_MILLIS = 3000;
    private final SplashAdParams params;

    public SplashAd(Activity activity, String posId, IAdListener listener, SplashAdParams params) {
        super(activity, posId, listener);
        this.params = params;
    }

    @Override
    public void showAd() {
        show(params.orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL,
                params.title, params.desc);
        ad = null;
        handler.postDelayed(listener::onAdClose, SPLASH_MILLIS);
    }

    @Override
    void onCloseTapped() {
        handler.removeCallbacksAndMessages(null);
        listener.onAdClose();
    }
}
