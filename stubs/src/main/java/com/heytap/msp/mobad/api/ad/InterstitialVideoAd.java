package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IVideoAdListener;

/**
 * Stand-in for the HeyTap ad SDK's interstitial video, shown over the activity, closed by its close view.
 */
public class InterstitialVideoAd extends StandInAd {

    public InterstitialVideoAd(Activity activity, String posId, IVideoAdListener listener) {
        super(activity, posId, listener);
    }
}
