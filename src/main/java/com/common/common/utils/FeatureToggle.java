/*
 * Answers location and time zone questions from static helpers. The location checks read the
 * "AppLocation" and "AppLocationEEA" keys through ConfigHelper on every call, so nothing is
 * cached. The time zone offset comes from the device's default zone.
 */
package com.common.common.utils;

import com.common.common.ConfigHelper;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FeatureToggle {

	public static final String CONFIG_KEY_APP_LOCATION = "AppLocation";
	public static final String CONFIG_KEY_EEA_LOCATION = "AppLocationEEA";

	public static float getTimeZoneOffsetHours() {
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset();
		// The raw offset in milliseconds becomes whole minutes and then fractional hours, so +5:30
		// gives 19,800,000 ms, then 330 min, then 5.5. The raw offset leaves out daylight saving
		// time.
		return TimeUnit.MINUTES.convert(offset, TimeUnit.MILLISECONDS) * 1f / 60;
	}

	public static boolean isEeaLocation() {
		// The EEA key defaults to true, so this matches isAppLocationOne unless the key is set to
		// false.
		boolean isEeaLocationOne = ConfigHelper.getBoolean(CONFIG_KEY_EEA_LOCATION, true);
		return isAppLocationOne() && isEeaLocationOne;
	}

	public static boolean isAppLocationOne() {
		int appLocation = ConfigHelper.getInt(CONFIG_KEY_APP_LOCATION, 0);
		return appLocation == 1;
	}

	public static boolean isAppLocationZero() {
		int appLocation = ConfigHelper.getInt(CONFIG_KEY_APP_LOCATION, 0);
		return appLocation == 0;
	}

}
