// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.SplashAdLoader): loads answer as BigoAdSdk says.
package sg.bigo.ads.api;

public class SplashAdLoader {
    private final AdLoadListener<SplashAd> listener;

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        this.listener = listener;
    }

    public void loadAd(SplashAdRequest request) {
        Ad.answer(request.slotId, new SplashAd(request.slotId), listener);
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
