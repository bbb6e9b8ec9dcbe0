package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the HeyTap ad SDK's callback of a reward video: the reward comes after the video's end.
 */
public interface IRewardVideoAdListener extends IVideoAdListener {
    void onReward();
}
