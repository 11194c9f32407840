/*
 * Forwards interstitial ad events from an MBridge interstitial handler to a Google mediation
 * interstitial listener and reports each relevant event to ReportManager. The constructor receives
 * the mediation listener, the SDK handler, the mediation adapter and the placement id. setUnitId
 * should be called before any event arrives, or the reports carry a null unit id. A successful
 * load captures the handler's request id, which is then sent with the later show and click
 * reports. Events the mediation side has no counterpart for are left as empty methods.
 */
package app.ads;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.jh.report.ReportManager;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralInterstitialListener implements NewInterstitialListener {

    private String unitId;
    String logTag = getClass().getName();
    MBNewInterstitialHandler interstitialHandler;
    private MediationInterstitialListener mediationListener;
    private MediationInterstitialAdapter mediationAdapter;
    //广告位id
    private String placementId;
    /**
     * Stays null until onResourceLoadSuccess runs with a non-null handler; show and click reports
     * then send null as the request id.
     */
    String requestId;

    public MintegralInterstitialListener(MediationInterstitialListener listener, MBNewInterstitialHandler interstitialHandler, MediationInterstitialAdapter mediationInterstitialAdapter, String placementId) {
        this.interstitialHandler = interstitialHandler;
        mediationListener = listener;
        this.mediationAdapter = mediationInterstitialAdapter;
        this.placementId = placementId;

    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds campaign) {
        mediationListener.onAdLoaded(mediationAdapter);
        if (interstitialHandler != null){
            requestId = interstitialHandler.getRequestId();
        }
        ReportManager.getInstance().reportRequestAdScucess(this.unitId, this.placementId);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds campaign, String msg) {
        // The mediation layer always gets error code 0; the SDK message only goes to the error
        // report.
        mediationListener.onAdFailedToLoad(mediationAdapter, 0);
        ReportManager.getInstance().reportRequestAdError(this.unitId, 0, msg, this.placementId);

    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds campaign) {

    }

    @Override
    public void onVideoComplete(MBridgeIds campaign) {

    }

    @Override
    public void onAdShow(MBridgeIds campaign) {
        mediationListener.onAdOpened(mediationAdapter);
        ReportManager.getInstance().reportShowAd(this.unitId, requestId, this.placementId);

    }

    @Override
    public void onShowFail(MBridgeIds campaign, String msg) {
        // A show failure is only reported; nothing is forwarded to the mediation listener here.
        ReportManager.getInstance().reportShowAdAdError(this.unitId, 0, msg, this.placementId);

    }

    @Override
    public void onAdClicked(MBridgeIds campaign) {
        // A click is forwarded to the mediation side as leaving the application.
        mediationListener.onAdLeftApplication(mediationAdapter);
        ReportManager.getInstance().reportClickAd(this.unitId, requestId, this.placementId);
    }

    @Override
    public void onAdClose(MBridgeIds campaign, RewardInfo info) {
        // The close is reported first and only then passed to the mediation listener.
        ReportManager.getInstance().reportCloseAd(this.unitId, this.placementId);
        mediationListener.onAdClosed(mediationAdapter);
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds campaign, RewardInfo info) {

    }

    @Override
    public void onEndcardShow(MBridgeIds campaign) {

    }
}
