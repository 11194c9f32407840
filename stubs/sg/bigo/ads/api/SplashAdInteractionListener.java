// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.SplashAdInteractionListener).
package sg.bigo.ads.api;

public interface SplashAdInteractionListener {
    void onAdClicked();

    void onAdFinished();

    void onAdImpression();

    void onAdOpened();

    void onAdClosed();

    void onAdError(AdError error);

    void onAdSkipped();
}
