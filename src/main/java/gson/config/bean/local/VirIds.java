package gson.config.bean.local;

/**
 * 聚合平台下的子平台广告id
 */
public class VirIds {
    int platformId;
    int adzPlat;
    String virId;
    int bidding;

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }

    public int getBidding() {
        return bidding;
    }
}
