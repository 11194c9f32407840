/*
 * Lookup table from lowercase platform-name fragments to the platform keys of priceFilterMap,
 * filled once in the static block.
 */
package adplat;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合返回的平台名称(小写片段) -> 价格过滤配置 priceFilterMap 的平台 key
 * 本工程接入的平台，key 为该平台适配器登记的(首个)平台id（片段互不包含）
 */
public class AdPlatNames {
    public static final Map<String, String> NAMES = new HashMap<>();

    static {
        String[][] names = {{"admob", "108"}, {"applovin", "760"}, {"mintegral", "661"}, {"vungle", "111"},
                {"liftoff", "111"}, {"ironsource", "734"}, {"unity", "642"}, {"bigo", "154"}, {"inmobi", "106"},
                {"facebook", "664"}, {"meta", "664"}, {"fyber", "678"}, {"dt exchange", "678"},
                {"bidmachine", "870"}, {"line", "141"}, {"amazon", "872"}, {"dravivan", "258"}};
        // Several fragments share one key: vungle and liftoff both map to 111, and facebook and
        // meta both map to 664. The fragments themselves are all distinct, so no put overwrites
        // another.
        for (String[] name : names) {
            NAMES.put(name[0], name[1]);
        }
    }
}
