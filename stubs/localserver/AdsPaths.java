// Stand-in for the company's ad-config server (AdsCfgServ): its path on the local server. It answers the ad config
// the run or test gave for the path, encrypted the way AdzConfigLoader.getDecryptConfig decrypts it
// (CryptoUtils.encode, the built-in key); no data gives 404.
package localserver;

import com.common.common.utils.CryptoUtils;

public class AdsPaths implements LocalServer.Paths {

    public static final String ADZ_CFG = "/AdsCfgServ/app/getAdzCfg.do";

    @Override
    public void register() {
        LocalServer.handle(ADZ_CFG, call -> call.data == null
                ? new LocalServer.Reply(404, "no data for " + ADZ_CFG)
                : LocalServer.Reply.ok(CryptoUtils.encode(call.data)));
    }
}
