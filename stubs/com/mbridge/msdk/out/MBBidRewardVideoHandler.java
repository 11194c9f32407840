// Stand-in for the Mintegral SDK (com.mbridge.msdk.out.MBBidRewardVideoHandler); see MBFullScreenAd.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBFullScreenAd {
    private RewardVideoListener listener;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(boolean campaignOnly) {
        if (listener == null) return;
        if (campaignOnly) listener.onLoadSuccess(ids); else listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void onLoadFail(String msg) {
        if (listener != null) listener.onVideoLoadFail(ids, msg);
    }

    @Override
    protected void onShow() {
        if (listener != null) listener.onAdShow(ids);
    }

    @Override
    protected void onShowFail(String msg) {
        if (listener != null) listener.onShowFail(ids, msg);
    }

    @Override
    protected void onClicked() {
        if (listener != null) listener.onVideoAdClicked(ids);
    }

    @Override
    protected void onComplete() {
        if (listener != null) listener.onVideoComplete(ids);
    }

    @Override
    protected void onClose(RewardInfo info) {
        if (listener != null) listener.onAdClose(ids, info);
    }
}
