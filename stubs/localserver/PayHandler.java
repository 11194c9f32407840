// Stand-in for the pay server (PayServer paths and the test-device path): a JDK HttpHandler for the
// local server. It answers only what the test or run gives it for a path (no canned success), keeps
// the decoded requests, and encrypts its answers the way the pay client decrypts them.
package localserver;

import com.common.common.utils.AesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PayHandler implements HttpHandler {

    /** The key the pay client decrypts answers with (NetRequests). */
    private static final String ANSWER_KEY = "YOUR_16_BYTE_KEY";

    private static final String ANSWER_IV = "0000000000000000";

    /** Path prefixes of every pay-server call (orders, verification, status, fixes, refunds, test device). */
    public static final String[] PATHS = {"/PayServer/", "/DbtEventStatServ/testDeviceConf/"};

    /** HTTP status used for a transport failure (the client sees a network error). */
    public static final int FAIL = 500;

    private final Map<String, LinkedList<Object>> answers = new HashMap<>();

    private final Map<String, List<String>> requests = new HashMap<>();

    /**
     * Queues one answer for a path: a JSON text (sent encrypted) or the number FAIL. Answers are used
     * in order; the last one stays for later calls.
     */
    public synchronized void answer(String path, Object jsonOrStatus) {
        LinkedList<Object> list = answers.get(path);
        if (list == null) {
            list = new LinkedList<>();
            answers.put(path, list);
        }
        list.add(jsonOrStatus);
    }

    /** The decoded payloads received on a path, oldest first. */
    public synchronized List<String> requests(String path) {
        List<String> list = requests.get(path);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** Adds the pay paths to the server. */
    public void register(com.sun.net.httpserver.HttpServer server) {
        for (String path : PATHS) {
            server.createContext(path, this);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String payload = decode(query != null && query.contains("ENCODE_DATA") ? query : body);
        Object answer;
        synchronized (this) {
            List<String> list = requests.get(path);
            if (list == null) {
                list = new ArrayList<>();
                requests.put(path, list);
            }
            list.add(payload);
            LinkedList<Object> queue = answers.get(path);
            answer = queue == null || queue.isEmpty() ? null : (queue.size() > 1 ? queue.removeFirst() : queue.getFirst());
        }
        if (answer == null) {
            send(exchange, 404, "");
        } else if (answer instanceof Integer) {
            send(exchange, (Integer) answer, "");
        } else {
            send(exchange, 200, AesUtils.encrypt(answer.toString(), ANSWER_KEY, ANSWER_IV));
        }
    }

    /** ENCODE_DATA of a form or query, decrypted to the payload the client built. */
    private static String decode(String form) {
        if (form == null) {
            return "";
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "ENCODE_DATA".equals(pair.substring(0, eq))) {
                String value = pair.substring(eq + 1);
                while (value.contains("%")) {
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                }
                try {
                    return new String(AesUtils.decode(value), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return value;
                }
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
