/*
 * Icon ad-slot configuration that adds no fields to AdzConfig2.
 */
package adconfig;

/**
 * 图标广告位配置
 */
public class AdConfig2 extends AdzConfig2 {

    public AdConfig2() {
    }

    public AdConfig2(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
