// Stand-in for the Mintegral SDK (com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler); see
// out.MBFullScreenAd.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBFullScreenAd;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler extends MBFullScreenAd {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(boolean campaignOnly) {
        if (listener == null) return;
        if (campaignOnly) listener.onLoadCampaignSuccess(ids); else listener.onResourceLoadSuccess(ids);
    }

    @Override
    protected void onLoadFail(String msg) {
        if (listener != null) listener.onResourceLoadFail(ids, msg);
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
        if (listener != null) listener.onAdClicked(ids);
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
