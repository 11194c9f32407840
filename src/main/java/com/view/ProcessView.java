/*
 * Draws a small circular progress indicator: an arc whose sweep grows with a percentage, with the
 * rounded percentage as text in its middle. updateProgress stores the value and color mode and
 * asks for a redraw. onDraw reads that shared state and reuses one Paint for both the stroked arc
 * and the filled text. The view measures itself as a fixed square whatever the layout asks.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.PriceFormatUtils;

public class ProcessView extends View {

    /**
     * Percentage from 0 to 100: onDraw multiplies it by 3.6 to get degrees, so 50 sweeps 180
     * degrees and 100 a full circle.
     */
    double progress = 0D;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF arcRect = new RectF();
    float diameter = CommonUtil.dipToPx(getContext(),40);
    float padding = CommonUtil.dipToPx(getContext(),8);
    boolean redMode;
    int redColor = Color.RED;
    public ProcessView(Context context) {
        super(context);
        paint.setTextSize(CommonUtil.dipToPx(getContext(), 10));
        paint.setTextAlign(Paint.Align.CENTER);

        centerX = CommonUtil.getScreenWidth(getContext()) / 2 ;
        arcRect.set(padding, padding, diameter + padding, diameter + padding);
    }

    public ProcessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(CommonUtil.dipToPx(getContext(), 10));
        paint.setTextAlign(Paint.Align.CENTER);

        centerX = CommonUtil.getScreenWidth(getContext()) / 2 ;
        arcRect.set(padding, padding, diameter + padding, diameter + padding);
    }

    public ProcessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(CommonUtil.dipToPx(getContext(), 10));
        paint.setTextAlign(Paint.Align.CENTER);

        centerX = CommonUtil.getScreenWidth(getContext()) / 2 ;
        arcRect.set(padding, padding, diameter + padding, diameter + padding);
    }

    /**
     * Calls invalidate so the next draw uses both values. setColorRed does not invalidate, so a
     * new color only appears on a later draw.
     */
    public void updateProgress(double progress,boolean redMode) {
        this.progress = progress;
        this.redMode = redMode;
        invalidate();
    }
    public double getProgress(){
        return progress;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared Paint is set to stroke for the arc here and to fill for the text below, so
        // each draw must set the style again.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        if(redMode){
            paint.setColor(redColor);
        }else{
            paint.setColor(Color.GREEN);
        }
        arcRect.set( padding,padding,  diameter, diameter);
        // Starts at -180 degrees, the left side, and sweeps clockwise; a progress of 25 gives 90
        // degrees, ending at the top.
        canvas.drawArc(arcRect,-180F, PriceFormatUtils.toFloat(progress * 3.6,0),false,paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        String progressText = PriceFormatUtils.formatDecimal(progress,0)+"%";
        // x is diameter/2 + padding/2, which is also the arc's center.
        canvas.drawText(progressText,diameter/2 + padding/2, diameter/2+ padding,paint);
    }

    int centerX;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs: width and height are always diameter + padding, so 40 and 8
        // give a 48 by 48 square in those units.
        setMeasuredDimension(PriceFormatUtils.toInt(diameter + padding),PriceFormatUtils.toInt(diameter + padding));
    }

    public void setColorRed(int colorRed) {
        this.redColor = colorRed;
    }

    public void setOnTipClickListener(OnTipClickListener l){

    }
    public interface OnTipClickListener{
    }
}
