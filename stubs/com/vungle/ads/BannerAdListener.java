// Stand-in for the Vungle SDK (com.vungle.ads.BannerAdListener).
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
