/*
 * Builds the waiting screen shown before an interactive live class starts. initView inflates the
 * layout once and wires clicks that read state set later. bindLiveData fills the title, teacher,
 * start time, enrolment count, courseware and recommend visibility from a LiveClassDataBean. The
 * host also supplies the room id, user info, real-name dialog and back listener, and the click
 * handlers read those fields at click time, so the setters only need to run before the user taps.
 * A successful save in the shared RealNameEditDialogView flows back into setRealNameInfo, and
 * setWaitStatusMessages switches between the message list and an empty foreground.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.RecommendProductListActivity;
import com.elnovia.android.activity.SharePicActivity;
import com.elnovia.android.adapter.live.LiveMessageAdapter;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.module.live.TeacherFollowDialog;
import com.elnovia.android.module.live.interaction.CourseWareActivity;
import com.elnovia.android.module.live.interaction.LiveInteractWebDialog;
import com.elnovia.android.module.share.ShareConstants;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.ui.self.dialog.LiveIntroDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class InteractLiveWaitStartView extends FrameLayout {
    private ScrollView contentScrollView;
    private ImageView expandButton;
    private TextView userNameText;
    private NoScrollListView messageListView;
    private LiveMessageAdapter messageAdapter;
    private TextView titleText;
    private TextView startTimeText;
    private ImageView thumbImage;
    private CircleImageView teacherAvatarView;
    private TextView teacherNameText;
    private CircleImageView userAvatarView;
    private TextView messageCountText;
    private ViewGroup messagesHeadLayout;
    private TextView realNameText;
    private TextView realNameUpdateButton;
    private TextView realNameSetButton;
    private TextView realNameSetTip;
    private ImageView shareButton;
    private ViewGroup recommendButton;
    private ViewGroup courseWareButton;
    private TextView courseInfoButton;
    private TextView boughtNumText;
    private View courseWarePanel;
    private View courseWareLine;
    private VipView teacherVipView;

    /**
     * Called by the back button; while null, back taps do nothing.
     */
    private BackListener backListener;

    private String roomId;

    private Context context;
    /**
     * Edit dialog supplied by the host through setRealNameEditDialogView; the set and update
     * buttons do nothing until it is set.
     */
    private RealNameEditDialogView realNameEditDialog;
    private String welfareTitle;
    private String goodsId;
    /**
     * Last value passed to setRealNameInfo, including whitespace-only text, used to prefill the
     * dialog when the user taps update.
     */
    private String realName;

    //是否关注
    private boolean followed = false;
    //是否有课件
    private boolean hasCourseWare = false;

    /**
     * Stored by bindLiveData so the courseware click can build share info; while null that click
     * is ignored.
     */
    private LiveClassDataBean liveClassData;
    private LiveIntroDialog introDialog;
    private TextView followButton;

    // 点击老师的头像可以关注老师，设置布局监听
    private ViewGroup teacherFollowLayout;
    /**
     * At most one teacher card is kept; each avatar tap dismisses the previous card before
     * creating a new one.
     */
    private TeacherFollowDialog teacherFollowDialog;

    public void hideBoughtNum() {
        boughtNumText.setVisibility(GONE);
    }

    public void hideEmptyForeground() {
        findViewById(R.id.empty_foreground_view).setVisibility(GONE);
    }

    public void hideRealNameGroup() {
        findViewById(R.id.real_name_info_group).setVisibility(GONE);
    }

    public interface BackListener {
        public void onBack();
    }

    public InteractLiveWaitStartView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public InteractLiveWaitStartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InteractLiveWaitStartView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this FrameLayout at match-parent size and caches the child views.
     * The message adapter starts with an empty list that setWaitStatusMessages replaces later.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the view's size comes from the params passed to addView
        // below.
        View view = inflater.inflate(R.layout.view_interact_live_wait, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);
        contentScrollView = (ScrollView) view.findViewById(R.id.wait_content);
        messageListView = (NoScrollListView) view.findViewById(R.id.wait_messages);
        messageAdapter = new LiveMessageAdapter(context, new ArrayList<CustomMessageBean>());
        messageListView.setAdapter(messageAdapter);

        messagesHeadLayout = (ViewGroup) view.findViewById(R.id.wait_messages_head);
        messageCountText = (TextView) view.findViewById(R.id.wait_message_count);
        titleText = (TextView) view.findViewById(R.id.wait_title);
        startTimeText = (TextView) view.findViewById(R.id.wait_start_time);
        teacherNameText = (TextView) view.findViewById(R.id.wait_teacher_name);
        thumbImage = (ImageView) view.findViewById(R.id.wait_thumb);
        teacherAvatarView = (CircleImageView) view.findViewById(R.id.wait_teacher_avatar);
        userNameText = (TextView) view.findViewById(R.id.wait_user_name);
        userAvatarView = (CircleImageView) view.findViewById(R.id.wait_user_avatar);
        realNameSetButton = (TextView) view.findViewById(R.id.wait_real_name_set_btn);
        realNameSetTip = (TextView) view.findViewById(R.id.wait_real_name_set_tip);
        realNameText = (TextView) view.findViewById(R.id.wait_real_name);
        realNameUpdateButton = (TextView) view.findViewById(R.id.wait_real_name_update_btn);
        followButton = (TextView) view.findViewById(R.id.wait_follow_btn);
        // 点击老师的头像可以关注老师，设置布局监听
        teacherFollowLayout = (ViewGroup) view.findViewById(R.id.wait_teacher_follow);

        expandButton = (ImageView) view.findViewById(R.id.wait_expandlayout);
        shareButton = (ImageView) view.findViewById(R.id.wait_share);
        courseWareButton = (ViewGroup) view.findViewById(R.id.wait_course_ware_btn);
        recommendButton = (ViewGroup) view.findViewById(R.id.wait_recommend_btn);
        courseInfoButton = view.findViewById(R.id.wait_course_info_btn);
        boughtNumText = view.findViewById(R.id.wait_bought_num);
        courseWarePanel = view.findViewById(R.id.wait_course_ware_panel);
        courseWareLine = view.findViewById(R.id.wait_course_ware_line);
        teacherVipView = (VipView) view.findViewById(R.id.wait_teacher_vip);


        courseInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until bindLiveData has supplied a goods id; the cast requires the
                // view to live inside a BaseActivity.
                if (goodsId != null) {
                    CourseWareActivity.launch((BaseActivity) context, goodsId);
                }
            }
        });

        recommendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get no response; roomId and welfareTitle come from setRoomid and
                // bindLiveData.
                if (!CommonUtils.isGuest()) {
                    RecommendProductListActivity.start((BaseActivity) context, roomId, 0, welfareTitle, "4");
                }
            }
        });

        courseWareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the courseware page URL from a fixed base plus the room id, and passes
                // the class's share data so the web dialog can offer sharing.
                if (!CommonUtils.isGuest() && liveClassData != null) {
                    ShareHelper.ShareInfo2 info = new ShareHelper.ShareInfo2(liveClassData.getUrl(), liveClassData.getThumb(), liveClassData.getTitle(), liveClassData.getDescription());
                    String courseWareUrl = ApiUrls.buildUrl(getContext(), "https://m.music-school.example/index.php?m=member&c=live&a=courseware&device=android");
                    // roomId is appended as it stands, so setRoomid must run before this tap for
                    // the id to be present.
                    courseWareUrl = courseWareUrl + "&id=" + roomId;
                    LiveInteractWebDialog.startWithShare(getContext(), courseWareUrl, "课件", info);
                }
            }
        });

        realNameSetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set button opens the dialog with an empty field, while the update button
                // below prefills it with the stored name.
                if (realNameEditDialog != null) {
                    realNameEditDialog.setRealNameDefault("");
                    realNameEditDialog.show();
                }
            }
        });

        realNameUpdateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realNameEditDialog != null) {
                    realNameEditDialog.setRealNameDefault(realName);
                    realNameEditDialog.show();
                }
            }
        });

        // Looked up on this view rather than on the inflated child, which works because the child
        // was already added above.
        findViewById(R.id.wait_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
    }

    /**
     * Requires non-null data. It replaces every listener that captures data, so calling it again
     * rebinds the screen to the new class. isInteractLivebook only selects the wording of the
     * count label.
     */
    public void bindLiveData(final LiveClassDataBean data, boolean isInteractLivebook) {
        liveClassData = data;
        welfareTitle = data.getWelfare_title();
        goodsId = data.getGoodsid();

        titleText.setText(data.getTitle());
        ImageLoader.display(context, data.getThumb(), thumbImage, R.drawable.default_live_thumb, null);
        PersonBean bean = data.getTeacher();
        if (bean != null) {
            ImageLoader.display(context, bean.getAvatar(), teacherAvatarView, R.drawable.default_avatar, null);
            teacherNameText.setText(bean.getUsername());
            teacherVipView.init(bean.getModelid());
        }
        startTimeText.setText("即将开始·" + data.getStart_time());

        // Switches the real-name row between showing the name with an update button and showing
        // the set button with a tip.
        setRealNameInfo(data.getUserRealname());

        // The expand button is visible only when both the goods and its promotion exist, but its
        // listener is attached in both cases.
        if(data.getGoods()==null||data.getGoods().getPromotion()==null){
            expandButton.setVisibility(GONE);
        }else {
            expandButton.setVisibility(VISIBLE);
        }
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePicActivity.start((BaseActivity) getContext(), data.getGoods());
            }
        });

        // Courseware counts only when its string has non-whitespace text. The panel and line are
        // only ever hidden in this class, so a later bind that has courseware does not show them
        // again.
        hasCourseWare = data.getCourseware() != null && data.getCourseware().trim().length() > 0;
        //无课件地址时，课件选项卡都不显示
        if (!hasCourseWare) {
            courseWarePanel.setVisibility(GONE);
            courseWareLine.setVisibility(GONE);
        }
        final ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(data.getUrl(), data.getThumb(), data.getTitle(), data.getDescription());
        int recommandCount = data.getGoods_recommend_count();
        if(recommandCount>0){
            recommendButton.setVisibility(VISIBLE);
        }else {
            recommendButton.setVisibility(GONE);
        }
        // Adds the starting count only if the sum stays within the maximum. Example: threshold 20,
        // bought 35, max 50 gives 55, which is over 50, so the label reads 35/50; with bought 25
        // the sum is 45, so it reads 45/50.
        int threshold = CommonUtils.toInt(data.getThreshold());
        int maxNumber = CommonUtils.toInt(data.getMax_number());
        int bought = CommonUtils.toInt(data.getBought_total());
        // 加上起始人数后未超过上限时才显示相加后的人数
        int total = bought + threshold;
        if (total <= maxNumber)
            bought = total;

        // The interactive-booking case uses the sign-up wording, and every other case uses the
        // reservation wording, with the same numbers.
        if (isInteractLivebook) {
            boughtNumText.setText(bought + "/" + maxNumber + "人报名");
        }
        else {
            boughtNumText.setText(bought + "/" + maxNumber + "人预约");
        }

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareInfo != null) {
                    ShareHelper.share(context, shareInfo, ShareConstants.Orientation.HORIZONTAL);
                }
            }
        });

        // 如果已经关注老师，则隐藏关注按钮，否则显示关注按钮
        if (data.getTeacher() != null && 1 == data.getTeacher().getIs_follow()) {
            followed = true;
            followButton.setVisibility(GONE);
        }
        else {
            followButton.setVisibility(VISIBLE);
        }

        // 点击头像显示教师介绍卡片
        teacherFollowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses and drops any card still open, so repeated taps do not stack dialogs.
                if (teacherFollowDialog != null) {
                    teacherFollowDialog.dismiss();
                    teacherFollowDialog = null;
                }

                // The card reports follow changes back through onFollow, so followed is current
                // the next time the card opens or setData runs.
                teacherFollowDialog = new TeacherFollowDialog((BaseActivity)getContext(),new TeacherFollowDialog.FollowListener() {

                            @Override
                            public void onFollow(boolean b) {
                                // 设置是否关注
                                followed = b;
                            }
                        });
                // 显示老师关注卡片
                teacherFollowDialog.setData(data.getTeacher(),followed, data.getTitle());
            }
        });

        //设置关注的点击事件
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a teacher there is no uid to follow, so the tap is ignored.
                if (data.getTeacher() == null) {
                    return;
                }
                // Disabled while the request is in flight so repeated taps send no duplicate
                // follow calls; both callbacks enable it again.
                followButton.setClickable(false);
                FollowApi.follow((BaseActivity)getContext(),data.getTeacher().getUid(),new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        followButton.setClickable(true);
                        CommonUtils.showToast(getContext(),"关注失败!");
                    }

                    @Override
                    public void onResponse(String result) throws Exception {
                        followButton.setClickable(true);
                        // Success is recognised by a non-empty fans field. On success, an
                        // ADD_FOLLOW broadcast carries the teacher uid to any receivers, the
                        // button hides, and followed is set. Otherwise a non-empty msg is shown as
                        // a toast, and any other response gives no feedback.
                        ResultBean resultBean = new Gson().fromJson(result,ResultBean.class);
                        if(resultBean!=null&& CommonUtils.isNotEmpty(resultBean.getFans())){
                            CommonUtils.showToast(getContext(),"关注成功");
                            Intent intent = new Intent("ADD_FOLLOW");
                            intent.putExtra("uid",data.getTeacher().getUid());
                            getContext().sendBroadcast(intent);
                            followed=true;
                            followButton.setVisibility(GONE);
                        }else if(resultBean!=null&&CommonUtils.isNotEmpty(resultBean.getMsg())){
                            CommonUtils.showToast(getContext(),resultBean.getMsg());
                        }
                    }
                });
            }
        });
    }

    public void setUserInfo(String avatar, String username) {
        ImageLoader.display(context, avatar, userAvatarView, R.drawable.default_avatar, null);
        userNameText.setText(username);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Registers in the dialog's wait-status slot, leaving its other listener slot free for another
     * owner, so a successful save refreshes this screen's real-name row.
     */
    public void setRealNameEditDialogView(RealNameEditDialogView realNameEditDialog) {
        this.realNameEditDialog = realNameEditDialog;
        realNameEditDialog.setWaitStatusRealNameSettingListener(new RealNameEditDialogView.RealNameSettingListener() {
            @Override
            public void onRealNameSet(String realName) {
                setRealNameInfo(realName);
            }
        });
    }

    /**
     * Whitespace-only text is treated as no name, yet the raw value is still stored and later used
     * as the update prefill.
     */
    public void setRealNameInfo(String realName) {
        this.realName = realName;
        if (realName != null && realName.trim().length() > 0) {
            realNameText.setText(realName);
            realNameText.setVisibility(VISIBLE);
            realNameUpdateButton.setVisibility(VISIBLE);
            realNameSetButton.setVisibility(GONE);
            realNameSetTip.setVisibility(GONE);
        }
        else {
            realNameText.setVisibility(GONE);
            realNameUpdateButton.setVisibility(GONE);
            realNameSetButton.setVisibility(VISIBLE);
            realNameSetTip.setVisibility(VISIBLE);
        }
    }

    public void setRoomid(String roomid) {
        this.roomId = roomid;
    }

    //设置等待状态下的消息列表
    public void setWaitStatusMessages(ArrayList<CustomMessageBean> messages) {
        // A non-empty list replaces the adapter contents and shows the header with the count, for
        // example "3条消息" for three messages; a null or empty list hides both and shows the empty
        // foreground instead.
        if (messages != null && messages.size() > 0) {
            messageAdapter.notifyDataSetChanged(messages);
            messagesHeadLayout.setVisibility(VISIBLE);
            messageListView.setVisibility(VISIBLE);
            messageCountText.setText(messages.size() + "条消息");
            hideEmptyForeground();
        }
        else {
            messagesHeadLayout.setVisibility(GONE);
            messageListView.setVisibility(GONE);
            showEmptyForeground();
        }
    }

    /**
     * Back to the empty wait screen: no host messages.
     */
    public void reset() {
        setWaitStatusMessages(null);
    }

    public void showEmptyForeground() {
        findViewById(R.id.empty_foreground_view).setVisibility(VISIBLE);
    }


}
