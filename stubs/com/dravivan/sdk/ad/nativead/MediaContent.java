// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.nativead): a native ad's media (size in dp).
package com.dravivan.sdk.ad.nativead;

import com.dravivan.sdk.ad.utils.AdSize;

public class MediaContent {

    private final AdSize size;

    public MediaContent(AdSize size) {
        this.size = size;
    }

    public AdSize getSize() {
        return size;
    }
}
