// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.nativead.view): the media area (a plain placeholder colour).
package com.dravivan.sdk.ad.nativead.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.dravivan.sdk.ad.nativead.MediaContent;

public class MediaView extends FrameLayout {

    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
        setBackgroundColor(Color.DKGRAY);
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }
}
