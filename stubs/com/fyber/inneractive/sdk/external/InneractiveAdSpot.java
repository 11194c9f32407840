// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): plain; only the members the project calls.
// requestAd answers on the main thread: filled, or nextError when a test set it.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {

    public static volatile InneractiveErrorCode nextError;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private InneractiveFullscreenUnitController controller;
    private RequestListener requestListener;
    volatile boolean ready;
    String spotId;

    InneractiveAdSpot() {
    }

    /**
     * The mediation name is dropped by this empty body, whereas the real Fyber SDK records it on
     * the spot.
     */
    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveFullscreenUnitController controller) {
        this.controller = controller;
        controller.spot = this;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        spotId = request.spotId;
        final InneractiveErrorCode error = InneractiveAdManager.isInitialized() ? nextError : InneractiveErrorCode.UNSPECIFIED;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = error == null;
            if (requestListener == null) return;
            if (ready) requestListener.onInneractiveSuccessfulAdRequest(this);
            else requestListener.onInneractiveFailedAdRequest(this, error);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
    }
}
