// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (Google Play services ads
// identifier, an AAR; no Play services here). The device's advertising id is made once per process,
// as a random UUID the way Play services makes one, with ad tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    private static Info deviceInfo;

    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /**
     * Any thread may call this here; Play services throws IllegalStateException on the main
     * thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (deviceInfo == null) {
            deviceInfo = new Info(UUID.randomUUID().toString(), false);
        }
        return deviceInfo;
    }
}
