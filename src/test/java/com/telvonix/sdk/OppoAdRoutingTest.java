/*
 * Drives OppoAd, the facade, through the host's calls and checks the result codes and payloads
 * that reach the game's listener. A load made without both permissions asks for them under request
 * code 1024 and holds the load until the host forwards the answer. Calls for an AdId that was
 * never loaded answer with codes rather than throwing. destroyAd and the activity's onDestroy
 * release the ads and the app id, and isSupportMethod accepts the five ad methods but not
 * exitGame.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * Jobs 3 and 12 to 17: the permission gate and how the facade routes the host's calls.
 */
public class OppoAdRoutingTest extends AdTestBase {
    /**
     * These are the two permissions the gate asks for, in the order the request carries them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void loadWithoutPermissionsAsksForThemAndTheHostsAnswerDecides() throws Exception {
        serve("inter");
        started();
        // A denial under request code 7 must not count: the load below still goes on to ask.
        host().onRequestPermissionsResult(7, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Empties the app's requested permissions in Robolectric's package info before the load.
        // With this, the load asks for permissions instead of going ahead as it does in the next
        // test.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[0];
        oppoAd.loadAd(3, info("{'AdId':'inter'}"));
        idle();
        // Nothing reaches the game while the permission request is open.
        assertEquals(Collections.emptyList(), codes);
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Granting only one of the two permissions is not enough. This answer alone, with no idle,
        // gives 10037, which carries the load's AdId and AdType 3.
        host().onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        JSONObject denied = last(10037);
        assertEquals("no permissions", denied.getString("AdResult"));
        assertEquals("inter", denied.getString("AdId"));
        assertEquals(3, denied.getInt("AdType"));

        // A later answer granting both still runs the held load, so a denial does not drop it. The
        // load's own reply needs idle because the ad SDK posts it to the main looper.
        host().onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList(10037, 10030), codes);
    }

    @Test
    public void loadWithPermissionsHeldGoesAhead() {
        serve("inter");
        started();
        oppoAd.loadAd(3, info("{'AdId':'inter'}"));
        idle();
        // When the permissions are already held, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList(10030), codes);
    }

    @Test
    public void callsForAnAdIdNeverLoaded() throws Exception {
        started();
        // Two type-8 loads for an unserved id, one with NativeSubType 4 and one without, add no
        // code before the showAd below.
        oppoAd.loadAd(8, info("{'AdId':'none','NativeSubType':4}"));
        oppoAd.loadAd(8, info("{'AdId':'none'}"));
        // Showing an id that was never loaded answers 10037, with AdResult "ad not load" and the
        // id.
        oppoAd.showAd(3, info("{'AdId':'none'}"));
        assertEquals("ad not load", last(10037).getString("AdResult"));
        assertEquals("none", last(10037).getString("AdId"));
        // clickAd, destroyAd and closeAd on the unknown id add only one code between them: 10038
        // with AdType 3.
        oppoAd.clickAd(info("{'AdId':'none'}"));
        oppoAd.destroyAd(3, info("{'AdId':'none'}"));
        oppoAd.closeAd(3, info("{'AdId':'none'}"));
        assertEquals(Arrays.asList(10037, 10038), codes);
        assertEquals(3, last(10038).getInt("AdType"));
    }

    @Test
    public void destroyAdAndActivityDestroyReleaseTheAds() {
        serve("banner");
        serve("inter");
        started();
        oppoAd.loadAd(2, info("{'AdId':'banner'}"));
        oppoAd.loadAd(3, info("{'AdId':'inter'}"));
        idle();
        oppoAd.showAd(2, info("{'AdId':'banner','NativeSubType':0}"));
        oppoAd.clickAd(info("{'AdId':'banner'}"));
        // destroyAd on the banner hides container 0 and empties it without reporting a code.
        oppoAd.destroyAd(2, info("{'AdId':'banner'}"));
        assertEquals(View.GONE, container(0).getVisibility());
        assertEquals(0, container(0).getChildCount());

        // The app id goes back to null, which only MobAdManager.exit does. After this, the
        // interstitial loaded above can no longer be shown, and its showAd adds no code.
        host().onDestroy();
        assertNull(MobAdManager.getInstance().getAppId());
        oppoAd.showAd(3, info("{'AdId':'inter','NativeSubType':0}"));
        // Trace: the two loads give 10030 twice, the banner show gives 10031, and the click gives
        // 10036. Nothing comes from destroyAd or from the show after onDestroy.
        assertEquals(Arrays.asList(10030, 10030, 10031, 10036), codes);
    }

    @Test
    public void supportsTheFiveAdMethods() {
        started();
        for (String method : new String[]{"loadAd", "showAd", "clickAd", "closeAd", "destroyAd"}) {
            assertTrue(method, oppoAd.isSupportMethod(method));
        }
        assertFalse(oppoAd.isSupportMethod("exitGame"));
    }
}
