/*
 * Renders each TaskBean as a task row with an icon, a title, an optional description and an action
 * button. The button's label, colors and visibility depend on the task name, its user_status and
 * whether UserManager returns a user id for the activity. convert works all of this out again on
 * every bind and gives the button a listener that holds the bound bean. handleTaskClick then
 * ignores rapid repeat taps through CommonUtils.isFastClick and, by the same task names, opens the
 * sign-in screen, the login screen or a web page. The activity passed to the constructor is used
 * for image loading, user lookups and starting screens.
 */
package com.elnovia.android.adapter.mine;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.SigninActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class UsualTaskAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {
  public BaseActivity activity;

  public UsualTaskAdapter(BaseActivity mContext) {
    super(R.layout.adapter_usual_task);
    this.activity = mContext;
  }

  @Override protected void convert(@NonNull BaseViewHolder baseViewHolder, TaskBean taskBean) {
    ImageView icon = baseViewHolder.getView(R.id.icon);
    TextView title = baseViewHolder.getView(R.id.title);
    TextView desc = baseViewHolder.getView(R.id.desc);
    TextView goToComplate = baseViewHolder.getView(R.id.go_to_complate);

    ImageLoader.load(activity, taskBean.getThumb(), icon);

    // The position is read once per bind. The separator rule below compares it with the last
    // index, and the click listener captures it.
    final int position = baseViewHolder.getBindingAdapterPosition();

    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(taskBean.getTitle());
    // The points suffix is added to every task except "signin" that has a positive point count.
    // Both spans start at the title's length, so only the appended text is recolored and shrunk to
    // 75%. For example, a 4-character title with 10 points styles offsets 4 to the end of "
    // ＋10积分".
    if (!"signin".equals(taskBean.getName()) && taskBean.getPoint() > 0) {
      builder.append(" ＋" + taskBean.getPoint() + "积分");
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffCC3729);
      RelativeSizeSpan sSpan = new RelativeSizeSpan(0.75f);
      builder.setSpan(colorSpan, taskBean.getTitle().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      builder.setSpan(sSpan, taskBean.getTitle().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    title.setText(builder);

    // a logged-in user has the login task done
    if ("login".equals(taskBean.getName()) && CommonUtils.isNotEmpty(UserManager.getUserId(activity))) {
      // This changes the bean itself, so the done state stays in the adapter's data for later
      // binds. handleTaskClick also sees it and then skips its login branch.
      taskBean.setUser_status(2);
    }

    // For status 0, the label is chosen by task name, and "app3min" gets the grey in-progress
    // background instead of the to-do one. Any status other than 0 or 2 leaves the button's text
    // and colors as the view's previous bind set them.
    if (taskBean.getUser_status() == 0) {
      if ("signin".equals(taskBean.getName())) {
        goToComplate.setText("签到");
      } else if ("login".equals(taskBean.getName())) {
        goToComplate.setText("未登录");
      } else if ("app3min".equals(taskBean.getName())) {
        goToComplate.setText("进行中");
      } else {
        goToComplate.setText("去完成");
      }
      if ("app3min".equals(taskBean.getName())) {
        goToComplate.setTextColor(0xffBBBBBB);
        goToComplate.setBackgroundResource(R.drawable.btn_task_doing);
      } else {
        goToComplate.setTextColor(0xffFFFFFF);
        goToComplate.setBackgroundResource(R.drawable.btn_task_to_do);
      }
      title.setTextColor(0xff333333);
    } else if (taskBean.getUser_status() == 2) {
      goToComplate.setText("已完成");
      goToComplate.setBackgroundResource(R.drawable.btn_task_complate);
      title.setTextColor(0xff999999);
      goToComplate.setTextColor(0xffBBBBBB);
    }

    // The login task's button is shown even when no one is logged in. Every other task's button is
    // hidden until a user id exists.
    if ("login".equals(taskBean.getName())) {
      goToComplate.setVisibility(View.VISIBLE);
    } else {
      if (CommonUtils.isNotEmpty(UserManager.getUserId(activity))) {
        goToComplate.setVisibility(View.VISIBLE);
      } else {
        goToComplate.setVisibility(View.GONE);
      }
    }

    if (CommonUtils.isNotEmpty(taskBean.getDescription())) {
      desc.setVisibility(View.VISIBLE);
      desc.setText(taskBean.getDescription());
    } else {
      desc.setVisibility(View.GONE);
    }

    // With this adapter's setGone, true shows the view. The separator therefore appears on every
    // row except the last: in a list of 3, rows 0 and 1 show it.
    baseViewHolder.setGone(R.id.sp_line, position != getData().size() - 1);

    goToComplate.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        handleTaskClick(taskBean, position);
      }
    });
  }

  /**
   * A "signin" task always opens sign-in, and a "login" task opens login only while its status is
   * 0. A done login task falls through to the URL branch like any other task. "app3min" never
   * opens anything, and a task without a URL does nothing.
   */
  private void handleTaskClick(TaskBean mineTaskBean, int position) {
    if (!CommonUtils.isFastClick()) {
      if ("signin".equals(mineTaskBean.getName())) {
        SigninActivity.start(activity);
      } else if ("login".equals(mineTaskBean.getName()) && mineTaskBean.getUser_status() == 0) {
        LoginActivityV1.start(activity);
      } else if (!"app3min".equals(mineTaskBean.getName()) && CommonUtils.isNotEmpty(mineTaskBean.getUrl())) {
        WebViewActivity.start(activity, mineTaskBean.getUrl(), mineTaskBean.getTitle());
      }
    }
  }
}
