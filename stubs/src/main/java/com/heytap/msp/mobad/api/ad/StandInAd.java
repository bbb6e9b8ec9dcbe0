package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.listener.IVideoAdListener;

import org.json.JSONObject;

/**
 * Stand-in for the HeyTap ad SDK: what its splash, banner, interstitial and video ads share. A load
 * answers on the main looper with what MobAdManager serves for the position, or its failure. A show
 * puts a plain view with the ad's texts over the activity (tag "mob_ad": a tap is a click) with a
 * close view (tag "mob_ad_close"); a shown ad has to be loaded again. A video plays for VIDEO_MILLIS,
 * then reports its end (and a reward video its reward).
 */
abstract class StandInAd {
    static final int VIDEO_MILLIS = 3000;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Activity activity;
    final String posId;
    final IAdListener listener;
    JSONObject ad;
    View view;

    StandInAd(Activity activity, String posId, IAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            JSONObject served = MobAdManager.getInstance().getAd(posId);
            if (served.has("code")) {
                ad = null;
                listener.onAdFailed(served.optInt("code"), served.optString("msg"));
            } else {
                ad = served;
                listener.onAdReady();
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        show(LinearLayout.VERTICAL);
        ad = null;
        if (listener instanceof IVideoAdListener) {
            handler.postDelayed(() -> {
                ((IVideoAdListener) listener).onVideoPlayComplete();
                if (listener instanceof IRewardVideoAdListener) {
                    ((IRewardVideoAdListener) listener).onReward();
                }
            }, VIDEO_MILLIS);
        }
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        removeView();
        ad = null;
    }

    /**
     * Puts the ad's view, with the texts given after the ad's own, over the activity.
     */
    void show(int orientation, String... moreTexts) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(buildView(orientation, moreTexts));
        listener.onAdShow();
    }

    View buildView(int orientation, String... moreTexts) {
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(orientation);
        for (String key : new String[]{"title", "desc", "btn"}) {
            addText(texts, ad.optString(key, null));
        }
        for (String text : moreTexts) {
            addText(texts, text);
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.setTag("mob_ad");
        frame.setBackgroundColor(Color.WHITE);
        frame.setOnClickListener(v -> listener.onAdClick());
        frame.addView(texts);
        TextView close = new TextView(activity);
        close.setTag("mob_ad_close");
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setOnClickListener(v -> onCloseTapped());
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view = frame;
        return frame;
    }

    void onCloseTapped() {
        handler.removeCallbacksAndMessages(null);
        removeView();
        listener.onAdClose();
    }

    private void addText(LinearLayout texts, String text) {
        if (text != null) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(Color.BLACK);
            texts.addView(textView);
        }
    }

    private void removeView() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
