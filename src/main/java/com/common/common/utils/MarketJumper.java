package com.common.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.common.common.AppHelper;
import com.common.common.OnlineConfig;
import com.common.common.R;
import com.safedk.android.utils.Logger;

import java.util.List;

public class MarketJumper {


    /**
     * This only delegates to the ratingHelper held by DeviceInfoProvider2.
     */
    public static void initRating(Context context) {
        DeviceInfoProvider2.ratingHelper.show(context);
    }

    /**
     * 119 is the request code goToMarket uses. The first such result stores the channel id under
     * "COMMENT", and later results keep that value. The result is consumed whatever the
     * resultCode.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (119 == requestCode) {
            String comment = AppHelper.getConfigString("COMMENT", "");
            if(comment == null || "".equals(comment)){
                AppHelper.setConfigString("COMMENT", ChannelHelper.getInstance().getChannelId());
            }
            return true;
        }
        return false;
    }

    /**
     * for rating
     */
    public static boolean goToMarket(Activity activity) {
        if(activity == null){
            // A launch for a result needs an Activity, so a null argument falls back to the top
            // one. If there is none, nothing is launched.
            activity = AppHelper.getTopActivity();
        }
        if(activity == null){
            return false;
        }
        int requestCode = 119;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + AppHelper.getApplication().getPackageName()));
        boolean hasSpecMarket = false;
        boolean isSuccess = false;
        String marketPackageName = CommonUtil.getChannelName();
        if(marketPackageName != null && AppInfoHelper.getInstance().isInstalled(activity, marketPackageName)){
            intent.setPackage(marketPackageName);
            hasSpecMarket = true;
        }
        try{
            safedkStartActivityForResult(activity, intent,requestCode);
            isSuccess = true;
            LogUtils.logInfo("好评1启动");
        }catch (Exception e){
            if(hasSpecMarket){
                //调用初始化指定市场的模式，但是未成功打开
                //获取到此应用在设备上的启动页
                try {
                    // Launcher activities of the pinned store are queried. An empty list makes
                    // iterator().next() throw, which lands in the catch below and clears
                    // hasSpecMarket.
                    PackageManager pm = activity.getPackageManager();
                    PackageInfo pinfo = pm.getPackageInfo(marketPackageName, 0);
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(pinfo.packageName);
                    List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(resolveIntent, 0);
                    ResolveInfo resolveinfo = resolveinfoList.iterator().next();
                    if (resolveinfo != null) {
                        String packageName = resolveinfo.activityInfo.packageName;
                        String className = resolveinfo.activityInfo.name;
                        // This opens the store's main screen rather than the app's details page,
                        // yet it still counts as success.
                        Intent intent2 = new Intent(Intent.ACTION_MAIN);
                        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                        // 设置ComponentName参数1:packagename参数2:MainActivity路径
                        ComponentName cn = new ComponentName(packageName, className);
                        intent2.setComponent(cn);
                        safedkStartActivityForResult(activity, intent2,requestCode);
                        LogUtils.logInfo("好评2启动");
                        isSuccess = true;
                    } else {
                        hasSpecMarket = false;
                    }
                }catch (Exception e2){
                    e2.printStackTrace();
                    hasSpecMarket = false;
                }
                //调用初始化指定市场的模式，但是未成功打开
                if(!hasSpecMarket){
                    try {
                        intent.setPackage(null);
                        safedkStartActivityForResult(activity, intent,requestCode);
                        isSuccess = true;
                        LogUtils.logInfo("好评3启动");
                    }catch (Exception e1){
                        e1.printStackTrace();
                        CacheStore.getInstance().showHint(AppHelper.getApplication(),AppHelper.getApplication().getString(R.string.no_market_hint),true);
                    }
                }
            } else {
                e.printStackTrace();
                CacheStore.getInstance().showHint(AppHelper.getApplication(),AppHelper.getApplication().getString(R.string.no_market_hint),true);
            }
        }
        // True when any launch call returned without throwing. That does not mean the user rated
        // anything.
        return isSuccess;
    }



    /**
     * The appVersion argument is inserted as the id in the market URI. Logging is switched off
     * before the logInfo calls that follow.
     */
    public static boolean jumpToMarket(Context context, String appVersion, String pubChannelApp, boolean useFeedback) {
        boolean hasInstallAnotherMarket = false;
        AppHelper.setLogEnabled(false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + appVersion));

        boolean isConfigSet = AppHelper.isConfigSet(context, pubChannelApp);
        AppHelper.logInfo("即将跳转市场：pubChannelApp："
                + pubChannelApp + ", is install:" + isConfigSet + ", 当前设备系统：" + OSUtils.getRom().ordinal());
        // The intent is pinned to pubChannelApp only when it is non-null and AppHelper.isConfigSet
        // accepts it.
        if (null != pubChannelApp && isConfigSet) {
            intent.setPackage(pubChannelApp);
            hasInstallAnotherMarket = true;
        }else {
            AppHelper.logInfo("即将跳转市场：原渠道不存在");
            // With useFeedback, a missing channel store is reported to torrotra.BuglyHelper. On
            // EMUI, the feedback screen opens instead, and the method returns true without opening
            // the store.
            if (useFeedback) {
                torrotra.BuglyHelper.postCaughtException(new Throwable(
                        "跳转评价时，安装渠道非当前市场渠道"));
                if (OSUtils.getRom().ordinal() == OSUtils.ROM.EMUI.ordinal()) {
                    OnlineConfig.showFeedback(context);
                    return true;
                }
            }
        }
        boolean flag = false;
        try {
            safedkStartActivity(context, intent);
            flag = true;
            AppHelper.logInfo("好评1启动");
        } catch (Exception e) {
            if (hasInstallAnotherMarket) {
                // If the pinned launch threw but the package is reported as installed, this counts
                // as success without a second launch.
                boolean isAppInstalled = CommonUtil.isAppInstalled(pubChannelApp);
                if (isAppInstalled) {
                    flag = true;
                    AppHelper.logInfo("好评2启动");
                } else {
                    intent.setPackage(null);
                    try {
                        safedkStartActivity(context, intent);
                        flag = true;
                        AppHelper.logInfo("好评3启动");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // Here the hint text is stored as a preference under the R.string.hint key
                        // instead of being shown, and false is returned.
                        AppHelper.putPreference(context, context.getString(R.string.hint), context.getString(R.string.no_market_hint));
                    }
                }
            } else {
                e.printStackTrace();
                AppHelper.putPreference(context, context.getString(R.string.hint), context.getString(R.string.no_market_hint));
            }
        }
        return flag;
    }


    public static boolean jumpToMarketDefault(Context context){
        // The application's own version value serves as the id, and the channel name as the store.
        // Feedback is enabled.
        return jumpToMarket(context, AppHelper.getAppVersion(context), CommonUtil.getChannelName(), true);
    }

    public static boolean jumpToMarketWithChannel(Context context,String appVersion, String pubChannelApp){
        // Without feedback, a missing channel store is neither reported nor diverted to the
        // feedback screen.
        return jumpToMarket(context,appVersion,pubChannelApp,false);
    }

    // Logs the call, then starts the activity; a null intent is ignored
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the call, then starts the activity; a null intent is ignored
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


}
