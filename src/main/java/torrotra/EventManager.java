/*
 * Turns request start, success, failure and timeout notices into req_statistic_info events, sent
 * through EventReporter on channel 1, plus config_net_status events on channel 4 for the remotecfg
 * biz id. The single instance pairs start and finish reports for remotecfg by uuid through a
 * shared counter and pendingCounts, so both reports carry the same count. isStatisticAllowed and
 * getBizIdWhitelist read OnlineConfig once and cache the outcome, and isBizIdAllowed combines the
 * two.
 */
package torrotra;

import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PriceFormatUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 负责网络请求状态（开始、成功、失败）的统计上报
 */
public class EventManager {

    static  String TAG = "RequestStatisticHelper";
    private static final EventManager instance = new EventManager();
    private EventManager (){}
    /**
     * Maps a remotecfg uuid to the count given at its start until its success or failure report
     * removes it; a start with no matching finish stays in the map.
     */
    private final ConcurrentHashMap<String, Integer> pendingCounts = new ConcurrentHashMap<>();
    private AtomicInteger requestCounter = new AtomicInteger();

    private static List<String> bizIdWhiteList;

    private void sendRequestStatistic(String host, String bizid, String errortype, String errormsg, String uuid, String request_status, int duration) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("host", truncate(host));
        params.put("bizid", bizid);

