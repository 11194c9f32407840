// Stand-in for the company's statistics servers (EventStatServ: events, UserStatServ: user info),
// as paths of the local HTTP server: each upload is decoded (ENCODE_DATA under the framework key,
// checked against its sign) and recorded; the reply says whether it was taken.
package localserver;

import com.common.common.utils.AesUtils;
import com.common.common.utils.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHandler implements HttpHandler {

    public static final String EVENT_PATH = "/EventStatServ/reportByBody.do";
    public static final String USER_INFO_PATH = "/UserStatServ/reportV2";

    /** One upload the server took: its path, API version and decoded message. */
    public static class Upload {
        public final String path;
        public final String apiVer;
        public final JSONObject message;

        Upload(String path, String apiVer, JSONObject message) {
            this.path = path;
            this.apiVer = apiVer;
            this.message = message;
        }
    }

    private final List<Upload> uploads = new CopyOnWriteArrayList<>();

    /** Adds both paths to the server. */
    public void register(com.sun.net.httpserver.HttpServer server) {
        server.createContext(EVENT_PATH, this);
        server.createContext(USER_INFO_PATH, this);
    }

    public List<Upload> getUploads(String path) {
        List<Upload> list = new ArrayList<>();
        for (Upload u : uploads) {
            if (u.path.equals(path)) list.add(u);
        }
        return list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readBody(exchange);
        Map<String, String> params = EVENT_PATH.equals(path) ? jsonParams(body) : formParams(body);
        String apiVer = params.get("apiVer");
        JSONObject message = decode(params.get("ENCODE_DATA"), params.get("sign"));
        boolean taken = message != null;
        if (taken) {
            uploads.add(new Upload(path, apiVer, message));
        }
        String reply;
        if (EVENT_PATH.equals(path)) {
            // API 3.5 reads a bare code, the later ones {code, msg}.
            String code = taken ? "0" : "1";
            reply = "3.5".equals(apiVer) ? code : json(code, taken ? "" : "ENCODE_DATA or sign invalid");
        } else {
            reply = json(taken ? "0000" : "1001", taken ? "" : "ENCODE_DATA or sign invalid");
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String json(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message when ENCODE_DATA decrypts to JSON whose sign matches, else null. */
    private static JSONObject decode(String data, String sign) {
        if (data == null || sign == null) return null;
        try {
            String message = new String(AesUtils.decode(data), StandardCharsets.UTF_8);
            if (!sign.equals(CryptoUtils.sign(message))) return null;
            return new JSONObject(message);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        byte[] body = out.toByteArray();
        // The event client announces gzip; take it only when the bytes are gzip.
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) plain.write(buf, 0, n);
                body = plain.toByteArray();
            }
        }
        return body;
    }

    private static Map<String, String> jsonParams(byte[] body) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // Not JSON: no parameters, so the upload is refused.
        }
        return params;
    }

    private static Map<String, String> formParams(byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
