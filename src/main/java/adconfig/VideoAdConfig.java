/*
 * Video slot configuration that adds the video kind and customReqTiming to the base slot fields.
 */
package adconfig;

/**
 * 视频广告位配置，videotype 0 激励 / 1 插屏视频 / 2 自定义 / 8 探索
 */
public class VideoAdConfig extends AdzConfig2 {
    public int videotype;
    public int customReqTiming;

    public VideoAdConfig() {
    }

    public VideoAdConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
