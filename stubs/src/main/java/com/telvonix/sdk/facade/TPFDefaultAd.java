package com.telvonix.sdk.facade;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Stand-in for the TPF host framework's TPFDefaultAd: the ad facade that the host creates with the
 * game's activity and forwards the game's ad calls to. Each call answers false unless a plug-in
 * overrides it.
 */
public class TPFDefaultAd {
    public TPFDefaultAd(Activity context) {
    }

    public boolean loadAd(int adType, TPFSdkInfo info) {
        return false;
    }

    public boolean showAd(int adType, TPFSdkInfo info) {
        return false;
    }

    public boolean clickAd(TPFSdkInfo info) {
        return false;
    }

    public boolean closeAd(int adType, TPFSdkInfo info) {
        return false;
    }

    public boolean destroyAd(int adType, TPFSdkInfo info) {
        return false;
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
