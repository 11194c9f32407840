// Stand-in for com.google.android.gms.tasks.Task (Google Play services tasks, an AAR): a task that is
// complete, with a result or an exception, or one a stand-in SDK completes later on the main thread;
// a completion listener is called once the task is complete.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private TResult result;
    private final Exception exception;
    private boolean complete;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    private Task(TResult result, Exception exception, boolean complete) {
        this.result = result;
        this.exception = exception;
        this.complete = complete;
    }

    /** How the stand-in SDKs hand back a finished call. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null, true);
    }

    /** How the stand-in SDKs hand back a call that ends later, with {@link #complete}. */
    public static <T> Task<T> pending() {
        return new Task<>(null, null, false);
    }

    public void complete(TResult result) {
        this.result = result;
        complete = true;
        for (OnCompleteListener<TResult> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * A pending task gives null here, where Play services throws IllegalStateException.
     */
    public TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * The listener runs inline here, even when already complete; Play services schedules it on the
     * main thread.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }
}
