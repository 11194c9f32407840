/*
 * A GET request: params go into the URL query, with no body or content type.
 */
package quavalix.http;

import com.facebook.biddingkit.http.client.HttpMethod;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Map<String, String> params) {
        super(url, params);

        this.method = HttpMethod.GET;
    }
}
