/*
 * Serves a fixed area reply from a JDK HttpServer on loopback and points the app's server system
 * property at it. It then checks that fetchLocation hands the raw body to onSuccess. The callback
 * may arrive on the main looper, so the test polls up to 100 times, 50 ms apart, idling the looper
 * each round. After each test the property is cleared and the server stopped.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.common.AppHelper;
import com.common.common.HostConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpLocationFetcherTest {
    private HttpServer server;

    @After
    public void stop() {
        System.clearProperty(HostConstants.SERVER_PROPERTY);
        // stop(0) closes the server without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    @Test
    public void fetchesTheAreaFromTheServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dbt/getMyArea.do", exchange -> {
            byte[] body = "{\"country\":\"DE\"}".getBytes(StandardCharsets.UTF_8);
            // The declared length is the exact body size, so the client reads the whole JSON.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // Set before AppHelper.init and the fetch so the request reaches this local server.
        System.setProperty(HostConstants.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        AppHelper.getInstance().init(RuntimeEnvironment.getApplication());

        final String[] result = new String[1];
        IpLocationFetcher.getInstance().fetchLocation(new IpLocationFetcher.RequestCallback() {
            @Override
            public void onFail(String error) {
                // The fail prefix keeps an error text from matching the expected body.
                result[0] = "fail " + error;
            }

            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }
        });
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("{\"country\":\"DE\"}", result[0]);
    }
}
