/*
 * Inflates the chat column and passes each room's data on to the message list and the send view.
 * The online figure is memberCount plus threshold. plus and minus change the first and
 * setThreshold changes the second, and each of them rewrites the text right away. The start button
 * only forwards taps to the registered listener. Incoming IM text goes through recvMsg to the
 * list. setState2 closes the column down once the live ends.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.common.utils.CommonUtils;

/**
 * The chat column of a live room: the online count (members + the room's threshold), the
 * messages, the input, and before the start a start time with a button that asks the room to
 * enter once the teacher is there.
 */
public class LiveCView extends LinearLayout {

    public interface StartClickListener {
        void onClick();
    }

    public interface OnSwitchChangeListener {
        void onSwitch(boolean isOn);
    }

    private final TextView countText;
    private final TextView startButton;
    private final LiveMsgListView msgListView;
    private final LiveSendView sendView;
    private StartClickListener startClickListener;
    private OnSwitchChangeListener switchChangeListener;
    /**
     * Kept from the last setData so setAllowmsg can hand the same event to the send view.
     */
    private String event = "EVENT_TIC";
    /**
     * Counts plus calls against minus calls; minus never takes it below 0.
     */
    private int memberCount = 0;
    private int threshold = 0;

    public LiveCView(Context context) {
        this(context, null);
    }

    public LiveCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_live_chat_column, this, true);
        countText = findViewById(R.id.live_c_count);
        startButton = findViewById(R.id.live_c_start);
        msgListView = findViewById(R.id.live_c_msglist);
        sendView = findViewById(R.id.live_c_send);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startClickListener != null) {
                    startClickListener.onClick();
                }
            }
        });
    }

    public void setData(String state, int threshold, String roomId, String adminUid, String teacherUid,
                        String welfareTitle, int recommendCount, String startTimestamp, boolean isRecord) {
        // This overload always uses the classroom event, "EVENT_TIC".
        setData("EVENT_TIC", state, threshold, roomId, adminUid, teacherUid, welfareTitle, recommendCount, startTimestamp, isRecord);
    }

    /**
     * event "EVENT_TIC" for classroom rooms, "EVENT_IM" for rooms chatting in a plain IM group. A
     * recording (isRecord) shows the chat history only.
     */
    public void setData(String event, String state, int threshold, String roomId, String adminUid, String teacherUid,
                        String welfareTitle, int recommendCount, String startTimestamp, boolean isRecord) {
        this.event = event;
        this.threshold = threshold;
        msgListView.setData(event, state, adminUid, teacherUid, roomId);
        sendView.setData(event, state, adminUid, teacherUid, roomId, welfareTitle, recommendCount);
        // The count shows only while the room is live (state "1") and is not a recording.
        countText.setVisibility(isRecord || !"1".equals(state) ? GONE : VISIBLE);
        // The text is refreshed even when hidden, so it is already right when it shows later.
        showCount();
        if ("0".equals(state)) {
            // startTimestamp is taken as seconds and turned into milliseconds for Date. For
            // example, 60 becomes 60000. If the result is 0 or less, the button reads only "进入直播".
            long start = CommonUtils.toLong(startTimestamp) * 1000;
            // SimpleDateFormat uses the device's default locale and time zone here, writing
            // month-day hour:minute before the button text.
            startButton.setText(start > 0
                    ? "开播时间 " + new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(start)) + "  进入直播"
                    : "进入直播");
            startButton.setVisibility(VISIBLE);
        } else {
            startButton.setVisibility(GONE);
        }
    }

    private void showCount() {
        // With memberCount 3 and threshold 100, this shows "在线:103人".
        countText.setText("在线:" + (memberCount + threshold) + "人");
    }

    public void setAllowmsg(boolean allow) {
        // The send view is updated first, then the listener hears the same allow flag.
        sendView.setAllowmsg(allow, event);
        if (switchChangeListener != null) {
            switchChangeListener.onSwitch(allow);
        }
    }

    public void setRealName(String realName) {
        // A null name is ignored, so the send view keeps whatever name it had.
        if (realName != null) {
            sendView.setRealName(realName);
        }
    }

    public void setUserAvatar(String avatar) {
        sendView.setAvatar(avatar);
    }

    public void setRealnameClick(LiveSendView.OnUserInfoClickListener listener) {
        sendView.setUserInfoClickListener(listener);
    }

    /**
     * Told whether the room's chat is open (and so whether chatting under a real name matters).
     */
    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.switchChangeListener = listener;
    }

    public void setStartClickListener(StartClickListener listener) {
        this.startClickListener = listener;
    }

    public void recvLocalMsg(CustomMessageBean messageBean) {
        msgListView.recvLocalMsg(messageBean);
    }

    public boolean recvMsg(String sender, String msg) {
        try {
            // The boolean is the list's own answer on whether it took the message; a
            // RuntimeException from it becomes false here.
            return msgListView.recvMsg(sender, msg);
        } catch (RuntimeException e) {
            // not a chat message (e.g. whiteboard data)
            return false;
        }
    }

    public LiveSendView getCommentView() {
        return sendView;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
        showCount();
    }

    /** The user's own entry into the room. */
    public void plusMemberCount() {
        plus();
    }

    public void plus() {
        // plus has no upper bound; it rises by one per call, whatever the duplicates.
        memberCount++;
        showCount();
    }

    public void minus() {
        // This guard keeps the count at 0 when leave events outnumber entries.
        if (memberCount > 0) {
            memberCount--;
        }
        showCount();
    }

    public void setState2() {
        // The count text is hidden but its value stays, so a later plus still computes from it.
        msgListView.setState2();
        sendView.setVisibility(GONE);
        countText.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }
}
