/*
 * Exercises PayApi and the local order store against the local server, with a plain Application.
 * setUp starts and resets the server, points AppHelper at the app and a fresh Activity, empties
 * the order store and sets the default order service. Each test therefore begins with no stored
 * orders, no served answers and no logged calls. Tests pass a Result that records a success value
 * or a failure code, then wait with await until it is done. The server calls are read back through
 * LocalServer.calls and payload.
 */
package com.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.common.common.AppHelper;
import com.common.pay.config.OrderServiceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.PayPaths;
import pay.order.DefaultOrderService;

/**
 * Pay jobs at the PayApi level against the local server: order creation and the backend choice,
 * verification with retry, status and result reports, refunds, test device, and the local
 * order store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayApiTest {

    private Application app;

    @Before
    public void setUp() {
        LocalServer.start();
        LocalServer.reset();
        app = RuntimeEnvironment.getApplication();
        AppHelper.getInstance().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.getInstance().attachContext(activity);
        PayDataManager.getInstance().clearAll(app);
        // Sets the default delegate again because one test below swaps in DefaultOrderService, and
        // the delegate is set through a static method.
        PayApi.setDelegate(OrderServiceProvider.getDefault());
    }

    /**
     * Duration.ZERO runs only main-looper tasks that are already due, without moving the clock;
     * this suits calls that answer without a retry delay.
     */
    static void await(BooleanSupplier done) {
        await(done, Duration.ZERO);
    }

    /** Waits for the server and the main looper, moving the clock on by step each round (for retry delays). */
    static void await(BooleanSupplier done, Duration step) {
        // At most 300 rounds with a 10 ms real sleep each; with a one-second step, that allows up
        // to 300 s of looper time for repeated retry delays.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * index counts the calls to that path since the last reset, starting at 0.
     */
    static String payload(String path, int index) {
        return PayPaths.payload(LocalServer.calls(path).get(index));
    }

    /** Records what a NetCallback2 / PayCallback was given. */
    static class Result<T> implements NetCallback2<T>, PayCallback<T> {
        T value;
        String code;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            code = errorCode;
        }

        /**
         * A failure leaves value null and sets code, and a success sets value; the tests read
         * whichever one their case expects.
         */
        boolean done() {
            return value != null || code != null;
        }
    }

    private static PayData order(String orderNo, PaySqliteHelper.PayStatus status) {
        PayData data = new PayData();
        data.orderNum = orderNo;
        data.productId = "gems";
        data.productPrice = 0.99f;
        data.userId = "u1";
        data.status = status.name();
        return data;
    }

    @Test
    public void orderStoreKeepsOrdersAndListsPendingOnes() {
        PayDataManager store = PayDataManager.getInstance();
        store.insertOrder(app, order("A", PaySqliteHelper.PayStatus.CREATED));
        store.insertOrder(app, order("B", PaySqliteHelper.PayStatus.PAID));
        // A 25-digit order number, the same form as the locally generated numbers checked later;
        // the comment below says how it is treated.
        store.insertOrder(app, order("1000000000000000000000000", PaySqliteHelper.PayStatus.CREATED));
        store.saveOrder(app, "B", PaySqliteHelper.PayStatus.FINISHED, "1700000000000", "token", 0, "");

        // pending orders first, then every order; the placeholder number is skipped without a stray comma
        assertEquals("A,A,B", store.buildPendingOrderNos(app));
        // Worked case: A is CREATED and B is FINISHED after saveOrder, so the list was pending A,
        // then every order, A and B. With A deleted, only "B" is left.
        store.deleteOrder("A");
        assertEquals("B", store.buildPendingOrderNos(app));
        List<PayData> finished = store.queryByStatus(app, "FINISHED");
        assertEquals(1, finished.size());
        // saveOrder's fourth argument, "token", is what the store keeps as extraInfo.
        assertEquals("token", finished.get(0).extraInfo);
        // After A's deletion, B and the 25-digit order remain for user u1, which makes two.
        assertEquals(2, store.queryByUser(app, "u1").size());
    }

    @Test
    public void orderCreatedOnTheServerOrLocally() {
        LocalServer.put(PayPaths.NEW_ORDER, "{\"code\":\"0\",\"orderNo\":\"N1\",\"orderSign\":\"S1\"}");
        Result<PayNewOrderOut> server = new Result<>();
        PayApi.newOrder(app, "gems", "Gems", "100 gems", 0.99f, "google", "", "level=3", server);
        await(server::done);
        assertEquals("N1", server.value.getOrderNo());
        // Type 1 is the default, server-backed provider; after the swap to DefaultOrderService the
        // type reads 2.
        assertEquals(1, PayApi.getDelegateType());
        assertTrue(payload(PayPaths.NEW_ORDER, 0).contains("prodId=gems"));

        PayApi.setDelegate(new DefaultOrderService());
        Result<PayNewOrderOut> local = new Result<>();
        PayApi.newOrder(app, "gems", "Gems", "100 gems", 0.99f, "google", "", "level=3", local);
        assertEquals(2, PayApi.getDelegateType());
        // The local service answers at once, without await, and with a 25-digit number; the
        // server's NEW_ORDER count stays at 1.
        assertTrue(local.value.getOrderNo().matches("\\d{25}"));
        assertEquals(1, LocalServer.calls(PayPaths.NEW_ORDER).size());
    }

    @Test
    public void verificationRetriedOnNetworkErrorThenReported() {
        // no data for the path: the server answers 404, which the client takes as a network error
        Result<PayVerifyOrderNoResponse> failed = new Result<>();
        PayApi.verifyOrderNo("google", "N1", "GPA.1", "gems", 1, "token1", 1, "u1", failed);
        // With no answer served, the verify is sent 4 times in all before NET_ERR; each await
        // round moves the clock by one second so the retry delays pass.
        await(failed::done, Duration.ofSeconds(1));
        assertEquals(ErrorCode.NET_ERR.code, failed.code);
        assertEquals(4, LocalServer.calls(PayPaths.VERIFY).size());
        assertTrue(payload(PayPaths.VERIFY, 0).contains("credentials=token1"));

        // a refusal by the server is reported at once, without retry
        LocalServer.put(PayPaths.VERIFY, "{\"code\":\"1001\",\"msg\":\"bad token\"}");
        Result<PayVerifyOrderNoResponse> refused = new Result<>();
        PayApi.verifyOrderNo("google", "N2", "GPA.2", "gems", 1, "token2", 1, "u1", refused);
        await(refused::done);
        assertEquals("1001", refused.code);
        // A refusal adds exactly one call, so the count goes from 4 to 5.
        assertEquals(5, LocalServer.calls(PayPaths.VERIFY).size());

        LocalServer.put(PayPaths.VERIFY, "{\"code\":\"0\",\"data\":{\"newestThirdOrderNo\":\"GPA.3\"}}");
        Result<PayVerifyOrderNoResponse> verified = new Result<>();
        // The third-party order number is passed empty; the response's newestThirdOrderNo, GPA.3,
        // comes from the server's answer.
        PayApi.verifyOrderNo("google", "N3", "", "gems", 1, "token3", 1, "u1", verified);
        await(verified::done);
        assertEquals("GPA.3", verified.value.getData().getNewestThirdOrderNo());
        assertNull(verified.code);

        // offline: ten retries, each with the network-error toast, then the failure
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // reset clears the served answers and the call log, so nothing could succeed here even if
        // a request got through.
        LocalServer.reset();
        Result<PayVerifyOrderNoResponse> offline = new Result<>();
        PayApi.verifyOrderNo("google", "N4", "GPA.4", "gems", 1, "token4", 1, "u1", offline);
        await(offline::done, Duration.ofSeconds(1));
        assertEquals(ErrorCode.NET_ERR.code, offline.code);
        assertEquals(11, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.base_pay_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRetryAnswersItsOwnOrder() {
        Result<PayVerifyOrderNoResponse> first = new Result<>();
        PayApi.verifyOrderNo("google", "N1", "GPA.1", "gems", 1, "token1", 1, "u1", first);
        // Waits only until the first request has reached the server, which has no answer yet, so
        // that order is still in its retry cycle when the refusal is served.
        await(() -> LocalServer.calls(PayPaths.VERIFY).size() == 1);
        LocalServer.put(PayPaths.VERIFY, "{\"code\":\"1001\",\"msg\":\"bad token\"}");
        Result<PayVerifyOrderNoResponse> second = new Result<>();
        PayApi.verifyOrderNo("google", "N2", "GPA.2", "gems", 1, "token2", 1, "u1", second);
        await(second::done);
        // The first order's retry then meets the refusal and reports 1001 to the first callback,
        // not to the second.
        await(first::done, Duration.ofSeconds(1));
        assertEquals("1001", first.code);
    }

    @Test
    public void aReplyThatIsNotJsonIsAFailure() {
        // A body that cannot parse as JSON gives SERVER_ERR, not the NET_ERR that a missing answer
        // gives.
        LocalServer.put(PayPaths.VERIFY, "oops");
        Result<PayVerifyOrderNoResponse> r = new Result<>();
        PayApi.verifyOrderNo("google", "N1", "GPA.1", "gems", 1, "token1", 1, "u1", r);
        await(r::done);
        assertEquals(ErrorCode.SERVER_ERR.code, r.code);
    }

    @Test
    public void pendingOrdersQueriedFixOrdersAndResultsReported() {
        PayDataManager store = PayDataManager.getInstance();
        store.insertOrder(app, order("X", PaySqliteHelper.PayStatus.CREATED));
        store.insertOrder(app, order("Y", PaySqliteHelper.PayStatus.PAID));
        // The answer gives status "1" for X and "0" for Y; the test expects X to be stored as
        // FINISHED and Y as FAILED.
        LocalServer.put(PayPaths.QRY_STATUS, "{\"code\":\"0\",\"data\":[{\"orderNo\":\"X\",\"status\":\"1\"},{\"orderNo\":\"Y\",\"status\":\"0\"}]}");
        PayManagerCom.getInstance().initInApplication(app);
        PayManagerCom.getInstance().queryPendingOrders();
        await(() -> store.queryByStatus(app, "FINISHED").size() == 1);
        assertEquals("X", store.queryByStatus(app, "FINISHED").get(0).orderNum);
        assertEquals("Y", store.queryByStatus(app, "FAILED").get(0).orderNum);
        // X and Y are both pending (CREATED and PAID), then every order follows, so the list is
        // "X,Y,X,Y", in the same pattern as "A,A,B" above.
        assertTrue(payload(PayPaths.QRY_STATUS, 0).contains("orderNos=X,Y,X,Y"));

        LocalServer.put(PayPaths.QRY_FIX_ORDER, "{\"code\":\"0\",\"data\":[{\"orderNo\":\"F1\",\"prodId\":\"gems\",\"quantity\":\"2\"}]}");
        Result<PayQryFixOrderOut> fix = new Result<>();
        PayApi.queryFixOrder(app, fix);
        await(fix::done);
        assertEquals("F1", fix.value.getData().get(0).get("orderNo"));
        LocalServer.put(PayPaths.UP_RESEND_RESULT, "{\"code\":\"0\",\"msg\":\"ok\"}");
        Result<NetResultBean> resent = new Result<>();
        PayApi.upResendResult("F1", "1", "", resent);
        await(resent::done);
        assertEquals("0", resent.value.getCode());

        // the delivery report is retried after a network error until the server takes it
        Result<NetResultBean> sent = new Result<>();
        PayApi.upSendStatus("F1", "1", "GPA.1", "success", "token1", sent);
        // The first delivery report meets a path with no answer; the answer is served only after
        // that call arrives, so the retry gets "0" and the count becomes 2.
        await(() -> LocalServer.calls(PayPaths.UP_SEND_RESULT).size() == 1);
        LocalServer.put(PayPaths.UP_SEND_RESULT, "{\"code\":\"0\"}");
        await(sent::done, Duration.ofSeconds(1));
        assertEquals("0", sent.value.getCode());
        assertEquals(2, LocalServer.calls(PayPaths.UP_SEND_RESULT).size());
        assertTrue(payload(PayPaths.UP_SEND_RESULT, 1).contains("orderNo=F1"));
    }

    @Test
    public void refundsListedAndConfirmed() {
        LocalServer.put(PayPaths.REFUND_LIST, "{\"code\":\"0\",\"data\":[{\"orderNo\":\"R1\",\"prodId\":\"gems\",\"quantity\":\"1\"}]}");
        Result<com.common.pay.response.PayQryRefundProductOut> list = new Result<>();
        PayApi.queryRefundProduct(app, list);
        await(list::done);
        assertEquals("R1", list.value.getData().get(0).get("orderNo"));
        // The refund list is fetched with GET, while the other calls here carry payloads.
        assertEquals("GET", LocalServer.calls(PayPaths.REFUND_LIST).get(0).method);

        LocalServer.put(PayPaths.REFUND_FINISH, "{\"code\":\"0000\"}");
        Result<NetResultBean> finish = new Result<>();
        PayApi.upRefundResult("R1", finish);
        await(finish::done);
        assertEquals("0000", finish.value.getCode());
        // The refund confirmation carries the order number as a JSON field, unlike the form-style
        // payloads such as "orderNo=F1" above.
        assertTrue(payload(PayPaths.REFUND_FINISH, 0).contains("\"orderNo\":\"R1\""));

        // an empty answer is a server error
        LocalServer.put(PayPaths.REFUND_FINISH, "");
        Result<NetResultBean> empty = new Result<>();
        PayApi.upRefundResult("R2", empty);
        await(empty::done);
        // An empty body counts as SERVER_ERR, as the unparsable "oops" did.
        assertEquals(ErrorCode.SERVER_ERR.code, empty.code);
    }

    @Test
    public void testDeviceRegistered() {
        LocalServer.put(PayPaths.TEST_DEVICE, "{\"code\":\"0\"}");
        Result<NetResultBean> result = new Result<>();
        PayApi.reportTestDevice(result);
        await(result::done);
        assertEquals("0", result.value.getCode());
        // The test-device report carries the app's package name as pkg.
        assertTrue(payload(PayPaths.TEST_DEVICE, 0).contains("pkg=" + app.getPackageName()));
    }
}
