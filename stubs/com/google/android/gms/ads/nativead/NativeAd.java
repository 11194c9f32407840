// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a native ad's assets. The placeholder has a
// headline, body, call to action and one plain image; once bound to a NativeAdView it reports an impression and the
// paid event, and a tap on the view is a click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    public abstract MediaContent getMediaContent();

    public abstract ResponseInfo getResponseInfo();

    public abstract void destroy();

    abstract void bound();

    abstract void clicked();

    /** The stand-in's placeholder ad (used by AdLoader). */
    public static NativeAd placeholder(Context context, final ResponseInfo responseInfo, final AdListener adListener) {
        // One grey drawable serves as both the icon and the only image, with an empty URI and
        // scale 1, where the real SDK gives the assets the ad server sent.
        final Image image = new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.GRAY);
            }

            @Override
            public Uri getUri() {
                return Uri.EMPTY;
            }

            @Override
            public double getScale() {
                return 1;
            }
        };
        return new NativeAd() {
            private boolean destroyed;

            @Override
            public String getHeadline() {
                return "Ad headline";
            }

            @Override
            public String getBody() {
                return "Ad body";
            }

            @Override
            public String getCallToAction() {
                return "Open";
            }

            @Override
            public Image getIcon() {
                return image;
            }

            @Override
            public List<Image> getImages() {
                return Collections.singletonList(image);
            }

            @Override
            public MediaContent getMediaContent() {
                return () -> false;
            }

            @Override
            public ResponseInfo getResponseInfo() {
                return responseInfo;
            }

            @Override
            public void destroy() {
                destroyed = true;
            }

            @Override
            void bound() {
                // The impression is reported as soon as the ad is bound to a view, unlike the real
                // SDK, which waits until the ad is shown on screen.
                if (!destroyed && adListener != null) {
                    adListener.onAdImpression();
                }
            }

            @Override
            void clicked() {
                if (!destroyed && adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            }
        };
    }
}
