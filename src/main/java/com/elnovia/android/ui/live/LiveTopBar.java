/*
 * Implements the top bar of a live screen: a title strip that slides in from the top, hides itself
 * four seconds later through a Handler message, and carries back, share, mirror, follow, teacher
 * and product-intro controls. A setData overload binds the class data and click handlers,
 * setListener routes back and mirror taps to an OnActionListener, and showOrHideTopbar toggles the
 * strip. The isShow and isGoneing flags are shared by the toggle, the delayed hide message and the
 * exit-animation callback, so an in-flight hide can be cut short. Follow state lives in
 * isFollowed, written by the follow request and by the teacher dialog.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.module.share.ShareConstants;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.share.ShareHelper.ShareInfo2;
import com.elnovia.android.module.live.TeacherFollowDialog;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.expand.ExpandView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveTopBar extends RelativeLayout {
    public TextView titleView;
    public View titleLayout, followButtonView;
    public TextView teacherNameView;
    public View teacherFollowView;
    public ExpandView expandView;
    LiveProductIntroDialog mLiveProductIntroDialog;
    /**
     * True only while the out_from_top animation runs; cleared by that animation's end callback or
     * by the next showOrHideTopbar call, which finishes the hide at once.
     */
    private boolean isGoneing;
    private CircleImageView teacherAvatarView;
    View arrowView, backView, shareView;
    private ImageView mirrorView;
    private BaseActivity activity;

    public LiveTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_livetopbar, null);
        // The layout is inflated with a null parent, so its root layout attributes are not
        // applied; addView attaches it with default params.
        initView(v);
        addView(v);
    }

    private void initView(View v) {
        arrowView = v.findViewById(R.id.arrow);
        backView = v.findViewById(R.id.back);
        shareView = v.findViewById(R.id.share);
        titleView = (TextView) v.findViewById(R.id.title);
        titleLayout = v.findViewById(R.id.titlelayout);
        expandView = (ExpandView) v.findViewById(R.id.expandlayout);
        teacherNameView = (TextView) v.findViewById(R.id.teacher_name);
        teacherAvatarView = (CircleImageView) v.findViewById(R.id.teacher_avatar);
        followButtonView = v.findViewById(R.id.btn_follow);
        followButtonView = v.findViewById(R.id.btn_follow);
        teacherFollowView = v.findViewById(R.id.teacher_follow);
        mirrorView = (ImageView) v.findViewById(R.id.mirror);
    }

    private static final int MSG_HIDE_CONTROLLER = 10;

    private boolean isShow;
    private boolean isFollowed = false;

    /**
     * Removing the pending message first means each show restarts the 4000 ms countdown instead of
     * queuing several hides; showing at 0 s and again at 3 s hides the bar at 7 s.
     */
    private void resetHideTimer() {
        mHandler.removeMessages(MSG_HIDE_CONTROLLER);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 4000);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, which is
     * where the delayed hide message is delivered.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_CONTROLLER) {
                showOrHideTopbar(false);
            }
        }
    };
    private TeacherFollowDialog mLiveTeacherDialog;

    private boolean hasVideo = true;

    /**
     * Stores the flag and asks CommonUtils to refresh the layout for this view's context.
     */
    public void hasVedio(boolean has) {
        hasVideo = has;
        CommonUtils.updateLayout(getContext());
    }

    /**
     * Overload taking ready-made share info; unlike the two-argument overload it leaves the
     * activity field, teacher fields and follow controls untouched.
     */
    public void setData(final BaseActivity activity, final LiveClassDataBean dataBean, final ShareInfo2 shareBean) {
        titleView.setText(dataBean.getTitle());
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no share info, tapping share does nothing.
                if (shareBean != null)
                    ShareHelper.share(getContext(), shareBean, ShareConstants.Orientation.HORIZONTAL);
            }
        });
        expandView.setData(dataBean.getGoods());
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous intro dialog is dismissed before a new one is built, so repeated
                // taps leave at most one showing.
                if (null != mLiveProductIntroDialog) {
                    mLiveProductIntroDialog.dismiss();
                    mLiveProductIntroDialog = null;
                }
                mLiveProductIntroDialog = new LiveProductIntroDialog(activity);
                mLiveProductIntroDialog.show(dataBean);
            }
        });

    }

    public void setListener(final OnActionListener listener) {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBack();
            }
        });
        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBack();
            }
        });
        mirrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTvMirror();
            }
        });
    }

    public void show() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles from the last requested state and returns the resulting visibility.
     */
    public boolean showOrHideTopbar() {
        return showOrHideTopbar(!isShow);
    }

    public boolean showOrHideTopbar(boolean show) {
        // A call during the exit animation cancels it and hides at once, returning false whatever
        // was requested; hiding then quickly asking to show leaves the bar hidden.
        if (isGoneing) {
            titleLayout.clearAnimation();
            titleLayout.setVisibility(GONE);
            isShow = isGoneing = false;
        } else {
            isShow = show;
            if (show) {
                // The strip is made visible before its enter animation starts, and clearAnimation
                // stops any animation still running on it.
                titleLayout.setVisibility(View.VISIBLE);
                titleLayout.clearAnimation();
                Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_top);
                titleLayout.startAnimation(ani);
                resetHideTimer();
            } else {
                // Hiding only animates a visible strip; if it is already hidden, only isShow
                // changes.
                if (titleLayout.getVisibility() == View.VISIBLE) {
                    isGoneing = true;
                    Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.out_from_top);
                    ani.setAnimationListener(new AnimationImp() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            titleLayout.setVisibility(View.GONE);
                            isGoneing = false;
                        }
                    });
                    titleLayout.startAnimation(ani);
                }
            }
        }
        return isShow;
    }


    /**
     * Builds share info from the bean's url, thumb, title and description, and binds teacher and
     * follow controls besides the title and goods.
     */
    public void setData(final BaseActivity activity, final LiveClassDataBean dataBean) {
        this.activity = activity;
        final ShareInfo2 shareBean = new ShareInfo2(dataBean.getUrl(), dataBean.getThumb(), dataBean.getTitle(), dataBean.getDescription());
        titleView.setText(dataBean.getTitle());
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLiveProductIntroDialog) {
                    mLiveProductIntroDialog.dismiss();
                    mLiveProductIntroDialog = null;
                }
                mLiveProductIntroDialog = new LiveProductIntroDialog(activity);
                mLiveProductIntroDialog.show(dataBean);
            }
        });
        // Without a teacher, name and avatar keep whatever they showed before.
        if (dataBean.getTeacher() != null) {
            teacherNameView.setText(dataBean.getTeacher().getUsername());
            ImageLoader.load(getContext(), dataBean.getTeacher().getAvatar(), teacherAvatarView, R.drawable.default_avatar, null);
        }
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBean != null)
                    ShareHelper.share(getContext(), shareBean, ShareConstants.Orientation.HORIZONTAL);
            }
        });
        expandView.setData(dataBean.getGoods());
        // Counts as followed only when a teacher exists and is_follow equals 1; any other value,
        // e.g. 0, shows the follow button.
        isFollowed = dataBean.getTeacher() != null && 1 == dataBean.getTeacher().getIs_follow();
        if (isFollowed) {
            followButtonView.setVisibility(GONE);
        } else {
            followButtonView.setVisibility(VISIBLE);
        }

        followButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when the bean has no teacher.
                if (dataBean.getTeacher() == null) return;
                // The button stays unclickable while the request runs so repeated taps cannot send
                // duplicate follows; both callbacks make it clickable again.
                followButtonView.setClickable(false);
                // Casts the view's context to BaseActivity, so the bar must be inflated with a
                // BaseActivity context or the cast throws.
                FollowApi.follow((BaseActivity) getContext(), dataBean.getTeacher().getUid(), new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String json) throws Exception {
                        followButtonView.setClickable(true);
                        ResultBean resultBean = new Gson().fromJson(json, ResultBean.class);
                        // A non-empty fans field counts as success: a toast is shown, an
                        // "ADD_FOLLOW" broadcast carries the teacher uid to other receivers, and
                        // the button is hidden; otherwise a server message is shown if one is
                        // present.
                        if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getFans())) {
                            CommonUtils.showToast(getContext(), "关注成功");
                            Intent intent = new Intent("ADD_FOLLOW");
                            intent.putExtra("uid", dataBean.getTeacher().getUid());
                            getContext().sendBroadcast(intent);
                            isFollowed = true;
                            followButtonView.setVisibility(View.GONE);
                        } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                            CommonUtils.showToast(getContext(), resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the button is re-enabled and a failure toast is shown;
                        // isFollowed is unchanged.
                        followButtonView.setClickable(true);
                        CommonUtils.showToast(getContext(), "关注失败!");
                    }
                });
            }
        });

        teacherFollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLiveTeacherDialog) {
                    mLiveTeacherDialog.dismiss();
                    mLiveTeacherDialog = null;
                }
                // Replaces any open teacher dialog; its callback only writes isFollowed, leaving
                // the follow button's visibility as it was.
                mLiveTeacherDialog = new TeacherFollowDialog((BaseActivity) getContext(), new TeacherFollowDialog.FollowListener() {
                    @Override
                    public void onFollow(boolean isFollow) {
                        LiveTopBar.this.isFollowed = isFollow;
                    }
                });
                // Passes the current isFollowed, which may come from setData, a successful follow
                // or an earlier dialog.
                mLiveTeacherDialog.setData(dataBean.getTeacher(), isFollowed, dataBean.getTitle());
            }
        });
    }

    /**
     * No-op listener base, letting callers override only onAnimationEnd.
     */
    public class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * onBack is raised by both the back and arrow views, onTvMirror by the mirror view.
     */
    public interface OnActionListener {
        void onBack();

        void onTvMirror();
    }
}
