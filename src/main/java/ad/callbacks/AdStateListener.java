package ad.callbacks;

import com.jh.controllers.GroupExploratoryController;

/**
 * @Desc 广告状态监听，点击，展示，关闭
 */
public interface AdStateListener {
    /**
     * @desc ad展示完成关闭时，回调
     */
    void onAdClose(GroupExploratoryController admob);

    /**
     * @Desc  广告获取失败
     */
    void onAdLoadFail(String msg,GroupExploratoryController admob);

    /**
     * @desc ad获取成功
     */
    void onAdLoadSuccess(GroupExploratoryController admob);

    /**
     * @desc 视频回调(带完成动作)
     */
    void onVideoStateCallBack();
}
