/*
 * Owns the ad objects for one app, cached in mOppoAdMap by AdId, and routes load, show, click,
 * close and destroy requests to them. init reads the app and splash settings and starts
 * MobAdManager. initActivity must come after it, because it parses the stored splash orientation;
 * it then adds five hidden containers to the window, registers lifecycle and permission hooks, and
 * loads the splash ad. Ordinary loads pass through checkPermission, which saves the request in
 * type and info so the permission callback can retry it.
 */
package com.telvonix.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.util.TPFLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OppoAdSDK {
    final static String TAG = "TPF.OPPO_AD";
    /**
     * Created lazily on the first getInstance call, with no locking.
     */
    private static OppoAdSDK instance;
    /**
     * type and info hold the most recent checkPermission request; the permission result handler in
     * initActivity reads them.
     */
    private TPFSdkInfo info;
    private int type;
    /**
     * Request code that tags the requests made in checkAndRequestPermission, so the result handler
     * can tell them from the host's own.
     */
    private static final int AD_PERMISSION_CODE = 1024;


    private boolean isInit = false;

    private String appId;
    private String splashAdId;
    private String splashTitle;
    private String splashDesc;
    private String splashOrientation;

    /**
     * Each container is made in initActivity and handed to ad objects of one kind: banner, native,
     * and the three native subtypes.
     */
    private ViewGroup bannerContainer;
    private ViewGroup nativeContainer;

    private ViewGroup nativeBannerContainer;
    private ViewGroup nativeInterContainer;
    private ViewGroup nativeInnerInterContainer;

    private String mSplashPosId;

    /**
     * Keyed by AdId; loadAd and showAd add entries, and nothing in this class removes them.
     */
    private final HashMap<String, OppoAbstractAd> mOppoAdMap = new HashMap<>();

    /**
     * Only logs the result; loads proceed whether or not initialization succeeded.
     */
    private final IInitListener listener = new IInitListener() {

        @Override
        public void onSuccess() {
            TPFLog.d(TAG, "init success");
        }

        @Override
        public void onFailed(String msg) {
            TPFLog.e(TAG, "init fail:" + msg);
        }
    };

    private OppoAdSDK() {

    }

    static OppoAdSDK getInstance() {
        if (instance == null) {
            instance = new OppoAdSDK();
        }
        return instance;
    }

    /**
     * SplashOrientation must be numeric text, because initActivity passes it to Integer.parseInt.
     */
    void init(final TPFSdkInfo info, final Application application) {
        appId = info.getString("Oppo_Ad_AppID");
        splashAdId = info.getString("SplashAdId");
        splashTitle = info.getString("SplashTitle");
        splashDesc = info.getString("SplashDesc");
        splashOrientation = info.getString("SplashOrientation");
        Log.i(TAG, "oppoAdSdk ----- 开屏广告id SplashAdId:" + splashAdId);
        Log.i(TAG, "oppoAdSdk ----- 开屏广告id SplashTitle:" + splashTitle);
        initSDK();
    }

    private void initSDK() {
        // Uses the application held by TPFSdk, not the one passed to init.
        MobAdManager.getInstance().init(TPFSdk.getInstance().getApplication(), appId, listener);
    }

    void initActivity(final Activity activity) {
        // The cast assumes the decor view of TPFSdk's context is a FrameLayout and throws
        // ClassCastException otherwise. Each call adds five more containers, and all start GONE.
        FrameLayout decorView = (FrameLayout) TPFSdk.getInstance().getContext().getWindow().getDecorView();

        bannerContainer = new FrameLayout(activity);
        bannerContainer.setVisibility(View.GONE);
        decorView.addView(bannerContainer);

        nativeContainer = new FrameLayout(activity);
        nativeContainer.setVisibility(View.GONE);
        decorView.addView(nativeContainer);


        nativeBannerContainer = new FrameLayout(activity);
        nativeBannerContainer.setVisibility(View.GONE);
        decorView.addView(nativeBannerContainer);

        nativeInterContainer = new FrameLayout(activity);
        nativeInterContainer.setVisibility(View.GONE);
        decorView.addView(nativeInterContainer);

        nativeInnerInterContainer = new FrameLayout(activity);
        nativeInnerInterContainer.setVisibility(View.GONE);
        decorView.addView(nativeInnerInterContainer);

        // This uses the fields type and info that checkPermission saved, so only the latest
        // pending load is retried. A denied permission reports 10037 "no permissions"; any other
        // request code is the host's own and is left to it.
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                if (requestCode == AD_PERMISSION_CODE && hasAllPermissionsGranted(grantResults)) {
                    loadAd(type, info);
                } else if (requestCode == AD_PERMISSION_CODE) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("AdId", info.getString("AdId"));
                        param.put("AdType", type);
                        param.put("AdResult", "no permissions");
                        param.put("SdkErrCode", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TPFSdk.getInstance().onAdResult(10037, "no permissions", null, param);
                }
            }

            @Override
            public void onDestroy() {
                // Destroys every cached ad before MobAdManager exits.
                for (Map.Entry<String, OppoAbstractAd> entry : mOppoAdMap.entrySet()) {
                    OppoAbstractAd abstractAd = entry.getValue();
                    abstractAd.destroy();
                }
                MobAdManager.getInstance().exit(activity);
            }

            @Override
            public void onResume() {
                // mSplashPosId is set only when loadAd builds a splash object, and the cast
                // assumes that entry is one.
                OppoSplashAdImpl adImpl = (OppoSplashAdImpl) mOppoAdMap.get(mSplashPosId);
                if (adImpl != null) {
                    adImpl.next();
                }
            }

            @Override
            public void onPause() {
                OppoSplashAdImpl adImpl = (OppoSplashAdImpl) mOppoAdMap.get(mSplashPosId);
                if (adImpl != null) {
                    adImpl.setCanJump(false);
                }
            }
        });


        // The splash load calls loadAd directly, so it skips the permission check that
        // OppoAd.loadAd applies. Integer.parseInt throws NumberFormatException if
        // SplashOrientation is null or not a number.
        TPFSdkInfo splashInfo = new TPFSdkInfo();
        splashInfo.put("AdId", splashAdId);
        splashInfo.put("AdTitle", splashTitle);
        splashInfo.put("AdDesc", splashDesc);
        splashInfo.put("Orientation", Integer.parseInt(splashOrientation));
        loadAd(1, splashInfo);// 开屏广告
    }

    /**
     * One ad object per AdId: a second load for the same id reuses the cached object. Types: 1
     * splash, 2 banner, 3 interstitial, 4 native, 5 reward video, 8 native by NativeSubType (1
     * banner, 2 interstitial, 3 inner interstitial), 9 interstitial video. Any other type, or type 8
     * with a NativeSubType missing or not 1 to 3, returns with no callback.
     */
    private void loadAd(int type, TPFSdkInfo info) {
        String posId = info.getString("AdId");

        // A cached object is reloaded with the new info whatever type is passed now, so type only
        // matters the first time an AdId is seen.
        OppoAbstractAd oppoAd = mOppoAdMap.get(posId);
        if (oppoAd != null) {
            oppoAd.loadAd(info);
        } else {
            Log.i(TAG, "oppoAdSdk ----- loadAd" + type);
            switch (type) {
                case 2:
                    oppoAd = new OppoBannerAdImpl(bannerContainer);
                    break;
                case 3:
                    oppoAd = new OppoInterstitialAdImpl(posId);
                    break;
                case 1:
                    // Recorded so the onResume and onPause hooks can find the splash object.
                    mSplashPosId = posId;
                    oppoAd = new OppoSplashAdImpl();
                    break;
                case 5:
                    oppoAd = new OppoRewardVideoAdImpl(posId);
                    break;
                case 4:
                    oppoAd = new OppoNativeAdImpl(nativeContainer);
                    break;
                case 8: {
                    // getInt gives a boxed value, checked for null before unboxing, so a missing
                    // key becomes 0 and falls to the silent return.
                    int subType = info.getInt("NativeSubType") != null ? info.getInt("NativeSubType") : 0;
                    Log.i(TAG, "oppoAdSdk subType:" + subType);
                    if (subType == 1) {
                        Log.i(TAG, "new OppoNativeBannerAdImpl subType:" + subType);
                        oppoAd = new OppoNativeBannerAdImpl(nativeBannerContainer);
                    } else if (subType == 3) {
                        Log.i(TAG, "new OppoNativeInnerInterstitialAdImpl subType:" + subType);
                        oppoAd = new OppoNativeInnerInterstitialAdImpl(nativeInnerInterContainer);
                    } else if (subType == 2) {
                        Log.i(TAG, "new OppoNativeInterstitialAdImpl subType:" + subType);
                        oppoAd = new OppoNativeInterstitialAdImpl(nativeInterContainer);
                    } else {
                        return;
                    }
                }
                break;
                case 9:
                    oppoAd = new OppoInterstitialVideoImpl(posId);
                    break;
                default:
                    return;
            }
            // Cached before loading, so a repeated load for this AdId reuses this object even if
            // this load fails.
            mOppoAdMap.put(posId, oppoAd);
            oppoAd.loadAd(info);
        }
    }

    /**
     * An AdId not yet loaded still shows for native subtypes 1 to 3; that object is built here and
     * cached in mOppoAdMap like a loaded one. Anything else reports 10037 "ad not load". A missing
     * NativeSubType counts as 0.
     */
    void showAd(int type, TPFSdkInfo info) {
        String posId = info.getString("AdId");
        int nativeSubType = info.getInt("NativeSubType") != null ? info.getInt("NativeSubType") : 0;

        TPFLog.d(TAG, "info is" + info.toJson());
        TPFLog.d(TAG, "posId is" + posId);
        TPFLog.d(TAG, "nativeSubType is" + nativeSubType);

        OppoAbstractAd oppoAd = mOppoAdMap.get(posId);

        // A cached object gets the new info as its show parameters, then showAd runs, whatever
        // type and NativeSubType say.
        if (oppoAd != null) {
            TPFLog.e(TAG, "do not have ad");
            oppoAd.setShowParam(info);

            oppoAd.showAd();
        } else {
            if (nativeSubType == 1) {
                Log.i(TAG, "show OppoNativeBannerAdImpl subType:" + nativeSubType);
                oppoAd = new OppoNativeBannerAdImpl(nativeBannerContainer);
                // sendCallback reports posId as AdId, so it is set before showAd can trigger any
                // event.
                oppoAd.posId = posId;
                mOppoAdMap.put(posId, oppoAd);
                oppoAd.setShowParam(info);
                oppoAd.showAd();
            } else if (nativeSubType == 3) {
                Log.i(TAG, "show OppoNativeInnerInterstitialAdImpl subType:" + nativeSubType);
                oppoAd = new OppoNativeInnerInterstitialAdImpl(nativeInnerInterContainer);
                oppoAd.posId = posId;
                mOppoAdMap.put(posId, oppoAd);
                oppoAd.setShowParam(info);
                oppoAd.showAd();
            } else if (nativeSubType == 2) {
                Log.i(TAG, "show OppoNativeInterstitialAdImpl subType:" + nativeSubType);
                oppoAd = new OppoNativeInterstitialAdImpl(nativeInterContainer);
                oppoAd.posId = posId;
                mOppoAdMap.put(posId, oppoAd);
                oppoAd.setShowParam(info);
                oppoAd.showAd();
            } else {
                // Example: type 3 with no NativeSubType and no cached object lands here with code
                // 10037.
                JSONObject param = new JSONObject();
                try {
                    param.put("AdId", posId);
                    param.put("AdType", type);
                    param.put("AdResult", "ad not load");
                    param.put("SdkErrCode", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TPFSdk.getInstance().onAdResult(10037, "ad not load", null, param);
            }
        }


    }

    /**
     * An unknown AdId is ignored with no callback, unlike in closeAd.
     */
    void clickAd(TPFSdkInfo info) {
        String posId = info.getString("AdId");

        OppoAbstractAd oppoAd = mOppoAdMap.get(posId);
        if (oppoAd != null) {
            oppoAd.click();
        }
    }

    void closeAd(int type, TPFSdkInfo info) {
        String posId = info.getString("AdId");

        OppoAbstractAd oppoAd = mOppoAdMap.get(posId);
        if (oppoAd != null) {
            oppoAd.close();
        } else {
            // closeAd reports a missing ad with code 10038, while showAd uses 10037 for the same
            // message.
            JSONObject param = new JSONObject();
            try {
                param.put("AdId", posId);
                param.put("AdType", type);
                param.put("AdResult", "ad not load");
                param.put("SdkErrCode", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TPFSdk.getInstance().onAdResult(10038, "ad not load", null, param);

        }
    }

    void destroyAd(TPFSdkInfo info) {
        String posId = info.getString("AdId");
        // The destroyed object stays in mOppoAdMap, so a later load or show for this AdId reaches
        // that same object.
        OppoAbstractAd oppoAd = mOppoAdMap.get(posId);

        if (oppoAd != null) {
            oppoAd.destroy();
        }
    }

    /**
     * An empty result array counts as granted, since no entry in it is PERMISSION_DENIED.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    void checkPermission(int type, TPFSdkInfo info) {
        // Saved before either branch so the permission result handler can retry this exact
        // request.
        this.type = type;
        this.info = info;
        // Runtime permissions start at API 23 (M); below that, permissions are granted at install,
        // so the load runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(type, info);
        } else {
            loadAd(type, info);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission(int type, TPFSdkInfo info) {
        PackageManager pm = TPFSdk.getInstance().getContext().getPackageManager();
        String pName = TPFSdk.getInstance().getContext().getPackageName();
        List<String> lackedPermission = new ArrayList<String>();
        //只需要两个权限即可
        if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, pName) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, pName) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (lackedPermission.size() == 0) {
            // 权限都已经有了
            loadAd(type, info);
        } else {
            TPFLog.w(TAG, "lackPermission");
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The load does not run here. It resumes in the initActivity handler when the result
            // for AD_PERMISSION_CODE arrives; if any permission is denied, that handler reports
            // 10037 instead.
            TPFSdk.getInstance().getContext().requestPermissions(requestPermissions, AD_PERMISSION_CODE);
        }
    }
}
