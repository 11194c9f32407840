package ad.callbacks;

/**
 * @Desc 自/定/义广告状态回调接口
 */
public interface AdShowListener {

    /**
     * Fired when the ad is clicked.
     */
    void onClickAd();

    /**
     * @desc 加载失败
     */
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
     * @desc 广告关闭回调
     */
    void onCloseAd();

    /**
     * @desc 展示错误
     */
    void onShowAdError(String msg);
}