        if ("remotecfg".equals(bizid))
        {
            params.put("relation_id", uuid);
            if ("start".equals(request_status))
            {
                // The counter goes back to 0 before it would pass Integer.MAX_VALUE, so the next
                // count is 1 again.
                if (requestCounter.get() == Integer.MAX_VALUE) // overflow so reset
                    requestCounter.set(0);
                int count = requestCounter.incrementAndGet();
                pendingCounts.put(uuid, count);
                params.put("count", count);
            }
            else
            {
                int count = 0;
                // A finish with a null uuid, or with a uuid whose start was never seen or was
                // already finished, reports count 0. For example, the start of a gets 1, the
                // success of a gets 1 and removes it, and a second success of a gets 0.
                Integer storedCount = uuid == null ? null : pendingCounts.get(uuid);
                if (storedCount != null)
                    count = storedCount;
                params.put("count", count);
                if (uuid != null)
                    pendingCounts.remove(uuid);
            }
        }
        params.put("uuid", uuid);
        params.put("request_status", request_status);
        // Start reports carry no duration. Only fail reports carry errortype and the message, cut
        // to 200 characters.
        if (!"start".equals(request_status))
        {
            params.put("_duration_ms", duration);
        }
        if ("fail".equals(request_status))
        {
            params.put("errortype", errortype);
            params.put("errormsg",truncate(errormsg));
        }
        EventReporter.reportEventWithAttribute("req_statistic_info", params, 1);
    }

    public static EventManager getInstance() {
        return instance;
    }

    private String truncate(String value)
    {
        if (value == null)
            return null;
        // Keeps at most the first 200 characters; shorter strings and null pass through.
        return value.substring(0, Math.min(value.length(), 200));
    }

    public void reportFailWithStatusCode(String host, String bizid, String statuscode, String errormsg, String uuid, int durationMS)
    {
        String errorType = "status_code_" + statuscode;
        reportFail(host, bizid, errorType, errormsg, uuid, durationMS);
    }


    public void reportFail(String host, String bizid, String errortype, String errormsg, String uuid, int durationMS) {
        // The request event needs host, biz id, error type and message, but the remotecfg
        // config_net_status_fail event below is sent even when they are empty. uuid is not
        // checked, so it may be null here.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizid) && !TextUtils.isEmpty(errortype)
                && !TextUtils.isEmpty(errormsg)) {
            sendRequestStatistic(host, bizid, errortype, errormsg, uuid, "fail", durationMS);
        }

        if ("remotecfg".equals(bizid))
        {
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("att", true);
            EventReporter.reportEventWithAttribute("config_net_status_fail", eventParams, 4);
        }
    }

    public void reportStart(String host, String bizid, String uuid) {
        // Unlike reportFail, a start also needs a non-empty uuid.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizid) && !TextUtils.isEmpty(uuid)) {
            sendRequestStatistic(host, bizid, "", "", uuid, "start", 0);
        }

        if ("remotecfg".equals(bizid))
        {
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("att", true);
            EventReporter.reportEventWithAttribute("config_net_status_start", eventParams, 4);
        }
    }

    public boolean isBizIdAllowed(String bizid)
    {
        boolean allow = false;
        if (isStatisticAllowed()) {
            List<String> whiteList = EventManager.getInstance().getBizIdWhitelist();
            // False unless this user passes the net_status_statistic_filter sampling and the id is
            // on the whitelist; a null id is never allowed.
            if (bizid != null && whiteList.contains(bizid))
                allow = true;
        }
        return allow;
    }

    public void sendStatistic(HashMap<String, Object> params) {
        // Sends the caller's map as it is, without the host truncation or status fields that
        // sendRequestStatistic adds.
        EventReporter.reportEventWithAttribute("req_statistic_info", params, 1);
    }

    public void reportTimeout(String host, String bizId, String uuid, int durationMS)
    {
        String errormsg = "request timeout";
        reportFail(host, bizId, "timeout", errormsg, uuid, durationMS);
    }

    public void reportSuccess(String host, String bizid, String uuid, int durationMS) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizid) && !TextUtils.isEmpty(uuid)) {
            sendRequestStatistic(host, bizid, "", "", uuid, "success", durationMS);
        }

        if ("remotecfg".equals(bizid))
        {
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("att", true);
            EventReporter.reportEventWithAttribute("config_net_status_success", eventParams, 4);
        }
    }

    private Boolean statisticFilter;
    public boolean isStatisticAllowed() {
        if (statisticFilter == null) {
            int userRatio = CommonParamsHolder.getInstance().getUserRatio();
            String value = OnlineConfig.getOnlineConfigParams("net_status_statistic_filter");
            // Decided once for the instance. Ratio 0 disables it; otherwise users with a bucket at
            // or below the ratio are included, with 20 as the fallback when the value is missing,
            // so bucket 15 passes and 35 does not. Later online changes do not alter the cached
            // answer.
            int statisticRatio = PriceFormatUtils.toInt(value, 20);
            LogUtils.log("statisticRatio,mRatio:" + userRatio + ",statisticRatio:" + statisticRatio);
            if (statisticRatio == 0) {
                statisticFilter = false;
            } else if (userRatio > statisticRatio) {
                statisticFilter = false;
            } else {
                statisticFilter = true;
            }
            if (statisticFilter) {
                LogUtils.debug(TAG, "statisticFilter = TRUE");
            } else {
                LogUtils.debug(TAG, "statisticFilter = FALSE");
            }
        }
        return statisticFilter;
    }

    public void reportDefaultFail(String host, String bizId, String errormsg, String uuid, int durationMS) {
        reportFail(host, bizId, "default", errormsg, uuid, durationMS);
    }


    public List<String> getBizIdWhitelist() {
        if (bizIdWhiteList == null) {
            String remoteWhitelist = OnlineConfig.getOnlineConfigParams("net_status_biz_filter");
            // An empty online value falls back to remotecfg alone. The list is read once and
            // cached in a static field.
            if (TextUtils.isEmpty(remoteWhitelist))
                remoteWhitelist = "remotecfg";
            LogUtils.debug(TAG,"Current Fetch statisticBizId = " + remoteWhitelist);
            if (TextUtils.isEmpty(remoteWhitelist)) {
                bizIdWhiteList = new ArrayList<>();
            } else {
                // Entries are split on commas without trimming, so "remotecfg, x" yields " x" with
                // its leading space.
                String[] parts = remoteWhitelist.split(",");
                bizIdWhiteList = new ArrayList<>(Arrays.asList(parts));
            }
             if (LogUtils.isDebug() ) {
                StringBuilder content = new StringBuilder();
                for (String target : bizIdWhiteList) {
                    content.append(target).append(", ");
                }
                LogUtils.debug(TAG,"Current Fetch bizIdWhiteList = " + content.toString());
            }
        }
        return bizIdWhiteList;
    }


}
