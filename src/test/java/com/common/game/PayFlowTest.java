/*
 * Drives the game's purchase entry point twice against the local server: first with the store left
 * unpaid, then after the test makes the store pay for its next purchase. Before each pay call the
 * test serves answers with LocalServer.put, and afterwards it reads back what the client sent with
 * LocalServer.calls. await advances the main looper and polls until a condition holds. received
 * scans the strings the game engine has recorded for a callback prefix, and status reads an
 * order's stored status from the pay store.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.common.pay.PayDataManager;
import com.common.pay.PayManagerCom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.PayPaths;

/**
 * From the start, a purchase the game asks for is not granted while the store answers unpaid; once the test
 * makes the store pay, the order is created, verified against the local server, reported, its revenue reported and
 * stored as finished.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    /**
     * Runs at most 1000 rounds, each of 100 ms looper time and a 10 ms real sleep, so the server
     * thread can answer; the assert after the loop fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Matches by prefix because each engine string carries its arguments, e.g.
     * "startNewOrderCallback {orderId=N1}".
     */
    private static boolean received(String callback) {
        for (String s : GameEngine.getInstance().getReceived()) {
            if (s.startsWith(callback)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no stored order has that number, so a status check against a missing order
     * fails instead of throwing.
     */
    private static String status(Activity act, String orderNo) {
        for (com.common.pay.PayData data : PayDataManager.getInstance().queryAll(act)) {
            if (orderNo.equals(data.orderNum)) {
                return data.status;
            }
        }
        return null;
    }

    @Test
    public void purchaseGrantedOnlyWhenTheStorePays() {
        LocalServer.start();
        LocalServer.reset();
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));

        // In this first round only NEW_ORDER has an answer; since the store does not pay, the test
        // waits for the failure callback, not for success.
        LocalServer.put(PayPaths.NEW_ORDER, "{\"code\":\"0\",\"orderNo\":\"N1\",\"orderSign\":\"S1\"}");
        PayManagerCom.getInstance().pay(act, "gems", "Gems", "100 gems", 0.99f, "USD", "level=3");
        await(() -> received("payFailedCallback"));
        assertTrue(received("startNewOrderCallback {orderId=N1}"));
        // the order carries the app key of the PrjBuild asset and the manifest's DAU_APPID
        String order = PayPaths.payload(LocalServer.calls(PayPaths.NEW_ORDER).get(0));
        assertTrue(order, order.contains("app-key-0001") && order.contains("dau-app-id"));
        assertEquals("FAILED", status(act, "N1"));
        // Without a payment, no verify request may reach the server, and the order is left stored
        // as FAILED.
        assertEquals(0, LocalServer.calls(PayPaths.VERIFY).size());
        assertTrue(!received("platSucceedCallback"));

        // The store's next purchase succeeds with order id "GPA.1" and token "token1"; the verify
        // answer below names the same id, and the verify payload is expected to carry the token as
        // credentials.
        BillingClient.payNextForTest("GPA.1", "token1");
        LocalServer.put(PayPaths.NEW_ORDER, "{\"code\":\"0\",\"orderNo\":\"N2\",\"orderSign\":\"S2\"}");
        LocalServer.put(PayPaths.VERIFY, "{\"code\":\"0\",\"data\":{\"newestThirdOrderNo\":\"GPA.1\"}}");
        LocalServer.put(PayPaths.UP_PAY_RESULT, "{\"code\":\"0\"}");
        LocalServer.put(PayPaths.UP_SEND_RESULT, "{\"code\":\"0\"}");
        PayManagerCom.getInstance().pay(act, "gems", "Gems", "100 gems", 0.99f, "USD", "level=3");
        // Also waits for exactly one delivery report, so the FINISHED status and the report
        // payloads are checked only once the whole flow has run.
        await(() -> received("platSucceedCallback") && LocalServer.calls(PayPaths.UP_SEND_RESULT).size() == 1);
        assertEquals("FINISHED", status(act, "N2"));
        String verify = PayPaths.payload(LocalServer.calls(PayPaths.VERIFY).get(0));
        assertTrue(verify.contains("orderNo=N2") && verify.contains("credentials=token1"));
        assertTrue(PayPaths.payload(LocalServer.calls(PayPaths.UP_PAY_RESULT).get(0)).contains("orderNo=N2"));
        // the manifest's channel is Google Play: the paid purchase's revenue is reported
        assertEquals("reportRevenue:0.99", ShadowLog.getLogsForTag("Tracking-Revenue").get(0).msg);
    }
}
