/*
 * Builds AlertDialogs on a lazily created singleton and shows them at once; putPreference forwards
 * to PreferenceHelper. Only showDialog guards its Activity and returns the dialog. The two
 * showMessage variants take any Context and return nothing.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain message and confirmation dialogs, plus one preference write.
 */
public class DataStore {

    private static volatile DataStore instance;

    public static DataStore getInstance() {
        if (instance == null) {
            synchronized (DataStore.class) {
                if (instance == null) {
                    instance = new DataStore();
                }
            }
        }
        return instance;
    }

    /** Positive button with posText; the negative button uses the system "cancel" text. */
    public AlertDialog showDialog(Activity activity, String title, String msg, String posText,
                                  DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
        // A finishing activity can no longer show a window, so null is returned instead; callers
        // must check for it.
        if (activity == null || activity.isFinishing()) return null;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(posText, posListener)
                .setNegativeButton(android.R.string.cancel, negListener)
                .create();
        dialog.show();
        return dialog;
    }

    public void showMessage(Context context, String title, String msg) {
        // The context must be able to show a window, as an Activity can; there is no finishing
        // check here.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }

    /** message is the title, message2 the text, message3 the positive button; listener2 answers the cancel button. */
    public void showMessage2(Context context, String message, String message2, String message3,
                             DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2) {
        // Unlike showDialog, this dialog stays cancelable by back or an outside tap, and then
        // neither listener runs.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(message)
                .setMessage(message2)
                .setPositiveButton(message3, listener)
                .setNegativeButton(android.R.string.cancel, listener2)
                .create();
        dialog.show();
    }

    public void putPreference(Context context, String key, String value) {
        PreferenceHelper.getInstance().putString(context, key, value);
    }
}
