package com.heytap.msp.mobad.api.params;

/**
 * Stand-in for the HeyTap ad SDK's image of a native ad.
 */
public interface INativeAdFile {
    String getUrl();
}
