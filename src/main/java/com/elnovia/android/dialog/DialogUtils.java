package com.elnovia.android.dialog;

/**
 * Hooks the confirm dialogs' listeners call when the user backs out. The dialogs close themselves
 * on either button and on the back key, so a cancel leaves nothing else to undo.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    public static void dismissDialog(ConfirmDialog3.ConfirmListener listener) {
        onCancel(listener);
    }

    public static void onCancel(ConfirmDialog3.ConfirmListener listener) {
        // The dialog is already gone and the listener keeps no state of its own.
    }
}
