/*
 * Reuses everything from the inner interstitial except loadAd, which here goes straight to
 * requestAd with the params. Its ads are laid out into the container handed to its constructor,
 * which OppoAd supplies.
 */
package com.telvonix.sdk;

import android.view.ViewGroup;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Native interstitial in its own container, with the inner interstitial's pool, layout and Parameter
 * rules. Unlike the inner interstitial, every load asks the SDK, so each one reports ready or load
 * fail.
 */
public class OppoNativeInterstitialAdImpl extends OppoNativeInnerInterstitialAdImpl {

    public OppoNativeInterstitialAdImpl(ViewGroup container) {
        super(container);
    }

    @Override
    public void loadAd(TPFSdkInfo params) {
        requestAd(params);
    }
}
