/*
 * Top bar for an interactive live class. It inflates one layout showing the class title, the main
 * speaker's name and avatar, an online count and follow controls, and passes back, reload and
 * camera clicks to listeners set by the host. bindClassData stores the activity and class data,
 * fills the header and wires most click handlers. updateRole then repaints the speaker area for
 * the current role, reading the class data, the name and avatar given through setRealName and
 * setAvatar, and the cameraVisible flag. showTopbar, hideTopbar and toggleTopbar switch only the
 * header row, and the function row stays on screen.
 */
package com.elnovia.android.module.live.interaction.view;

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
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.SharePicActivity;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.interact.MessageUser;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtil;
import com.elnovia.android.module.live.TeacherFollowDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 互动直播顶部栏
 *V2
 */
public class TopbarViewV2 extends FrameLayout {

    /**
     * Assigned only in bindClassData, and used as the context for the dp conversion in showTopbar
     * and hideTopbar.
     */
    private BaseActivity activity;
    private RelativeLayout topbarLayout;
    private LinearLayout functionLayout;
    private View backView;
    private TextView titleView;
    private TextView mainNameView;
    private CircleImageView mainAvatarView;
    private TextView roleView;
    private ImageView cameraChangeView;
    private ImageView cameraShowView;
    private ImageView stageVoiceView;
    private ImageView reloadButton;
    private View followView;
    private TextView followButton;
    /**
     * Public so the host can reach it; updateRole shows it only for the LOCAL and STAGE roles.
     */
    public LinearLayout mineFunctionLayout;
    private StatusListener statusListener;

    /**
     * Kept from bindClassData; updateRole reads the teacher's name and avatar from it when the
     * role is TEACHER.
     */
    public LiveClassDataBean liveClassData;
    private BankListener bankListener;
    private TopFunctionListener topFunctionListener;
    private ImageView expandButton;
    private TextView groupNumView;
    private TextView teacherNameView;
    private ReloadListener reloadListener;
    /**
     * Set through setAvatar and read only by the LOCAL branch of updateRole.
     */
    private String avatarUrl;
    private String realName;
    //是否关注
    private boolean isFollowed = false;
    /**
     * At most one dialog is kept: each tap on the follow area dismisses the previous one before
     * creating a new one.
     */
    private TeacherFollowDialog followDialog;
    private HelpClickListener helpClickListener;
    /**
     * Written by setCameraVisible and read by the LOCAL branch of updateRole, so the camera icons
     * survive a role repaint.
     */
    public boolean cameraVisible = true;
    /**
     * Offset added to the real room count before it is displayed; see setNumInRoom.
     */
    private int threshold = 0;
    private int numInRoom = 0;
    /**
     * Starts as TEACHER, so the follow area opens the teacher dialog even before updateRole is
     * first called.
     */
    public InteractLiveMainView.MainViewState.Role role = InteractLiveMainView.MainViewState.Role.TEACHER;

    public TopbarViewV2(Context context) {
        super(context);
        initView(context);
    }

