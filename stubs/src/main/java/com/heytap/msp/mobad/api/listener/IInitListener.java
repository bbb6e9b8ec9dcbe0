package com.heytap.msp.mobad.api.listener;

/**
 * Stand-in for the HeyTap ad SDK's init callback.
 */
public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
