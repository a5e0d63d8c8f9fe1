/*
 * Shows the chat input bar of a live class and sends chat messages. setData stores the event type,
 * sets visibility from the course status and, through setIdentity, decides whether this user is
 * the admin and picks the placeholder hint. setAllowmsg decides whether the user may post and
 * restyles the bar to match. onText and onSend take entered text, wrap it as JSON with the account
 * avatar and a display name, and send it as a room message for EVENT_IM or through sendTicMessage
 * otherwise. canSend blocks new sends until mCallback answers; on success the message is broadcast
 * under SEND_LOCAL_MSG and the hint is restored.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.KeyboardActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.LiveSendBinding;
import com.elnovia.android.module.live.LiveChatApi;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;

public class LiveSendView extends RelativeLayout {

    /**
     * Set by setAllowmsg; while true, tapping the input shows a toast instead of opening the
     * keyboard screen.
     */
    private   boolean                   isCantCommit;
    public    Context                   mContext;
    public static final String SEND_LOCAL_MSG = "SEND_LOCAL_MSG";
    public static final int    IDENTITY_USER  = 0;
    public static final int    IDENTITY_ADMIN = 1;
    private             String hint;
    private             String avatar;
    private             String realName;
    private             int    recommendProductSize     =0;
    private             String welfareTitle;
    private             String teacherid;
    private             String roomid;
    private             String admin_uid;
    private             String event;
    /**
     * Cleared when a send starts and set again by either callback, so only one message is in
     * flight at a time.
     */
    private             boolean canSend  = true;
    private             int     identity = IDENTITY_USER;//0为普通用户，1为管理员
    private LiveChatApi.SendCallback mCallback = new LiveChatApi.SendCallback() {


        @Override
        public void onFaile(int errCode, String errMsg) {
            canSend = true;
            LogUtils.log("onGroupMsgSend##onError##" + errCode + "##errMsg##" + errMsg);
            // Error code 10017 gets its own toast and every other code a generic failure toast;
            // both paths allow sending again.
            if (errCode == 10017) {
                CommonUtils.showToast(getContext(), "您已被禁言");
            } else {
                CommonUtils.showToast(getContext(), "消息发送失败");
            }
        }

        // The JSON echoed back is parsed into a CustomMessageBean and broadcast under
        // SEND_LOCAL_MSG with extra "msg", so receivers in the app can show the user's own
        // message.
        public void onSuccess(String msg1) {
            LogUtils.log("msg:" + msg1);
            canSend = true;
            CustomMessageBean msg = new Gson().fromJson(msg1, CustomMessageBean.class);
            Intent intent = new Intent(SEND_LOCAL_MSG);
            intent.putExtra("msg", msg);
            getContext().sendBroadcast(intent);
            mBinding.contentText.setText(hint);
        }
    };
    public  LiveSendBinding  mBinding;
    public LiveSendView.OnUserInfoClickListener mOnUserInfoClickListener;

    public LiveSendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_liveedit, null, false);
        addView(mBinding.getRoot());
        initView();
    }

    private void initView() {
        //点击打开键盘页面
        mBinding.inputLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCantCommit) {
                    CommonUtils.showToast(mContext, "当前直播互动已关闭");
                    return;
                }
                openKeyboard(false);

            }
        });
        mBinding.userInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setUserInfoClickListener must have been called before this button is tapped,
                // because the listener is used without a null check.
                mOnUserInfoClickListener.onClick(realName);

            }
        });
    }


    private void openKeyboard(boolean isEmoji) {
        String text = mBinding.contentText.getText().toString();
        // Whenever a hint exists the keyboard screen opens empty, because contentText may be
        // showing the hint rather than typed text.
        if (hint != null) {
            text = "";
        }
        KeyboardActivity.start((BaseActivity) getContext(), text, null, isEmoji, 0);
    }

    private void setIdentity(String admin_uid, String roomid, String teacherid, String liveWelfareTitle, int recommendProductSize) {
        // identity is only ever raised to admin here and never set back to user, so once set it
        // stays admin for the life of the view.
        if(admin_uid!=null&&admin_uid.equals(UserManager.getUid(getContext()))){
            identity = IDENTITY_ADMIN;
        }
        this.roomid = roomid;
        this.admin_uid = admin_uid;
        this.teacherid = teacherid;
        this.welfareTitle = liveWelfareTitle;
        this.recommendProductSize = recommendProductSize;
        hint = identity == IDENTITY_ADMIN ? "主持人发言" : "说两句吧~";
        mBinding.contentText.setText(hint);
    }

    private void setState(String state) {
        // Only status 1 shows the bar; 0 and 2 hide it, and any other value leaves visibility as
        // it was.
        int stateInt = CommonUtils.toInt(state);//课程状态
        switch (stateInt) {
            case 0:
                setVisibility(GONE);
                break;
            case 1:
                setVisibility(VISIBLE);
                break;
            case 2:
                setVisibility(GONE);
                break;
        }
    }


    public void onSend(String text) {
        if (!CommonUtils.isNotEmpty(text)) {
            CommonUtils.showToast(getContext(), "请输入内容");
            return;
        }
        // canSend is cleared before the send and set back at once when there is no account info,
        // because no callback will arrive in that case.
        if (!CommonUtils.isFastClick() && CommonUtils.isNotEmpty(text) && canSend) {

            canSend = false;

            AccountInfoBean accountInfoBean = MyApp.accountInfo;
            if (accountInfoBean != null) {
                Gson gson = new Gson();
                String name = "";
                // A blank realName such as "  " falls back to the account username as the sender
                // name.
                if(realName!=null&&realName.trim().length()>0){
                    name = realName;
                }else {
                    name = accountInfoBean.getUsername();
                }
                String cc = gson.toJson(new CustomMessageBean(text, accountInfoBean.getAvatar(), name));
                if ("EVENT_IM".equals(event)) {
                    LiveChatApi.sendRoomMessage(roomid, cc, mCallback);
                } else {
                    LiveChatApi.sendTicMessage((BaseActivity) getContext(), cc, mCallback);
                }
            } else {
                canSend = true;
            }


        }
    }

    /**
     * Empty text puts the hint back in the bar; with needSend true, onSend then shows the
     * empty-input toast.
     */
    public void onText(String text, boolean needSend) {
        if (CommonUtils.isNotEmpty(text)) {
            mBinding.contentText.setText(text);
        } else {
            mBinding.contentText.setText(hint);
        }
        if (needSend) {
            onSend(text);
        }
    }

    public void setAllowmsg(boolean allow,String event) {
        String uid = UserManager.getUid(getContext());
        // Posting is blocked only when messages are off and the user is neither admin nor teacher.
        // Example: allow is false and the uid equals teacherid, so isCantCommit stays false and
        // the teacher can still type.
        isCantCommit = !allow && !uid.equals(admin_uid)&& !uid.equals(teacherid);
        if("EVENT_IM".equals(event)){
            mBinding.userInfoButton.setVisibility(GONE);
        }else if ("EVENT_TIC".equals(event)) {
            mBinding.userInfoButton.setVisibility(VISIBLE);
        }

        if (isCantCommit) {
            mBinding.contentText.setTextColor(0xFF626262);
            mBinding.avatarView.setBorderColor(0xFF999999);
            mBinding.contentText.setText("直播互动已关闭");
            // event must be non-null here; the closed mask is only shown or hidden for EVENT_IM.
            if (event.equals("EVENT_IM")) {
                mBinding.closedMask.setVisibility(VISIBLE);
            }
        } else {
            mBinding.contentText.setTextColor(0xFF999999);
            mBinding.avatarView.setBorderColor(0xFFe5e5e5);
            // Before setData has set a hint, the default user hint text is used.
            mBinding.contentText.setText(hint != null ? hint : "说两句吧~");
            if (event.equals("EVENT_IM")) {
                mBinding.closedMask.setVisibility(GONE);
            }
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        // An empty avatar leaves whatever image the avatar view already shows.
        if (CommonUtils.isNotEmpty(avatar)) {
            ImageLoader.load(mContext, avatar, mBinding.avatarView, R.drawable.default_avatar, null);
        }
    }

    /**
     * event is stored first because onSend and setAllowmsg read it; identity is set last because
     * setIdentity also writes the hint into the bar.
     */
    public void setData(String event, String status, String admin_uid, String teacherid, String roomid, String liveWelfareTitle, int recommendProductSize) {
        this.event = event;
        setState(status);
        setIdentity(admin_uid,roomid,teacherid,liveWelfareTitle,recommendProductSize);
    }

    public void setRealName(String realName) {
        // The stored name is used as the sender name in onSend and passed to the user-info
        // listener. realName must not be null, since its length is read.
        this.realName = realName;
        if (realName.length() > 4) {
            String xiugai = realName.substring(0, 3) + "...";
        }
    }

    public void setUserInfoClickListener(LiveSendView.OnUserInfoClickListener onUserInfoClickListener) {
        mOnUserInfoClickListener = onUserInfoClickListener;
    }

    public interface OnUserInfoClickListener {
        void onClick(String realName);
    }
}
