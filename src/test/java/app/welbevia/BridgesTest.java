/*
 * Drives the game-facing redeem, rank-list and Firebase in-app messaging calls after a fresh app
 * start. A test stubs a path on LocalServer and calls a bridge entry point. It then polls until
 * GameEngine has recorded the callback text the bridge sends back. Last, it decrypts the request
 * the bridge posted to check the fields it sent. setUp resets the server before launching, so
 * stubs and recorded calls from earlier tests do not carry over.
 */
package app.welbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.utils.AesUtils;
import com.common.game.GameEngine;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import app.ranklist.RankListBridge;
import app.redeem.RedeemHelper;
import localserver.LocalServer;
import testsupport.Start;

/** From the start: the game's redeem, rank-list and in-app messaging calls through the program's own providers. */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {
    /**
     * Server paths, used both to stub answers and to look up the recorded requests.
     */
    private static final String OFF_CODE = "/PayServer/redeem/offCode";
    private static final String RANK_LIST = "/RankListServ/rank/queryRankList";

    @Before
    public void setUp() {
        LocalServer.reset();
        // Launching after the reset means calls made during start-up are recorded against a clean
        // server.
        Start.launch(new ArrayList<>());
    }

    /** Idles the main looper until the game has received the callback. */
    private static void waitForGame(String method, Object code, String key, String value) throws InterruptedException {
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", code);
        param.put(key, value);
        String expected = method + " " + param;
        long end = System.currentTimeMillis() + 10000;
        while (!GameEngine.getInstance().getReceived().contains(expected)) {
            assertTrue("timed out: " + expected + " in " + GameEngine.getInstance().getReceived(), System.currentTimeMillis() < end);
            // Robolectric's main looper runs callbacks posted to it only when idled, so the
            // bridge's reply to the game would otherwise never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Takes the first recorded call to the path, decrypts its ENCODE_DATA parameter with AesUtils,
     * and parses the UTF-8 text as a JSON object.
     */
    private static JsonObject sent(String path) throws Exception {
        byte[] plain = AesUtils.decode(LocalServer.calls(path).get(0).params().get("ENCODE_DATA"));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void aRedeemCodeIsAnsweredByTheServerAndItsRefusalReachesTheGameToo() throws Exception {
        LocalServer.put(OFF_CODE, "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"prodId\":\"gems\",\"prodNum\":5}}");
        RedeemHelper.redeemByOffCode("spring", "CODE-7", null);
        // The game receives the server's data object as a string under msg, not the server's "ok"
        // message.
        waitForGame("redeemOffCodeCallback", "0", "msg", "{\"prodId\":\"gems\",\"prodNum\":5}");
        assertEquals("spring", sent(OFF_CODE).get("group").getAsString());
        assertEquals("CODE-7", sent(OFF_CODE).get("officialCode").getAsString());

        LocalServer.put("/PayServer/redeem/verifyCode", "{\"code\":\"2001\",\"msg\":\"code used\"}");
        RedeemHelper.verifyRedeemCode("CODE-8", null);
        // A non-zero server code reaches the game unchanged along with the server's own message,
        // so a refusal is reported rather than dropped.
        waitForGame("redeemVerifyCodeCallback", "2001", "msg", "code used");
    }

    @Test
    public void aRankListQueryIsAnsweredByTheServerAndAFailedCallReachesTheGameToo() throws Exception {
        LocalServer.put(RANK_LIST, "{\"code\":\"0\",\"data\":[{\"user_id\":\"u2\",\"score\":\"90\"}]}");
        RankListBridge.queryRankList("tk", "u1", "app1", 1, 20, 0, "1700000000", "desc", null);
        // In this callback code is the integer 0, not the string "0", and the payload sits under
        // result.
        waitForGame("ranklistQueryRankListCallback", 0, "result", "[{\"user_id\":\"u2\",\"score\":\"90\"}]");
        assertEquals(20, sent(RANK_LIST).get("page_size").getAsInt());
        assertEquals("desc", sent(RANK_LIST).get("order").getAsString());

        // the server has no answer for this call: 404
        RankListBridge.queryRank("tk", "app1", null);
        // A failed request is reported to the game as code -100 with a fixed message.
        waitForGame("ranklistQueryRankCallback", -100, "result", "request net fail!");
    }

    @Test
    public void inAppMessagingEventsReachFirebase() {
        FiamBridge.registerListener();
        FiamBridge.sendEvent("level_up");
        // Passing false leaves messages suppressed, so the flag is the inverse of suppression.
        FiamBridge.setInAppOpenState(false);

        FirebaseInAppMessaging fiam = FirebaseInAppMessaging.getInstance();
        assertFalse(fiam.getClickListeners().isEmpty());
        assertTrue(fiam.getEvents().contains("level_up"));
        assertTrue(fiam.areMessagesSuppressed());
    }
}
