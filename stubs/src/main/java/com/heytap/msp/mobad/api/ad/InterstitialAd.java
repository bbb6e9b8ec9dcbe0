package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IAdListener;

/**
 * Stand-in for the HeyTap ad SDK's interstitial ad, shown over the activity, closed by its close view.
 */
public class InterstitialAd extends StandInAd {

    public InterstitialAd(Activity activity, String posId, IAdListener listener) {
        super(activity, posId, listener);
    }
}
