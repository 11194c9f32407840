/*
 * Finds the name of the running process and caches it in a static field. getProcessName tries the
 * API 28 call, then reflection on ActivityThread, then a pid match in ActivityManager, and stops
 * at the first non-empty answer. isCurrentProcess compares that name with the package name to tell
 * whether this is the default process.
 */
package com.common.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessNameUtils {

	/**
	 * Only a non-empty name counts as cached. A null or empty result makes the next call retry
	 * every source.
	 */
	private static String processName;

	@Nullable
	public static String getProcessName(@NonNull Context context) {
		if (!TextUtils.isEmpty(processName)) {
			return processName;
		}
		processName = getProcessNameApi28();
		if (!TextUtils.isEmpty(processName)) {
			return processName;
		}
		processName = getProcessNameReflect();
		if (!TextUtils.isEmpty(processName)) {
			return processName;
		}
		processName = getProcessNameFromAm(context);
		return processName;
	}

	public static boolean isCurrentProcess(@NonNull Context context) {
		// The default process is named after the package, so a process such as "pkg:remote"
		// compares false.
		return TextUtils.equals(
				CommonUtil.getPackageName2(context), getProcessName(context)
		);
	}


	/**
	 * currentProcessName is static, hence the null receiver. Any Throwable is swallowed and null
	 * returned.
	 */
	public static String getProcessNameReflect() {
		String processName = null;
		try {
			@SuppressLint("PrivateApi")
			Class activityThreadClass = Class.forName(
					"android.app.ActivityThread", false, Application.class.getClassLoader()
			);
			@SuppressLint("DiscouragedPrivateApi")
			Method getProcessName = activityThreadClass.getDeclaredMethod("currentProcessName",
					(Class<?>[]) null
			);
			getProcessName.setAccessible(true);
			Object result = getProcessName.invoke(null, (Object[]) null);
			if (result instanceof String) {
				processName = (String) result;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return processName;
	}

	/**
	 * Below API 28 this returns null, so getProcessName moves on to reflection.
	 */
	public static String getProcessNameApi28() {
		String processName = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			processName = Application.getProcessName();
		}
		return processName;
	}

	/**
	 * Finds this process by matching its pid. A null context, a null service, a null list or no
	 * match all give null.
	 */
	public static String getProcessNameFromAm(Context context) {
		if (context == null) {
			return null;
		}
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE
		);
		if (mActivityManager == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos
				= mActivityManager.getRunningAppProcesses();
		if (runningAppProcessInfos == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

}
