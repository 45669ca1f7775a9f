// Stand-in for the FlycoLabelView library (not the real library), written from the app's calls.
package com.flyco.labelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Draws its text on a diagonal band across the view's top-left corner. */
public class LabelView extends View {

    private String text = "";
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LabelView(Context context) {
        this(context, null);
    }

    /**
     * Only View reads the AttributeSet, and the band color is fixed, unlike FlycoLabelView, which
     * reads its text, colors and corner from XML attributes.
     */
    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0xFFFF6D3F);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float inner = size * 0.45f;
        path.reset();
        path.moveTo(inner, 0);
        path.lineTo(size, 0);
        path.lineTo(0, size);
        path.lineTo(0, inner);
        path.close();
        canvas.drawPath(path, bgPaint);

        float center = (inner + size) / 4;
        textPaint.setTextSize((size - inner) * 0.45f);
        canvas.save();
        canvas.rotate(-45, center, center);
        canvas.drawText(text, center, center - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
    }
}
