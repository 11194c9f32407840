// Stand-in for the BidMachine SDK (io.bidmachine): plain; only the members the project calls.
// initialize records the source id and reports done on the main thread.
package io.bidmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BidMachine {

    public interface InitializationCallback {
        void onInitialized();
    }

    private static volatile String sourceId;

    public static void initialize(Context context, String id, InitializationCallback callback) {
        sourceId = id;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onInitialized);
        }
    }

    public static boolean isInitialized() {
        return sourceId != null;
    }
}
