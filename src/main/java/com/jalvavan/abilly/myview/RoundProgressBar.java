/*
 * Draws a grey full ring, a red arc from 12 o'clock sized by progress, and the percentage centered
 * inside. One shared Paint is switched between stroke and fill during each onDraw, and both
 * setters call invalidate so the view redraws.
 */
package com.jalvavan.abilly.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int progress = 0;
    private float textSize;
    private float roundWidth;
    private int roundColor = Color.parseColor("#E5E5E5");
    private int progressColor = Color.parseColor("#FF5A5A");

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textSize = 12 * density;
        roundWidth = 3 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves half the stroke inside the view, so the ring is not clipped. A 100×80
        // px view with a 3 px stroke gives 40 - 1.5 = 38.5.
        float radius = Math.min(cx, cy) - roundWidth / 2;
        //绘制底圆环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(roundWidth);
        mPaint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        //绘制进度圆弧，从正上方顺时针
        mPaint.setColor(progressColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep starts at -90 degrees, which is 12 o'clock, and covers progress/100 of a full
        // turn, so 25 gives 90 degrees and ends at 3 o'clock. setProgress does not clamp, so
        // values outside 0-100 are drawn as they are.
        canvas.drawArc(mOval, -90, 360f * progress / 100, false, mPaint);
        //绘制百分比文字
        mPaint.setStyle(Paint.Style.FILL);
        // The paint switches to fill for the text; the next onDraw sets stroke again before
        // drawing the rings.
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent centers the glyphs. With
        // ascent -11 and descent 3, the baseline lands at cy + 4.
        canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
    }

    /** 进度0-100 */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /** 文字大小，单位px */
    public void setTextSize(int textSize) {
        // This value is in pixels, while the constructor's default of 12 * density scales with the
        // screen.
        this.textSize = textSize;
        invalidate();
    }
}
