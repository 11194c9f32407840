// Stand-in for the Vungle SDK (com.vungle.ads.internal.ui.view.MediaView): the native ad's media container, filled by
// NativeAd.registerViewForInteraction.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}
