/*
 * A POST request carrying the given body and content type; params, when given, still go into the
 * URL query.
 */
package quavalix.http;

import com.facebook.biddingkit.http.client.HttpMethod;

import java.util.Map;

public class PostRequest extends HttpRequest {

    public PostRequest(String url, Map<String, String> params, String contentType, byte[] body) {
        super(url, params);

        this.method = HttpMethod.POST;
        this.contentType = contentType;
        this.body = body;
    }
}
