// Stand-in for the FiveCorp (LINE) ad SDK (com.five_corp.ad): plain; only the members the project calls.
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NETWORK_ERROR(1), NO_AD(2), BAD_APP_ID(4), PLAYER_ERROR(6), INTERNAL_ERROR(9);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
