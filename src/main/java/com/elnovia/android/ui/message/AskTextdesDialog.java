/*
 * Shows a centred, wrap-content dialog whose title and text are fixed at construction. Both
 * buttons close it, and only "确定" then calls onSure; a tap outside does not close it.
 */
package com.elnovia.android.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

/**
 * Confirmation with a title and an explaining text; "确定" reports onSure, "取消" only closes.
 */
public class AskTextdesDialog extends BaseAlertDialog {

    public interface OnActionListener {
        void onSure();
    }

    private final String title;
    private final String des;
    private final OnActionListener listener;

    public AskTextdesDialog(Context context, String title, String des, OnActionListener listener) {
        // Uses the shared loading_dialog style; the size and gravity set in onCreate then shape
        // the window.
        super(context, R.style.loading_dialog);
        this.title = title;
        this.des = des;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window wraps its layout instead of filling the screen, and gravity keeps it in the
        // centre.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_ask_textdes);
        // Only the two buttons close it from a touch; tapping the dim area does nothing.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.ask_title)).setText(title);
        ((TextView) findViewById(R.id.ask_des)).setText(des);
        findViewById(R.id.ask_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onSure runs, so the listener may open another dialog; a
                // null listener makes "确定" act like "取消".
                dismiss();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
        findViewById(R.id.ask_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
