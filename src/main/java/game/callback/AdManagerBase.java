package game.callback;

import com.common.common.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the Java -> game callbacks: each callback does nothing here; CallbackDispatcher overrides them.
 */
public abstract class AdManagerBase {
    private static final String TAG = "COM-CallbackDispatcher";

    protected void logInfo(String msg) {
        LogUtils.i(TAG, msg);
    }

    protected void logDebug(String msg) {
        LogUtils.d(TAG, msg);
    }

    public void onFeedbackOver(String pPackageName) {
    }

    public void onLocation(int iResult, String pCountry, String pState, String pCity, String pSubLocality, double pLat, double pLng) {
    }

    public void onAppEnterForeground() {
    }

    public void onAppEnterBackground() {
    }

    public void onPlatSucceed(String pOrderID, String pJson) {
    }

    public void onPayFinished(String pProductID, String pOrderID, String pGoogleSignature, String pGooglePurchaseData, long pBackNeedTime, String pErrorMSG) {
    }

    public void onPayFailed(String pOrderID, int pErrorCode, String pErrorMSG) {
    }

    public void onAdsClick(int iType) {
    }

    public void notifyVideoShowCallback(int iType) {
    }

    public void notifyVideoPlayed(int iType) {
    }

    public void onAfterShareApp(int iPlatType) {
    }

    public void onGoodReview() {
    }

    public void onCloseNativeView() {
    }

    public void onQQMusicLogin(int iResult, String pResultInfo) {
    }

    public void onStartPlayQQMusic(int iResult, String pResultInfo) {
    }

    public void showInterstitialResultCallback(int iType) {
    }

    public void onStartNewOrder(String pOrderID) {
    }

    public void payResultCallback(int iResult, String pErrorMSG) {
    }

    public int getIntForKey(int i) {
        return 0;
    }

    public String getStringForKey(String i, String v, short c) {
        return "";
    }

    public int getIntValue() {
        return 0;
    }

    public int getIntState() {
        return 0;
    }

    public int queryIntValue(int i, String s) {
        return 0;
    }

    public boolean isCallbackEnabled() {
        return false;
    }

    public void onInitFinished() {
    }

    public void filterPushMessage(String pMessageContent, int iMessageType) {
    }

    public void onPurchaseRecord(String pProductID, String pOrderID, String pToken, long pTime) {
    }

    public void onCustomEvent(int iType, int iResult, String pMsg) {
    }

    public void onCustomEventResult(int iType, int iResult, String pMsg) {
    }

    public void onLocationByIp(String result, String msg) {
    }

    public void exchangeCodeConfirmCallback(String result, String msg) {
    }

    public void exchangeCodeVerifyCallback(String result, String msg) {
    }

    public void redeemGetAllInfoCallback(String result, String msg) {
    }

    public void redeemVerifyCodeCallback(String result, String msg) {
    }

    public void redeemGetCodeCallback(String result, String msg) {
    }

    public void loginUploadUserData(int iResult, String pKey) {
    }

    public void loginAppServer(int iResult, String pResultMSG) {
    }

    public void loginGetUserData(int iResult, String pKey, String pResultMSG) {
    }

    public void loginGetUserDataWithUserId(int result, String pUserId, String pKey, String pResultMSG) {
    }

    public void loginGetUserInfo(String userInfo) {
    }

    public void loginCallback(int result, String msg) {
    }

    public void pullCloudArchiveCallback(int result, String archiveId, String key, String value) {
    }

    public void uploadCloudArchiveCallback(int result, String archiveId, String key) {
    }

    public void getFBAccessTokenCallback(int result, String accessToken) {
    }

    public void onNeedCertification(int result) {
    }

    public void onCertification(int result) {
    }

    public void onCheckCertificationed(int result) {
    }

    public void onLoginSucc(int result, String FBToken) {
    }

    public void onDeeplinkCallback(String result) {
    }

    public void onCopy2SystemDCIM(int result) {
    }

    public void onRedeemOffCode(String result, String msg) {
    }

    public void onAdValue(String adzCode, double revenue, HashMap<String, Object> result) {
    }

    public void onAdECPM(int adzType, double ecpm) {
    }

    public void onGetQryGivenGift(List<Map<String, String>> result) {
    }

    public void onGetFailedOrdersByPlat(List<Map<String, String>> result) {
    }

    public void onGetFixOrdersByPlat(List<Map<String, String>> result) {
    }

    public void onGetRefundProduct(List<Map<String, String>> result) {
    }

    public void onGetSubscriptionResult(String pProductID, int iStatue, String pExpiresDate) {
    }

    public void onRequestGameOverBigAds(int result) {
    }

    public void onRanklistQueryRankList(int result, String msg) {
    }

    public void onRanklistQueryUserRankList(int result, String msg) {
    }

    public void onRanklistQueryRank(int result, String msg) {
    }

    public void onRanklistAddRankData(int result, String msg) {
    }

    public void onRequestLocationInEeaOrUnknown(boolean result) {
    }

    public void onOnlineIsoCountryCode(String result) {
    }

    public void onCheckThirdSensitiveInfo(String result) {
    }

    public void onServerLoginResult(int result) {
    }

    public void onServerNoUiLogin(String result) {
    }

    public void onServerFileSelector(String result) {
    }

    public void gameServiceGetUserInfoCallback(int result, String msg) {
    }

    public void onGameLogUploadSus() {
    }

    public void onShowGDPRInApp(boolean result) {
    }

    public void onShowGDPRInAppResult(int result1, int result2, String msg) {
    }

    public void onOnlineParamLoadState(int result) {
    }

    public void onUnZipPathToPath(int result, String msg) {
    }

    public void onCreateQRcode(String result) {
    }

    public void sendMessageToWatchCallback(int result) {
    }

    public void sendFileToWatchCallback(int result) {
    }

    public void receiveMessageFromWatchCallBack(String pMsg) {
    }

    public void receiveFileFromWatchCallBack(String pFilePath) {
    }

    public void receiveMessageConnectStateCallBack(int state) {
    }

    public void downloadGoogleAssetScheduleCallBack(String moduleName, long totalBytes, long downloadedBytes) {
    }

    public void downloadGoogleAssetFailCallBack(String moduleName, int errorCode) {
    }

    public void downloadGoogleAssetSuccessCallBack(String moduleName, String assetPath) {
    }

    public void startRestoreStaticCallback(List<Map<String, String>> orderList) {
    }

    public void notifyScreenSizeChanged(int width, int height) {
    }

    public void cameraAlbumPermissionCallback(boolean result) {
    }

    public void imagePickCallback(String pPath) {
    }

    public void showPhotoCameraAuthorizationCallback(int type, int result) {
    }

    public void setVideoButtonStatus(int iType) {
    }

    public void onVideoPlayFinished(int videoFlag, long actionTime) {
    }

    public void onInitWatchConnect(int result) {
    }

    public void onCancelFileToWatchCancelResult(int result) {
    }

    public void onQuerySendFileToWatchProgress(long progress) {
    }

}
