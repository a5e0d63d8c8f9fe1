package com.elnovia.android.ui.self.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's plain dialogs; subclasses give the theme and the content.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
