/*
 * Shows a teacher's card as a dialog and lets the user follow the teacher from it. The data is
 * handed over through setData, which stores it and then shows the dialog, so onCreate can build
 * the views from it. A tap on follow calls the follow API; on success the card hides the button,
 * broadcasts the new follow and tells the listener.
 */
package com.elnovia.android.module.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The teacher's card in a live room: avatar, name, introduction and the class, a follow button
 * while the user does not follow the teacher, and a tap on the avatar opening the teacher's page.
 */
public class TeacherFollowDialog extends BaseActionDialog {

    public interface FollowListener {
        void onFollow(boolean followed);
    }

    private final FollowListener listener;
    /**
     * Read by onCreate and by the follow request, so it must be set through setData before the
     * dialog is shown.
     */
    private PersonBean teacher;
    /**
     * Decides whether the follow button is visible; set to true after a successful follow.
     */
    private boolean followed;
    private String title;
    private TextView followButton;

    public TeacherFollowDialog(BaseActivity context, FollowListener listener) {
        super(context, R.style.loading_dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_teacher_follow);
        setCanceledOnTouchOutside(true);
        CircleImageView avatar = findViewById(R.id.teacher_follow_avatar);
        // Built once when the dialog is first created, from the fields that setData stored.
        ImageLoader.display(context, teacher.getAvatar(), avatar, R.drawable.default_avatar, null);
        avatar.setOnClickListener(v -> PersonActivity.start(context, teacher.getUid()));
        ((TextView) findViewById(R.id.teacher_follow_name)).setText(teacher.getUsername());
        ((TextView) findViewById(R.id.teacher_follow_intro)).setText(teacher.getIntro());
        ((TextView) findViewById(R.id.teacher_follow_title)).setText(title);
        followButton = findViewById(R.id.teacher_follow_button);
        followButton.setVisibility(followed ? View.GONE : View.VISIBLE);
        followButton.setOnClickListener(v -> follow());
        findViewById(R.id.teacher_follow_close).setOnClickListener(v -> dismiss());
    }

    private void follow() {
        // Blocks repeat taps, so only one follow request is in flight; both callbacks make the
        // button clickable again.
        followButton.setClickable(false);
        FollowApi.follow(context, teacher.getUid(), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                followButton.setClickable(true);
                CommonUtils.showToast(context, "关注失败!");
            }

            @Override
            public void onResponse(String result) throws Exception {
                followButton.setClickable(true);
                ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                // A non-empty fans field is taken as success; any other reply with a message shows
                // that message, and one without a message shows nothing.
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getFans())) {
                    CommonUtils.showToast(context, "关注成功");
                    // Broadcasts the followed uid so that other screens listening for "ADD_FOLLOW"
                    // can update their own follow state.
                    Intent intent = new Intent("ADD_FOLLOW");
                    intent.putExtra("uid", teacher.getUid());
                    context.sendBroadcast(intent);
                    followed = true;
                    // Hidden without dismissing, so the card stays open showing the teacher.
                    followButton.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onFollow(true);
                    }
                } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                    CommonUtils.showToast(context, resultBean.getMsg());
                }
            }
        });
    }

    /**
     * Shows the card of teacher (nothing without a teacher) for the class title.
     */
    public void setData(PersonBean teacher, boolean followed, String title) {
        // A null teacher returns before show(), so onCreate never runs without a teacher.
        if (teacher == null) {
            return;
        }
        this.teacher = teacher;
        this.followed = followed;
        this.title = title;
        show();
    }
}
