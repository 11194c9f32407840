package gson.config.bean.local;

/**
 * 轮换标签，按 rotaId 存入 AdsSdkController.adzMap，请求配置时原样回传
 */
public class AdzTag {
    int rotaId;
    String rotaTest;
    String groupTest;

    public int getRotaId() {
        return rotaId;
    }

    public String getRotaTest() {
        return rotaTest;
    }

    public String getGroupTest() {
        return groupTest;
    }
}
