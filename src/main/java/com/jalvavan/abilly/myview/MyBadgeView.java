/*
 * Draws a small red rounded number badge, built entirely in code with no layout resource.
 * setTargetView swaps the target for a FrameLayout holding the target and then the badge, so the
 * badge draws on top. The gravity and margin setters edit the FrameLayout params that the
 * constructor installs. setBadgeCount alone controls whether the badge is shown.
 */
package com.jalvavan.abilly.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 显示在目标控件上方的红色数字角标
 */
public class MyBadgeView extends TextView {
    private float density;

    public MyBadgeView(Context context) {
        this(context, null);
    }

    public MyBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The density must be cached before the dp() calls below, because dp() multiplies by it.
        density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        setBackgroundDrawable(bg);
        // These FrameLayout params are what setBadgeGravity and setBadgeMargin cast and edit.
        // container.addView(this) keeps them, so those setters work both before and after
        // setTargetView.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        // The badge stays hidden until setBadgeCount gets a non-zero count.
        setVisibility(View.GONE);
    }

    private int dp(int value) {
        // This rounds to the nearest pixel. At density 1.5, dp(4) = (int)(6.0 + 0.5) = 6 and
        // dp(16) = 24.
        return (int) (value * density + 0.5f);
    }

    /**
     * 把目标控件包进一个FrameLayout，角标盖在它上面
     */
    public void setTargetView(View target) {
        // The target must already have a parent. Its index and layout params pass to the new
        // frame, so the frame takes the target's exact slot. A second call fails, because the
        // badge already has a parent when it is added again.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    /** 边距单位为dp */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        setLayoutParams(lp);
    }

    /** 0隐藏角标，否则显示数字 */
    public void setBadgeCount(int count) {
        // Only zero hides the badge; a negative count is shown as text, so -2 shows "-2".
        if (count == 0) {
            setVisibility(View.GONE);
        } else {
            setText(String.valueOf(count));
            setVisibility(View.VISIBLE);
        }
    }
}
