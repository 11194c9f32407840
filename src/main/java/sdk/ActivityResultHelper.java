package sdk;

import android.content.Intent;

import com.common.common.utils.MarketJumper;

/**
 * Activity results the framework itself started: the store page opened for a rating.
 */
public class ActivityResultHelper {
    /**
     * Every result is handed on; matching the request code is left to MarketJumper.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        MarketJumper.handleActivityResult(requestCode, resultCode, data);
    }
}
