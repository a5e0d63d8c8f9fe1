/*
 * Lists the child tasks of a parent TaskBean, each row showing a title with an optional points
 * suffix, an HTML description with a progress count, and an action button whose text and style
 * follow user_status and lock. Taps on the button or the whole row go to handleTaskClick. After a
 * debounce, it opens a web page, starts a sharing activity chosen by task type, requests the
 * points reward, or shows the parent task in a TaskDialog when the task is locked. A successful
 * reward request sets the item's status to 2 and rebinds that row, so it switches to the claimed
 * look. Tasks named "userinfo" get no points suffix or progress count, and tapping them always
 * opens their URL.
 */
package com.elnovia.android.adapter.mine;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

/**
 * 任务列表
 */

public class ChildTaskAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {
    /**
     * Launches the task activities and sends the reward request through its sendRequest method.
     */
    public BaseActivity activity;
    /**
     * Created once in the constructor and reused for every tap on a locked task.
     */
    private TaskDialog taskDialog;
    /**
     * The dialog for a locked child shows this parent task, not the tapped child.
     */
    private final TaskBean parentTask;

    public ChildTaskAdapter(BaseActivity mContext, TaskBean parentData) {
        super(R.layout.adapter_child_task);
        activity = mContext;
        taskDialog = new TaskDialog(mContext);
        parentTask = parentData;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper,  final TaskBean item) {
        TextView title = helper.getView(R.id.title);
        TextView desc = helper.getView(R.id.desc);
        ImageView icon = helper.getView(R.id.icon);
        TextView go_to_complate = helper.getView(R.id.go_to_complate);
        LinearLayout base_layout = helper.getView(R.id.base_layout);
        // Read at bind time and captured by both click listeners, so a later reward response can
        // refresh this row through notifyItemChanged.
        final int position = helper.getBindingAdapterPosition();


        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(item.getTitle());
        // The suffix is added only for non-userinfo tasks with positive points that have not been
        // claimed yet (status 2 means claimed).
        if(!"userinfo".equals(item.getName()) && item.getPoint() > 0 && item.getUser_status() != 2) {
            str.append(" ＋" + item.getPoint() + "积分");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffcc3729);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75f);
            // Both spans start where the title ends, so only the suffix is red and shrunk to 0.75.
            // For example, a 4-character title with 10 points gets " ＋10积分", and the spans cover
            // indexes 4 to 10.
            str.setSpan(foregroundColorSpan, item.getTitle().length(), str.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            str.setSpan(sizeSpan, item.getTitle().length(), str.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        title.setText(str);

        // The description is built as HTML so that Html.fromHtml can colour the done count. For
        // example, status 0, user_num 1 and total 3 append "（" plus a red 1, then "/3）".
        StringBuilder builder = new StringBuilder(item.getDescription());
        if(!"userinfo".equals(item.getName())) {
            builder.append("<span>（");
            if(item.getUser_status() == 0)
                builder.append("<font color=\"#CC3729\">");
            builder.append(item.getUser_num());
            if(item.getUser_status() == 0)
                builder.append("</font>");
            builder.append("/");
            builder.append(item.getTotal());
            builder.append("）</span>");
        }
        desc.setText(Html.fromHtml(builder.toString()));

        // Status 0 shows the to-do button, status 1 shows a claim-points button, and status 2
        // shows the greyed claimed state.
        switch (item.getUser_status()) {
            case 0:
                go_to_complate.setText("去完成");
                go_to_complate.setTextColor(0xffffffff);
                title.setTextColor(0xff333333);
                go_to_complate.setBackgroundResource(R.drawable.btn_task_to_do);
                break;
            case 1:
                // A completed task with id 0 shows the finished style instead of the claim button.
                if(item.getId() == 0) {
                    go_to_complate.setText("已完成");
                    go_to_complate.setBackgroundResource(R.drawable.btn_task_complate);
                    go_to_complate.setTextColor(0xffBBBBBB);
                    title.setTextColor(0xff999999);
                }else {
                    go_to_complate.setText("领取积分");
                    title.setTextColor(0xff333333);
                    go_to_complate.setTextColor(0xffcc3729);
                    go_to_complate.setBackgroundResource(R.drawable.btn_task_get_points);
                }
                break;
            case 2:
                go_to_complate.setText("已领取");
                go_to_complate.setBackgroundResource(R.drawable.btn_task_complate);
                title.setTextColor(0xff999999);
                go_to_complate.setTextColor(0xffBBBBBB);
                break;
        }

        // The lock check runs after the status switch, so a locked task's button text and style
        // override whatever the status set.
        if(item.getLock() == 1) {
            go_to_complate.setText("未解锁");
            go_to_complate.setTextColor(0xffBBBBBB);
            go_to_complate.setBackgroundResource(R.drawable.btn_task_locked);
            icon.setImageResource(R.drawable.ic_tack_lock);
        }else {
            icon.setImageResource(R.drawable.ic_task_unlock);
        }

        // The check runs on the raw HTML string, not the rendered text, and for non-userinfo tasks
        // that string always contains the progress markup.
        if(CommonUtils.hasContent(builder.toString())) {
            desc.setVisibility(View.VISIBLE);
        }else {
            desc.setVisibility(View.GONE);
        }

        go_to_complate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTaskClick(item, position);
            }
        });

        base_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTaskClick(item, position);
            }
        });
    }

    /**
     * Decides what a tap does: userinfo tasks open their URL; unlocked tasks with status 0 open a
     * link or a sharing activity; unlocked tasks with status 1 claim points; locked tasks show the
     * parent dialog.
     */
    private void handleTaskClick(TaskBean item, int position) {
        // Rapid repeated taps are dropped, so a double tap does not start two activities or send
        // two reward requests.
        if(CommonUtils.isFastClick())
            return;

        if("userinfo".equals(item.getName())) {
            WebViewActivity.start(activity, item.getUrl(), item.getTitle());
        }else {
            if (item.getLock() == 0) {
                if (item.getUser_status() == 0) {
                    // An islink of "1" opens the task URL and skips the type dispatch.
                    if("1".equals(item.getIslink())) {
                        WebViewActivity.start(activity, item.getUrl(), item.getTitle());
                    }else {
                        // Types "1" and "2" take the data and the id in opposite argument orders.
                        // Any type other than "1", "2" or "3" does nothing.
                        switch (item.getType()) {
                            case "1"://裂变分享
                                SplitPosterActivity.start(activity, String.valueOf(item.getData()), item.getId() + "");
                                break;
                            case "2"://裂变分享
                                SplitPosterDiyActivity.start(activity, item.getId() + "",String.valueOf(item.getData()));
                                break;
                            case "3"://视频录制分享
                                ShareCaptureTaskActivity.start(activity, item.getId() + "");
                                break;
                        }
                    }
                }else if(item.getUser_status() == 1) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("taskid", item.getId() + "");
                    // The request carries only the task id; the URL is built through
                    // ApiUrls.buildUrl with the activity.
                    activity.sendRequest(ApiUrls.buildUrl(activity, ApiUrls.receiveTaskPointsUrl()), new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            CommonUtils.showToast(activity, "加载任务信息失败");
                        }

                        @Override
                        public void onResponse(String responseStr) throws Exception {
                            Response response = new Gson().fromJson(responseStr, Response.class);
                            if (response != null) {
                                if (response.getError() == 0) {
                                    // The item is changed in place, and the row is rebound, so the
                                    // button shows the claimed style and the points suffix
                                    // disappears.
                                    item.setUser_status(2);
                                    notifyItemChanged(position);
                                    CommonUtils.showToast(activity, "领取成功");
                                } else {
                                    CommonUtils.showToast(activity, response.getMessage());
                                }
                            } else {
                                // A response that parses to null is routed through onFailure, so
                                // the user sees the same failure toast as for a network error.
                                onFailure(new RuntimeException("网络请求失败"));
                            }
                        }
                    }, params);
                }
            } else if (item.getLock() == 1) {
                // The locked-task dialog shows the parent task, which this adapter received in its
                // constructor.
                taskDialog.showTask(parentTask);
            }
        }
    }
}
