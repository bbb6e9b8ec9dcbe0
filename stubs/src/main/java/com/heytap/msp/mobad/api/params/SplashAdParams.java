package com.heytap.msp.mobad.api.params;

/**
 * Stand-in for the HeyTap ad SDK's splash parameters: the app's title and description that the splash
 * shows, and its orientation (android.content.res.Configuration's ORIENTATION_ values).
 */
public class SplashAdParams {
    public final String title;
    public final String desc;
    public final int orientation;

    public SplashAdParams(String title, String desc, int orientation) {
        this.title = title;
        this.desc = desc;
        this.orientation = orientation;
    }
}
