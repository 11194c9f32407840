/*
 * Sends an encrypted order-verification request and, on network errors only, resends it every 6
 * seconds on the main looper until the retry limit is reached. requestVerify stores its arguments
 * in fields so scheduleRetry can repeat the exact same request. The single retryCount field is
 * shared by both limits, and success or the final failure is delivered to the stored PayCallback.
 */
package com.common.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.AppHelper;
import com.common.common.utils.LogUtils;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.CacheStore;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/*
 * 订单校验请求，网络错误时每隔6秒重试：
 * 1)无网络时最多重试10次
 * 2)有网络时最多重试3次
 */
public class PayVerifyRetry {

    /**
     * Only ever incremented, by scheduleRetry, so both limits count the same total. For example,
     * after 3 online retries the count is 3, and offline failures then allow at most 7 more.
     */
    private int retryCount = 0;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Map<String, Object> params;

    private String baseUrl;

    private String action;

    private PayCallback<PayVerifyOrderNoResponse> callback;

    public void requestVerify(String baseUrl, final String action,
                              final Map<String, Object> params, final PayCallback<PayVerifyOrderNoResponse> callback) {
        // Stored so the delayed Runnable in scheduleRetry can call requestVerify again with
        // identical arguments.
        this.baseUrl = baseUrl;
        this.action = action;
        this.params = params;
        this.callback = callback;

        NetRequests.sendEncryptedMap(params, baseUrl, action, new TypeToken<PayVerifyOrderNoResponse>() {
                }.getType(), new NetCallback2<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse result) {
                        // A null result calls no callback at all, neither success nor failure.
                        if (result != null) {
                            LogUtils.log("PayModule-IPayExperience", "request success---baseUrl:"+baseUrl+",action:"+action+ "retryCount:" + retryCount);
                            if (PayVerifyRetry.this.callback != null) {
                                PayVerifyRetry.this.callback.onSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        LogUtils.log("PayModule-IPayExperience", "request fail--- code = " + code + ", errorMsg = " + errorMsg+ "retryCount:" + retryCount);

                        // Only NET_ERR is retried. Any other code goes straight to onFailed
                        // without a retry.
                        if (TextUtils.equals(ErrorCode.NET_ERR.code, code)) {

                            // 1. 无网络
                            if (!NetworkUtils.getInstance().isNetworkAvailable(AppHelper.getApplication())) {
                                // The network-error toast is shown on every offline failure,
                                // including the one that finally gives up.
                                String msg = AppHelper.getApplication().getString(com.common.common.R.string.base_pay_network_error);
                                CacheStore.getInstance().showToast(AppHelper.getInstance().getContext(), msg, true);
                                if (retryCount < 10) {
                                    scheduleRetry();
                                } else {
                                    if (PayVerifyRetry.this.callback != null) {
                                        PayVerifyRetry.this.callback.onFailed(code, errorMsg);
                                    }
                                }
                            }
                            // 2. 有网络
                            else {
                                // Online: failures at counts 0, 1 and 2 schedule a retry, and the
                                // failure at count 3 reports onFailed, so there are 4 attempts in
                                // all.
                                if (retryCount < 3) {
                                    scheduleRetry();
                                } else {
                                    if (PayVerifyRetry.this.callback != null) {
                                        PayVerifyRetry.this.callback.onFailed(code, errorMsg);
                                    }
                                }
                            }
                        }else {
                            if (PayVerifyRetry.this.callback != null) {
                                PayVerifyRetry.this.callback.onFailed(code, errorMsg);
                            }
                        }
                    }
                });

    }

    private void scheduleRetry() {
        // Incremented before posting, so the limit checks in onFailed see the number of retries
        // already scheduled. After 6000 ms the whole request is sent again.
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestVerify(baseUrl, action, params, callback);
            }
        }, 6000);
    }
}
