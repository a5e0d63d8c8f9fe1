package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Base of the app's custom alert dialogs: an AlertDialog whose subclasses set their own content
 * view in onCreate. The screen keeps it in BaseActivity.dialog, so it is closed with the screen.
 */
public class BaseAlertDialog extends AlertDialog {

    public BaseAlertDialog(Activity context) {
        super(context);
    }

    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * AlertDialog blocks the soft keyboard when its own content has no text field; custom content
     * may have one, so the block is lifted.
     */
    private void allowKeyboard() {
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        allowKeyboard();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        allowKeyboard();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        allowKeyboard();
    }
}
