package ad.callbacks;

/**
 * @Desc    广告状态回调接口
 **/

public interface AdBasicListener {

    /**
     * Fired when the ad is clicked.
     */
    void onClickAd();

    /**
    * @desc    加载失败
    **/
    void onReceiveAdFailed(String msg);
    
    /**
     * Fired once the ad has loaded.
     */
    void onReceiveAdSuccess();
    

    /**
     * Fired when the ad is shown.
     */
    void onShowAd();
    
    /**
    *
    * @desc    广告关闭回调
    **/
    void onCloseAd();
    
}
