/*
 * Wraps a SplashAd that shows itself once it is ready. Each loadAd builds a new SplashAd from the
 * params' title, description and orientation and asks for it, and onAdReady reports ready and then
 * calls showAd at once. Ending goes through next() and the canJump flag, which setCanJump sets
 * from outside this class: the splash is taken down only on a next() call that finds canJump
 * already true. destroy drops the splash without reporting a close.
 */
package com.telvonix.sdk;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.IAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Splash ad shown over the game's activity as soon as it is ready. It ends through next(): while the
 * user is away on its landing page (setCanJump(false) on pause) it stays, and the next call, on
 * resume or when the splash finishes, ends it.
 */
public class OppoSplashAdImpl extends OppoAbstractAd implements IAdListener {

    private SplashAd mSplashAd;
    // False until the activity has resumed with the splash loading, and again after each pause.
    private boolean canJump = false;

    @Override
    public void loadAd(TPFSdkInfo params) {
        super.loadAd(params);
        posId = params.getString("AdId");
        // The splash carries the game's own title and description, in the given orientation.
        SplashAdParams adParams = new SplashAdParams(params.getString("AdTitle"), params.getString("AdDesc"), params.getInt("Orientation"));
        mSplashAd = new SplashAd(TPFSdk.getInstance().getContext(), posId, this, adParams);
        mSplashAd.loadAd();
    }

    @Override
    public void showAd() {
        // A show before the splash is ready, or after next() has ended it, reports error -1.
        if (mSplashAd == null || !mSplashAd.isReady()) {
            super.onError("ad is invalid", -1);
            return;
        }
        mSplashAd.showAd();
    }

    void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    /**
     * Ends the splash when it may jump: takes it off the screen and reports close. Otherwise it only
     * lets the next call end it.
     */
    void next() {
        // Traced with canJump false: the first next() only sets it to true, and the second
        // destroys the splash and reports close. Close is reported once, because mSplashAd is then
        // null.
        if (!canJump) {
            canJump = true;
            return;
        }
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
            mSplashAd = null;
            super.onClose();
        }
    }

    @Override
    int getAdType() {
        // 1 is the type number this class reports for the splash.
        return 1;
    }

    @Override
    public void destroy() {
        // Unlike next(), this ends the splash without reporting a close.
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
    }

    @Override
    public void onAdReady() {
        // Ready is reported before the show starts, so the host sees the ready result first.
        super.onReady();
        showAd();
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
        // The splash has finished (or was skipped).
        next();
    }

    @Override
    public void onAdFailed(int code, String msg) {
        super.onFail(msg, code);
    }
}
