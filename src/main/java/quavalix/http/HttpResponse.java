/*
 * A snapshot of a finished connection: the status code, URL and header fields read from it, plus
 * the body bytes the caller passes in.
 */
package quavalix.http;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    private int statusCode;
    private byte[] body;
    private Map<String, List<String>> headers;
    private String url;

    public HttpResponse(HttpURLConnection conn, byte[] body) {

        // If reading these throws, the remaining fields keep their defaults, with status code 0,
        // which HttpClient treats as having no status.
        try {

            this.statusCode = conn.getResponseCode();
            this.url = conn.getURL().toString();
            this.headers = conn.getHeaderFields();
        } catch (Throwable t) {

        }

        this.body = body;
    }

    public String getBody() {

        if (this.body != null) {
            // Decodes with the platform default charset.
            return new String(this.body);
        }
        return null;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
