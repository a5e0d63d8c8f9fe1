/*
 * A menu of account entries is built from an inflated layout in which every row shares one click
 * listener that dispatches on the view id. Most rows open their screen only when UserManager
 * reports a non-empty login uid, and otherwise open the login screen. The live-anchor row has no
 * such check. The line2 divider is re-evaluated from the visibility of three rows whenever the
 * chuancheng row is shown or hidden. The isVip flag, set through setVip, decides whether the music
 * row opens the manager screen or a web application page.
 */
package com.elnovia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.ChuanChengMasterActivity;
import com.elnovia.android.activity.LiveAnchorActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MusicManagerActivity;
import com.elnovia.android.activity.MyCardsActivity;
import com.elnovia.android.activity.MyEquityOrderActivity;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.RechargeActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;

public class MineMenuView extends LinearLayout {
    Context context;
    View view;
    TextView cTextView, mTextView;
    LinearLayout chuanchengLayout, pointsMallLayout, minezoneLayout, liveAnchorLayout;
    View topLineView;
    public String userRule;
    boolean isVip;

    public MineMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated without a parent and then added as this view's only child, so
        // every later findViewById works on that child.
        view = LayoutInflater.from(context).inflate(R.layout.view_minemenu, null);
        addView(view);
        initView();
    }

    private void initView() {
        view.findViewById(R.id.musicmanagerlayout).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.cardslayout).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.banlancelayout).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.my_order_layout).setOnClickListener(mOnClickListener);

        topLineView = view.findViewById(R.id.top_line);
        pointsMallLayout = view.findViewById(R.id.points_mall);
        pointsMallLayout.setOnClickListener(mOnClickListener);
        minezoneLayout = view.findViewById(R.id.minezonelayout);
        liveAnchorLayout = view.findViewById(R.id.live_anchor);

        // The points mall and user zone rows start out visible, before the login check below.
        pointsMallLayout.setVisibility(VISIBLE);
        minezoneLayout.setVisibility(VISIBLE);

        minezoneLayout.setOnClickListener(mOnClickListener);
        chuanchengLayout = view.findViewById(R.id.chaunchenglayout);
        chuanchengLayout.setOnClickListener(mOnClickListener);
        liveAnchorLayout.setOnClickListener(mOnClickListener);

        cTextView = view.findViewById(R.id.c_text);

        // Without a logged-in uid, the chuancheng row is hidden before the divider is evaluated.
        if (!CommonUtils.isNotEmpty(UserManager.getLoginUid(context))) {
            setChuanChengShow(false);
            setUserZoneShow(false);
        }

        // This must run after every visibility change above, or the divider would reflect stale
        // row states.
        showLine2();
    }

    /**
     * The divider shows if at least one of the user zone, points mall or chuancheng rows is
     * visible. The live-anchor row does not count. If all three are gone, the divider is gone too.
     */
    private void showLine2() {
        View line2 = this.findViewById(R.id.line2);
        if (minezoneLayout.getVisibility() == VISIBLE || pointsMallLayout.getVisibility() == VISIBLE || chuanchengLayout.getVisibility() == VISIBLE) {
            line2.setVisibility(View.VISIBLE);
        } else {
            line2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The card row's text is built by joining a fixed label with the count as formatted by
     * CommonUtils.toDisplayCount.
     */
    public void setCCount(String count) {
        cTextView.setText(CommonUtils.joinLabel("卡包", CommonUtils.toDisplayCount(count)));
    }

    public void showTopLine(boolean isShow) {
        topLineView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Every change to the chuancheng row re-evaluates the divider, because it is one of the rows
     * the divider depends on.
     */
    public void setChuanChengShow(boolean isShow) {
        if (isShow) {
            chuanchengLayout.setVisibility(VISIBLE);
        } else {
            chuanchengLayout.setVisibility(GONE);
        }
        showLine2();
    }

    public void setUserZoneShow(boolean isShow) {
    }

    public void setLiveAnchorShow(boolean isShow) {
        liveAnchorLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * The login and card paths cast the context to BaseActivity, so this view must be hosted in
     * one for those branches.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.musicmanagerlayout:
                    if (CommonUtils.isNotEmpty(UserManager.getLoginUid(context))) {
                        // isVip is false until setVip(true) is called. Until then, a logged-in
                        // user is sent to the web application page instead of the music manager.
                        if (isVip) {
                            MusicManagerActivity.launch(context);
                        } else {
                            WebViewActivity.launch(context, "https://m.music.example/v/index.html", "音乐人申请");
                        }
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
                case R.id.cardslayout:
                    if (CommonUtils.isNotEmpty(UserManager.getLoginUid(context))) {
                        MyCardsActivity.start((BaseActivity) context, 0);
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
                case R.id.banlancelayout:
                    if (CommonUtils.isNotEmpty(UserManager.getLoginUid(context))) {
                        RechargeActivity.start(context);
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
                case R.id.minezonelayout:
                    if (CommonUtils.isNotEmpty(UserManager.getLoginUid(context))) {
                        // Opens the person screen with the space id that UserManager keeps for the
                        // current user.
                        PersonActivity.start(context, UserManager.getSpaceId(context));
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
                case R.id.chaunchenglayout:
                    if (CommonUtils.isNotEmpty(UserManager.getLoginUid(context))) {
                        ChuanChengMasterActivity.launch(context);
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
                case R.id.live_anchor:
                    // Opens the live-anchor screen whether or not a user is logged in.
                    LiveAnchorActivity.start(context);
                    break;
                case R.id.my_order_layout:
                    if (CommonUtils.isNotEmpty(UserManager.getLoginUid(context))) {
                        MyEquityOrderActivity.start(context);
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
                case R.id.points_mall:
                    if (CommonUtils.isNotEmpty(UserManager.getLoginUid(context))) {
                        // The same address serves as both the page and the share link, and the
                        // same text serves as the share title and description.
                        WebViewActivity.launchWithShare(context, "https://m.music.example/jmall/", "积分商城",
                                new ShareHelper.ShareInfo2("https://m.music.example/jmall/", null,
                                        "积分商城",
                                        "积分商城"));
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
            }
        }
    };

    public void setUserRule(String rule) {
        this.userRule = rule;
    }

    /**
     * Only read by the music-manager click branch.
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
