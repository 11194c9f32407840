/*
 * Builds and dispatches a configuration request. The public request methods do no work themselves:
 * they post job objects through UiHandler.getHandler(), and those jobs reach back into this
 * instance through the static bridge methods for its request path, timeout, handler and URL
 * joining. A successful response becomes a URL by prefixing its path with basePath, and that URL
 * goes to the handler given at construction. Parts of the request path come from decodeString,
 * which rebuilds strings from a shared character table under a lock.
 */
package com.ironsource.adqualitysdk.sdk.proxy;

import java.util.List;

import org.json.JSONObject;

public final class ConfigRequest {
    /**
     * Never changes after construction; jobs read it only through timeoutOf.
     */
    private final int timeout = 10000;
    private final String basePath;
    private final String endpoint;
    /**
     * Package-visible so the anonymous job in notifySuccess can pass it the resolved URL.
     */
    final UiHandler handler;

    public ConfigRequest(String endpoint, String basePath, UiHandler handler) {
        this.basePath = basePath;
        this.endpoint = endpoint;
        this.handler = handler;
    }

    /**
     * Returns at once; the listener hears the status only when the posted job runs.
     */
    public final void requestStatus(StatusListener listener) {
        UiHandler.getHandler().post(new StatusJob(this, listener));
    }

    /**
     * position is passed unchanged to the job, and nothing here checks its range.
     */
    public final void loadItems(final int position, ItemsListener listener) {
        UiHandler.getHandler().post(new ItemsJob(this, position, listener));
    }

    private String resolveUrl(ResponseData responseData) {
        return appendBase(responseData.getPath());
    }

    /**
     * Plain concatenation with no separator added, so basePath "/api" and path "/items" give
     * "/api/items", while "/api" and "items" give "/apiitems".
     */
    private String appendBase(String path) {
        return basePath + path;
    }

    /**
     * The endpoint sits between two strings produced by decodeString, and both are interned, so
     * repeated calls share those string instances.
     */
    final String buildRequestPath() {
        return decodeString("", true, new int[]{}).intern() + endpoint + decodeString(null, true, new int[]{}).intern();
    }

    public final void deliverResponse(ResponseData responseData, Job job) {
        UiHandler.getHandler().post(new DeliveryJob(this, responseData, job));
    }

    /**
     * URL resolution and the handler call both happen later, when the posted job runs, not during
     * this call.
     */
    public final void notifySuccess(ResponseData responseData) {
        UiHandler.getHandler().post(new Job() {
                    @Override
                    public final void execute() {
                        final String path = resolveUrl(responseData);
                        handler.handleUrl(path);
                    }
                }
        );
    }

    /**
     * Builds a new ResponseData on every call; nothing is cached or validated here.
     */
    public static ResponseData parseResponse(JSONObject responseJson) {
        return new ResponseData(responseJson);
    }

    // Bridges used by the posted jobs to reach this request's private state.
    static String requestPathOf(ConfigRequest request) {
        return request.buildRequestPath();
    }

    static String resolveUrlFor(ConfigRequest request, ResponseData responseData) {
        return request.resolveUrl(responseData);
    }

    static int timeoutOf(ConfigRequest request) {
        return request.timeout;
    }

    static UiHandler handlerOf(ConfigRequest request) {
        return request.handler;
    }

    static String appendBaseFor(ConfigRequest request, String path) {
        return request.appendBase(path);
    }

    private static char[] encodedChars  = "".toCharArray();

    // Decodes an obfuscated string from the shared character table.
    private static String decodeString(String secretCode, boolean num, int[] array) {
        try {
            byte[] bits = secretCode != null ? secretCode.getBytes("ISO-8859-1") : null;
            String str;
            // The lock guards decState.index, which every loop below uses as its counter, so
            // concurrent calls cannot disturb each other's position.
            synchronized (decState.lock) {
                // The array carries, in order, the start offset into encodedChars, the length, the
                // per-char shift and the rotation amount.
                int offset = array[0];
                int length = array[1];
                int shift = array[2];
                int rotation = array[3];
                char[] chars = new char[length];
                System.arraycopy(encodedChars, offset, chars, 0, length);
                // Each output char is twice the input char, plus one when the matching byte is 1,
                // minus the previous output char. For chars {3,4} and bytes {1,0} this gives 7,
                // then 8-7=1. secretCode therefore needs at least length bytes.
                if (bits != null) {
                    char[] decoded = new char[length];
                    decState.index = 0;
                    char previous = '\0';
                    while (decState.index < length) {
                        int k = decState.index;
                        if (bits[k] == 1) {
                            decoded[k] = (char) ((chars[k] << 1) + 1 - previous);
                        } else {
                            decoded[k] = (char) ((chars[k] << 1) - previous);
                        }
                        previous = decoded[k];
                        decState.index = k + 1;
                    }
                    chars = decoded;
                }
                // Rotates left by rotation places: for "abcde" and rotation 2, split is 3 and the
                // result is "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Reversal runs after rotation, so swapping these steps would change the result.
                if (num) {
                    char[] reversed = new char[length];
                    decState.index = 0;
                    while (decState.index < length) {
                        int k = decState.index;
                        reversed[k] = chars[length - k - 1];
                        decState.index = k + 1;
                    }
                    chars = reversed;
                }
                // Subtracts the same shift from every char, as the last step before building the
                // string.
                if (shift > 0) {
                    decState.index = 0;
                    while (decState.index < length) {
                        int k = decState.index;
                        chars[k] -= shift;
                        decState.index = k + 1;
                    }
                }
                str = new String(chars);
            }
            return str;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Rethrows any Throwable without wrapping it, including checked ones such as the
     * UnsupportedEncodingException that getBytes declares; the erased cast lets it pass unchecked.
     * decodeString writes throw sneakyThrow(ex) only so the compiler sees that branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface ItemsListener {
        void onItems(List<ResponseData> responseDataList);
    }

    public interface StatusListener {
        void onStatus(int statusCode);
    }
}
