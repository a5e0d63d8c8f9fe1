/*
 * Shows a programme's two homework tasks, watching the lesson and handing in a recording, as two
 * cards. Each card appears only when its task flag parses above zero, and shows its completion
 * state, the watch progress or the hand-in button.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterTvColumnInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.ShadowLayout;

public class MasterTvTaskAdapter extends BaseQuickAdapter<MasterTvColumnInfoBean.DataBean.JiemuBean.HomeworksBean, BaseViewHolder> {
    public Context context;

    public MasterTvTaskAdapter(Context context) {
        super(R.layout.adapter_master_tv_task);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterTvColumnInfoBean.DataBean.JiemuBean.HomeworksBean item) {
        ShadowLayout task1_layout = helper.getView(R.id.task1_layout);
        ShadowLayout task2_layout = helper.getView(R.id.task2_layout);

        TextView task1_state = helper.getView(R.id.task1_state);
        TextView task2_state = helper.getView(R.id.task2_state);
        ProgressBar task1_bar = helper.getView(R.id.task1_bar);
        TextView task1_text = helper.getView(R.id.task1_text);
        TextView task2_text = helper.getView(R.id.task2_text);
        TextView task2_todo = helper.getView(R.id.task2_todo);
        TextView task1_title = helper.getView(R.id.task1_title);
        TextView task2_title = helper.getView(R.id.task2_title);

        task1_layout.setVisibility(CommonUtils.parseInt(item.getTask_1()) > 0 ? View.VISIBLE : View.GONE);
        task2_layout.setVisibility(CommonUtils.parseInt(item.getTask_2()) > 0 ? View.VISIBLE : View.GONE);

        // The numbering depends on whether task 1 exists. With task_1 "0", the first card is
        // hidden and the hand-in card is titled "作业1：还课" instead of "作业2：还课".
        String nums_task1 = CommonUtils.parseInt(item.getTask_1()) > 0 ? "作业1：" : "作业2：";
        String nums_task2 = CommonUtils.parseInt(item.getTask_1()) > 0 ? "作业2：" : "作业1：";

        task1_title.setText(nums_task1 + "完整看完本课内容");
        task2_title.setText(nums_task2 + "还课");

        task2_text.setText(item.getTask_2_comment());

        // A state label is enabled only while its status is 0, and reads "完成" only at status 1.
        // Any other value shows "未完成" with the label disabled.
        task1_state.setEnabled(item.getTask_1_status() == 0);
        task2_state.setEnabled(item.getTask_2_status() == 0);

        task1_state.setText(item.getTask_1_status() == 1 ? "完成" : "未完成");
        task2_state.setText(item.getTask_2_status() == 1 ? "完成" : "未完成");

        task2_todo.setVisibility(item.getTask_2_status() == 1 ? View.GONE : View.VISIBLE);

        // task_1_progress is used as a percentage: 75 sets the bar's progress to 75 and prints
        // "75%".
        task1_bar.setProgress(item.getTask_1_progress());
        task1_text.setText(item.getTask_1_progress() + "%");

        // A record status of "1" greys the button and relabels it as submitted and awaiting a
        // score. Any other value, null included, shows the active "去还课" button.
        if ("1".equals(item.getTask_2_record_status())) {
            task2_todo.setTextColor(0xFF999999);
            task2_todo.setBackgroundResource(R.drawable.btn_base_full_radius_disable);
            task2_todo.setText("作业已提交（待评分）");
        } else {
            task2_todo.setTextColor(0xFFFFFFFF);
            task2_todo.setBackgroundResource(R.drawable.btn_base_full_radius);
            task2_todo.setText("去还课");
        }

        // The click is registered in both states, so what a tap on a submitted task does is left
        // to the owning screen's child-click listener.
        helper.addOnClickListener(R.id.task2_todo);
    }
}
