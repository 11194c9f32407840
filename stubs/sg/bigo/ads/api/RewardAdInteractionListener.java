// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.RewardAdInteractionListener).
package sg.bigo.ads.api;

public interface RewardAdInteractionListener {
    void onAdOpened();

    void onAdClicked();

    void onAdImpression();

    void onAdRewarded();

    void onAdClosed();

    void onAdError(AdError adError);
}
