/*
 * Shows a full-screen, non-cancelable dialog with a transparent window, inflated from the
 * force-update layout. The update button does not close the dialog; it calls the listener stored
 * by setOnDismissListener with a DialogInterface whose cancel and dismiss do nothing. The close
 * button appears only when the online value "UpgradeColse" is "1", and it calls dismiss().
 * setOnDismissListener is overridden to only store the listener, so it must be set before the
 * update button is tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.PriceFormatUtils;
import com.common.common.OnlineConfig;
import com.common.force.update.R;

public class ForceUpdateDialog extends Dialog {

    Context context;

    LinearLayout updateButton;
    ImageView closeButton;
    DialogInterface.OnDismissListener dismissListener;

    public ForceUpdateDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    private void initViews() {
        updateButton = findViewById(R.id.fore_update_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored listener is used without a null check, so setOnDismissListener must
                // be called before the user can tap update.
                dismissListener.onDismiss(new DialogInterface() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void dismiss() {
                    }
                });
            }
        });

        closeButton = findViewById(R.id.age_iv_close);
        String btnVisible = PriceFormatUtils.toStringOrDefault(OnlineConfig.getOnlineConfigParams("UpgradeColse"),null);
        // Only the exact string "1" shows the close button; null, an empty string or any other
        // value hides it.
        if (!TextUtils.isEmpty(btnVisible) && "1".equals(btnVisible)) {
            // 显示关闭按钮
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored listener is never handed to the base Dialog, so this dismiss does not
                // reach it.
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_update_dialog);

        // Neither the back key nor a touch outside the dialog closes it, leaving the two buttons
        // as the only exits.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            // A transparent window stretched to match the parent, with the fullscreen flag, lets
            // the layout fill the whole screen.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.CENTER);
        }

        // initViews must run after setContentView, because findViewById needs the inflated layout.
        initViews();

    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // The base implementation is not called, so Dialog never gets this listener; it is only
        // invoked from the update button.
        this.dismissListener = listener;
    }

}
