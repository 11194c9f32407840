/*
 * Shows icon ads in a modal panel laid over the current Activity. receiveIconAdsData stores the ad
 * list sorted by priority and tells the listener once that ads arrived. showIconAds adds a dimmed
 * full-screen layer, and createIconView builds the panel inside it: a top bar, a close control and
 * a grid of icons, sized by an IconViewConfig chosen for phone or tablet and for orientation.
 * receiveIconAdsData must run before showIconAds, because createIconView iterates iconItems. The
 * close control removes the overlay, notifies the listener and cancels queued requests tagged with
 * TAG.
 */
package com.ixnovio.api.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.renronex.utils.LogUtil;
import resources.ResourceUtils;
import com.ixnovio.api.base.BaseView;
import com.ixnovio.api.icon.IconItem;
import com.ixnovio.api.icon.IconsAdapter;
import com.ixnovio.api.utils.IconAdsListener;

import java.util.List;

/**
 * Icon ads window implementation
 */
public class IconView extends BaseView {

    private static final String TAG = "iconView";
    private static final String ADAPTER_TYPE = "icon";
    /**
     * Set by the first close click so that later clicks return early and the listener gets
     * onClosedAd only once.
     */
    private volatile boolean isClose = false;
    /**
     * Makes onReceiveIconsSuccess fire only for the first delivered list; later lists still
     * refresh the adapter.
     */
    private volatile boolean isReceived = false;
    private volatile IconAdsListener iconListener;
    private IconsAdapter iconsAdapter;
    /**
     * Holds the list passed to receiveIconAdsData, sorted in place; it is the same list the caller
     * passed, not a copy.
     */
    private List<IconItem> iconItems;

