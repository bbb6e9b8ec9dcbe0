/*
 * Each test serves ad data for a position id, calls started() so that only its own results are
 * kept, and drives OppoAd with type 2 for the banner, 3 for the interstitial, 5 for the reward
 * video and 9 for the interstitial video. It then compares the result codes the listener recorded,
 * in order, and checks where the SDK's views sit. A failed load is set up by serving code and msg
 * in place of the ad data.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/**
 * Jobs 4, 5, 7 and 11: banner, interstitial, reward video and interstitial video through OppoAd.
 */
public class AdKindsTest extends AdTestBase {

    @Test
    public void bannerLoadsShowsClicksAndCloses() throws Exception {
        serve("banner");
        started();
        oppoAd.loadAd(2, info("{'AdId':'banner','AdPosId':'bottom'}"));
        idle();
        oppoAd.showAd(2, info("{'AdId':'banner','NativeSubType':0}"));
        assertEquals(View.VISIBLE, container(0).getVisibility());
        // The SDK's banner view is found by its tag and must sit inside the banner container, not
        // directly in the decor.
        View banner = standIn("mob_ad");
        assertSame(container(0), banner.getParent());
        banner.performClick();
        // One code each, in this order, for the load, the show and the click.
        assertEquals(Arrays.asList(10030, 10031, 10032), codes);
        assertEquals("bottom", last(10032).getString("AdPosId"));
        assertEquals(2, last(10032).getInt("AdType"));

        oppoAd.closeAd(2, info("{'AdId':'banner'}"));
        assertEquals(View.GONE, container(0).getVisibility());
        // Close both hides the container and takes the banner's view out of it.
        assertEquals(0, container(0).getChildCount());
        oppoAd.destroyAd(2, info("{'AdId':'banner'}"));
        // After destroy no BannerAd is left, so the show's last result is the same error code the
        // interstitial's unloaded second show gets below.
        oppoAd.showAd(2, info("{'AdId':'banner','NativeSubType':0}"));
        assertEquals(10036, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void bannerCloseViewHidesItsContainer() {
        serve("banner");
        started();
        oppoAd.loadAd(2, info("{'AdId':'banner'}"));
        idle();
        oppoAd.showAd(2, info("{'AdId':'banner','NativeSubType':0}"));
        // The SDK's own close view goes through onAdClose, which hides the container although
        // OppoAd.closeAd was never called.
        standIn("mob_ad_close").performClick();
        assertEquals(10035, (int) codes.get(codes.size() - 1));
        assertEquals(View.GONE, container(0).getVisibility());
    }

    @Test
    public void interstitialShowsOverTheActivityOnceALoad() {
        serve("inter");
        started();
        oppoAd.loadAd(3, info("{'AdId':'inter'}"));
        idle();
        oppoAd.showAd(3, info("{'AdId':'inter','NativeSubType':0}"));
        View ad = standIn("mob_ad");
        // Unlike the banner, the interstitial's view goes straight onto the decor view, over the
        // activity.
        assertSame(decor(), ad.getParent());
        ad.performClick();
        standIn("mob_ad_close").performClick();
        assertNull(standIn("mob_ad"));
        // After the close the ad is no longer ready, so this second show without a new load ends
        // the list with an error code.
        oppoAd.showAd(3, info("{'AdId':'inter','NativeSubType':0}"));
        assertEquals(Arrays.asList(10030, 10031, 10032, 10035, 10036), codes);
    }

    @Test
    public void rewardVideoCompletesAndRewards() {
        serve("reward");
        started();
        oppoAd.loadAd(5, info("{'AdId':'reward'}"));
        idle();
        oppoAd.showAd(5, info("{'AdId':'reward','NativeSubType':0}"));
        // Three seconds of looper time let the video play to its end, so completion (and for the
        // reward video, the reward) is reported before the close tap.
        idleFor(3000);
        standIn("mob_ad_close").performClick();
        assertEquals(Arrays.asList(10030, 10031, 10033, 10034, 10035), codes);
    }

    @Test
    public void interstitialVideoCompletes() {
        serve("video");
        started();
        oppoAd.loadAd(9, info("{'AdId':'video'}"));
        idle();
        oppoAd.showAd(9, info("{'AdId':'video','NativeSubType':0}"));
        idleFor(3000);
        standIn("mob_ad_close").performClick();
        // One code fewer than the reward video: completion with no reward between it and the
        // close.
        assertEquals(Arrays.asList(10030, 10031, 10033, 10035), codes);
    }

    @Test
    public void failedLoadReportsTheSdkCodeAndMessage() throws Exception {
        // Serving code and msg makes this position's load fail; that failure is the only result
        // recorded.
        MobAdManager.getInstance().putAd("empty", new JSONObject("{'code':40,'msg':'no fill'}"));
        started();
        oppoAd.loadAd(3, info("{'AdId':'empty'}"));
        idle();
        assertEquals(Arrays.asList(10037), codes);
        // The SDK's code and message come back in the failure params as SdkErrCode and AdResult.
        assertEquals(40, last(10037).getInt("SdkErrCode"));
        assertEquals("no fill", last(10037).getString("AdResult"));
        oppoAd.showAd(3, info("{'AdId':'empty','NativeSubType':0}"));
        // A show after a failed load reports the error code.
        assertNotNull(last(10036));
    }
}
