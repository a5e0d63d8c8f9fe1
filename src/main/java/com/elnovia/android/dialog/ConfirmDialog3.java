/*
 * A two-button confirm dialog. The title is set only when it is non-empty. "确定" calls onSure. "取消"
 * and the back key both call onCancel. With a null listener every path just closes the dialog.
 */
package com.elnovia.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

/**
 * Asks the user to confirm something: a title (may be empty), a message, "确定" and "取消".
 */
public class ConfirmDialog3 extends BaseAlertDialog {

    public interface ConfirmListener {
        void onSure();

        /**
         * The default does nothing, so a caller only has to implement onSure.
         */
        default void onCancel() {
        }
    }

    private final ConfirmListener listener;

    public ConfirmDialog3(Context context, String title, String message, final ConfirmListener listener) {
        super(context, 0);
        this.listener = listener;
        if (title != null && title.length() > 0) {
            setTitle(title);
        }
        setMessage(message);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing with the back key counts as cancelling.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener may be null, because the buttons above allow it too.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
