/*
 * Renders a server-to-server bid as a 320x50 dp banner, either HTML in a WebView (media type 1) or
 * a downloaded image (type 2), and fires the bid's impression and click tracker URLs. preLoadBid
 * builds the BidRequest from the config; onBidResult stores the result and media bean, which
 * startRequestAd needs before it renders anything. Rendering runs on the UI thread and signals
 * success once the view is built. startShowAd places the view in rootView and fires impression
 * trackers once per render. Clicks open an external browsable intent and fire click trackers once
 * per show, and onFinishClearCache detaches the view and cancels a pending image request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bidding2.BidRequest;
import bidding2.BidResult;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;
import com.facebook.biddingkit.bidbean.BidMediaBean;
import com.renronex.utils.LogUtil;
import com.safedk.android.utils.Logger;

import adconfig.BannerConfig;
import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import ad.callbacks.AdDeadlineListener;

import java.util.Map;

public class S2sBannerAdapter extends AdapterBase {

    public static final int ADPLAT_S2S_ID = 886;

    /**
     * Kept so onFinishClearCache can cancel an image download still in flight.
     */
    private ImageRequest mImageRequest;
    private BidMediaBean bidMediaBean;
    private BidResult resultBidder;

    private RelativeLayout bannerLayout;
    private VolleySingleton singleton;

    // 是否可以上报展示和点击
    private boolean canTrackShow;
    /**
     * Set by each doShow and consumed by the first trackClick, so clicks fire trackers only after
     * a show and at most once per show.
     */
    private boolean canTrackClick;

    public S2sBannerAdapter(ViewGroup viewGroup, Context context,
                            BannerConfig platConfig, AdPlatConfig adsListener,
                            AdDeadlineListener adzUnionContext) {
        super(viewGroup, context, platConfig, adsListener, adzUnionContext);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // bidMediaBean is set only by onBidResult, so a request without a received bid is refused.
        if (bidMediaBean == null) {
            return false;
        }

        // onFinishClearCache nulls this, after which doTrack sends nothing and renderImageBanner
        // reports failure.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Media types other than 1 and 2 render nothing and report neither success nor
                // failure.
                int type = bidMediaBean.getMediaType();
                if (type == 1) {
                    renderWebiewBanner();
                } else if (type == 2) {
                    renderImageBanner();
                }
            }
        });
        return true;
    }


    /**
     * webView
     */
    private void renderWebiewBanner() {
        String html = bidMediaBean.getMediaContent();
        if (TextUtils.isEmpty(html)) {
            notifyRequestAdFail("");
            return;
        }

        WebView webView = new WebView(ctx);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // A navigation inside the creative that follows a user tap is treated as a click and
        // opened externally. Returning true keeps the WebView from loading it.
        final boolean[] userTapped = new boolean[1];
        // Returning false leaves the touch to the WebView; only the tap flag is recorded.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    userTapped[0] = true;
                }
                return false;
            }
        });
        webView.setWebViewClient(new android.webkit.WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log(" shouldOverrideUrlLoading Url " + url);
                // The flag is reset after each click, so one tap opens at most one URL.
                // Navigations without a preceding tap, such as redirects while loading, are
                // dropped.
                if (!TextUtils.isEmpty(url) && userTapped[0]) {
                    userTapped[0] = false;
                    Uri uri = Uri.parse(url);
                    doClick(uri);
                }
                return true;
            }
        });

        bannerLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(ctx, 320), CommonUtil.dipToPx(ctx, 50));
        bannerLayout.addView(webView, rl);
        // With a null base URL, the HTML loads without an origin to resolve relative links
        // against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        // Success is signaled right after loading starts, not when the page finishes.
        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" webView");
    }

    /**
     * imageView
     */
    private void renderImageBanner() {

        String imgUrl = bidMediaBean.getImgUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            notifyRequestAdFail("");
            return;
        }

        // Volley decodes the image to fit 320x50 dp with FIT_XY in RGB_565. A null bitmap is
        // treated the same as a network error.
        mImageRequest = new ImageRequest(imgUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (bitmap != null) {
                            log(" onResponse 请求图片成功");
                            initImageBannerView(bitmap, bidMediaBean);
                        } else {
                            log(" onResponse 请求图片错误");
                            notifyRequestAdFail("image null");
                        }
                    }
                }, CommonUtil.dipToPx(ctx, 320), CommonUtil.dipToPx(ctx, 50),
                ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        log(" onResponse 请求图片错误");
                        notifyRequestAdFail("image null");
                    }
                }) {

            @Override
            public String getBizName() {
                return "";
            }
        };
        if (singleton != null) {
            singleton.addToRequestQueue(mImageRequest);
        } else {
            notifyRequestAdFail("");
        }
    }

    /**
     * The click target is the bid's CTA URL; with an empty URL the tap does nothing and no click
     * is reported.
     */
    private void initImageBannerView(Bitmap bitmap, final BidMediaBean bidMediaBean) {
        bannerLayout = new RelativeLayout(ctx);

        ImageView imageView = new ImageView(ctx);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log(" onAdClicked ");
                String ctaUrl = bidMediaBean.getCtaUrl();
                if (!TextUtils.isEmpty(ctaUrl)) {
                    Uri uri = Uri.parse(ctaUrl);
                    doClick(uri);
                }
            }
        });

        imageView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(ctx, 320), CommonUtil.dipToPx(ctx, 50));
        bannerLayout.addView(imageView, rl);

        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" imageView");
    }

    /**
     * canTrackShow is set by each successful render, so impressions fire once per render even if
     * doShow runs repeatedly.
     */
    private void trackShow() {
        if (!canTrackShow) return;
        canTrackShow = false;
        for (String tracker : bidMediaBean.getImpressiontrackers()) {
            doTrack(tracker);
        }
    }

    private void trackClick() {
        if (!canTrackClick) return;
        canTrackClick = false;
        for (String tracker : bidMediaBean.getClicktrackers()) {
            doTrack(tracker);
        }
    }

    /**
     * A fire-and-forget GET whose response is only logged; nothing is sent when singleton has been
     * cleared.
     */
    private void doTrack(String url){
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(" onResponse ");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(" onErrorResponse " + error);
            }
        }){
            @Override
            public String getBizName() {
                return "";
            }
        };
        if (singleton != null){
            singleton.addToRequestQueue(stringRequest);
        }
    }

    /**
     * Click notification and trackers run only after startActivity returns. An exception, such as
     * no activity handling the URI, is caught, so that click is not reported.
     */
    private void doClick(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (ctx != null) {
                safedkStartActivity(ctx, intent);
                notifyClickAd();
                trackClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShow();
            }
        });
    }

    /**
     * All existing children of rootView are removed first, and the banner is centered at 50 dp
     * height with wrapped width. notifyShowAd still fires when rootView or bannerLayout is null.
     */
    private void doShow() {
        if (rootView != null) {
            rootView.removeAllViews();

            int height = CommonUtil.dipToPx(UserApp.curApp(), 50);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            if (bannerLayout != null) {
                bannerLayout.setLayoutParams(params);
                rootView.addView(bannerLayout);
            }
        }
        notifyShowAd();
        // Click tracking is armed before the impressions are sent, so a click during tracking
        // still counts.
        canTrackClick = true;
        trackShow();
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (bannerLayout != null) {
            if (rootView != null) {
                rootView.removeView(bannerLayout);
            }
            bannerLayout = null;
        }

        if (singleton != null) {
            singleton = null;
        }

        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }
    }


    /**
     * adIdVals must hold at least "appId,placementId". For example, "a,b" gives appId "a" and
     * placementId "b", while a single entry gives no bid request.
     */
    @Override
    protected BidRequest preLoadBid() {
        log(" prLoadBid");
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) {
            return null;
        }
        return new BidRequest().setAppId(strings[0]).setPlacementId(strings[1]).setPlatId(PriceFormatUtils.intToString(31))
                .setAdzTag(PriceFormatUtils.intToString(adPlatConfig.platId))
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double cpmPrice, String from, Map<String, Object> ext) {
        // After the base handling, the win or loss URL pair goes out through notifyDisplayWinner;
        // nothing is sent if no bid result arrived.
        super.receiveBidResult(isWin, cpmPrice, from, ext);
        if (resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), cpmPrice, from);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        // Must run before startRequestAd, which returns false while bidMediaBean is null.
        resultBidder = bidResult;
        bidMediaBean = bidResult.getBidMediaBean();
        notifyBidPrice(bidResult.getPrice());
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Smaato S2S banner " + msg);
    }

    // 记录调用后启动 Activity
    public static void safedkStartActivity(Context context, Intent intent) {
        // The call is logged before the null check, so a null intent is logged but never started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
