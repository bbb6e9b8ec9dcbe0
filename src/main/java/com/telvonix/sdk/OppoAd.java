/*
 * Adapts the TPFDefaultAd facade to the OppoAdSDK singleton: each facade call logs and forwards
 * there, and each returns true regardless of outcome, since results arrive later through
 * onAdResult. Construction calls initActivity, which adds the ad containers and starts the splash
 * load.
 */
package com.telvonix.sdk;

import android.app.Activity;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.TPFDefaultAd;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.TPFUtil;

public class OppoAd extends TPFDefaultAd {
    private final static String TAG = "TPF.OPPO_AD";
    private final static String[] SUPPORT_METHODS = new String[]{
            "loadAd", "showAd", "clickAd", "closeAd", "destroyAd"
    };

    public OppoAd(Activity context) {
        super(context);

        OppoAdSDK.getInstance().initActivity(context);
    }

    @Override
    public boolean loadAd(int adType, TPFSdkInfo info) {
        TPFLog.d(TAG, "loadAd type=" + adType + "info:" + info.toJson());

        // Loads go through the permission check, which either loads at once or stores type and
        // info and requests permissions first.
        OppoAdSDK.getInstance().checkPermission(adType, info);
        return true;
    }

    @Override
    public boolean showAd(int adType, TPFSdkInfo info) {
        TPFLog.d(TAG, "showAd type=" + adType + ",info=" + info.toJson());
        OppoAdSDK.getInstance().showAd(adType, info);
        return true;
    }

    @Override
    public boolean clickAd(TPFSdkInfo info) {
        TPFLog.d(TAG, "clickAd info=" + info.toJson());
        OppoAdSDK.getInstance().clickAd(info);
        return true;
    }

    @Override
    public boolean closeAd(int adType, TPFSdkInfo info) {
        TPFLog.d(TAG, "closeAd type=" + adType + ",info=" + info.toJson());
        OppoAdSDK.getInstance().closeAd(adType, info);
        return true;
    }

    @Override
    public boolean destroyAd(int adType, TPFSdkInfo info) {
        TPFLog.d(TAG, "destroyAd type=" + adType + ",info=" + info.toJson());
        OppoAdSDK.getInstance().destroyAd(info);
        return true;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only the five names in SUPPORT_METHODS are reported as supported.
        return TPFUtil.contain(SUPPORT_METHODS, methodName);
    }
}
