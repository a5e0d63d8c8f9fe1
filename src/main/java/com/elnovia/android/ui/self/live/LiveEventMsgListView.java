/*
 * A chat panel with a fixed height that shows either every message of a live event or only the
 * host's messages, through a LiveMsgAdapter1. Each incoming message (history, a remote JSON
 * payload, or the user's own local message) is appended to the full list. It is also appended to a
 * host-only list when its sender uid equals admin_uid. Then notifyData hands the list picked by
 * model to the adapter. setData must run before any message or setModel call, because it stores
 * the uids and creates the adapter that notifyData uses.
 */
package com.elnovia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageInfo;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;

import java.util.ArrayList;

public class LiveEventMsgListView extends LinearLayout {
    /**
     * Values for setModel. model starts at 0, so the panel shows all messages until setModel is
     * called.
     */
    public static final int SHOW_ALL=0;
    public static final int SHOW_ADMIN=1;
    public static final int SHOW_NULL=2;

    /**
     * Parsed by setState. Only 1 makes the panel visible.
     */
    int state;
    ListView msgList;
    LiveMsgAdapter1 mAdapter;
    /**
     * Holds every message in arrival order, and admin_messages holds the host's subset. The same
     * message objects go into both lists.
     */
    ArrayList<CustomMessageInfo> messages=new ArrayList<>();
    ArrayList<CustomMessageInfo> admin_messages=new ArrayList<>();
    private String admin_uid;
    private String uuid;
    private int model;
    public LiveEventMsgListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        msgList=new ListView(context);
        int width=getResources().getDimensionPixelOffset(R.dimen.p10);
        msgList.setPadding(width,0,width,0);
        msgList.setDivider(null);
        addView(msgList);
        setBackgroundResource(R.color.translate);
    }

    /**
     * Passes the list chosen by model to the adapter and scrolls to the newest entry. SHOW_NULL
     * passes null and does not scroll. A model value outside the three constants does nothing.
     */
    private void notifyData(){
        switch (model){
            case SHOW_ADMIN:
                mAdapter.notifyDataSetChanged(admin_messages);
                scrolltoBomttom();
                break;
            case SHOW_ALL:
                mAdapter.notifyDataSetChanged(messages);
                scrolltoBomttom();
                break;
            case SHOW_NULL:
                mAdapter.notifyDataSetChanged(null);
                break;
        }
    }

    // toggling stack-from-bottom forces the list to jump to its last item
    private void scrolltoBomttom() {
        if(msgList.isStackFromBottom()){
            msgList.setStackFromBottom(false);
        }
        msgList.setStackFromBottom(true);
    }

    /**
     * Creates a new adapter on every call, bound to the messages list. The uids stored here decide
     * which later messages count as the host's.
     */
    private void setIdentity(String admin_uid, String uid, String teacher_uid,String roomid) {
        this.admin_uid=admin_uid;
        this.uuid = uid;
        mAdapter=new LiveMsgAdapter1(getContext(),messages,admin_uid,uuid,teacher_uid,roomid);
        mAdapter.setStyle(LiveMsgAdapter1.STYLE_TRANSBLACK);
        msgList.setAdapter(mAdapter);
    }

    /**
     * A state of 1 shows the panel, and any other parsed value hides it (GONE).
     */
    private void setState(String state) {
        this.state = CommonUtils.toInt(state);
        setVisibility(this.state==1?VISIBLE:GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The context must be a BaseActivity. For example, a 1920 px screen with a 60 px status
        // bar and a 120 px navigation bar gives (1920-60-120)/3 = 580 px, forced as an exact
        // height.
        int screenHeight= ScreenUtils.getScreenSize((BaseActivity) getContext())[1];
        screenHeight=screenHeight- (((BaseActivity) getContext()).getStatusBarHeight());
        screenHeight=screenHeight- (((BaseActivity) getContext()).getNavigationBarHeight());
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(screenHeight/3,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The user's own message is tagged with uuid. It enters the host list only when the current
     * user is the host.
     */
    public void recvLocalMsg(CustomMessageBean customMessageBean) {
        if(uuid.equals(admin_uid)) {
            admin_messages.add(new CustomMessageInfo(customMessageBean.getMsg(), uuid, customMessageBean.getAvatar(), customMessageBean.getNickName()));
        }
        messages.add(new CustomMessageInfo(customMessageBean.getMsg(), uuid, customMessageBean.getAvatar(), customMessageBean.getNickName()));
        notifyData();
    }

    /**
     * s is parsed as a CustomMessageBean. fromuid, not any field of the payload, decides the
     * sender and whether the message is the host's.
     */
    public void recvMsg(String fromuid, String s) {
        CustomMessageBean customMessageBean=new Gson().fromJson(s,CustomMessageBean.class);
        if(fromuid.equals(admin_uid)) {
            admin_messages.add(new CustomMessageInfo(customMessageBean.getMsg(), fromuid, customMessageBean.getAvatar(), customMessageBean.getNickName()));
        }
        messages.add(new CustomMessageInfo(customMessageBean.getMsg(), fromuid, customMessageBean.getAvatar(), customMessageBean.getNickName()));
        notifyData();
    }

    /**
     * The visibility is set first. The identity call then replaces the adapter, so it must come
     * before messages arrive.
     */
    public void setData(String state, String admin_uid, String uuid,String teacher_uid, String roomid) {
        setState(state);
        setIdentity(admin_uid,uuid, teacher_uid, roomid);
    }

    /**
     * "2" parses to a state other than 1, so the panel is hidden.
     */
    public void setState2() {
        setState("2");
    }

    /**
     * Appends the history in the given order and refreshes once at the end, not once per message.
     */
    public void setHisMsg(ArrayList<CustomMessageInfo> historyMessage) {
        for(CustomMessageInfo customMessageinfo:historyMessage){
            if(customMessageinfo.getUid().equals(admin_uid)) {
                admin_messages.add(customMessageinfo);
            }
            messages.add(customMessageinfo);
        }
        notifyData();
    }

    /**
     * Switching the mode refreshes the list at once, so the adapter shows the other list straight
     * away.
     */
    public void setModel(int model) {
        this.model=model;
        notifyData();
    }
}
