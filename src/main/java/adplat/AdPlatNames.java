package adplat;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合返回的平台名称(小写片段) -> 价格过滤配置 priceFilterMap 的平台 key
 * 对照表不在本工程中，未配置时不做平台价格过滤
 */
public class AdPlatNames {
    public static final Map<String, String> NAMES = new HashMap<>();
}
