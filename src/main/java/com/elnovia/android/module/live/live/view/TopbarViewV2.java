/*
 * Top bar for a live class. It shows the shortened title, the teacher's name and avatar, an online
 * count, follow buttons and back and reload buttons. bindData fills the views from
 * LiveClassDataBean and wires the follow, share-picture and teacher-dialog handlers. The
 * isFollowed flag is shared state: it is set from the bound data, from an asynchronous
 * follow-state query, from a successful follow request and from the teacher dialog's callback. It
 * is read by setMainRole and passed into that dialog. The displayed online count is always the raw
 * count plus a threshold. collapse and expand hide or show the upper layout while keeping the
 * function row, changing its top padding between 15dp and 5dp.
 */
package com.elnovia.android.module.live.live.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.SharePicActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.module.live.TeacherFollowDialog;
import com.elnovia.android.module.live.interaction.view.InteractLiveMainView;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class TopbarViewV2 extends FrameLayout {

    private ImageView reloadButton;
    private View backButton;
    private RelativeLayout topbarLayout;
    private CircleImageView mainAvatar;
    private TextView mainNameText;
    private TextView mainRoleText;
    private ImageView expandButton;
    private TextView teacherNameText;
    private TextView groupNumText;
    private TextView titleText;
    private View mainFollowButton;

    public LinearLayout mineFunctionLayout;
    private LinearLayout functionLayout;
    public LiveClassDataBean liveData;
    private boolean isFollowed = false;//当前用户是否关注老师
    /**
     * This value is added to the raw online count whenever the count is displayed. It comes from
     * live_threshold in bindData, or from setThreshold.
     */
    private int threshold = 0;
    /**
     * Raw online count, before the threshold is added. It is replaced by updateOnlineCount and
     * stepped by the increment and decrement methods.
     */
    private int onlineCount = 0;

    private TextView followButton;

    private ReloadListener reloadListener;
    private BankListener bankListener;
    public Context context;

    /**
     * The main follow button opens the teacher dialog only while this equals TEACHER, which is
     * also its starting value.
     */
    public InteractLiveMainView.MainViewState.Role role = InteractLiveMainView.MainViewState.Role.TEACHER;

    public interface ClickListener {
        void onClick();
    }

    public interface BankListener {
        public void onBank();
    }

    public interface ReloadListener {
        public void onReload();
    }

    public TopbarViewV2(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.view_live_topbar_v2, null);
        addView(root, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topbarLayout = root.findViewById(R.id.topbar_view);
        backButton = root.findViewById(R.id.back);
        titleText = (TextView) root.findViewById(R.id.title);
        mainNameText = (TextView) root.findViewById(R.id.main_name);
        mainAvatar = (CircleImageView) root.findViewById(R.id.main_avatar);
        expandButton = (ImageView) root.findViewById(R.id.expandlayout);
        followButton = (TextView) root.findViewById(R.id.btn_follow);
        groupNumText = (TextView) root.findViewById(R.id.group_num);
        mainFollowButton = root.findViewById(R.id.main_follow);
        reloadButton = (ImageView) root.findViewById(R.id.interact_live_reload);
        teacherNameText = (TextView) root.findViewById(R.id.teacher_name);
        mineFunctionLayout = root.findViewById(R.id.mine_function);
        functionLayout = root.findViewById(R.id.function_layout);
        mainRoleText = root.findViewById(R.id.main_role);
        // The back and reload taps are forwarded only when the matching listener has been set.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankListener != null) {
                    bankListener.onBank();
                }
            }
        });
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
    }

    /**
     * The whole view stays visible; only the upper layout is hidden, and the function row gets
     * 15dp of top padding in its place.
     */
    public void collapse() {
        setVisibility(VISIBLE);
        topbarLayout.setVisibility(GONE);
        functionLayout.setPadding(
                0,
                DensityUtils.dp2px(context, 15),
                0,
                0
        );
    }

    /**
     * The raw count never drops below 0. For example, with a count of 0, nothing changes. The sum
     * is written without the "9999+" cap that updateOnlineCount applies.
     */
    public void decrementOnline() {
        if (onlineCount > 0) {
            onlineCount--;
            groupNumText.setText("在线:" + (onlineCount + threshold) + "人");
        }
    }

    /**
     * This increments and writes the sum directly, also without the "9999+" cap.
     */
    public void incrementOnline() {
        onlineCount++;
        LogUtils.log("num:" + onlineCount);
        groupNumText.setText("在线:" + (onlineCount + threshold) + "人");
    }

    /**
     * liveData is stored even when it is null, and in that case the method returns before any view
     * or listener is touched.
     */
    public void bindData(BaseActivity activity, LiveClassDataBean liveClassDataBean) {
        this.liveData = liveClassDataBean;
        if (liveClassDataBean == null) {
            return;
        }
        if (liveClassDataBean.getTitle() != null) {
            // Titles longer than 10 characters are cut to the first 10 plus "...". For example, a
            // 12-character title shows 10 characters followed by "...".
            if (liveClassDataBean.getTitle().length() > 10) {
                titleText.setText(liveClassDataBean.getTitle().substring(0, 10) + "...");
            } else {
                titleText.setText(liveClassDataBean.getTitle());
            }
        }

        if (liveClassDataBean.getTeacher() != null) {
            // The same 5-character cut is applied to both the teacher name and the main name. This
            // assumes getUsername() is non-null whenever a teacher is present.
            if (liveClassDataBean.getTeacher().getUsername().length() > 5) {
                teacherNameText.setText(liveClassDataBean.getTeacher().getUsername().substring(0, 5) + "...");
                mainNameText.setText(liveClassDataBean.getTeacher().getUsername().substring(0, 5) + "...");
            } else {
                teacherNameText.setText(liveClassDataBean.getTeacher().getUsername());
                mainNameText.setText(liveClassDataBean.getTeacher().getUsername());
            }

            ImageLoader.load(getContext(), liveClassDataBean.getTeacher().getAvatar(), mainAvatar, R.drawable.default_avatar, null);
        }

        // The expand button is shown only when goods with a promotion exist. Its click listener is
        // set either way and opens SharePicActivity with the goods.
        if (liveClassDataBean.getGoods() != null && liveClassDataBean.getGoods().getPromotion() != null) {
            expandButton.setVisibility(VISIBLE);
        } else {
            expandButton.setVisibility(GONE);
        }
        expandButton.setOnClickListener(v -> SharePicActivity.start((BaseActivity) getContext(), liveClassDataBean.getGoods()));

        // When is_follow is not 1, or there is no teacher, the follow button is shown, but
        // isFollowed keeps whatever value it had before.
        if (liveClassDataBean.getTeacher() != null && 1 == liveClassDataBean.getTeacher().getIs_follow()) {
            isFollowed = true;
            followButton.setVisibility(GONE);
        } else {
            followButton.setVisibility(VISIBLE);
        }

        // The threshold is set before updateOnlineCount runs, so the first displayed count already
        // includes it.
        threshold = Integer.valueOf(liveClassDataBean.getLive_threshold());
        updateOnlineCount(liveClassDataBean.getNum_in_room());

        // This callback runs after bindData returns, so it can override the is_follow result
        // above. It expects a bracketed list with exactly one value: "[1]" marks the user as
        // followed and hides the button, "[0]" shows the button, and "[1,0]" or "[]" changes
        // nothing.
        FollowApi.getFollowState((BaseActivity) getContext(), liveClassDataBean.getTeacher_uid(), new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                if (CommonUtils.isNotEmpty(result) && result.startsWith("[") && result.endsWith("]")) {
                    String[] values = result.substring(1, result.length() - 1).split(",");
                    if (values.length == 1) {
                        isFollowed = values[0].equals("1");
                        if (!isFollowed) {
                            followButton.setVisibility(VISIBLE);
                        } else {
                            followButton.setVisibility(GONE);
                        }
                    }
                }
            }
        });

        if(liveClassDataBean.getTeacher() != null){
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is made unclickable while the request is in flight, so repeated
                    // taps cannot start overlapping follow requests. It is made clickable again on
                    // failure and on every response.
                    followButton.setClickable(false);
                    FollowApi.follow((BaseActivity) getContext(), liveClassDataBean.getTeacher().getUid(), new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception error) {
                            followButton.setClickable(true);
                            CommonUtils.showToast(getContext(), "关注失败!");
                        }

                        @Override
                        public void onResponse(String result) throws Exception {
                            followButton.setClickable(true);
                            ResultBean bean = new Gson().fromJson(result, ResultBean.class);
                            // Success is judged by a non-empty fans field. Success also broadcasts
                            // "ADD_FOLLOW" with the teacher uid. Without fans, a non-empty msg is
                            // shown as a toast; with neither, nothing visible happens.
                            if (bean != null && CommonUtils.isNotEmpty(bean.getFans())) {
                                CommonUtils.showToast(getContext(), "关注成功");
                                Intent intent = new Intent("ADD_FOLLOW");
                                intent.putExtra("uid",liveClassDataBean.getTeacher().getUid());
                                getContext().sendBroadcast(intent);
                                isFollowed = true;
                                followButton.setVisibility(GONE);
                            } else if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                                CommonUtils.showToast(getContext(), bean.getMsg());
                            }
                        }
                    });
                }
            });
        }

        mainFollowButton.setOnClickListener(v -> {
            if (role == InteractLiveMainView.MainViewState.Role.TEACHER) {
                // Any earlier dialog is dismissed first, so at most one TeacherFollowDialog is
                // held at a time.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new TeacherFollowDialog((BaseActivity) getContext(), new TeacherFollowDialog.FollowListener() {
                    @Override
                    public void onFollow(boolean isFollow) {
                        isFollowed = isFollow;
                    }
                });
                // The dialog receives the current isFollowed value, and its callback writes the
                // user's choice back, so a later setMainRole shows the follow button accordingly.
                dialog.setData(liveClassDataBean.getTeacher(), isFollowed, liveClassDataBean.getTitle());
            }
        });
    }

    /**
     * This is the reverse of collapse: the upper layout is shown and the function row's top
     * padding drops to 5dp.
     */
    public void expand() {
        setVisibility(VISIBLE);
        topbarLayout.setVisibility(VISIBLE);
        functionLayout.setPadding(
                0,
                DensityUtils.dp2px(context, 5),
                0,
                0
        );
    }

    /**
     * The decision depends on the upper layout's visibility, not this view's, since collapse keeps
     * this view visible.
     */
    public void toggleTopbar() {
        if (topbarLayout.getVisibility() == VISIBLE) {
            collapse();
        } else {
            expand();
        }
    }

    public void setReloadVisible(boolean visible) {
        if (visible) {
            reloadButton.setVisibility(VISIBLE);
        } else {
            reloadButton.setVisibility(GONE);
        }
    }


    /**
     * This replaces the raw count and caps the display. For example, a count of 9990 with a
     * threshold of 20 gives 10010, which shows "9999+", while 100 with 20 shows "120".
     */
    public void updateOnlineCount(int count) {
        onlineCount = count;
        int num = count + threshold;
        String displayText = num > 9999 ? "9999+" : String.valueOf(num);//如果在线人数大于9999显示9999+
        groupNumText.setText("在线:" + displayText + "人");
    }

    private TeacherFollowDialog dialog;

    public void setBankListener(BankListener bankListener) {
        this.bankListener = bankListener;
    }

    /**
     * Only the exact string "白板" hides both follow controls and clears the role background. Any
     * other role shows the main follow button and shows the follow button only when isFollowed is
     * false. A null role would throw at equals.
     */
    public void setMainRole(String role) {
        mainRoleText.setText(role);
        if (role.equals("白板")) {
            mainFollowButton.setVisibility(GONE);
            mainRoleText.setBackground(null);
            //老师才需要关注
            followButton.setVisibility(GONE);
        } else {
            mainFollowButton.setVisibility(VISIBLE);
            mainRoleText.setBackgroundResource(R.drawable.shape_interact_top_character);
            //老师才需要关注
            if (!isFollowed) {
                followButton.setVisibility(VISIBLE);
            } else {
                followButton.setVisibility(GONE);
            }
        }
    }

    /**
     * This changes only the main name; the teacher name keeps the value set by bindData. It uses
     * the same rule of 5 characters plus "...".
     */
    public void setRealName(String realName) {
        if (realName.length() > 5) {
            mainNameText.setText(realName.substring(0, 5) + "...");
        } else {
            mainNameText.setText(realName);
        }
    }

    public void setReloadButtonClickListener(ReloadListener reloadButtonClickListener) {
        this.reloadListener = reloadButtonClickListener;
    }

    /**
     * The display is recomputed from the current raw count, so the new threshold shows immediately
     * without waiting for a count update.
     */
    public void setThreshold(int storedThreshold) {
        this.threshold = storedThreshold;
        updateOnlineCount(onlineCount);
    }

    public TopbarViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopbarViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
