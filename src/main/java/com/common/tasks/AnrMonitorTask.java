/*
 * Sets up main-thread hang monitoring during launch, and when a hang is caught it reports the hang
 * and closes the app. run weighs local flags, device memory and online parameters, then posts
 * initAnrMonitor after a configurable delay. initAnrMonitor starts an ANRWatchDog whose listener
 * calls doReleaseANRIntercept. That method filters cases by app id, saves the launch time on small
 * devices, sends an app_exception event through reportNewEventCrash and exits the app 200 ms
 * later.
 */
package com.common.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.AppType;
import com.common.common.ConfigHelper;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.CacheStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LaunchTimer;
import com.common.common.utils.MemoryUtils;
import com.common.common.utils.PreferenceHelper;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.utils.ActivityLifecycleMonitor;
import com.common.common.utils.EventReporter;
import com.common.newstatistic.TorroTraManager;
import com.common.tasker.BaseTask;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import java.util.HashMap;

import torrotra.CommonParamsHolder;
import torrotra.BuglyHelper;

public class AnrMonitorTask extends BaseTask {

	// 日志相关
	public static final String TAG = "Launch" + "-AnrMonitorTask";
	/**
	 * Sent as exception_type in the app_exception event when a hang takes the exit path.
	 */
	private final int ANR_MONITOR_ANR_TYPE = 7;

	private String ANR_MONITOR_RUN_TIME = "anrRunTime";

	private String APP_EXCEPTION_EVENT = "app_exception";
	private String APP_EXCEPTION_EVENT_TYPE = "exception_type";

	private String DEVICE_LOW_MEMORY = "device_low_memory";
	private String DEVICE_MEMORY_SIZE = "device_memory_size";
	private String DEVICE_AVAIL_MEMORY_SIZE = "device_avail_memory_size";

	private String TIPS_TITLE = "ANR拦截";
	private String TIPS_CONTENT = "检测到了主线程发生4.5S卡顿";

	private final String version = "1.1.3";

	/**
	 * Writes only on devices under 3 GB, and only when LaunchTimer has an APP_LAUNCH value.
	 * Integer division drops the remainder, so 12500 is stored as 12.
	 */
	private void checkNextLaunchDelayAds() {
		// 只有在内存较小的机器上存入启动时间
		if (DevicesUtils.isUnder3GbMemory(UserApp.curApp())) {
			Long delayTime = LaunchTimer.getInstance().getTime(UserApp.APP_LAUNCH);
			if (delayTime != null) {
				LogUtils.logDebug(TAG, "当前设备内存小于3G, 存入当前应用运行时间 : " + delayTime);
				PreferenceHelper.getInstance().putLong(ANR_MONITOR_RUN_TIME, delayTime / 1000L);
			}
		}
	}

