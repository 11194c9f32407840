/*
 * Builds a dialog in code: a centered vertical layout with a message above one button, both texts
 * taken from string resources. The caller attaches the button's click action and, optionally, a
 * listener that is told when the dialog starts and stops. The listener runs after the platform's
 * own onStart and onStop.
 */
package com.common.game;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The exit dialog of the game screen.
 */
public class PolicyDialogs {
    /**
     * Receives the dialog's onStart and onStop calls, so the caller can react as the dialog is
     * shown and hidden.
     */
    public interface StateListener {
        void onStart();

        void onStop();
    }

    public static class Dialog extends android.app.Dialog {
        private final Button positiveButton;
        private StateListener stateListener;

        /**
         * The views are created here instead of inflated, so no layout resource is needed; the
         * theme comes from the caller.
         */
        public Dialog(Activity activity, int themeResId) {
            super(activity, themeResId);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView message = new TextView(activity);
            message.setText(R.string.exit_game_hint);
            layout.addView(message);
            positiveButton = new Button(activity);
            positiveButton.setText(R.string.exit_game);
            layout.addView(positiveButton);
            setContentView(layout);
        }

        /**
         * Until this is called, a click on the button does nothing; a later call replaces the
         * earlier listener.
         */
        public void setPositiveListener(View.OnClickListener listener) {
            positiveButton.setOnClickListener(listener);
        }

        public void setStateListener(StateListener listener) {
            this.stateListener = listener;
        }

        @Override
        protected void onStart() {
            super.onStart();
            // The listener is optional, so a dialog without one still starts and stops normally.
            if (stateListener != null) {
                stateListener.onStart();
            }
        }

        @Override
        protected void onStop() {
            super.onStop();
            if (stateListener != null) {
                stateListener.onStop();
            }
        }
    }
}
