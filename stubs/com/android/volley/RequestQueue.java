// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): a small working replacement doing HTTP with java.net on worker threads and delivering
// results on the main looper. Only the members the project calls. Unless the setting common.server
// points elsewhere, requests go to the local stand-in of the company's servers (localserver.LocalServer).
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.common.common.HostConstants;

import localserver.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private volatile int threadPriority = Thread.NORM_PRIORITY;
    private final ExecutorService workers = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "Volley-worker");
        t.setDaemon(true);
        t.setPriority(threadPriority);
        return t;
    });
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> current = ConcurrentHashMap.newKeySet();
    private volatile boolean stopped;

    /**
     * Does nothing in this stub, since the workers exist from construction; Volley's start
     * launches the cache and network dispatcher threads and can also restart a stopped queue.
     */
    public void start() {
    }

    /** Stops the workers: requests already running finish; requests added later are never sent. */
    public void stop() {
        // The shutdown is final: a later start sends nothing, whereas a stopped Volley queue keeps
        // added requests until start is called again.
        stopped = true;
        workers.shutdown();
    }

    /** The priority of the worker threads started from now on. */
    public void setThreadPriority(ThreadPriorityEnum priority) {
        threadPriority = priority.priority;
    }

    public <T> Request<T> add(final Request<T> request) {
        // There is no cache step, so every request goes straight to a worker; Volley first looks
        // up cacheable requests in its disk cache.
        current.add(request);
        if (!stopped) workers.execute(() -> perform(request));
        return request;
    }

    public void cancelAll(Object tag) {
        for (Request<?> r : current) {
            // A null tag cancels nothing here, while Volley's cancelAll throws
            // IllegalArgumentException for it.
            if (tag != null && tag.equals(r.getTag())) r.cancel();
        }
    }

    private <T> void perform(final Request<T> request) {
        RequestIntercepter ic = VolleySingleton.getIntercepter();
        String tag = request.getBizName();
        boolean monitored = ic != null && ic.isRequestOnIntercept(request.getUrl(), tag);
        long start = System.currentTimeMillis();
        if (monitored) ic.networkOnStart(request.getUrl(), tag, request.getRequestUUID());
        // A request cancelled before a worker picks it up is still sent here, and only its
        // delivery is dropped; Volley's network dispatcher discards it unsent.
        try {
            if (ic != null && !ic.isNetworkReachable()) throw new VolleyError("network unreachable");
            NetworkResponse nr = null;
            // Only socket timeouts are retried here; Volley also retries 401 and 403 answers.
            while (nr == null) {
                try {
                    nr = execute(request);
                } catch (TimeoutError e) {
                    request.getRetryPolicy().retry(e);
                }
            }
            int cost = (int) (System.currentTimeMillis() - start);
            if (nr.statusCode < 200 || nr.statusCode > 299) {
                if (monitored) ic.networkOnCodeFail(request.getUrl(), tag, String.valueOf(nr.statusCode), "HTTP " + nr.statusCode, cost, request.getRequestUUID());
                // A non-2xx status becomes a plain VolleyError holding the response, where Volley
                // raises ClientError, ServerError or AuthFailureError and passes errors through
                // parseNetworkError first.
                throw new VolleyError(nr);
            }
            final Response<T> response = request.parseNetworkResponse(nr);
            if (response == null || !response.isSuccess()) {
                throw response == null ? new VolleyError("no response") : response.error;
            }
            if (monitored) ic.networkOnSuccess(request.getUrl(), tag, cost, request.getRequestUUID());
            RequestStatusRecord.record(tag, true);
            post(request, () -> request.deliverResponse(response.result));
        } catch (VolleyError e) {
            int cost = (int) (System.currentTimeMillis() - start);
            if (monitored && e.networkResponse == null) {
                if (e instanceof TimeoutError) {
                    ic.networkOnTimeoutFail(request.getUrl(), tag, String.valueOf(e.getMessage()), cost, request.getRequestUUID());
                } else {
                    ic.networkOnFail(request.getUrl(), tag, String.valueOf(e.getMessage()), cost, request.getRequestUUID());
                }
            }
            RequestStatusRecord.record(tag, false);
            post(request, () -> request.deliverError(e));
        } catch (Exception e) {
            final VolleyError err = new VolleyError(e);
            if (monitored) ic.networkOnFail(request.getUrl(), tag, String.valueOf(e.getMessage()), (int) (System.currentTimeMillis() - start), request.getRequestUUID());
            RequestStatusRecord.record(tag, false);
            post(request, () -> request.deliverError(err));
        }
    }

    private void post(final Request<?> request, final Runnable r) {
        delivery.post(() -> {
            current.remove(request);
            if (!request.isCanceled()) r.run();
        });
    }

    private NetworkResponse execute(Request<?> request) throws Exception {
        long start = System.currentTimeMillis();
        if (System.getProperty(HostConstants.SERVER_PROPERTY) == null) {
            LocalServer.start(); // the company's servers can't be had here: no request leaves for a host the code names
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(HostConstants.url(request.getUrl())).openConnection();
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        switch (request.getMethod()) {
            case Request.Method.POST: conn.setRequestMethod("POST"); break;
            case Request.Method.PUT: conn.setRequestMethod("PUT"); break;
            case Request.Method.DELETE: conn.setRequestMethod("DELETE"); break;
            case Request.Method.HEAD: conn.setRequestMethod("HEAD"); break;
            default: conn.setRequestMethod("GET");
        }
        try {
            if (request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT) {
                byte[] body = request.getBody();
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body);
                    }
                }
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
                }
            }
            return new NetworkResponse(code, out.toByteArray(), headers, System.currentTimeMillis() - start);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } finally {
            conn.disconnect();
        }
    }
}
