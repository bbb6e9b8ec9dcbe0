package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.heytap.msp.mobad.api.listener.IAdListener;

/**
 * Stand-in for the HeyTap ad SDK's banner ad: once loaded, its view goes where the app puts it and
 * reports onAdShow when it reaches the window; its close view takes it off and reports onAdClose.
 */
public class BannerAd extends StandInAd {

    public BannerAd(Activity activity, String posId, IAdListener listener) {
        super(activity, posId, listener);
    }

    /**
     * The banner's view, null until a load succeeds.
     */
    public View getAdView() {
        if (view == null && ad != null) {
            buildView(LinearLayout.HORIZONTAL).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
