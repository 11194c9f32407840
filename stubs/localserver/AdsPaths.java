// Stand-in for the company's ad-config server (AdsCfgServ) and its bid server: their paths on the local server.
// The config path answers the ad config the run or test gave for the path, encrypted the way
// AdzConfigLoader.getDecryptConfig decrypts it (CryptoUtils.encode, the built-in key); no data gives 404.
// The auction path (RemoteBidder's auction URL under the common.server setting) takes one bid request (JSON) per bidder
// and answers the bid the run or test gave for the request's adzTag, or its platId when it has none (a BKS request)
// (data: a JSON object adzTag/platId -> bid response); no bid for it gives 204.
package localserver;

import com.common.common.utils.CryptoUtils;

import org.json.JSONObject;

public class AdsPaths implements LocalServer.Paths {

    public static final String ADZ_CFG = "/AdsCfgServ/app/getAdzCfg.do";
    public static final String AUCTION = "/AdsBidServ/auction";

    @Override
    public void register() {
        LocalServer.handle(ADZ_CFG, call -> call.data == null
                ? new LocalServer.Reply(404, "no data for " + ADZ_CFG)
                : LocalServer.Reply.ok(CryptoUtils.encode(call.data)));
        LocalServer.handle(AUCTION, call -> {
            JSONObject request = new JSONObject(call.body);
            String key = request.optString("adzTag", request.optString("platId"));
            JSONObject bid = call.data == null ? null : new JSONObject(call.data).optJSONObject(key);
            return bid == null ? new LocalServer.Reply(204, "") : LocalServer.Reply.ok(bid.toString());
        });
    }
}
