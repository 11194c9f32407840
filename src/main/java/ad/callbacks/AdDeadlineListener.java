/*
 * Declares callbacks for the click, load, show, close and bid-price events of an AdapterBase. Load
 * failure arrives two ways: with a message, or through a separate callback for reaching the
 * deadline, which carries no message.
 */
package ad.callbacks;

import com.ads.adapters.AdapterBase;

/**
 *    @desc: 广告状态回调接口
 **/

public interface  AdDeadlineListener {
    
    void onClickAd(AdapterBase ads);
    
    
    /**
    *    @desc: 加载失败
    **/
    void onReceiveAdFailed(AdapterBase ads,String msg);

    /**
     * 加载失败,到达时间死区
     */
    void onReceiveAdFailDeadLineTimeOut(AdapterBase ads);

    void onReceiveAdSuccess(AdapterBase ads);
    

    void onShowAd(AdapterBase ads);
    
    /**
    *
    *    @desc: 广告关闭回调
    **/
    void onCloseAd(AdapterBase ads);

    /**
     * 三方竞价的价格
     */
    void onBidPrice(AdapterBase ads);
    
}
