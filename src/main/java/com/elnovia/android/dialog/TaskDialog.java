/*
 * Builds a plain AlertDialog describing a task: its title, "完成该任务后解锁", the description when there
 * is one, and the points it earns. The dialog is handed to the activity through setDialog before
 * it is shown. Nothing is shown for a null task or a finishing activity.
 */
package com.elnovia.android.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * Shows what a locked task asks for and what it earns, so the user knows how to unlock the tasks
 * that depend on it.
 */
public class TaskDialog {

    private final BaseActivity activity;

    public TaskDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void showTask(TaskBean task) {
        if (task == null || activity.isFinishing()) {
            return;
        }
        StringBuilder message = new StringBuilder("完成该任务后解锁");
        // The description is converted with String.valueOf and added only when that text is
        // non-empty.
        if (task.getDescription() != null && CommonUtils.isNotEmpty(String.valueOf(task.getDescription()))) {
            message.append("\n\n").append(task.getDescription());
        }
        // A task worth 10 points ends with "奖励：10积分".
        message.append("\n\n奖励：").append(task.getPoint()).append("积分");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(String.valueOf(task.getTitle()))
                .setMessage(message.toString())
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The button only closes the dialog.
                        d.dismiss();
                    }
                })
                .create();
        activity.setDialog(dialog);
        dialog.show();
    }
}
