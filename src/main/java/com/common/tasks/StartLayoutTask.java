/*
 * Builds the welcome screen on the tracked welcome activity. It inflates act_welcome, picks a
 * background drawable by orientation and channel, and recolours that drawable's bg layer for pure
 * channels with PureMode on. It shows a channel logo when a matching drawable exists and lays out
 * the bottom text block. getCanRunCondition requires a welcome activity, and run checks for it
 * again.
 */
package com.common.tasks;

import helper.BeianHelper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.common.act.v2.template.ActivityTemplate;
import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NotchCallback;
import com.common.common.utils.NotchHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PureModeUtils;
import com.common.common.OnlineConfig;
import com.common.pay.R;
import com.common.tasker.Task;

import resources.ResourceUtils;

public class StartLayoutTask extends Task {
    private String TAG = "Launch-StartLayoutTask";

    private String getShiLingTiShi(boolean isPortraite) {
        return "";
    }

    protected boolean getCanRunCondition() {
        return ActivityTracker.getInstance().getWelcomeActTemplate() != null;
    }

    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.d("TaskerDispatcher", "Meet condition of skip task，【" + this.mName + "】.");
    }

    public void run() {
        // Pure-channel status is read once and used twice: to decide on recolouring the background
        // and to hide the text block.
        boolean isFangChengmi = PureModeUtils.isPureChannel();
        ActivityTemplate mActivityTemplate = (ActivityTemplate) ActivityTracker.getInstance().getWelcomeActTemplate();
        if (mActivityTemplate != null) {
            mActivityTemplate.getAct().setContentView(R.layout.act_welcome);
            int screenHeight = OnlineConfig.getScreenHeight(mActivityTemplate.getAct());
            boolean isPortraite = OnlineConfig.isPortrait(mActivityTemplate.getAct());
            RelativeLayout layoutWelcome = (RelativeLayout)mActivityTemplate.getAct().findViewById(R.id.welcome);
            // Here abroad means the app channel contains google or foreign, which selects the
            // centred drawable variants; the text block below uses the separate AppLocation
            // setting instead.
            boolean isAbroad = UserApp.curApp().getAppChannel().contains("google") || UserApp.curApp().getAppChannel().contains("foreign");
            int resId;
            if (isPortraite) {
                if (isAbroad) {
                    resId = R.drawable.drawable_welcome_center;
                } else {
                    resId = R.drawable.drawable_welcome;
                }
            } else {
                if (isAbroad) {
                    resId = R.drawable.drawable_welcome_center2;
                } else {
                    resId = R.drawable.drawable_welcome2;
                }
            }

            Drawable drawable = mActivityTemplate.getAct().getResources().getDrawable(resId);
            String resultColor;
            if (isFangChengmi) {
                boolean pureMode = ConfigHelper.getBoolean("PureMode", false);
                int channelId = ChannelHelper.getInstance().getAppChannelId();
                LogUtils.d(this.TAG, "pureMode:" + pureMode + ",channelId:" + channelId);
                // Recolouring happens only when the channel is pure and PureMode is true;
                // otherwise the drawable chosen above is used unchanged.
                if (pureMode) {
                    if (channelId < 0) {
                        channelId = 0;
                    }

                    String bgColor = ConfigHelper.getString("PureBgColor", "");
                    LogUtils.d(this.TAG, "bgColor:" + bgColor);
                    // PureBgColor holds one colour per channel id, separated by colons, and
                    // negative or out-of-range ids fall back to index 0. For example,
                    // "#FFFFFF:#000000" with id 1 picks "#000000", while id 5 picks "#FFFFFF".
                    // Each entry must be text Color.parseColor accepts, or it throws
                    // IllegalArgumentException.
                    String[] bgStr = bgColor.split(":");
                    if (channelId >= bgStr.length) {
                        channelId = 0;
                    }

                    resultColor = bgStr[channelId];
                    LogUtils.print("resultColor:" + resultColor);
                    // The drawable is fetched again and cast to LayerDrawable, so the resource
                    // must be a layer list containing a layer whose id resolves from "bg". That
                    // layer is replaced by a solid ColorDrawable.
                    LayerDrawable layerDrawable = (LayerDrawable)mActivityTemplate.getAct().getResources().getDrawable(resId);
                    int color = Color.parseColor(resultColor);
                    ColorDrawable colorDrawable2 = new ColorDrawable(color);
                    layerDrawable.setDrawableByLayerId(ResourceUtils.getIdentifier("id", "bg"), colorDrawable2);
                    drawable = layerDrawable;
                }
            }

            layoutWelcome.setBackground(drawable);
            resultColor = "res://drawable/cl_" + UserApp.curApp().getUmengChannel().toLowerCase();
            int resId2 = ResourceUtils.getResIdByUri(resultColor);
            ImageView imgChannel = (ImageView)mActivityTemplate.getAct().findViewById(R.id.img_channel);
            // A positive id means the drawable was found and the logo is made VISIBLE (0);
            // otherwise it is GONE (8) and takes no space.
            if (resId2 > 0) {
                imgChannel.setImageResource(resId2);
                imgChannel.setVisibility(0);
            } else {
                imgChannel.setVisibility(8);
            }

            TextView tx_beian = (TextView)mActivityTemplate.getAct().findViewById(R.id.tx_beian);
            boolean isAbroad2 = ConfigHelper.getInt("AppLocation", 0) != 0;
            // The text block is made INVISIBLE (4), which keeps its space, when AppLocation is
            // non-zero, the channel is pure or HiddenYouxiBeian is set.
            if (isAbroad2 || isFangChengmi || ConfigHelper.getBoolean("HiddenYouxiBeian", false)) {
                tx_beian.setVisibility(4);
            } else {
                tx_beian.setVisibility(0);
                // WRAP_CONTENT (-2) in both directions, centred horizontally (rule 14) and aligned
                // to the parent bottom (rule 12), with -1 as the rule's true value.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.addRule(14, -1);
                layoutParams.addRule(12, -1);
                // The bottom margin is a share of the screen height. For example, a 2000 px
                // portrait screen gives 400 px, and a 1080 px landscape screen gives 194 px after
                // truncation.
                if (isPortraite) {
                    layoutParams.bottomMargin = (int)((float)screenHeight * 0.2F);
                } else {
                    layoutParams.bottomMargin = (int)((float)screenHeight * 0.18F);
                }

                tx_beian.setLayoutParams(layoutParams);
                // setTextSize takes sp, so 10 dip is converted to pixels and then to sp.
                tx_beian.setTextSize((float)CommonUtil.pxToSp(mActivityTemplate.getAct(), CommonUtil.dipToPx(mActivityTemplate.getAct(), 10.0F)));
                // Text is built in order: the fangchengmi string, then BeianHelper's extra text,
                // then the getShiLingTiShi text, each added on a new line only if non-empty.
                tx_beian.setText(mActivityTemplate.getResources().getString(R.string.fangchengmi));
                String cpBeian = BeianHelper.getExtraBeianText(mActivityTemplate.getAct());
                if (!TextUtils.isEmpty(cpBeian)) {
                    tx_beian.setText(tx_beian.getText().toString() + "\n" + cpBeian);
                }

                String shiLingStr = this.getShiLingTiShi(isPortraite);
                if (!TextUtils.isEmpty(shiLingStr)) {
                    tx_beian.setText(tx_beian.getText().toString() + "\n" + shiLingStr);
                }
            }

            // The notch height is only logged; the callback changes no layout.
            NotchHelper.getInstance(mActivityTemplate.getAct()).getNotchSize(mActivityTemplate.getAct(), new NotchCallback() {
                public void onComplete(int height) {
                    UserApp.LogD(StartLayoutTask.this.TAG, "WelcomeAct获取刘海屏高度：" + height);
                }
            });
        }

    }
}
