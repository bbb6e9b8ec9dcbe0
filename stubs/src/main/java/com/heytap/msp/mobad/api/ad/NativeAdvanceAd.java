package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the HeyTap ad SDK's native ad loader. Each load answers on the main looper with a new
 * ad made of what MobAdManager serves for the position, or with its failure. Its ads stay valid until
 * destroyAd.
 */
public class NativeAdvanceAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final INativeAdvanceLoadListener listener;
    private boolean destroyed;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            JSONObject ad = MobAdManager.getInstance().getAd(posId);
            if (ad.has("code")) {
                listener.onAdFailed(ad.optInt("code"), ad.optString("msg"));
            } else {
                listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(new Data(ad)));
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private static INativeAdFile file(String url) {
        return url == null ? null : () -> url;
    }

    private class Data implements INativeAdvanceData {
        private final JSONObject ad;
        private INativeAdvanceInteractListener interactListener;

        Data(JSONObject ad) {
            this.ad = ad;
        }

        @Override
        public boolean isAdValid() {
            return !destroyed;
        }

        @Override
        public String getTitle() {
            return ad.optString("title", null);
        }

        @Override
        public String getDesc() {
            return ad.optString("desc", null);
        }

        @Override
        public String getClickBnText() {
            return ad.optString("btn", null);
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            INativeAdFile img = file(ad.optString("img", null));
            return img == null ? null : Collections.singletonList(img);
        }

        @Override
        public INativeAdFile getLogoFile() {
            return file(ad.optString("logo", null));
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interactListener = listener;
        }

        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> interactListener.onClick());
            }
            interactListener.onShow();
        }
    }
}
