// Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): plain; only the members the project calls.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    CONNECTION_ERROR, CONNECTION_TIMEOUT, NO_FILL, SERVER_INTERNAL_ERROR, UNSPECIFIED
}
