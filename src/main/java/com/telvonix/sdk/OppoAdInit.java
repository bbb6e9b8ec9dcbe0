/*
 * The host calls init once at application start, and it hands the params and the application to
 * the OppoAdSDK singleton.
 */
package com.telvonix.sdk;

import android.app.Application;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * The plug-in's start: the host calls init at application start with its params.
 */
public class OppoAdInit {

    public static void init(TPFSdkInfo params, Application application) {
        OppoAdSDK.getInstance().init(params, application);
    }
}
