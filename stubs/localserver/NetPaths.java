// Stand-in for the company's online-config, announcement, given-gift, redeem-code, rank-list and sensitive-word
// servers: their paths on the local server. Each answers the data the run or test gave for the path, encrypted the
// way its client decrypts it (AES/CBC under the key the client names); no data gives 404.
package localserver;

import com.common.common.utils.AesUtils;

public class NetPaths implements LocalServer.Paths {

    static final String IV = "0000000000000000";

    @Override
    public void register() {
        encrypted("/DbtRemoteConfig/getParameter/obtain", "AES_KEY_16_BYTES");
        encrypted("/DbtRemoteConfig/getParameter/callback", "AES_KEY_16_BYTES");
        encrypted("/AnnouncementServ/announcement/getInfo", "PLACEHOLDER_KEY_");
        encrypted("/PayServer/givenGift/qryGivenGift", "AES_KEY_PLACEHOLDER");
        encrypted("/PayServer/givenGift/upSendGivenGiftResult", "AES_KEY_PLACEHOLDER");
        for (String method : new String[]{"getAllInfo", "offCode", "verifyCode", "getCode"}) {
            encrypted("/PayServer/redeem/" + method, "AES_KEY_PLACEHOLDER");
        }
        for (String method : new String[]{"addRankData", "queryRankList", "queryUserRankList", "queryRank"}) {
            encrypted("/RankListServ/rank/" + method, "AES_KEY_PLACEHOLDER");
        }
        encrypted("/sensitive/v1/text/check", "SENSITIVE_AES_KEY_PLACEHOLDER");
        encrypted("/sensitive/v1/image/check", "SENSITIVE_AES_KEY_PLACEHOLDER");
    }

    private static void encrypted(String path, String key) {
        LocalServer.handle(path, call -> call.data == null
                ? new LocalServer.Reply(404, "no data for " + path)
                : LocalServer.Reply.ok(AesUtils.encrypt(call.data, key, IV)));
    }
}