	private void doDebugANRIntercept() {
		Handler ANRHandler = new Handler(Looper.getMainLooper());
		ANRHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity curActivity = null;
				if (ActivityTracker.getInstance().getFrontTemplate() != null) {
					curActivity = ActivityTracker.getInstance().getFrontTemplate().getAct();
				} else if (ActivityTracker.getInstance().getTopTemplate() != null) {
					curActivity = ActivityTracker.getInstance().getTopTemplate().getAct();
				}
				if (curActivity != null && !curActivity.isFinishing()) {
					new AlertDialog.Builder(curActivity)
							.setTitle(TIPS_TITLE)
							.setMessage(TIPS_CONTENT)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setCancelable(true).create().show();
				} else {
					CacheStore.getInstance().showToast(TIPS_CONTENT);
				}
			}
		});
	}

	/**
	 * Runs on the watchdog's thread. For any app id other than AppType.APP, it returns without
	 * reporting when the device is offline, the process is in the background, an exception was
	 * already recorded, or the app is not in the foreground. For AppType.APP it skips every check
	 * and always reports and exits.
	 */
	private void doReleaseANRIntercept() {

		if (!AppType.APP.name.equals(AppHelper.getAppId())) {
			boolean isNetworkAvailable = NetworkUtils.getInstance().isNetworkAvailable(AppHelper.getApplication());
			if (!isNetworkAvailable) {
				LogUtils.logDebug(TAG, "当前处于断网状态，不进行ANR异常捕获");
				return;
			}

			boolean isBackground = ActivityLifecycleMonitor.getInstance(UserApp.curApp()).isInBackground();
			if (isBackground) {
				LogUtils.logDebug(TAG, "当前进程处于后台，不进行ANR异常捕获");
				return;
			}

			if (BuglyHelper.hasException()) {
				LogUtils.logDebug(TAG, "已发生异常，不进行ANR异常捕获");
				return;
			}

			//检查当前app是否处于前台
			if (AppHelper.getInstance().getContext() != null  && !AppHelper.getInstance().isForeground()) {
				LogUtils.logDebug(TAG, "GameAct不再前台，不进行ANR异常捕获");
				return;
			}
		}

		// The time is stored and the event is sent before the exit is scheduled.
		checkNextLaunchDelayAds();

		//新埋点上报
		reportNewEventCrash(ANR_MONITOR_ANR_TYPE);

		// The watchdog thread has no looper, so one is prepared to allow new Handler() here.
		// Looper.loop() then keeps this thread looping, and the exit runs on it after 200 ms.
		Looper.prepare();
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						AppHelper.getInstance().exitApp();
					}
				}, 200);
		Looper.loop();
	}

	private void initAnrMonitor() {

		LogUtils.logDebug(TAG, "本地ANR监控开关生效，即将开启ANR监控...");

		// ignore_bugly_report falls back to the local flag, where true means 1. A result of 0
		// turns Bugly reporting on and adds 200 ms to the logged window.
		boolean localIgnoreBuglyReportVal = ConfigHelper.getBoolean("ignoreBuglyReport", true);
		int localIgnoreBuglyReportIntVal = localIgnoreBuglyReportVal ? 1 : 0;
		boolean ignoreBuglyReport = PriceFormatUtils.getIntParam(OnlineConfig.getOnlineConfigParams("ignore_bugly_report"), localIgnoreBuglyReportIntVal) != 0;

		LogUtils.logDebug(TAG, "在线参数ANR监控开关生效，即将开启ANR监控...");

		//在线参数获取anr时间，bugly开关，以及对应参数
		int delayReportTime = ignoreBuglyReport ? 0 : 200;
		int threshold = 4000;
		int precision = 1000;
		// Read as precision_threshold in ms, so "500_3000" gives precision 500 and threshold 3000.
		// Any other part count keeps 1000 and 4000. If only the second number fails to parse, the
		// new precision stays and threshold stays 4000.
		String onlineParam = OnlineConfig.getOnlineConfigParams("anr_monitor_setting");
		String anrMonitorParams = PriceFormatUtils.getStringParam(onlineParam);

		if (!TextUtils.isEmpty(anrMonitorParams)) {
			String[] paramSplit = anrMonitorParams.split("_");
			if (paramSplit.length == 2) {
				try {
					precision = Integer.parseInt(paramSplit[0]);
					threshold = Integer.parseInt(paramSplit[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}

		// Only the log uses this. With the defaults and Bugly reporting on: 4000 + 1000 + 200 =
		// 5200, and (5200 - 5000) / 1000 = 0.2, so the rate is ceil(0.8 * 100) = 80. With a delay
		// of 0 the sum is 5000 and the rate is 100. An excess of a full precision or more gives 0.
		int ignoreSec = threshold + precision + delayReportTime;
		int maxIgnoreSec = 5000;
		double theoryIgnoreRate = Math.ceil((1 - Math.min((Math.max(ignoreSec, maxIgnoreSec) - maxIgnoreSec) * 1.0 / precision, 1)) * 100);
		LogUtils.logDebug(TAG, "开启ANR监控，监控数据配置参数分别为：precision:" + precision + "(ms)" + " threshold:" + threshold + "（ms" + "）" + " reportToBugly:" + !ignoreBuglyReport+ " delayReportTime:" + delayReportTime + "ms");
		LogUtils.logDebug(TAG, "ANR监控理论过滤率：" + (int) theoryIgnoreRate + "%");
		// The watchdog receives threshold alone. setIgnoreDebugger(true) keeps it reporting while
		// a debugger is attached.
		new ANRWatchDog(threshold).setANRListener(new ANRWatchDog.ANRListener() {

			@Override
			public void onAppNotResponding(ANRError error) {
				LogUtils.logDebug(TAG, "监控到了主线程ANR卡顿");
				doReleaseANRIntercept();
			}
		}).setIgnoreDebugger(true).start();
	}

	/**
	 * Memory sizes are divided by 1048576 and cast to int, so a raw 3221225472 becomes 3072.
	 */
	private void reportNewEventCrash(int exceptionCode) {
		HashMap<String, Object> props = new HashMap<>();
		props.put(APP_EXCEPTION_EVENT_TYPE, exceptionCode);
		props.put(DEVICE_LOW_MEMORY, MemoryUtils.isLowMemory(AppHelper.getApplication()));
		props.put(DEVICE_MEMORY_SIZE, (int) (DevicesUtils.getTotalMemory(AppHelper.getApplication()) / (1024 * 1024)));
		props.put(DEVICE_AVAIL_MEMORY_SIZE, (int) (DevicesUtils.getAvailableMemory(AppHelper.getApplication()) / (1024 * 1024)));
		props.put("game_name", CommonParamsHolder.getInstance().getGameName());
		props.put("mode_name", CommonParamsHolder.getInstance().getModeName());
		props.put("mode_level", CommonParamsHolder.getInstance().getGameLevel());
		EventReporter.reportEvent(APP_EXCEPTION_EVENT, props);
		// Flushed at once because the caller schedules the app exit 200 ms later.
		TorroTraManager.getInstance().flush();
	}

	/**
	 * The local flag is cleared on devices of 3 GB or more unless the app id is AppType.APP. The
	 * low-memory switch needs both its flag and a low-memory device. If either is on, the default
	 * for the online enable_anr_monitor switch is 1.
	 */
	@Override
	public void run() {

		/*************** 本地开关 start ********************/

		boolean enableAnrMonitor = ConfigHelper.getBoolean("enableAnrMonitor", false);

		LogUtils.logDebug(TAG, "Current fetched Anr monitor switcher local " + enableAnrMonitor);

		if (enableAnrMonitor) {
			//UE代码不需要走下面判断逻辑
			if (!AppType.APP.name.equals(AppHelper.getAppId())) {

				if (!DevicesUtils.isUnder3GbMemory(UserApp.curApp())) {
					LogUtils.logDebug(TAG, "Anr monitor switcher local close for high memory device");
					enableAnrMonitor = false;
				}
			}
		}
		boolean enableAnrMonitorInLowMemoryDevice = ConfigHelper.getBoolean("enableAnrMonitorInLowMemoryDevice", false) && DevicesUtils.isLowMemoryDevice(UserApp.curApp());
		LogUtils.logDebug(TAG, "Current fetched Anr monitor switcher local in low memory device " + enableAnrMonitorInLowMemoryDevice);
		/*************** 本地开关 end ********************/


		/*************** 在线开关 start ********************/

		//是否开启在线参数开关ANR监控，本地开关作为默认值
		boolean openAnrMonitor = PriceFormatUtils.getIntParam(OnlineConfig.getOnlineConfigParams("enable_anr_monitor"), (enableAnrMonitor || enableAnrMonitorInLowMemoryDevice) ? 1 : 0) != 0;
		if (openAnrMonitor) {
			//判断当前手机是否符合这个ANR检测的内存范围
			int memoryThreshold = PriceFormatUtils.getIntParam(OnlineConfig.getOnlineConfigParams("anr_monitor_memory_threshold"), 0);
			if (memoryThreshold == 0 || DevicesUtils.isMemoryUnderGb(UserApp.curApp(), memoryThreshold)) {
				LogUtils.logDebug(TAG, "Current fetched Anr monitor switcher online true");
				/*************** 在线开关 end ********************/

				int localDelaySec = ConfigHelper.getInt("anrMonitorDelaySec", !enableAnrMonitorInLowMemoryDevice ? 25 : 0);
				LogUtils.logDebug(TAG, "Current fetched local delay time " + localDelaySec + "(s)");
				int onlineDelaySec = PriceFormatUtils.getIntParam(OnlineConfig.getOnlineConfigParams("anr_monitor_delay_sec"), localDelaySec);
				LogUtils.logDebug(TAG, "Current fetched online delay time " + onlineDelaySec + "(s)");
				// new Handler() binds to the looper of the thread running run, so that thread must
				// have one.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initAnrMonitor();
					}
				}, onlineDelaySec * 1000L);
				return;
			}
			LogUtils.logDebug(TAG, "Anr monitor switcher close, current device memory mismatch memory threshold");
		}
		LogUtils.logDebug(TAG, "Current fetched Anr monitor switcher close,quit anr monitor");
		LogUtils.logDebug(TAG, "当前ANR监控开关关闭，开启ANR监控失败");
	}

}
