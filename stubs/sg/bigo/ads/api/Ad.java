// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api.Ad): what a loaded ad carries (bid, creative id, expiry).
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

public abstract class Ad {
    private static int nextCreative = 1;
    private final AdBid bid;
    private final String creativeId;
    private boolean destroyed;

    protected Ad(String slotId) {
        double price = BigoAdSdk.bidPrice(slotId);
        bid = price > 0 ? new AdBid(price) : null;
        creativeId = "bigo_" + (nextCreative++);
    }

    public AdBid getBid() {
        return bid;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean isExpired() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    static <T extends Ad> void answer(String slotId, T ad, AdLoadListener<T> listener) {
        BigoAdSdk.post(() -> {
            String error = BigoAdSdk.loadError(slotId);
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(new AdError(1001, error));
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }
}
