/*
 * Shows the base notice as a prompt to start the lesson named nextTitle. The right button reports
 * onConfirm and the left button reports onCancel, each only after the dialog has closed and only
 * when a listener was given.
 */
package com.elnovia.android.dialog.master;

import com.elnovia.android.app.activity.BaseActivity;

/**
 * Asks whether to go on with the next lesson (jiemu).
 */
public class NextJiemuDialog extends MasterNoticeDialog {

    public interface OnChoiceListener {
        void onConfirm();

        void onCancel();
    }

    private final OnChoiceListener listener;

    public NextJiemuDialog(BaseActivity activity, String nextTitle, OnChoiceListener listener) {
        super(activity, "开启新课时", "是否开始学习下一课时《" + nextTitle + "》？", "开始学习", "稍后再说");
        this.listener = listener;
    }

    @Override
    void onSure() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    void onOther() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
