package com.utils;

/**
 * 广告竞价类型：WTF 瀑布流，C2S 客户端竞价，S2S 服务端竞价，BKS bidding kit 竞价
 */
public enum AdsBidType {
    WTF, C2S, S2S, BKS
}
