/*
 * Wraps a RewardVideoAd that the SDK shows over the activity. loadAd builds it once, with TPFSdk's
 * context, and asks for a video. showAd passes the show on only while the video reports ready. The
 * IRewardVideoAdListener callbacks, reward included, go to the OppoAbstractAd report methods.
 * destroy drops the ad, so the next load builds a new one.
 */
package com.telvonix.sdk;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Reward video shown over the game's activity by the SDK. The end of the video reports complete, then
 * the reward.
 */
public class OppoRewardVideoAdImpl extends OppoAbstractAd implements IRewardVideoAdListener {

    private RewardVideoAd mRewardVideoAd;

    public OppoRewardVideoAdImpl(String posId) {
        // This id stands until the first load, which replaces it with the params' AdId.
        this.posId = posId;
    }

    @Override
    public void loadAd(TPFSdkInfo params) {
        super.loadAd(params);
        posId = params.getString("AdId");
        // Built once; later loads reuse it, keeping the id it was built with.
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new RewardVideoAd(TPFSdk.getInstance().getContext(), posId, this);
        }
        mRewardVideoAd.loadAd();
    }

    @Override
    public void showAd() {
        // A shown ad has to be loaded again before it shows once more.
        if (mRewardVideoAd == null || !mRewardVideoAd.isReady()) {
            super.onError("ad is invalid", -1);
            return;
        }
        mRewardVideoAd.showAd();
    }

    @Override
    int getAdType() {
        // 5 is the reward video type the host passes to OppoAd in AdKindsTest.
        return 5;
    }

    @Override
    public void destroy() {
        if (mRewardVideoAd != null) {
            // After destroy, a show reports an error until a load builds a new ad.
            mRewardVideoAd.destroyAd();
            mRewardVideoAd = null;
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

    @Override
    public void onReward() {
        // AdKindsTest expects the reward report right after the completion report and before the
        // close.
        super.onReward();
    }
}
