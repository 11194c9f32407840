/*
 * Counts ad load failures with error code 0. Once any count reaches its threshold from the online
 * parameter "admob_request_error_msg_count", it asks the ad config manager to request its
 * configuration again, at most once per instance. init must run first: it loads four thresholds
 * and zeroes the counters, and without a valid configuration every report is ignored.
 * reportAdSuccess zeroes the counters, and getErrorMsgJson exposes the current counts.
 */
package com.renronex.utils;

import android.text.TextUtils;

import com.common.common.utils.PriceFormatUtils;
import com.google.gson.Gson;
import com.jh.configmanager.AdzConfigManager;
import com.jh.sdk.AdsSdkController;

import java.util.HashMap;
import java.util.Map;

public class ErrorMsgManager {
    private static final String TAG = "DAU-"+ErrorMsgManager.class.getSimpleName();
    private static final String key_errorCode0 = "errorCode0";
    private static final String key_net_error = "net_error";
    private static final String key_connect_error = "connect_error";
    private static final String key_fail_load = "fail_load";

    /**
     * Failure messages are matched against these strings exactly; any other message only raises
     * the errorCode0 count.
     */
    private static final String value_net_error = "net error 网络错误";
    private static final String value_connect_error = "Error while connecting to ad server: Unable to resolve host \"googleads.g.doubleclick.net\": No address associated with hostname";
    private static final String value_fail_load = "FailedToLoad = 0";

    public HashMap<String, Integer> errorMsgMap = new HashMap<String, Integer>();
    /**
     * Thresholds per key. An empty map means the feature is off, and a threshold of 0 disables
     * that key.
     */
    public HashMap<String, Integer> configErrorMsgMap = new HashMap<String, Integer>();

    /**
     * Set once the config request fires. Nothing in this class clears it, so later failure reports
     * and success resets are ignored.
     */
    private boolean hasRequested=false;

    private static volatile ErrorMsgManager mInstance=null;
    public static ErrorMsgManager getInstance() {
        if (mInstance == null) {
            synchronized (ErrorMsgManager.class) {
                if(mInstance == null){
                    mInstance = new ErrorMsgManager();
                }
            }
        }
        return mInstance;
    }


    private Gson gson = null;
    private void getOnlineParamErrorCount() {
        // gson is created here, and this class only adds entries to errorMsgMap after a valid
        // config has been loaded, so getErrorMsgJson does not reach gson before this has run.
        gson = new Gson();

        String config = AppUtil.getOnlineParamsFormLaunch("admob_request_error_msg_count");
        config = PriceFormatUtils.getString(config,"");

        configErrorMsgMap.clear();
        if(TextUtils.isEmpty(config)){
            return;
        }

        String[] split = config.split(",");
        // The value must hold exactly four comma-separated numbers in key order. For example,
        // "5,0,3,0" sets a threshold of 5 for errorCode0 and 3 for connect_error, and disables the
        // other two. Clearing the map first means a missing or malformed value leaves the feature
        // off.
        if(split.length!=4){
            return;
        }
        configErrorMsgMap.put(key_errorCode0,PriceFormatUtils.parseInt(split[0],0));
        configErrorMsgMap.put(key_net_error,PriceFormatUtils.parseInt(split[1],0));
        configErrorMsgMap.put(key_connect_error,PriceFormatUtils.parseInt(split[2],0));
        configErrorMsgMap.put(key_fail_load,PriceFormatUtils.parseInt(split[3],0));

        // Counters are zeroed only when the thresholds were accepted, which keeps every threshold
        // key present in errorMsgMap for the unboxing in shouldRequestAdConfig.
        errorMsgMap.put(key_errorCode0,0);
        errorMsgMap.put(key_net_error,0);
        errorMsgMap.put(key_connect_error,0);
        errorMsgMap.put(key_fail_load,0);
    }

