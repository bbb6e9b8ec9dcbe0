/*
 * Checks the native ads: type 4 is the plain native ad, and type 8 with NativeSubType 1, 2 or 3 is
 * the native banner, the native interstitial or the inner interstitial. Sizes are compared in
 * pixels through px(), so layouts have to convert their section values to dp. The tests cover how
 * an ad leaves the shared pool on a click, how a show picks from the pool under use_cache and
 * ignore_last, and which result codes each step records.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Jobs 6, 8, 9 and 10: the native ads, their layouts and the shared pool, through OppoAd.
 */
public class NativeAdsTest extends AdTestBase {
    /**
     * Section values are expected at 2/5 of a dp each: btn width 200 gives 80 dp, title textSize
     * 50 gives 20 dp, title top 10 gives 4 dp and container width 750 gives 300 dp.
     */
    private static final String SECTIONS = "'btn':{'top':100,'left':50,'width':200,'height':80},"
            + "'title':{'top':10,'textSize':50,'textColor':'#FF0000'},'desc':{'top':60},'img':{},'adLogo':{},"
            + "'close':{'left':500},'container':{'width':750,'height':500}";

    /**
     * At the xxhdpi density of 3, px(20) is 60 pixels.
     */
    private int px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void nativeAdIsLaidOutFromItsSectionsClickedAndClosed() {
        serve("native");
        started();
        oppoAd.loadAd(4, info("{'AdId':'native'," + SECTIONS + "}"));
        idle();
        oppoAd.showAd(4, info("{'AdId':'native','NativeSubType':0}"));
        TextView title = find("title_tv");
        assertEquals("native title", title.getText().toString());
        assertEquals(px(20), (int) title.getTextSize());
        assertEquals(px(4), ((FrameLayout.LayoutParams) title.getLayoutParams()).topMargin);
        // ad_root is the button view; it shows the served btn text.
        TextView button = find("ad_root");
        assertEquals("Go", button.getText().toString());
        assertEquals(px(80), button.getLayoutParams().width);
        assertEquals(px(300), container(1).getLayoutParams().width);
        assertEquals(View.VISIBLE, container(1).getVisibility());

        button.performClick();
        find("close_iv").performClick();
        // The close icon adds no result for the plain native ad, unlike the native interstitial's
        // close icon below, which reports one.
        assertEquals(Arrays.asList(10030, 10031, 10032), codes);
        assertEquals(View.GONE, container(1).getVisibility());
        assertEquals(0, container(1).getChildCount());
    }

    @Test
    public void nativeAdShownBeforeItsLoadEndsReportsError() {
        serve("native");
        started();
        oppoAd.loadAd(4, info("{'AdId':'native'," + SECTIONS + "}"));
        // With no idle since the load, the load has not finished, so the show reports only the
        // error and no ready comes before it.
        oppoAd.showAd(4, info("{'AdId':'native','NativeSubType':0}"));
        assertEquals(Arrays.asList(10036), codes);
    }

    @Test
    public void nativeBannerShowsPortraitThenLandscapeAndLeavesThePoolOnClick() {
        serve("nbanner");
        started();
        oppoAd.loadAd(8, info("{'AdId':'nbanner','NativeSubType':1}"));
        idle();
        oppoAd.showAd(8, info("{'AdId':'nbanner','NativeSubType':1}"));
        assertEquals("nbanner title", ((TextView) find("title_tv")).getText().toString());
        // In portrait the native banner is 100 dp high; after the rotation below it is 60 dp.
        assertEquals(px(100), find("ad_root").getLayoutParams().height);
        find("ad_root").performClick();
        // The click takes the ad out of the shared pool and empties the container, so the next
        // show has nothing to add and reports the error.
        assertEquals(0, NativeDataMgr.getInstance().getSize());
        assertEquals(0, container(2).getChildCount());
        oppoAd.showAd(8, info("{'AdId':'nbanner','NativeSubType':1}"));
        assertEquals(0, container(2).getChildCount());

        oppoAd.loadAd(8, info("{'AdId':'nbanner','NativeSubType':1}"));
        idle();
        RuntimeEnvironment.setQualifiers("+land");
        oppoAd.showAd(8, info("{'AdId':'nbanner','NativeSubType':1}"));
        assertEquals(px(60), find("ad_root").getLayoutParams().height);
        // Showing again from the pool with use_cache leaves the container with one child and
        // records a second show.
        oppoAd.showAd(8, info("{'AdId':'nbanner','NativeSubType':1,'Parameter':{'use_cache':true}}"));
        assertEquals(1, container(2).getChildCount());
        oppoAd.closeAd(8, info("{'AdId':'nbanner'}"));
        assertEquals(View.GONE, container(2).getVisibility());
        assertEquals(0, container(2).getChildCount());
        // In order: ready, show, click, error for the show with an empty pool, ready from the
        // reload, and one show each for the landscape show and the cached show.
        assertEquals(Arrays.asList(10030, 10031, 10032, 10036, 10030, 10031, 10031), codes);
    }

