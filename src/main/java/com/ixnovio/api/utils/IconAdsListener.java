package com.ixnovio.api.utils;

import android.view.View;

import com.ixnovio.api.icon.IconItem;

import java.util.List;

/**
 * Callbacks of the house-ads views; every method is a no-op so callers override only what they use.
 */
public abstract class IconAdsListener {

    /**
     * From CreativeView the message is the chosen creative's id.
     */
    public void onRecieveSuccess(View view, String message) {
    }

    public void onRecieveFailed(View view, String message) {
    }

    public void onClicked(View view) {
    }

    public void onDisplayed(View view) {
    }

    public void onClosedAd(View view) {
    }

    public void onCompleted(View view) {
    }

    public void onSpreadPrepareClosed() {
    }

    public void onReceiveIconsSuccess(View view, List<IconItem> iconItems) {
    }

    /**
     * Receives the id of the tapped icon cell from IconsAdapter, before its link opens.
     */
    public void onClickIconView(String creativeId) {
    }

    public void onShowIconView(String creativeId) {
    }
}
