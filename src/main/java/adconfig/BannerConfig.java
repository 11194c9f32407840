/*
 * Banner slot configuration; AdapterBase reads banRefreshTime as seconds and turns it into
 * milliseconds for both refresh and retry.
 */
package adconfig;

/**
 * 横幅广告位配置，bannerType 0 横幅 / 1 折叠横幅 / 2 banner3
 */
public class BannerConfig extends AdzConfig2 {
    public int bannerType;
    public double banRefreshTime;
    public double banShowInterTime;
    public double bidAdvanceTime;
    public int closeBtn;

    public BannerConfig() {
    }

    public BannerConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
