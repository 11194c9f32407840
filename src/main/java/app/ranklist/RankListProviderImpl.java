/*
 * Ranking-service calls. Each public method packs its arguments into a parameter map under
 * snake_case keys and hands it to send along with its method name, which is appended to the
 * service path. In its response callback, send turns the code into an int and passes it with the
 * result first to the matching CallbackDispatcher method and then to the caller's callback, if one
 * was given.
 */
package app.ranklist;

import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatUtils;
import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import app.netutil.NetHelper;
import game.callback.CallbackDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 排行榜：每次调用的参数发到排行榜服务，结果（或失败）交给游戏（CallbackDispatcher）和调用方的回调。
 */
public class RankListProviderImpl implements RankListProvider {

    private static final String TAG = "RankListProviderImpl";
    private static final String URL = "https://api.service.example:8612/RankListServ/rank/";

    @Override
    public void addRankData(String token, String userId, String score, String level, String levelStr, String appId, int timestamp, IRanklistCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", userId);
        params.put("score", score);
        params.put("level", level);
        params.put("level_str", levelStr);
        params.put("app_id", appId);
        // Here timestamp goes in as an Integer, while the query methods pass it as a String, so
        // the value type under this key differs per method.
        params.put("timestamp", timestamp);
        send("addRankData", params, callback, CallbackDispatcher.getInstance()::onRanklistAddRankData);
    }

    @Override
    public void queryRankList(String token, String userId, String appId, int page, int pageSize, int type, String timestamp, String order, IRanklistCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", userId);
        params.put("app_id", appId);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("type", type);
        params.put("timestamp", timestamp);
        params.put("order", order);
        send("queryRankList", params, callback, CallbackDispatcher.getInstance()::onRanklistQueryRankList);
    }

    @Override
    public void queryUserRankList(String token, String userId, String appId, int type, String level, String timestamp, IRanklistCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("user_id", userId);
        params.put("app_id", appId);
        params.put("type", type);
        params.put("level", level);
        params.put("timestamp", timestamp);
        send("queryUserRankList", params, callback, CallbackDispatcher.getInstance()::onRanklistQueryUserRankList);
    }

    @Override
    public void queryRank(String token, String appId, IRanklistCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_id", appId);
        // queryRank sends only the token and app id, with no user id.
        send("queryRank", params, callback, CallbackDispatcher.getInstance()::onRanklistQueryRank);
    }

    /** The game gets the server's code as a number (-1 when it is none) and its data, or its message on a failure. */
    private void send(final String method, Map<String, Object> params, final IRanklistCallback callback, final IRanklistCallback game) {
        NetHelper.sendForData(params, URL + method, (code, result) -> {
            LogUtils.debug(TAG, method + "---code:" + code + ",result:" + result);
            // A code such as "200" becomes 200; both the game and the caller receive this int,
            // never the raw text.
            int value = PriceFormatUtils.parseInt(code, -1);
            // The game callback runs before the caller's, and it runs even when the caller passed
            // null.
            game.onResult(value, result);
            if (callback != null) {
                callback.onResult(value, result);
            }
        });
    }
}
