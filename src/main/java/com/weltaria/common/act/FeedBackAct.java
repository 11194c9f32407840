/*
 * Shows the web page named by the launching Intent under a white title bar with a back icon, and
 * replaces a failed load with a tap-to-retry error screen. onCreate builds a vertical rootLayout;
 * initUIView adds the header, and showWebView appends the FeedbackWebView below it. On a load or
 * SSL error the WebViewClient sets isError, hides the page and calls showError, whose layout calls
 * refresh when tapped, as onResume also does. refresh sets isRetry, and onPageFinished removes the
 * error layout once a retry ends without a new error. The Back key is handled on key up by
 * backCallBack.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.UserApp;
import com.weltaria.common.R;
import com.weltaria.feedback.FeedbackWebView;

public class FeedBackAct extends Activity{
	
	private FeedbackWebView webView;
	private int screenWidth;
	private int screenHeight;
	private TextView tv_title;
	private LinearLayout rootLayout;
	private RelativeLayout errorLayout;
	
	/**
	 * Set by either error callback and cleared only by refresh; it keeps the fixed title in
	 * onReceivedTitle and makes onResume retry.
	 */
	private boolean isError = false;
	/**
	 * Set by refresh and flipped back in onPageFinished after the retried page loads without
	 * error.
	 */
	private boolean isRetry = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootLayout = new LinearLayout(FeedBackAct.this);
		rootLayout.setBackgroundColor(Color.rgb(243, 243, 243));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		Intent intent = getIntent();
		boolean initSuccess = intent.getBooleanExtra("initSuccess", false);
		// A missing url extra yields null, which is passed unchanged to showWebView.
		String url = intent.getStringExtra("url");
		
		initUIView(initSuccess, url);
	}

	private void initUIView(boolean initSuccess,String url) {
		
		screenWidth = getDeviceSceenWidth(FeedBackAct.this);
		screenHeight = getDeviceSceenHeight(FeedBackAct.this);
		
		/*
		 * TOP 总布局开始
		 */
		android.view.ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		RelativeLayout headLayout = new RelativeLayout(FeedBackAct.this);
		headLayout.setPadding(15,15,15,15);
		headLayout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(headLayout, params);
		/*
		 * BACK 返回开始
		 */
		RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The -1 is RelativeLayout.TRUE, the value required for rules that take no anchor view.
		params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		params_back.addRule(RelativeLayout.CENTER_VERTICAL,-1);
		
		ImageView back = new ImageView(FeedBackAct.this);
		back.setBackgroundResource(R.drawable.ic_back);
		
		headLayout.addView(back,params_back);
		back.setOnClickListener(backLintenre);
		/**
		 *  TITLE :内容
		 */
		RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams((int)(screenWidth*0.6),LayoutParams.WRAP_CONTENT);
		params_title.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		
		tv_title = new TextView(FeedBackAct.this);
		tv_title.setText(getResources().getString(R.string.feedbacktitle));
		tv_title.setSingleLine();
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setTextSize(16);
		tv_title.setTextColor(Color.BLACK);
		tv_title.getPaint().setFakeBoldText(true);
		
		headLayout.addView(tv_title,params_title);

		showWebView(url);
	}
	
	/**
	 * Builds a green bar whose shown width follows the drawable level (0 to 10000), because the
	 * ClipDrawable clips it horizontally from the left. It is wrapped in a one-layer LayerDrawable
	 * so it can serve as a progress drawable.
	 */
	public static LayerDrawable getProgressBarLayerDrawable() {
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setCornerRadius(0);
		shapeDrawable.setColor(Color.rgb(83, 189, 76));
		ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable,
				Gravity.AXIS_PULL_BEFORE, ClipDrawable.HORIZONTAL);
		Drawable[] drawables = new Drawable[] { clipDrawable };
		return new LayerDrawable(drawables);
	}
	
	
	View.OnClickListener backLintenre = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			backCallBack();
		}
	};
	
	/**
	 * Finishes directly, without the stop-loading and history steps of backCallBack.
	 */
	View.OnClickListener closeLintenre = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed here so that the action happens only once, on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A released Back key goes through the back logic.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backCallBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Back first stops a page that is still loading (progress below 100), then steps back through
	 * the web history, and finishes only when neither applies. A press during loading therefore
	 * never closes the activity.
	 */
	private void backCallBack() {
		if(webView!=null){
			if (webView.getProgress()<100) {
				webView.stopLoading();
			}else if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
			}else{
				finish();
			}
		}else
		{
			if(webView!= null){
				webView.clearHistory();
	            webView.clearCache(true);
			}
			finish();
		}
	}
	@Override
	public void finish() {
		super.finish();
	}
	
	public static int getDeviceSceenWidth(Context ctx) {
		// Display.getSize exists only from API 13, so older devices use the deprecated getWidth.
		if (Build.VERSION.SDK_INT < 13) {
			return ((WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth();
		} else {
			Display display = ((WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE))
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.x;
		}
	}

	public static int getDeviceSceenHeight(Context ctx) {
		// Same API 13 split as the width helper, reading the y size.
		if (Build.VERSION.SDK_INT < 13) {
			return ((WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight();
		} else {
			Display display = ((WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE))
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size.y;
		}
	}
	
	private WebViewClient client = new WebViewClient() {
		
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			view.loadUrl(url);
			return true;
		};

		@Override
		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only a retry started by refresh that finished without a new error removes the error
			// layout. Flipping isRetry limits this to once per retry.
			if (isRetry&&!isError) {
				if(errorLayout != null){
					if (errorLayout.getParent() != null) {
						((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
					}
				}
				view.setVisibility(View.VISIBLE);
				isRetry = !isRetry;
			}
			
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Handled like a network error: the page is hidden and the retry screen is shown over
			// it.
			isError = true;
			view.setVisibility(View.GONE);
			showError();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isError = true;
			view.setVisibility(View.GONE);
			showError();
		}
	};
	
	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Page alerts become toasts; cancelling the result lets the script go on, and
			// returning true tells the WebView that no dialog is needed.
			if (message != null) {
				showAlert(message);
			}
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// While isError is set, the fixed feedback title is kept instead of the page's own
			// title.
			if (!isError) {
				tv_title.setText(title);
			}else {
				tv_title.setText(getResources().getString(R.string.feedbacktitle));
			}
		}
	};
	
	private void showError() {
		// Any previous error layout is removed before a new one is added to rootLayout.
		if (errorLayout != null && errorLayout.getParent() != null) {
			((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
		}
		errorLayout = new RelativeLayout(FeedBackAct.this);
		errorLayout.setBackgroundColor(Color.rgb(243, 243, 243));
		rootLayout.addView(errorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		ImageView imageView = new ImageView(FeedBackAct.this);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.ico_net_error));
		RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_img.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		// The fixed id 6 lets the error text be placed BELOW the image in the same RelativeLayout.
		imageView.setId(6);
		errorLayout.addView(imageView, params_img);
		
		TextView tv_error = new TextView(FeedBackAct.this);
		tv_error.setText(getResources().getString(R.string.net_error));
		tv_error.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams params_tv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_tv.addRule(RelativeLayout.CENTER_VERTICAL,-1);
		params_tv.addRule(RelativeLayout.BELOW,imageView.getId());
		
		errorLayout.addView(tv_error, params_tv);
		
		// A tap anywhere on the error screen starts a retry.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				refresh();
			}
		});
	}
	
	private void refresh() {
		// The title is reset first; onReceivedTitle replaces it once the reloaded page reports its
		// own title.
		tv_title.setText(getResources().getString(R.string.feedbacktitle));
		isRetry = true;
		// isError is cleared before reload, so a clean finish lets onPageFinished remove the error
		// layout. A new error sets it again, and showError swaps in a fresh layout.
		isError = false;
		webView.reload();
	}
	
	@Override
	protected void onResume() {
		// A failed load is retried when the activity resumes.
		if (isError) {
			refresh();
		}
		super.onResume();
	}
	private void showWebView(String url) {
		// Created with the application context, not the activity. Its clients are attached right
		// after loadUrl, so they are in place before the page's callbacks arrive.
		webView = new FeedbackWebView(getApplicationContext());
		webView.loadUrl(url);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(chromeClient);
		// Added after headLayout, so it sits below the title bar; error layouts are appended after
		// it later.
		rootLayout.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	private void showAlert(String message) {
		UserApp.showToast(FeedBackAct.this, message);
	}
}
