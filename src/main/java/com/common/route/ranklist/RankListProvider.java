/*
 * Route to add rank data and query rank lists, user ranks and rank; each call answers through
 * IRanklistCallback with a code and a result.
 */
package com.common.route.ranklist;

import route.Route;

public interface RankListProvider extends Route {
    /**
     * addRankData takes its timestamp as an int, while queryRankList and queryUserRankList take it
     * as a String.
     */
    void addRankData(String token, String userId, String score, String level, String levelStr, String appId, int timestamp, IRanklistCallback callback);
    void queryRankList(String token, String userId, String appId, int page, int pageSize, int type, String timestamp, String order, IRanklistCallback callback);
    void queryUserRankList(String token, String userId, String appId, int type, String level, String timestamp, IRanklistCallback callback);
    void queryRank(String token, String appId, IRanklistCallback callback);
}
