/*
 * Feeds a RecyclerView one cell per IconItem. Each cell is built in code as a vertical
 * image-over-name column and sized from the IconViewConfig set before layout. A tap first notifies
 * the listener with the item id and then tries to open the item's link. setIconItems replaces the
 * list and redraws everything, keeping the given list reference rather than a copy.
 */
package com.ixnovio.api.icon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleySingleton;
import com.ixnovio.api.utils.IconAdsListener;
import com.ixnovio.api.view.IconView;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon panel's cells: each item shows its image and name; a tap reports the creative id and opens its link.
 */
public class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.IconHolder> {

    private final Context ctx;
    private final IconAdsListener listener;
    private final VolleySingleton volleySingleton;
    /**
     * Read when cells are created, so it must be set before the first layout for the sizing to
     * apply; null means wrap-content cells.
     */
    private IconView.IconViewConfig iconViewConfig;
    private List<IconItem> iconItems = new ArrayList<>();

    public IconsAdapter(Context ctx, IconAdsListener listener, VolleySingleton volleySingleton) {
        this.ctx = ctx;
        this.listener = listener;
        this.volleySingleton = volleySingleton;
    }

    public void setIconViewInfo(IconView.IconViewConfig iconViewConfig) {
        this.iconViewConfig = iconViewConfig;
    }

    public void setIconItems(List<IconItem> iconItems) {
        // A null list becomes an empty one so getItemCount and binding never dereference null.
        this.iconItems = iconItems == null ? new ArrayList<IconItem>() : iconItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return iconItems.size();
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(ctx);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // Cell side is the config's w split by spanCount, e.g. 1080 / 4 = 270 px, with the image
        // at three quarters of it, 270 * 3 / 4 = 202 px.
        int size = iconViewConfig == null ? ViewGroup.LayoutParams.WRAP_CONTENT : iconViewConfig.w / iconViewConfig.spanCount;
        cell.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(ctx);
        // The wrap-content check matters: scaling the constant -2 by 3/4 in integer math gives -1,
        // which would mean match-parent.
        cell.addView(image, new LinearLayout.LayoutParams(size == ViewGroup.LayoutParams.WRAP_CONTENT ? size : size * 3 / 4,
                size == ViewGroup.LayoutParams.WRAP_CONTENT ? size : size * 3 / 4));
        TextView name = new TextView(ctx);
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        return new IconHolder(cell, image, name);
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        final IconItem item = iconItems.get(position);
        holder.name.setText(item.getName());
        // The image load is handed to IconCache together with the target view on every bind, so a
        // recycled holder gets the new item's URL.
        IconCache.getInstance().display(ctx, item.getIconUrl(), holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickIconView(item.getId());
                }
                if (!TextUtils.isEmpty(item.getLink())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                    // NEW_TASK is needed because ctx may be a non-activity context; a failure to
                    // start the link is swallowed so a tap cannot crash.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        ctx.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    public static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        IconHolder(View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
        }
    }
}
