/*
 * Declares the callbacks a BiddingAdapterBase uses to report load failure (with a psid string),
 * load success, show, click, close and bid price.
 */
package ad.callbacks;

import com.ads.adapters.BiddingAdapterBase;

public interface AdActionListener {

    void onReceiveAdFailed(BiddingAdapterBase ads, String psid);

    void onReceiveAdSuccess(BiddingAdapterBase ads);


    /**
     * 显示
     */
    void onShowAd(BiddingAdapterBase ads);


    /**
     * 点击
     */
    void onClickAd(BiddingAdapterBase ads);


    /**
     * 关闭
     */
    void onCloseAd(BiddingAdapterBase ads);

    /**
     * 三方竞价的价格
     */
    void onBidPrice(BiddingAdapterBase ads);

}
