/*
 * Turns callbacks from the platform layer, received as overrides of AdManagerBase, into named
 * messages for the game screen. Each forwarding override usually logs the event, copies its
 * arguments into a fresh HashMap under fixed keys, and passes a method name with that map to
 * dispatchMapCallback; list results go unchanged to dispatchListCallback. Both helpers look up the
 * current template through ActivityTracker and call straight into MainGameActivity on the calling
 * thread. The only shared state is the lazily built single instance from getInstance. The
 * method-name strings and map keys are what the game side receives, so changing a string or key
 * changes the message even when the Java method name stays the same.
 */
package game.callback;

import com.common.common.act.v2.ActivityTracker;
import com.common.game.MainGameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调分发
 */
public class CallbackDispatcher extends AdManagerBase {

    /**
     * 单例
     */
    private static volatile CallbackDispatcher instance;
    /**
     * Private, so getInstance is the only way to get an object; the class keeps no per-object
     * state, so that one instance serves every callback.
     */
    private CallbackDispatcher() {
    }

    /**
     * Forwards a list payload under the given method name to the game screen's template (created
     * with the launcher, so callbacks during the welcome reach it too). It must be a
     * MainGameActivity: any other template makes the cast throw ClassCastException, and none makes
     * the call throw NullPointerException.
     */
    public static void dispatchListCallback(String method, List<Map<String,String>> list) {
        ((MainGameActivity) ActivityTracker.getInstance().getMainActTemplate()).commonCallbackByList(method, list);
    }

    /**
     * Every map-based callback in this class goes through here. The same precondition applies: the
     * game template must be a MainGameActivity, or the cast or the call throws before anything
     * reaches the game side.
     */
    public static void dispatchMapCallback(String method, HashMap<String,Object> param) {
        ((MainGameActivity) ActivityTracker.getInstance().getMainActTemplate()).commonCallbackByMap(method, param);
    }

