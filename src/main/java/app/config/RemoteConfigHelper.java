/*
 * Reads online configuration values by key and never throws to the caller. getConfigValue reads
 * the plain online parameter, and getDecryptedConfig reads through LevelCounter. getRemoteConfig
 * chooses between them by a type number and logs the result. getConfigForVersion returns a value
 * only when the remote version matches the local one. Any exception is printed, and the method
 * returns an empty string instead.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.LogUtils;

import torrotra.LevelCounter;

public class RemoteConfigHelper {

	public static boolean isAvailable() {
		return OnlineConfig.getAppLoadingComplate();
	}

	public static String getConfig(String key){
		return getConfigValue(key);
	}

	public static String getDecryptedConfig(String key){
		try {
			return LevelCounter.getFireConfig(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when LevelCounter throws, so callers get "" rather than an exception.
		return "";
	}
	public static String getConfigForVersion(Context context, String key) {
		String config = "";
		try {
			String appVersion = OnlineConfig.getOnlineConfigParams("c_appVer");
			String localAppVersion = AppInfoHelper.getInstance().getFormattedVersion(context);
			// The value is read only when the online "c_appVer" equals the local formatted
			// version. If either is empty, or they differ, the method returns "".
			if(!TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(localAppVersion) && localAppVersion.equals(appVersion))
			{
				config = OnlineConfig.getOnlineConfigParams(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}
	
	public static String getConfigValue(String key) {
		String config = "";
		try {
			config = OnlineConfig.getOnlineConfigParams(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	public static String getRemoteConfig(String key, int type) {
		String remoteConfigValue = "";
		try {
			// Type 0 uses plain online params and type 1 uses LevelCounter. Any other type keeps
			// the value "" and still logs it.
			if (type == 0) {
				remoteConfigValue = getConfigValue(key);
			} else if (type == 1) {
				remoteConfigValue = getDecryptedConfig(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.log("COM-RemoteConfigHelper", "获取在线参数platform:" + type + ", " + key + ":" + remoteConfigValue);
		return remoteConfigValue;
	}

}
