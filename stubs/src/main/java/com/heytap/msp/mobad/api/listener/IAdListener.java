package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the HeyTap ad SDK's callback of a splash, banner or interstitial ad.
 */
public interface IAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String msg);
}
