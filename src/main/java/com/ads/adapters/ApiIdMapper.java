package com.ads.adapters;

import android.util.SparseArray;

/**
 * 自有 API 广告平台：平台id -> {平台id, apiId}；不在表中的平台返回 null
 * 平台与 apiId 的对照表不在本工程中
 */
public class ApiIdMapper {
    private static final SparseArray<int[]> API_IDS = new SparseArray<>();

    public static int[] getApiIds(int platId) {
        return API_IDS.get(platId);
    }
}
