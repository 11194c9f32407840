package gson.config.bean.local;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置（getAdzCfg.do 返回或本地保存的 json）
 * adzCfgs 中每一项是一个广告位，字段与 adconfig 中的同名字段对应，按 adzType 解析为对应的配置类
 */
public class AdzConfig {
    String code;
    String appId;
    String cfgVer;
    String country;
    String chanlTestAB;
    String interName;
    List<AdzTag> adzTag = new ArrayList<>();
    List<JsonObject> adzCfgs = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getAppId() {
        return appId;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public String getCountry() {
        return country;
    }

    public String getChanlTestAB() {
        return chanlTestAB;
    }

    public String getInterName() {
        return interName;
    }

    public List<AdzTag> getAdzTag() {
        return adzTag;
    }

    public List<JsonObject> getAdzCfgs() {
        return adzCfgs;
    }
}
