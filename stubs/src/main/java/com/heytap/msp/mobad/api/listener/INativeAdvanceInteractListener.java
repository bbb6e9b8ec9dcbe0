package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the HeyTap ad SDK's callback of a bound native ad.
 */
public interface INativeAdvanceInteractListener {
    void onClick();

    void onShow();

    void onError(int code, String msg);
}
