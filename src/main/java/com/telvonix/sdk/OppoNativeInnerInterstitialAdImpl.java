/*
 * Shows a native ad from the heytap ad SDK as an overlay view inside a container the caller
 * supplies. Loading goes through one NativeAdvanceAd, and its results go into the shared
 * NativeDataMgr pool rather than being shown at once. showAd later picks an entry from that pool
 * and inflates a layout. It fills the layout with the ad's image, logo, title and description,
 * shifts and scales views from the "AttrSet" show parameter, and binds the view so the SDK tracks
 * clicks. The SDK's load and interaction callbacks arrive on this object, which forwards them to
 * the base class and updates the pool with the last shown and clicked entries.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.content.Context;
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
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.oppo.ad.R;
import com.telvonix.sdk.util.TPFLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the load listener and the interaction listener, so the SDK callbacks near the end
 * of the class refer back to the pool entry picked by the latest showAd.
 */
public class OppoNativeInnerInterstitialAdImpl extends OppoAbstractAd implements INativeAdvanceLoadListener, INativeAdvanceInteractListener {

    private static final String TAG = "NativeInnerInstitial";
    private TPFSdkInfo params;
    private NativeAdvanceAd mNativeAdvanceAd;

    /**
     * Ad data picked by the latest showAd; set to null at the start of each show and left null
     * when no pool entry qualifies.
     */
    private INativeAdvanceData mINativeAdData = null;

    /**
     * Caller-owned parent: this class adds its one inflated view here and switches the container's
     * visibility.
     */
    private ViewGroup container;
    private View nativeAdView;
    /**
     * Parsed from the show parameter "Parameter" and reassigned only when that parameter is
     * present, so a show without it reuses the value from the previous show.
     */
    private TPFSdkInfo ctrlParams;

    /**
     * Pool entry chosen by the latest show that took one; doShow records it as shown and onClick
     * passes it to the pool's delData.
     */
    private NativeDataMgr.NativeData curNativeData = null;

    /**
     * Sets up the process-wide ImageLoader with a default configuration built from the SDK's
     * context; showImage relies on this having run.
     */
    public OppoNativeInnerInterstitialAdImpl(ViewGroup container) {
        this.container = container;

        //创建参数
        ImageLoaderConfiguration conf = ImageLoaderConfiguration.createDefault(TPFSdk.getInstance().getContext());
        //初始化配置
        ImageLoader.getInstance().init(conf);
    }

    @Override
    public void loadAd(TPFSdkInfo params) {
        // When the pool check returns false, no request is made and neither a ready nor a fail
        // callback follows.
        if(!NativeDataMgr.getInstance().checkAllNativeDataShow()){
            return;
        }
        requestAd(params);
    }

    /**
     * Asks the SDK for an ad; onAdSuccess puts it into the pool.
     */
    void requestAd(TPFSdkInfo params) {
        super.loadAd(params);
        TPFLog.i(TAG, "OppoNativeInnerInterstitialAdImpl loadAd");
        this.posId = params.getString("AdId");
        this.params = params;
        // The ad object is created once, with the posId of the first request; later calls reuse
        // it, so a changed AdId does not reach the existing SDK object.
        if (mNativeAdvanceAd == null) {
            TPFLog.d(TAG, "初次创建结算原生");
            mNativeAdvanceAd = new NativeAdvanceAd(TPFSdk.getInstance().getContext(), posId, this);
        }
        mNativeAdvanceAd.loadAd();

    }

