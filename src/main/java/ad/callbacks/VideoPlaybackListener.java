package ad.callbacks;

/**
 *    @desc: 视频激励广告回调
 **/

public interface VideoPlaybackListener {
    /**
     * 准备就绪之后
     */
    void onVideoAdLoaded();

    /**
     * 开始播放
     */
    void onVideoStarted();

    /**
     * 播放完毕
     */
    void onVideoCompleted();

    /**
     * 点击关闭
     */
    void onVideoAdClosed();

    /**
     * 视频点击
     */
    void onVideoAdClick();

    /**
     * 获取失败
     */
    void onVideoAdFailedToLoad(String error);

    /**
     *视频奖励
     */
    void onVideoRewarded(String reward);
    
}
