package adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import gson.config.bean.local.AdzConfig;

/**
 * The ad config JSON (getAdzCfg.do / saved copy) read the way AdzConfigLoader reads it: the root bean,
 * then each slot into the adconfig class its adzType names.
 */
public class AdzConfigParseTest {

    /**
     * One slot holding one platform with one nested admob entry and one bid entry;
     * outAdPlatDistribConfigs and customParams are left out on purpose.
     */
    private static final String JSON = "{\"code\":\"0\",\"appId\":\"app1\",\"cfgVer\":\"7\","
            + "\"adzTag\":[{\"rotaId\":12,\"rotaTest\":\"A\",\"groupTest\":\"g2\"}],"
            + "\"adzCfgs\":[{\"adzId\":\"100\",\"adzType\":4,\"adzCode\":\"VIDEO\",\"videotype\":8,"
            + "\"timesLimit\":\"0,0,5,0\",\"reqInterTime\":1.5,\"rotaId\":12,"
            + "\"adPlatDistribConfigs\":[{\"platId\":859,\"adIdVals\":\"u1\",\"percent\":0.5,"
            + "\"admobPlatVirIds\":[{\"platformId\":870,\"adzPlat\":3,\"virId\":\"v1,v2\",\"bidding\":1}]}],"
            + "\"bidPlatVirIds\":[{\"platformId\":31,\"rate\":90,\"openRtb\":1}]}]}";

    @Test
    public void slotsParseIntoTheModelWithTheFieldsTheLoaderReads() {
        Gson gson = new Gson();
        AdzConfig root = gson.fromJson(JSON, AdzConfig.class);
        assertEquals("app1", root.getAppId());
        assertEquals(12, root.getAdzTag().get(0).getRotaId());
        assertEquals("g2", root.getAdzTag().get(0).getGroupTest());

        // The root bean keeps each slot as a raw JsonObject. The slot is then parsed a second time
        // into its own class.
        JsonObject slot = root.getAdzCfgs().get(0);
        VideoAdConfig video = gson.fromJson(slot, VideoAdConfig.class);
        assertEquals(8, video.videotype);
        // timesLimit stays the raw comma string; it is not split here.
        assertEquals("0,0,5,0", video.timesLimit);
        // The fraction survives parsing: 1.5 times 1000 is 1500, compared with zero tolerance.
        assertEquals(1500.0, video.reqInterTime * 1000.0, 0);
        AdPlatConfig plat = video.adPlatDistribConfigs.get(0);
        assertEquals("v1,v2", plat.admobPlatVirIds.get(0).getVirId());
        // The nested admob entries keep virId as a single string with its commas.
        assertEquals(3, plat.admobPlatVirIds.get(0).getAdzPlat());
        // a numeric rate reaches the String field the bid controllers convert
        assertEquals("90", video.bidPlatVirIds.get(0).rate);
        // lists the JSON leaves out stay empty, never null, as the controllers iterate them
        assertTrue(video.outAdPlatDistribConfigs.isEmpty());
        assertTrue(video.customParams.isEmpty());
    }
}
