/*
 * Wraps a BannerAd. loadAd builds it once, with the context TPFSdk holds, and asks for an ad, and
 * the SDK's IAdListener callbacks are passed on to the OppoAbstractAd report methods. showAd puts
 * the banner's view at the bottom of the given container and makes the container visible. close,
 * and the banner's own close, hide the container again. destroy closes first and then drops the
 * BannerAd, so a later show reports an error until the next load.
 */
package com.telvonix.sdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IAdListener;
import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Banner ad at the bottom of the supplied container. The SDK reports its show when the banner's view
 * reaches the screen.
 */
public class OppoBannerAdImpl extends OppoAbstractAd implements IAdListener {

    private BannerAd mBannerAd;
    private View mAdView;
    private ViewGroup container;

    public OppoBannerAdImpl(ViewGroup viewGroup) {
        container = viewGroup;
    }

    @Override
    public void loadAd(TPFSdkInfo params) {
        super.loadAd(params);
        // posId follows each load's AdId, but the BannerAd keeps the id it was built with, because
        // it is built only while mBannerAd is null.
        posId = params.getString("AdId");
        if (mBannerAd == null) {
            mBannerAd = new BannerAd(TPFSdk.getInstance().getContext(), posId, this);
        }
        mBannerAd.loadAd();
    }

    @Override
    public void showAd() {
        // With no load yet, after destroy, or when the SDK has no view to give, the show ends in
        // onError with -1.
        View adView = mBannerAd == null ? null : mBannerAd.getAdView();
        if (adView == null) {
            super.onError("ad is invalid", -1);
            return;
        }
        // A second show of the banner on screen leaves it where it is.
        if (adView.getParent() == null) {
            container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mAdView = adView;
        // Set on every show, because close and onAdClose both leave the container GONE.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        if (mAdView != null) {
            container.removeView(mAdView);
        }
        container.setVisibility(View.GONE);
        super.close();
    }

    @Override
    int getAdType() {
        // 2 is the banner type the host passes to OppoAd, and the AdType its results carry, as
        // AdKindsTest checks.
        return 2;
    }

    @Override
    public void destroy() {
        // Closing first takes the view out of the container and reports the close before the
        // BannerAd is destroyed and the view reference is cleared.
        close();
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
        mAdView = null;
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
        // The banner's own close took its view off; the container goes with it.
        container.setVisibility(View.GONE);
        super.onClose();
    }

    @Override
    public void onAdFailed(int code, String msg) {
        super.onFail(msg, code);
    }
}
