/*
 * Holds the URL, method, content type and body of one request. Subclasses fill in the method,
 * content type and body, while the constructor appends params to the URL as a query string.
 */
package quavalix.http;

import com.facebook.biddingkit.http.client.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public abstract class HttpRequest {

    protected byte[] body;
    protected HttpMethod method;
    protected String url;
    protected String contentType;

    public HttpRequest(String url, Map<String, String> params) {

        this.url = "";
        if (url != null) {
            this.url = url;
        }
        if (params != null) {
            this.url += "?" + buildQuery(params);
        }
    }

    private String buildQuery(Map<String, String> params) {

        StringBuilder querySb = new StringBuilder();
        String value = "";

        Iterator<String> namesIter = params.keySet().iterator();
        String name = "";

        while (namesIter.hasNext()) {

            name = namesIter.next();

            if (querySb.length() > 0) {
                querySb.append("&");
            }

            querySb.append(name);
            value = params.get(name);
            // A null value emits the bare name. Names are not encoded, and values are UTF-8
            // form-encoded, so a map iterating {a=null, b="x y"} gives "a&b=x+y".
            if (value != null) {

                querySb.append("=");
                try {

                    querySb.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException PE) {
                    // The value is left out.
                }
            }
        }
        return querySb.toString();
    }

    public byte[] getBody() {
        return this.body;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public String getUrl() {
        return this.url;
    }

    public String getContentType() {
        return this.contentType;
    }


}
