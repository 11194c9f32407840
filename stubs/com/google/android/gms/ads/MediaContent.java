// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the media of a native ad (the stand-in serves images only).
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();
}
