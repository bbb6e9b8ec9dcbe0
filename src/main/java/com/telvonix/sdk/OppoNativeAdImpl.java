/*
 * Loads one native ad from the heytap mobile ad SDK and, when shown, inflates a text-and-image
 * layout, styles its views from JSON blocks in the load parameters, fills them from the ad data
 * and adds the result to the host container. loadAd stores the parameters and starts a request,
 * and onAdSuccess keeps the first returned ad and reports ready. showAd therefore needs both an
 * earlier loadAd, because styling reads the stored parameters, and a completed onAdSuccess, or it
 * reports an error. The SDK's load and interaction callbacks are passed on to the base class.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as both the load listener and the interaction listener, so every SDK callback for this ad
 * comes back to this one object.
 */
public class OppoNativeAdImpl extends OppoAbstractAd implements INativeAdvanceLoadListener, INativeAdvanceInteractListener {

    public static final String TAG = "TPF.OPPO_AD";
    private NativeAdvanceAd mNativeAd;
    private INativeAdvanceData mINativeAdData;
    private ViewGroup container;
    private TPFSdkInfo params;

    /**
     * Sets up the shared ImageLoader singleton that showImage uses; it has to be initialised
     * before any displayImage call.
     */
    public OppoNativeAdImpl(ViewGroup viewGroup){
        container = viewGroup;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(TPFSdk.getInstance().getContext()));
    }

    @Override
    public void showAd() {
        // The data stays null until onAdSuccess delivers it; data the SDK no longer reports as
        // valid is refused in the same way.
        if (mINativeAdData == null || !mINativeAdData.isAdValid()){
            super.onError("ad is invalid",-1);
            return;
        }
        Activity activity = TPFSdk.getInstance().getContext();
        // The layout is inflated with no parent, so only the child views carry layout params from
        // the layout itself; setViewAttr needs those params.
        View nativeAdView = LayoutInflater.from(activity).inflate(R.layout.tpf_layout_native_text_img,null);
        Button adRoot = nativeAdView.findViewById(R.id.ad_root);
        TextView title = nativeAdView.findViewById(R.id.title_tv);
        TextView desc = nativeAdView.findViewById(R.id.desc_tv);
        ImageView logo = nativeAdView.findViewById(R.id.logo_iv);
        ImageView close = nativeAdView.findViewById(R.id.close_iv);
        ImageView image = nativeAdView.findViewById(R.id.tpf_native_img_iv);
        // Styling runs before the content is filled and before the data is bound to the view.
        setNativeAdView(adRoot,title,desc,logo,close,image);
        setNativeAdContent(nativeAdView,adRoot,title,desc,logo,close,image);
        // The listener is set before bindToView so that interaction callbacks for this binding
        // reach this object.
        mINativeAdData.setInteractListener(this);
        NativeAdvanceContainer nativeAdvanceContainer = nativeAdView.findViewById(R.id.native_ad_container);
        // Only the button is registered as clickable for the ad.
        List<View> clickable = new ArrayList<>();
        clickable.add(adRoot);
        mINativeAdData.bindToView(activity,nativeAdvanceContainer,clickable);
        // Each showAd call adds another view, and the close handler removes only the view it
        // captured.
        container.addView(nativeAdView);
        container.setVisibility(View.VISIBLE);
    }

    private void setNativeAdView(Button adRoot, TextView title, TextView desc, ImageView logo, ImageView close, ImageView image) {
        JSONObject jbtn = params.getJson("btn");
        JSONObject jtitle = params.getJson("title");
        JSONObject jdesc = params.getJson("desc");
        JSONObject jimg = params.getJson("img");
        JSONObject jadLogo = params.getJson("adLogo");
        JSONObject jclose = params.getJson("close");
        JSONObject jroot = params.getJson("container");
        // This styles the host container too, so the host container's own layout params must also
        // be FrameLayout params.
        setViewAttr(container,jroot);
        setViewAttr(close,jclose);
        setViewAttr(image,jimg);
        setViewAttr(logo,jadLogo);
        setViewAttr(title,jtitle);
        setViewAttr(desc,jdesc);
        setViewAttr(adRoot,jbtn);
    }

    /**
     * Width and height apply only when both are non-zero, and otherwise the layout's size stays.
     * Margins are always overwritten, with 0 when the key is absent. Color.parseColor throws on a
     * malformed textColor. An asset read failure is printed and the background is skipped.
     */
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
            // With the default textSize of 25: 25 / 2.5 = 10 dp, which is 30 px at density 3.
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

    /**
     * Divides the design value by 2.5 and converts the result from dp to px, cutting off the
     * fraction. For example, 250 gives 100 dp, which is 200 px at density 2.
     */
    private int getRealSize(int size,Context context){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,size/2.5f,context.getResources().getDisplayMetrics());
    }

    private void setNativeAdContent(View nativeAdView, Button adRoot, TextView title, TextView desc, ImageView logo, ImageView close, ImageView image) {

        // Only the first image file is shown.
        if (mINativeAdData.getImgFiles() != null &&
                mINativeAdData.getImgFiles().size() > 0){
            showImage(mINativeAdData.getImgFiles().get(0).getUrl(),image);
        }
        if (mINativeAdData.getLogoFile() != null){
            showImage(mINativeAdData.getLogoFile().getUrl(),logo);
        }

        String titleStr = mINativeAdData.getTitle();
        // A null field leaves the layout's default text in place.
        if (titleStr != null){
            title.setText(titleStr);
        }
        String descStr = mINativeAdData.getDesc();
        if (descStr != null){
            desc.setText(descStr);
        }
        String btnStr = mINativeAdData.getClickBnText();
        if (btnStr != null){
            adRoot.setText(btnStr);
        }
        // Closing only removes and hides the view; it neither notifies the base class nor destroys
        // the SDK ad.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(nativeAdView);
                container.setVisibility(View.GONE);
            }
        });
    }

    private void showImage(String url , ImageView imageView){
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public void loadAd(TPFSdkInfo params) {
        super.loadAd(params);
        posId = params.getString("AdId");
        this.params = params;
        // The SDK ad object is created once and reused, so it keeps the posId from the first
        // loadAd call.
        if (mNativeAd == null) {
            mNativeAd = new NativeAdvanceAd(TPFSdk.getInstance().getContext(), posId, this);
        }
        mNativeAd.loadAd();
    }

    @Override
    int getAdType() {
        return 4;
    }

    @Override
    public void destroy() {
        // Releases only the SDK ad; any view already added stays in the container.
        if (mNativeAd != null) mNativeAd.destroyAd();
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        // Only the first ad in the list is kept; a null or empty list is reported as a failure.
        if (list != null && list.size() > 0){
            mINativeAdData = list.get(0);
            super.onReady();
        }else {
            super.onFail("ad is invalid",-1);
        }
    }

    @Override
    public void onAdFailed(int errorId, String msg) {
        super.onFail(msg,errorId);
    }

    @Override
    public void onClick() {
        super.onClick();
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onError(int errorId, String msg) {
        // The SDK passes (errorId, msg), while the base class takes the message first, so the
        // argument order is swapped here.
        super.onError(msg,errorId);
    }
}
