package adevent;

/**
 * 广告事件名，按上报类型 upType 取值
 * 0 请求 1 填充 2 展示 3 点击 4 展示超时 5 视频完成 6 请求失败 7 展示失败
 */
public class EventNames {
    public static final int SHOW_TIMEOUT = 4;

    /**
     * Indexed by upType, so the order must match the list above; SHOW_TIMEOUT 4 picks
     * dbt_ad_showTimeOut.
     */
    public static final String[] names = new String[]{"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click",
            "dbt_ad_showTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestFail", "dbt_ad_showFail"};
}
