/*
 * Enforces a single selection across RadioButtons nested at any depth, which a plain RadioGroup
 * cannot do. After inflation, collect walks the tree once and gives every button the same
 * listener. Any check then runs setCheckedButton, which sets every button and records the winner's
 * id. The mChanging flag stops the listener from reacting to those calls.
 */
package com.jalvavan.abilly.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组，RadioButton可以放在多行子布局里，整个组内只能选中一个
 */
public class RadioGroupEx extends LinearLayout {
    private final List<RadioButton> mButtons = new ArrayList<RadioButton>();
    private int mCheckedId = View.NO_ID;
    /**
     * This is true while setCheckedButton sets every button, so the listener ignores the callbacks
     * those setChecked calls fire.
     */
    private boolean mChanging = false;

    private final CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mChanging) {
                return;
            }
            if (isChecked) {
                setCheckedButton((RadioButton) buttonView);
            } else if (buttonView.getId() == mCheckedId) {
                mCheckedId = View.NO_ID;
            }
        }
    };

    public RadioGroupEx(Context context) {
        super(context);
    }

    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // collect runs only here, so RadioButtons added after inflation are not part of the group.
        collect(this);
        // 布局里预先选中的按钮，只保留最后一个
        for (RadioButton rb : mButtons) {
            if (rb.isChecked()) {
                // Each checked button replaces the previous one, so if A and C are both
                // pre-checked, C stays checked and A is cleared.
                setCheckedButton(rb);
            }
        }
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(mListener);
                mButtons.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    private void setCheckedButton(RadioButton checked) {
        mChanging = true;
        for (RadioButton rb : mButtons) {
            rb.setChecked(rb == checked);
        }
        mChanging = false;
        // The id is recorded after the loop because the callbacks fired inside it are ignored. A
        // null argument unchecks every button and records NO_ID.
        mCheckedId = checked == null ? View.NO_ID : checked.getId();
    }

    /** 选中指定id的按钮，-1清除选择 */
    public void check(int id) {
        // If several buttons share an id, the last match wins. Any id that matches no button
        // leaves target null and clears the whole group.
        RadioButton target = null;
        for (RadioButton rb : mButtons) {
            if (rb.getId() == id) {
                target = rb;
            }
        }
        setCheckedButton(target);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }
}
