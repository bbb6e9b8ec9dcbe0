/*
 * Checks application start and the game activity's splash ad. Start must init the ad SDK with the
 * app id and add five hidden containers to the decor view beside its own child. A served splash
 * reports 10030, then 10031, then 10035 when it closes, and its view is removed. An unserved
 * splash reports 10037 with the SDK's error code.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;

import org.junit.Test;

import java.util.Arrays;

/**
 * Jobs 1 and 2: application start, then the game's activity with its splash ad.
 */
public class StartTest extends AdTestBase {

    @Test
    public void startInitsTheAdSdkAndAddsHiddenContainers() {
        start();
        assertEquals("app-7", MobAdManager.getInstance().getAppId());
        assertEquals(1 + 5, decor().getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.GONE, container(i).getVisibility());
        }
    }

    @Test
    public void splashShowsThenEndsWithClose() throws Exception {
        serve("splash");
        start();
        assertEquals(Arrays.asList(10030, 10031), codes);
        assertEquals(1, last(10031).getInt("AdType"));
        assertNotNull(standIn("mob_ad"));
        // 3000 ms is SplashAd.SPLASH_MILLIS. The splash only goes away once the code under test
        // calls destroyAd after the close, which is what the null view below shows.
        idleFor(3000);
        assertEquals(Arrays.asList(10030, 10031, 10035), codes);
        assertNull(standIn("mob_ad"));
    }

    @Test
    public void splashStaysWhileTheUserIsOnItsLandingPage() {
        serve("splash");
        start();
        // A tap on the view tagged mob_ad is a click (10032). While the activity is paused, the
        // timed close must not end the splash, which waits for onResume to give 10035 and remove
        // the view.
        standIn("mob_ad").performClick();
        host().onPause();
        idleFor(3000);
        assertEquals(Arrays.asList(10030, 10031, 10032), codes);
        assertNotNull(standIn("mob_ad"));
        host().onResume();
        assertEquals(Arrays.asList(10030, 10031, 10032, 10035), codes);
        assertNull(standIn("mob_ad"));
    }

    @Test
    public void pauseAndResumeBeforeTheSplashFinishesDoNotEndIt() {
        serve("splash");
        start();
        // A pause without a click before it does not hold back the timed close.
        host().onPause();
        host().onResume();
        assertNotNull(standIn("mob_ad"));
        idleFor(3000);
        assertEquals(Arrays.asList(10030, 10031, 10035), codes);
    }

    @Test
    public void splashNotServedReportsLoadFailWithTheSdkCode() throws Exception {
        // When no splash is served, MobAdManager.NO_AD passes through as SdkErrCode in 10037, and
        // no splash view is added.
        start();
        assertEquals(Arrays.asList(10037), codes);
        assertEquals(MobAdManager.NO_AD, last(10037).getInt("SdkErrCode"));
        assertNull(standIn("mob_ad"));
    }
}
