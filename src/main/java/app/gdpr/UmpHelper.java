/*
 * Keeps one shared record of the consent purpose string and region flag and drives the consent
 * request. requestConsent starts a 3000 ms timer and a consent information refresh; the success
 * listener, the failure callback or the timer completes the delegate, and timedOut stops a second
 * completion. saveConsent reads the purpose string, updates the in-memory fields and copies them
 * to the "module_gdpr_ump" preferences, which getUserConsent and isEea read while the in-memory
 * value is unset.
 */
package app.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.LogUtils;
import com.common.game.GameConsentBridge;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;

import torrotra.EventReporter;

public class UmpHelper implements GDPRProvider {
    /**
     * Last purpose string read by saveConsent; null until the first save, and TextUtils.isEmpty
     * treats null and "" alike when deciding whether a form result is reported.
     */
    String consentString;
    private Boolean locationInEea = null;
    private Boolean userConsent = null;

    private static UmpHelper instance;
    private UmpHelper() {
    }
    /**
     * Reset by each requestConsent and set by its timer; both result paths read it so the delegate
     * is not completed twice.
     */
    boolean timedOut;

    public static synchronized UmpHelper getInstance() {
        if (instance == null) {
            synchronized (UmpHelper.class) {
                if (instance == null) {
                    instance = new UmpHelper();
                }
            }
        }
        return instance;
    }
    private UmpResultListener resultListener;
    /**
     * Value 1 marks a first form shown from ConsentSuccessListener, 2 a privacy options form
     * closed without error.
     */
    final void reportUmpShow(int v){
        HashMap<String,Object> properties = new HashMap<>(2);
        properties.put("ump_show", v);
        log("properties: " + properties);
        EventReporter.reportEventWithAttribute("gdpr_ump_result", properties, 1);
    }
    /**
     * d is wall-clock milliseconds since the refresh began; a reply 1200 ms after start sends
     * _duration 1200.0 with result "success".
     */
    final void reportRequestDuration(double d,boolean success){
        HashMap<String,Object> properties = new HashMap<>(4);
        properties.put("result", success ? "success" : "fail");
        properties.put("_duration", d);
        log("properties: " + properties);
        EventReporter.reportEventWithAttribute("gdpr_ump_request_duration", properties, 1);
    }
    /**
     * Type 1 is labelled "launcher"; every other type, in practice 2, is labelled "game".
     */
    private void reportUmpResult(int type,String result){
        HashMap<String,Object> properties = new HashMap<>(4);
        if(type == 1){
            properties.put("name", "launcher");
        }else{
            properties.put("name", "game");
        }
        properties.put("result", result);
        log("properties: " + properties);
        EventReporter.reportEventWithAttribute("gdpr_ump_result", properties, 1);

    }

