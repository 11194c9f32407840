/*
 * Declares the interstitial counterpart of the adapter callbacks, passing an
 * InterstitialAdapterBase to each event: load failure with a psid, load success, show, click,
 * close and bid price.
 */
package ad.callbacks;

import com.ads.adapters.InterstitialAdapterBase;

public interface AdLifecycleListener {

    void onReceiveAdFailed(InterstitialAdapterBase ads, String psid);

    void onReceiveAdSuccess(InterstitialAdapterBase ads);


    /**
     * 显示
     */
    void onShowAd(InterstitialAdapterBase ads);


    /**
     * 点击
     */
    void onClickAd(InterstitialAdapterBase ads);


    /**
     * 关闭
     */
    void onCloseAd(InterstitialAdapterBase ads);

    /**
     * 三方竞价的价格
     */
    void onBidPrice(InterstitialAdapterBase ads);

}
