package com.elnovia.android.fragment.mine;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.bean.gson.mine.UsualTaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Second page of "我的任务": the tasks the user has done — quests whose points wait to be claimed
 * (claimed from here as on the first page) and those already claimed.
 */
public class CompletedQuestFragment extends TodayQuestFragment {

    public static CompletedQuestFragment newInstance() {
        return new CompletedQuestFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_completed_quest;
    }

    @Override
    protected void showTasks(UsualTaskBean data) {
        questTitle.setText("已完成任务");
        usualTitle.setText("已完成的日常任务");
        emptyText.setText("还没有完成的任务");
        showLists(done(data.getDaily()), done(data.getRows()));
    }

    /** Tasks done today or for good: status 1 (points to claim) and 2 (claimed). */
    private static List<TaskBean> done(List<TaskBean> tasks) {
        List<TaskBean> result = new ArrayList<>();
        if (tasks != null) {
            for (TaskBean task : tasks) {
                if (task.getUser_status() != 0) {
                    result.add(task);
                }
            }
        }
        return result;
    }
}
