/*
 * Static forwarders for rank-list operations. Each call looks up the RankListProvider from
 * ServiceLocator at call time and passes its arguments through unchanged. When no provider is
 * registered the call does nothing and the callback never fires, so a caller gets no error and no
 * result.
 */
package app.ranklist;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import router.ServiceLocator;

public class RankListBridge {
    /**
     * timestamp is an int here but a String in the query methods; the arguments are passed through
     * without conversion.
     */
    public static void addRankData(String token, String user_id, String score, String level, String level_str, String app_id, int timestamp, IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getProvider(RankListProvider.class);
        if (provider != null) {
            provider.addRankData(token, user_id, score, level, level_str, app_id, timestamp, callback);
        }
    }

    /**
     * page, page_size, type and order are forwarded as given, with no range checks here.
     */
    public static void queryRankList(String token, String user_id, String app_id, int page, int page_size, int type, String timestamp, String order, IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryRankList(token, user_id, app_id, page, page_size, type, timestamp, order, callback);
        }
    }

    public static void queryUserRankList(String token, String user_id, String app_id, int type, String level, String timestamp, IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryUserRankList(token, user_id, app_id, type, level, timestamp, callback);
        }
    }

    public static void queryRank(String token, String app_id, IRanklistCallback callback) {
        RankListProvider provider = ServiceLocator.getInstance().getProvider(RankListProvider.class);
        if (provider != null) {
            provider.queryRank(token, app_id, callback);
        }
    }
}
