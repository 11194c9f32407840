// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain; only the members the project calls.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
