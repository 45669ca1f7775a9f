/*
 * Builds, shows and returns dialogs styled with MyDialogTheme. Both methods follow the same steps:
 * inflate a layout, wire its cancle_iv view to dismiss, center the window vertically, allow cancel
 * by touching outside, set the content and show. showTextDialog lets a BackCall fill the title and
 * content views. showRewardDialog takes any layout and leaves filling its views to the caller
 * through the returned dialog.
 */
package com.jalvavan.abilly.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalvavan.abilly.activity.R;

/**   dialog 帮助类
 */

public class DialogUtils {

    /**   显示文本弹框
     * @param context 上下文
     * @param alertDo 设置标题和内容的回调
     */
    public static Dialog showTextDialog(Context context, BackCall alertDo) {
        final Dialog dlg = new Dialog(context, R.style.MyDialogTheme);
        //填充对话框的布局
        FrameLayout layout = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_dialog_ll, null);
        // The inflated root must be a FrameLayout containing cancle_iv; otherwise the cast or this
        // lookup fails.
        layout.findViewById(R.id.cancle_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // Each call passes the view id along with the view, so the callback's deal can tell the
        // title from the content by id. Both calls run before the dialog is shown.
        alertDo.deal(R.id.title_name, layout.findViewById(R.id.title_name));
        alertDo.deal(R.id.content, layout.findViewById(R.id.content));
        // 获取对话框的窗体
        Window w = dlg.getWindow();
        // 获取窗体的属性
        WindowManager.LayoutParams lp = w.getAttributes();
        // 设置窗体的对齐方式
        lp.gravity = Gravity.CENTER_VERTICAL;
        dlg.onWindowAttributesChanged(lp);
        w.setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }

    /**
     * 奖励管理弹框
     *
     * @param context 上下文
     * @param res 弹框布局
     */
    public static Dialog showRewardDialog(Context context, int res) {
        final Dialog dlg = new Dialog(context, R.style.MyDialogTheme);
        //填充对话框的布局
        FrameLayout layout = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(res, null);
        // The layout given as res must likewise inflate to a FrameLayout that holds cancle_iv.
        layout.findViewById(R.id.cancle_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // 获取对话框的窗体
        Window w = dlg.getWindow();
        // 获取窗体的属性
        WindowManager.LayoutParams lp = w.getAttributes();
        // 设置窗体的对齐方式
        lp.gravity = Gravity.CENTER_VERTICAL;
        dlg.onWindowAttributesChanged(lp);
        w.setAttributes(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }
}
