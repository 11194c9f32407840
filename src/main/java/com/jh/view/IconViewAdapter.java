/*
 * RecyclerView adapter that shows a caller-supplied list of prebuilt views, each wrapped in a new
 * RelativeLayout holder. Binding detaches the view from any current parent and puts it in the
 * holder.
 */
package com.jh.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renronex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class IconViewAdapter extends RecyclerView.Adapter<IconViewAdapter.ViewHolder>{

    private List<View> itemViews = new ArrayList<>();

    public IconViewAdapter(List<View> adIconViews) {
        // Keeps the caller's list reference without copying, so the count and items follow later
        // changes to that list.
        this.itemViews = adIconViews;
    }

    private void log(String string) {
        LogUtil.LogDByDebug("IconViewAdapter " + string);
    }
    @Override
    public int getItemCount() {
        return itemViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as view type gives each position its own type, so a holder is reused
        // only for the same position.
        return position;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        View adIcon = itemViews.get(position);
        // A View can have only one parent and addView throws IllegalStateException if it is still
        // attached, so it is detached first.
        ViewParent viewParent = adIcon.getParent();
        if (viewParent != null) {
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(adIcon);
        }
        ((RelativeLayout) holder.itemView).removeAllViews();
        ((RelativeLayout) holder.itemView).addView(adIcon);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RelativeLayout relativeLayout = new RelativeLayout(viewGroup.getContext());
        return new ViewHolder(relativeLayout);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
