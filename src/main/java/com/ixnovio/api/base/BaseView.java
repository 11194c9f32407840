/*
 * Loads one ad slot's served items over a Volley GET and turns them into IconItem objects for a
 * subclass. load builds the slot URL from the constructor's four slot values and queues the
 * request. A well-formed, non-empty answer goes to receiveIconAdsData, and every other outcome
 * goes through fail to the listener.
 */
package com.ixnovio.api.base;

import android.content.Context;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.ixnovio.api.config.ApiConfigManager;
import com.ixnovio.api.icon.IconItem;
import com.ixnovio.api.utils.IconAdsListener;
import com.renronex.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the house-ads views: fetches the ads of one slot from the ads service and hands them to the view.
 * Requests carry the tag adapterType + "View", which the views cancel on close.
 */
public abstract class BaseView extends RelativeLayout {

    protected Context ctx;
    protected VolleySingleton volleySingleton;
    protected IconAdsListener listener;
    /**
     * Slot values kept for the lifetime of the view: they form the request URL and, through
     * adapterType, the request tag.
     */
    protected final String adapterType;
    protected final int apiId;
    protected final String typeId;
    protected final String locationId;

    public BaseView(Context ctx, String adapterType, int apiId, String typeId, String locationId, IconAdsListener listener) {
        super(ctx);
        this.ctx = ctx;
        this.adapterType = adapterType;
        this.apiId = apiId;
        this.typeId = typeId;
        this.locationId = locationId;
        this.listener = listener;
        this.volleySingleton = VolleySingleton.getInstance(ctx.getApplicationContext());
    }

    /** Requests the slot's ads; the result goes to receiveIconAdsData, a failure or an empty answer to onRecieveFailed. */
    public void load() {
        String url = ApiConfigManager.getInstance().getAdsUrl(adapterType, apiId, typeId, locationId);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<IconItem> items = new ArrayList<>();
                try {
                    // Expects a JSON object whose "ads" array holds one object per item; a missing
                    // array, a non-object entry or a malformed body throws and lands in the catch.
                    JSONArray ads = new JSONObject(response).getJSONArray("ads");
                    for (int i = 0; i < ads.length(); i++) {
                        items.add(IconItem.fromJson(ads.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    fail("bad response: " + e.getMessage());
                    return;
                }
                // A well-formed answer with an empty array is reported as a failure, so
                // receiveIconAdsData always gets at least one item.
                if (items.isEmpty()) {
                    fail("no ads");
                    return;
                }
                receiveIconAdsData(items);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage may be null; String.valueOf turns that into the text "null" instead
                // of throwing.
                fail(String.valueOf(error.getMessage()));
            }
        });
        request.setTag(adapterType + "View");
        volleySingleton.addToRequestQueue(request);
    }

    /**
     * Logs the reason and passes it to the listener with this view as source; with a null listener
     * only the log line remains.
     */
    private void fail(String message) {
        LogUtil.LogDByDebug(adapterType + "View load failed: " + message);
        if (listener != null) {
            listener.onRecieveFailed(this, message);
        }
    }

    public abstract void receiveIconAdsData(List<IconItem> iconAds);
}
