/*
 * Holds a single shared UserInfoAgent that sets up and fronts the UserInfoSdk uploader. initialize
 * builds the uploader once, with a callback that defers to the caller's StatusListener and a
 * properties provider backed by the ExtraInfoProvider. It then applies any enable flag or pending
 * start recorded before setup. Until initialize has run, the add and upload methods only log a
 * warning, and the getters return empty results.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import ndcore.StatLog;

public class UserInfoAgent {
   
    /**
     * Created lazily by getInstance, which checks for null again under a class lock so that
     * threads racing at first use build one agent.
     */
    private static UserInfoAgent instance;
    
    private UserInfoSdk uploader;

    public static UserInfoAgent getInstance() {
        if (instance == null) {
            synchronized (UserInfoAgent.class) {
                if (instance == null) {
                    instance = new UserInfoAgent();
                }
            }
        }
        return instance;
    }
    
    private BaseInfoProvider baseInfoProvider;

    /**
     * Set through setPendingStart before initialize. When true, initialize flushes the uploader as
     * soon as it is built.
     */
    private boolean pendingStart;

    /**
     * Set by setEnabled before initialize, applied when the uploader is built.
     */
    private Boolean pendingEnabled;

    /**
     * 初始化统计 SDK
     *
     * @param context              上下文
     * @param baseInfoProvider     统计需要的基础信息
     * @param extraInfoProvider    统计SDK中的 superProperties 属性 设置用户信息
     * @param statusListener       用以处理{@link UserInfoSdk} 自定义的操作
     */
    public void initialize(Context context,
                           BaseInfoProvider baseInfoProvider,
                           final ExtraInfoProvider extraInfoProvider,
                           final StatusListener statusListener,RemoteService remoteService) {
        // The provider is stored before the repeat-call check, so a second initialize still
        // replaces the base info provider even though the uploader is kept.
        setBaseInfoProvider(baseInfoProvider);

        if (uploader != null) {
            StatLog.w("TorroTra.NDUserInfoAgent", "已经初始化SDK，请勿重复调用");
            return;
        }
        NDUserInfoConfig userInfoConfig = NDUserInfoConfig.getDefaultInstance(context);
        userInfoConfig.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // The callback's values are fixed: an upload interval of 5 and a cache limit of 60000.
        // Auto upload is off whenever no StatusListener was passed, and otherwise follows the
        // listener's isEnabled.
        uploader = UserInfoSdk.getInstance(userInfoConfig,remoteService, new UserInfoSdk.UploadCallback() {
            @Override
            public void onSessionEnd() {
                if (statusListener != null) {
                    statusListener.onEvent();
                }
            }
            
            @Override
            public int getUploadInterval() {
                return 5;
            }
            
            @Override
            public boolean isAutoUploadEnabled() {
                return statusListener != null && statusListener.isEnabled();
            }
            
            @Override
            public int getCacheLimit() {
                return 60000;
            }
        });
        // A setEnabled call made before initialize is replayed here. A null value means no call
        // was made, so the uploader keeps its own default.
        if (pendingEnabled != null) {
            uploader.setEnabled(pendingEnabled);
        }
        
        // The provider reads extraInfoProvider each time properties are requested, so a null
        // extraInfoProvider fails only at that point, not here.
        uploader.setPropertiesProvider(new UserInfoSdk.PropertiesProvider() {
            @Override
            public JSONObject getProperties() {
                return extraInfoProvider.getExtraInfo();
            }
        });

        if (pendingStart) {
            uploader.flush();
        }
        StatLog.i("TorroTra.NDUserInfoAgent", "Current send server interval is == 60(s)");
        StatLog.i("TorroTra.NDUserInfoAgent", "Current send server fail retry count is == "+5);       
    }

    /**
     * 添加Json字符串格式信息.
     */
    public void addJsonInfo(JSONObject info) {
        if (uploader != null) {
            uploader.setSuperProperties(info);
        } else {
            StatLog.w("TorroTra.NDUserInfoAgent", "请勿在初始化之前调用此方法");
        }
    }

    /**
     * 添加自定义信息, 此方法可如下调用: <pre>
     * UserInfoAgent.getInstance().addInfo("base_id", "bae");
     * </pre>
     *
     * @param key   key值
     * @param value value值
     */
    public void addInfo(String key, String value) {
        // Wraps the single key/value pair in a new JSONObject and passes it to setSuperProperties.
        // A JSONException from put is printed and the value is dropped.
        if (uploader != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(key, value);
                uploader.setSuperProperties(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            StatLog.w("TorroTra.NDUserInfoAgent", "请勿在初始化之前调用此方法");
        }
    }

    /**
     * 主动上传信息。 文档请参看： {@link UserInfoSdk#flushIfEnabled()}
     */
    public void upload() {
        if (uploader != null) {
            uploader.flushIfEnabled();
        } else {
            StatLog.w("TorroTra.NDUserInfoAgent", "请勿在初始化之前调用此方法");
        }
    }
    
    /**
     * 设置基础信息提供者
     */
    public void setBaseInfoProvider(BaseInfoProvider provider) {
        baseInfoProvider = provider;
    }

    /**
     * Returns the uploader's getUserInfoJson result, or an empty string before initialize.
     */
    public String getUserId() {
        if (uploader != null) {
            return uploader.getUserInfoJson();
        }
        return "";
    }

    /**
     * Goes straight to the uploader once it exists. Before that, the value is only remembered, and
     * the last call before initialize wins.
     */
    public void setEnabled(boolean enabled) {
        if (uploader != null) {
            uploader.setEnabled(enabled);
        } else {
            pendingEnabled = enabled;
        }
    }

    public void setPendingStart(boolean pendingStart) {
        this.pendingStart = pendingStart;
    }
    
    public JSONObject getUserInfo() {
        if (uploader != null) {
            return uploader.getSuperProperties();
        }
        return null;
    }
    
    /**
     * Package-level access for the SDK side. Returns null until a BaseInfoProvider is set, whether
     * by initialize or by setBaseInfoProvider.
     */
    JSONObject getBaseInfo() {
        if (baseInfoProvider != null) 
            return baseInfoProvider.getInfo();
        return null;
    }
    
    public interface BaseInfoProvider {
        JSONObject getInfo();
    }


    /**
     * App需要上传的信息提供者
     */
    public interface ExtraInfoProvider {
        JSONObject getExtraInfo();
    }
    
    /**
     * isEnabled drives the uploader's auto-upload check, and onEvent is called when the uploader
     * reports a session end.
     */
    public interface StatusListener {
        boolean isEnabled();
        void onEvent();
    }
}
