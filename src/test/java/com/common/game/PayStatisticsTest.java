/*
 * Stores a VERIFIED order directly, then calls the buy-success statistic with that order's number
 * and checks the lines the reporters log under their tags. Next it builds the pay progress dialog
 * on the game activity. It checks that the dialog is the latest one shown and that its icon
 * carries an animation.
 */
package com.common.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.common.pay.PayData;
import com.common.pay.PayDataManager;
import com.common.pay.PayProgressDialog;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayStatisticUtil;
import com.common.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;

import localserver.LocalServer;

/**
 * A verified purchase is reported with the stored order's product and the total price (quantity x price), and
 * the pay spinner shows its animated icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PayStatisticsTest {

    /**
     * True when any log item under the tag contains the part as a substring, so a message may
     * carry more text than the test checks.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void purchaseReportedAndSpinnerShown() {
        LocalServer.start();
        LocalServer.reset();
        Activity act = Launcher.startToGame(new PrintStream(OutputStream.nullOutputStream()));

        PayData order = new PayData();
        order.orderNum = "N9";
        order.productId = "gems";
        order.productPrice = 4.99f;
        order.productDesc = "100 gems";
        order.status = PaySqliteHelper.PayStatus.VERIFIED.name();
        // The statistic takes the product and price from the stored order by its number, so the
        // insert must come first; 4.99 here is the price that becomes 998 cents.
        PayDataManager.getInstance().insertOrder(act, order);
        // The last argument, 2, is the quantity: it shows up as quantity:2 in the order log and
        // doubles the price in the purchase log.
        PayStatisticUtil.getInstance().buySucceedStatistic(act, "N9", "GPA.9", "USD", "server", "1", 2);
        // 4.99 x 2 = 9.98, reported to the attribution reporter in whole hundredths
        assertTrue(logged("Tracking-Purchase", "reportPurchase cents:998,currency:USD,orderId:N9"));
        assertTrue(logged("Tracking-Order", "sku:gems,orderId:N9,quantity:2"));

        PayProgressDialog dialog = new PayProgressDialog(act, 0);
        dialog.show();
        // Runs the work that show posted to the main looper, so the dialog state and the icon
        // animation are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
        ImageView icon = dialog.findViewById(R.id.icon);
        assertNotNull(icon.getAnimation());
    }
}
