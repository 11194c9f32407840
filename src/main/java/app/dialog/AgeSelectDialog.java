/*
 * Builds an age-selection panel entirely in code and lays it over the given Activity's content.
 * show() runs a fixed sequence: style the panel, option rows and texts, assemble the view tree,
 * wire the listeners, add a touch-blocking full-screen overlay, add the tinted mask that holds the
 * panel at the bottom, and finally size the panel for the current orientation. Choosing option 1,
 * option 2 or the close icon disables both option rows and fades the panel out over 200 ms. When
 * the fade ends, the mask and the overlay are removed and the callback receives "1", "2" or "3"
 * with true. Every view is created in the constructor from the Activity, so the Activity must be
 * reachable at that point.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.age.option.R;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.common.common.OnlineConfig;
import com.common.route.age.ShowAgeCallBack;

import java.lang.ref.SoftReference;

public class AgeSelectDialog {

    /**
     * Background of the full-screen mask behind the panel; the leading 80 is the alpha byte, so
     * the tint is partly transparent.
     */
    private static final int maskColor = Color.parseColor("#804F5251");
    private static final int colorWhite = Color.parseColor("#FFFFFFFF");
    private static final int colorGreen = Color.parseColor("#FF50B258");
    private static final int colorDarkGray = Color.parseColor("#FF333333");
    /**
     * get() returns null once the reference is cleared, and getActivity passes that null on to its
     * callers.
     */
    private final SoftReference<Activity> activityRef;

    /**
     * Full-screen root added to the Activity content; its bottom gravity places the panel at the
     * bottom edge.
     */
    final LinearLayout maskLayout;
    final LinearLayout panelLayout;

    final LinearLayout option1Layout;
    final LinearLayout option2Layout;
    final LinearLayout option2Content;
    final RelativeLayout titleLayout;

    final TextView titleText;
    final TextView descriptionText;
    final TextView option1Text;
    final TextView option2Text;
    final TextView option2SubText;

    final ImageView option1Check;
    final ImageView option2Check;
    final ImageView closeIcon;
    /**
     * Separate full-screen layer added before the mask, so it sits below the mask and swallows
     * touches meant for the UI beneath.
     */
    final RelativeLayout overlayLayout;

    /**
     * Only creates the views here; none of them is styled or attached until show() is called.
     */
    public AgeSelectDialog(Activity activity) {
        activityRef = new SoftReference<>(activity);

        maskLayout = new LinearLayout(getActivity());

        panelLayout = new LinearLayout(getActivity());

        option1Layout = new LinearLayout(getActivity());
        option2Layout = new LinearLayout(getActivity());
        option2Content = new LinearLayout(getActivity());
        titleLayout = new RelativeLayout(getActivity());

        titleText = new TextView(getActivity());
        descriptionText = new TextView(getActivity());
        option1Text = new TextView(getActivity());
        option2Text = new TextView(getActivity());
        option2SubText = new TextView(getActivity());
        option1Check = new ImageView(getActivity());
        option2Check = new ImageView(getActivity());
        closeIcon = new ImageView(getActivity());
        overlayLayout = new RelativeLayout(getActivity());


    }

    /**
     * 初始化根布局
     */
    private void initPanel() {
        // The panel stacks the title row, the description and the two option rows vertically.
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setGravity(Gravity.CENTER);
        // 使用圆角背景
        panelLayout.setBackgroundResource(R.drawable.bg_white_radius_top__23);
    }

    /**
     * 设置点击事件
     */
    private void setupClickListeners(ShowAgeCallBack showAdCallBack) {
        // 选项1
        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                option2Layout.setClickable(false);
                // Both option rows are disabled so a second tap cannot start another fade and
                // callback.
                option1Layout.setClickable(false);

                // Marks the row as selected with a dark background, white text and a visible check
                // icon before the fade starts.
                option1Layout.setBackgroundResource(R.drawable.bg_deep_radius_23);
                option1Text.setTextColor(colorWhite);
                option1Check.setVisibility(View.VISIBLE);
                dismissAnimated(showAdCallBack, "1");
            }
        });

        // 选项2
        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                option1Layout.setClickable(false);
                option2Layout.setClickable(false);

                option2Layout.setBackgroundResource(R.drawable.bg_deep_radius_23);
                // Puts the combined label back before layout, so the width check below measures
                // the combined text.
                option2Text.setText(getActivity().getResources().getText(R.string.age_below_combine));
                option2Text.setTextColor(colorWhite);
                option2Check.setVisibility(View.VISIBLE);

                // 等待 option2Content 完成布局
                option2Content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 移除监听器，防止重复调用
                        option2Content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // 获取外部框宽度和文字区域宽度
                        double layoutWidth = option2Layout.getWidth();
                        // Both widths are in pixels, and option2Content wraps its content, so its
                        // width follows the check icon plus the label.
                        double textWidth = option2Content.getWidth();
                        Log.e("TAG", "onGlobalLayout: 外部宽度:" + layoutWidth);
                        Log.e("TAG", "onGlobalLayout: 文字宽度:" + textWidth);

                        // For example, with the row 600 px wide and the content 500 px, 500 > 480,
                        // so the row switches to the short label at 14 sp, shows the sub-text line
                        // and shrinks the check to 15 dp. With content at 450 px, nothing changes.
                        if (textWidth > layoutWidth * 0.8) {  // 文字区域的宽度超过外部框 80%
                            option2SubText.setVisibility(View.VISIBLE);
                            option2Text.setText(R.string.age_below);
                            option2Text.setTextSize(14.0F);
                            option2Check.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dipToPx(getActivity(), 15.0F),
                                    CommonUtil.dipToPx(getActivity(), 15.0F)));
                        }
                    }
                });
                // The fade starts right away, so the width check above runs on a later layout pass
                // while the panel is fading out.
                dismissAnimated(showAdCallBack, "2");
            }
        });

        // 关闭按钮
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also disables both option rows, then reports type "3" through the same
                // fade.
                option1Layout.setClickable(false);
                option2Layout.setClickable(false);
                // 使用统一的关闭动画
                dismissAnimated(showAdCallBack, "3");
            }
        });
    }

    /**
     * 初始化文字样式
     */
    private void initTexts() {

        // 标题布局
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves 20 dp above and 36 dp below the title row.
        titleLayoutParams.setMargins(0, dpToPx(20), 0, dpToPx(36));
        titleLayout.setLayoutParams(titleLayoutParams);


        // 标题
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setText(getActivity().getResources().getText(R.string.age_select_name));
        // 24 / 1.2 gives a 20 sp title.
        titleText.setTextSize(24 / 1.2F);
        titleText.setTextColor(colorDarkGray);
        titleText.setLayoutParams(titleParams);
        // 设置文字加粗
        titleText.setTypeface(null, Typeface.BOLD);


        // 关闭图标
        closeIcon.setBackgroundResource(R.mipmap.age_opt_close);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                CommonUtil.dipToPx(getActivity(), 20.0F), CommonUtil.dipToPx(getActivity(), 20.0F));
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The close icon is a 20 dp square, centered vertically against the end edge with a 20 dp
        // end margin.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeParams.setMargins(0, 0, dpToPx(20), 0);
        closeIcon.setLayoutParams(closeParams);
        // The online value "age_view_close" is read as an int with 0 as the fallback; 0 hides the
        // close icon, and any other number leaves it visible.
        if(PriceFormatUtils.toIntOrDefault(OnlineConfig.getOnlineConfigParams("age_view_close"),0) == 0){
            closeIcon.setVisibility(View.GONE);
        }

        // 描述文本
        descriptionText.setText(getActivity().getResources().getText(R.string.age_description));
        descriptionText.setTextSize(16F);
        descriptionText.setTextColor(colorDarkGray);
        descriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionText.setPadding(dpToPx(16), 0, dpToPx(16), 0);

        // 选项1文字
        option1Text.setText(getActivity().getResources().getText(R.string.age_above));
        option1Text.setTextSize(16F);
        option1Text.setTextColor(colorGreen);
        option1Text.setPadding(dpToPx(8), 0, 0, 0);
        // 设置文字加粗
        option1Text.setTypeface(null, Typeface.BOLD);

        // 选项2文字
        option2Text.setText(getActivity().getResources().getText(R.string.age_below_combine));
        option2Text.setTextSize(16F);
        option2Text.setPadding(dpToPx(8), 0, 0, 0);
        option2Text.setTextColor(colorGreen);
        // 设置文字加粗
        option2Text.setTypeface(null, Typeface.BOLD);

        // The sub-text spans the row width, centered under the option 2 content, and becomes
        // visible only through option 2's width check.
        option2SubText.setText(getActivity().getResources().getText(R.string.age_below_split));
        option2SubText.setTextSize(12F);
        option2SubText.setTextColor(colorWhite);
        // 设置文字加粗
        option2SubText.setTypeface(null, Typeface.BOLD);
        // 默认隐藏，由点击事件决定是否显示
        option2SubText.setVisibility(View.GONE);
        option2SubText.setGravity(Gravity.CENTER_HORIZONTAL);
        option2SubText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Both check icons are 20 dp squares and stay hidden until their option is chosen.
        option1Check.setBackgroundResource(R.mipmap.age_opt_check);
        // 选项2选中图标
        option2Check.setBackgroundResource(R.mipmap.age_opt_check);
        option1Check.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dipToPx(getActivity(), 20.0F) ,CommonUtil.dipToPx(getActivity(), 20.0F)));
        option2Check.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.dipToPx(getActivity(), 20.0F),CommonUtil.dipToPx(getActivity(), 20.0F)));

        option1Check.setVisibility(View.GONE);
        option2Check.setVisibility(View.GONE);


    }

    /**
     * 使用淡出动画以动画方式关闭布局。
     */
    private void dismissAnimated(ShowAgeCallBack showAdCallBack, String type) {
        if (maskLayout == null || panelLayout == null) return;

        // 创建淡出动画
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        // Only the panel fades from fully opaque to transparent; the mask tint stays until the
        // views are removed.
        animation.setDuration(200); // 动画时长（毫秒）
        // 动画结束后移除布局
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The mask is detached from its parent; if it has no ViewGroup parent, its
                // children are cleared instead.
                ViewParent maskParent = maskLayout.getParent();
                if (maskParent instanceof ViewGroup) {
                    ((ViewGroup) maskParent).removeView(maskLayout);
                } else {
                    maskLayout.removeAllViews(); // 清理子视图
                }

                // The overlay is removed too, so touches reach the Activity again before the
                // callback runs.
                ViewParent overlayParent = overlayLayout.getParent();
                if (overlayParent instanceof ViewGroup) {
                    ((ViewGroup) overlayParent).removeView(overlayLayout);
                }
                if (showAdCallBack != null) {
                    // The callback gets the choice code and true after both layers are gone.
                    showAdCallBack.ageFinish(type, true);
                }

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 应用动画到面板
        panelLayout.startAnimation(animation);
    }

    /**
     * 将dp为单位的值转换为像素。
     */
    private int dpToPx(int dp) {
        // Converts using the current Activity through CommonUtil, so the Activity must still be
        // available.
        return CommonUtil.dipToPx(getActivity(), dp);
    }

    /**
     * 初始化选项。
     */
    private void initLayouts() {
        // 选项1布局
        LinearLayout.LayoutParams opinion1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Option 1 is a horizontal check-and-text row with 30 dp side margins, 36 dp above and 16
        // dp below.
        opinion1Params.setMargins(dpToPx(30), dpToPx(36), dpToPx(30), dpToPx(16));
        option1Layout.setOrientation(LinearLayout.HORIZONTAL);
        option1Layout.setGravity(Gravity.CENTER_HORIZONTAL);
        option1Layout.setLayoutParams(opinion1Params);
        option1Layout.setPadding(0, dpToPx(12), 0, dpToPx(12));
        // 使用圆角背景
        option1Layout.setBackgroundResource(R.drawable.bg_light_radius_23);

        // 选项2布局
        LinearLayout.LayoutParams opinion2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        opinion2Params.setMargins(dpToPx(30), 0, dpToPx(30), dpToPx(30));
        // Option 2 is vertical: the centered content row on top and the sub-text line below it.
        option2Layout.setOrientation(LinearLayout.VERTICAL);
        option2Layout.setLayoutParams(opinion2Params);
        option2Layout.setGravity(Gravity.CENTER_HORIZONTAL);
        option2Layout.setPadding(0, dpToPx(12), 0, dpToPx(12));
        // 使用圆角背景
        option2Layout.setBackgroundResource(R.drawable.bg_light_radius_23);

        // 选项2内容布局
        LinearLayout.LayoutParams option2ContentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content row wraps its content so the option 2 width check can compare it against the
        // full row.
        option2Content.setOrientation(LinearLayout.HORIZONTAL);
        option2Content.setLayoutParams(option2ContentParams);
        option2Content.setGravity(Gravity.CENTER);
    }


    /**
     * 更新面板的宽度基于屏幕方向。
     */
    private void updatePanelWidth() {
        LinearLayout.LayoutParams panelParams;
        // Any orientation other than portrait gets the wide-panel rule, for example 1920 px at
        // density 3 gives 1344 px, below the 1500 px minimum, so the width is 1500 px; 2400 px
        // gives 1680 px, which is kept.
        if (!isPortrait(getActivity())) {
            // 横屏或其他模式 - 面板宽度是屏幕宽度的70%，但不能小于500dp
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            int calculatedWidth = (int) (displayMetrics.widthPixels * 0.7);
            int minWidthPx = CommonUtil.dipToPx(getActivity(), 500);
            int finalWidth = calculatedWidth > minWidthPx ? calculatedWidth : minWidthPx; // 取较大值

            panelParams = new LinearLayout.LayoutParams(
                    finalWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // 竖屏模式 - 面板宽度占满父布局
            panelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // These params replace any set before, and show() applies them after the mask is already
        // attached.
        panelLayout.setLayoutParams(panelParams);
    }

    /**
     * @return 获取Activity，如果未正确初始化则抛出异常
     */

    private Activity getActivity() {
        // The exception fires only without a reference; a cleared reference returns null instead.
        if (activityRef == null) {
            throw new RuntimeException("年龄弹窗获取Activity失败");
        }
        return activityRef.get();
    }

    /**
     * 将所有绘制的UI元素组合成层次结构中。
     */
    private void attachViews() {
        // 最终布局设置
        maskLayout.addView(panelLayout);

        // Option 1 row holds the check then the text; option 2 holds a content row (check, text)
        // above the sub-text; the panel holds the title row, description, option 1 and option 2 in
        // that order.
        option1Layout.addView(option1Check);
        option1Layout.addView(option1Text);
        option2Content.addView(option2Check);
        option2Content.addView(option2Text);
        option2Layout.addView(option2Content);
        option2Layout.addView(option2SubText);

        titleLayout.addView(titleText);
        // The title is centered in its row and the close icon is aligned to the end edge.
        titleLayout.addView(closeIcon);
        panelLayout.addView(titleLayout);
        panelLayout.addView(descriptionText);
        panelLayout.addView(option1Layout);
        panelLayout.addView(option2Layout);
    }

    /**
     * 创建一个全屏的透明覆盖层，防止与其后方的UI元素交互。
     */
    private void addOverlay() {
        // Returning true consumes every touch, so nothing behind the overlay reacts while the
        // dialog is open.
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截所有触摸事件，防止穿透
                return true; // 阻止事件继续传播
            }
        });
        // Added as a content view before the mask, so the mask is drawn above it and still
        // receives taps.
        getActivity().addContentView(overlayLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设备的当前方向。
     */
    protected int getOrientation(Activity activity) {
        // A null Activity counts as portrait.
        if (activity == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        }

        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.orientation;
    }

    /**
     * 展示布局的方法。该方法启动了整个显示过程，包括初始化面板、选项、文本，然后将所有视图附加在一起并显示布局。它还处理不同屏幕方向的适应过程。
     */
    public void show(ShowAgeCallBack showAdCallBack) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Bottom and horizontal-center gravity keeps the panel at the bottom edge, centered when
        // it is narrower than the screen.
        maskLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        maskLayout.setBackgroundColor(maskColor);

        initPanel();
        initLayouts();
        initTexts();
        attachViews();
        setupClickListeners(showAdCallBack);
        // The overlay must be added before the mask so the mask stays on top and receives the
        // taps.
        addOverlay();
        getActivity().addContentView(maskLayout, params1);
        // Runs after the tree is attached, so the panel's final params replace those set during
        // assembly.
        updatePanelWidth();
    }

    /**
     * 根据屏幕方向配置判断设备是否为竖屏。
     */
    protected boolean isPortrait(Activity activity) {
        // Only the portrait value counts; landscape and any other orientation value return false.
        return (getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT);
    }
}
