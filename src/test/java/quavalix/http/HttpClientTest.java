/*
 * Runs HttpClient against an in-process JDK HttpServer bound to a free loopback port. /echo
 * records the method, raw query, three request headers and body into seen. /missing answers 404,
 * and /slow stalls the first request it gets. The tests check query encoding and headers, that an
 * error status comes back without a retry, and that a read timeout is retried. They also check
 * that a certificate pin matches only as the Base64 SHA-1 of the certificate with a trailing
 * newline. hits counts requests across all handlers, so retries show in its value, and the After
 * method stops whichever server start installed.
 */
package quavalix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;

public class HttpClientTest {

    /**
     * Set by start, so that stop can close the server each test used.
     */
    private HttpServer server;
    /**
     * Atomic because handlers run on server threads while the test thread reads the count.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Volatile so the test thread sees the string written on the handler thread.
     */
    private volatile String seen;

    /**
     * Sending the exact byte length sets Content-Length; closing the body stream ends the
     * exchange.
     */
    private static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Handlers are added before server.start. Returns the base URL with the port the system picked
     * when the server was bound to port 0.
     */
    private String start(HttpServer s) {
        server = s;
        server.createContext("/echo", ex -> {
            hits.incrementAndGet();
            byte[] body = ex.getRequestBody().readAllBytes();
            // getRawQuery gives null when the URL has no query, which appears as "null" in seen,
            // as the POST assert expects.
            seen = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
                    + " token=" + ex.getRequestHeaders().getFirst("X-Token")
                    + " charset=" + ex.getRequestHeaders().getFirst("Accept-Charset")
                    + " type=" + ex.getRequestHeaders().getFirst("Content-Type")
                    + " body=" + new String(body, StandardCharsets.UTF_8);
            reply(ex, 200, "ok");
        });
        server.createContext("/missing", ex -> {
            hits.incrementAndGet();
            reply(ex, 404, "no such page");
        });
        // hits is shared by all handlers, so this count works only when /slow receives the test's
        // first request.
        server.createContext("/slow", ex -> {
            // the first request waits past the client's read timeout; the next is answered at once
            if (hits.incrementAndGet() == 1) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the handler without a reply.
                    return;
                }
            }
            reply(ex, 200, "late");
        });
        server.start();
        String scheme = s instanceof HttpsServer ? "https" : "http";
        return scheme + "://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        if (server != null) {
            // A delay of 0 closes the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void getAndPostCarryQueryHeadersAndBody() throws Exception {
        String base = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // addHeader returns the client, so calls chain; the header is on both the GET and the POST
        // below.
        HttpClient client = new HttpClient().addHeader("X-Token", "t1");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", "a b");
        // A null value is sent as the bare name, "f" with no "=".
        params.put("f", null);

        HttpResponse get = client.get(base + "/echo", params);
        assertEquals(200, get.getStatusCode());
        assertEquals("ok", get.getBody());
        // "a b" arrives as a+b, Accept-Charset is UTF-8, and a GET carries no Content-Type and an
        // empty body.
        assertEquals("GET q=a+b&f token=t1 charset=UTF-8 type=null body=", seen);

        HttpResponse post = client.post(base + "/echo", "application/json", "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getStatusCode());
        // The POST carries no query, so the raw query shows as null.
        assertEquals("POST null token=t1 charset=UTF-8 type=application/json body={\"a\":1}", seen);
    }

    @Test
    public void errorStatusIsReturnedOnceNotRetried() throws Exception {
        String base = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));

        HttpResponse response = new HttpClient().get(base + "/missing", null);

        assertEquals(404, response.getStatusCode());
        assertEquals("no such page", response.getBody());
        // A single hit shows the 404 was returned as it came, not retried.
        assertEquals(1, hits.get());
    }

    @Test
    public void readTimeoutIsRetried() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the retry be served while the first handler still sleeps; without an
        // executor, handlers run one at a time on the server's own thread.
        s.setExecutor(Executors.newCachedThreadPool());
        String base = start(s);
        HttpClient client = new HttpClient();
        // With a 300 ms read timeout against a 1500 ms sleep, the first attempt times out and the
        // retry is answered at once, giving two hits.
        client.setReadTimeout(300);

        HttpResponse response = client.get(base + "/slow", null);

        assertEquals("late", response.getBody());
        assertEquals(2, hits.get());
    }

    @Test
    public void pinMustMatchTheDigestWithItsTrailingNewline() throws Exception {
        File store = File.createTempFile("local-https", ".p12");
        // The empty temp file is removed so that keytool creates the keystore itself instead of
        // finding an empty file.
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "local", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                .redirectErrorStream(true).start();
        // Draining the output keeps the process from blocking on a full pipe before waitFor.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as the trust store, so the self-signed certificate is trusted.
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String base = start(https);
        // The pin is the SHA-1 digest of the DER-encoded certificate, Base64-encoded without line
        // breaks.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(ks.getCertificate("local").getEncoded());
        String pin = Base64.getEncoder().encodeToString(digest);

        // The default factory is global. Swapping it makes connections that use it trust the local
        // certificate, and the finally block puts the old one back for other tests.
        SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        try {
            HttpClient client = new HttpClient();
            client.setCertPins(Collections.singleton(pin));
            // Without the newline the pin does not match: post returns null and the handler is
            // never reached.
            assertNull(client.post(base + "/echo", "text/plain", "secret".getBytes(StandardCharsets.UTF_8)));
            assertEquals(0, hits.get());

            // With the trailing newline added, the same digest matches and the request goes
            // through.
            client.setCertPins(Collections.singleton(pin + "\n"));
            assertEquals(200, client.get(base + "/echo", null).getStatusCode());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
        }
    }
}
