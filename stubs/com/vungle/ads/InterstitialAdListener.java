// Stand-in for the Vungle SDK (com.vungle.ads.InterstitialAdListener).
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
