/*
 * Static facade in which every method passes its arguments unchanged to the CallbackDispatcher
 * singleton; the value-returning methods return the dispatcher's result unchanged. No state is
 * kept here, and the singleton is fetched again on every call, so whatever instance getInstance
 * returns at that moment receives the call. Nothing here checks arguments, catches exceptions or
 * switches threads. The dispatcher's own handling of nulls, failures and threading therefore
 * applies directly to every caller. Only getIntForKey is synchronized.
 */
package com.common.game;

import game.callback.CallbackDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameConsentBridge {
    /**
     * ms is a long, so a duration beyond int range reaches the dispatcher without narrowing.
     */
    public static void onVideoPlayFinished(int id, long ms) {
        CallbackDispatcher.getInstance().onVideoPlayFinished(id, ms);
    }

    public static void onAppEnterForeground() {
        CallbackDispatcher.getInstance().onAppEnterForeground();
    }

    public static void onAdsClick(int level) {
        CallbackDispatcher.getInstance().onAdsClick(level);
    }

    /**
     * The int comes straight from the dispatcher; no fallback value is supplied if it has none to
     * give.
     */
    public static int getIntValue() {
        return CallbackDispatcher.getInstance().getIntValue();
    }

    public static void notifyVideoShowCallback(int index) {
        CallbackDispatcher.getInstance().notifyVideoShowCallback(index);
    }

    /**
     * Two Strings are passed positionally, so swapping key and value would still compile.
     */
    public static void onPlatSucceed(String key, String value) {
        CallbackDispatcher.getInstance().onPlatSucceed(key, value);
    }

    public static void onQQMusicLogin(int id, String label) {
        CallbackDispatcher.getInstance().onQQMusicLogin(id, label);
    }

    /**
     * The tag and count keep their order; the count is an int.
     */
    public static void filterPushMessage(String tag, int n) {
        CallbackDispatcher.getInstance().filterPushMessage(tag, n);
    }

    public static void onLocationByIp(String name, String value) {
        CallbackDispatcher.getInstance().onLocationByIp(name, value);
    }

    public static void onAppEnterBackground() {
        CallbackDispatcher.getInstance().onAppEnterBackground();
    }

    /**
     * Deprecation only warns callers at compile time; calls still reach the dispatcher.
     */
    @Deprecated
    public static void notifyVideoPlayed(int n) {
        CallbackDispatcher.getInstance().notifyVideoPlayed(n);
    }

    public static void onAfterShareApp(int flag) {
        CallbackDispatcher.getInstance().onAfterShareApp(flag);
    }

    /**
     * Like getIntValue, this adds no caching, so each call queries the dispatcher again.
     */
    public static int getIntState() {
        return CallbackDispatcher.getInstance().getIntState();
    }

    public static void onStartPlayQQMusic(int n, String value) {
        CallbackDispatcher.getInstance().onStartPlayQQMusic(n, value);
    }

    public static void onFeedbackOver(String name) {
        CallbackDispatcher.getInstance().onFeedbackOver(name);
    }

    public static void showInterstitialResultCallback(int n) {
        CallbackDispatcher.getInstance().showInterstitialResultCallback(n);
    }

    public static void onStartNewOrder(String message) {
        CallbackDispatcher.getInstance().onStartNewOrder(message);
    }

    /**
     * The boolean is forwarded as is, with no default applied.
     */
    public static void onRequestLocationInEeaOrUnknown(boolean flag) {
        CallbackDispatcher.getInstance().onRequestLocationInEeaOrUnknown(flag);
    }

    /**
     * index comes before value, the same order in which the dispatcher receives them.
     */
    public static void notifyScreenSizeChanged(int index, int value) {
        CallbackDispatcher.getInstance().notifyScreenSizeChanged(index, value);
    }

    public static void onNeedCertification(int value) {
        CallbackDispatcher.getInstance().onNeedCertification(value);
    }

    public static void onCertification(int value) {
        CallbackDispatcher.getInstance().onCertification(value);
    }

    /**
     * One int and three Strings; the three Strings share a type, so their order must match the
     * dispatcher's parameter list exactly.
     */
    public static void loginGetUserDataWithUserId(int index, String value, String mark, String id) {
        CallbackDispatcher.getInstance().loginGetUserDataWithUserId(index, value, mark, id);
    }

    /**
     * key and str go through in the order received, and the int result is returned unchanged.
     */
    public static int queryIntValue(int key, String str) {
        return CallbackDispatcher.getInstance().queryIntValue(key, str);
    }

    public static void payResultCallback(int index, String value) {
        CallbackDispatcher.getInstance().payResultCallback(index, value);
    }

    public static void loginUploadUserData(int id, String value) {
        CallbackDispatcher.getInstance().loginUploadUserData(id, value);
    }

    /**
     * Still forwards in full despite the deprecation marker.
     */
    @Deprecated
    public static void onCheckCertificationed(int n) {
        CallbackDispatcher.getInstance().onCheckCertificationed(n);
    }

    public static void onCopy2SystemDCIM(int n) {
        CallbackDispatcher.getInstance().onCopy2SystemDCIM(n);
    }

    public static void onRequestGameOverBigAds(int value) {
        CallbackDispatcher.getInstance().onRequestGameOverBigAds(value);
    }

    /**
     * The same List instance is handed over, so changes made by either side after the call are
     * visible to the other.
     */
    public static void onGetQryGivenGift(List<Map<String, String>> list) {
        CallbackDispatcher.getInstance().onGetQryGivenGift(list);
    }

    /**
     * The two ints are positional: index first, then offset.
     */
    public static void onCustomEvent(int index, int offset, String value) {
        CallbackDispatcher.getInstance().onCustomEvent(index, offset, value);
    }

    /**
     * start and end are both longs and are passed in that order; swapping them would compile
     * unnoticed.
     */
    public static void downloadGoogleAssetScheduleCallBack(String tag, long start, long end) {
        CallbackDispatcher.getInstance().downloadGoogleAssetScheduleCallBack(tag, start, end);
    }

    public static void downloadGoogleAssetFailCallBack(String key, int value) {
        CallbackDispatcher.getInstance().downloadGoogleAssetFailCallBack(key, value);
    }

    public static void onGoodReview() {
        CallbackDispatcher.getInstance().onGoodReview();
    }

    /**
     * The boolean parameter is forwarded under its name here, whatever meaning the dispatcher
     * gives it.
     */
    public static void onShowGDPRInApp(boolean muted) {
        CallbackDispatcher.getInstance().onShowGDPRInApp(muted);
    }

    /**
     * The int code sits between n and text, matching the dispatcher's order.
     */
    public static void onCustomEventResult(int n, int code, String text) {
        CallbackDispatcher.getInstance().onCustomEventResult(n, code, text);
    }

    public static void loginAppServer(int i, String flag) {
        CallbackDispatcher.getInstance().loginAppServer(i, flag);
    }

    public static void loginGetUserInfo(String key) {
        CallbackDispatcher.getInstance().loginGetUserInfo(key);
    }

    /**
     * Same shape as onCustomEventResult: two ints, then a String.
     */
    public static void onShowGDPRInAppResult(int i, int flag, String data) {
        CallbackDispatcher.getInstance().onShowGDPRInAppResult(i, flag, data);
    }

    /**
     * Three Strings then a long; the three Strings can be swapped without any compiler error.
     */
    public static void onPurchaseRecord(String formid, String local, String extra, long time) {
        CallbackDispatcher.getInstance().onPurchaseRecord(formid, local, extra, time);
    }

    public static void loginCallback(int index, String value) {
        CallbackDispatcher.getInstance().loginCallback(index, value);
    }

    public static void getFBAccessTokenCallback(int n, String value) {
        CallbackDispatcher.getInstance().getFBAccessTokenCallback(n, value);
    }

    public static void onDeeplinkCallback(String value) {
        CallbackDispatcher.getInstance().onDeeplinkCallback(value);
    }

    public static void showPhotoCameraAuthorizationCallback(int min, int max) {
        CallbackDispatcher.getInstance().showPhotoCameraAuthorizationCallback(min, max);
    }

    /**
     * Six arguments, five of them Strings with the long in fifth position; getting the order right
     * is up to the caller, because the types cannot catch a swap.
     */
    public static void onPayFinished(String refundNo, String goodsDesc, String currency, String price, long priceVo, String orderNo) {
        CallbackDispatcher.getInstance().onPayFinished(refundNo, goodsDesc, currency, price, priceVo, orderNo);
    }

    public static void exchangeCodeConfirmCallback(String key, String value) {
        CallbackDispatcher.getInstance().exchangeCodeConfirmCallback(key, value);
    }

    public static void onOnlineIsoCountryCode(String value) {
        CallbackDispatcher.getInstance().onOnlineIsoCountryCode(value);
    }

    public static void onCheckThirdSensitiveInfo(String value) {
        CallbackDispatcher.getInstance().onCheckThirdSensitiveInfo(value);
    }

    public static void exchangeCodeVerifyCallback(String key, String value) {
        CallbackDispatcher.getInstance().exchangeCodeVerifyCallback(key, value);
    }

    public static void redeemGetAllInfoCallback(String key, String value) {
        CallbackDispatcher.getInstance().redeemGetAllInfoCallback(key, value);
    }

    public static void onServerLoginResult(int level) {
        CallbackDispatcher.getInstance().onServerLoginResult(level);
    }

    /**
     * As a synchronized static method it locks GameConsentBridge.class, so concurrent calls to
     * this method run one at a time but are not ordered against any other forwarder here.
     */
    public static synchronized int getIntForKey(int i) {
        return CallbackDispatcher.getInstance().getIntForKey(i);
    }

    public static void onPayFailed(String current, int n, String url) {
        CallbackDispatcher.getInstance().onPayFailed(current, n, url);
    }

    /**
     * The list is shared by reference with the dispatcher, as in onGetQryGivenGift.
     */
    public static void onGetFailedOrdersByPlat(List<Map<String, String>> list) {
        CallbackDispatcher.getInstance().onGetFailedOrdersByPlat(list);
    }

    public static void onServerNoUiLogin(String value) {
        CallbackDispatcher.getInstance().onServerNoUiLogin(value);
    }

    public static void onLoginSucc(int index, String value) {
        CallbackDispatcher.getInstance().onLoginSucc(index, value);
    }

    /**
     * The list is passed through without inspection, so an empty or null list reaches the
     * dispatcher as given.
     */
    public static void onGetFixOrdersByPlat(List<Map<String, String>> list) {
        CallbackDispatcher.getInstance().onGetFixOrdersByPlat(list);
    }

    public static void onServerFileSelector(String value) {
        CallbackDispatcher.getInstance().onServerFileSelector(value);
    }

    public static void onRanklistQueryRankList(int index, String value) {
        CallbackDispatcher.getInstance().onRanklistQueryRankList(index, value);
    }

    /**
     * Seven positional arguments: an int, four Strings, then two doubles passed without rounding.
     */
    public static void onLocation(int num, String fn, String fileName, String text, String txt, double d, double d1) {
        CallbackDispatcher.getInstance().onLocation(num, fn, fileName, text, txt, d, d1);
    }

    /**
     * The third parameter is a short, so callers holding an int must cast it, which drops the high
     * bits of out-of-range values.
     */
    public static String getStringForKey(String name, String head, short n) {
        return CallbackDispatcher.getInstance().getStringForKey(name, head, n);
    }

    public static void onCloseNativeView() {
        CallbackDispatcher.getInstance().onCloseNativeView();
    }

    public static void onRanklistQueryUserRankList(int index, String value) {
        CallbackDispatcher.getInstance().onRanklistQueryUserRankList(index, value);
    }

    public static void onOnlineParamLoadState(int n) {
        CallbackDispatcher.getInstance().onOnlineParamLoadState(n);
    }

    public static void redeemVerifyCodeCallback(String key, String value) {
        CallbackDispatcher.getInstance().redeemVerifyCodeCallback(key, value);
    }

    /**
     * The boolean comes straight from the dispatcher and is re-read on every call.
     */
    public static boolean isCallbackEnabled() {
        return CallbackDispatcher.getInstance().isCallbackEnabled();
    }

    public static void sendMessageToWatchCallback(int paramNum) {
        CallbackDispatcher.getInstance().sendMessageToWatchCallback(paramNum);
    }

    public static void onInitFinished() {
        CallbackDispatcher.getInstance().onInitFinished();
    }

    /**
     * The refund list is the caller's own List object and is not copied.
     */
    public static void onGetRefundProduct(List<Map<String, String>> list) {
        CallbackDispatcher.getInstance().onGetRefundProduct(list);
    }

    public static void redeemGetCodeCallback(String key, String value) {
        CallbackDispatcher.getInstance().redeemGetCodeCallback(key, value);
    }

    public static void sendFileToWatchCallback(int t) {
        CallbackDispatcher.getInstance().sendFileToWatchCallback(t);
    }

    public static void onCreateQRcode(String value) {
        CallbackDispatcher.getInstance().onCreateQRcode(value);
    }

    /**
     * The int comes first, then three Strings whose order must match the dispatcher's.
     */
    public static void pullCloudArchiveCallback(int index, String value, String price, String result) {
        CallbackDispatcher.getInstance().pullCloudArchiveCallback(index, value, price, result);
    }

    public static void cameraAlbumPermissionCallback(boolean isStdChannel) {
        CallbackDispatcher.getInstance().cameraAlbumPermissionCallback(isStdChannel);
    }

    public static void onRanklistQueryRank(int index, String value) {
        CallbackDispatcher.getInstance().onRanklistQueryRank(index, value);
    }

    public static void receiveMessageFromWatchCallBack(String value) {
        CallbackDispatcher.getInstance().receiveMessageFromWatchCallBack(value);
    }

    public static void onRanklistAddRankData(int id, String location) {
        CallbackDispatcher.getInstance().onRanklistAddRankData(id, location);
    }

    /**
     * content and mimeType are both Strings and keep their positions.
     */
    public static void loginGetUserData(int n, String content, String mimeType) {
        CallbackDispatcher.getInstance().loginGetUserData(n, content, mimeType);
    }

    public static void receiveFileFromWatchCallBack(String value) {
        CallbackDispatcher.getInstance().receiveFileFromWatchCallBack(value);
    }

    public static void gameServiceGetUserInfoCallback(int id, String url) {
        CallbackDispatcher.getInstance().gameServiceGetUserInfoCallback(id, url);
    }

    /**
     * A String, an int and a String, in that order.
     */
    public static void onGetSubscriptionResult(String formid, int index, String value) {
        CallbackDispatcher.getInstance().onGetSubscriptionResult(formid, index, value);
    }

    public static void uploadCloudArchiveCallback(int index, String key, String val) {
        CallbackDispatcher.getInstance().uploadCloudArchiveCallback(index, key, val);
    }

    public static void imagePickCallback(String value) {
        CallbackDispatcher.getInstance().imagePickCallback(value);
    }

    public static void onRedeemOffCode(String key, String value) {
        CallbackDispatcher.getInstance().onRedeemOffCode(key, value);
    }

    /**
     * The progress value is a long, passed without narrowing.
     */
    public static void onQuerySendFileToWatchProgress(long i) {
        CallbackDispatcher.getInstance().onQuerySendFileToWatchProgress(i);
    }

    public static void downloadGoogleAssetSuccessCallBack(String key, String value) {
        CallbackDispatcher.getInstance().downloadGoogleAssetSuccessCallBack(key, value);
    }

    /**
     * Takes a HashMap rather than any Map, and the same map instance reaches the dispatcher.
     */
    public static void onAdValue(String key, double d, HashMap<String, Object> params) {
        CallbackDispatcher.getInstance().onAdValue(key, d, params);
    }

    public static void onUnZipPathToPath(int index, String value) {
        CallbackDispatcher.getInstance().onUnZipPathToPath(index, value);
    }

    /**
     * The restore list is forwarded by reference, like the other list-taking methods.
     */
    public static void startRestoreStaticCallback(List<Map<String, String>> list) {
        CallbackDispatcher.getInstance().startRestoreStaticCallback(list);
    }

    public static void receiveMessageConnectStateCallBack(int n) {
        CallbackDispatcher.getInstance().receiveMessageConnectStateCallBack(n);
    }

    public static void setVideoButtonStatus(int n) {
        CallbackDispatcher.getInstance().setVideoButtonStatus(n);
    }

    public static void onInitWatchConnect(int size) {
        CallbackDispatcher.getInstance().onInitWatchConnect(size);
    }

    public static void onGameLogUploadSus() {
        CallbackDispatcher.getInstance().onGameLogUploadSus();
    }

    /**
     * The double ratio is passed through exactly as received.
     */
    public static void onAdECPM(int id, double ratio) {
        CallbackDispatcher.getInstance().onAdECPM(id, ratio);
    }

    public static void onCancelFileToWatchCancelResult(int code) {
        CallbackDispatcher.getInstance().onCancelFileToWatchCancelResult(code);
    }

}
