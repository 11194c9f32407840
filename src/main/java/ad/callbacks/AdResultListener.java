/*
 * Declares the banner version of the adapter callbacks: each event (load failure with psid,
 * success, show, click, close, bid price) receives the BannerAdapter.
 */
package ad.callbacks;

import com.ads.adapters.BannerAdapter;

public interface AdResultListener {

    void onReceiveAdFailed(BannerAdapter ads, String psid);

    void onReceiveAdSuccess(BannerAdapter ads);


    /**
     * 显示
     */
    void onShowAd(BannerAdapter ads);


    /**
     * 点击
     */
    void onClickAd(BannerAdapter ads);


    /**
     * 关闭
     */
    void onCloseAd(BannerAdapter ads);

    /**
     * 三方竞价的价格
     */
    void onBidPrice(BannerAdapter ads);

}
