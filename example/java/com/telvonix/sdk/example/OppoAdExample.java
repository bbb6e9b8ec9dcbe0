/*
 * Runs as a Robolectric test that replays a host's session against OppoAd. It first hands
 * MobAdManager the ad data for each position id from the JSON file named by the "ads" property,
 * then reads the "calls" file one command at a time. call() maps each command's first word to an
 * OppoAdInit, OppoAd or lifecycle call and then drains the main looper with settle().
 * printScreen() walks the decor view after every command. The activity, controller and oppoAd
 * fields are set only by an "activity" command, so load, show, pause and the like before it throw
 * and are printed as errors. Ad results go to System.out through the listener set before the loop.
 */
package com.telvonix.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.MobAdManager;
import com.telvonix.sdk.OppoAd;
import com.telvonix.sdk.OppoAdInit;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;

/**
 * The host's part, under Robolectric: serves the ads of the file -Dads to the ad SDK stand-in, then
 * carries out the host's calls of the file -Dcalls, one a line, and prints after each the ad results
 * that came back and what the ad containers and any ad over the activity show.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoAdExample {
    /**
     * printScreen skips decor child 0 and names child i by entry i-1, in the order OppoAd adds its
     * containers; any child past the fifth is reported as an ad over the activity.
     */
    private static final String[] CONTAINERS = {"banner", "native", "native banner", "native interstitial", "native inner interstitial"};
    private ActivityController<Activity> controller;
    private Activity activity;
    private OppoAd oppoAd;

    @Test
    public void run() throws Exception {
        // The ads file is one JSON object whose keys are position ids and whose values
        // MobAdManager.putAd serves for that id, for example title, desc and btn like serve() in
        // the tests, or code and msg for a load that fails.
        JSONObject ads = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("ads"))), StandardCharsets.UTF_8));
        for (Iterator<String> ids = ads.keys(); ids.hasNext(); ) {
            String posId = ids.next();
            MobAdManager.getInstance().putAd(posId, ads.getJSONObject(posId));
        }
        // The application and the result listener are set before any command runs, so init and the
        // earliest results already find them.
        TPFSdk.getInstance().setApplication(RuntimeEnvironment.getApplication());
        TPFSdk.getInstance().setAdResultListener((code, msg, data, param) -> System.out.println("  result " + code + " " + msg + " " + param));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped; they are neither echoed nor
            // followed by a screen print.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A RuntimeException ends only this command, for example a NumberFormatException from
            // "show" with no type number, or a NullPointerException before "activity"; the screen
            // is still printed afterwards.
            try {
                call(line);
            } catch (RuntimeException e) {
                System.out.println("  error " + e);
            }
            printScreen();
        }
    }

    private void call(String line) {
        // words[0] picks the command and words[1], or "" when absent, is the type number or name;
        // for "show 8 {'AdId':'nbanner','NativeSubType':1}" the arg is "8".
        String[] words = line.split("\\s+");
        String arg = words.length > 1 ? words[1] : "";
        int json = line.indexOf('{');
        // Everything from the first '{' to the end of the line becomes the params; a line with no
        // brace passes an empty string.
        TPFSdkInfo info = new TPFSdkInfo(json < 0 ? "" : line.substring(json));
        TPFDefaultActivityListener host = TPFSdk.getInstance().getActivityListener();
        switch (words[0]) {
            case "init":
                OppoAdInit.init(info, RuntimeEnvironment.getApplication());
                System.out.println("  ad SDK app id: " + MobAdManager.getInstance().getAppId());
                break;
            case "activity":
                // Same order as AdTestBase.start: the context is set on TPFSdk and OppoAd is built
                // after create, and only then is the activity resumed and the listener told.
                controller = Robolectric.buildActivity(Activity.class).create();
                activity = controller.get();
                TPFSdk.getInstance().setContext(activity);
                oppoAd = new OppoAd(activity);
                controller.start().resume().visible();
                TPFSdk.getInstance().getActivityListener().onResume();
                break;
            case "load":
                oppoAd.loadAd(Integer.parseInt(arg), info);
                break;
            case "show":
                oppoAd.showAd(Integer.parseInt(arg), info);
                break;
            case "click":
                oppoAd.clickAd(info);
                break;
            case "close":
                oppoAd.closeAd(Integer.parseInt(arg), info);
                break;
            case "destroy":
                oppoAd.destroyAd(Integer.parseInt(arg), info);
                break;
            case "supports":
                System.out.println("  " + arg + ": " + oppoAd.isSupportMethod(arg));
                break;
            case "permissions":
                // Both permissions get the same answer, 0 (PERMISSION_GRANTED) for "grant" and -1
                // (PERMISSION_DENIED) for anything else.
                int answer = "grant".equals(arg) ? 0 : -1;
                host.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{answer, answer});
                break;
            case "pause":
                // The controller moves only the activity; the plug-in's listener is told
                // separately, the way a host forwards its lifecycle.
                controller.pause();
                host.onPause();
                break;
            case "resume":
                controller.resume();
                host.onResume();
                break;
            case "exit":
                // Only the listener hears of the exit; the activity and OppoAd stay in place for
                // later commands.
                host.onDestroy();
                break;
            case "tap":
                tap(arg);
                break;
            case "rotate":
                // The qualifier is added to the current Robolectric config; any arg other than
                // "landscape" gives portrait.
                RuntimeEnvironment.setQualifiers("landscape".equals(arg) ? "+land" : "+port");
                break;
            case "wait":
                // Moves the main looper's clock ahead by arg seconds so that delayed posts due in
                // that time run, as the tests do with idleFor(3000) to reach a video's end.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                break;
            default:
                System.out.println("  unknown call");
        }
        // Runs after every command that returns, the unknown one included, but not after one that
        // threw.
        settle();
    }

    /**
     * Taps the last shown view with this id name, or with this tag (the ad SDK stand-in's views).
     */
    private void tap(String name) {
        // getIdentifier gives 0 when no id resource has this name, and the name is then taken as a
        // view tag; both searches cover the whole decor view.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = id != 0 ? decor().findViewById(id) : decor().findViewWithTag(name);
        if (view == null) {
            System.out.println("  nothing to tap: " + name);
        } else {
            view.performClick();
        }
    }

    /**
     * Lets the image loader's threads and the main looper run, so that loads and images arrive.
     */
    private static void settle() {
        // Twenty rounds of idle plus a 25 ms sleep, about half a second, give the image loader's
        // background threads time to finish, and the next idle runs whatever they posted to the
        // main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private void printScreen() {
        if (activity == null) {
            return;
        }
        boolean nothing = true;
        // Starts at 1 because child 0 is not one of OppoAd's containers, which the names in
        // CONTAINERS map to children 1 to 5.
        for (int i = 1; i < decor().getChildCount(); i++) {
            View child = decor().getChildAt(i);
            // A hidden child is still printed while it holds views, so a hidden container that
            // still has content shows up as "hidden"; a hidden empty one, such as the banner
            // container after "close 2", is skipped.
            if (child.getVisibility() == View.VISIBLE || (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0)) {
                String name = i - 1 < CONTAINERS.length ? CONTAINERS[i - 1] + " container" : "ad over the activity";
                StringBuilder shown = new StringBuilder();
                describe(child, shown);
                System.out.println("  screen: " + name + (child.getVisibility() == View.VISIBLE ? ", visible:" : ", hidden") + shown);
                nothing = false;
            }
        }
        if (nothing) {
            System.out.println("  screen: no ad");
        }
    }

    /**
     * Depth first, it adds a TextView's text in quotes (a button's too, as Button extends
     * TextView) and an ImageView's id entry name in brackets when it has both a drawable and an
     * id; a hidden view's whole subtree adds nothing.
     */
    private void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            shown.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID) {
            shown.append(" [").append(view.getResources().getResourceEntryName(view.getId())).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
