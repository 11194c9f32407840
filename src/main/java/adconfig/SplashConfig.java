/*
 * Splash slot configuration; the three-argument constructor also sets whether the slot is for a
 * cold or a hot start.
 */
package adconfig;

/**
 * 开屏广告位配置，hotsplash 0 冷启动 / 1 热启动
 */
public class SplashConfig extends AdzConfig2 {
    public int hotsplash;

    public SplashConfig() {
    }

    public SplashConfig(int adzType, String adzCode, int hotsplash) {
        super(adzType, adzCode);
        this.hotsplash = hotsplash;
    }
}
