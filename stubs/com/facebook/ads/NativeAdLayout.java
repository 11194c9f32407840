// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain; only the members the project calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
