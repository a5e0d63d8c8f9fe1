package com.elnovia.android.dialog.master;

import com.elnovia.android.app.activity.BaseActivity;

/**
 * Tells that the tasks of a lesson are done (the lesson was watched to its end).
 */
public class TaskFinishDialog extends MasterNoticeDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final OnConfirmListener listener;

    public TaskFinishDialog(BaseActivity activity, String lessonTitle, OnConfirmListener listener) {
        super(activity, "任务完成", "恭喜你完成了《" + lessonTitle + "》的学习任务", "我知道了", null);
        this.listener = listener;
    }

    @Override
    void onSure() {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
