/*
 * Carries the adapter and its api id, type and location id from the SDK init request to the icon
 * load. When initialisation succeeds, it posts an IconLoadRunnable to the adapter's activity UI
 * thread.
 */
package com.ads.adapters;

import android.app.Activity;

class IconInitCallback implements BaseSdkManager.InitCallback2 {
    final AdvApiIconAdapter adapter;
    final int apiId;
    final String locationId;
    final String typeId;

    IconInitCallback(AdvApiIconAdapter adapter, int apiId, String typeId, String locationId) {
        this.adapter = adapter;
        this.apiId = apiId;
        this.typeId = typeId;
        this.locationId = locationId;
    }

    @Override
    public void onInitSucceed(Object o) {
        ((Activity) adapter.ctx).runOnUiThread(new IconLoadRunnable(this));
    }

    @Override
    public void onInitFail(Object o) {
    }
}
