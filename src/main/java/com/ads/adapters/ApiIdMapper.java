package com.ads.adapters;

import android.util.SparseArray;

/**
 * 自有 API 广告平台：平台id -> {平台id, apiId}；不在表中的平台返回 null
 * 自有平台 521、528、532（各适配器按这三个平台取 id），apiId 为平台id的后两位（521 即 apiId 21）
 */
public class ApiIdMapper {
    private static final SparseArray<int[]> API_IDS = new SparseArray<>();

    static {
        for (int platId : new int[]{521, 528, 532}) {
            // 528 maps to {528, 28} and 532 to {532, 32}. Callers get the stored array itself, not
            // a copy.
            API_IDS.put(platId, new int[]{platId, platId % 100});
        }
    }

    public static int[] getApiIds(int platId) {
        return API_IDS.get(platId);
    }
}
