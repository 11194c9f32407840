/*
 * Builds the adapter's IconView from the stored ids and the adapter's listener, then starts
 * loading it on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;

import com.ixnovio.api.view.IconView;

class IconLoadRunnable implements Runnable {
    final IconInitCallback callback;

    IconLoadRunnable(IconInitCallback iconInitCallback) {
        callback = iconInitCallback;
    }

    @Override
    public void run() {
        // The context may be null or its activity finishing by the time this runs, and then
        // nothing is built.
        if (null == callback.adapter.ctx || ((Activity) callback.adapter.ctx).isFinishing()) {
            return;
        }
        // Each run replaces any earlier iconView.
        callback.adapter.iconView = new IconView(callback.adapter.ctx, callback.apiId, callback.typeId, callback.locationId, callback.adapter.iconListener);
        callback.adapter.log("开始请求 api icon request");
        callback.adapter.iconView.load();
    }
}
