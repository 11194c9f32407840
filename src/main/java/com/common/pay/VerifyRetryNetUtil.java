/*
 * Sends a verification request and, on network errors, reschedules it through a Handler message
 * every 6 seconds while a retry budget in delayTimes lasts. postDelay sends the request. On
 * failure it packs the bean, URL, action and decremented budget into a Bundle, and the Type and
 * callback into the message object. RetryHandler unpacks them and calls postDelay again. Whether a
 * retry happens depends on the network type and on the remaining budget.
 */
package com.common.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.common.net.NetworkChecker;
import com.common.common.utils.CacheStore;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class VerifyRetryNetUtil {

    /**
     * Created eagerly, so getInstance always returns this one object.
     */
    private static final VerifyRetryNetUtil INSTANCE = new VerifyRetryNetUtil();

    private RetryHandler retryHandler;

    /**
     * Delay between a failure and the next attempt.
     */
    private static final int RETRY_TIME_MARGIN = 6000;//单位ms

    /**
     * Only the most recent callback is kept. Pending retries carry their own callback in the
     * retry message, so a newer postDelay call does not redirect the results of older retries.
     */
    private PayCallback<PayVerifyOrderNoResponse> callback;

    /**
     * Holds the utility only through a WeakReference. Each retry message it receives re-enters
     * postDelay with the values carried in that message.
     */
    private static class RetryHandler extends Handler {

        private WeakReference<VerifyRetryNetUtil> rdnRef;

        public RetryHandler(VerifyRetryNetUtil instance) {
            this.rdnRef = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 2748: // 延时重试消息
                    // Index 0 holds the response Type and index 1 the callback. This order must
                    // match the arrays built in postDelay.
                    Object[] objs = (Object[]) msg.obj;
                    Type type = (Type) objs[0];
                    Bundle data = msg.getData();
                    Serializable bean =  data.getSerializable("bean");
                    String baseUrl =  data.getString("baseUrl");
                    String action =  data.getString("action");
                    int delayTimes =  data.getInt("delayTimes");

                    VerifyRetryNetUtil netUtils = rdnRef.get();
                    // When the utility is gone, the retry is dropped after logging and no callback
                    // is called.
                    if (netUtils == null){
                        LogUtils.log(NetRequests.logTag, "COMVerifyRetryNetUtil---instance is null");
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    PayCallback<PayVerifyOrderNoResponse> retryCallback = (PayCallback<PayVerifyOrderNoResponse>) objs[1];
                    netUtils.postDelay(bean , baseUrl, action, type, delayTimes, retryCallback);
                    break;
            }

        }
    }


    private VerifyRetryNetUtil(){
    }

    public static VerifyRetryNetUtil getInstance(){
        return INSTANCE;
    }

    /**
     * delayTimes is the remaining retry budget. Each scheduled retry passes delayTimes minus one
     * to the next call.
     */
    public void postDelay(final Object bean,final String baseUrl,final String action,final Type type,final int delayTimes, final PayCallback<PayVerifyOrderNoResponse> callback){
        // Created on the first call with Handler's no-argument constructor, so it binds to the
        // looper of the thread that first calls postDelay.
        if (retryHandler == null){
            retryHandler = new RetryHandler(INSTANCE);
        }

        LogUtils.log(NetRequests.logTag, "COMVerifyRetryNetUtil---postDelay---baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes);

        this.callback = callback;

        NetRequests.sendParams(bean, baseUrl, action, type, new NetCallback2<PayVerifyOrderNoResponse>() {
            @Override
            public void onSuccess(PayVerifyOrderNoResponse result) {
                LogUtils.log(NetRequests.logTag, "COMVerifyRetryNetUtil---postDelay---success---baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes);

                if (callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {

                LogUtils.log(NetRequests.logTag, "COMVerifyRetryNetUtil---postDelay---onFailed---baseUrl:"+baseUrl+",action:"+action+",delayTimes:"+delayTimes+",code:"+errorCode+",errorMsg:"+errorMsg);
                // Only NET_ERR is retried. Any other error code goes straight to onFailed.
                if(ErrorCode.NET_ERR.code.equals(errorCode)){

                    String status = NetworkChecker.getNetworkType(AppHelper.getApplication());
                    // When the network type is empty, the error toast is shown and retries
                    // continue while the budget is above zero. For example, starting at 3,
                    // failures at 3, 2 and 1 retry, and the failure at 0 reports onFailed, giving
                    // 4 attempts in all.
                    if (status.equals("")){
                        String msg = AppHelper.getApplication().getString(com.common.common.R.string.base_pay_network_error);
                        CacheStore.getInstance().showToast(AppHelper.getInstance().getContext(), msg, true);

                        if (delayTimes > 0){
                            Message msgObj = Message.obtain();
                            msgObj.what = 2748;
                            // The callback travels in the message, so each retry chain reports to
                            // the callback it started with.
                            msgObj.obj = new Object[]{type, callback};
                            Bundle data = new Bundle();
                            // The bean must implement Serializable, otherwise this cast throws
                            // ClassCastException when the first retry is prepared.
                            data.putSerializable("bean", (Serializable) bean );
                            data.putString("baseUrl", baseUrl);
                            data.putString("action", action);
                            data.putInt("delayTimes", (delayTimes-1));
                            msgObj.setData(data);
                            retryHandler.sendMessageDelayed(msgObj, RETRY_TIME_MARGIN);
                        }else {
                            if (callback != null) {
                                callback.onFailed(errorCode, errorMsg);
                            }
                        }


                    }else {
                        // With a network type present, retries happen only while the budget is
                        // above 7. Starting at 10, failures at 10, 9 and 8 retry and the failure
                        // at 7 reports onFailed. Starting at 7 or less, the first failure is
                        // final.
                        if (delayTimes > 7){
                            Message msgObj = Message.obtain();
                            msgObj.what = 2748;
                            msgObj.obj = new Object[]{type, callback};
                            Bundle data = new Bundle();
                            data.putSerializable("bean", (Serializable) bean );
                            data.putString("baseUrl", baseUrl);
                            data.putString("action", action);
                            data.putInt("delayTimes", (delayTimes-1));
                            msgObj.setData(data);
                            retryHandler.sendMessageDelayed(msgObj, RETRY_TIME_MARGIN);
                        }else {
                            if (callback != null) {
                                callback.onFailed(errorCode, errorMsg);
                            }
                        }
                    }
                }else {
                    if (callback != null){
                        callback.onFailed(errorCode, errorMsg);
                    }
                }
            }
        });

    }
}
