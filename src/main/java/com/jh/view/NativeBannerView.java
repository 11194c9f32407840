/*
 * Builds and shows a native-ad banner inside this RelativeLayout, using the settings and views
 * gathered in a Builder. render chooses a path from the render type: it either downloads the main
 * image with Volley and lays it out, lays out the caller's views directly, or builds empty
 * placeholder views for the caller to fill. Each path builds a fresh white root that holds the
 * caller's native-ad layout, with an ad-choices row on top and a media row below. The root is
 * attached to this view only at the end, and the result is then reported through RenderCallback. A
 * non-zero banner type gives a tall collapsible layout whose close button calls collasp, which
 * detaches the shared builder views and rebuilds them as the compact row.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.renronex.utils.LogUtil;
import resources.ResourceUtils;

import resources.ResourceUtils;

public class NativeBannerView extends RelativeLayout {

  /**
   * Prefix for every line written by log().
   */
  private String TAG = "NativeBannerView";

  /**
   * Holder of the Volley request queue, set in renderDataBanner from the application instance.
   */
  private VolleySingleton mSingleton;

  /**
   * Media image request built by renderDataBanner and queued once per call.
   */
  private ImageRequest mMediaRequest;

  /**
   * Source of all content and caller views. The render methods also write back into it (media,
   * CTA, title, description, feedback, sponsored, warning, price and icon views), so its state
   * changes after a render.
   */
  public Builder builder;

  /**
   * Title view used by the compact or template layout, exposed through getTitleView so callers can
   * fill or register it.
   */
  private TextView titleView;

  /**
   * Set only by setTimeOut and never cleared. Each render path checks it between steps and stops
   * building.
   */
  private boolean isTimeOut;

  /**
   * Description view used by the compact or template layout, exposed through getDescView.
   */
  private TextView descView;

  /**
   * CTA view used by the compact or template layout. The collapsible layout keeps its CTA in the
   * builder instead.
   */
  private TextView callToActionView;

  /**
   * White container that wraps the native-ad layout and becomes the single child of this view.
   * collasp empties it before rebuilding.
   */
  private RelativeLayout rootView;

  private Context context;

  /**
   * RelativeLayout holding the collapsible layout's rows. It is set only by
   * renderCollaspBannerLayout and emptied by collasp.
   */
  private RelativeLayout nativeContainer = null;

  /**
   * Fixed child ids. RelativeLayout rules such as BELOW and RIGHT_OF resolve them among siblings
   * of the same parent, so each id must stay unique inside its container.
   */
  private int adchoiceContainerResId = 100;

  private int adchoiceViewResId = 101;

  private int iconViewResId = 102;

  private final int mediaViewResId = 103;

  private final int actionResId = 104;

  private final int titleResId = 105;

  private final int descResId = 106;

  /**
   * Set by render before any path runs. Every path checks it for null before reporting.
   */
  private RenderCallback onRenderCallback;

  /**
   * True after the compact layout was attempted and false after the collapsible one. collasp
   * returns at once while it is true, so repeated taps rebuild only once.
   */
  private boolean isCollasp = false;

  /**
   * Close button of the collapsible layout, kept so that collasp can detach it.
   */
  private Button closeBtn;

  /**
   * Pair of layout dimensions, each in pixels or WRAP_CONTENT when that side is left to the view.
   * The values are passed straight into LayoutParams.
   */
  public static class Size{
    private int w;
    private int h;
    public Size(int w, int h) {
      this.w = w;
      this.h = h;
    }

    public int getH() {
      return h;
    }

    public int getW() {
      return w;
    }

    public void setH(int h) {
      this.h = h;
    }

    public void setW(int w) {
      this.w = w;
    }
  }

  /**
   * Maps the builder's media layout type to the media view's width and height; every unmatched
   * case keeps WRAP_CONTENT on both sides. EXACT needs both sizes positive and UNSPECIFIC needs a
   * main drawable. DIMENSION fixes one side from mediaW or mediaH and wraps the other; with a
   * fixType other than FIX_W or FIX_H it stays fully WRAP_CONTENT. RATIO needs a ratio above zero.
   */
  private Size getMediaSize(){//计算图片显示大小
    Size size = new Size(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    if(builder.getMediaLayoutType() == Builder.MEDIA_TYPE_EXACT){ //固定大小
      // If either side is zero or negative, the WRAP_CONTENT default is kept.
      if(builder.getMediaW() > 0 && builder.getMediaH() > 0) {
        size = new Size(builder.getMediaW(),builder.getMediaH());
      }
    }else if(builder.getMediaLayoutType() == Builder.MEDIA_TYPE_UNSPECIFIC){ //不指定的图片
      Drawable drawable = builder.getMainDrawable();
      if (drawable != null) {
        size = getMediaSizeFromDrawable(drawable, builder.getFixType());
      }
    }else if(builder.getMediaLayoutType() == Builder.MEDIA_TYPE_DIMENSION){
      if (builder.getFixType() == Builder.FIX_W) {
        // mediaW and mediaH are used here as raw pixels, with no dp conversion.
        size = new Size(builder.getMediaW(),ViewGroup.LayoutParams.WRAP_CONTENT);
      } else if (builder.getFixType() == Builder.FIX_H) {
        size = new Size(ViewGroup.LayoutParams.WRAP_CONTENT,builder.getMediaH());
      }
    }else if(builder.getMediaLayoutType() == Builder.MEDIA_TYPE_RATIO){
      float ratio = builder.getRatio();
      if(ratio > 0) {
        size = getMediaSizeFromRatio(ratio, builder.getFixType());
      }
    }
    return size;
  }

  /**
   * Scales the drawable's intrinsic size so that one side is fixed: FIX_W pins the width to
   * dipToPx(100) and FIX_H pins the height to dipToPx(56). The other side keeps the aspect ratio,
   * using integer division. Example with dipToPx(100) = 200 and a 300x150 drawable under FIX_W:
   * width 200, height 200*150/300 = 100. Any other fixType returns 0 by 0. The divisor is the
   * intrinsic width or height, so it must be positive.
   */
  private Size getMediaSizeFromDrawable(Drawable drawable,int fixType){
    int w = drawable.getIntrinsicWidth();
    int h = drawable.getIntrinsicHeight();
    int imageW = 0;
    int imageH = 0;
    switch (fixType){
      case Builder.FIX_W:
        imageW = CommonUtil.dipToPx(context,100);
        imageH = ((imageW * h)/w);
        break;
      case Builder.FIX_H:
        imageH = CommonUtil.dipToPx(context,56);
        imageW = ((imageH * w)/h);
        break;
    }
    return new Size(imageW,imageH);
  }

  /**
   * Pins one side like getMediaSizeFromDrawable, but the ratio is width over height and the result
   * is truncated by the int cast. Example with ratio 1.5 and dipToPx(56) = 112 under FIX_H: width
   * (int)(112*1.5) = 168, height 112. Under FIX_W with a width of 200, the height is
   * (int)(200/1.5) = 133. Any other fixType gives 0 by 0.
   */
  private Size getMediaSizeFromRatio(float ratio,int fixType){
    int imageW = 0;
    int imageH = 0;
    switch (fixType){
      case Builder.FIX_W:
        imageW = CommonUtil.dipToPx(context,100);
        imageH = (int)(imageW/ratio);
        break;
      case Builder.FIX_H:
        imageH = CommonUtil.dipToPx(context,56);
        imageW = (int)(imageH*ratio);
        break;
    }
    return new Size(imageW,imageH);
  }

  /**
   * Collects text, URLs, sizing options and caller views. build then creates a NativeBannerView
   * bound to this same instance, so later changes to the builder are seen by the view.
   */
  public static class Builder{

      public static final int FIX_W = 1;

      public static final int FIX_H = 2;

      /**
       * Which side the sizing helpers pin; it defaults to the width.
       */
      private int fixType = FIX_W;
      /*
       MEDIA_TYPE_UNSPECIFIC 不指定大小
       MEDIA_TYPE_EXACT 指定精确的大小
       MEDIA_TYPE_DIMENSION 只指定宽或高
       MEDIA_TYPE_RATIO 只指定宽高比，配合宽或高，计算另一个大小
        */
      public static final int MEDIA_TYPE_UNSPECIFIC = 0;

      public static final int MEDIA_TYPE_EXACT = 1;

      public static final int MEDIA_TYPE_DIMENSION = 2;

      public static final int MEDIA_TYPE_RATIO = 3;

      /**
       * Render-type values stored in renderType. DATA_TYPE (0) is also the value that render and
       * renderBannerLayout compare bannerType with, where 0 selects the compact banner.
       */
      public static final int DATA_TYPE = 0;

      public static final int DATA_VIEW_TYPE = 1;

      public static final int TEMPLATE_VIEW_TYPE = 2;

    private Drawable mainDrawable;
    /**
     * Defaults to 0 (MEDIA_TYPE_UNSPECIFIC), so without a main drawable the media view wraps its
     * content.
     */
    private int mediaLayoutType;
    private String title;
    private String desc;
    private String iconUrl;
    private String mediaUrl;
    private String ctaText;

    private int mediaW;
    private int bannerType = 0; //默认普通样式
    private int renderType; //0-dataType 1-dataViewType 2-templateViewType

    /**
     * Width divided by height, read only for MEDIA_TYPE_RATIO.
     */
    private float ratio;
    private int mediaH;

    /**
     * Required by the data-view layouts. renderDataBanner replaces it with an ImageView of the
     * downloaded bitmap.
     */
    private View mediaView;

    private View iconView;

    private TextView titleView;

    private TextView descView;

    /**
     * Must be a TextView when set, since the layout code casts it to one.
     */
    private View actionView;

    private View adOptionsView;

    /**
     * Outer container supplied by the caller and required by every path, which adds it into the
     * root.
     */
    private ViewGroup nativeAdLayout;

    /**
     * The feedback, sponsored, warning and price views are created by renderCollaspBannerLayout
     * and stored here for the caller to fill.
     */
    private ImageView feedbackView;

    private TextView sponsoredView;

    private TextView warningText;

    private TextView priceText;


    public ImageView getFeedbackView() {
      return feedbackView;
    }

    public void setFeedbackView(ImageView feedbackView) {
      this.feedbackView = feedbackView;
    }

    public TextView getWarningText() {
      return warningText;
    }

    public void setWarningText(TextView warningText) {
      this.warningText = warningText;
    }

    public TextView getPriceText() {
      return priceText;
    }

    public void setPriceText(TextView priceText) {
      this.priceText = priceText;
    }

    public TextView getSponsoredView() {
      return sponsoredView;
    }

    public void setSponsoredView(TextView sponsoredView) {
      this.sponsoredView = sponsoredView;
    }

    public int getRenderType() {
      return renderType;
    }

    public Builder setRenderType(int renderType) {
      this.renderType = renderType;
      return this;
    }

    public Drawable getMainDrawable() {
      return mainDrawable;
    }

    public Builder setMainDrawable(Drawable mainDrawable) {
      this.mainDrawable = mainDrawable;
      return this;
    }

    public int getMediaLayoutType() {
      return mediaLayoutType;
    }

    public Builder setMediaLayoutType(int mediaLayoutType) {
      this.mediaLayoutType = mediaLayoutType;
      return this;
    }

    public String getTitle() {
      return title;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public String getDesc() {
      return desc;
    }

    public Builder setDesc(String desc) {
      this.desc = desc;
      return this;
    }

    public String getIconUrl() {
      return iconUrl;
    }

    public Builder setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
    }

    public String getMediaUrl() {
      return mediaUrl;
    }

    public Builder setMediaUrl(String mediaUrl) {
      this.mediaUrl = mediaUrl;
      return this;
    }

    public String getCtaText() {
      return ctaText;
    }

    public Builder setCtaText(String ctaText) {
      this.ctaText = ctaText;
      return this;
    }

    public int getMediaW() {
      return mediaW;
    }

    public Builder setMediaW(int mediaW) {
      this.mediaW = mediaW;
      return this;
    }

    public float getRatio() {
      return ratio;
    }

    public Builder setRatio(float ratio) {
      this.ratio = ratio;
      return this;
    }

    public int getMediaH() {
      return mediaH;
    }

    public Builder setMediaH(int mediaH) {
      this.mediaH = mediaH;
      return this;
    }

    public int getFixType() {
      return fixType;
    }

    public Builder setFixType(int fixType) {
      this.fixType = fixType;
      return this;
    }

    public View getMediaView() {
      return mediaView;
    }

    public Builder setMediaView(View mediaView) {
      this.mediaView = mediaView;
      return this;
    }

    public View getIconView() {
      return iconView;
    }

    public Builder setIconView(View iconView) {
      this.iconView = iconView;
      return this;
    }


    public TextView getTitleView() {
      return titleView;
    }

    public Builder setTitleView(TextView titleView) {
      this.titleView = titleView;
      return this;
    }

    public TextView getDescView() {
      return descView;
    }

    public Builder setDescView(TextView descView) {
      this.descView = descView;
      return this;
    }

    public View getActionView() {
      return actionView;
    }

    public Builder setActionView(View actionView) {
      this.actionView = actionView;
      return this;
    }

    public View getAdOptionsView() {
      return adOptionsView;
    }

    public Builder setAdOptionsView(View adOptionsView) {
      this.adOptionsView = adOptionsView;
      return this;
    }

    public ViewGroup getNativeAdLayout() {
      return nativeAdLayout;
    }

    public Builder setNativeAdLayout(ViewGroup nativeAdLayout) {
      this.nativeAdLayout = nativeAdLayout;
      return this;
    }

    public int getBannerType() {
      return bannerType;
    }

    public Builder setBannerType(int bannerType) {
      this.bannerType = bannerType;
      return this;
    }

    /**
     * Passes this builder itself to the view, not a copy.
     */
    public NativeBannerView build(Context context){
          return new NativeBannerView(context,this);
      }
    }

  /**
   * Writes a debug line prefixed with the tag through LogUtil.
   */
  private void log(String msg){
    LogUtil.LogDByDebug(TAG + "-" + msg);
  }

  /**
   * Receives onRenderSuccess with this view once its content is attached, or onRenderFail with a
   * message. A path stopped by a later timeout check calls neither.
   */
  public interface RenderCallback{
    void onRenderSuccess(NativeBannerView view);
    void onRenderFail(String msg);
  }

  /**
   * Only stores the context and builder; nothing is built until render.
   */
  public NativeBannerView(Context context,Builder builder) {
    super(context);
    this.context = context;
    this.builder = builder;
  }

  /**
   * Detaches a view from its current ViewGroup parent so it can be added again, since Android
   * throws IllegalStateException when adding a child that still has a parent. Null or unattached
   * views are left alone.
   */
  private void removParentView(View view){
    if(view != null && view.getParent() != null){
      if(view.getParent() instanceof ViewGroup){
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
      }
    }
  }

  /**
   * Builds the compact banner. It has an ad-choices row on top and a 56dp media row with the media
   * view at the left, the CTA at the right, an AD label at the bottom right, and title and
   * description between media and CTA. It needs the native-ad layout and the media view. collasp
   * calls it to rebuild from the builder's views after tearing down the collapsible layout.
   */
  private void renderBannerLayout(){
    // Set before the checks, so even a failed build makes later collasp calls return at once.
    isCollasp = true;
    if(builder.getNativeAdLayout() == null || builder.getMediaView() == null){
      if(onRenderCallback != null){
        onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
      }
      return;
    }else if(isTimeOut){
      if(onRenderCallback != null){
        onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
      }
      return;
    }

    // Built fresh on each call and attached to this view only after all steps finish, so an early
    // return leaves what is shown unchanged.
    rootView = new RelativeLayout(context);
    rootView.setBackgroundColor(Color.WHITE);
    ViewGroup nativeAdLayout = builder.getNativeAdLayout();
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    rootView.addView(nativeAdLayout,params);

    ViewGroup groupView = null;
    // Relative rules only apply inside a RelativeLayout, so any other container gets a nested
    // RelativeLayout that holds the rows.
    if(nativeAdLayout instanceof RelativeLayout){
      groupView = (RelativeLayout) nativeAdLayout;
    }else{
      groupView = new RelativeLayout(context);
      ViewGroup.LayoutParams groupViewParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      nativeAdLayout.addView(groupView,groupViewParams);
    }

    RelativeLayout adChoiceContainer = new RelativeLayout(context);
    adChoiceContainer.setId(adchoiceContainerResId);
    RelativeLayout.LayoutParams adchoiceParams = null;
    // With neither icon nor ad options, this row is one pixel tall across the width and still
    // serves as the BELOW anchor for the media row.
    if(builder.getIconView() == null && builder.getAdOptionsView() == null){
      adchoiceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
    }else{
      adchoiceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      if(builder.getAdOptionsView() != null){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        layoutParams.setMargins(5,0,0,0);
        // Ids are set on the caller's own views so the public id getters refer to them.
        builder.getAdOptionsView().setId(adchoiceViewResId);
        adChoiceContainer.addView(builder.getAdOptionsView(),layoutParams);
      }
      if(builder.getIconView() != null){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        layoutParams.setMargins(0,0,5,0);
        builder.getIconView().setId(iconViewResId);
        adChoiceContainer.addView(builder.getIconView(),layoutParams);
      }
    }

    adchoiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);

    groupView.addView(adChoiceContainer,adchoiceParams);


    RelativeLayout mediaContainer = new RelativeLayout(context);
    // 56dp tall, the same height that the FIX_H sizing pins the media view to.
    RelativeLayout.LayoutParams mediaContainerParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtil.dipToPx(context,56));
    mediaContainerParams.addRule(RelativeLayout.BELOW,adchoiceContainerResId);
    groupView.addView(mediaContainer,mediaContainerParams);

    // Timeout checks between steps end the build without a callback, and the half-built root is
    // never attached.
    if(isTimeOut){
      return;
    }

    Size size = getMediaSize();
    RelativeLayout.LayoutParams mediaViewParams = new RelativeLayout.LayoutParams(size.getW(), size.getH());
    mediaViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
    mediaViewParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
    // Set before title and description are laid out, because their RIGHT_OF rules reference this
    // id.
    builder.getMediaView().setId(mediaViewResId);

    if(isTimeOut){
      return;
    }
    mediaContainer.addView(builder.getMediaView(),mediaViewParams);


    GradientDrawable bg = new GradientDrawable();
    bg.setColor(Color.BLACK);
    bg.setCornerRadius(10);

    TextView callToAction = null;

    if(builder.getActionView() != null){
      // Throws ClassCastException if the supplied action view is not a TextView.
      callToAction = (TextView) builder.getActionView();
    }else{
      callToAction = new TextView(context);
    }
    // Stored before styling so getCallToActionView returns the view actually in use.
    callToActionView = callToAction;
    callToAction.setBackground(bg);
    callToAction.setGravity(Gravity.CENTER);
    // Default label used when the builder's CTA text is null or empty.
    String cta = "Learn More";
    if(!TextUtils.isEmpty(builder.getCtaText())){
      cta = builder.getCtaText();
    }

    callToAction.setText(cta);
    callToAction.setTextColor(Color.WHITE);
    callToAction.setSingleLine();
    callToAction.setEllipsize(TextUtils.TruncateAt.END);
    callToAction.setTextSize(10);
    callToAction.setId(actionResId);

    // Fixed at 80dp by 24dp, vertically centred at the right edge with a 5dp gap.
    RelativeLayout.LayoutParams callToActionViewParams = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(context,80),CommonUtil.dipToPx(context,24));
    callToActionViewParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
    callToActionViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
    callToActionViewParams.setMargins(0,0,CommonUtil.dipToPx(context,5),0);

    if(isTimeOut){
      return;
    }
    mediaContainer.addView(callToAction,callToActionViewParams);

    TextView adLabel = new TextView(context);
    // Grey AD label in the row's bottom-right corner; its margins and padding are raw pixels, not
    // dp.
    adLabel.setBackgroundColor(Color.argb(180,30,30,30));
    adLabel.setTextColor(Color.rgb(180,180,180));
    adLabel.setTextSize(10);
    adLabel.setText("AD");
    adLabel.setPadding(5,0,5,0);
    RelativeLayout.LayoutParams adLabelViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    adLabelViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    adLabelViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    adLabelViewParams.setMargins(0,0,5,5);
    if(isTimeOut){
      return;
    }

    mediaContainer.addView(adLabel,adLabelViewParams);


    TextView titleText = null;

    if(builder.getTitleView() != null){
      titleText = builder.getTitleView();
    }else{
      titleText = new TextView(context);
    }
    titleView = titleText;
    String title = "";
    if(!TextUtils.isEmpty(builder.getTitle())){
      title = builder.getTitle();
    }
    titleText.setText(title);
    titleText.setSingleLine();
    titleText.setEllipsize(TextUtils.TruncateAt.END);
    titleText.setTextSize(14);
    titleText.setTextColor(Color.argb(180,0,0,0));
    titleText.setId(titleResId);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Title at the top and description at the bottom share the span between the media view and the
    // CTA, so the 56dp row holds two single-line ellipsized texts.
    titleParams.addRule(RelativeLayout.RIGHT_OF,mediaViewResId);
    titleParams.addRule(RelativeLayout.LEFT_OF,actionResId);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    titleParams.setMargins(CommonUtil.dipToPx(context,5),CommonUtil.dipToPx(context,2),CommonUtil.dipToPx(context,5),0);
    if(isTimeOut){
      return;
    }

    mediaContainer.addView(titleText,titleParams);

    TextView descText = null;

    if(builder.getDescView() != null){
      descText = builder.getDescView();
    }else{
      descText = new TextView(context);
    }
    descView = descText;
    String desc = "";
    if(!TextUtils.isEmpty(builder.getDesc())){
      desc = builder.getDesc();
    }
    descText.setText(desc);
    descText.setSingleLine();
    descText.setEllipsize(TextUtils.TruncateAt.END);
    descText.setTextSize(12);
    descText.setTextColor(Color.argb(120,0,0,0));
    descText.setId(descResId);
    RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    descParams.addRule(RelativeLayout.RIGHT_OF,mediaViewResId);
    descParams.addRule(RelativeLayout.LEFT_OF,actionResId);
    descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    descParams.setMargins(CommonUtil.dipToPx(context,5),0,CommonUtil.dipToPx(context,5),CommonUtil.dipToPx(context,2));
    if(isTimeOut){
      return;
    }
    mediaContainer.addView(descText,descParams);
    // Clears whatever this view showed before, leaving only the new root.
    removeAllViews();
    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    this.addView(rootView,rootViewParams);

    // Success is reported only for the compact banner type. When collasp rebuilds a collapsible
    // banner into this layout, no second success is sent.
    if(onRenderCallback != null && builder.getBannerType() == Builder.DATA_TYPE){
      onRenderCallback.onRenderSuccess(this);
    }

  }

  /**
   * Builds the tall collapsible banner: a 400dp media row with the media view centred at the top,
   * a wide CTA at the bottom, and large title and description under the media. It adds a close
   * button at the top right, plus feedback, sponsored, warning and icon-with-price views that the
   * caller fills through the builder. The CTA, title and description views it creates are written
   * back to the builder so collasp and renderBannerLayout reuse them.
   */
  private void renderCollaspBannerLayout(){
    // False lets collasp run, and the close button triggers it.
    isCollasp = false;
    if(builder.getNativeAdLayout() == null || builder.getMediaView() == null){
      if(onRenderCallback != null){
        onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
      }
      return;
    }else if(isTimeOut){
      if(onRenderCallback != null){
        onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
      }
      return;
    }

    rootView = new RelativeLayout(context);
    rootView.setBackgroundColor(Color.WHITE);
    ViewGroup nativeAdLayout = builder.getNativeAdLayout();
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    rootView.addView(nativeAdLayout,params);

    if(nativeAdLayout instanceof RelativeLayout){
      // Kept in a field so collasp can empty it.
      nativeContainer = (RelativeLayout) nativeAdLayout;
    }else{
      nativeContainer = new RelativeLayout(context);
      ViewGroup.LayoutParams nativeContainParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      nativeAdLayout.addView(nativeContainer,nativeContainParams);
    }

    RelativeLayout adChoiceContainer = new RelativeLayout(context);
    adChoiceContainer.setId(adchoiceContainerResId);
    RelativeLayout.LayoutParams adchoiceParams = null;
    if(builder.getIconView() == null && builder.getAdOptionsView() == null){
      adchoiceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
    }else{
      adchoiceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      if(builder.getAdOptionsView() != null){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        layoutParams.setMargins(5,0,0,0);

        adChoiceContainer.addView(builder.getAdOptionsView(),layoutParams);
      }
      if(builder.getIconView() != null){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        layoutParams.setMargins(0,0,5,0);
        adChoiceContainer.addView(builder.getIconView(),layoutParams);
      }
    }

    adchoiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);

    nativeContainer.addView(adChoiceContainer,adchoiceParams);

    RelativeLayout mediaContainer = new RelativeLayout(context);
    // 400dp tall here, against 56dp in the compact layout.
    RelativeLayout.LayoutParams mediaContainerParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtil.dipToPx(context,400));
    mediaContainerParams.addRule(RelativeLayout.BELOW,adchoiceContainerResId);
    nativeContainer.addView(mediaContainer,mediaContainerParams);

    if(isTimeOut){
      return;
    }
    Size size = getMediaSize();
    RelativeLayout.LayoutParams mediaViewParams = new RelativeLayout.LayoutParams(size.getW(), size.getH());
    // Centred horizontally with a 10dp top margin. The size still comes from getMediaSize, so its
    // 100dp or 56dp pinning applies here too.
    mediaViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
    mediaViewParams.topMargin = CommonUtil.dipToPx(context,10);

    builder.getMediaView().setId(mediaViewResId);
    if(isTimeOut){
      return;
    }
    mediaContainer.addView(builder.getMediaView(),mediaViewParams);


    GradientDrawable bg = new GradientDrawable();
    bg.setColor(Color.BLACK);
    bg.setCornerRadius(10);

    TextView callToAction = null;

    if(builder.getActionView() != null){
      callToAction = (TextView) builder.getActionView();
    }else{
      callToAction = new TextView(context);
      // Written back so collasp detaches it and renderBannerLayout reuses it as the compact CTA.
      builder.setActionView(callToAction);
    }

    callToAction.setBackground(bg);
    callToAction.setGravity(Gravity.CENTER);
    String cta = "Learn More";
    if(!TextUtils.isEmpty(builder.getCtaText())){
      cta = builder.getCtaText();
    }

    callToAction.setText(cta);
    callToAction.setTextColor(Color.WHITE);
    callToAction.setSingleLine();
    callToAction.setEllipsize(TextUtils.TruncateAt.END);
    callToAction.setTextSize(10);
    callToAction.setId(actionResId);

    // Width is the screen width minus dipToPx(40) and height is dipToPx(36), placed dipToPx(20)
    // above the row's bottom. Example: a 1080px screen with dipToPx(40) = 120 gives a 960px-wide
    // button.
    RelativeLayout.LayoutParams callToActionViewParams = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(context)-CommonUtil.dipToPx(context,40),CommonUtil.dipToPx(context,36));
    callToActionViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
    callToActionViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
    callToActionViewParams.setMargins(0,0,0,CommonUtil.dipToPx(context,20));
    if(isTimeOut){
      return;
    }
    mediaContainer.addView(callToAction,callToActionViewParams);

    TextView adLabel = new TextView(context);
    adLabel.setBackgroundColor(Color.argb(180,30,30,30));
    adLabel.setTextColor(Color.rgb(180,180,180));
    adLabel.setTextSize(10);
    adLabel.setText("AD");
    adLabel.setPadding(5,0,5,0);
    RelativeLayout.LayoutParams adLabelViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    adLabelViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    adLabelViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    adLabelViewParams.setMargins(0,0,5,5);
    if(isTimeOut){
      return;
    }

    mediaContainer.addView(adLabel,adLabelViewParams);


    TextView titleText = null;

    if(builder.getTitleView() != null){

      titleText = builder.getTitleView();
    }else{
      titleText = new TextView(context);
      // Written back like the CTA, so the compact rebuild reuses this title view.
      builder.setTitleView(titleText);
    }
    String title = "";
    if(!TextUtils.isEmpty(builder.getTitle())){
      title = builder.getTitle();
    }
    titleText.setText(title);
    titleText.setSingleLine();
    titleText.setEllipsize(TextUtils.TruncateAt.END);
    // Size 30 here, against 14 in the compact layout.
    titleText.setTextSize(30);
    titleText.setTextColor(Color.argb(180,0,0,0));
    titleText.setId(titleResId);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.BELOW,mediaViewResId);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    titleParams.setMargins(0,CommonUtil.dipToPx(context,30),0,0);
    if(isTimeOut){
      return;
    }

    mediaContainer.addView(titleText,titleParams);

    TextView descText = null;

    if(builder.getDescView() != null){
      descText = builder.getDescView();
    }else{
      descText = new TextView(context);
      // Written back like the title, so the compact rebuild reuses this description view.
      builder.setDescView(descText);
    }
    descText.setId(descResId);
    String desc = "";
    if(!TextUtils.isEmpty(builder.getDesc())){
      desc = builder.getDesc();
    }
    descText.setText(desc);
    descText.setSingleLine();
    descText.setEllipsize(TextUtils.TruncateAt.END);
    descText.setTextSize(12);
    descText.setTextColor(Color.argb(120,0,0,0));
    RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    descParams.addRule(RelativeLayout.BELOW,titleResId);
    descParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    descParams.setMargins(0,CommonUtil.dipToPx(context,20),0,0);
    if(isTimeOut){
      return;
    }
    mediaContainer.addView(descText,descParams);


    // Looks up the close-button drawable by name through ResourceUtils.
    int resId= ResourceUtils.getIdentifier("drawable","ic_ad_collasp");
    if(resId == -1){
      return;
    }
    Drawable drawable = context.getResources().getDrawable(resId);
    Button closeBtn = new Button(context);
    this.closeBtn = closeBtn;
    closeBtn.setBackgroundDrawable(drawable);
    closeBtn.setPadding(0,0,0,0);
    // Both a click listener and a touch listener call collasp. The touch listener acts on
    // ACTION_UP and returns true for every event.
    closeBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        log(" 点击折叠广告");
        collasp();
      }
    });
    closeBtn.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
          log(" 点击折叠广告");
          collasp();
        }
        return true;
      }
    });

    // 20dp square, or 30dp when DevicesUtils reports a large screen, placed 20dp from the top and
    // right edges.
    LayoutParams closeBtnPara = new LayoutParams(CommonUtil.dipToPx(context,20),CommonUtil.dipToPx(context,20));

    if(DevicesUtils.isLargeScreen(context)){
      closeBtnPara = new LayoutParams(CommonUtil.dipToPx(context,30),CommonUtil.dipToPx(context,30));
    }

    closeBtnPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
    closeBtnPara.setMargins(0,CommonUtil.dipToPx(context,20),CommonUtil.dipToPx(context,20),0);
    mediaContainer.addView(closeBtn,closeBtnPara);

    // Feedback icon with id 1000. It has no position rules, so it sits at the row's top left, and
    // it is handed to the builder for the caller.
    ImageView iconImageView = new ImageView(context);
    iconImageView.setId(1000);
    RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(context,20),CommonUtil.dipToPx(context,20));
    iconParam.topMargin = CommonUtil.dipToPx(context,5);
    mediaContainer.addView(iconImageView,iconParam);
    builder.setFeedbackView(iconImageView);

    // Sponsored and warning texts span the width at 30dp and 50dp from the top; no text is set
    // here.
    TextView testView1 = new TextView(context);
    testView1.setTextSize(12);
    RelativeLayout.LayoutParams testParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    testParam1.topMargin = CommonUtil.dipToPx(context,30);
    mediaContainer.addView(testView1,testParam1);
    builder.setSponsoredView(testView1);

    TextView testView2 = new TextView(context);
    testView2.setTextSize(12);
    RelativeLayout.LayoutParams testParam2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    testParam2.topMargin = CommonUtil.dipToPx(context,50);
    mediaContainer.addView(testView2,testParam2);
    builder.setWarningText(testView2);

    // Icon and price text side by side below the description. After this the builder's icon view
    // is this ImageView, so a later collasp puts it into the compact ad-choices row.
    ImageView testImage3 = new ImageView(context);
    TextView testView3 = new TextView(context);
    LinearLayout testLayout = new LinearLayout(context);
    testLayout.setOrientation(LinearLayout.HORIZONTAL);
    testLayout.addView(testImage3,new LinearLayout.LayoutParams(CommonUtil.dipToPx(context,32),CommonUtil.dipToPx(context,32)));
    testView3.setPadding(CommonUtil.dipToPx(context,12),0,0,0);
    testLayout.addView(testView3,new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));

    RelativeLayout.LayoutParams testParam3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    testParam3.topMargin = CommonUtil.dipToPx(context,10);
    testParam3.addRule(RelativeLayout.BELOW,descResId);
    mediaContainer.addView(testLayout,testParam3);
    builder.setIconView(testImage3);
    builder.setPriceText(testView3);

    // Attach and report happen only when every earlier step ran.
    removeAllViews();
    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    this.addView(rootView,rootViewParams);
    if(onRenderCallback != null){
      onRenderCallback.onRenderSuccess(this);
    }

  }

  /**
   * Tears down the collapsible layout and rebuilds the compact one from the same builder views;
   * nothing happens while isCollasp is true. Each builder view and the close button is detached
   * from its parent first, because renderBannerLayout adds them to new containers. The rebuild
   * sets isCollasp, so a second call returns at once.
   */
  public void collasp(){
    if(isCollasp){
      return;
    }
    // Emptying rootView and nativeContainer releases the nested rows before the individual views
    // are detached.
    if(rootView != null){
      rootView.removeAllViews();
    }

   if(nativeContainer != null){
     nativeContainer.removeAllViews();
   }
   this.removeAllViews();
    if(builder.getNativeAdLayout() != null){
      removParentView(builder.getNativeAdLayout());
    }
    if(builder.getAdOptionsView() != null){
      removParentView(builder.getAdOptionsView());
    }
    if(builder.getIconView() != null){
      removParentView(builder.getIconView());
    }
    if(builder.getMediaView() != null){
      removParentView(builder.getMediaView());
    }
    if(builder.getActionView() != null){
      removParentView(builder.getActionView());
    }
    if(builder.getTitleView() != null){
      removParentView(builder.getTitleView());
    }
    if(builder.getDescView() != null){
      removParentView(builder.getDescView());
    }

    if(closeBtn != null){
      removParentView(closeBtn);
    }

    renderBannerLayout();
  }

  /**
   * Downloads the image at mediaUrl with Volley, wraps the bitmap in an ImageView, then runs the
   * compact or collapsible layout like the data-view path. A response that arrives after a timeout
   * is dropped, and a network error reports a failure.
   */
  private void renderDataBanner(){

    mSingleton = VolleySingleton.getInstance(UserApp.curApp());

    String url = builder.getMediaUrl();
    // An empty URL with a callback set fails here.
    if(TextUtils.isEmpty(url) && onRenderCallback != null){
      onRenderCallback.onRenderFail("mediaUrl is empty");
      return;
    }

    // Decoding is bounded by dipToPx(100) by dipToPx(56) with FIT_XY scaling, in RGB_565, which
    // stores two bytes per pixel.
    mMediaRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
      @Override
      public void onResponse(Bitmap response) {
        if(isTimeOut){
          return;
        }

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(response);
        builder.setMediaView(imageView);
        // UNSPECIFIC with FIX_H makes getMediaSize scale the bitmap's own size to the 56dp height.
        // Example with dipToPx(56) = 112 and a 200x100 bitmap: width 112*200/100 = 224.
        builder.setMediaLayoutType(Builder.MEDIA_TYPE_UNSPECIFIC);
        builder.setFixType(Builder.FIX_H);
        builder.setMainDrawable(imageView.getDrawable());
        if(builder.getBannerType() != Builder.DATA_TYPE) {
          renderCollaspBannerLayout();
        }else{
          renderBannerLayout();
        }

      }
    }, CommonUtil.dipToPx(context, 100),CommonUtil.dipToPx(context, 56), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // The failure is reported whatever the timeout flag holds.
        if(onRenderCallback != null){
          onRenderCallback.onRenderFail("mediaView请求失败");
        }
      }
    }){
      @Override
      public String getBizName() {
        return "";
      }
    };

    // Volley's DefaultRetryPolicy: 2500 ms initial timeout and 2 retries, with backoff multiplier
    // 1.0 so each retry keeps 2500 ms.
    mMediaRequest.setRetryPolicy(new DefaultRetryPolicy(
            2500,
            2,
            1.0f));
    mSingleton.addToRequestQueue(mMediaRequest);
  }

  /**
   * Builds the compact arrangement from empty placeholders instead of caller content. It creates
   * FrameLayouts for the ad-choices and media slots, a blank CTA, an icon ImageView, and empty
   * title and description. Only the native-ad layout is required. Callers find the placeholders
   * through the id getters and the title, description and CTA getters, then fill them.
   */
  private void renderTemplateBannerLayout(){
    if((builder.getNativeAdLayout() == null)){
      if(onRenderCallback != null){
        onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
      }
      return;
    }else if(isTimeOut){
      if(onRenderCallback != null){
        onRenderCallback.onRenderFail("信息流素材缺失，无法渲染");
      }
      return;
    }

    rootView = new RelativeLayout(context);
    rootView.setBackgroundColor(Color.WHITE);
    ViewGroup nativeAdLayout = builder.getNativeAdLayout();
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    rootView.addView(nativeAdLayout,params);

    ViewGroup groupView = null;
    if(nativeAdLayout instanceof RelativeLayout){
      groupView = (RelativeLayout) nativeAdLayout;
    }else{
      groupView = new RelativeLayout(context);
      ViewGroup.LayoutParams groupViewParams = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      nativeAdLayout.addView(groupView,groupViewParams);
    }

    RelativeLayout adChoiceContainer = new RelativeLayout(context);
    adChoiceContainer.setId(adchoiceContainerResId);
    RelativeLayout.LayoutParams adchoiceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    adchoiceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);

    // Empty slot carrying the ad-choices view id. The row here is always WRAP_CONTENT, whatever
    // the builder's icon or options.
    ViewGroup adLayout = new FrameLayout(context);
    adLayout.setId(adchoiceViewResId);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
    layoutParams.setMargins(5,0,0,0);
    adChoiceContainer.addView(adLayout,layoutParams);

    groupView.addView(adChoiceContainer,adchoiceParams);


    RelativeLayout mediaContainer = new RelativeLayout(context);
    RelativeLayout.LayoutParams mediaContainerParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtil.dipToPx(context,56));
    mediaContainerParams.addRule(RelativeLayout.BELOW,adchoiceContainerResId);
    groupView.addView(mediaContainer,mediaContainerParams);

      if(isTimeOut){
        return;
      }
      // The slot size still comes from getMediaSize and the builder's media settings, although no
      // builder media view is used.
      Size size = getMediaSize();
      RelativeLayout.LayoutParams mediaViewParams = new RelativeLayout.LayoutParams(size.getW(), size.getH());
      mediaViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
      mediaViewParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
      ViewGroup mediaView = new FrameLayout(context);
      mediaView.setId(mediaViewResId);

      if(isTimeOut){
        return;
      }
      mediaContainer.addView(mediaView,mediaViewParams);


    GradientDrawable bg = new GradientDrawable();
    bg.setColor(Color.BLACK);
    bg.setCornerRadius(10);

    // No text is set; the caller supplies it through getCallToActionView.
    TextView callToAction = new TextView(context);
    callToAction.setId(actionResId);
    callToAction.setBackground(bg);
    callToAction.setGravity(Gravity.CENTER);
    callToAction.setTextColor(Color.WHITE);
    callToAction.setSingleLine();
    callToAction.setEllipsize(TextUtils.TruncateAt.END);
    callToAction.setTextSize(10);

    callToActionView = callToAction;
    RelativeLayout.LayoutParams callToActionViewParams = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(context,80),CommonUtil.dipToPx(context,24));
    callToActionViewParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
    callToActionViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
    callToActionViewParams.setMargins(0,0,CommonUtil.dipToPx(context,5),0);


    if(isTimeOut){
      return;
    }
    mediaContainer.addView(callToAction,callToActionViewParams);

    TextView adLabel = new TextView(context);
    adLabel.setBackgroundColor(Color.argb(180,30,30,30));
    adLabel.setTextColor(Color.rgb(180,180,180));
    adLabel.setTextSize(10);
    adLabel.setText("AD");
    adLabel.setPadding(5,0,5,0);
    RelativeLayout.LayoutParams adLabelViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    adLabelViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    adLabelViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    adLabelViewParams.setMargins(0,0,5,5);
    if(isTimeOut){
      return;
    }

    mediaContainer.addView(adLabel,adLabelViewParams);




    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(context,20),CommonUtil.dipToPx(context,20));
    ImageView icon = new ImageView(context);
    icon.setId(iconViewResId);
    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // The 100dp right margin places the 20dp icon left of the 80dp CTA and its 5dp margin, leaving
    // a 15dp gap.
    iconParams.setMargins(0,0,CommonUtil.dipToPx(context,100),0);
    mediaContainer.addView(icon,iconParams);



    titleView = new TextView(context);
    titleView.setId(titleResId);
    titleView.setSingleLine();
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setTextSize(14);
    titleView.setTextColor(Color.argb(180,0,0,0));

    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.RIGHT_OF,mediaViewResId);
    // Title and description end at the icon here, not at the CTA.
    titleParams.addRule(RelativeLayout.LEFT_OF,iconViewResId);
    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    titleParams.setMargins(CommonUtil.dipToPx(context,5),CommonUtil.dipToPx(context,2),CommonUtil.dipToPx(context,5),0);
    if(isTimeOut){
      return;
    }

    mediaContainer.addView(titleView,titleParams);

    descView = new TextView(context);
    descView.setId(descResId);
    descView.setSingleLine();
    descView.setEllipsize(TextUtils.TruncateAt.END);
    descView.setTextSize(12);
    descView.setTextColor(Color.argb(120,0,0,0));
    RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    descParams.addRule(RelativeLayout.RIGHT_OF,mediaViewResId);
    descParams.addRule(RelativeLayout.LEFT_OF,iconViewResId);
    descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    descParams.setMargins(CommonUtil.dipToPx(context,5),0,CommonUtil.dipToPx(context,5),CommonUtil.dipToPx(context,2));
    if(isTimeOut){
      return;
    }
    mediaContainer.addView(descView,descParams);
    removeAllViews();
    RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    this.addView(rootView,rootViewParams);

    if(onRenderCallback != null){
      onRenderCallback.onRenderSuccess(this);
    }

  }

  /**
   * Stores the callback, then picks a path by render type. DATA_TYPE downloads the media image
   * first, DATA_VIEW_TYPE uses the builder's views at once, and TEMPLATE_VIEW_TYPE builds empty
   * placeholders. For the first two, a non-zero banner type selects the collapsible layout. Any
   * other render type does nothing and never calls back.
   */
  public void render(RenderCallback callback){
    int renderType = builder.getRenderType();
    log("render getBannerType "+ builder.getBannerType());
    this.onRenderCallback = callback;
    switch(renderType){
      case Builder.DATA_TYPE:
        renderDataBanner();
        break;
      case Builder.DATA_VIEW_TYPE:
        if(builder.getBannerType() != Builder.DATA_TYPE) {
          renderCollaspBannerLayout();
        }else{
          renderBannerLayout();
        }
        break;
      case Builder.TEMPLATE_VIEW_TYPE:
        renderTemplateBannerLayout();
        break;
      default:
    }
  }

  /**
   * Getters for the fixed child ids, used to find or register the laid-out views.
   */
  public int getMediaViewResId() {
    return mediaViewResId;
  }

  public int getActionResId() {
    return actionResId;
  }

  public int getTitleResId() {
    return titleResId;
  }

  public int getDescResId() {
    return descResId;
  }

  public int getAdchoiceContainerResId() {
    return adchoiceContainerResId;
  }

  public int getAdchoiceViewResId() {
    return adchoiceViewResId;
  }

  public int getIconViewResId() {
    return iconViewResId;
  }

  /**
   * Set by the compact or template layout. The collapsible layout leaves this field as it is and
   * keeps its title in the builder.
   */
  public TextView getTitleView() {
    return titleView;
  }

  public void setTitleView(TextView titleView) {
    this.titleView = titleView;
  }

  public TextView getDescView() {
    return descView;
  }

  public void setDescView(TextView descView) {
    this.descView = descView;
  }

  public TextView getCallToActionView() {
    return callToActionView;
  }

  public void setCallToActionView(TextView callToActionView) {
    this.callToActionView = callToActionView;
  }

  /**
   * One-way switch. Paths that start afterwards report failure at their first check, a build in
   * progress stops at its next check without a callback, and a pending image response is dropped.
   */
  public void setTimeOut(){
    isTimeOut = true;
  }
}