    @Override
    public void showAd() {
        // 获取广告展示的参数
        TPFSdkInfo showParam = super.getShowParam();
        TPFLog.e(TAG, "sdk loadAd params is "+showParam.toJson());
        Object paramObj=showParam.get("Parameter");
        if(paramObj!=null){
            TPFLog.e(TAG, "sdk loadAd params:"+paramObj.toString());
        }
        else {
            TPFLog.e(TAG, "sdk loadAd params is null");
        }
        // A present Parameter replaces ctrlParams; an absent one leaves the previous value in
        // place.
        if (paramObj != null) {
            String paramStr = String.valueOf(paramObj);
            TPFLog.e(TAG, "sdk loadAd params:"+paramStr);
            if (paramStr != "null") {
                ctrlParams = new TPFSdkInfo(paramStr);
            } else {
                ctrlParams = null;
            }
        }
        // Only data taken from the pool on this call is shown, so with use_cache false, or an
        // empty pool, the show fails as invalid.
        mINativeAdData = null;
        if (ctrlParams != null) {
            boolean useCache = ctrlParams.getBoolean("use_cache");
            TPFLog.d(TAG, "useTAG is"+useCache);
            if(useCache){
                curNativeData = NativeDataMgr.getInstance().getData("");
                if(curNativeData!=null){
                    TPFLog.d(TAG, "curData is"+curNativeData.toString());
                    mINativeAdData=curNativeData.data;
                    boolean ignoreLast = ctrlParams.getBoolean("ignore_last");
                    TPFLog.d(TAG, "ignore_last is"+ignoreLast);
                    TPFLog.d(TAG, "pool size is"+NativeDataMgr.getInstance().getSize());
                    // The entry is dropped only if the pool holds more than one item and its id
                    // matches the last shown entry; with pool size 1 and matching ids, the repeat
                    // is still shown.
                    if(ignoreLast&&NativeDataMgr.getInstance().getSize()>1&&NativeDataMgr.getInstance().lastData!=null){
                        if(curNativeData.id==NativeDataMgr.getInstance().lastData.id){
                            TPFLog.d(TAG, "last data is same as cur data");
                            mINativeAdData=null;
                        }
                    }
                }
            }
        } else {
            // Without control parameters, an entry whose id matches the last shown one is dropped
            // whatever the pool size.
            TPFLog.d(TAG, "ctrlParams is null");
            curNativeData = NativeDataMgr.getInstance().getData("");
            if(curNativeData!=null){
                TPFLog.d(TAG, "curData is"+curNativeData.toString());
                mINativeAdData=curNativeData.data;
                if(NativeDataMgr.getInstance().lastData!=null){
                    if(curNativeData.id==NativeDataMgr.getInstance().lastData.id){
                        mINativeAdData=null;
                    }
                }
            }
        }
        if (mINativeAdData != null) {
            TPFLog.d(TAG, "OppoNativeInterstitialAdImpl showAd" + mINativeAdData.toString());
            TPFLog.d(TAG, "OppoNativeAdvanceAdImpl showAd" + mINativeAdData.isAdValid());
        }
        // An entry the SDK reports as not valid is rejected here and reported through onError, the
        // same as a missing one.
        if (mINativeAdData != null && mINativeAdData.isAdValid()) {
            Activity activity = TPFSdk.getInstance().getContext();
            // The view from the previous show is detached before a new one is inflated, so the
            // container holds at most one ad view from this object.
            this.container.removeView(nativeAdView);
            nativeAdView = LayoutInflater.from(activity).inflate(R.layout.tpf_layout_native_inner_inter_img, null);
            NativeAdvanceContainer nativeAdContainer = nativeAdView.findViewById(R.id.native_ad_container);
            FrameLayout ad_root = nativeAdView.findViewById(R.id.ad_root);
            TextView title_tv = nativeAdView.findViewById(R.id.title_tv);
            TextView desc_tv = nativeAdView.findViewById(R.id.desc_tv);
            ImageView logo_iv = nativeAdView.findViewById(R.id.logo_iv);
            ImageView close_iv = nativeAdView.findViewById(R.id.close_iv);
            ImageView img_iv = nativeAdView.findViewById(R.id.img_iv);
            FrameLayout ad_show = nativeAdView.findViewById(R.id.ad_show);
            ImageView click_btn = nativeAdView.findViewById(R.id.click_btn);
            // Attribute offsets are applied before content and binding, while the new view is not
            // yet in the container.
            setNativeAdView(nativeAdContainer,ad_show,desc_tv,click_btn);
            setNativeAdContent(nativeAdView, ad_root, title_tv, desc_tv, logo_iv, close_iv, img_iv);
            // The listener is set before bindToView so that the SDK's click, show and error events
            // for this data reach this object.
            mINativeAdData.setInteractListener(this);
            // Only the click button and the main image are registered as click areas; the title,
            // description and logo are not.
            List<View> clickList = new ArrayList<>();
            clickList.add(click_btn);
            clickList.add(img_iv);
            mINativeAdData.bindToView(activity, nativeAdContainer, clickList);
            this.container.addView(nativeAdView);
            this.container.setVisibility(View.VISIBLE);
            Log.i(TAG, "OppoNativeInnerInterstitialAdImpl show finish");
            // The show is reported here, right after the view is attached, and not from the SDK's
            // onShow, which is empty.
            doShow();
        } else {
            super.onError("ad is invalid", -1);
        }
    }

