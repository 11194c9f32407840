// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): media aspect ratios of native ads.
package com.google.android.gms.ads;

public final class MediaAspectRatio {
    public static final int UNKNOWN = 0;
    public static final int ANY = 1;
    public static final int LANDSCAPE = 2;
    public static final int PORTRAIT = 3;
    public static final int SQUARE = 4;

    private MediaAspectRatio() {
    }
}
