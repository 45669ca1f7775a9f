/*
 * A Dialog that always uses the MyDialogTheme style; callers give it content and behavior as with
 * any Dialog.
 */
package com.jalvavan.abilly.myview;

import android.app.Dialog;
import android.content.Context;

import com.jalvavan.abilly.activity.R;

/**
 * 使用MyDialogTheme样式的对话框
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context, R.style.MyDialogTheme);
    }
}
