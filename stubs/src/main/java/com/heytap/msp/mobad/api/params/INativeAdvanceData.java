package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.List;

/**
 * Stand-in for the HeyTap ad SDK's native ad: its texts and images, and the views that it is bound to.
 */
public interface INativeAdvanceData {
    boolean isAdValid();

    String getTitle();

    String getDesc();

    String getClickBnText();

    List<INativeAdFile> getImgFiles();

    INativeAdFile getLogoFile();

    void setInteractListener(INativeAdvanceInteractListener listener);

    /**
     * Each clickable view reports onClick; the bind reports onShow.
     */
    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);
}
