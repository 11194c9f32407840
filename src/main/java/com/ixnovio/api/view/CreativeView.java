/*
 * Adds to BaseView the choice and display of a single creative, plus the click handling shared by
 * the banner, interstitial and video views. creative stays null until a load succeeds and again
 * after onDestroy.
 */
package com.ixnovio.api.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixnovio.api.base.BaseView;
import com.ixnovio.api.icon.IconCache;
import com.ixnovio.api.icon.IconItem;
import com.ixnovio.api.utils.IconAdsListener;

import java.util.List;

/**
 * A house-ads view showing one served creative (the first by priority): its image, a tap reports the click and
 * opens its link.
 */
abstract class CreativeView extends BaseView {

    protected IconItem creative;
    protected boolean rotate = true;
    protected final ImageView imageView;

    CreativeView(Context ctx, String adapterType, int apiId, String appId, String pid, IconAdsListener listener) {
        super(ctx, adapterType, apiId, appId, pid, listener);
        imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreativeClick();
            }
        });
    }

    @Override
    public void receiveIconAdsData(List<IconItem> iconAds) {
        IconItem first = null;
        for (IconItem item : iconAds) {
            // Lowest priority wins and ties keep the earlier item, e.g. priorities 3, 1, 1 pick
            // the second; BaseView only calls with a non-empty list, so first is set.
            if (first == null || item.getPriority() < first.getPriority()) {
                first = item;
            }
        }
        creative = first;
        IconCache.getInstance().display(ctx, creative.getIconUrl(), imageView);
        if (listener != null) {
            listener.onRecieveSuccess(this, creative.getId());
        }
    }

    public boolean isLoadAds() {
        return creative != null;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    protected void onCreativeClick() {
        if (listener != null) {
            // The click is reported before the link check, so creatives without a link still count
            // as clicked.
            listener.onClicked(this);
        }
        if (creative != null && !TextUtils.isEmpty(creative.getLink())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(creative.getLink()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ctx.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    public void onDestroy() {
        // Same tag that load sets, so a pending request is dropped and its response does not reach
        // receiveIconAdsData after destroy.
        volleySingleton.getRequestQueue().cancelAll(adapterType + "View");
        removeAllViews();
        creative = null;
    }
}
