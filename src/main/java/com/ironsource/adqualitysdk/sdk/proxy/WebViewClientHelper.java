package com.ironsource.adqualitysdk.sdk.proxy;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Helper for retrieving WebViewClient and WebChromeClient instances.
 * <p>
 * On API 26+ the public getters {@link WebView#getWebViewClient()} /
 * {@link WebView#getWebChromeClient()} are used when the configuration enables them and a one-time
 * probe on a temporary {@link WebView} shows that they return the client that was set.
 * <p>
 * Otherwise the client is located by reflection over the field paths supplied by
 * {@link WebViewConfig} from {@link ConfigProvider}: first the primary paths and, if the probe
 * found the client only that way, the secondary paths.
 * A {@link RuntimeException} is thrown if no client can be resolved.
 */
public final class WebViewClientHelper {

    // Key parts used by decrypt(String, int).
    private static char mixKeyBase;
    private static char mixKeyA;
    private static char mixKeyB;
    private static char mixKeyC;
    // Counters that drive the control-flow branches of this class.
    private static int stepCounter = 1;
    private static int branchCounter = 0;

    /**
     * Sets the key parts used by {@link #decrypt(String, int)}.
     */
    private static void initKeys() {
        mixKeyBase = '\u11f1';
        mixKeyA = '\u2eae';
        mixKeyB = '\u8c96';
        mixKeyC = '\u30e7';
    }


    static {
        initKeys();
        int next = branchCounter + 125;
        stepCounter = next % 128;
        if (next % 2 == 0) {
            int unused = 55 / 0;
        }
    }

    /**
     * Returns the WebView configuration supplied by {@link ConfigProvider}.
     */
    private static synchronized WebViewConfig getWebViewConfig() {
        branchCounter = (stepCounter + 47) % 128;
        WebViewConfig webViewConfig = ConfigProvider.getInstance().getWebViewConfig();
        stepCounter = (branchCounter + 119) % 128;
        return webViewConfig;
    }

    /**
     * Whether the probe of {@link WebView#getWebViewClient()} is still to be run.
     */
    private static boolean pendingWebViewClientProbe = true;

    /**
     * Whether the probe of {@link WebView#getWebChromeClient()} is still to be run.
     */
    private static boolean pendingChromeClientProbe = true;

    /**
     * Whether the reflection probe of {@link WebViewClient} and {@link WebChromeClient}
     * is still to be run.
     */
    private static boolean pendingClientsProbe = true;

    /**
     * Whether {@link WebView#getWebViewClient()} returns the client that was set.
     */
    private static boolean webViewClientSupported = false;

    /**
     * Whether {@link WebView#getWebChromeClient()} returns the client that was set.
     */
    private static boolean chromeClientSupported = false;

    /**
     * Cache for match result of {@link WebViewClient}, indicating whether it was found
     * in the primary or secondary list of configured field paths.
     */
    private static MatchFlags webViewClientState = new MatchFlags();

    /**
     * Cache for match result of {@link WebChromeClient}, indicating whether it was found
     * in the primary or secondary list of configured field paths.
     */
    private static MatchFlags webChromeClientState = new MatchFlags();

    /**
     * Encapsulates the state flags for a single client's match process.
     * Instances are stored in static variables:
     * <p>
     * {@link #webViewClientState} and {@link #webChromeClientState}.
     * <p>
     * These flags are computed once during {@link #runClientProbe(Context)}
     * and reused for subsequent lookups.
     */
    static final class MatchFlags {
        private boolean direct = false;
        private boolean indirect = false;

        private MatchFlags() {}

        private boolean isDirect() {
            return direct;
        }

        final void markIndirect() {
            indirect = true;
        }

        final boolean isMatched() {
            return isDirect() || isIndirect();
        }

        final boolean isIndirect() {
            return indirect;
        }

        final void markDirect() {
            direct = true;
        }
    }

    /**
     * Loads a URL built from a decoded prefix, the encoded bytes of {@code url} and a decoded
     * suffix into the {@link WebView}, if it has a handler or a root view.
     *
     * @param webView     The {@link WebView} instance to load the URL in.
     * @param url The value whose bytes are encoded into the URL.
     */
    public static void loadEncodedUrl(
            WebView webView,
            String url) {
        int next = branchCounter + 125;
        stepCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        if (webView != null && (webView.getHandler() != null || webView.getRootView() != null)) {
            webView.loadUrl(new StringBuilder()
                    .append(decrypt("", 21 - TextUtils.indexOf("", '0')).intern())
                    .append(ByteEncoder.encode(url.getBytes()))
                    .append(decrypt("", Color.rgb(0, 0, 0) + 16777220).intern()).toString());
        }
        branchCounter = (stepCounter + 105) % 128;
    }

    /**
     * Checks if the given {@link WebView} is associated with a {@link TrackingWebViewClient}.
     *
     * @param webView The {@link WebView} instance to inspect.
     * @return {@code true} if the WebView uses a {@link TrackingWebViewClient}, {@code false} otherwise.
     */
    public static boolean hasTrackingClient(WebView webView) {
        stepCounter = (branchCounter + 17) % 128;
        boolean isInstanceOf = getWebViewClient(webView) instanceof TrackingWebViewClient;
        int next = stepCounter + 3;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return isInstanceOf;
    }

    /**
     * Retrieves the {@link WebChromeClient} instance associated with the given {@link WebView}.
     * <p>
     * Uses the public getter if the probe allows it, otherwise a reflection-based search.
     *
     * @param webView The {@link WebView} from which to retrieve the client.
     * @return A {@link WebChromeClient} instance, which may be a wrapper, replacement,
     * or internal implementation.
     * @throws RuntimeException if no {@link WebChromeClient} can be resolved.
     */
    public static WebChromeClient getChromeClient(WebView webView) {
        int next = stepCounter + 121;
        branchCounter = next % 128;
        WebChromeClient webChromeClient;
        if (!(next % 2 != 0 ? Build.VERSION.SDK_INT >= 104 : Build.VERSION.SDK_INT >= 26) || !getWebViewConfig().isChromeProbeEnabled() || !probeChromeClientSupport(webView.getContext())) {
            ClientHolder<WebChromeClient> wcch = findChromeClientHolder(webView);
            if (wcch != null) {
                webChromeClient = wcch.get();
            } else {
                throw new RuntimeException(decrypt("", 35 - (ViewConfiguration.getTapTimeout() >> 16)).intern());
            }
        } else {
            webChromeClient = webView.getWebChromeClient();
        }
        stepCounter = (branchCounter + 21) % 128;
        return webChromeClient;
    }

    /**
     * Retrieves the {@link WebViewClient} instance associated with the given {@link WebView}.
     * <p>
     * Uses the public getter if the probe allows it, otherwise a reflection-based search.
     *
     * @param webView The {@link WebView} from which to retrieve the client.
     * @return A {@link WebViewClient} instance.
     * @throws RuntimeException if no {@link WebViewClient} can be resolved.
     */
    public static WebViewClient getWebViewClient(WebView webView) {
        WebViewClient webViewClient;
        resolved: {
            if (Build.VERSION.SDK_INT >= 26 && getWebViewConfig().isWebViewClientProbeEnabled()) {
                int next = stepCounter + 91;
                branchCounter = next % 128;
                if (next % 2 != 0) {
                    boolean supported = probeWebViewClientSupport(webView.getContext());
                    int unused = 76 / 0;
                    if (supported) {
                        webViewClient = webView.getWebViewClient();
                        break resolved;
                    }
                } else if (probeWebViewClientSupport(webView.getContext())) {
                    webViewClient = webView.getWebViewClient();
                    break resolved;
                }
            }
            ClientHolder<WebViewClient> holder = findWebViewClientHolder(webView);
            if (holder == null) {
                throw new RuntimeException(decrypt("", 33 - Color.red(0)).intern());
            }
            webViewClient = holder.get();
        }
        int next = branchCounter + 85;
        stepCounter = next % 128;
        if (next % 2 == 0) {
            int unused = 44 / 0;
        }
        return webViewClient;
    }

    private static void runClientProbe(Context context) {
        int next = branchCounter + 29;
        stepCounter = next % 128;
        boolean pending;
        if (next % 2 == 0) {
            pending = pendingClientsProbe;
            int unused = 92 / 0;
        } else {
            pending = pendingClientsProbe;
        }
        if (pending) {
            pendingClientsProbe = false;
            // Probe both client types on a single temporary WebView.
            try {
                WebView probeWebView = new WebView(context);
                TrackingWebViewClient trackingWebViewClient = new TrackingWebViewClient(null, new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                        CreativeInfoManager.onResourceLoaded("com.supersonicads", view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        CreativeInfoManager.onWebViewPageFinished("com.supersonicads", view, url);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return CreativeInfoManager.onWebViewResponseWithHeaders("com.supersonicads", view,
                                request, super.shouldInterceptRequest(view, request));
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        return CreativeInfoManager.onWebViewResponse("com.supersonicads", view, url,
                                super.shouldInterceptRequest(view, url));
                    }
                });
                probeWebView.setWebViewClient(trackingWebViewClient);
                TrackingWebChromeClient trackingWebChromeClient = new TrackingWebChromeClient(null, new WebChromeClient() {
                });
                probeWebView.setWebChromeClient(trackingWebChromeClient);
                webViewClientState = probeClient(probeWebView, trackingWebViewClient, webViewClientMatcher());
                webChromeClientState = probeClient(probeWebView, trackingWebChromeClient, webChromeClientMatcher());
                return;
            } catch (Throwable e) {
                Logger2.log(decrypt("", 11 - TextUtils.indexOf("", '0')).intern(),
                        decrypt("", 31 - TextUtils.indexOf("", '0', 0, 0)).intern(), e, false);
            }
        }
        int after = branchCounter + 77;
        stepCounter = after % 128;
        if (after % 2 == 0) {
            int unused = 61 / 0;
        }
    }

    /**
     * Checks once, on a temporary {@link WebView}, whether
     * {@link WebView#getWebViewClient()} returns the {@link WebViewClient} that was set.
     * <p>
     * The result is cached; errors are logged and leave the cached value unchanged.
     *
     * @param context Context used to create the temporary {@link WebView}.
     * @return {@code true} if the getter can be used, {@code false} otherwise.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean probeWebViewClientSupport(Context context) {
        int next = branchCounter + 41;
        stepCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        if (pendingWebViewClientProbe) {
            try {
                pendingWebViewClientProbe = false;
                WebView probeWebView = new WebView(context);
                TrackingWebViewClient trackingWebViewClient = new TrackingWebViewClient(null, new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                        CreativeInfoManager.onResourceLoaded("com.supersonicads", view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        CreativeInfoManager.onWebViewPageFinished("com.supersonicads", view, url);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest( WebView view, WebResourceRequest request) {
                        return CreativeInfoManager.onWebViewResponseWithHeaders("com.supersonicads", view,
                                request, super.shouldInterceptRequest(view, request));
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        return CreativeInfoManager.onWebViewResponse("com.supersonicads", view, url,
                                super.shouldInterceptRequest(view, url));
                    }

                });
                probeWebView.setWebViewClient(trackingWebViewClient);
                boolean supported = trackingWebViewClient == probeWebView.getWebViewClient();
                if (supported) {
                    branchCounter = (stepCounter + 91) % 128;
                }
                webViewClientSupported = supported;
            } catch (Throwable e) {
                Logger2.log(decrypt("", 12 - TextUtils.getCapsMode("", 0, 0)).intern(),
                        decrypt("", (ViewConfiguration.getLongPressTimeout() >> 16) + 36).intern(), e, false);
            }
        }
        return webViewClientSupported;
    }

    /**
     * Checks once, on a temporary {@link WebView}, whether
     * {@link WebView#getWebChromeClient()} returns the {@link WebChromeClient} that was set.
     * <p>
     * The result is cached.
     *
     * @param context Context used to create the temporary {@link WebView}.
     * @return {@code true} if the getter can be used, {@code false} otherwise.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static boolean probeChromeClientSupport(Context context) {
        stepCounter = (branchCounter + 103) % 128;
        if (pendingChromeClientProbe) {
            boolean getterWorks = false;
            pendingChromeClientProbe = false;
            WebView probeWebView = new WebView(context);
            TrackingWebChromeClient trackingWebChromeClient = new TrackingWebChromeClient(null, new WebChromeClient() {
            });
            probeWebView.setWebChromeClient(trackingWebChromeClient);
            if (trackingWebChromeClient == probeWebView.getWebChromeClient()) {
                int next = branchCounter + 7;
                stepCounter = next % 128;
                if (next % 2 != 0) {
                    getterWorks = true;
                }
            }
            chromeClientSupported = getterWorks;
            stepCounter = (branchCounter + 15) % 128;
        }
        boolean supported = chromeClientSupported;
        stepCounter = (branchCounter + 29) % 128;
        return supported;
    }

    /**
     * Locates a {@link WebViewClient} instance using reflection.
     *
     * @param webView The {@link WebView} to inspect.
     * @return A {@link ClientHolder} wrapping the {@link WebViewClient} instance, or {@code null}
     * if none is found.
     */
    private static ClientHolder<WebViewClient> findWebViewClientHolder(WebView webView) {
        stepCounter = (branchCounter + 85) % 128;
        runClientProbe(webView.getContext());
        ClientHolder<WebViewClient> holder = resolveHolder(webView, webViewClientMatcher(), webViewClientState);
        branchCounter = (stepCounter + 125) % 128;
        return holder;
    }

    /**
     * Locates a {@link WebChromeClient} instance using reflection.
     *
     * @param webView The {@link WebView} to inspect.
     * @return A {@link ClientHolder} wrapping the {@link WebChromeClient} instance, or {@code null}
     * if none is found.
     */
    private static ClientHolder<WebChromeClient> findChromeClientHolder(WebView webView) {
        int next = stepCounter + 57;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            runClientProbe(webView.getContext());
            resolveHolder(webView, webChromeClientMatcher(), webChromeClientState);
            throw null;
        }
        runClientProbe(webView.getContext());
        ClientHolder<WebChromeClient> holder = resolveHolder(webView, webChromeClientMatcher(), webChromeClientState);
        int after = branchCounter + 3;
        stepCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return holder;
    }

    /**
     * Returns a matcher for identifying {@link WebViewClient} instances
     * during reflection-based searches.
     *
     * @return A {@link ClientMatcher} that matches exactly a {@link WebViewClient} instance.
     */
    private static ClientMatcher webViewClientMatcher() {
        ClientMatcher clientMatcher = new ClientMatcher() {
            @Override
            public final boolean matches(ClientHolder candidate) {
                return WebViewClient.class.equals(candidate.getTypeToken().getType());
            }
        };
        stepCounter = (branchCounter + 107) % 128;
        return clientMatcher;
    }

    /**
     * Returns a matcher for identifying {@link WebChromeClient} instances
     * during reflection-based searches.
     *
     * @return A {@link ClientMatcher} that matches exactly a {@link WebChromeClient} instance.
     */
    private static ClientMatcher webChromeClientMatcher() {
        ClientMatcher clientMatcher = new ClientMatcher() {
            @Override
            public final boolean matches(ClientHolder candidate) {
                return WebChromeClient.class.equals(candidate.getTypeToken().getType());
            }
        };
        stepCounter = (branchCounter + 25) % 128;
        return clientMatcher;
    }

    /**
     * Decodes an obfuscated string: each pair of chars is run through 16 rounds of a block
     * cipher keyed by the key parts, and the first {@code length} decoded chars are returned.
     */
    private static String decrypt(String encoded, int length) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        synchronized (CipherState.lock) {
            char[] output = new char[input.length];
            CipherState.position = 0;
            char[] block = new char[2];
            while (true) {
                int position = CipherState.position;
                if (position >= input.length) {
                    return new String(output, 0, length);
                }
                block[0] = input[position];
                position++;
                block[1] = input[position];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    char newRight = (char) (right - (left + sum ^ (left << 4) + mixKeyBase ^ (left >>> 5) + mixKeyB));
                    block[1] = newRight;
                    int mixed = newRight + sum ^ (newRight << 4) + mixKeyC;
                    block[0] = (char) (left - ((newRight >>> 5) + mixKeyA ^ mixed));
                    sum -= 40503;
                }
                int outPosition = CipherState.position;
                output[outPosition] = block[0];
                output[outPosition + 1] = block[1];
                CipherState.position = outPosition + 2;
            }
        }
    }

    /**
     * Performs reflective field traversal on the given {@link WebView} to find a client matching
     * the given matcher.
     *
     * @param source       The root object to start scanning from.
     * @param matcher      Matcher for the desired client (WebViewClient or WebChromeClient).
     * @param paths        List of field paths to scan.
     * @param maxDepth     Depth limit passed to the reflection service.
     * @return A {@link ClientHolder} if a match is found, or {@code null} otherwise.
     */
    private static <T> ClientHolder<T> findHolder(WebView source, ClientMatcher matcher,
                                                  List<String> paths, int maxDepth) {
        stepCounter = (branchCounter + 7) % 128;
        ClientHolder<T> holder = reflectMatch(source, matcher, paths, maxDepth);
        int next = branchCounter + 19;
        stepCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    private static <T> ClientHolder<T> reflectMatch(Object source, ClientMatcher matcher, final List<String> paths, int maxDepth) {
        ClientHolder holder = ReflectionService.getInstance()
                .getMatchService()
                .match(source, matcher, new FieldProvider() {
                    @Override
                    public final Field[] getFields(Object target) {
                        ReflectionService.getInstance().refresh();
                        List fieldPaths = paths;
                        return FieldScanner.scanFields(target.getClass(), true, -1, fieldPaths);
                    }
                }, paths, maxDepth);
        int next = stepCounter + 35;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return holder;
    }

    /**
     * Resolves the {@link ClientHolder} of the given {@link WebView} using the match result
     * of the earlier probe.
     *
     * <ul>
     *   <li><b>No match during the probe:</b> Returns {@code null}.</li>
     *   <li><b>Not matched through the secondary paths:</b> Returns the primary result.</li>
     *   <li><b>Matched through the secondary paths:</b> If the primary result holds an object whose
     *       class differs from the holder's type, scans that object along the secondary paths.</li>
     * </ul>
     * Errors are logged and yield {@code null}.
     *
     * @param webView     The {@link WebView} used as the root of the primary search.
     * @param matcher     A {@link ClientMatcher} describing the criteria for a match.
     * @param resultFlags The cached probe result for this client type.
     */
    @SuppressWarnings("unchecked")
    private static <T> ClientHolder<T> resolveHolder(WebView webView, ClientMatcher matcher, MatchFlags resultFlags) {
        try {
            if (!resultFlags.isMatched())
                return null;

            int next = branchCounter + 117;
            stepCounter = next % 128;
            if (next % 2 == 0) {
                findHolder(webView, matcher, getWebViewConfig().getPrimaryPaths(), getWebViewConfig().getPrimaryDepth());
                resultFlags.isIndirect();
                throw null;
            }
            ClientHolder<T> primaryHolder = findHolder(webView, matcher, getWebViewConfig().getPrimaryPaths(), getWebViewConfig().getPrimaryDepth());
            if (!resultFlags.isIndirect())
                return primaryHolder;

            int second = branchCounter + 5;
            stepCounter = second % 128;
            if (second % 2 == 0) {
                throw null;
            }
            if (primaryHolder == null)
                return primaryHolder;
            T client = primaryHolder.get();
            if (client == null)
                return primaryHolder;

            int third = stepCounter + 33;
            branchCounter = third % 128;
            if (third % 2 != 0) {
                client.getClass().equals(primaryHolder.getTypeToken().getType());
                throw null;
            }
            if (!client.getClass().equals(primaryHolder.getTypeToken().getType())) {
                primaryHolder = findMatchingHolder(client, matcher, getWebViewConfig().getSecondaryPaths(), getWebViewConfig().getSecondaryDepth());
            }
            return primaryHolder;
        } catch (Throwable e) {
            Logger2.log(decrypt("", KeyEvent.keyCodeFromString("") + 12).intern(),
                    decrypt("", TextUtils.indexOf("", '0', 0) + 27).intern(), e, false);
        }
        return null;
    }

    /**
     * Checks whether {@code target} is found on {@code source} through the primary paths
     * directly, or through the secondary paths starting at the primary result.
     */
    private static <T> MatchFlags probeClient( WebView source, T target, ClientMatcher matcher) {
        MatchFlags state = new MatchFlags();
        ClientHolder<?> primaryHolder = findHolder(source, matcher, getWebViewConfig().getPrimaryPaths(),
                getWebViewConfig().getPrimaryDepth());
        if (primaryHolder != null) {
            Object holderCandidate = primaryHolder.get();
            if (holderCandidate == target) {
                int next = stepCounter + 59;
                branchCounter = next % 128;
                if (next % 2 != 0) {
                    state.markDirect();
                    int unused = 51 / 0;
                } else {
                    state.markDirect();
                }
            } else {
                ClientHolder<?> currentHolder = findMatchingHolder(holderCandidate,
                        matcher, getWebViewConfig().getSecondaryPaths(), getWebViewConfig().getSecondaryDepth());
                if (currentHolder != null) {
                    int next = stepCounter + 1;
                    branchCounter = next % 128;
                    if (next % 2 != 0) {
                        currentHolder.get();
                        throw null;
                    }
                    if (currentHolder.get() == target) {
                        state.markIndirect();
                    }
                }
            }
        }
        return state;
    }

    private static <T> ClientHolder<T> findMatchingHolder(T source, ClientMatcher matcher,
                                                           List<String> paths, int maxDepth) {
        int next = branchCounter + 35;
        stepCounter = next % 128;
        if (next % 2 == 0) {
            reflectMatch(source, matcher, paths, maxDepth);
            throw null;
        }
        ClientHolder<T> holder = reflectMatch(source, matcher, paths, maxDepth);
        int after = stepCounter + 81;
        branchCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return holder;
    }
}