    public TopbarViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopbarViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // The layout is inflated without a parent and then added with MATCH_PARENT params, so its
        // root fills this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_interact_topbar_v2,null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        addView(view,layoutParams);
        topbarLayout = (RelativeLayout) view.findViewById(R.id.topbar_view);
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        mainNameView = (TextView) view.findViewById(R.id.main_name);
        mainAvatarView = (CircleImageView) view.findViewById(R.id.main_avatar);
        expandButton = (ImageView) view.findViewById(R.id.expandlayout);
        followButton = (TextView) view.findViewById(R.id.btn_follow);
        groupNumView = (TextView) view.findViewById(R.id.group_num);
        followView = view.findViewById(R.id.main_follow);
        reloadButton = (ImageView) view.findViewById(R.id.interact_live_reload);
        teacherNameView = (TextView) view.findViewById(R.id.teacher_name);
        roleView = (TextView) view.findViewById(R.id.main_role);
        cameraShowView = (ImageView) view.findViewById(R.id.mine_camera_show);
        cameraChangeView = (ImageView) view.findViewById(R.id.camera_change);
        mineFunctionLayout = (LinearLayout) view.findViewById(R.id.mine_function);
        stageVoiceView = (ImageView) view.findViewById(R.id.stage_voice_change);
        functionLayout = (LinearLayout) view.findViewById(R.id.function_layout);
        // Only back and reload are wired here. The other click handlers need class data and are
        // attached in bindClassData.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != bankListener) {
                    bankListener.onBack();
                }
            }
        });

        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != reloadListener) {
                    reloadListener.onReload();
                }
            }
        });

    }

    /**
     * 隐藏顶部appbar
     */
    public void hideTopbar() {
        // The whole view is kept visible and only the header row is hidden, so the function row
        // stays on screen.
        setVisibility(VISIBLE);
        topbarLayout.setVisibility(GONE);
        // With the header gone, the function row gets 15 dp of top padding, compared with 5 dp in
        // showTopbar.
        functionLayout.setPadding(0, DensityUtil.dp2px(activity,15f), 0,0);
        if (this.statusListener != null) {
            this.statusListener.onHide();
        }
    }

    /**
     * Fills the header from the class data and attaches the follow, expand and camera handlers.
     * With null data only the activity and data fields are stored and nothing else changes.
     */
    public void bindClassData(BaseActivity activity, final LiveClassDataBean classData) {
        this.activity = activity;
        this.liveClassData = classData;
        if (classData != null) {
            if (classData.getTitle() != null) {
                // Titles over 10 characters are cut. For example, a 12-character title shows its
                // first 10 characters followed by "...".
                if (classData.getTitle().length()>10){
                    titleView.setText(classData.getTitle().substring(0,10)+"...");
                }else {
                    titleView.setText(classData.getTitle());
                }
            }
            if (classData.getTeacher() != null) {
                // Names over 5 characters are cut the same way to 5 plus "...", and the same text
                // goes to both the teacher name and the main name.
                if (classData.getTeacher().getUsername().length() > 5) {
                    teacherNameView.setText(classData.getTeacher().getUsername().substring(0, 5) + "...");
                    mainNameView.setText(classData.getTeacher().getUsername().substring(0, 5) + "...");
                } else {
                    teacherNameView.setText(classData.getTeacher().getUsername());
                    mainNameView.setText(classData.getTeacher().getUsername());
                }

                ImageLoader.loadImage(getContext(), classData.getTeacher().getAvatar(), mainAvatarView,
                        R.drawable.default_avatar, null);
            }

            // The expand button is shown only when the goods carry a promotion. Its click handler
            // is attached either way and opens the share picture screen with those goods.
            if(classData.getGoods()!=null && classData.getGoods().getPromotion()!=null){
                expandButton.setVisibility(VISIBLE);
            }else{
                expandButton.setVisibility(GONE);
            }
            expandButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharePicActivity.start((BaseActivity) getContext(),classData.getGoods());
                }
            });

            // An is_follow value of 1 in the class data hides the follow button at once. Any other
            // value shows it until the server check below answers.
            if(classData.getTeacher()!=null && 1 == classData.getTeacher().getIs_follow()){
                isFollowed = true;
                followButton.setVisibility(GONE);
            }else{
                followButton.setVisibility(VISIBLE);
            }

            // The live threshold is parsed as an integer before setNumInRoom runs, so the first
            // count shown already includes the offset.
            threshold = Integer.valueOf(classData.getLive_threshold());
            setNumInRoom(classData.getNum_in_room());
            // Asks the server for the follow state of the teacher's uid. The answer overrides the
            // flag taken from the class data.
            FollowApi.checkFollowStatus((BaseActivity) getContext(), classData.getTeacher_uid(), new OkGoHelper.ResponseCallback() {
                @Override
                public void onResponse(String result) throws Exception {
                    super.onResponse(result);
                    if (CommonUtils.isNotEmpty(result)) {
                        // The reply is read as a bracketed list. For "[1]" the inner text "1"
                        // splits into one element, so isFollowed becomes true and the button is
                        // hidden; "[0]" shows it.
                        if (result.startsWith("[") && result.endsWith("]")) {
                            String tmpString = result.substring(1, result.length() - 1);
                            String[] arra = tmpString.split(",");
                            // Replies with more than one element, and replies without brackets,
                            // leave the current follow state unchanged.
                            if (arra.length == 1) {
                                isFollowed = arra[0].equals("1");
                                if (!isFollowed) {
                                    followButton.setVisibility(VISIBLE);
                                }else{
                                    followButton.setVisibility(GONE);
                                }
                            }
                        }
                    }
                }
            });

            // The follow button gets a handler only when the class data has a teacher.
            if(classData.getTeacher()!=null){
                followButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is made unclickable until the request either fails or
                        // answers, which blocks repeated follow requests.
                        followButton.setClickable(false);
                        FollowApi.follow((BaseActivity) getContext(), classData.getTeacher().getUid(), new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                followButton.setClickable(true);
                                CommonUtils.showToast(getContext(),"关注失败!");
                            }

                            @Override
                            public void onResponse(String s) throws Exception {
                                followButton.setClickable(true);
                                ResultBean resultBean = new Gson().fromJson(s, ResultBean.class);
                                // A non-empty fans field counts as success. Otherwise, a non-empty
                                // msg field is shown as a toast and the button stays visible.
                                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getFans())) {
                                    CommonUtils.showToast(getContext(),"关注成功");
                                    // Broadcasts an ADD_FOLLOW intent with the teacher uid so
                                    // other screens can pick up the new follow.
                                    Intent intent = new Intent("ADD_FOLLOW");
                                    intent.putExtra("uid", classData.getTeacher().getUid());
                                    getContext().sendBroadcast(intent);
                                    isFollowed = true;
                                    followButton.setVisibility(GONE);
                                } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                    CommonUtils.showToast(getContext(),resultBean.getMsg());
                                }
                            }
                        });
                    }
                });
            }


            // Tapping the speaker area opens the follow dialog, but only while the role is
            // TEACHER.
            followView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (role == InteractLiveMainView.MainViewState.Role.TEACHER) {
                        if (followDialog != null) {
                            followDialog.dismiss();
                            followDialog = null;
                        }
                        followDialog = new TeacherFollowDialog((BaseActivity) getContext(), new TeacherFollowDialog.FollowListener() {
                            @Override
                            public void onFollow(boolean isFollow) {
                                // Only the flag is updated here. The follow button's visibility is
                                // reapplied on the next updateRole.
                                isFollowed = isFollow;
                            }
                        });
                        // The dialog gets the current isFollowed value, so it reflects whichever
                        // of the data, server check or button last set it.
                        followDialog.setData(classData.getTeacher(), isFollowed, classData.getTitle());
                    }
                }
            });

            cameraShowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != topFunctionListener) {
                        topFunctionListener.onCameraShowClick();
                    }
                }
            });

            cameraChangeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != topFunctionListener) {
                        topFunctionListener.onCameraChange();
                    }
                }
            });
        }
    }

    /**
     * 更新角色
     *
     * @param role         角色
     * @param roleString   角色文字字符串
     * @param messageSetter msg消息体
     * @param myInStage    是否处于上麦位
     */
    public void updateRole(InteractLiveMainView.MainViewState.Role role, String roleString, MessageUser messageSetter, boolean myInStage) {
        // Stores the role and sets the role label; the rest of the method repaints the speaker
        // area for that role.
        this.role = role;
        roleView.setText(roleString);
        String uid = UserManager.getUid(getContext());

        // Local user and on-stage speakers get the personal function row; other roles hide it.
        if (role == InteractLiveMainView.MainViewState.Role.LOCAL || role == InteractLiveMainView.MainViewState.Role.STAGE) {
            mineFunctionLayout.setVisibility(VISIBLE);
        } else {
            mineFunctionLayout.setVisibility(GONE);
        }

        if (role == InteractLiveMainView.MainViewState.Role.WHITE_BOARD) {
            roleView.setBackground(null);
        } else {
            roleView.setBackgroundResource(R.drawable.shape_interact_top_character);
        }

        // All controls are reset to the same defaults before the role branches, so each call
        // starts from a known state no matter what the previous role left visible.
        cameraChangeView.setVisibility(VISIBLE);
        cameraShowView.setVisibility(VISIBLE);
        stageVoiceView.setVisibility(GONE);
        followView.setVisibility(VISIBLE);
        followButton.setVisibility(GONE);

        // The teacher branch reads liveClassData, so bindClassData must have supplied class data
        // with a teacher.
        if (role == InteractLiveMainView.MainViewState.Role.TEACHER) {
            if (liveClassData.getTeacher().getUsername().length() > 5) {
                mainNameView.setText(liveClassData.getTeacher().getUsername().substring(0, 5) + "...");
            } else {
                mainNameView.setText(liveClassData.getTeacher().getUsername());
            }
            ImageLoader.loadImage(getContext(), liveClassData.getTeacher().getAvatar(), mainAvatarView,
                    R.drawable.default_avatar, null);
            // Shows the follow button again if isFollowed is false, undoing the reset above.
            if (!isFollowed) {
                followButton.setVisibility(VISIBLE);
            }else{
                followButton.setVisibility(GONE);
            }
        } else if (role == InteractLiveMainView.MainViewState.Role.LOCAL) {
            // The local branch uses the name from setRealName, cut to 5 characters plus "..." when
            // longer.
            if (realName.length() > 5) {
                mainNameView.setText(realName.substring(0, 5) + "...");
            } else {
                mainNameView.setText(realName);
            }
            ImageLoader.loadImage(getContext(), avatarUrl, mainAvatarView, R.drawable.default_avatar,null);
            // Mirrors setCameraVisible: with the camera off, the icon switches to the off image
            // and the camera switch is hidden.
            if (cameraVisible) {
                cameraShowView.setImageResource(R.drawable.ic_interact_camera_show);
                cameraChangeView.setVisibility(VISIBLE);
            } else {
                cameraShowView.setImageResource(R.drawable.ic_interact_camera_unshow);
                cameraChangeView.setVisibility(GONE);
            }
            // When the local user is also on stage, the camera show toggle is hidden.
            if (myInStage) {
                cameraShowView.setVisibility(GONE);
            }
        } else if (role == InteractLiveMainView.MainViewState.Role.STAGE) {
            // Camera controls start hidden for a stage speaker. They come back below only if the
            // speaker is the current user.
            cameraChangeView.setVisibility(GONE);
            cameraShowView.setVisibility(GONE);
            if (null != messageSetter) {
                roleView.setBackgroundResource(R.drawable.shape_interact_top_character);
                if (messageSetter.getUsername().length() > 5) {
                    mainNameView.setText(messageSetter.getUsername().substring(0, 5) + "...");
                } else {
                    mainNameView.setText(messageSetter.getUsername());
                }

                ImageLoader.loadImage(getContext(), messageSetter.getAvatar(),
                        mainAvatarView, R.drawable.default_avatar, null);
                // The speaker's uid is compared with the logged-in uid, so only the user's own
                // stage view gets the camera switch and the voice toggle.
                if (messageSetter.getUid().equals(uid)) {
                    cameraChangeView.setVisibility(VISIBLE);
                    stageVoiceView.setVisibility(VISIBLE);
                }

            } else {
                // With no speaker given, the role label loses its background and the follow area
                // is hidden.
                roleView.setBackground(null);
                followView.setVisibility(GONE);
            }
        } else if (role == InteractLiveMainView.MainViewState.Role.WHITE_BOARD) {
            // On the whiteboard view the follow area is hidden, and the role label background was
            // already cleared above.
            followView.setVisibility(GONE);
        }

    }

    /**
     * 显示顶部appbar
     */
    public void showTopbar() {
        setVisibility(VISIBLE);
        topbarLayout.setVisibility(VISIBLE);
        // Restores the smaller 5 dp top padding that hideTopbar enlarged.
        functionLayout.setPadding(0, DensityUtil.dp2px(activity,5f), 0,0);
        if (this.statusListener != null) {
            // Reports the height of the whole view, header included, to the status listener.
            this.statusListener.onShow(getHeight());
        }
    }

    /**
     * 切换顶部appbar的显示状态
     */
    public void toggleTopbar() {
        // The state is read from the header row, not from this view, because hideTopbar keeps this
        // view visible.
        if (topbarLayout.getVisibility() == VISIBLE) {
            hideTopbar();
        } else {
            showTopbar();
        }
    }

    public void setReloadVisible(boolean visible) {
        if (visible) {
            reloadButton.setVisibility(VISIBLE);
        } else {
            reloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the raw room count and shows it with the threshold added.
     */
    public void setNumInRoom(int numInRoom) {
        this.numInRoom = numInRoom;

        // The displayed count is the room count plus the threshold. For example, 9990 + 20 gives
        // 10010, which is above 9999, so the text reads "9999+".
        int self = this.numInRoom + threshold;
        String sN = "" + self;
        if (self > 9999) {
            sN = "9999+";
        }
        groupNumView.setText("在线:" + sN + "人");
    }

    /**
     * Shows or hides the online count.
     */
    public void setShowNumberInRoom(boolean show) {
        groupNumView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAvatar(String url) {
        avatarUrl = url;
    }

    public void setBankListener(BankListener l) {
        bankListener = l;
    }

    /**
     * Updates the flag updateRole reads and applies the icon at once. With the camera off, the
     * switch-camera button is hidden too.
     */
    public void setCameraVisible(boolean visible) {
        cameraVisible = visible;
        if (visible) {
            cameraShowView.setImageResource(R.drawable.ic_interact_camera_show);
            cameraChangeView.setVisibility(VISIBLE);
        } else {
            cameraShowView.setImageResource(R.drawable.ic_interact_camera_unshow);
            cameraChangeView.setVisibility(GONE);
        }
    }

    public void setHelpClickListener(HelpClickListener helpClickListener) {
        this.helpClickListener = helpClickListener;
    }

    /**
     * The stored name is always kept for later updateRole calls, but the main name is repainted
     * now only if the current role is LOCAL.
     */
    public void setRealName(String realName1) {
        realName = realName1;
        if (role == InteractLiveMainView.MainViewState.Role.LOCAL) {
            if (realName.length() > 5) {
                mainNameView.setText(realName.substring(0, 5) + "...");
            } else {
                mainNameView.setText(realName);
            }
        }
    }

    public void setReloadButtonClickListener(ReloadListener l) {
        this.reloadListener = l;
    }

    /**
     * Only changes the voice icon; whether stageVoiceView is visible is decided in updateRole.
     */
    public void setStageVoiceState(boolean audioTrackIsEnable) {
        if (audioTrackIsEnable) {
            stageVoiceView.setImageResource(R.drawable.ic_interact_voice_on);
        } else {
            stageVoiceView.setImageResource(R.drawable.ic_interact_voice_off);
        }
    }

    public void setStatusListener(StatusListener l) {
        this.statusListener = l;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
        // Recomputes the displayed count with the stored room count, so the new threshold shows at
        // once.
        setNumInRoom(numInRoom);
    }

    public void setTopFunctionClickListener(TopFunctionListener l) {
        this.topFunctionListener = l;
    }

    public interface HelpClickListener {
        void onClick();
    }

    public interface ReloadListener {
        void onReload();
    }

    /**
     * Receives the camera show and camera switch taps wired in bindClassData.
     */
    public interface TopFunctionListener {
        void onCameraShowClick();

        void onCameraChange();
    }

    public interface BankListener {
        void onBack();
    }

    /**
     * onShow gets the view's height from showTopbar, and onHide is called from hideTopbar.
     */
    public interface StatusListener {
        void onShow(int height);

        void onHide();
    }
}