    /**
     * Only the first image file is used, and a null title or description leaves the layout's own
     * text in place.
     */
    private void setNativeAdContent(View nativeAdView, FrameLayout ad_root, TextView title_tv, TextView desc_tv, ImageView logo_iv, ImageView close_iv, ImageView img_iv) {
        if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
            INativeAdFile infoFile = mINativeAdData.getImgFiles().get(0);
            showImage(infoFile.getUrl(), img_iv);
        }

        if (mINativeAdData.getLogoFile() != null) {
            showImage(mINativeAdData.getLogoFile().getUrl(), logo_iv);
        }

        String strTitle = mINativeAdData.getTitle();
        if (strTitle != null) {
            title_tv.setText(strTitle);
        }

        String strDesc = mINativeAdData.getDesc();
        if (strDesc != null) {
            desc_tv.setText(strDesc);
        }

        // The close button detaches and hides the view like close(), but it calls the base onClose
        // rather than the base close.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                container.removeView(nativeAdView);
                TPFLog.d(TAG, "click closeIv");
                container.setVisibility(View.GONE);
                OppoNativeInnerInterstitialAdImpl.super.onClose();
            }
        });

    }

    @Override
    public void close() {
        TPFLog.d(TAG,"ad will close soon");
        container.removeView(nativeAdView);
        container.setVisibility(View.GONE);
        super.close();
    }

    private void setNativeAdView(NativeAdvanceContainer nativeAdContainer, FrameLayout ad_show, TextView desc_tv, ImageView click_btn) {
        TPFLog.d(TAG,"in setNativeAdView");
        String attrSet = String.valueOf(super.getShowParam().get("AttrSet"));
        Log.e(TAG, "sdk loadAd attrSet:"+attrSet);
        TPFSdkInfo attr = null;
        if (attrSet != "null") {
            attr = new TPFSdkInfo(attrSet);
        } else {
            attr = null;
        }
        if (attr != null) {
            Object containerObj = attr.get("container");
            Object adImgObj = attr.get("adImg");
            Object adDescObj = attr.get("adDesc");
            Object clickBtnObj=attr.get("clickBtn");
            setViewAttr(nativeAdContainer,containerObj);
            setViewAttr(ad_show, adImgObj);
            setViewAttr(desc_tv, adDescObj);
            setViewAttr(click_btn, clickBtnObj);
        }
    }

    /**
     * Width, height, top and left are offsets added to the view's current layout values, not
     * absolute sizes, and each missing key leaves its value untouched.
     */
    private void setViewAttr(View view,Object attrObj){
        TPFLog.d(TAG,"in setViewAttr");
        TPFSdkInfo attr = new TPFSdkInfo(String.valueOf(attrObj));
        Integer topObj = attr.getInt("top");
        Integer leftObj = attr.getInt("left");
        Integer widthObj = attr.getInt("width");
        Integer heightObj = attr.getInt("height");
        //增加缩放功能
        Float scaleX = attr.getFloat("scaleX");
        Float scaleY = attr.getFloat("scaleY");
        String bgImgObj = attr.getString("bgImg");
        Integer textSize = attr.getInt("textSize");
        String textColor = attr.getString("textColor");
        String visible = attr.getString("visible");
        TPFLog.d(TAG,"in setViewAttr visiable is"+visible);

        // Only the exact string "false" hides the view; a missing key or any other value makes it
        // visible.
        boolean flag = true;
        if ("false".equals(visible)) {
            flag = false;
        }
        view.setVisibility(flag ? View.VISIBLE : View.GONE);
        TPFLog.d(TAG,"in setViewAttr new visiable is"+flag);
        // The cast needs the view's layout params to be FrameLayout.LayoutParams; any other type
        // throws ClassCastException.
        FrameLayout.LayoutParams lpp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if(lpp==null){
            TPFLog.d(TAG,"LP is null");
            return;
        }
        if(widthObj!=null){
            TPFLog.d(TAG,view.toString()+"origin width is"+lpp.width);
            TPFLog.d(TAG,"add width is "+widthObj.intValue());
            // Example: a width of 100 adds getRealSize(100), that is 40 dp in pixels, to the
            // current width.
            lpp.width = lpp.width + getRealSize(widthObj.intValue(), view.getContext());
            TPFLog.d(TAG," width is "+lpp.width);
        }
        if(heightObj!=null){
            lpp.height = lpp.height + getRealSize(heightObj.intValue(), view.getContext());
            TPFLog.d(TAG," height is "+lpp.height);
        }
        if(topObj!=null){
            TPFLog.d(TAG,view.toString()+"origin top is"+lpp.topMargin);
            TPFLog.d(TAG,"add top is "+topObj.intValue());
            lpp.topMargin = lpp.topMargin + getRealSize(topObj.intValue(), view.getContext());
            // getResourceName needs the view to carry a resource id, which holds for the views
            // found by id in showAd.
            TPFLog.d(TAG,view.getResources().getResourceName(view.getId())+"cur top is"+lpp.topMargin);
        }

        if(leftObj!=null){
            TPFLog.d(TAG,view.toString()+"origin left is"+lpp.leftMargin);
            TPFLog.d(TAG,"add left is "+leftObj.intValue());
            lpp.leftMargin = lpp.leftMargin + getRealSize(leftObj.intValue(), view.getContext());
            TPFLog.d(TAG,view.getResources().getResourceName(view.getId())+"cur left is"+lpp.leftMargin);
        }
        // Scale values are set as given, unlike the offsets above, which are added.
        if(scaleX!=null){
            view.setScaleX(scaleX);
        }
        if(scaleY!=null){
            view.setScaleY(scaleY);
        }
    }

    /**
     * Treats size as units of 2.5 dp and converts the result to pixels, truncating; for example
     * 100 becomes 40 dp, which is 120 px at a density of 3.0.
     */
    private int getRealSize(int size, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size/2.5f, context.getResources().getDisplayMetrics());

    }

    /**
     * The image loads asynchronously through the ImageLoader set up in the constructor.
     */
    private void showImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public void destroy() {
        // Does nothing until a load has created the ad object or a show has made the view.
        // Otherwise it only detaches and hides the view.
        if (mNativeAdvanceAd == null && nativeAdView == null) {
            return;
        }
        try {
            if(nativeAdView!=null){
                container.removeView(nativeAdView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The container is hidden even when removeView throws, because that exception is caught
        // above.
        container.setVisibility(View.GONE);
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        // Only the first returned ad goes into the pool; onReady is reported after that, and the
        // next show still picks from the whole pool.
        if (list != null && list.size() > 0) {
            INativeAdvanceData nativeData = list.get(0);
            NativeDataMgr.getInstance().addData(nativeData);
            Log.i(TAG, "OppoNativeInnerInterstitialAdImpl loadAd" + nativeData.toString());
            super.onReady();
        } else {
            // A null or empty list is reported as a failure with code -1.
            super.onFail("ad is invalid", -1);
        }
    }

    @Override
    public void onAdFailed(int errorId, String msg) {
        Log.i(TAG, "OppoNativeAdvanceAdImpl onAdFailed");
        // The SDK gives the code first and then the message; the base class takes them in the
        // opposite order.
        super.onFail(msg, errorId);
    }

    @Override
    public void onClick() {
        super.onClick();
        Log.i(TAG, "OppoNativeAdvanceAdImpl onClick");
        // Acts on curNativeData, the entry from the most recent show that took one from the pool.
        NativeDataMgr.getInstance().delData(curNativeData);
    }

    @Override
    public void onShow() {

    }

    public void doShow() {
        // Reports the show to the base class, then records this entry as the last shown one, whose
        // id the next showAd compares against.
        super.onShow();
        Log.i(TAG, "OppoNativeBannerAdImpl onShow");
        NativeDataMgr.getInstance().setLastData(curNativeData);
        NativeDataMgr.getInstance().changeDataShowState(curNativeData);
    }

    @Override
    public void onError(int errorId, String msg) {
        // Interaction errors after binding go to the base onError, with the arguments reordered to
        // message first, then code.
        super.onError(msg, errorId);
        Log.i(TAG, "OppoNativeAdvanceAdImpl onError");
    }

    @Override
    int getAdType() {
        return 4;
    }
}
