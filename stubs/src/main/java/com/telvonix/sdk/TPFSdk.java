package com.telvonix.sdk;

import android.app.Activity;
import android.app.Application;

import com.telvonix.sdk.listen.TPFDefaultActivityListener;

import org.json.JSONObject;

/**
 * Stand-in for the TPF host framework's TPFSdk (the host that loads this plug-in). It holds what the
 * host hands in (the application, the game's activity), the activity listener that the plug-in
 * registers, and passes every ad result on to the game's listener.
 */
public class TPFSdk {
    /**
     * The game's side: receives every ad result.
     */
    public interface AdResultListener {
        void onAdResult(int code, String msg, Object data, JSONObject param);
    }

    private static TPFSdk instance;
    private Application application;
    private Activity context;
    private TPFDefaultActivityListener activityListener;
    private AdResultListener adResultListener;

    public static TPFSdk getInstance() {
        if (instance == null) {
            instance = new TPFSdk();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public TPFDefaultActivityListener getActivityListener() {
        return activityListener;
    }

    public void setActivityListener(TPFDefaultActivityListener activityListener) {
        this.activityListener = activityListener;
    }

    public void setAdResultListener(AdResultListener adResultListener) {
        this.adResultListener = adResultListener;
    }

    public void onAdResult(int code, String msg, Object data, JSONObject param) {
        if (adResultListener != null) {
            adResultListener.onAdResult(code, msg, data, param);
        }
    }
}
