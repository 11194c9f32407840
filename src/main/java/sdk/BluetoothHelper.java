/*
 * On builds with the Bluetooth flag, init launches the system enable request under
 * REQUEST_ENABLE_BT when the adapter is off, and onActivityResult logs whether the user accepted.
 * Results reach it only if the activity forwards them. release only logs.
 */
package sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.common.common.ConfigHelper;
import com.common.common.utils.LogUtils;

/**
 * Games built with "isBluetoothGames" need Bluetooth: on the game screen's start the user is asked
 * to switch it on when it is off.
 */
public class BluetoothHelper {

    /**
     * init and onActivityResult must use the same code; results with any other request code are
     * ignored here.
     */
    public static final int REQUEST_ENABLE_BT = 9921;
    private static final String TAG = "COM-BluetoothHelper";

    public static void init(Activity activity) {
        if (!ConfigHelper.getBoolean("isBluetoothGames", false)) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            LogUtils.d(TAG, "no bluetooth on this device");
            return;
        }
        // isEnabled or the launch can throw SecurityException when the Bluetooth permission is
        // missing; this is logged and no prompt appears.
        try {
            if (!adapter.isEnabled()) {
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        } catch (SecurityException e) {
            LogUtils.d(TAG, "bluetooth permission missing: " + e.getMessage());
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            LogUtils.d(TAG, "bluetooth enabled: " + (resultCode == Activity.RESULT_OK));
        }
    }

    public static void release() {
        LogUtils.d(TAG, "release");
    }
}