    /**
     * 获取单例对象
     * @return 实例对象
     */
    public static CallbackDispatcher getInstance() {
        // First check without the lock: once the instance exists, every later call returns at once
        // without synchronizing, and the volatile field makes the fully built object visible to
        // threads that take this path.
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {//可能有多个线程并行加载对象，所以需要加锁
                // Checked again inside the lock because two threads can both pass the outer check;
                // the second thread to enter then sees the object the first one created and does
                // not build another.
                if (instance == null) {
                    instance = new CallbackDispatcher();
                }
            }
        }
        // Not null at this point: either the field was already set, or this thread or another set
        // it inside the lock.
        return instance;
    }

    /**
     * Forwards the package name under the key tag as feedbackOverCallback. The map is sized 2
     * because, with the default load factor of 0.75, a capacity of 2 gives a threshold of 1, and a
     * resize happens only when the size goes above it, so the single entry fits.
     */
    @Override
    public void onFeedbackOver(String pPackageName) {
        logInfo("feedbackOverCallback tag:" + pPackageName);
        HashMap<String, Object> param = new HashMap<>(2);
        param.put("tag", pPackageName);
        dispatchMapCallback("feedbackOverCallback", param);
    }

    /**
     * All seven values travel in one map with their boxed types: code as Integer and lat and lng
     * as Double. A fix at latitude 31.2 therefore reaches the game side as the Double 31.2, not as
     * a string.
     */
    @Override
    public void onLocation(int iResult, String pCountry, String pState, String pCity, String pSubLocality, double pLat, double pLng) {
        logInfo("locationCallback, code:" + iResult + ",country:" + pCountry + ",state:" + pState + ",city:" + pCity + ",subLocality:" + pSubLocality + ",lat:" + pLat + ",lng:" + pLng);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iResult);
        param.put("country", pCountry);
        param.put("state", pState);
        param.put("city", pCity);
        param.put("subLocality", pSubLocality);
        param.put("lat", pLat);
        param.put("lng", pLng);
        dispatchMapCallback("locationCallback", param);
    }

    /**
     * Both lifecycle notices carry an empty map; only the method name tells the game side which
     * transition happened.
     */
    @Override
    public void onAppEnterForeground() {
        dispatchMapCallback("onAppEnterForeground", new HashMap<>());
    }

    @Override
    public void onAppEnterBackground() {
        dispatchMapCallback("onAppEnterBackground", new HashMap<>());
    }

    /**
     * The order id and the raw JSON string are forwarded unparsed under orderId and json; like the
     * other payment events here, it logs through logDebug rather than logInfo.
     */
    @Override
    public void onPlatSucceed(String pOrderID, String pJson) {
        logDebug("platSucceedCallback, orderId:" + pOrderID + ",json:" + pJson);
        HashMap<String, Object> param = new HashMap<>();
        param.put("orderId", pOrderID);
        param.put("json", pJson);
        dispatchMapCallback("platSucceedCallback", param);
    }

    /**
     * Only the time value is logged; none of the purchase arguments are passed to the game side
     * from this method.
     */
    @Override
    public void onPayFinished(String pProductID, String pOrderID, String pGoogleSignature, String pGooglePurchaseData, long pBackNeedTime, String pErrorMSG) {
        logDebug("Pay finishDate:" + pBackNeedTime);
    }

    @Override
    public void onPayFailed(String pOrderID, int pErrorCode, String pErrorMSG) {
        logDebug("payFailedCallback, orderId:" + pOrderID + ",erroMsg:" + pErrorMSG);
        HashMap<String, Object> param = new HashMap<>();
        param.put("orderId", pOrderID);
        // An error code of -1 is left out of the map entirely, so the game side sees no errorCode
        // key at all. For example, code 7 yields the keys orderId, errorCode and msg, while -1
        // yields only orderId and msg.
        if (pErrorCode != -1) {
            param.put("errorCode", pErrorCode);
        }
        param.put("msg", pErrorMSG);
        dispatchMapCallback("payFailedCallback", param);
    }

    /**
     * The ad type goes out as an Integer under adzType, with the message name adsClickCallback.
     */
    @Override
    public void onAdsClick(int iType) {
        logInfo("onAdsClick---adzType: " + iType);
        HashMap<String, Object> param = new HashMap<>();
        param.put("adzType", iType);
        dispatchMapCallback("adsClickCallback", param);
    }

    /**
     * Uses the same afterVideo method name as notifyVideoPlayCallback but also adds actionTime as
     * a Long; onVideoPlayFinished reaches the game side through here with result 0.
     */
    public void notifyVideoPlayResult(int iType, int iResult, long videoPlayFinishTime) {
        logInfo("视频播放回调, videoFlag:" + iType + ",result:"+ iResult);
        HashMap<String, Object> param = new HashMap<>();
        param.put("videoFlag", iType);
        param.put("result", iResult);
        param.put("actionTime", videoPlayFinishTime);
        dispatchMapCallback("afterVideo", param);
    }

    /**
     * Sends the afterVideo message without actionTime; notifyVideoPlayed calls it with result 1.
     * The game side can therefore tell the two paths apart by the result value and by whether
     * actionTime is present.
     */
    public void notifyVideoPlayCallback(int iType, int iResult) {
        logInfo("视频播放回调, videoFlag:" + iType + ",result:"+ iResult);
        HashMap<String, Object> param = new HashMap<>();
        param.put("videoFlag", iType);
        param.put("result", iResult);
        dispatchMapCallback("afterVideo", param);
    }

    @Override
    @Deprecated
    public void notifyVideoShowCallback(int iType) {
        logInfo("视频展示回调, videoFlag:" + iType);
        HashMap<String, Object> param = new HashMap<>();
        param.put("videoFlag", iType);
        // The time is read when this method runs, so it is the dispatch time in milliseconds since
        // the epoch, not a time supplied by the caller.
        param.put("actionTime", System.currentTimeMillis());
        dispatchMapCallback("videoShow", param);
    }

    @Override
    public void notifyVideoPlayed(int iType) {
        // Fixed result of 1 with no time stamp; compare onVideoPlayFinished, which passes 0 and a
        // time from its caller.
        notifyVideoPlayCallback(iType, 1);
    }


    /**
     * Forwards the platform type as an Integer under platType; this method writes nothing to the
     * log.
     */
    @Override
    public void onAfterShareApp(int iPlatType) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("platType", iPlatType);
        dispatchMapCallback("afterShareApp", param);
    }

    @Override
    public void onGoodReview() {
        logInfo("好评回调了");
        // Uses the afterShareApp method name with an empty map, so on the game side this event
        // differs from a share only by the missing platType key.
        dispatchMapCallback("afterShareApp", new HashMap<>());
    }

    @Override
    public void onCloseNativeView() {
        logInfo("插屏广告关闭回调 showInterstitialCloseCallback");
        // Sent as showInterstitialClose with an empty map; only the log line carries the longer
        // callback name.
        dispatchMapCallback("showInterstitialClose", new HashMap<>());
    }

    @Override
    public void onQQMusicLogin(int iResult, String pResultInfo) {

    }

    @Override
    public void onStartPlayQQMusic(int iResult, String pResultInfo) {

    }

    @Override
    public void showInterstitialResultCallback(int iType) {
        logInfo("插屏广告展示回调 showInterstitialResultCallback---result:" + iType);
        HashMap<String, Object> param = new HashMap<>();
        // The incoming iType is sent under the key result, not a type key.
        param.put("result", iType);
        // Stamped with the wall-clock time at dispatch, in the same way as
        // notifyVideoShowCallback.
        param.put("actionTime", System.currentTimeMillis());
        dispatchMapCallback("showInterstitialResult", param);
    }

    @Override
    public void onStartNewOrder(String pOrderID) {
        // Payment event, so it logs at debug level; the game side receives only orderId.
        logDebug("startNewOrderCallback, orderId:" + pOrderID);
        HashMap<String, Object> param = new HashMap<>();
        param.put("orderId", pOrderID);
        dispatchMapCallback("startNewOrderCallback", param);
    }

    @Override
    public void payResultCallback(int iResult, String pErrorMSG) {

    }

    @Override
    public int getIntForKey(int i) {
        return 0;
    }
    @Override
    public String getStringForKey(String i, String v, short c) {
        return "";
    }

    @Override
    public int getIntValue() {
        return 0;
    }

    @Override
    public int getIntState() {
        return 0;
    }

    @Override
    public int queryIntValue(int i, String s) {
        return 0;
    }

    /**
     * Returns true regardless of any state; nothing in this class switches callbacks off.
     */
    @Override
    public boolean isCallbackEnabled() {
        return true;
    }

    @Override
    public void onInitFinished() {

    }

    @Override
    public void filterPushMessage(String pMessageContent, int iMessageType) {

    }

    @Override
    public void onPurchaseRecord(String pProductID, String pOrderID, String pToken, long pTime) {

    }

    @Override
    public void onCustomEvent(int iType, int iResult, String pMsg) {

    }

    @Override
    public void onCustomEventResult(int iType, int iResult, String pMsg) {

    }

    @Override
    public void onLocationByIp(String result, String msg) {
        logInfo("locationByIpCallback---code:" + result + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        // Here code is a String, whereas onLocation sends code as an Integer, so a handler reading
        // code has to expect the type for each message.
        param.put("code", result);
        param.put("msg", msg);
        dispatchMapCallback("locationByIpCallback", param);
    }

    /**
     * The exchange-code and redeem callbacks from here to redeemGetCodeCallback share one shape:
     * the String result under code and msg under msg, each under its own method name.
     */
    @Override
    public void exchangeCodeConfirmCallback(String result, String msg) {
        logInfo("exchangeCodeConfirmCallback---code:" + result + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("msg", msg);
        dispatchMapCallback("exchangeCodeConfirmCallback", param);
    }

    /**
     * Same shape as exchangeCodeConfirmCallback; only the method name differs.
     */
    @Override
    public void exchangeCodeVerifyCallback(String result, String msg) {
        logInfo("exchangeCodeVerifyCallback---code:" + result + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("msg", msg);
        dispatchMapCallback("exchangeCodeVerifyCallback", param);
    }

    /**
     * Same code and msg layout, sent as redeemGetAllInfoCallback.
     */
    @Override
    public void redeemGetAllInfoCallback(String result, String msg) {
        logInfo("redeemGetAllInfoCallback---code:" + result + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("msg", msg);
        dispatchMapCallback("redeemGetAllInfoCallback", param);
    }

    /**
     * Same code and msg layout, sent as redeemVerifyCodeCallback.
     */
    @Override
    public void redeemVerifyCodeCallback(String result, String msg) {
        logInfo("redeemVerifyCodeCallback---code:" + result + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("msg", msg);
        dispatchMapCallback("redeemVerifyCodeCallback", param);
    }

    /**
     * Same code and msg layout, sent as redeemGetCodeCallback.
     */
    @Override
    public void redeemGetCodeCallback(String result, String msg) {
        logInfo("redeemGetCodeCallback---code:" + result + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("msg", msg);
        dispatchMapCallback("redeemGetCodeCallback", param);
    }

    /**
     * The result goes out as an Integer under code, next to the key the upload concerned.
     */
    @Override
    public void loginUploadUserData(int iResult, String pKey) {
        logInfo("loginUploadUserDataCallback, code:" + iResult + ",key:" + pKey);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iResult);
        param.put("key", pKey);
        dispatchMapCallback("loginUploadUserDataCallback", param);
    }

    /**
     * The result message is sent under userInfo, not msg, which matches loginCallback and
     * gameServiceGetUserInfoCallback.
     */
    @Override
    public void loginAppServer(int iResult, String pResultMSG) {
        logInfo("loginAppServerCallback, code:" + iResult + ",userInfo:" + pResultMSG);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iResult);
        param.put("userInfo", pResultMSG);
        dispatchMapCallback("loginAppServerCallback", param);
    }

    /**
     * Sends three keys: code as an Integer, key, and the message under info.
     */
    @Override
    public void loginGetUserData(int iResult, String pKey, String pResultMSG) {
        logInfo("loginGetUserDataCallback, code:" + iResult + ",key:" + pKey + ",info:" + pResultMSG);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", iResult);
        param.put("key", pKey);
        param.put("info", pResultMSG);
        dispatchMapCallback("loginGetUserDataCallback", param);
    }

    /**
     * Adds userId to the keys of loginGetUserData and sends them under its own method name, while
     * its log line uses the shorter loginGetUserDataCallback tag, so the logs do not separate the
     * two.
     */
    @Override
    public void loginGetUserDataWithUserId(int result, String pUserId, String pKey, String pResultMSG) {
        logInfo("loginGetUserDataCallback, code:" + result + ",userId:" + pUserId + ",key:" + pKey + ",info:" + pResultMSG);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("userId", pUserId);
        param.put("key", pKey);
        param.put("info", pResultMSG);
        dispatchMapCallback("loginGetUserDataWithUserIdCallback", param);
    }

    /**
     * A single string is passed through under userInfo, with no result code.
     */
    @Override
    public void loginGetUserInfo(String userInfo) {
        logInfo("loginGetUserInfoCallback---userInfo:" + userInfo);
        HashMap<String, Object> param = new HashMap<>();
        param.put("userInfo", userInfo);
        dispatchMapCallback("loginGetUserInfoCallback", param);
    }

    /**
     * The login result goes out as an Integer under code and the message under userInfo.
     */
    @Override
    public void loginCallback(int result, String msg) {
        logInfo("游戏登入回调, code:" + result + ",userInfo:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("userInfo", msg);
        dispatchMapCallback("loginCallback", param);
    }

    /**
     * The archive id is sent under the key msg, not archiveId; key and value pass through
     * unchanged, and the log line carries none of the arguments.
     */
    @Override
    public void pullCloudArchiveCallback(int result, String archiveId, String key, String value) {
        logInfo("pullCloudArchiveCallback");
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("msg", archiveId);
        param.put("key", key);
        param.put("value", value);
        dispatchMapCallback("pullCloudArchiveCallback", param);
    }

    /**
     * Same key layout as pullCloudArchiveCallback, without value.
     */
    @Override
    public void uploadCloudArchiveCallback(int result, String archiveId, String key) {
        logInfo("uploadCloudArchiveCallback");
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("msg", archiveId);
        param.put("key", key);
        dispatchMapCallback("uploadCloudArchiveCallback", param);
    }

    @Override
    public void getFBAccessTokenCallback(int result, String accessToken) {

    }

    @Override
    @Deprecated
    public void onNeedCertification(int result) {
        // The numeric result is boxed to Integer under result; the two methods below use the same
        // single-key shape with different method names.
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", result);
        dispatchMapCallback("needCertificationCallback", param);
    }
    @Override
    public void onCertification(int result) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", result);
        dispatchMapCallback("certificationCallback", param);
    }

    @Override
    public void onCheckCertificationed(int result) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", result);
        dispatchMapCallback("checkCertificationedCallback", param);
    }

    @Override
    public void onLoginSucc(int result, String FBToken) {

    }

    @Override
    public void onDeeplinkCallback(String result) {
    }

    /**
     * The copy result is sent under status rather than result or code.
     */
    @Override
    public void onCopy2SystemDCIM(int result) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("status", result);
        dispatchMapCallback("copy2SystemDCIMCallback", param);
    }

    /**
     * Same code and msg layout as the redeem callbacks above, sent as redeemOffCodeCallback.
     */
    @Override
    public void onRedeemOffCode(String result, String msg) {
        logInfo("redeemOffCodeCallback---code:" + result + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("msg", msg);
        dispatchMapCallback("redeemOffCodeCallback", param);
    }

    @Override
    public void onAdValue(String adzCode, double revenue, HashMap<String, Object> result) {
        logInfo("adValueCallBack, adzCode:" + adzCode + " revenue:" + revenue + " gameParam:" + result);
        // The result map is only written to the log; the game side receives just adzCode and
        // revenue, with revenue boxed to Double.
        HashMap<String, Object> param = new HashMap<>();
        param.put("adzCode", adzCode);
        param.put("revenue", revenue);
        dispatchMapCallback("adsShowValue", param);
    }

    @Override
    public void onAdECPM(int adzType, double ecpm) {
        logInfo("adECPMCallBack, adzType:" + adzType + " ecpm:" + ecpm);
        HashMap<String, Object> param = new HashMap<>();
        param.put("adzType", adzType);
        param.put("ecpm", ecpm);
        // The method name starts with a capital letter, as OnlineIsoCountryCodeCallback does; the
        // game side receives the string exactly as written.
        dispatchMapCallback("AdECPMCallBack", param);
    }

    /**
     * List results are not wrapped in a map. This and the next three list callbacks, plus
     * startRestoreStaticCallback, all go through dispatchListCallback.
     */
    @Override
    public void onGetQryGivenGift(List<Map<String, String>> result) {
        dispatchListCallback("getQryGivenGiftCallback", result);
    }

    @Override
    public void onGetFailedOrdersByPlat(List<Map<String, String>> result) {
        dispatchListCallback("getFailedOrdersByPlatCallback", result);
    }

    @Override
    public void onGetFixOrdersByPlat(List<Map<String, String>> result) {
        dispatchListCallback("getFixOrdersByPlatCallback", result);
    }

    @Override
    public void onGetRefundProduct(List<Map<String, String>> result) {
        dispatchListCallback("getRefundProductCallback", result);
    }

    /**
     * The keys pProductID and iStatue keep the parameter spellings, and the expiry date stays a
     * string, not a parsed time.
     */
    @Override
    public void onGetSubscriptionResult(String pProductID, int iStatue, String pExpiresDate) {
        logDebug("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + pExpiresDate);
        HashMap<String, Object> param = new HashMap<>();
        param.put("pProductID", pProductID);
        param.put("iStatue", iStatue);
        param.put("expiresDate", pExpiresDate);
        dispatchMapCallback("getSubscriptionResultCallBack", param);
    }

    @Override
    public void onRequestGameOverBigAds(int result) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", result);
        // The result is sent as an Integer under result; no log line is written.
        dispatchMapCallback("requestGameOverBigAdsCallback", param);
    }

    /**
     * The four rank-list callbacks share one shape: the numeric result as an Integer under code
     * and the message text under result. A success with text "[]" therefore arrives as code plus
     * result "[]".
     */
    @Override
    public void onRanklistQueryRankList(int result, String msg) {
        logInfo("ranklistQueryRankListCallback, code:" + result + ",result:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("result", msg);
        dispatchMapCallback("ranklistQueryRankListCallback", param);
    }

    @Override
    public void onRanklistQueryUserRankList(int result, String msg) {
        logInfo("ranklistQueryUserRankListCallback, code:" + result + ",result:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("result", msg);
        dispatchMapCallback("ranklistQueryUserRankListCallback", param);
    }

    @Override
    public void onRanklistQueryRank(int result, String msg) {
        logInfo("ranklistQueryRankCallback, code:" + result + ",result:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("result", msg);
        dispatchMapCallback("ranklistQueryRankCallback", param);
    }

    @Override
    public void onRanklistAddRankData(int result, String msg) {
        logInfo("ranklistAddRankDataCallback, code:" + result + ",result:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("result", msg);
        dispatchMapCallback("ranklistAddRankDataCallback", param);
    }

    /**
     * The flag is boxed to Boolean, so the game side sees true or false, not 1 or 0.
     */
    @Override
    public void onRequestLocationInEeaOrUnknown(boolean result) {
        logInfo("isRequestLocationInEeaOrUnknownCallback，result：" + result);
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", result);
        dispatchMapCallback("isRequestLocationInEeaOrUnknownCallback", param);
    }

    /**
     * Sends the country code string under result, with no logging.
     */
    @Override
    public void onOnlineIsoCountryCode(String result) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", result);
        dispatchMapCallback("OnlineIsoCountryCodeCallback", param);
    }

    @Override
    public void onCheckThirdSensitiveInfo(String result) {
        // The text under check is both logged and forwarded under result.
        logInfo("checkThirdSensitiveInfoCallback---result:" + result);
        HashMap<String, Object> param = new HashMap<>();
        param.put("result", result);
        dispatchMapCallback("checkThirdSensitiveInfoCallback", param);
    }

    @Override
    public void onServerLoginResult(int result) {
        logDebug("serverLoginResultCallBack---type:" + result);
        HashMap<String, Object> param = new HashMap<>();
        // The result is sent under the key type, even though the parameter is named result.
        param.put("type", result);
        dispatchMapCallback("serverLoginResultCallBack", param);
    }

    @Override
    public void onServerNoUiLogin(String result) {
        logDebug("serverNoUiLoginCallBack");
        HashMap<String, Object> param = new HashMap<>();
        // The string is sent under state, and the log line leaves it out.
        param.put("state", result);
        dispatchMapCallback("serverNoUiLoginCallBack", param);
    }

    @Override
    public void onServerFileSelector(String result) {
        logInfo("serverFileSelectorCallBack");
        HashMap<String, Object> param = new HashMap<>();
        // The selected file location is sent under path; the log line leaves it out.
        param.put("path", result);
        dispatchMapCallback("serverFileSelectorCallBack", param);
    }

    /**
     * Same code and userInfo layout as loginAppServer.
     */
    @Override
    public void gameServiceGetUserInfoCallback(int result, String msg) {
        logInfo("gameServiceGetUserInfoCallback---code:" + result + ",userInfo:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        param.put("userInfo", msg);
        dispatchMapCallback("gameServiceGetUserInfoCallback", param);
    }

    @Override
    public void onGameLogUploadSus() {
        logInfo("gameLogUploadSusCallback");
        // Sent with an empty map; the capacity of 2 is unused because nothing is put into it.
        dispatchMapCallback("gameLogUploadSusCallback", new HashMap<>(2));
    }

    @Override
    public void onShowGDPRInApp(boolean result) {
        logInfo("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onShowGDPRInAppResult(int result1, int result2, String msg) {
        logInfo("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onOnlineParamLoadState(int result) {
        logInfo("onlineParamLoadStateCallBack，code：" + result);
        HashMap<String, Object> param = new HashMap<>();
        // The load state goes out as an Integer under code.
        param.put("code", result);
        dispatchMapCallback("onlineParamLoadStateCallBack", param);
    }

    @Override
    public void onUnZipPathToPath(int result, String msg) {
        logInfo("unZipPathToPathCallback");
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        // The message is sent under info, matching loginGetUserData rather than the msg key used
        // elsewhere.
        param.put("info", msg);
        dispatchMapCallback("unZipPathToPathCallback", param);
    }

    @Override
    public void onCreateQRcode(String result) {
        logInfo("获取二维码的回调, path:" + result);
        HashMap<String, Object> param = new HashMap<>();
        param.put("path", result);
        // The QR image path is sent under path.
        dispatchMapCallback("createQRcodeCallback", param);
    }

    /**
     * Watch callbacks dispatch names that differ from both the Java method and the log tag: this
     * one sends sendMessageToWatchOnSendResultCallBack, and the game side sees only that
     * dispatched string.
     */
    @Override
    public void sendMessageToWatchCallback(int result) {
        logInfo("sendMessageToWatchSendResultCallBack");
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        dispatchMapCallback("sendMessageToWatchOnSendResultCallBack", param);
    }

    /**
     * Same code-only shape, dispatched as sendFileToWatchOnSendResultCallBack.
     */
    @Override
    public void sendFileToWatchCallback(int result) {
        logInfo("sendFileToWatchSendResultCallBack");
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", result);
        dispatchMapCallback("sendFileToWatchOnSendResultCallBack", param);
    }

    @Override
    public void receiveMessageFromWatchCallBack(String pMsg) {
        logInfo("receiveMessageFromWatchCallBack");
        HashMap<String, Object> param = new HashMap<>();
        param.put("msg", pMsg);
        // An incoming watch message is sent as receiveDataFromWatchOnMessageCallBack under msg.
        dispatchMapCallback("receiveDataFromWatchOnMessageCallBack", param);
    }

    @Override
    public void receiveFileFromWatchCallBack(String pFilePath) {
        logInfo("receiveFileFromWatchCallBack");
        HashMap<String, Object> param = new HashMap<>();
        param.put("filePath", pFilePath);
        // This dispatched name ends in Callback with a lowercase b, unlike the message variant
        // above.
        dispatchMapCallback("receiveDataFromWatchOnFileCallback", param);
    }

    @Override
    public void receiveMessageConnectStateCallBack(int state) {
        logInfo("receiveMessageConnectStateCallBack");
        HashMap<String, Object> param = new HashMap<>();
        param.put("state", state);
        // The connection state is sent as an Integer under state.
        dispatchMapCallback("receiveDataFromWatchOnConnectCallback", param);
    }

    @Override
    public void downloadGoogleAssetScheduleCallBack(String moduleName, long totalBytes, long downloadedBytes) {
        logInfo("downloadGoogleAssetScheduleCallBack");
        HashMap<String, Object> param = new HashMap<>();
        param.put("moduleName", moduleName);
        // The byte counts go out as Long under totalSize and downloadSize, and the game side works
        // out progress from them: for example, 5242880 of 10485760 bytes is half done.
        param.put("totalSize", totalBytes);
        param.put("downloadSize", downloadedBytes);
        dispatchMapCallback("downloadGoogleAssetScheduleCallBack", param);
    }

    @Override
    public void downloadGoogleAssetFailCallBack(String moduleName, int errorCode) {
        logInfo("downloadGoogleAssetFailCallBack");
        HashMap<String, Object> param = new HashMap<>();
        param.put("moduleName", moduleName);
        // The module name and an Integer errorCode identify which asset download failed.
        param.put("errorCode", errorCode);
        dispatchMapCallback("downloadGoogleAssetFailCallBack", param);
    }

    @Override
    public void downloadGoogleAssetSuccessCallBack(String moduleName, String assetPath) {
        logInfo("downloadGoogleAssetSuccessCallBack");
        HashMap<String, Object> param = new HashMap<>();
        param.put("moduleName", moduleName);
        // The asset path is passed through under assetPath, next to the module name.
        param.put("assetPath", assetPath);
        dispatchMapCallback("downloadGoogleAssetSuccessCallBack", param);
    }

    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> orderList) {
        // The restore order list is passed on as is under a method name equal to the Java name.
        dispatchListCallback("startRestoreStaticCallback", orderList);
    }

    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("width", width);
        param.put("height", height);
        // Width and height go out as Integer values, with no logging.
        dispatchMapCallback("notifyScreenSizeChanged", param);
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean result) {
        logInfo("图片相册和拍照获取成功的回调, permission:" + result);
        HashMap<String, Object> param = new HashMap<>();
        // The permission flag is boxed to Boolean under permission.
        param.put("permission", result);
        dispatchMapCallback("cameraAlbumPermissionCallback", param);
    }

    @Override
    public void imagePickCallback(String pPath) {
        logInfo("图片相册和拍照获取成功的回调, path:" + pPath);
        HashMap<String, Object> param = new HashMap<>();
        // The picked image path is forwarded under path.
        param.put("path", pPath);
        dispatchMapCallback("imagePickCallback", param);
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int type, int result) {
        logInfo("图片相册和拍照获取成功的回调, type:" + type + "result:" + result);
        HashMap<String, Object> param = new HashMap<>();
        param.put("type", type);
        // Both ints go out unchanged under type and result.
        param.put("result", result);
        dispatchMapCallback("showPhotoCameraAuthorizationCallback", param);
    }

    @Override
    public void setVideoButtonStatus(int iType) {
        logInfo("设置激励视频按钮状态, status:" + iType);
        HashMap<String, Object> param = new HashMap<>();
        // Despite the setter-style name, this only forwards the status to the game side under
        // status; nothing is stored here.
        param.put("status", iType);
        dispatchMapCallback("setVideoButtonStatus", param);
    }

    @Override
    public void onVideoPlayFinished(int videoFlag, long actionTime) {
        // Passes result 0 together with the caller's time, so the game side receives afterVideo
        // with actionTime; notifyVideoPlayed instead sends result 1 without a time.
        notifyVideoPlayResult(videoFlag, 0, actionTime);
    }

    @Override
    public void onInitWatchConnect(int result) {
        logInfo("initWatchConnect");
        HashMap<String, Object> param = new HashMap<>();
        // The connection result is sent under state, not code.
        param.put("state", result);
        dispatchMapCallback("initWatchConnectCallBack", param);
    }

    @Override
    public void onCancelFileToWatchCancelResult(int result) {
        logInfo("cancelFileToWatchCancelResultCallBack");
        HashMap<String, Object> param = new HashMap<>();
        // The cancel result is sent as an Integer under code.
        param.put("code", result);
        dispatchMapCallback("cancelFileToWatchCancelResultCallBack", param);
    }

    @Override
    public void onQuerySendFileToWatchProgress(long progress) {
        logInfo("querySendFileToWatchProgress");
        HashMap<String, Object> param = new HashMap<>();
        // The progress value is boxed to Long under progress, using the same dispatched name as
        // the log tag.
        param.put("progress", progress);
        dispatchMapCallback("querySendFileToWatchProgress", param);
    }

}
