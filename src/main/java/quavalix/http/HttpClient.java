package quavalix.http;

import com.facebook.biddingkit.http.client.HttpMethod;
import com.facebook.biddingkit.http.client.HttpRequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

/*
 * This is a light-weight http client that has connection-timeout, read-timeout and retries.
 */
public class HttpClient {
    /**
     * Milliseconds. executeWithRetries overwrites connectTimeout on every attempt, so 2000 applies
     * only to direct doRequest calls.
     */
    protected int connectTimeout = 2000;
    protected int readTimeout = 8000;
    protected String charset = "UTF-8";
    private int maxRetries = 3;
    /**
     * Reset and set by doRequest on each attempt; isTimeout uses it to choose between the read and
     * connect limits.
     */
    private boolean connected = false;

    private Map<String, String> headers = new TreeMap<>();
    private Set<String> certPins;
    private Set<String> publicKeyPins;

    /**
     * Fibonacci backoff rule
     * @param number Number of retries executed
     * @return fib(2 + number) * 1000
     */
    protected int backoffMillis(int number) {
        // Numbers 0, 1 and 2 give fib(2), fib(3) and fib(4), which are 1, 2 and 3, so the backoffs
        // are 1000, 2000 and 3000 ms.
        return fibonacci(number + 2) * 1000;
    }

    /**
     * Given the request, try to execute it with retries.
     * <p>
     * Backoff algorithm: each attempt sets the connect timeout to
     * fib(attempt + 2) * 1000 milliseconds, where fib(n) = n if n <= 1, else
     * fib(n) = fib(n-1)+fib(n-2).
     * <p>
     * If all attempts fail, null is returned.
     * </p>
     *
     * @param req the HttpRequest to send to the server
     * @return an HttpResponse if there is one, or null.
     * @throws HttpRequestException
     */
    public HttpResponse executeWithRetries(HttpRequest req) throws HttpRequestException {

        HttpResponse response = null;

        long start = System.currentTimeMillis();

        // The loop ends only on a non-null response. doRequest returns error responses that carry
        // a status code, so a 404 also ends the loop here.
        for (int attemptNumber = 0; attemptNumber < maxRetries; attemptNumber++) {
            try {

                setConnectTimeout(backoffMillis(attemptNumber));
                // Reset per attempt so isTimeout measures only this attempt.
                start = System.currentTimeMillis();
                response = doRequest(req.getUrl(), req.getMethod(), req.getContentType(), req.getBody());

                if (response != null) {
                    break;
                }

            } catch (HttpRequestException e) {

                // A timeout retries at once with the next, longer connect timeout. There is no
                // retry after the last attempt.
                if (isTimeout(e, start) && (attemptNumber < (maxRetries - 1))) {

                    continue;

                } else if (hasStatusCode(e) && (attemptNumber < (maxRetries - 1))) {

                    try {
                        // Waits for the current attempt's backoff, e.g. 1000 ms after attempt 0.
                        Thread.sleep(connectTimeout);
                    } catch (InterruptedException ie) {
                        // An interrupt ends retrying, and the method then returns null.
                        break;
                    }

                } else {

                    // Any other error, or any error on the last attempt, stops the loop with
                    // response still null.
                    break;
                }
            }
        }

        return response;
    }

    /**
     * Determine if this is a timeout exception.
     * @param e the thrown exception.
     * @param start the start time of the request.
     * @return true if this is a timeout exception, false otherwise.
     */
    protected boolean isTimeout(Throwable e, long start) {

        // The exception itself is not inspected; only the elapsed time decides. With
        // connectTimeout at 1000, an elapsed 992 ms counts as a timeout.
        long elapsedTime = System.currentTimeMillis() - start;
        boolean hasTimedout = false;

        // Allow 10 ms of slack.
        elapsedTime += 10;

        // True only after connect() returned in this attempt, so any later failure is measured
        // against readTimeout.
        if (connected) {
            // Already connected, so this was a read timeout.
            hasTimedout = elapsedTime >= readTimeout;
        } else {
            hasTimedout = elapsedTime >= connectTimeout;
        }

        return hasTimedout;
    }

    /**
     * Determine if this is a status code exception.
     * @param e the exception to check for http status code.
     * @return true if e has an HttpResponse with status code, false otherwise.
     */
    public boolean hasStatusCode(HttpRequestException e) {

        HttpResponse error = e.getHttpResponse();
        // A status code of 0 means HttpResponse could not read one.
        return (error != null && error.getStatusCode() > 0);
    }

    /**
     * Sets the timeout to connect to a resource
     * @param connectTimeout
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Sets the time to wait for a read
     * @param readTimeout
     */
    public void setReadTimeout(int readTimeout) {

        this.readTimeout = readTimeout;
    }

