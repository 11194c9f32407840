// Stand-in for the pay server (PayServer orders, verification, status, fixes, results, refunds, and the test-device
// registration): its paths on the local server. Each answers the data the run or test gave for the path, encrypted
// the way NetRequests decrypts it (AES/CBC under the key it names); no data gives 404, which the client sees as a
// network error.
package localserver;

import com.common.common.utils.AesUtils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PayPaths implements LocalServer.Paths {

    public static final String NEW_ORDER = "/PayServer/pay/v2/newOrder.do";
    public static final String VERIFY = "/PayServer/payAuth/OrderToVerify";
    public static final String PURCHASE_ORDER = "/PayServer/api/v3/order/purchaseOrder";
    public static final String QRY_STATUS = "/PayServer/pay/qryOrderStatus.do";
    public static final String QRY_FIX_ORDER = "/PayServer/pay/qryFixOrder.do";
    public static final String UP_RESEND_RESULT = "/PayServer/pay/upResendResult.do";
    public static final String UP_SEND_RESULT = "/PayServer/pay/upSendResultNew.do";
    public static final String UP_PAY_RESULT = "/PayServer/pay/upPayResultNew.do";
    public static final String REFUND_LIST = "/PayServer/refund/orderList";
    public static final String REFUND_FINISH = "/PayServer/refund/finish";
    public static final String TEST_DEVICE = "/DbtEventStatServ/testDeviceConf/reportAddTestDeviceNew";

    private static final String KEY = "YOUR_16_BYTE_KEY";

    @Override
    public void register() {
        for (String path : new String[]{NEW_ORDER, VERIFY, PURCHASE_ORDER, QRY_STATUS, QRY_FIX_ORDER, UP_RESEND_RESULT,
                UP_SEND_RESULT, UP_PAY_RESULT, REFUND_LIST, REFUND_FINISH, TEST_DEVICE}) {
            LocalServer.handle(path, call -> call.data == null
                    ? new LocalServer.Reply(404, "no data for " + path)
                    : LocalServer.Reply.ok(AesUtils.encrypt(call.data, KEY, NetPaths.IV)));
        }
    }

    /** The payload the client encoded in ENCODE_DATA (k=v&... for beans, JSON for maps); null if absent. */
    public static String payload(LocalServer.Call call) {
        String value = call.params().get("ENCODE_DATA");
        if (value == null) {
            return null;
        }
        try {
            // The client URL-encodes the cipher text before the form encoding adds its own layer.
            return new String(AesUtils.decode(URLDecoder.decode(value, StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
