/*
 * Renders TaskBean tasks as rows with a title carrying a points suffix, an HTML progress
 * description, an action button styled by status and lock, and an optional nested list of child
 * tasks. Taps on the row or its button go to onTaskClick. That method opens a web page, starts a
 * poster or share activity by task type, shows the lock dialog, or posts a claim request. A
 * successful claim sets the task's status to 2 and rebinds only that row, using the position
 * captured when the row was bound.
 */
package com.elnovia.android.adapter.mine;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.ShareCaptureTaskActivity;
import com.elnovia.android.activity.SplitPosterActivity;
import com.elnovia.android.activity.SplitPosterDiyActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.dialog.TaskDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.LinkedHashMap;

public class TodayQuestAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {


    public BaseActivity activity;
    /**
     * One dialog instance is created in the constructor and reused for every locked task.
     */
    private TaskDialog lockDialog;


    public TodayQuestAdapter(BaseActivity mContext) {
        super(R.layout.adapter_today_quest);
        this.activity = mContext;
        lockDialog = new TaskDialog(mContext);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TaskBean taskBean) {
        TextView title = baseViewHolder.getView(R.id.title);
        TextView desc = baseViewHolder.getView(R.id.desc);
        TextView goSth = baseViewHolder.getView(R.id.go_to_complate);
        LinearLayout baseLayout = baseViewHolder.getView(R.id.base_layout);

        // Captured at bind time and closed over by the click listeners, so a later claim refreshes
        // the row that was at this position when it was bound.
        int pos = baseViewHolder.getBindingAdapterPosition();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(taskBean.getTitle());
        // Tasks named "userinfo" get neither the points suffix nor the progress counter. The
        // suffix also needs points above zero and a status other than 2, which is why a claimed
        // task loses it on rebind.
        if (!"userinfo".equals(taskBean.getName())) {
            if (taskBean.getPoint() > 0 && taskBean.getUser_status() != 2) {
                builder.append(" ＋" + taskBean.getPoint() + "积分");
                ForegroundColorSpan span1 = new ForegroundColorSpan(0xFFCC3729);
                RelativeSizeSpan span2 = new RelativeSizeSpan(0.75f);
                // Both spans start at the end of the title and run to the end of the builder. For
                // the title "Share" with 10 points, indexes 5 to 13 cover " ＋10积分" and are drawn
                // red at 0.75 size.
                builder.setSpan(span1, taskBean.getTitle().length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(span2, taskBean.getTitle().length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        title.setText(builder);


        // Builds HTML for Html.fromHtml. For a description "Invite", 2 done of 5 and status 0, the
        // result is Invite<span>（<font color="#CC3729">2</font>/5）</span>. Only status 0 wraps the
        // count in red.
        StringBuilder content = new StringBuilder(taskBean.getDescription());
        if (!"userinfo".equals(taskBean.getName())) {
            content.append("<span>（");
            if (taskBean.getUser_status() == 0) {
                content.append("<font color=\"#CC3729\">");
            }
            content.append(taskBean.getUser_num());
            if (taskBean.getUser_status() == 0) {
                content.append("</font>");
            }
            content.append("/");
            content.append(taskBean.getTotal());
            content.append("）</span>");
        }

        desc.setText(Html.fromHtml(content.toString()));

        // Status 0 means to do. Status 1 means done: with id 0 the button only reads as completed,
        // otherwise it offers to claim points. Status 2 means claimed. Other values leave the
        // button as the recycled view had it.
        switch (taskBean.getUser_status()) {
            case 0:
                goSth.setText("去完成");
                goSth.setTextColor(0xFFFFFFFF);
                title.setTextColor(0xFF333333);
                goSth.setBackgroundResource(R.drawable.btn_task_to_do);
                break;
            case 1:
                if (taskBean.getId() == 0) {
                    goSth.setText("已完成");
                    goSth.setBackgroundResource(R.drawable.btn_task_complate);
                    goSth.setTextColor(0xFFBBBBBB);
                    title.setTextColor(0xFF999999);
                } else {
                    goSth.setText("领取积分");
                    goSth.setTextColor(0xFFCC3729);
                    title.setTextColor(0xFF999999);
                    goSth.setBackgroundResource(R.drawable.btn_task_get_points);
                }
                break;
            case 2:
                //积分领取后任务状态改为已领取
                goSth.setText("已领取");
                goSth.setBackgroundResource(R.drawable.btn_task_complate);
                title.setTextColor(0xFF999999);
                goSth.setTextColor(0xFFBBBBBB);
                break;
        }

        // Runs after the status switch so that a lock overrides the button text, colour and
        // background. The title colour set by the switch is kept.
        if (taskBean.getLock() == 1) {
            goSth.setText("未解锁");
            goSth.setTextColor(0xFFBBBBBB);
            goSth.setBackgroundResource(R.drawable.btn_task_locked);
        }

        // Html.fromHtml is applied again here. For "userinfo" tasks the content is just the
        // description, so an empty description hides the view.
        if (CommonUtils.isNotEmpty(content.toString())) {
            desc.setVisibility(View.VISIBLE);
            desc.setText(Html.fromHtml(content.toString()));
        } else {
            desc.setVisibility(View.GONE);
        }
        RecyclerView childList = baseViewHolder.getView(R.id.child_task_list);
        if (taskBean.getChildren() != null && taskBean.getChildren().size() > 0) {
            childList.setLayoutManager(new LinearLayoutManager(activity));
            // A new ChildTaskAdapter is created on every bind and is given the parent task
            // together with the activity.
            BaseQuickAdapter<TaskBean, BaseViewHolder> childAdapter = new ChildTaskAdapter(activity, taskBean);
            childList.setAdapter(childAdapter);
            childAdapter.setNewData(taskBean.getChildren());
            childList.setVisibility(View.VISIBLE);
        } else {
            childList.setVisibility(View.GONE);
        }
        // setGone shows the separator for every row except the last; for five items, only position
        // 4 hides it.
        baseViewHolder.setGone(R.id.sp_line, pos == getData().size() - 1 ? false : true);
        // The button and the whole row share one handler, so either tap triggers the same action.
        goSth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onTaskClick(taskBean, pos);
            }
        });

        baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaskClick(taskBean, pos);
            }
        });
    }

    /**
     * The branches are checked in order: fast click, userinfo, unlocked, locked. A status of 2, or
     * a lock value other than 0 or 1, falls through with no action.
     */
    private void onTaskClick(TaskBean taskBean, int pos) {
        // A tap that CommonUtils reports as a fast click is dropped, so a double tap cannot start
        // two activities or send two claim requests.
        if (CommonUtils.isFastClick()) {
            // ignore repeated clicks
        } else if ("userinfo".equals(taskBean.getName())) {
            WebViewActivity.start(activity, taskBean.getUrl(), taskBean.getTitle());
        } else if (taskBean.getLock() == 0) {
            if (taskBean.getUser_status() == 0) {
                // Only the exact string "1" for islink opens the task URL; otherwise the type
                // string picks the activity. Type "1" passes data then id, and type "2" passes id
                // then data. Both pass data converted with String.valueOf and the id as a string.
                if ("1".equals(taskBean.getIslink())) {
                    WebViewActivity.start(activity, taskBean.getUrl(), taskBean.getTitle());
                } else {
                    switch (taskBean.getType()) {
                        case "1": {
                            SplitPosterActivity.start(activity, String.valueOf(taskBean.getData()), taskBean.getId() + "");
                            break;
                        }
                        case "2": {

                            SplitPosterDiyActivity.start(activity, taskBean.getId() + "", String.valueOf(taskBean.getData()));

                            break;
                        }
                        case "3": {
                            ShareCaptureTaskActivity.start(activity, taskBean.getId() + "");
                            break;
                        }
                    }
                }
            } else if (taskBean.getUser_status() == 1) {

                // Status 1 means the task is done but not yet claimed. The request sends only the
                // task id, as "taskid".
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("taskid", taskBean.getId() + "");

                activity.requestWithParams(ApiUrls.buildUrl(activity, ApiUrls.claimTaskPointsUrl()), new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        CommonUtils.showToast(activity, "加载任务信息失败");
                    }

                    @Override
                    public void onResponse(String source) throws Exception {
                        Response mResp = new Gson().fromJson(source, Response.class);
                        if (mResp != null) {
                            if (mResp.getError() == 0) {
                                // The bean is changed before notifyItemChanged so the rebind shows
                                // the claimed button and drops the points suffix. A non-zero error
                                // shows the server's message and leaves the status unchanged.
                                taskBean.setUser_status(2);
                                notifyItemChanged(pos);
                                CommonUtils.showToast(activity, "领取成功");
                            } else {
                                CommonUtils.showToast(activity, mResp.getMessage());
                            }
                        } else {
                            // A response that parses to null goes through the same failure toast
                            // as a network error.
                            this.onFailure(new RuntimeException("网络请求失败"));
                        }
                    }
                }, params);
            }
        } else if (taskBean.getLock() == 1) {
            // The dialog receives the whole task bean.
            lockDialog.showTask(taskBean);
        }
    }
}
