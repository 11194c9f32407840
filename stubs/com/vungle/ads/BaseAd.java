// Stand-in for the Vungle SDK (com.vungle.ads.BaseAd): a placement's ad; load(markup) is answered on the main thread
// (the test's error for the placement, or loaded with a new creative id).
package com.vungle.ads;

public abstract class BaseAd {
    private static int nextCreative = 1;
    protected final String placementId;
    protected BaseAdListener adListener;
    private String creativeId = "";
    private boolean loaded;

    protected BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setAdListener(BaseAdListener listener) {
        this.adListener = listener;
    }

    public void load(String adMarkup) {
        VungleAds.post(() -> {
            String error = VungleAds.loadError(placementId);
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(this, new VungleError(10001, error));
                }
                return;
            }
            loaded = true;
            creativeId = "vungle_" + (nextCreative++);
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    protected void consume() {
        loaded = false;
    }
}
