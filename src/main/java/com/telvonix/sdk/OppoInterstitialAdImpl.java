/*
 * Wraps an InterstitialAd that the SDK shows over the activity. loadAd builds it once, with
 * TPFSdk's context, and asks for an ad. showAd passes the show to the SDK only while the ad
 * reports ready. Each IAdListener callback goes to the matching OppoAbstractAd report method.
 * destroy drops the ad, so the next load builds a new one.
 */
package com.telvonix.sdk;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IAdListener;
import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Interstitial ad shown over the game's activity by the SDK.
 */
public class OppoInterstitialAdImpl extends OppoAbstractAd implements IAdListener {

    private InterstitialAd mInterstitialAd;

    public OppoInterstitialAdImpl(String posId) {
        // This id stands until the first load, which replaces it with the params' AdId.
        this.posId = posId;
    }

    @Override
    public void loadAd(TPFSdkInfo params) {
        super.loadAd(params);
        posId = params.getString("AdId");
        // Built once; later loads reuse it and only ask again, keeping the id it was built with.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(TPFSdk.getInstance().getContext(), posId, this);
        }
        mInterstitialAd.loadAd();
    }

    @Override
    public void showAd() {
        // A shown ad has to be loaded again before it shows once more.
        if (mInterstitialAd == null || !mInterstitialAd.isReady()) {
            super.onError("ad is invalid", -1);
            return;
        }
        mInterstitialAd.showAd();
    }

    @Override
    int getAdType() {
        // 3 is the interstitial type the host passes to OppoAd in AdKindsTest.
        return 3;
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // After destroy, a show reports an error until a load builds a new ad.
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
    }

    @Override
    public void onAdReady() {
        super.onReady();
    }

    @Override
    public void onAdShow() {
        super.onShow();
    }

    @Override
    public void onAdClick() {
        super.onClick();
    }

    @Override
    public void onAdClose() {
        super.onClose();
    }

    @Override
    public void onAdFailed(int code, String msg) {
        super.onFail(msg, code);
    }
}