    /**
     * type names the caller: 0 a consent information refresh, 1 the consent form closing, 2 the
     * privacy options form closing. Only type 2 passes a null isEur, which keeps the earlier
     * region flag.
     */
    final void saveConsent(Boolean isEur, Context context,int type) {
        if (context == null) {
            return;
        }
        String tcString = "";
        // The consent library writes IAB TCF values to default shared preferences; a non-string
        // value makes getString throw, which the catch turns into "".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try{
            tcString = prefs.getString("IABTCF_PurposeConsents", "");
        }catch (Exception e){
        }
        // Compares against the previous consentString, which is overwritten only after these
        // checks; resultListener fires only on a reported type 1 save with isEur true.
        if(type==1 && TextUtils.isEmpty(consentString)){
            reportUmpResult(type,tcString);
            if(resultListener!=null && isEur){
                resultListener.onResult();
            }
        }else if (type==2){
            reportUmpResult(type,tcString);
        }
        consentString = tcString;
        // The purpose string holds one character per purpose; consent counts as refused when
        // purpose 1's character is "0". An empty or missing string counts as consent.
        userConsent = !tcString.startsWith("0");
        if (isEur != null) {
            locationInEea = isEur;
        }
        log("mLocationInEUR: " + locationInEea + " mUserConsent: " + userConsent);
        SharedPreferences.Editor editor = context.getSharedPreferences("module_gdpr_ump", Context.MODE_PRIVATE).edit();
        if (locationInEea != null) {
            editor.putBoolean("ump_is_eur", locationInEea);
        }
        if (userConsent != null) {
            editor.putBoolean("ump_user_consent", userConsent);
        }
        editor.apply();
    }

    final void log(String log){
        LogUtils.log("UmpHelper",log);
    }

    /**
     * Uses the in-memory value when set, else the persisted one, defaulting to true when nothing
     * is saved or the context is null.
     */
    public boolean getUserConsent(Context context) {
        if (context == null) {
            return true;
        }
        if (userConsent == null) {
            SharedPreferences sp = context.getSharedPreferences("module_gdpr_ump", Context.MODE_PRIVATE);
            return sp.getBoolean("ump_user_consent", true);
        } else {
            return userConsent;
        }
    }

    /**
     * 请求UMP，决定是否显示 UMP Consent 弹窗。
     */
    public void requestConsent(Context context, NewGDPRDelegate delegate) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        Handler handler = new Handler(Looper.getMainLooper());
        timedOut = false;

        // When the tracker disables the timeout, no timer is posted and only the callbacks
        // complete the delegate.
        if(!ActivityTracker.getInstance().isUmpTimeoutDisabled()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log("requestTimeOut ");
                    timedOut = true;
                    delegate.onComplete(0,0,"Timeout");
                }
            }, 3000L);
        }

        // A refresh answering after 4000 ms finds the delegate already completed at 3000 ms with
        // "Timeout"; consent is still saved and the form may still show, but onComplete is not
        // called again.
        if (context instanceof Activity) {
            long startTime = System.currentTimeMillis();
            consentInformation.requestConsentInfoUpdate(
                    (Activity) context,
                    params,
                    new ConsentSuccessListener(this,handler,startTime,consentInformation,context, delegate),
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                            log("onConsentInfoUpdateFailure ");
                            handler.removeCallbacksAndMessages(null);
                            double d = System.currentTimeMillis() - startTime;
                            reportRequestDuration(d,false);
                            boolean eea = consentInformation.isConsentFormAvailable();
                            saveConsent(eea,context,0);
                            GameConsentBridge.onRequestLocationInEeaOrUnknown(isEea(context));
                            // 失败，不弹框
                            if(!timedOut){
                                delegate.onComplete(0,0,"onConsentInfoUpdateFailure");
                            }
                        }
                    });
        } else {
            // Clears the timer just posted, so a non-Activity context completes the delegate once.
            handler.removeCallbacksAndMessages(null);
            delegate.onComplete(0,0,"Activity 为空");
        }

    }

    /**
     * The in-memory flag wins, else the persisted "ump_is_eur" value, defaulting to false; the
     * flag comes from isConsentFormAvailable, not from a location lookup.
     */
    public boolean isEea(Context context) {
        if (context == null) {
            return false;
        }
        if (locationInEea == null) {
            SharedPreferences sp = context.getSharedPreferences("module_gdpr_ump", Context.MODE_PRIVATE);
            return sp.getBoolean("ump_is_eur", false);
        } else {
            return locationInEea;
        }
    }

    /**
     * The stored listener is notified only inside saveConsent, on a reported type 1 save with
     * isEur true.
     */
    public void setResultListener(UmpResultListener t){
        resultListener = t;
    }

    /**
     * Does nothing for a non-Activity context; only a close with no FormError reports ump_show 2
     * and saves the purpose string as type 2.
     */
    public void showPrivacyOptionsForm(Context context) {
        if(context instanceof Activity){
            UserMessagingPlatform.showPrivacyOptionsForm(
                    (Activity) context,
                    new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(@Nullable FormError formError) {
                            if(formError == null){
                                reportUmpShow(2);
                                saveConsent(null,context,2);
                            }
                        }
                    });
        }
    }
}
