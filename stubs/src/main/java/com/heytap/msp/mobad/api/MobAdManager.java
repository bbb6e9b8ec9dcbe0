package com.heytap.msp.mobad.api;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HeyTap mobile ad SDK's MobAdManager (an ad service, not rebuilt). It serves only
 * the ads that the example or a test hands it with putAd, per position id: {"title", "desc", "img",
 * "logo", "btn"} for an ad, {"code", "msg"} for a load that fails. A position that it has nothing for
 * fails with NO_AD.
 */
public class MobAdManager {
    public static final int NO_AD = 1001;
    private static MobAdManager instance;
    private final Map<String, JSONObject> ads = new HashMap<>();
    private String appId;

    public static MobAdManager getInstance() {
        if (instance == null) {
            instance = new MobAdManager();
        }
        return instance;
    }

    public void init(Context context, String appId, IInitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed("app id is empty");
            return;
        }
        this.appId = appId;
        listener.onSuccess();
    }

    public void exit(Context context) {
        appId = null;
    }

    /**
     * The app id of the last init, null before it or after exit.
     */
    public String getAppId() {
        return appId;
    }

    public void putAd(String posId, JSONObject ad) {
        ads.put(posId, ad);
    }

    /**
     * What a load of the position gets: its ad, or {"code", "msg"} of its failure.
     */
    public JSONObject getAd(String posId) {
        JSONObject ad = ads.get(posId);
        if (ad != null) {
            return ad;
        }
        try {
            return new JSONObject().put("code", NO_AD).put("msg", "no ad for " + posId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
