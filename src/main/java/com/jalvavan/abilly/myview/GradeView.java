/*
 * Paints two integers like a fraction over a white background, with a slanted line between them.
 * The top value ends at the horizontal center at mid-height, and the bottom value starts at the
 * center at three-quarter height. The setters only change fields, so new values appear the next
 * time the view draws.
 */
package com.jalvavan.abilly.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jalvavan.abilly.utils.DisplayUtil;

/**
 * 类描述：因子加点的样式
 */
public class GradeView extends View {
    private Paint mPaint;
    private Context mContext;
    private int topMoney = 100;
    private int bottomMoney = 200;
    private int textColor = Color.RED;
    private Rect bottomRect;
    private Rect topRect;

    public GradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topRect = new Rect();
        bottomRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制白色背景
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setFakeBoldText(true);
        //绘制金额
        mPaint.setColor(textColor);
        mPaint.setTextSize(DisplayUtil.sp2px(mContext, 30));
        String topM = String.valueOf(topMoney);
        mPaint.getTextBounds(topM, 0, topM.length(), topRect);
        float width = topRect.width();
        // The x position is the center minus the text width, so the number ends at the center.
        // With width 400 and text width 60, x is 140 and the right edge is 200.
        canvas.drawText(topM, getWidth() / 2 - width, getHeight() * 1 / 2, mPaint);
        String bottomM = String.valueOf(bottomMoney);
        mPaint.getTextBounds(bottomM, 0, bottomM.length(), bottomRect);
        canvas.drawText(bottomM, getWidth() * 1 / 2, getHeight() * 3 / 4, mPaint);

        // The stroke width is set after both texts, so it only affects the line. The line runs
        // from (3/8 width, 5/8 height) up to (5/8 width, 3/8 height).
        mPaint.setStrokeWidth(DisplayUtil.dip2px(mContext, 2));
        canvas.drawLine(getWidth() * 3 / 8, getHeight() * 5 / 8, getWidth() * 5 / 8, getHeight() * 3 / 8, mPaint);
    }

    public void setTopMoney(int topMoney) {
        this.topMoney = topMoney;
    }

    public void setBottomMoney(int bottomMoney) {
        this.bottomMoney = bottomMoney;
    }

    public void setTextColor(int color) {
        // The argument must be a color resource id, not a color value; ContextCompat resolves it
        // to the actual color.
        this.textColor = ContextCompat.getColor(mContext, color);
    }
}