    @Test
    public void nativeInterstitialLoadsShowsAndClosesByItsIcon() throws Exception {
        serve("ninter");
        started();
        // AdPosId 'pause' is given at load and comes back in the close result.
        oppoAd.loadAd(8, info("{'AdId':'ninter','NativeSubType':2,'AdPosId':'pause'}"));
        idle();
        oppoAd.showAd(8, info("{'AdId':'ninter','NativeSubType':2}"));
        assertEquals("ninter title", ((TextView) find("title_tv")).getText().toString());
        assertEquals("ninter desc", ((TextView) find("desc_tv")).getText().toString());
        assertEquals(View.VISIBLE, container(3).getVisibility());
        find("close_iv").performClick();
        assertEquals(View.GONE, container(3).getVisibility());
        assertEquals(Arrays.asList(10030, 10031, 10035), codes);
        assertEquals("pause", last(10035).getString("AdPosId"));
    }

    @Test
    public void nativeInterstitialNeverLoadedShowsFromThePoolOrReportsError() throws Exception {
        serve("ninter");
        started();
        // Nothing loaded and an empty pool: an unknown AdId only reports the error.
        oppoAd.showAd(8, info("{'AdId':'other','NativeSubType':2}"));
        assertEquals(Arrays.asList(10036), codes);

        oppoAd.loadAd(8, info("{'AdId':'ninter','NativeSubType':2}"));
        idle();
        // Once ninter is in the pool, a show for another AdId displays ninter's ad, while the show
        // result carries the AdId of the show's own params.
        oppoAd.showAd(8, info("{'AdId':'other','NativeSubType':2}"));
        assertEquals("ninter title", ((TextView) find("title_tv")).getText().toString());
        assertEquals(Arrays.asList(10036, 10030, 10031), codes);
        assertEquals("other", last(10031).getString("AdId"));
        // destroyAd by the show's AdId empties the native interstitial container.
        oppoAd.destroyAd(8, info("{'AdId':'other'}"));
        assertEquals(0, container(3).getChildCount());
    }

    @Test
    public void innerInterstitialAppliesAttrSetAndPicksFromThePool() {
        serve("inner-a");
        serve("inner-b");
        started();
        oppoAd.loadAd(8, info("{'AdId':'inner-a','NativeSubType':3}"));
        idle();
        oppoAd.showAd(8, info("{'AdId':'inner-a','NativeSubType':3,'Parameter':{'use_cache':true},"
                + "'AttrSet':{'container':{'top':10},'clickBtn':{'width':50},'adDesc':{'visible':'false'}}}"));
        assertEquals(View.GONE, find("desc_tv").getVisibility());
        assertEquals(View.VISIBLE, find("title_tv").getVisibility());
        assertEquals(px(4), ((FrameLayout.LayoutParams) find("native_ad_container").getLayoutParams()).topMargin);
        assertEquals(px(120) + px(20), find("click_btn").getLayoutParams().width);
        find("close_iv").performClick();
        assertEquals(View.GONE, container(4).getVisibility());

        // The newest load is not yet shown, so it comes first; then the least recently shown.
        oppoAd.loadAd(8, info("{'AdId':'inner-b','NativeSubType':3}"));
        idle();
        // With use_cache and ignore_last, the not yet shown inner-b is picked over the requested
        // inner-a.
        oppoAd.showAd(8, info("{'AdId':'inner-a','NativeSubType':3,'Parameter':{'use_cache':true,'ignore_last':true}}"));
        assertEquals("inner-b title", ((TextView) find("title_tv")).getText().toString());
        find("close_iv").performClick();
        // inner-b was shown just now, so this time inner-a, shown longer ago, is picked.
        oppoAd.showAd(8, info("{'AdId':'inner-a','NativeSubType':3,'Parameter':{'use_cache':true,'ignore_last':true}}"));
        assertEquals("inner-a title", ((TextView) find("title_tv")).getText().toString());
        // Ready, show and close for each loaded ad, then one more show from the pool, which has no
        // ready of its own because nothing was loaded for it.
        assertEquals(Arrays.asList(10030, 10031, 10035, 10030, 10031, 10035, 10031), codes);
        assertNull(last(10036));
        // With use_cache false and no new load, the show has no ad to use and reports the error.
        oppoAd.showAd(8, info("{'AdId':'inner-a','NativeSubType':3,'Parameter':{'use_cache':false}}"));
        assertEquals(Integer.valueOf(10036), codes.get(codes.size() - 1));
    }
}
