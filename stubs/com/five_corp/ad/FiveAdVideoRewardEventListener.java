// Stand-in for the FiveCorp (LINE) ad SDK (com.five_corp.ad): plain; only the members the project calls.
package com.five_corp.ad;

public interface FiveAdVideoRewardEventListener {
    default void onClick(FiveAdVideoReward ad) {
    }

    default void onFullScreenClose(FiveAdVideoReward ad) {
    }

    default void onFullScreenOpen(FiveAdVideoReward ad) {
    }

    default void onImpression(FiveAdVideoReward ad) {
    }

    default void onPause(FiveAdVideoReward ad) {
    }

    default void onPlay(FiveAdVideoReward ad) {
    }

    default void onReward(FiveAdVideoReward ad) {
    }

    default void onViewError(FiveAdVideoReward ad, FiveAdErrorCode errorCode) {
    }

    default void onViewThrough(FiveAdVideoReward ad) {
    }
}
