/*
 * Runs a bidding banner through the Mintegral SDK in server-to-server mode. preLoadBid reads the
 * app and unit ids, makes sure the SDK is initialized, and builds a BidRequest carrying the buyer
 * uid as token. onBidResult stores the result and its payload and reports the price, and
 * receiveBidResult passes win or loss on with the result's notice URLs. startRequestAd builds an
 * MBBannerView on the UI thread, sized by orientation, and loads it from the stored payload;
 * startShowAd then places that view in rootView. The calls must come in that order: mUnitid is set
 * only by preLoadBid, mPayload only by onBidResult, and the view only by startRequestAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import ad.callbacks.AdDeadlineListener;
import com.renronex.utils.LogUtil;
import com.common.common.AppHelper;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import bidding2.BidRequest;
import bidding2.BidResult;

import java.util.Map;

/**
 * Mintegral 渲染
 */
public class MintegralS2SBannerAdapter extends AdapterBase {
    // 广告源id
    public static final int ADPLAT_S2S_ID = 789;

    // 初始化参数
    private String mAppid;
    /**
     * Set by preLoadBid. The banner is initialized with this field, not with the local unitid that
     * startRequestAd parses.
     */
    private String mUnitid;
    /**
     * The bid payload from onBidResult. While it is empty the banner is never loaded.
     */
    private String mPayload;
    /**
     * The last bid result. Null means no bid was received, and receiveBidResult then sends no win
     * or loss notice.
     */
    private BidResult resultBidder;

    private MBBannerView mMBBannerView;

    public MintegralS2SBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adzConfig, AdPlatConfig adsListener, AdDeadlineListener bannerContext) {
        super(viewGroup, context, adzConfig, adsListener, bannerContext);
    }

    /*
     *打印log
     */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S Banner " + msg);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The payload is kept so that startRequestAd can call loadFromBid with it.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMBBannerView != null) {
            mMBBannerView.release();
        }
    }

    @Override
    public void onPause() {
        // Lifecycle events are passed to the view only after startRequestAd has created it.
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals must hold "appId,appKey,unitId". For example, "a,k,u" gives mAppid "a" and
        // mUnitid "u"; the app key is not used in the bid.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return null;
        }
        mAppid = ids[0];
        mUnitid = ids[2];
        // ctx is cast to Activity, so a non-Activity context fails here.
        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        boolean isInit = MintegralInitManager.getInstance().isInit();
        // When the SDK is not initialized yet, this starts init and returns null, so this round
        // sends no bid. A bid is built only on a call made after isInit reports true.
        if (!isInit) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer uid from the SDK is sent as the bid token.
        String buyerUid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerUid);
        return new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(PriceFormatUtils.format(15))
                .setAdzTag(PriceFormatUtils.format(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerUid)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double outbiddingPrice, String token, Map<String, Object> ext) {
        // The base class sees the outcome first. The winner notice needs the nurl and lurl from a
        // stored result, so it is skipped when there is none.
        super.receiveBidResult(isWin, outbiddingPrice, token, ext);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), outbiddingPrice, token);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // The ids are checked again here because this path can run without preLoadBid. Passing
        // these checks does not set mUnitid, though.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 3) {
            return false;
        }
        final String appId, appKey, unitid;
        appId = ids[0];
        appKey = ids[1];
        unitid = ids[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Orientation is taken from the application's screen size: width greater than
                // height counts as landscape.
                int screenWidth = CommonUtil.getScreenWidth(AppHelper.getApplication());
                int screenHeight = CommonUtil.getScreenHeight(AppHelper.getApplication());
                mMBBannerView = new MBBannerView(ctx);
                if (screenWidth > screenHeight) {
                    // 横屏 320*50
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    // In portrait the banner spans the full screen width and is 56dp high in
                    // pixels. For example, a 1080x2340 screen takes this branch with width 1080.
                    mMBBannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(ctx), CommonUtil.dipToPx(ctx, 56.0F)), "", mUnitid);
                }

                mMBBannerView.setAllowShowCloseBtn(false); // 是否显示关闭按钮
                mMBBannerView.setRefreshTime(0); // 二次请求广告与第一次请求间隔时间，单位：秒

                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void onLoadFailed(MBridgeIds ids, String reason) {
                        log("onLoadFailed: " + reason);
                        // The failure reason is only logged; the caller gets an empty message.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds ids) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onLogImpression(MBridgeIds ids) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void onClick(MBridgeIds ids) { // Callback when the Banner ad is clicked.
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds ids) { // Callback when Banner ad is show the full screen.

                        log("banner showFullScreen");
                    }

                    @Override
                    public void closeFullScreen(MBridgeIds ids) { // Callback when Banner ad is close the full screen.
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds ids) { //Callback when the Banner ad leaves the app.
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds ids) { // Callback when the Banner ad is closed.
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }
                });
                if (mMBBannerView != null) {
                    // Without a payload nothing is loaded, so no load callback fires and the
                    // caller gets neither success nor failure from this path.
                    if (!TextUtils.isEmpty(mPayload)) {
                        mMBBannerView.loadFromBid(mPayload);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // ctx must be a live Activity. A finishing one is skipped so the view is not added to a
        // window that is closing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    // Any earlier views are removed so the container holds only this banner.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams layoutParams;
                    // Sizes follow the same orientation test as in startRequestAd: landscape uses
                    // a fixed 320x50dp box, and portrait uses the parent's width with a 56dp
                    // height.
                    if (CommonUtil.getScreenWidth(AppHelper.getApplication()) > CommonUtil.getScreenHeight(AppHelper.getApplication())) {
                        layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(AppHelper.getApplication(), 320.0F), CommonUtil.dipToPx(AppHelper.getApplication(), 50.0F));
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dipToPx(UserApp.curApp(), 56.0F));
                    }
                    // -1 is RelativeLayout.TRUE, which turns on centering in the parent.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

                    if (mMBBannerView != null) {
                        // The view's request id is recorded as the creative id.
                        String requestId = mMBBannerView.getRequestId();
                        log("creativeId:" + requestId);
                        setCreativeId(requestId);
                        mMBBannerView.setLayoutParams(layoutParams);
                        rootView.addView(mMBBannerView);
                    }
                }
            }
        });
    }
}