    /**
     * Set the certificate fingerprint pins.
     * @param certPins Base64 SHA-1 digests of certificates.
     */
    public void setCertPins(Set<String> certPins) {
        // Stored as given. If this set is null or empty and there are no public key pins either,
        // pinning is off.
        this.certPins = certPins;
    }

    /**
     * Sets the public key pins.
     * @param publicKeyPins Base64 SHA-1 digests of public keys.
     */
    public void setPublicKeyPins(Set<String> publicKeyPins) {
        // Stored as given. If this set is null or empty and there are no certificate pins either,
        // pinning is off.
        this.publicKeyPins = publicKeyPins;
    }

    /**
     * Add something like, "Content-Type", "application/json"
     * to all future requests.
     */
    public HttpClient addHeader(String name, String value) {

        // TreeMap keeps one value per exact name and applies headers in name order. Names that
        // differ only in case are separate entries.
        headers.put(name, value);
        return this;
    }

    /**
     * Executes a GET request, returns null if there was a failure after all retry attempts.
     * @param url fully qualified url.
     * @param params query parameters, may be null.
     * @return an HttpResponse or null if there was an error.
     */
    public HttpResponse get(String url, Map<String,String> params) {

        HttpRequest request = new GetRequest(url, params);
        return execute(request);
    }

    /**
     * Executes a POST request, returns null if there was a failure after all retry attempts.
     * @param url fully qualified url.
     * @param contentType
     * @param body
     * @return HttpResponse or null if there was an error.
     */
    public HttpResponse post(String url, String contentType, byte[] body) {

        // No query parameters are added, and the body is sent as is.
        HttpRequest request = new PostRequest(url, null, contentType, body);

        return execute(request);
    }

    /**
     *
     * @param request the request, such as a GET or POST.
     * @return an HttpResponse or null.
     */
    public HttpResponse execute(HttpRequest request) {

        HttpResponse response = null;
        try {

            // Any exception, checked or not, is swallowed here. A null result means no usable
            // response.
            response = executeWithRetries(request);
        } catch (Exception e) {

            // All failed after retries.
        }

        return response;
    }

