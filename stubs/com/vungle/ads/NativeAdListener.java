// Stand-in for the Vungle SDK (com.vungle.ads.NativeAdListener).
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
