package com.elnovia.android.dialog.master;

import com.elnovia.android.app.activity.BaseActivity;

import java.util.Locale;

/**
 * Tells that the homework of a lesson was reviewed and passed, with its stars; the user may look
 * at the reviewed homework.
 */
public class HuankeFinishDialog extends MasterNoticeDialog {

    public interface OnActionListener {
        void onConfirm();

        void onViewRecord();
    }

    private final OnActionListener listener;

    public HuankeFinishDialog(BaseActivity activity, String lessonTitle, float star, OnActionListener listener) {
        super(activity, "作业已完成", "《" + lessonTitle + "》的还课作业已点评，评分"
                + String.format(Locale.CHINA, "%.1f", star), "确定", "查看作业");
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
            listener.onViewRecord();
        }
    }
}
