/*
 * Runs the app's network jobs against LocalServer: online parameters and their AB callback, remote
 * config, the announcement, given gifts and the sensitive-word check. Before each test,
 * LocalServer is started and reset, and AppHelper is initialised with the Robolectric application.
 * serveParams makes the app fetch a reply that holds a fresh marker and waits until that marker is
 * readable. waitFor drives both background threads and the main looper until a condition holds.
 * sentJson decodes the AES-encoded JSON body that a request carried.
 */
package app.netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.appsflyer.AnnouncementProviderImpl;
import app.appsflyer.GivenGiftProviderImpl;
import app.config.RemoteConfigHelper;
import app.onlineconfig.OnlineConfigManager;
import app.sensitive.SensitiveWordProviderImpl;
import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.AesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dialogs.AnnouncementDialogImpl;
import localserver.LocalServer;
import localserver.NetPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The network jobs against the local server, each with the data the test gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetJobsTest {
    /**
     * Paths LocalServer answers on and records calls for.
     */
    private static final String OBTAIN = "/DbtRemoteConfig/getParameter/obtain";
    private static final String CALLBACK = "/DbtRemoteConfig/getParameter/callback";
    private static final String ANNOUNCEMENT = "/AnnouncementServ/announcement/getInfo";
    private static final String QRY_GIFT = "/PayServer/givenGift/qryGivenGift";
    private static final String UP_GIFT = "/PayServer/givenGift/upSendGivenGiftResult";

    private Application app;

    @Before
    public void setUp() {
        LocalServer.start();
        LocalServer.reset();
        app = RuntimeEnvironment.getApplication();
        AppHelper.getInstance().init(app);
    }

    /**
     * Polls for up to 10 s from the first call. Each round idles the main looper and then sleeps
     * 20 ms, so background replies and main-thread callbacks can both advance. The condition is
     * checked before the deadline, so one that holds at the last moment still passes.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Serves the online parameters (plus a fresh marker) and lets the app fetch them. */
    private void serveParams(String params, String extra) throws InterruptedException {
        // nanoTime gives each call a marker that differs from any earlier fetch, so seeing it
        // proves this fetch has landed. params and extra must begin with a comma: ",\"k\":\"v\""
        // gives paramValueMap {"marker":"…","k":"v"}, and extra adds top-level fields.
        String marker = String.valueOf(System.nanoTime());
        LocalServer.put(OBTAIN, "{\"code\":\"0000\",\"unixTimeStamp\":1700000000000,\"zoneTime\":\"GMT+08:00\"" + extra
                + ",\"paramValueMap\":{\"marker\":\"" + marker + "\"" + params + "}}");
        OnlineConfig.updateOnlineConfig(app);
        waitFor(() -> marker.equals(OnlineConfig.getOnlineConfigParams("marker")));
    }

    /**
     * Requests send their JSON body AES-encoded in the ENCODE_DATA parameter; decoding and parsing
     * it lets a test read single fields.
     */
    private static JsonObject sentJson(LocalServer.Call call) throws Exception {
        byte[] plain = AesUtils.decode(call.params().get("ENCODE_DATA"));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void onlineParametersAreFetchedCachedTimedAndCalledBack() throws Exception {
        // The extra adds an abValueMap whose level_5 entry is itself a JSON string.
        serveParams(",\"k\":\"v\"", ",\"abValueMap\":{\"level_5\":\"{\\\"ab\\\":\\\"b\\\"}\"}");

        assertEquals("v", OnlineConfig.getOnlineConfigParams("k"));
        // The fetched JSON is cached under onlineJson2 in the onlineSp2 preferences; the default
        // "" makes a missing cache fail the check.
        assertTrue(app.getSharedPreferences("onlineSp2", Context.MODE_PRIVATE).getString("onlineJson2", "").contains("\"k\":\"v\""));
        long serverTime = OnlineConfigManager.getInstance().getServerTime();
        // Accepts the served stamp plus up to one minute, so a kept time that advances from the
        // stamp still passes.
        assertTrue(serverTime >= 1700000000000L && serverTime < 1700000000000L + 60000);
        assertEquals("GMT+08:00", OnlineConfigManager.getInstance().getTimeZone());
        // The first obtain request must carry api_ver in its encoded body.
        assertTrue(sentJson(LocalServer.calls(OBTAIN).get(0)).has("api_ver"));

        // the served abValueMap entry is sent back once its event happens
        LocalServer.put(CALLBACK, "{\"code\":\"0000\"}");
        // The level_5 event sends the matching abValueMap value to the callback path, decoded here
        // as exactly {"ab":"b"}.
        OnlineConfig.onNewEvent("level_5");
        waitFor(() -> LocalServer.calls(CALLBACK).size() == 1);
        String sent = new String(AesUtils.decode(LocalServer.calls(CALLBACK).get(0).params().get("ENCODE_DATA")), StandardCharsets.UTF_8);
        assertEquals("{\"ab\":\"b\"}", sent);
    }

    @Test
    public void remoteConfigReadsTheServedParameter() throws Exception {
        serveParams(",\"rc_key\":\"42\"", "");

        assertTrue(RemoteConfigHelper.isAvailable());
        assertEquals("42", RemoteConfigHelper.getRemoteConfig("rc_key", 0));
        // A key that was not served comes back as an empty string.
        assertEquals("", RemoteConfigHelper.getRemoteConfig("missing", 0));
    }

    @Test
    public void announcementShowsOnceUnderTheOnceRule() throws Exception {
        serveParams(",\"enable_announcement\":\"1\"", "");
        // nanoTime modulo 100000 gives an id from 0 to 99999 that differs between runs.
        int id = (int) (System.nanoTime() % 100000);
        LocalServer.put(ANNOUNCEMENT, "{\"code\":\"200\",\"data\":{\"announcementInfoDTO\":{\"id\":" + id
                + ",\"announcementType\":1,\"announcementFrequencyType\":2,\"title\":\"Maintenance\",\"content\":\"Back at 3\"}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is attached to AppHelper before the provider is asked to show the
        // announcement.
        AppHelper.getInstance().attachContext(activity);
        AnnouncementProviderImpl provider = new AnnouncementProviderImpl();

        provider.initInGameFirstSceneLoadEnd(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnnouncementDialogImpl);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // texts gathers every TextView's text under the decor view, so the title is found wherever
        // the layout puts it.
        assertTrue(texts(shown.getWindow().getDecorView()).contains("Maintenance"));
        shown.dismiss();

        // The second call fetches again, which is why the test waits for two calls, but under the
        // once rule no new dialog may appear.
        provider.initInGameFirstSceneLoadEnd(activity);
        waitFor(() -> LocalServer.calls(ANNOUNCEMENT).size() == 2);
        // Runs any main-looper work the second reply posted, so a dialog it showed would already
        // be the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertFalse(shown.isShowing());
    }

    /**
     * Depth-first walk that collects the text of each TextView in the tree.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void givenGiftsAreQueriedAndConfirmed() throws Exception {
        serveParams(",\"given_gift\":\"1\"", "");
        LocalServer.put(QRY_GIFT, "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"giftList\":[{\"id\":\"o1\",\"prodId\":\"gems\",\"prodNum\":5}]}}");
        LocalServer.put(UP_GIFT, "{\"code\":\"0\",\"msg\":\"ok\"}");
        List<List<Map<String, Object>>> replies = new ArrayList<>();

        GivenGiftProviderImpl provider = new GivenGiftProviderImpl();
        provider.getQryGivenGift(replies::add);
        waitFor(() -> replies.size() == 1);
        assertEquals(1, replies.get(0).size());
        // The reply's id comes back as orderNo, and the numeric prodNum 5 comes back as the string
        // quantity "5".
        assertEquals("o1", replies.get(0).get(0).get("orderNo"));
        assertEquals("gems", replies.get(0).get(0).get("prodId"));
        assertEquals("5", replies.get(0).get(0).get("quantity"));

        // The comma list "o1,o2" is sent as one object per id in upSendGiftResList.
        provider.upSendGivenGiftResult("o1,o2");
        waitFor(() -> LocalServer.calls(UP_GIFT).size() == 1);
        assertEquals("[{\"id\":\"o1\"},{\"id\":\"o2\"}]", sentJson(LocalServer.calls(UP_GIFT).get(0)).get("upSendGiftResList").toString());
    }

    @Test
    public void aServerErrorReachesTheGiftFailureReply() throws Exception {
        serveParams(",\"given_gift\":\"1\"", "");
        List<List<Map<String, Object>>> replies = new ArrayList<>();

        // No reply is put for QRY_GIFT in this test, yet the query is made once and the callback
        // still gets a list, which must be empty.
        new GivenGiftProviderImpl().getQryGivenGift(replies::add);
        waitFor(() -> replies.size() == 1);
        assertEquals(1, LocalServer.calls(QRY_GIFT).size());
        assertTrue(replies.get(0).isEmpty());
    }

    @Test
    public void sensitiveWordCheckSendsTheTextAndReturnsTheVerdict() throws Exception {
        // This check needs no online parameters, so serveParams is not called.
        LocalServer.put("/sensitive/v1/text/check", "{\"code\":\"200\",\"data\":{\"levelFlag\":true}}");
        String[] result = new String[1];

        new SensitiveWordProviderImpl().checkThirdSensitiveInfo(1, "some text", "chat", r -> result[0] = r);
        waitFor(() -> result[0] != null);
        assertEquals("{\"code\":\"200\",\"data\":{\"levelFlag\":true}}", result[0]);
        LocalServer.Call call = LocalServer.calls("/sensitive/v1/text/check").get(0);
        // apiVer travels as a plain parameter, while the text is inside the encoded body.
        assertEquals("2.2", call.params().get("apiVer"));
        assertEquals("some text", sentJson(call).get("text").getAsString());
    }

    @Test
    public void anEmptyGiftReplyEndsWithNoGifts() throws Exception {
        serveParams(",\"given_gift\":\"1\"", "");
        // A handler that answers with an empty body replaces the usual reply for QRY_GIFT.
        LocalServer.handle(QRY_GIFT, call -> LocalServer.Reply.ok(""));
        try {
            List<List<Map<String, Object>>> replies = new ArrayList<>();
            new GivenGiftProviderImpl().getQryGivenGift(replies::add);
            waitFor(() -> replies.size() == 1);
            assertTrue(replies.get(0).isEmpty());
        } finally {
            // Runs in finally, so the registered paths are put back through NetPaths even if the
            // assertions fail.
            new NetPaths().register();
        }
    }
}
