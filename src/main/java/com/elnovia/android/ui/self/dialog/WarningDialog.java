/*
 * Wraps an AlertDialog for a title-and-description prompt with confirm and cancel buttons,
 * reporting the choice through an OnChooseListener. show(boolean, ...) displays the dialog first,
 * then replaces the window content with a custom layout, fills in the texts, and stores the
 * listener. The listener lives in a public field that both button handlers read when clicked.
 * dismiss() closes the dialog only while its owning Activity is alive.
 */
package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * 提示
 */
public class WarningDialog {

    Context context;
    AlertDialog dialog;

    public WarningDialog(Context context) {
        this.context = context;
        // The dialog is created at once but not shown, so isShowing() is false until a show call.
        dialog = new AlertDialog.Builder(context).create();
    }

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        // If the context can't be resolved to an Activity, or that Activity is finishing or
        // destroyed, the dialog is left as is.
        Activity mActivity = CommonUtils.getActivity(context);
        if (null != mActivity) {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * @return 当前 对话框状态
     */
    public boolean isShowing() {
        if (null != dialog) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 显示Dialog
     *
     * @param isSingle 是否只显示 确定按钮
     */
    public void show(boolean isSingle, String title, String des, OnChooseListener onChooseListener) {
        // The dialog is shown before its window is set up, because the custom layout replaces the
        // window content only once show() has run.
        dialog.show();
        Window window = dialog.getWindow();
        // On API 19 and above the dialog window is made fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setContentView(R.layout.dialog_warning);
        // A null or empty title or description keeps whatever text the layout defines.
        if (CommonUtils.isNotEmpty(title)) {
            ((TextView) window.findViewById(R.id.title)).setText(title);
        }
        if (CommonUtils.isNotEmpty(des)) {
            ((TextView) window.findViewById(R.id.des)).setText(des);
        }
        // Each call replaces the stored listener, so the last show call decides which listener
        // both buttons notify.
        mOnChooseListener = onChooseListener;
        window.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button clicks dismiss the AlertDialog directly, without the Activity check in
                // dismiss().
                dialog.dismiss();
                if (null != mOnChooseListener) {
                    mOnChooseListener.onCancle();
                }
            }
        });
        window.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != mOnChooseListener) {
                    mOnChooseListener.onSure();
                }
            }
        });
        // In single mode the cancle button is relabelled "确定" and sure is hidden, but a click
        // still calls onCancle.
        if (isSingle) {
            ((TextView) window.findViewById(R.id.cancle)).setText("确定");
            window.findViewById(R.id.sure).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the dialog but sets no layout, texts or listener itself.
     */
    public void show() {
        dialog.show();
    }

    public OnChooseListener mOnChooseListener;

    public interface OnChooseListener {
        void onSure();

        void onCancle();
    }
}
