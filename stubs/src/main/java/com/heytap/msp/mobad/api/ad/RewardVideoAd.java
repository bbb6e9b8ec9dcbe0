package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

/**
 * Stand-in for the HeyTap ad SDK's reward video, shown over the activity, closed by its close view.
 */
public class RewardVideoAd extends StandInAd {

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        super(activity, posId, listener);
    }
}
