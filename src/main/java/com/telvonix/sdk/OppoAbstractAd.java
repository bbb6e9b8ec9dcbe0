/*
 * Base for the ad types, turning ad lifecycle events into results reported to TPFSdk.onAdResult.
 * Each on* method logs and calls sendCallback with its own result code, from 10030 for ready
 * through 10037 for load failure. sendCallback builds a JSON payload from posId, getAdType and the
 * adPosId that loadAd stored; if loadAd has not run, adPosId is null and JSONObject.put drops the
 * AdPosId key.
 */
package com.telvonix.sdk;

import android.util.Log;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONException;
import org.json.JSONObject;

public  abstract class OppoAbstractAd {
    private static final String TAG = "TPF_OPPO_Ad";
    abstract int getAdType();

    /**
     * Package-private; OppoAdSDK.showAd assigns it directly, and sendCallback sends it as AdId.
     */
    String posId;

    private String adPosId;

    private TPFSdkInfo attrInfo;
    private TPFSdkInfo showParam;

    public abstract void showAd();

    /**
     * Both click and close do nothing by default; OppoAdSDK.clickAd and closeAd call them on
     * cached ads.
     */
    public void click() {

    }

    public void close() {

    }

    public abstract void destroy();

    /**
     * params must not be null because toJson is called on it. An override that skips super leaves
     * adPosId unset.
     */
    public  void loadAd(TPFSdkInfo params){
        Log.e(TAG,"sdk loadAd begin"+params.toJson());
        adPosId=params.getString("AdPosId");
        Log.e(TAG,"sdk loadAd adposid:"+adPosId);
    }
    public void setShowParam(TPFSdkInfo info){
        this.showParam=info;
    }
    public TPFSdkInfo getShowParam(){
        return this.showParam;
    }
    public TPFSdkInfo getAttrSet(){
        return this.attrInfo;
    }

    void onReady() {
        TPFLog.d(TAG, getAdType() + "ad ready");
        sendCallback(10030, "ad ready", 0);
    }

    void onShow() {
        TPFLog.d(TAG, getAdType() + "ad show");
        sendCallback(10031, "ad show", 0);

    }

    void onClick() {
        TPFLog.d(TAG, getAdType() + "ad click");
        sendCallback(10032, "ad click", 0);
    }

    void onComplete() {
        TPFLog.d(TAG, getAdType() + "ad complete");
        sendCallback(10033, "ad complete", 0);
    }

    void onClose() {
        TPFLog.d(TAG, getAdType() + "ad close");
        sendCallback(10035, "ad close", 0);
    }

    void onFail(String msg, int code) {
        TPFLog.e(TAG, getAdType() + "ad load fail:" + msg);
        sendCallback(10037, msg, code);
    }

    void onError(String msg, int code) {
        TPFLog.e(TAG, getAdType() + "ad ad error:" + msg);
        sendCallback(10036, msg, code);
    }


    void onReward() {
        TPFLog.d(TAG, posId + " onReward");
        sendCallback(10034, "ad reward", 0);
    }

    private void sendCallback(int code, String msg, int sdkErrCode) {
        JSONObject param = new JSONObject();
        try {
            param.put("AdId", posId);
            param.put("AdType", getAdType());
            param.put("AdResult", msg);
            param.put("SdkErrCode", sdkErrCode);
            param.put("AdPosId", adPosId);
            Log.e(TAG,"sdk Ad sendCallback:"+adPosId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TPFSdk.getInstance().onAdResult(code, msg, null, param);
    }
}
