/*
 * Shows a live room's bottom action bar with a comment button, a show/hide-messages toggle and a
 * courseware button. setData stores the room and user ids and the share info. setState then shows
 * or hides parts by the state string "0", "1" or "2", and the courseware button is enabled only
 * for a non-empty remark. The click handlers read the stored fields when tapped, so setData must
 * run before the buttons are used. The toggle flips model between 0 and 2 and reports the new
 * value to the OnActionListener.
 */
package com.elnovia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.SendLiveActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;

public class LiveActionView extends LinearLayout {

    TextView actionView;
    LiveActionItemView commentView;
    LiveActionItemView coursewareView;
    LiveEditView liveEditView;
    OnActionListener listener;
    /**
     * Message display mode: 0 shows messages and 2 hides them; it starts at 0.
     */
    int model;
    String remark;
    LiveEventIntroDialog mIntroDialog;
    /**
     * Stored as given even when setState matches no case, because the comment and toggle handlers
     * read it later.
     */
    String state = "0";
    ShareHelper.ShareInfo2 shareBean;
    String teacherid;

    /**
     * Any other string is stored but changes no view. State "2" hides the whole bar and leaves the
     * child views as they were.
     */
    private void setState(String state) {
        this.state = state;
        switch (state) {
            case "0"://预告中
                this.setVisibility(View.VISIBLE);
                commentView.setEnable(false);
                actionView.setVisibility(View.GONE);

                break;
            case "1"://直播中
                this.setVisibility(View.VISIBLE);
                commentView.setEnable(true);
                actionView.setVisibility(View.VISIBLE);
                break;
            case "2"://已结束
                this.setVisibility(View.GONE);
                break;
        }
    }

    public void setData(String state, OnActionListener listener, String remark, String admin_uid, String uuid, String roomid, String teacherid, ShareHelper.ShareInfo2 shareBean) {
        this.listener = listener;
        this.remark = remark;
        this.admin_uid = admin_uid;
        this.uuid = uuid;
        this.roomid = roomid;
        this.teacherid = teacherid;
        this.shareBean = shareBean;
        setState(state);
        // Runs after setState, so it applies in every state. A null or empty remark leaves the
        // courseware button dimmed and unclickable.
        coursewareView.setEnable(CommonUtils.isNotEmpty(remark));
    }

    public LiveActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_live_action, null);

        int height = getResources().getDimensionPixelOffset(R.dimen.p50);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        initView(view);

    }

    private void initView(View view) {
        commentView = (LiveActionItemView) view.findViewById(R.id.comment);
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when CommonUtils.isFastClick reports a rapid repeat.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                SendLiveActivity.start((BaseActivity) getContext(), state, admin_uid, uuid, roomid, teacherid, shareBean);
            }
        });

        actionView = (TextView) view.findViewById(R.id.action);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle acts only in state "1"; in other states a tap does nothing. For
                // example, with model 0 a tap shows a toast, relabels the button, stores 2 and
                // calls onControl(2), and the next tap goes back to 0.
                if (state.equals("1")) {
                    switch (model) {
                        case 0://当前显示模式
                            CommonUtils.showToast(LiveActionView.this.getContext(), "已隐藏互动消息");
                            actionView.setText("显示消息");
                            model = 2;
                            break;
                        case 2://当前隐藏模式
                            CommonUtils.showToast(LiveActionView.this.getContext(), "已开启互动消息");
                            actionView.setText("隐藏消息");
                            model = 0;
                            break;
                    }
                    // The listener is optional; model is still toggled when none is set.
                    if (LiveActionView.this.listener != null) {
                        LiveActionView.this.listener.onControl(LiveActionView.this.model);
                    }
                }
            }
        });
        coursewareView = (LiveActionItemView) view.findViewById(R.id.courseware);
        coursewareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                //弹会议介绍dialog
                if (mIntroDialog != null) {
                    // Closes the dialog from an earlier tap before a new one is made, so this bar
                    // holds at most one intro dialog.
                    mIntroDialog.dismiss();
                    mIntroDialog = null;
                }
                mIntroDialog = new LiveEventIntroDialog((BaseActivity) getContext());
                mIntroDialog.show(roomid);

            }
        });

        liveEditView = (LiveEditView) view.findViewById(R.id.liveedit);
    }

    /**
     * Switching to "2" hides the bar and also stops the toggle from acting.
     */
    public void setState2() {
        setState("2");
    }

    public interface OnActionListener {
        void onControl(int model);
    }

    String roomid;
    String admin_uid;
    String uuid;
}
