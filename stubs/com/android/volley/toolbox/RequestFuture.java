// Stand-in for the modified Volley HTTP library (com.android.volley, AAR-only and changed by the
// product): a Future that is a request's listener and error listener, so a worker thread can wait for
// the reply. Only the members the project calls.
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {

    private boolean done;
    private T result;
    private VolleyError error;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    private RequestFuture() {
    }

    @Override
    public synchronized void onResponse(T response) {
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError e) {
        error = e;
        notifyAll();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        if (error != null) throw new ExecutionException(error);
        if (done) return result;
        if (timeoutMs == null) {
            while (!isDone()) wait(0);
        } else {
            long end = System.currentTimeMillis() + timeoutMs;
            while (!isDone()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                wait(left);
            }
        }
        if (error != null) throw new ExecutionException(error);
        if (!done) throw new TimeoutException();
        return result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Never cancels the request and returns false; Volley's cancels it when not done and
        // returns true.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return done || error != null;
    }
}
