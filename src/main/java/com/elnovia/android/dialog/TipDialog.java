/*
 * A dialog configured through Builder, where the listener decides whether a button closes it. The
 * buttons get null listeners at construction. Once the dialog is shown, their click handlers are
 * replaced, so the automatic close is skipped. A button closes the dialog only when there is no
 * listener or the listener returns true. The back key, or a tap outside when cancelable, calls
 * onCancel, and its return value is ignored because the dialog is already closing.
 */
package com.elnovia.android.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

/**
 * A tip with a title, a message, a confirm button and a cancel button, built with
 * {@link Builder}. The listener decides whether a button closes the dialog (true closes it);
 * closing it with the back key counts as cancel.
 */
public class TipDialog extends BaseAlertDialog {

    public interface Listener {
        boolean onConfirm();

        /**
         * By default, cancel closes the dialog.
         */
        default boolean onCancel() {
            return true;
        }
    }

    private final Listener listener;

    private TipDialog(Activity activity, Builder builder) {
        super(activity);
        this.listener = builder.listener;
        setTitle(builder.title);
        setMessage(builder.message);
        // The same flag controls both the back key and taps outside.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        // The real click handling is installed in onShow below; null here only creates the
        // buttons.
        setButton(BUTTON_POSITIVE, builder.confirmText != null ? builder.confirmText : "确定", (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, builder.cancelText != null ? builder.cancelText : "取消", (OnClickListener) null);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton has a button only after the dialog is shown, so the handlers are
                // replaced here. The view listener overrides the dialog's close-on-click
                // behaviour.
                getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null || listener.onConfirm()) {
                            dismiss();
                        }
                    }
                });
                getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returning false from onCancel keeps the dialog open after the cancel
                        // button.
                        if (listener == null || listener.onCancel()) {
                            dismiss();
                        }
                    }
                });
            }
        });
        // This runs on the back key or an outside tap. The dialog closes whatever onCancel
        // returns.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public static class Builder {
        private String title;
        private String message;
        private String confirmText;
        private String cancelText;
        /**
         * Dialogs are cancelable unless the builder says otherwise.
         */
        private boolean cancelable = true;
        private Listener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public TipDialog create(Activity activity) {
            // Each call builds a new dialog from the builder's current values.
            return new TipDialog(activity, this);
        }
    }
}
