/*
 * A native banner that shows ad data held in the shared NativeDataMgr cache instead of the
 * response it has just loaded. When checkAllNativeDataShow returns false, loadAd skips the request
 * and shows from the cache right away. Otherwise it requests a new ad, and onAdSuccess adds that
 * ad to the cache and reports ready. showAd reads control flags from the show parameters, picks a
 * cached entry, refuses a repeat of the last entry shown, and inflates a layout that depends on
 * orientation. onShow records the entry as last shown and marks it shown, and onClick removes the
 * view and deletes the entry from the cache.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.oppo.ad.R;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OppoNativeBannerAdImpl extends OppoAbstractAd implements INativeAdvanceLoadListener, INativeAdvanceInteractListener {

    private static final String TAG = "OppoNativeBannerAdImpl";
    private NativeAdvanceAd mNativeAdvanceAd;
    private INativeAdvanceData mINativeAdData;
    private ViewGroup container;
    private TPFSdkInfo params;
    /**
     * The cache entry picked by the latest showAd; onShow and onClick act on it.
     */
    private NativeDataMgr.NativeData curNativeData = null;
    /**
     * The banner view currently added, if any; showAd, close, the close button and destroy remove
     * it.
     */
    private View nativeAdView;
    /**
     * Control flags parsed from the show parameters' "Parameter" value; they stay from earlier
     * calls when that value is missing.
     */
    private TPFSdkInfo ctrlParams;

    public OppoNativeBannerAdImpl(ViewGroup viewGroup){
        container = viewGroup;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(TPFSdk.getInstance().getContext()));
    }

    @Override
    public void loadAd(TPFSdkInfo params) {
        // When this returns false, the cache is used right away with no new request; when it
        // returns true, a fresh ad is fetched and added to the cache.
        if (!NativeDataMgr.getInstance().checkAllNativeDataShow()) {
            super.loadAd(params);
            Log.i(TAG, "OppoNativeBannerAdImpl loadAd");
            posId = params.getString("AdId");
            this.params = params;
            // The SDK ad object is made once and reused, so it keeps the first posId.
            if (mNativeAdvanceAd == null) {
                mNativeAdvanceAd = new NativeAdvanceAd(TPFSdk.getInstance().getContext(), posId, this);
            }
            showAd();
        } else {
            super.loadAd(params);
            Log.i(TAG, "OppoNativeBannerAdImpl loadAd");
            posId = params.getString("AdId");
            this.params = params;
            if (mNativeAdvanceAd == null) {
                mNativeAdvanceAd = new NativeAdvanceAd(TPFSdk.getInstance().getContext(), posId, this);
            }

            mNativeAdvanceAd.loadAd();
        }
    }

    @Override
    public void showAd() {
        TPFSdkInfo param = getShowParam();
        if (param != null) {
            Object paramObj = param.get("Parameter");
            if (paramObj != null) {
                TPFLog.e(TAG, "sdk loadAd params:" + paramObj.toString());
            } else {
                TPFLog.e(TAG, "sdk loadAd params is null");
            }
            // ctrlParams changes only when "Parameter" is present: the literal string "null"
            // clears it, and any other string replaces it.
            if (paramObj != null) {
                String paramStr = String.valueOf(paramObj);
                TPFLog.e(TAG, "sdk loadAd params:" + paramStr);
                if (!"null".equals(paramStr)) {
                    ctrlParams = new TPFSdkInfo(paramStr);
                } else {
                    ctrlParams = null;
                }
            }
        }
        // Only data taken from the cache on this call is shown, so with use_cache false, or an
        // empty cache, the show fails as invalid.
        mINativeAdData = null;
        if (ctrlParams != null) {
            // With use_cache false, mINativeAdData stays null and the show fails.
            boolean useCache = ctrlParams.getBoolean("use_cache");
            TPFLog.d(TAG, "useTAG is" + useCache);
            if (useCache) {
                curNativeData = NativeDataMgr.getInstance().getData("");
                if (curNativeData != null) {
                    TPFLog.d(TAG, "curData is" + curNativeData.toString());
                    mINativeAdData = curNativeData.data;
                    boolean ignoreLast = ctrlParams.getBoolean("ignore_last");
                    TPFLog.d(TAG, "ignore_last is" + ignoreLast);
                    // Repeats are refused only when more than one entry is cached. For example,
                    // with size 1 the last entry may show again; with size 2 and an equal id, the
                    // data becomes null and an error is reported.
                    if (ignoreLast && NativeDataMgr.getInstance().getSize() > 1) {
                        if (NativeDataMgr.getInstance().lastData != null && curNativeData.id == NativeDataMgr.getInstance().lastData.id) {
                            mINativeAdData = null;
                        }

                    }
                }
            }
        } else {
            // With no control flags, a repeat of the last entry shown is refused whatever the
            // cache size.
            TPFLog.d(TAG, "ctrlParams is null");
            curNativeData = NativeDataMgr.getInstance().getData("");
            if (curNativeData != null) {
                TPFLog.d(TAG, "curData is" + curNativeData.toString());
                mINativeAdData = curNativeData.data;
                if (NativeDataMgr.getInstance().lastData != null && curNativeData.id == NativeDataMgr.getInstance().lastData.id) {
                    mINativeAdData = null;
                }
            }
        }
        if (mINativeAdData != null) {
            TPFLog.d(TAG, "OppoNativeBannerAdImpl showAd" + mINativeAdData.toString());
            TPFLog.d(TAG, "OppoNativeBannerAdImpl showAd" + mINativeAdData.isAdValid());
        }
        // Refuses missing data, and also data the SDK no longer reports as valid.
        if (mINativeAdData == null || !mINativeAdData.isAdValid()){
            super.onError("ad is invalid",-1);
            return;
        }

        Activity activity = TPFSdk.getInstance().getContext();
        int orientation = activity.getResources().getConfiguration().orientation;
        int layout = R.layout.tpf_layout_native_banner;
        // Landscape orientation picks the landscape layout; every other orientation uses the
        // default one.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout = R.layout.tpf_layout_native_banner_landscape;
        }
        // The earlier banner is removed first, so at most one view from this object stays
        // attached.
        container.removeView(nativeAdView);
        nativeAdView = LayoutInflater.from(activity).inflate(layout,null);
        ImageView adRoot = nativeAdView.findViewById(R.id.ad_root);
        TextView title = nativeAdView.findViewById(R.id.title_tv);
        TextView desc = nativeAdView.findViewById(R.id.desc_tv);
        ImageView logo = nativeAdView.findViewById(R.id.logo_iv);
        ImageView close = nativeAdView.findViewById(R.id.close_iv);
        ImageView image = nativeAdView.findViewById(R.id.img_iv);
        setNativeAdView(adRoot,title,desc,logo,close,image);
        setNativeAdContent(nativeAdView,adRoot,title,desc,logo,close,image);
        mINativeAdData.setInteractListener(this);
        NativeAdvanceContainer nativeAdvanceContainer = nativeAdView.findViewById(R.id.native_ad_container);
        List<View> clickable = new ArrayList<>();
        // Only the root image view is registered as clickable for the ad.
        clickable.add(adRoot);
        mINativeAdData.bindToView(activity,nativeAdvanceContainer,clickable);
        container.addView(nativeAdView);
        container.setVisibility(View.VISIBLE);
        Log.i(TAG, "OppoNativeBannerAdImpl show finish");
    }

    private void setNativeAdView(ImageView adRoot, TextView title, TextView desc, ImageView logo, ImageView close, ImageView image) {
    }

    private void setViewAttr(View view , JSONObject json){
        int top = json.optInt("top",0);
        int left = json.optInt("left",0);
        int width = json.optInt("width",0);
        int height = json.optInt("height",0);
        String bg = json.optString("bgImg");
        int textSize = json.optInt("textSize",25);
        String textColor = json.optString("textColor","#000000");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
        if (width != 0 && height != 0){
            layoutParams.width = getRealSize(width,view.getContext());
            layoutParams.height = getRealSize(height,view.getContext());
        }
        layoutParams.topMargin = getRealSize(top,view.getContext());
        layoutParams.leftMargin = getRealSize(left,view.getContext());

        if (view instanceof TextView){
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor(textColor));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getRealSize(textSize,view.getContext()));
        }
        if (!TextUtils.isEmpty(bg)){
            try {
                InputStream inputStream = view.getContext().getAssets().open(bg);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (view instanceof ImageView){
                    ((ImageView) view).setImageBitmap(bitmap);
                }else {
                    view.setBackground(new BitmapDrawable(view.getResources(),bitmap));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private int getRealSize(int size,Context context){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,size/2.5f,context.getResources().getDisplayMetrics());
    }

    private void setNativeAdContent(View nativeAdView, ImageView adRoot, TextView title, TextView desc, ImageView logo, ImageView close, ImageView image) {

        if (mINativeAdData.getImgFiles() != null &&
                mINativeAdData.getImgFiles().size() > 0){
            showImage(mINativeAdData.getImgFiles().get(0).getUrl(),image);
        }
        if (mINativeAdData.getLogoFile() != null){
            showImage(mINativeAdData.getLogoFile().getUrl(),logo);
        }

        String titleStr = mINativeAdData.getTitle();
        if (titleStr != null){
            title.setText(titleStr);
        }
        String descStr = mINativeAdData.getDesc();
        if (descStr != null){
            desc.setText(descStr);
        }
        // Unlike close(), this handler reports the close through the base onClose.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(nativeAdView);
                TPFLog.d(TAG, "now is time to close" + container.toString());
                container.setVisibility(View.GONE);
                OppoNativeBannerAdImpl.super.onClose();
            }
        });
    }

    @Override
    public void close() {
        TPFLog.d(TAG, "ad will close soon");
        container.removeView(nativeAdView);
        container.setVisibility(View.GONE);
        super.close();
    }

    private void showImage(String url , ImageView imageView){
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    int getAdType() {
        return 4;
    }

    @Override
    public void destroy() {
        // Only removes and hides the view; the SDK ad object is kept, so later loadAd calls reuse
        // it. The container is hidden even when only the ad object exists.
        if (mNativeAdvanceAd != null || nativeAdView != null) {
            try {
                if (nativeAdView != null) {
                    container.removeView(nativeAdView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        // The new ad goes into the cache rather than into mINativeAdData, so the next showAd picks
        // its data from the cache.
        if (list != null && list.size() > 0){
            INativeAdvanceData data = list.get(0);
            NativeDataMgr.getInstance().addData(data);
            Log.i(TAG, "OppoNativeBannerAdImpl showAd" + data.toString());
            super.onReady();
        }else {
            super.onFail("ad is invalid",-1);
        }
    }

    @Override
    public void onAdFailed(int errorId, String msg) {
        Log.i(TAG, "OppoNativeBannerAdImpl onAdFailed");
        super.onFail(msg,errorId);
    }

    @Override
    public void onClick() {
        // The view is removed first, then the click is reported to the base class.
        destroy();
        super.onClick();
        Log.i(TAG, "OppoNativeBannerAdImpl onClick");
        NativeDataMgr.getInstance().delData(curNativeData); // 去掉消费的数据
    }

    @Override
    public void onShow() {
        // Setting the last data drives the repeat checks in showAd, and the shown state is what
        // checkAllNativeDataShow can consult on the next loadAd.
        super.onShow();
        Log.i(TAG, "OppoNativeBannerAdImpl onShow");
        NativeDataMgr.getInstance().setLastData(curNativeData);
        NativeDataMgr.getInstance().changeDataShowState(curNativeData);
    }

    @Override
    public void onError(int errorId, String msg) {
        // The SDK passes (errorId, msg), while the base class takes the message first, so the
        // argument order is swapped.
        super.onError(msg,errorId);
        Log.i(TAG, "OppoNativeBannerAdImpl onError");
    }
}
