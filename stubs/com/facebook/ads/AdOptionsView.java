// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain; only the members the project calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        // The ad and layout are ignored and the view stays empty, while the real AdOptionsView
        // shows the ad-choices control.
        super(context);
    }
}
