package com.elnovia.android.dialog;

import android.content.Context;

/**
 * The confirm dialog without a title.
 */
public class ConfirmDialog2 extends ConfirmDialog3 {

    public ConfirmDialog2(Context context, String message, ConfirmListener listener) {
        super(context, null, message, listener);
    }
}
