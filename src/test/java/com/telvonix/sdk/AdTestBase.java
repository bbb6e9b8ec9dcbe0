/*
 * Each test starts from fresh singletons, set through reflection in resetSingletons, and then
 * calls start() or started() to act as the host. Ad results are gathered by the listener into
 * codes and params in step, so the same index in both belongs to one result, and last() depends on
 * that. The remaining helpers serve ad data to MobAdManager, run the main looper and find views in
 * the activity's decor view.
 */
package com.telvonix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.MobAdManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for the tests: starts the plug-in, creates the game's activity and OppoAd,
 * forwards the activity's lifecycle, and records every ad result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    /**
     * Filled in step by the listener; codes.get(i) and params.get(i) always come from the same
     * result.
     */
    final List<Integer> codes = new ArrayList<>();
    final List<JSONObject> params = new ArrayList<>();
    ActivityController<Activity> controller;
    Activity activity;
    OppoAd oppoAd;

    @Before
    public void resetSingletons() throws Exception {
        // OppoAdSDK, MobAdManager and TPFSdk are nulled, so their next getInstance builds a new
        // one that keeps no state from an earlier test.
        setStatic(OppoAdSDK.class, "instance", null);
        // NativeDataMgr gets a new object from its private constructor instead, so every test
        // begins with an empty shared native pool and getSize() checks are not disturbed by
        // earlier tests.
        Constructor<NativeDataMgr> pool = NativeDataMgr.class.getDeclaredConstructor();
        pool.setAccessible(true);
        setStatic(NativeDataMgr.class, "instance", pool.newInstance());
        setStatic(MobAdManager.class, "instance", null);
        setStatic(TPFSdk.class, "instance", null);
        // Destroying an inited ImageLoader lets this test's run configure it again with its own
        // context.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Set after TPFSdk was reset, because the reset dropped any earlier application and
        // listener.
        TPFSdk.getInstance().setApplication(RuntimeEnvironment.getApplication());
        TPFSdk.getInstance().setAdResultListener((code, msg, data, param) -> {
            codes.add(code);
            params.add(param);
        });
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target is how Field.set writes a static field.
        field.set(null, value);
    }

    /**
     * Application start, then the game's activity with OppoAd, as the host runs them.
     */
    void start() {
        // Application start, with the app id and the splash's id, title, description and
        // orientation as init params.
        OppoAdInit.init(info("{'Oppo_Ad_AppID':'app-7','SplashAdId':'splash','SplashTitle':'Game',"
                + "'SplashDesc':'Play','SplashOrientation':1}"), RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        // The context goes to TPFSdk before OppoAd is built, then the activity resumes and the
        // host listener is told, as the example host also does.
        TPFSdk.getInstance().setContext(activity);
        oppoAd = new OppoAd(activity);
        controller.start().resume().visible();
        host().onResume();
        // Runs whatever init and resume posted to the main looper before the test carries on.
        idle();
    }

    /**
     * start(), then the results so far are dropped.
     */
    void started() {
        start();
        // Results from init and resume are dropped, so a test's expected list starts with its own
        // first call.
        codes.clear();
        params.clear();
    }

    static TPFDefaultActivityListener host() {
        return TPFSdk.getInstance().getActivityListener();
    }

    static TPFSdkInfo info(String json) {
        return new TPFSdkInfo(json);
    }

    static void serve(String posId) {
        try {
            // The served data comes from the id, so serve("native") gives "native title", "native
            // desc" and "Go", which NativeAdsTest reads back from the views.
            MobAdManager.getInstance().putAd(posId, new JSONObject()
                    .put("title", posId + " title").put("desc", posId + " desc").put("btn", "Go"));
        } catch (JSONException e) {
            // Wrapped unchecked so that tests do not have to declare JSONException.
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * The ad containers that OppoAd added to the decor view, in their order: banner, native, native
     * banner, native interstitial, native inner interstitial.
     */
    ViewGroup container(int index) {
        // The containers are taken as the last five decor children, so index 0 is child count
        // minus 5; with 7 children, container(1) is child 3. This holds only while nothing has
        // been added to the decor after the containers.
        return (ViewGroup) decor().getChildAt(decor().getChildCount() - 5 + index);
    }

    <T extends View> T find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // Returns the first view with that id in the decor tree, cast to whatever type the caller
        // expects.
        return decor().findViewById(id);
    }

    /**
     * The view that the ad SDK stand-in put over the activity with this tag.
     */
    View standIn(String tag) {
        return decor().findViewWithTag(tag);
    }

    JSONObject last(int code) {
        // lastIndexOf finds the newest result with this code and, through the matching index, its
        // params; null when the code was never reported.
        int index = codes.lastIndexOf(code);
        return index < 0 ? null : params.get(index);
    }
}
