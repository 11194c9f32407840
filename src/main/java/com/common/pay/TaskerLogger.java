/*
 * Sends a request through NetRequests.sendParams and passes success straight to the caller's
 * callback. On a failure with the network error code while retries remain, it posts the same
 * request to a main-looper handler to run again after a fixed delay. Any other failure, or the
 * last network failure, goes to the callback. The single instance shares one handler, while each
 * call keeps its own callback.
 */
package com.common.pay;

import android.os.Handler;
import android.os.Looper;

import com.common.common.utils.LogUtils;

import java.lang.reflect.Type;

/*
 * 结果上报请求，网络错误时每隔6秒重试，最多 times 次；每个请求保留自己的回调。
 */
public class TaskerLogger {

    private static final TaskerLogger INSTANCE = new TaskerLogger();

    /**
     * Delay between retries, in milliseconds.
     */
    private static final int RETRY_TIME_MARGIN = 6000;//单位ms

    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskerLogger() {
    }

    public static TaskerLogger getInstance() {
        return INSTANCE;
    }

    /**
     * times is the number of retries left: with times 2 and steady network errors, the request is
     * sent three times, 6 s apart, and then onFailed is called.
     */
    public <T extends NetResultBean> void post(final Object bean, final String baseUrl, final String action, final Type type,
                                               final int times, final NetCallback2<T> callback) {
        LogUtils.log(NetRequests.logTag, "COMTaskerLogger---post---baseUrl:" + baseUrl + ",action:" + action + ",times:" + times);
        NetRequests.sendParams(bean, baseUrl, action, type, new NetCallback2<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                LogUtils.log(NetRequests.logTag, "COMTaskerLogger---post---onFailed---action:" + action + ",times:" + times + ",code:" + errorCode);
                // Only NET_ERR retries; any other code, or NET_ERR with no retries left, goes
                // straight to the callback, and with a null callback the failure is dropped.
                if (ErrorCode.NET_ERR.code.equals(errorCode) && times > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each retry is a fresh post call with one fewer retry, so it logs
                            // again and keeps the same callback.
                            post(bean, baseUrl, action, type, times - 1, callback);
                        }
                    }, RETRY_TIME_MARGIN);
                } else if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }
}
