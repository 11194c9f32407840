/*
 * Keeps a process-wide registry that maps plat ids to platform app instances, and records which of
 * them the current ad config uses. getAllAppPlatId builds the registry from the classes
 * AdsSdkController lists under "app". It must run before setConfigPlatIdApp, which otherwise finds
 * no entry and records nothing. Subclasses override the hook methods for their plat ids, SDK
 * setup, fast flag and privacy updates, and the base versions of these hooks do nothing.
 */
package com.ads.adapters;

import android.app.Application;
import android.text.TextUtils;

import adconfig.AdzConfig2;
import com.common.common.OnlineConfig;
import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlatformApp {

	static PlatformApp instance;
	private static String TAG = "DAUAdsApp";
	public int[] PLAT_IDS = {};
	/**
	 * Maps each plat id to its app instance; one instance is shared by all the plat ids it
	 * declares.
	 */
	private HashMap<Integer, PlatformApp> mAllAppList = new HashMap<Integer, PlatformApp>();
	/**
	 * Apps in use, each paired with the first unit id configured for it.
	 */
	private HashMap<PlatformApp, String> mAppsMap = new HashMap();
	private HashMap<PlatformApp, String> mFastAppsMap = new HashMap();
	public static final String DELAY_INIT_KEY = "badplatform_initsdk_delay";
	private ArrayList<Integer> FAST_PLAT_IDS = new ArrayList<Integer>();

	public static PlatformApp getInstance() {
		if (instance == null) {
			synchronized (PlatformApp.class) {
				if (instance == null) {
					instance = new PlatformApp();
				}
			}
		}
		return instance;
	}

	public void addUnitId(int platId, String unitId,
			AdzConfig2 AdzConfig2) {
	}

	public void getAllAppPlatId() {
		List<Class<?>> apps = AdsSdkController
				.getInstance().getAdapterClass().get("app");
		LogUtil.LogDByDebug(TAG + " getAppPlatId" + " apps : " + apps.size());
		if (apps.size() < 1) {
			return;
		}
		for (int i = 0; i < apps.size(); i++) {
			try {
				// A class that fails to construct or cast is logged and skipped, and the others
				// stay registered.
				PlatformApp app = (PlatformApp) apps
						.get(i).getConstructor().newInstance();
				for (int j = 0; j < app.getPLAT_IDS().length; j++) {
					mAllAppList.put(app.getPLAT_IDS()[j], app);
					if (app.isFastApp())
						FAST_PLAT_IDS.add(app.getPLAT_IDS()[j]);
				}
			} catch (Exception e) {
				LogUtil.LogDByDebug(TAG + " getAppPlatId"
						+ " Exception e : " + e.getMessage());
			}
		}
		LogUtil.LogDByDebug(TAG + " mAllAppList : " + mAllAppList);
		LogUtil.LogDByDebug(TAG + " FAST_PLAT_IDS : " + FAST_PLAT_IDS.toString());
	}

	public HashMap<Integer, PlatformApp> getAllApps() {
		return mAllAppList;
	}

	public HashMap<PlatformApp, String> getAppsMap() {
		LogUtil.LogDByDebug(TAG + " mAppsMap : " + mAppsMap.size());
		return mAppsMap;
	}

	public List<PlatformApp> getDAUAdsAppList() {
		List<PlatformApp> list = new ArrayList();
		for (PlatformApp dapp : mAppsMap.keySet()) {
			if (dapp != null) {
				list.add(dapp);
			}
		}
		return list;
	}

	public HashMap<PlatformApp, String> getFastAppsMap() {
		LogUtil.LogDByDebug(TAG + " mFastAppsMap : " + mFastAppsMap.size());
		return mFastAppsMap;
	}

	public int[] getPLAT_IDS() {
		return PLAT_IDS;
	}

	public void initAdsSdk(Application context, String appId) {
	}

	public boolean isFastApp() {
		return false;
	}

	public void returnAge() {
		updatePrivacyStates();
	}

	public void setConfigPlatIdApp(int platId, String unitId,
			AdzConfig2 adzConfig) {
		// Extended ids are folded to their base id, e.g. 23901 becomes 239.
		if (platId > 10000)
			platId = platId / 100;

		if (mAllAppList.containsKey(platId)) {
			PlatformApp dapp = mAllAppList.get(platId);
			dapp.addUnitId(platId, unitId, adzConfig);
			// Each unit id reaches addUnitId, but only the app's first unit id is stored in the
			// maps.
			if (!mAppsMap.containsKey(dapp)) {
				mAppsMap.put(dapp, unitId);
				if (FAST_PLAT_IDS.contains(platId)) {
					mFastAppsMap.put(dapp, unitId);
				}
			}
		}
	}

	protected boolean specialDelayInit(String configKey) {
		String delay = OnlineConfig.getOnlineConfigParams(configKey);
		// Any value other than empty or "0" requests a delayed init.
		boolean isDealyInit = (!TextUtils.isEmpty(delay)) && !"0".equals(delay);
		return isDealyInit;
	}

	public boolean splashInitAdvance() {
		return false;
	}

	public void updatePrivacyStates() {
	}
}