    /**
     * Read the input stream into a byte[]
     * @param in the input stream from an http connection
     * @return byte[] or empty byte[]
     * @throws IOException
     */
    private byte[] readAll(InputStream in) throws IOException {

        // Reads in 16 KiB chunks until the end of the stream. An empty stream yields an empty
        // array, not null.
        byte[] buffer = new byte[16*1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int bytesRead = 0;

        while((bytesRead = in.read(buffer)) != -1) {

            output.write(buffer, 0, bytesRead);
        }

        output.flush();

        return output.toByteArray();
    }

    /**
     * Add the stored headers and the accepted charset to the request.
     * @param conn the new connection that is being used.
     */
    private void applyHeaders(HttpURLConnection conn) {

        Iterator<String> namesIter = headers.keySet().iterator();
        String headerName = "";

        while(namesIter.hasNext()) {

            headerName = namesIter.next();
            conn.setRequestProperty(headerName, headers.get(headerName));
        }
        // Set after the user headers, so it replaces a user header with exactly this name.
        conn.setRequestProperty("Accept-Charset", charset);
    }

    /**
     * Return the fibonacci number at n, or n itself if n is above 20.
     * @return fibonacci number at n.
     */
    private int fibonacci(int n) {

        // Above 20, n is returned as is to bound the recursion. fibonacci(21) is 21, so backoff
        // drops from 6765000 ms at number 18 to 21000 ms at number 19.
        if (n <= 1 || n > 20) {

            return n;
        } else {

            return fibonacci(n - 1) + fibonacci(n - 2);
        }
    }

    /**
     * Factory method for opening a connection to the given URL.
     *
     * @param url a valid URL to connect to
     * @return new HttpURLConnection pointing to url
     * @throws IOException if the connection cannot be created.
     */
    protected HttpURLConnection openConnection2(String url) throws IOException {

        try {
            return (HttpURLConnection) new URL(url).openConnection();
        } catch (MalformedURLException ex) {
            // Rethrown unchecked. doRequest then treats it as a failure with no status code.
            throw new IllegalArgumentException(url + " is not a valid URL", ex);
        }
    }

    /**
     * Build connection configuration.
     * @param conn built in connection, not null
     * @param requestMethod GET POST
     * @param contentType like application/json
     * @throws IOException
     */
    protected void configureConnection(HttpURLConnection conn, HttpMethod requestMethod, String contentType)
            throws IOException {

        // These must be set before connect(), because HttpURLConnection rejects them afterwards.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod(requestMethod.getMethodName());
        conn.setDoOutput(requestMethod.getDoOutput());
        conn.setDoInput(requestMethod.getDoInput());

        // not all requests including a content type
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
    }

    /**
     * Make the http request. On failure the error response is returned if it has a status code,
     * otherwise HttpRequestException is thrown.
     * @param url a valid url to connect to.
     * @param requestMethod one of the HttpMethod.* values, not null.
     * @param contentType like application/json
     * @param body like binary bytes, null for GET requests.
     * @return the response from the server
     */
    protected HttpResponse doRequest(String url, HttpMethod requestMethod, String contentType, byte[] body)
            throws HttpRequestException {

        HttpResponse response = null;
        HttpURLConnection conn = null;
        boolean isHttpsConnection = false;
        boolean pinHttpsCerts = false;
        // Cleared first so isTimeout can tell whether this attempt got past connect().
        this.connected = false;

        // Open a connection to the server and read either the input stream
        // or, on failure, the error stream.
        try {

            // open the connection
            conn = openConnection2(url);

            // apply timeouts, method and content type
            configureConnection(conn, requestMethod, contentType);

            // apply user headers
            applyHeaders(conn);

            // the server is given a time to respond
            conn.connect();
            // From here on, any failure is measured against readTimeout in isTimeout.
            connected = true;

            // Does this request require certificate pinning?.
            pinHttpsCerts = (this.certPins != null && !this.certPins.isEmpty());
            pinHttpsCerts = pinHttpsCerts || (this.publicKeyPins != null && !this.publicKeyPins.isEmpty());

            // Pin some https certificates.
            isHttpsConnection = conn instanceof HttpsURLConnection;
            // Pins are checked after connect(), when the handshake has made the certificates
            // available, and before the body is written, so a mismatch sends no body. Plain http
            // skips pinning even when pins are set.
            if (isHttpsConnection && pinHttpsCerts) {
                try {
                    // This failure carries no response and is rethrown by the next catch, so the
                    // error stream is never read for it.
                    CertPinner.verifyPins((HttpsURLConnection) conn, certPins, this.publicKeyPins);
                } catch (Exception e) {

                    // A pin mismatch ends the request.
                    throw new HttpRequestException(e, null);
                }
            }

            // is the server waiting for input like POST or PUT.
            if (conn.getDoOutput() && body != null) {
                // The response code that writeBody returns is not used here.
                writeBody(conn, body);
            }

            // does this http client expect input from the server?
            if (conn.getDoInput()) {
                response = readResponse(conn);
            } else {
                response = new HttpResponse(conn, null);
            }
        } catch (HttpRequestException e) {

            throw e;
        } catch (Exception e) {

            // The server is up but responded with status code of 'e.g. 401, 501'.
            // Read the response as an error.
            try {

                // conn is null if opening failed. The exception this causes is caught below.
                response = readErrorResponse(conn);
            } catch (Throwable er) {

                // some other error occurred (socket timeout.
                // the server is down.
                throw new HttpRequestException(e, null);
            }

            // A failure becomes a returned response only when it has a positive status code.
            if (response == null || response.getStatusCode() <= 0) {
                // no status code was received.
                throw new HttpRequestException(e, response);
            }
        } finally {

            if (conn != null) {
                // Bodies are already copied into memory, so disconnecting does not affect the
                // returned HttpResponse.
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * Read the input stream, and return as an HttpResponse.
     * @param conn the active http connection. Cannot be null.
     * @return the HttpResponse with status code, readable stream from response and headers.
     * @throws Exception
     */
    protected HttpResponse readResponse(HttpURLConnection conn) throws Exception {
        InputStream inStream = null;
        try {
            // Throws for status codes of 400 and above, which sends those responses to
            // readErrorResponse.
            inStream = conn.getInputStream();
            byte[] body = null;

            if (inStream != null) {
                body = readAll(inStream);
            }

            return new HttpResponse(conn, body);
        } finally {

            if (inStream != null) {

                try {
                    inStream.close();
                } catch (Exception e) {
                    // OK
                }
            }
        }
    }

    /**
     * Read the error stream from the connection.
     * @param conn the existing http connection.
     * @return the error response from the service, such as 401 not logged.
     * @throws Exception
     */
    protected HttpResponse readErrorResponse(HttpURLConnection conn) throws Exception {

        InputStream inStream = null;

        try {
            // May be null when there is no error body. The response then has a null body.
            inStream = conn.getErrorStream();
            byte[] body = null;

            if (inStream != null) {
                body = readAll(inStream);
            }

            return new HttpResponse(conn, body);
        } finally {

            if (inStream != null) {

                try {
                    inStream.close();
                } catch (Exception e) {
                    // OK
                }
            }
        }
    }

    /**
     * Write data to the open socket to the end point.
     * @param conn
     * @param body the raw data to write to the stream.
     * @throws Exception
     */
    protected int writeBody(HttpURLConnection conn, byte[] body) throws Exception {

        OutputStream outStream = null;
        try {
            outStream = conn.getOutputStream();

            if (outStream != null) {
                outStream.write(body);
            }

            // synchronously get the code
            return conn.getResponseCode();
        } finally {

            if (outStream != null) {

                try {
                    outStream.close();
                } catch (Exception e) {
                    // OK
                }
            }
        }
    }
}