    /**
     * 判断是否可以请求广告配置
     * @return   true - 可以触发请求
     *           false - 不触发请求
     */
    private boolean shouldRequestAdConfig() {
        if(configErrorMsgMap.size()==0){
            return false;
        }

        for (Map.Entry<String, Integer> entry : configErrorMsgMap.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            if(value == 0){
                continue;
            }
            // A single key reaching its threshold is enough. With "5,0,3,0", counts of
            // errorCode0=3 and connect_error=3 return true through connect_error, even though
            // errorCode0 is still below 5.
            int realValue = errorMsgMap.get(key);
            if(realValue>=value){
                return true;
            }

        }

        return false;
    }

    public String getErrorMsgJson() {
        String json = "";
        // Returns an empty string when no counters exist, which covers the state before a valid
        // init.
        if(errorMsgMap == null || errorMsgMap.size()<=0){
            return json ;
        }
        try {
            LogUtil.LogE(" getErrorMsgJson: "+gson.toJson(errorMsgMap));
            json = gson.toJson(errorMsgMap);
        }catch (Exception e){
            LogUtil.LogE(" getErrorMsgJson Exception: "+e);
        }
        return json;
    }

    public void init() {
        getOnlineParamErrorCount();
    }

    public static class ErrorInfo{
        int code;
        String message;
        public ErrorInfo(int code , String message){
            this.code = code;
            this.message = message;
        }

        public int getCode(){
            return code;
        }

        public String getMessage(){
            return message;
        }
    }

    // 状态清空
    public void reportAdSuccess() {
        // Zeroing on success makes the thresholds count failures since the last successful load
        // rather than in total.
        if(hasRequested){
            return ;
        }
        if(configErrorMsgMap.size()==0){
            return;
        }

        errorMsgMap.put(key_errorCode0,0);
        errorMsgMap.put(key_net_error,0);
        errorMsgMap.put(key_connect_error,0);
        errorMsgMap.put(key_fail_load,0);

    }

    public void reportErrorMsg(ErrorInfo errorInfo) {

        // Only failures with code 0 are counted; other codes neither count nor trigger a request.
        if(errorInfo.getCode()!=0){
            return ;
        }

        if(hasRequested){
            return ;
        }
        if(configErrorMsgMap.size()==0){
            return;
        }

        try {
            // Every counted failure raises errorCode0, and the message then raises at most one
            // specific counter. A null message makes the switch throw; the catch absorbs this
            // after errorCode0 has already been raised, and the threshold check still runs.
            if(errorMsgMap.containsKey(key_errorCode0)){
                Integer integer = errorMsgMap.get(key_errorCode0);
                errorMsgMap.put(key_errorCode0,integer+1);
            }else {
                errorMsgMap.put(key_errorCode0,1);
            }
            String message = errorInfo.getMessage();
            switch (message) {

                case value_net_error:
                    if(errorMsgMap.containsKey(key_net_error)){
                        Integer integer = errorMsgMap.get(key_net_error);
                        errorMsgMap.put(key_net_error,integer+1);
                    }else {
                        errorMsgMap.put(key_net_error,1);
                    }
                    break;
                case value_fail_load:
                    if(errorMsgMap.containsKey(key_fail_load)){
                        Integer integer = errorMsgMap.get(key_fail_load);
                        errorMsgMap.put(key_fail_load,integer+1);
                    }else {
                        errorMsgMap.put(key_fail_load,1);
                    }
                    break;
                case value_connect_error:
                    if(errorMsgMap.containsKey(key_connect_error)){
                        Integer integer = errorMsgMap.get(key_connect_error);
                        errorMsgMap.put(key_connect_error,integer+1);
                    }else {
                        errorMsgMap.put(key_connect_error,1);
                    }
                    break;
            }
        } catch (Exception e) {
        }

        // 判断是否可以触发请求
        boolean shouldRequestAdConfig = shouldRequestAdConfig();
        if(!shouldRequestAdConfig){
            return ;
        }

        // 触发请求
        hasRequested = true;
        // hasRequested is already true at this point, so even a null config manager uses up the
        // single trigger.
        AdzConfigManager dauNetConfig = AdsSdkController.getInstance().getDAUNetConfig();
        if(dauNetConfig !=null){
            dauNetConfig.startReqCfg();
        }
    }




}
