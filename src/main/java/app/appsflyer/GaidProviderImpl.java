/*
 * Loads the advertising id from preferences, then asks Google Play services for a fresh one. It
 * stores and reports the fresh id when it differs, and hands the id out only while the privacy
 * switch is enabled.
 */
package app.appsflyer;

import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.route.gaid.GaidProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import privacy.GaidSwitch;
import torrotra.TorroTraHelper;

/**
 * GAID 获取与存储
 */
public class GaidProviderImpl implements GaidProvider {
    private String logTag = "GaidProviderImp";
    private String gaid;

    @Override
    public String getGAID() {
        // Returns null while the switch is off, even if an id was fetched.
        if (GaidSwitch.isEnabled()) {
            return gaid;
        }
        return null;
    }

    @Override
    public void initGaid() {
        // The stored id is loaded first so getGAID has a value even when the fetch below throws.
        gaid = loadStoredId("gaid");
        //由于网络不通或Google Play 异常会导致获取失败
        try {
            AppHelper.logDebug(logTag, "开始获取GAID");
            long begin = System.currentTimeMillis();
            // A blocking call. Network or Play services failures land in the catch block and leave
            // the loaded value in place.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppHelper.getApplication());
            String id = adInfo.getId();
            storeId("gaid", id);
            TorroTraHelper.reportInfoOnce("gaid", id);
            LogUtils.debug(logTag, "获取GAID完成，GAID:" + adInfo.getId() + ", limitAdTrackingEnabled:" + adInfo.isLimitAdTrackingEnabled() + ",耗时:" + (System.currentTimeMillis() - begin));
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            AppHelper.logDebug(logTag, "获取GAID异常");

        }
    }

    /**
     * 加载存储的AdId
     */
    public static String loadStoredId(String key) {
        if (!TextUtils.isEmpty(key)) {
            // For example, key "gaid" reads the preference "IDS_INFO_FETCHED_gaid"; an empty key
            // returns null without reading.
            String key_sp = "IDS_INFO_FETCHED_" + key;

            return PreferenceHelper.getInstance().readString(AppHelper.getApplication(), key_sp, null);
        }
        return null;
    }

    /**
     * 存储AdId到本地,并限制上报存储条件(注意：为空或相同则不存储)
     */
    public void storeId(String key, String value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            String key_sp = "IDS_INFO_FETCHED_" + key;
            String local_gaid = PreferenceHelper.getInstance().readString(AppHelper.getApplication(), key_sp, null);
            // Writes only when nothing is stored or the value differs. A null value is skipped by
            // the outer check, and an equal value leaves both memory and preferences unchanged.
            if (TextUtils.isEmpty(local_gaid) || !local_gaid.equals(value)) {
                LogUtils.info("满足" + key + "存储条件");
                this.gaid = value; //添加内存缓存
                PreferenceHelper.getInstance().writeString(AppHelper.getApplication(), key_sp, value);
            }
        }
    }
}
