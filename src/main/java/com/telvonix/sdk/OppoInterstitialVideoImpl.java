/*
 * Wraps an InterstitialVideoAd that the SDK shows over the activity. loadAd builds it once, with
 * TPFSdk's context, and asks for a video. showAd passes the show on only while the video reports
 * ready. The IVideoAdListener callbacks go to the OppoAbstractAd report methods; unlike the reward
 * video, nothing here reports a reward. destroy drops the ad, so the next load builds a new one.
 */
package com.telvonix.sdk;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IVideoAdListener;
import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Interstitial video shown over the game's activity by the SDK. The end of the video reports complete.
 */
public class OppoInterstitialVideoImpl extends OppoAbstractAd implements IVideoAdListener {

    private InterstitialVideoAd mInterstitialVideoAd;

    public OppoInterstitialVideoImpl(String posId) {
        // This id stands until the first load, which replaces it with the params' AdId.
        this.posId = posId;
    }

    @Override
    public void loadAd(TPFSdkInfo params) {
        super.loadAd(params);
        posId = params.getString("AdId");
        // Built once; later loads reuse it, keeping the id it was built with.
        if (mInterstitialVideoAd == null) {
            mInterstitialVideoAd = new InterstitialVideoAd(TPFSdk.getInstance().getContext(), posId, this);
        }
        mInterstitialVideoAd.loadAd();
    }

    @Override
    public void showAd() {
        // A shown ad has to be loaded again before it shows once more.
        if (mInterstitialVideoAd == null || !mInterstitialVideoAd.isReady()) {
            super.onError("ad is invalid", -1);
            return;
        }
        mInterstitialVideoAd.showAd();
    }

    @Override
    int getAdType() {
        // 9 is the interstitial video type the host passes to OppoAd in AdKindsTest.
        return 9;
    }

    @Override
    public void destroy() {
        if (mInterstitialVideoAd != null) {
            mInterstitialVideoAd.destroyAd();
            mInterstitialVideoAd = null;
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

    @Override
    public void onVideoPlayComplete() {
        super.onComplete();
    }
}
