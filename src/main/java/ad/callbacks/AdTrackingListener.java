/*
 * Declares callbacks for a SplashAdapterBase, reporting load failure with a psid string, load
 * success, show, click, close and the bid price.
 */
package ad.callbacks;

import com.ads.adapters.SplashAdapterBase;

public interface AdTrackingListener {

    void onReceiveAdFailed(SplashAdapterBase ads, String psid);

    void onReceiveAdSuccess(SplashAdapterBase ads);


    /**
     * 显示
     */
    void onShowAd(SplashAdapterBase ads);


    /**
     * 点击
     */
    void onClickAd(SplashAdapterBase ads);


    /**
     * 关闭
     */
    void onCloseAd(SplashAdapterBase ads);

    /**
     * 三方竞价的价格
     */
    void onBidPrice(SplashAdapterBase ads);

}
