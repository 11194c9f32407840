// Stand-in for the BidMachine SDK (io.bidmachine): plain; only the members the project calls.
// request() answers on the main thread with the auction the test set (nextPrice: a win at that price, in the SDK's
// unit; nextError: a failure; neither: no fill). notifyMediationWin/Loss are recorded.
package io.bidmachine.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bidmachine.AdContentType;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class InterstitialRequest {

    public static volatile Double nextPrice;
    public static volatile BMError nextError;

    public interface AdRequestListener {
        void onRequestSuccess(InterstitialRequest request, AuctionResult result);

        void onRequestFailed(InterstitialRequest request, BMError error);

        void onRequestExpired(InterstitialRequest request);
    }

    final String placementId;
    private final AdRequestListener listener;
    AuctionResult auctionResult;
    public volatile Boolean mediationWin;

    private InterstitialRequest(Builder b) {
        placementId = b.placementId;
        listener = b.listener;
    }

    public void request(Context context) {
        final Double price = nextPrice;
        final BMError error = nextError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (price != null) {
                auctionResult = new AuctionResult(price, "bm-" + placementId);
                listener.onRequestSuccess(this, auctionResult);
            } else {
                listener.onRequestFailed(this, error != null ? error : BMError.NoFill);
            }
        });
    }

    public void destroy() {
    }

    public void notifyMediationWin() {
        mediationWin = true;
    }

    public void notifyMediationLoss() {
        mediationWin = false;
    }

    public static class Builder {
        String placementId;
        AdRequestListener listener;

        public Builder setAdContentType(AdContentType type) {
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialRequest build() {
            return new InterstitialRequest(this);
        }
    }
}
