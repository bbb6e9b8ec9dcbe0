package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the HeyTap ad SDK's container of a native ad, used in layouts.
 */
public class NativeAdvanceContainer extends FrameLayout {

    public NativeAdvanceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
