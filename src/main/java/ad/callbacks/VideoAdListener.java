/*
 * Declares video ad callbacks that each receive the BaseC2SAdapter. They cover load, playback
 * start, completion, close and click, load failure with an error string, reward with a reward
 * string, and bid price.
 */
package ad.callbacks;

import com.ads.adapters.BaseC2SAdapter;

/**
 * 视频广告回调
 */
public interface VideoAdListener {

    /**
     * 准备就绪之后
     */
    void onVideoAdLoaded(BaseC2SAdapter ads);

    /**
     * 开始播放
     */
    void onVideoStarted(BaseC2SAdapter ads);

    /**
     * 播放完毕
     */
    void onVideoCompleted(BaseC2SAdapter ads);

    /**
     * 点击关闭
     */
    void onVideoAdClosed(BaseC2SAdapter ads);

    /**
     * 视频点击
     */
    void onVideoAdClicked(BaseC2SAdapter ads);

    /**
     * 获取失败
     */
    void onVideoAdFailedToLoad(BaseC2SAdapter ads, String error);

    /**
     * 视频奖励
     */
    void onVideoRewarded(BaseC2SAdapter ads, String reward);

    void onBidPrice(BaseC2SAdapter ads);
}
