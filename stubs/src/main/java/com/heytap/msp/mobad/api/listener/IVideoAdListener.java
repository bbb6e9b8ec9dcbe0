package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the HeyTap ad SDK's callback of a video ad: it also hears the video play to its end.
 */
public interface IVideoAdListener extends IAdListener {
    void onVideoPlayComplete();
}
