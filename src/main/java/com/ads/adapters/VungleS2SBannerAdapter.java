/*
 * Loads a Vungle banner through server-to-server bidding and places it in the banner slot.
 * preLoadBid reads the app id and placement id from the config and builds a BidRequest with the
 * SDK's bidding token. onBidResult keeps the returned markup and reports the price, and
 * receiveBidResult forwards the win or loss with the bid's notice URLs. startRequestAd creates a
 * VungleBannerView for the placement, whose listener turns SDK events into load, show, click and
 * close notifications, and loads it with the markup. startShowAd adds the view, and
 * onFinishClearCache removes and finishes it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import bidding2.BidRequest;
import bidding2.BidResult;
import com.common.common.AppHelper;
import com.common.common.utils.PriceFormatUtils;
import com.renronex.utils.LogUtil;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import java.util.Map;

import ad.callbacks.AdDeadlineListener;

public class VungleS2SBannerAdapter extends AdapterBase {
    public static final int ADPLAT_S2S_ID = 790;// 广告adapter的配置id
    private VungleBannerView mBannerAd;//banner对象
    /**
     * Last bid result; receiveBidResult needs it for the win and loss URLs and does nothing while
     * it is null.
     */
    private BidResult resultBidder;
    /**
     * Markup from the bid result, passed to load in startRequestAd.
     */
    private String adMarkup;
    /**
     * Set by preLoadBid; startRequestAd creates the banner with it, so the bid step must come
     * first.
     */
    private String placementId = null;

    public VungleS2SBannerAdapter(ViewGroup viewGroup, Context context, BannerConfig adsConfig, AdPlatConfig adsListener,
                                  AdDeadlineListener adsManager) {
        super(viewGroup, context, adsConfig, adsListener, adsManager);
    }

    /** log日志 */
    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Vungle S2S Banner " + msg);
    }


    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    /**
     * 子类的广告实现之销毁广告缓存的时候必须实现的函数
     * 在这个函数里面对广告做销毁、回收等处理〈没有使用广告实例的时候，这个函数里面是空的〉
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        if (null != mBannerAd) {
            if (null != rootView) {
                // The view is detached from the slot before finishAd, and its listener is cleared
                // so a late callback does not reach this adapter.
                rootView.removeView(mBannerAd);
            }
            mBannerAd.finishAd();
            mBannerAd.setAdListener(null);
            mBannerAd = null;
        }

    }


    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] mAdOnlineConfigValues = adPlatConfig.adIdVals.split(",");//获取广告开户信息的返回值
        // Needs the app id and then the placement id, e.g. "app,placement".
        if (mAdOnlineConfigValues.length < 2) {
            return null;
        }
        // Stored before the init check, so it is set even when this round returns no bid.
        placementId = mAdOnlineConfigValues[1];
        if (!VungleInitManager.getInstance().isInit()) {
            // When the SDK is not initialised, init starts with the app id and this round skips
            // bidding.
            VungleInitManager.getInstance().initSDK(ctx, mAdOnlineConfigValues[0], null);
            log(" vungle s2s not init");
            return null;
        }

        // The token is requested with the application context, not ctx.
        String token = VungleAds.getBiddingToken(AppHelper.getApplication());
        // PlatId is the fixed value 7, formatted, while this adapter's own plat id goes into
        // adzTag; zone code and type come from adzConfig.
        return new BidRequest()
                .setAppId(mAdOnlineConfigValues[0])
                .setPlacementId(placementId)
                .setPlatId(PriceFormatUtils.format(7))
                .setAdzTag(PriceFormatUtils.format(adPlatConfig.platId))
                .setInstl(0)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }


    @Override
    public void receiveBidResult(boolean isWinBid, double curPrice, String platId, Map<String, Object> other) {
        // Base handling runs first; the win or loss notice then needs the stored bid result for
        // its nurl and lurl.
        super.receiveBidResult(isWinBid, curPrice, platId, other);
        if (null == resultBidder) {
            return;
        }
        notifyDisplayWinner(isWinBid, resultBidder.getNurl(), resultBidder.getLurl(), curPrice, platId);
    }

    /**
     * 子类启动广告请求，进行网络请求的时候必须实现的函数
     * 调用这个函数的时候，自动开发者需要在这个函数里面请求广告商的SDK来获取到广告内容
     *
     * @return true：广告发起请求；false：广告没有发起请求
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // A new view sized as a standard banner is created on every request and replaces the
        // field.
        mBannerAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);

        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                // Success is reported before the creative id is set; a null ad gives an empty id.
                notifyRequestAdSuccess();
                String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
                setCreativeId(creativeId);
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                // The end of the ad is reported as a close.
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                String errorMsg = adError.getErrorMessage();
                log("onAdFailedToLoad " + errorMsg);
                notifyRequestAdFail(errorMsg);
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                String errorMsg = adError.getErrorMessage();
                log("onAdFailedToPlay " + errorMsg);
                // A play failure reports the show error with its code and then a close.
                notifyShowAdError(adError.getCode(), errorMsg);
                notifyCloseAd();
            }
        });

        // Loading with the bid markup ties this view to the auction result; true means the load
        // started, and the outcome comes through the listener.
        mBannerAd.load(adMarkup);
        return true;
    }

    /**
     * 子类启动广告展示的时候必须实现的函数
     * 调用这个函数的时候， 自动开发者在这里面添加广告显示的代码，完成广告的展示
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (null == ctx || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                if (null != mBannerAd) {
                    // Nothing is added until startRequestAd has created the view.
                    addAdView(mBannerAd);
                }
            }
        });
    }
}
