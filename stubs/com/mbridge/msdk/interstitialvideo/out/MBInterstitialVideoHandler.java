// Stand-in for the Mintegral SDK (com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler); see out.MBFullScreenAd.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.MBFullScreenAd;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import android.content.Context;

public class MBInterstitialVideoHandler extends MBFullScreenAd {
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(boolean campaignOnly) {
        if (listener == null) return;
        // Calls just one of the two, whereas the real SDK reports onLoadSuccess when the campaign
        // loads and then onVideoLoadSuccess once the video is ready.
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
