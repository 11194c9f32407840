package com.renronex.utils;

import android.os.Handler;
import android.os.Looper;

import com.common.common.AppHelper;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.DevicesUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import parser.NumberParser;

/**
 * Holds ad-load callbacks while the device is offline and low on memory. It re-checks after a
 * delay and releases each callback once the network is back.
 */
public class AdsNetControllerUtils {
    private final static String TAG = " AdsNetControllerUtils";
    private static final String MEMORY_LIMIT_NUM = "no_request_memory";
    private static volatile AdsNetControllerUtils mInstance;
    private static int NET_DELAY_TIME = 10000;
    //taskKey为null 时在队列中使用的占位key
    private static final String NULL_TASK_KEY = "\u0000null_task_key";
    ConcurrentLinkedQueue<String> taskQueue = new ConcurrentLinkedQueue<>();
    //1: 内存较小  2：内存较大
    private int isUnderMemory = 0;

    /**
     * Called once the ad-load result may be passed on to the caller.
     */
    public interface TimeDownCallback {
        void taskTimeDown();
    }

    public static AdsNetControllerUtils getInstance() {
        if (mInstance == null) {
            synchronized (AdsNetControllerUtils.class) {
                if (mInstance == null) {
                    mInstance = new AdsNetControllerUtils();
                }
            }
        }
        return mInstance;
    }

    //收到广告加载的返回，在此判断何时返回给上层
    //taskKey 广告类型+appId
    public synchronized void addTimeTask(final String taskKey, final TimeDownCallback callback) {
        log("addTimeTask:" + taskKey + " queue:" + taskQueue);
        boolean isStop = isStopRequestWithNoNet();
        int timeInt = NumberParser.parseInt(OnlineParamsCache.getInstance().
                getOnlineParamsFormLaunch("net_controller_time"), 0);
        if (timeInt != 0) {//当线上参数有响应的时间
            // The online value is in seconds and overwrites the shared static delay for all later
            // tasks.
            timeInt = NumberParser.normalize(timeInt);
            NET_DELAY_TIME = timeInt * 1000;
        }
        log("addTimeTask isStop:" + isStop);
        if (!isStop) {//直接回调给上层是否展示，或者回调给适配器再调聚合
            consumeTask(taskKey);
            if (taskKey != null) {//taskKey为null 为聚合外层传入，非广告位状态
                callback.taskTimeDown();
            }
            log("addTimeTask -- consumeTask and callBack NET TURE");
            return;
        }
        boolean isTaskAdd = addTask(taskKey);//添加
        if (!isTaskAdd) {
            log("addTimeTask -- already have task ");
            return;
        }
        boolean isMainThread = getIsMainThread();
        Handler handler = new Handler(Looper.getMainLooper());
        NetTimeDownRunnable runnable = new NetTimeDownRunnable(this, isMainThread, taskKey, callback);
        // The delay is always posted on the main looper. The runnable records the original thread
        // so the re-check can go back to a worker thread if needed.
        handler.postDelayed(runnable, NET_DELAY_TIME);
    }

    private boolean getIsMainThread() {
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        return isMainThread;
    }

    private boolean getNetStatus() {
        boolean isConnect = NetworkUtils.getInstance().isConnected(AppHelper.getApplication());
        LogUtil.LogDByTimerDebug("AdsNetControllerUtils isConnect:" + isConnect);
        return isConnect;
    }

    private boolean hasTask(String taskKey) {
        return taskQueue.contains(taskKey == null ? NULL_TASK_KEY : taskKey);
    }

    private boolean addTask(String taskKey) {
        if (!hasTask(taskKey)) {
            taskQueue.add(taskKey == null ? NULL_TASK_KEY : taskKey);
            return true;
        } else {
            return false;
        }
    }

    private void consumeTask(String taskKey) {
        log("consumeTask:" + taskKey);
        taskQueue.remove(taskKey == null ? NULL_TASK_KEY : taskKey);
    }

    /**
     * A limit of 0 turns the low-memory rule off. Without an online value the limit defaults to 3
     * GB.
     */
    private int isUnderLineMemoryDevice() {
        //内存判断（默认为 3G）及以下设备无网不请求广告
        String memory = OnlineParamsCache.getInstance().
                getOnlineParamsFormLaunch(MEMORY_LIMIT_NUM);
        int limitOnlineInt = NumberParser.parseInt(memory, 3);
        LogUtil.LogD("AdsNetControllerUtils 在线参数获取： " + limitOnlineInt + " G  及以下设备无网不请求广告");
        boolean isUnderMemory = DevicesUtils.isMemoryUnderGb(AppHelper.getApplication(), limitOnlineInt);
        if (isUnderMemory && limitOnlineInt != 0) {
            LogUtil.LogD("AdsNetControllerUtils isUnderLineMemoryDevice true ");
            this.isUnderMemory = 1;
            return 1;
        } else {
            LogUtil.LogD("AdsNetControllerUtils isUnderLineMemoryDevice false");
            this.isUnderMemory = 2;
            return 2;
        }
    }

    //监测是否无网
    public boolean isStopRequestWithNoNet() {
        boolean isOpen = false;
        boolean isNetOpen = getNetStatus();
        if (isNetOpen) return isOpen;
        isOpen = isUnderLineMemoryDevice() == 1;
        return isOpen;
    }

    final void log(String content) {
        String outPut = TAG + " :" + content;
        LogUtil.LogDByTimerDebug(outPut);
    }

    //到计时时达成条件
    final void timeDownTask(String taskKey, TimeDownCallback callback) {
        log("timeDownTask:" + taskKey + " queue:" + taskQueue);
        if (hasTask(taskKey)) {
            consumeTask(taskKey);
            addTimeTask(taskKey, callback);
        }
    }
}
