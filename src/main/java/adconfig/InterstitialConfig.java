/*
 * Interstitial slot configuration that adds the interstitial kind (playinters) and a countDown
 * value to the base slot fields.
 */
package adconfig;

/**
 * 插屏广告位配置，playinters 0 普通 / 3 游戏中 / 8 探索
 */
public class InterstitialConfig extends AdzConfig2 {
    public int playinters;
    public int countDown;

    public InterstitialConfig() {
    }

    public InterstitialConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
