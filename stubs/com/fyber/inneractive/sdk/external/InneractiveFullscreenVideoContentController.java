// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): plain; only the members the project calls.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }
}
