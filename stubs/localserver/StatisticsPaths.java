// Stand-in for the company's statistics servers (EventStatServ: events, UserStatServ: user info): their paths on the
// local server. Each upload is decoded (the framework encryption of the body under the request's key, then
// ENCODE_DATA under the built-in key, checked against its sign); the reply says whether it was taken.
package localserver;

import com.common.common.utils.AesUtils;
import com.common.common.utils.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsPaths implements LocalServer.Paths {

    public static final String EVENT = "/EventStatServ/reportByBody.do";
    public static final String USER_INFO = "/UserStatServ/reportV2";

    /** Header carrying the key of the framework encryption (see the Volley stand-in's Request). */
    static final String KEY_HEADER = "x-random-key";

    @Override
    public void register() {
        LocalServer.handle(EVENT, call -> {
            Map<String, String> params = eventParams(call);
            JSONObject message = decode(params);
            String code = message != null ? "0" : "1";
            // API 3.5 reads a bare code, the later ones {code, msg}.
            return LocalServer.Reply.ok("3.5".equals(params.get("apiVer")) ? code
                    : reply(code, message != null ? "" : "ENCODE_DATA or sign invalid"));
        });
        LocalServer.handle(USER_INFO, call -> {
            JSONObject message = decode(call.params());
            return LocalServer.Reply.ok(message != null ? reply("0000", "")
                    : reply("1001", "ENCODE_DATA or sign invalid"));
        });
    }

    /** The messages taken on a path (EVENT or USER_INFO), oldest first. */
    public static List<JSONObject> messages(String path) {
        List<JSONObject> list = new ArrayList<>();
        for (LocalServer.Call call : LocalServer.calls(path)) {
            JSONObject message = decode(EVENT.equals(path) ? eventParams(call) : call.params());
            if (message != null) list.add(message);
        }
        return list;
    }

    private static String reply(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The event body: JSON {apiVer, ENCODE_DATA, sign}, AES/ECB-encrypted when the key header is sent. */
    private static Map<String, String> eventParams(LocalServer.Call call) {
        String body = call.body;
        String key = call.headers.get(KEY_HEADER);
        if (key != null) {
            body = AesUtils.decrypt(body, key, null);
        }
        Map<String, String> params = new HashMap<>();
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    params.put(k, json.optString(k));
                }
            } catch (JSONException e) {
                // Not JSON: no parameters, so the upload is refused.
            }
        }
        return params;
    }

    /** The message when ENCODE_DATA decrypts to JSON whose sign matches, else null. */
    private static JSONObject decode(Map<String, String> params) {
        String data = params.get("ENCODE_DATA");
        String sign = params.get("sign");
        if (data == null || sign == null) return null;
        try {
            String message = new String(AesUtils.decode(data), StandardCharsets.UTF_8);
            return sign.equals(CryptoUtils.sign(message)) ? new JSONObject(message) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
