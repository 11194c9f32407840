/*
 * Exercises the ad-quality proxy utilities one at a time with plain inputs. They cover the JSON
 * copy, merge and conversion helpers, a dynamic proxy that reports a call before forwarding it,
 * and a command adapter whose handle methods dispatch to overridable methods. They also cover a
 * WebView client lookup and a config request whose relative path is resolved against a base URL
 * and delivered on the main looper. Each test builds its own objects, so nothing is shared between
 * them.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.ironsource.adqualitysdk.sdk.proxy.ConfigRequest;
import com.ironsource.adqualitysdk.sdk.proxy.JsonUtils;
import com.ironsource.adqualitysdk.sdk.proxy.ProxyUtils;
import com.ironsource.adqualitysdk.sdk.proxy.UiHandler;
import com.ironsource.adqualitysdk.sdk.proxy.WebViewClientHelper;
import com.ironsource.adqualitysdk.sdk.proxy.WebViewCommandAdapter;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The Ad Quality proxy helpers that work without the hidden string tables. */
@RunWith(RobolectricTestRunner.class)
public class AdQualityProxyTest {

    @Test
    public void jsonHelpersCopyMergeAndConvert() throws Exception {
        JSONObject src = new JSONObject().put("a", 1).put("list", new JSONArray().put("x").put("y"));
        JSONObject copy = JsonUtils.copyJson(src);
        // src still reads 1 afterwards, which shows copyJson returns a separate object and not the
        // same reference.
        copy.put("a", 2);
        assertEquals(1, src.getInt("a"));

        JSONObject dst = new JSONObject().put("b", "two").put("a", 3);
        // merge writes dst's keys into src and overwrites on a clash, so a goes from 1 to 3, b is
        // added, and list is kept.
        JsonUtils.merge(src, dst);
        assertEquals(3, src.getInt("a"));
        assertEquals("two", src.getString("b"));

        Map<String, String> map = JsonUtils.toStringMap(new JSONObject().put("k", "v"));
        assertEquals("v", map.get("k"));
        assertEquals(Arrays.asList("x", "y"), JsonUtils.optStringList(src, "list", null));
        List<String> fallback = new ArrayList<>();
        // For a missing key the caller's default list instance itself comes back, which assertSame
        // checks.
        assertSame(fallback, JsonUtils.optStringList(src, "missing", fallback));
        assertNull(JsonUtils.toStringList(null));

        // strings within the limit stay as they are, nested or not
        JSONObject nested = new JSONObject().put("s", "abc").put("in", new JSONObject().put("t", "de"));
        // With a limit of 5, "abc" (length 3) and the nested "de" (length 2) both fit, so the walk
        // into the nested object changes nothing, and the null third argument raises no error.
        JsonUtils.truncateValues(nested, 5, null);
        assertEquals("abc", nested.getString("s"));
        assertEquals("de", nested.getJSONObject("in").getString("t"));
    }

    @Test
    public void proxyReportsTheCallThenForwardsItToTheTarget() {
        final List<String> seen = new ArrayList<>();
        final StringBuilder ran = new StringBuilder();
        Runnable target = () -> ran.append("run");
        // The handler receives the proxy, the Method and its arguments; the asserts show both the
        // handler and the target's run execute, so reporting does not replace the forwarded call.
        Runnable proxy = (Runnable) ProxyUtils.newProxy(Runnable.class, target,
                (p, method, args) -> seen.add(method.getName()));
        proxy.run();
        assertEquals(Arrays.asList("run"), seen);
        assertEquals("run", ran.toString());
        assertTrue(ProxyUtils.isProxy(proxy));
        assertFalse(ProxyUtils.isProxy(target));
    }

    @Test
    public void commandAdapterRoutesEachCommandToItsTypedHandler() throws Exception {
        final List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final WebView webView = new WebView(activity);
        WebViewCommandAdapter adapter = new WebViewCommandAdapter() {
            @Override
            public void onShow(JSONObject c, WebView w, Activity a) {
                calls.add("show:" + c.optString("id") + ":" + (w == webView));
            }

            @Override
            public void onCloseWithExtra(JSONObject c, WebView w, Object extra, Activity a) {
                calls.add("close:" + extra);
            }
        };
        JSONObject command = new JSONObject().put("id", "c1");
        // The first two calls reach the overridden onShow and onCloseWithExtra with the same
        // command, WebView and extra; handlePause meets no override here, so calls gets no third
        // entry.
        adapter.handleShow(command, webView, activity);
        adapter.handleCloseWithExtra(command, webView, "x", activity);
        adapter.handlePause(command, webView, activity);
        assertEquals(Arrays.asList("show:c1:true", "close:x"), calls);

        WebViewClient client = new WebViewClient();
        webView.setWebViewClient(client);
        // The helper returns the exact client set on the WebView, and a plain WebViewClient does
        // not count as a tracking client.
        assertSame(client, WebViewClientHelper.getWebViewClient(webView));
        assertFalse(WebViewClientHelper.hasTrackingClient(webView));
    }

    @Test
    public void configRequestHandsTheResolvedUrlToItsHandler() throws Exception {
        final List<String> urls = new ArrayList<>();
        UiHandler handler = new UiHandler() {
            @Override
            public void handleUrl(String url) {
                urls.add(url);
            }
        };
        ConfigRequest request = new ConfigRequest("cfg", "http://127.0.0.1/base/", handler);
        request.notifySuccess(ConfigRequest.parseResponse(new JSONObject().put("path", "items/7")));
        // The handler runs through the main looper, so urls stays empty until the queued work is
        // run here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("http://127.0.0.1/base/items/7"), urls);
    }
}
