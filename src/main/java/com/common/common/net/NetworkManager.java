/*
 * Singleton that caches the last network type read for the Application through NetworkChecker.
 * networkType is volatile, so a refresh on one thread is seen by the others; it holds "" until
 * refresh runs.
 */
package com.common.common.net;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;

/**
 * 网络状态：refresh() 在发起请求前重新读取当前网络类型。
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private volatile String networkType = "";

    public static NetworkManager getInstance() {
        return instance;
    }

    public void refresh() {
        networkType = NetworkChecker.getNetworkType(AppHelper.getApplication());
        LogUtils.d("COM-NetworkManager", "refresh networkType = " + networkType);
    }

    /**
     * 订单校验凭证里的分组；其来源不在本项目中，为空串。
     */
    public String getGroup() {
        return "";
    }
}