    /**
     * Sorts the list in place by ascending priority, swapping only on strictly greater values, so
     * items with equal priority keep their order; priorities 3,1,2 become 1,2,3.
     */
    private void bubbleSort(List<IconItem> iconItems) {
        int size = iconItems.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - i - 1; j++) {
                if (iconItems.get(j).getPriority() > iconItems.get(j + 1).getPriority()) {
                    IconItem temp = iconItems.get(j);
                    iconItems.set(j, iconItems.get(j + 1));
                    iconItems.set(j + 1, temp);
                }
            }
        }
    }

    /**
     * Stores the listener here as well so the click handlers and data callbacks can reach it
     * directly.
     */
    public IconView(Context ctx, int totalMinute,
                    String appIdList,
                    String uInfoString, final IconAdsListener iconListener) {
        super(ctx, ADAPTER_TYPE, totalMinute, appIdList, uInfoString, iconListener);
        this.iconListener = iconListener;
    }

    /**
     * Builds the icon panel and adds it to the given container
     */
    private void createIconView(final RelativeLayout parent) {
        RelativeLayout mLayout = new RelativeLayout(ctx);

        IconViewConfig iconConfig = IconViewConfig.create(ctx);
        log("icon container: isPad: " + iconConfig.isPad + ", landscape: " + iconConfig.isLandscape);

        RelativeLayout backgroundTopView = new RelativeLayout(ctx);
        backgroundTopView.setId(View.generateViewId());
        // The fallback height stays 62dp when the drawable lookup or the scaling below throws.
        int topHeight = CommonUtil.dipToPx(ctx, 62.0f);
        try {
            Drawable background = ctx.getResources().getDrawable(ResourceUtils.getIdentifier("drawable", iconConfig.topBarResName));
            backgroundTopView.setBackground(background);

            // Calculate the height in an equal ratio
            int bgWidth = background.getIntrinsicWidth();
            int bgHeight = background.getIntrinsicHeight();
            // Scales the bar to the panel width while keeping the drawable's aspect ratio, using
            // integer math; with w 918 and a 1080x180 drawable, 918*180/1080 gives 153. A zero
            // intrinsic width throws and is caught below.
            topHeight = iconConfig.w * bgHeight / bgWidth;

            log("topBar w: " + iconConfig.w + ", h: " + topHeight);
        } catch (Exception e) {
            // Errors can occur in processing drawable images
            log("icon top background get fail: " + e);
            // A plain blue bar replaces the missing drawable so the layout keeps its shape.
            backgroundTopView.setBackgroundColor(Color.BLUE);
        }
        RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight);
        topLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayout.addView(backgroundTopView, topLp);

        View closeView = new View(ctx);
        // If the close drawable cannot be loaded, a white TextView showing "X" takes the plain
        // view's place before the listener and layout are attached.
        try {
            closeView.setBackground(ctx.getResources().getDrawable(ResourceUtils.getIdentifier("drawable", iconConfig.iconCloseResName)));
        } catch (Exception skip) {
            TextView close = new TextView(ctx);
            closeView = close;
            close.setId(View.generateViewId());
            close.setGravity(Gravity.CENTER);
            close.setBackgroundColor(Color.WHITE);
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            close.setText("X");
            close.setTextColor(Color.BLUE);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClose) {
                    return;
                }
                isClose = true;
                log("点击关闭");
                // Removes the dimmed layer from its own parent, which takes the whole overlay off
                // the Activity's content.
                if (parent != null) {
                    parent.removeAllViews();
                    ViewGroup p = (ViewGroup) parent.getParent();
                    if (p != null) {
                        p.removeView(parent);
                    }
                }
                iconListener.onClosedAd(null);
                onClose();
            }
        });
        // A 20dp square pinned 8dp in from the top-right corner, drawn over the top bar.
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(ctx, 20.0f), CommonUtil.dipToPx(ctx, 20.0f));
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLp.setMargins(0, CommonUtil.dipToPx(ctx, 8.0f), CommonUtil.dipToPx(ctx, 8.0f), 0);
        mLayout.addView(closeView, closeLp);

        RelativeLayout iconsContentLayout = new RelativeLayout(ctx);
        iconsContentLayout.setBackgroundColor(iconConfig.iconContentBackgroundColor);
        RelativeLayout.LayoutParams parentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the grid area directly under the top bar; this needs the generated id set on
        // backgroundTopView.
        parentLp.addRule(RelativeLayout.BELOW, backgroundTopView.getId());
        mLayout.addView(iconsContentLayout, parentLp);

        int spanCount = iconConfig.spanCount;
        RecyclerView iconsRecyclerView = new RecyclerView(ctx);
        // A new adapter is built each time the panel is created; receiveIconAdsData pushes later
        // lists into it while it is still referenced.
        iconsAdapter = new IconsAdapter(ctx, iconListener, volleySingleton);
        GridLayoutManager gLayout = new GridLayoutManager(ctx, spanCount);
        iconsRecyclerView.setAdapter(iconsAdapter);
        iconsRecyclerView.setLayoutManager(gLayout);
        iconsRecyclerView.setVerticalScrollBarEnabled(true);
        iconsContentLayout.addView(iconsRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        iconsAdapter.setIconViewInfo(iconConfig);
        iconsAdapter.setIconItems(iconItems);

        // Reports one show event for each non-null item, using its id.
        for (IconItem item : iconItems) {
            if (item != null) {
                iconListener.onShowIconView(item.getId());
            }
        }

        // The panel takes the configured fraction of the screen and is centred in the dimmed
        // layer.
        RelativeLayout.LayoutParams rRLp = new RelativeLayout.LayoutParams(iconConfig.w, iconConfig.h);
        rRLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(mLayout, rRLp);
    }

    private void log(String s) {
        LogUtil.LogDByDebug(TAG + " " + s);
    }

    /**
     * Cancels requests tagged with TAG on the shared queue and drops the adapter, so later
     * receiveIconAdsData calls only update iconItems.
     */
    private void onClose() {
        volleySingleton.getRequestQueue().cancelAll(TAG);
        if (iconsAdapter != null) {
            iconsAdapter = null;
        }
    }

    @Override
    public void receiveIconAdsData(List<IconItem> iconAds) {
        log("receiveIconAdsData: " + iconAds);
        iconItems = iconAds;
        // Sorting happens before the adapter and listener see the list, so both get it in priority
        // order.
        bubbleSort(iconItems);
        if (iconsAdapter != null) {
            iconsAdapter.setIconItems(iconItems);
        }
        if (!isReceived) {
            iconListener.onReceiveIconsSuccess(null, iconItems);
            isReceived = true;
        }
    }

    /**
     * Show icon ads
     */
    public void showIconAds() {
        log("showIconAds");
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        // This empty click handler lets the dimmed layer consume taps, so views beneath the
        // overlay stay untouched while it is shown.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Dark grey at an alpha of 180 of 255, so the screen behind stays partly visible.
        relativeLayout.setBackgroundColor(Color.argb(180, 30, 30, 30));
        createIconView(relativeLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) ctx).addContentView(relativeLayout, lp);
    }

    /**
     * Icon display configuration parameters
     */
    public static class IconViewConfig {

        private static final String ICON_TOP_BAR = "icon_back_bar";
        private static final String ICON_TOP_BAR_LAND = "icon_back_bar_land";

        private static final String ICON_TOP_BAR_TAB = "icon_back_bar_tab";
        private static final String ICON_TOP_BAR_TAB_LAND = "icon_back_bar_land_tab";

        // The icon is divided into several columns
        public int spanCount = 2;
        // Is landscape mode
        public boolean isLandscape = false;
        // Whether it is a PAD tablet screen
        public boolean isPad = false;
        // The name of the top background resource
        public String topBarResName = ICON_TOP_BAR;
        // Name of the closed resource
        public String iconCloseResName = "icon_close";
        // Icon container height
        public int h;
        // Icon container width
        public int w;

        // Current icon display content layer color
        public int iconContentBackgroundColor = Color.rgb(203, 220, 252);

        /**
         * Reads the current orientation and the large-screen check, then picks one of the four
         * presets below.
         */
        public static IconViewConfig create(Context ctx) {
            Configuration configuration = ctx.getResources().getConfiguration();
            int orientation = configuration.orientation;
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean isPad = DevicesUtils.isLargeScreen(ctx);

            if (isPad) {
                return isLandscape ? tableLandscape(ctx) : table(ctx);
            } else {
                return isLandscape ? phoneLandscape(ctx) : phone(ctx);
            }
        }

        public static IconViewConfig phone(Context ctx) {
            IconViewConfig iconConfig = new IconViewConfig();
            iconConfig.isPad = false;
            iconConfig.isLandscape = false;
            iconConfig.spanCount = 2;
            iconConfig.topBarResName = ICON_TOP_BAR;
            // The portrait phone panel covers 85% of each screen dimension; on a 1080x1920 screen
            // that is 918x1632.
            iconConfig.w = (int) (CommonUtil.getScreenWidth(ctx) * 0.85);
            iconConfig.h = (int) (CommonUtil.getScreenHeight(ctx) * 0.85);
            return iconConfig;
        }

        /**
         * Landscape phones use four columns and a panel narrower than it is tall, relative to the
         * screen, at 68% width and 82% height.
         */
        public static IconViewConfig phoneLandscape(Context ctx) {
            IconViewConfig iconConfig = new IconViewConfig();
            iconConfig.isPad = false;
            iconConfig.isLandscape = true;
            iconConfig.spanCount = 4;
            iconConfig.topBarResName = ICON_TOP_BAR_LAND;
            iconConfig.w = (int) (CommonUtil.getScreenWidth(ctx) * 0.68);
            iconConfig.h = (int) (CommonUtil.getScreenHeight(ctx) * 0.82);
            return iconConfig;
        }

        /**
         * Portrait tablets keep two columns but use the tablet bar drawable and a 78% by 80%
         * panel.
         */
        public static IconViewConfig table(Context ctx) {
            IconViewConfig iconConfig = new IconViewConfig();
            iconConfig.isPad = true;
            iconConfig.isLandscape = false;
            iconConfig.spanCount = 2;
            iconConfig.topBarResName = ICON_TOP_BAR_TAB;
            iconConfig.w = (int) (CommonUtil.getScreenWidth(ctx) * 0.78);
            iconConfig.h = (int) (CommonUtil.getScreenHeight(ctx) * 0.8);

            return iconConfig;
        }

        /**
         * Landscape tablets use the tablet landscape bar and a 70% by 85% panel.
         */
        public static IconViewConfig tableLandscape(Context ctx) {
            IconViewConfig iconConfig = new IconViewConfig();
            iconConfig.isPad = true;
            iconConfig.isLandscape = true;
            iconConfig.spanCount = 4; // Four columns in landscape
            iconConfig.topBarResName = ICON_TOP_BAR_TAB_LAND;
            iconConfig.w = (int) (CommonUtil.getScreenWidth(ctx) * 0.7);
            iconConfig.h = (int) (CommonUtil.getScreenHeight(ctx) * 0.85);

            return iconConfig;
        }
    }
}
