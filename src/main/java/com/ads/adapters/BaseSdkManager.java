/*
 * Runs a one-time SDK initialization that is shared by every caller, with subclasses doing the
 * real work in initPlatforSDK. initSDK queues callbacks while an attempt is in flight and splits
 * the platform id into FIRSTID and SECONDID before starting. The subclass must later call
 * OnInitSuccess or OnInitFaile. Both reset isRequesting, notify every queued callback and then
 * clear the queue. A failure also clears init, so the next initSDK call tries again.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.renronex.utils.AdsTestUtils;
import com.renronex.utils.AgeRestrictionUtils;
import com.renronex.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseSdkManager {
    public String TAG ="AppBaseInitManager";
    public boolean init = false;
    public boolean isRequesting = false;
    public String FIRSTID="";
    public String SECONDID="";
    private Object mSuccessBack;
    /**
     * Callbacks waiting for the current attempt; a copy-on-write list, so each notification loop
     * iterates over a snapshot.
     */
    public List<InitCallback2> listenerList = new CopyOnWriteArrayList<>();



    public void log(String msg){
       LogUtil.LogDByDebug(TAG  + "---" +  msg);
    }



    /**
     * "a,b" sets FIRSTID a and SECONDID b, while "a" or "a," sets only FIRSTID. A null or empty id
     * leaves both as they were.
     */
    private void setAppid(String platId){
        if(!TextUtils.isEmpty(platId)){
            if(platId.contains(",")){
                String [] temp = platId.split(",");
                FIRSTID = temp[0];
                if(temp.length>1){
                    SECONDID = temp[1];
                }
            }else{
                FIRSTID = platId;
            }
        }
    }
    public void initPlatforSDK(Context activity) {

    }

    public   void OnInitFaile(Object msg){
        init =false;
        isRequesting = false;
        for (InitCallback2  back : listenerList) {
            if(back!=null) back.onInitFail(msg);
        }
        listenerList.clear();
        AdsTestUtils.getInstance().addInitSDKInfo(TAG,"fail");
    }

    public void OnInitSuccess(Object msg){
        if(AgeRestrictionUtils.canReturnAge()){
            updatePrivacyStates();
        }
        // Kept so callers that arrive after init get the same payload from initSDK.
        mSuccessBack = msg;
        init =true;
        isRequesting = false;
        for (InitCallback2  back : listenerList) {
            if(back!=null) back.onInitSucceed (msg);
        }
        listenerList.clear();
        AdsTestUtils.getInstance().addInitSDKInfo(TAG,"success");
    }
    public boolean isInit(){
        return  init;
    }

    public String initErrorMsg ="";

    //此处可以执行对sdk的数据设置，确保sdk初始化完成后可以正确写入
    public void updatePrivacyStates(){

    }


    public void initSDK(Context activity, String platId, InitCallback2 back) {
       if(!init){
           if (!isRequesting) {
               isRequesting = true;
               if (back != null) {
                   listenerList.add(back);
               }
               setAppid(platId);
               initPlatforSDK(activity);
               AdsTestUtils.getInstance().addInitSDKInfo(TAG,"init");
           } else {//正在初始化中，仍然加入回调，避免丢失
               if (back != null) {
                   listenerList.add(back);
               }
           }
       }else{
           // Once initialized, a callback is answered synchronously and never queued.
           if(back!=null){
              back.onInitSucceed(mSuccessBack);
           }
       }
    }
    public  interface InitCallback2 {
        void onInitSucceed(Object obj);
        void onInitFail(Object msg);
    }
}
