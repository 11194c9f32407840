// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): plain; only the members the project calls.
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {
    class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
