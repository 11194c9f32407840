/*
 * Declares callbacks for an IconAdapter, covering load failure with a psid, load success, show,
 * click, close and bid price.
 */
package ad.callbacks;

import com.ads.adapters.IconAdapter;

public interface BidAdEventListener {

    void onReceiveAdFailed(IconAdapter ads, String psid);

    void onReceiveAdSuccess(IconAdapter ads);


    /**
     * 显示
     */
    void onShowAd(IconAdapter ads);


    /**
     * 点击
     */
    void onClickAd(IconAdapter ads);


    /**
     * 关闭
     */
    void onCloseAd(IconAdapter ads);


    /**
     * 三方竞价的价格
     */
    void onBidPrice(IconAdapter ads);

}
