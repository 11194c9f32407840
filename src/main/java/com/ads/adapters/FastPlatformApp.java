/*
 * Registers four plat ids as fast-initializing and sets up their SDK through BigoSdkManager with
 * the given application and app id.
 */
package com.ads.adapters;

import android.app.Application;

public class FastPlatformApp extends PlatformApp {
	public static final int[] PLAT_IDS = { 154, 224, 238, 239 } ;
	@Override
	public int[] getPLAT_IDS() {
		return PLAT_IDS;
	}
	@Override
	public void initAdsSdk(Application context, String appId) {
		BigoSdkManager.getInstance().initSDK(context, appId, null);
	}
	@Override
	public boolean isFastApp() {
		return true;
	}
}
