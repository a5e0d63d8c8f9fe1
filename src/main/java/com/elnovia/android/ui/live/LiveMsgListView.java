/*
 * Shows chat-room messages in a swipe-to-load list and keeps two lists: every message, and the
 * messages from the admin or teacher UIDs. setData must run first, because it builds the adapter
 * before setState reads it. setState then picks the mode from the live state (1 shows all
 * messages, 0 or 2 shows the admin list) and clears the paging cursors. onRefresh and onLoadMore
 * ask ChatHistoryApi for a page that starts at the current cursor, merge the reply into the admin
 * list and call notifyData. notifyData hands the active list to the adapter, scrolls, and moves
 * the cursor. Pushed and locally sent messages are appended and shown at the bottom.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.live.LiveMsgAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageInfo;
import com.elnovia.android.api.live.ChatHistoryApi;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 聊天室 加载、更新消息列表
 */
public class LiveMsgListView extends RelativeLayout implements OnRefreshListener /*下拉刷新回调*/, OnLoadMoreListener /*加载更多*/ {
    /***消息类型 0 所有消息  2 admin信息***/
    public static final String SHOW_ALL = "0";
    public static final String SHOW_ADMIN = "2";
    /**
     * Stays null until setModel runs, and getMid and notifyData switch on it.
     */
    private String model;/***消息类型 0 所有消息  2 admin信息*/

    String event;
    LiveMsgAdapter mAdapter;
    ArrayList<CustomMessageInfo> messages = new ArrayList<>();

    /***老师和admin的消息列表***/
    ArrayList<CustomMessageInfo> admin_messages = new ArrayList<>();

    /***从哪条消息开始 消息ID***/
    private String mid_admin = "0";
    /**
     * Message id that the next history request starts from. "0" means no cursor yet, and
     * notifyData then scrolls to the bottom instead of keeping the position.
     */
    private String mid = "0";

    /**
     * Size of the last page received. A request is sent only while this is 10. After a shorter
     * page or an empty reply (0), a swipe only stops the animation and shows a toast.
     */
    int pnum = 10;/*每页条数*/

    private String roomid;/*直播间ID*/
    private String admin_uid;/*admin UID*/
    private String teacher_uid;/*teacher UID*/

    View warnLayout;/*未上课*/
    /**
     * Set from the state string by setState. 1 gives descending order and all messages, 0 and 2
     * give ascending order and admin messages.
     */
    int state;/*直播状态*/
    SwipeToLoadLayout mSwipeToLoadLayout;/*可下拉刷新的控件*/
    ListView msgList;

    public LiveMsgListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and then added, so the default layout params of addView apply
        // to it.
        View msgListLayout = LayoutInflater.from(context).inflate(R.layout.layout_swip_list_small, null);
        mSwipeToLoadLayout = msgListLayout.findViewById(R.id.swip_to_load);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Both swipe gestures stay off until setState enables them for a known state.
        mSwipeToLoadLayout.setRefreshEnabled(false);
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        msgList = msgListLayout.findViewById(R.id.swipe_target);
        int padding5 = getResources().getDimensionPixelOffset(R.dimen.p5);
        int padding2 = getResources().getDimensionPixelOffset(R.dimen.p2);
        msgList.setPadding(padding5, padding2, padding5, padding2);
        msgList.setDivider(null);
        addView(msgListLayout);
        setBackgroundResource(R.color.translate);
        // Centered over the list and hidden. In state 0 or 2, notifyData shows it only while the
        // admin list is empty.
        warnLayout = LayoutInflater.from(context).inflate(R.layout.layout_live_unstart, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(warnLayout, lp);
        warnLayout.setVisibility(GONE);
    }

    /***在listview的列表中找到这条消息id的item下标***/
    private int getIndex(ArrayList<CustomMessageInfo> messages0, String mid0) {
        // Returns the first position whose id equals mid0. It returns -1 for a null or empty list,
        // an empty id or no match. For example, cursor "57" stored at position 3 gives 3.
        if (messages0 != null && messages0.size() > 0 && CommonUtils.isNotEmpty(mid0)) {
            for (int i = 0; i < messages0.size(); i++) {
                if (mid0.equals(messages0.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /*消息类型 0 所有消息  2 admin信息*/
    private String getMid() {
        // Chooses the cursor of the active mode. Any other model value yields "0".
        switch (model) {
            case SHOW_ALL:/*所有人的消息*/
                return mid;
            case SHOW_ADMIN:/*admin teacher的消息*/
                return mid_admin;
        }
        return "0";
    }

    /***根据直播状态定义排序方式***/
    private String getOrderType() {
        // The callers send a request only when this is not empty, so a state other than 0, 1 or 2
        // fetches nothing.
        switch (state) {
            case 1:
                return "desc";
            case 0:
            case 2:
                return "asc";
        }
        return null;
    }

    /***刷新消息列表 0 加载历史后定位 1 重新加载 2 收到新消息***/
    private void notifyData(int type) {
        // Type 0 means a history page arrived, 1 means a full reload, and 2 means a new pushed
        // message.
        switch (model) {
            case SHOW_ALL:/*所有的消息*/
                if (type == 0) {
                    // Looked up before mid changes, so this is where the previous first message
                    // landed after older ones were prepended. With 10 older messages prepended it
                    // is 10, and selecting 9 keeps the reading position.
                    int index = getIndex(messages, mid);
                    mAdapter.notifyDataSetChanged(messages);
                    if (mid.equals("0")) {
                        scrolltoBomttom();
                    } else {
                        if (index > 0) msgList.setSelection(index - 1);
                    }
                    // The new first item becomes the cursor, so the next request continues from
                    // the oldest shown message.
                    if (messages.size() > 0 && CommonUtils.isNotEmpty(messages.get(0).getId())) {
                        mid = messages.get(0).getId();
                    }
                } else {
                    mAdapter.notifyDataSetChanged(messages);
                    scrolltoBomttom();
                }
                break;
            case SHOW_ADMIN:/*admin id信息*/
                if (type == 2) {
                    mAdapter.notifyDataSetChanged(admin_messages);
                    scrolltoBomttom();
                } else {
                    // Position of the old cursor in the merged admin list, found before the cursor
                    // moves.
                    int index = getIndex(admin_messages, mid_admin);
                    mAdapter.notifyDataSetChanged(admin_messages);
                    switch (state) {
                        case 1:
                            if (type == 0) {/*加载历史*/
                                if (mid_admin.equals("0")) {/*没有ID 滚到底部*/
                                    scrolltoBomttom();
                                } else {/*根据ID 定位列表*/
                                    if (index > 0) msgList.setSelection(index - 1);
                                }
                                if (admin_messages.size() > 0 && CommonUtils.isNotEmpty(admin_messages.get(0).getId())) {
                                    mid_admin = admin_messages.get(0).getId();
                                }
                            } else if (type == 1) {
                                // Reloads in state 1 jump to the newest message but still move the
                                // cursor to the oldest one.
                                scrolltoBomttom();
                                if (admin_messages.size() > 0 && CommonUtils.isNotEmpty(admin_messages.get(0).getId())) {
                                    mid_admin = admin_messages.get(0).getId();
                                }
                            }
                            break;
                        case 0:
                        case 2:
                            // In ascending states the cursor was the previous page's last item, so
                            // the list scrolls to the first new item. For example, with 20 items
                            // and the cursor at 9: 10 < 19, so it scrolls to 10.
                            if (index + 1 < admin_messages.size() - 1){/*不是最后一条*/
                                msgList.smoothScrollToPosition(index + 1);/*直接滚到下一条*/
                            }
                            // Ascending pages grow at the end, so the last item becomes the
                            // cursor.
                            if (admin_messages.size()>0&&CommonUtils.isNotEmpty(admin_messages.get(admin_messages.size()-1).getId())) {
                                mid_admin = admin_messages.get(admin_messages.size()-1).getId();
                            }
                            warnLayout.setVisibility(admin_messages.size() == 0 ? VISIBLE : GONE);
                            break;
                    }

                }
                break;
        }

    }

    /***列表定位到最后***/
    private void scrolltoBomttom() {
        // Setting the flag to the value it already has does not lay the list out again, so it is
        // cleared first. Setting it to true then anchors the list at its last row.
        if (msgList.isStackFromBottom()) {
            msgList.setStackFromBottom(false);
        }
        msgList.setStackFromBottom(true);
    }

    private void setIdentity(String admin_uid0, String teacher_uid0, String roomid0) {
        admin_uid = admin_uid0;
        teacher_uid = teacher_uid0;
        roomid = roomid0;
        // The adapter starts on the all-messages list. Later, notifyDataSetChanged(list) switches
        // which list it shows.
        mAdapter = new LiveMsgAdapter(getContext(), event, messages, admin_uid0, teacher_uid0, roomid0);
        mAdapter.setStyle("STYLE_TRANSBLACK");
        msgList.setAdapter(mAdapter);
    }

    private void setState(String state0) {/*直播状态*/
        // This uses mAdapter, so setIdentity must have run first, as setData ensures.
        state = CommonUtils.toInt(state0);
        mAdapter.setState(state0);
        switch (state) {
            case 1:
                pnum = 10;
                msgList.setVisibility(View.VISIBLE);
                warnLayout.setVisibility(GONE);
                mSwipeToLoadLayout.setVisibility(View.VISIBLE);
                mSwipeToLoadLayout.setRefreshEnabled(true);
                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                // Each state change drops the admin history and both cursors but keeps the
                // all-messages list.
                admin_messages = new ArrayList<>();
                mid = "0";
                mid_admin = "0";
                // setModel reloads the view and turns pull-to-refresh off again for the
                // all-messages mode.
                setModel(SHOW_ALL);
                break;
            case 0:
            case 2:
                pnum = 10;
                warnLayout.setVisibility(GONE);
                mSwipeToLoadLayout.setVisibility(View.VISIBLE);
                mSwipeToLoadLayout.setRefreshEnabled(true);
                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                admin_messages = new ArrayList<>();
                mid = "0";
                mid_admin = "0";
                setModel(SHOW_ADMIN);
                break;
        }
    }

    public void setState2() {
        // State 2 puts the view in admin mode with loading more enabled.
        setState("2");
    }

    private void stopSwipe() {/*停止下拉刷新时的动画*/
        mSwipeToLoadLayout.setRefreshing(false);
        mSwipeToLoadLayout.setLoadingMore(false);
    }

    public void setData(String event0, String state0, String admin_uid0, String teacher_uid0, String roomid0) {
        event = event0;
        setIdentity(admin_uid0, teacher_uid0, roomid0);
        setState(state0);
    }

    public void setModel(String model0) {/*设置模式*/
        model = model0;
        // Resets the page size, so the next swipe is allowed to send a request.
        pnum = 10;/*设置可加载余量*/
        notifyData(1);/*刷新数据*/
        stopSwipe();/*停止下拉刷新动画*/
        // Pull-to-refresh works only in admin mode. This overrides the true that setState set for
        // state 1.
        mSwipeToLoadLayout.setRefreshEnabled(model.equals(SHOW_ADMIN));
        if (model.equals(SHOW_ADMIN)) {
            /***如果是显示admin的消息 而且admin数据为空 首次默认主动调用刷新 在onRefresh()中调用数据接口***/
            if (admin_messages == null || admin_messages.size() == 0) {
                mSwipeToLoadLayout.setRefreshing(true);/*主动调用刷新*/
            }
        }
    }

    private synchronized void updateAfterAskALL(ArrayList<CustomMessageInfo> message) {
        if (message != null && message.size() > 0) {
            ArrayList<CustomMessageInfo> newMessages = new ArrayList<>();
            for (CustomMessageInfo info : message) {
                newMessages.add(info);
            }
            newMessages.addAll(messages);
            messages = newMessages;
        }
        notifyData(0);
    }

    /**
     * Prepends the page to the admin list. For example, page [a,b] with list [c] gives [a,b,c].
     * Then notifyData runs with the given type.
     */
    private synchronized void updateAfterAskADMIN(ArrayList<CustomMessageInfo> message, int type) {
        if (message != null && message.size() > 0) {
            ArrayList<CustomMessageInfo> newMessages = new ArrayList<>();
            for (CustomMessageInfo info : message) {
                newMessages.add(info);
            }
            newMessages.addAll(admin_messages);
            admin_messages = newMessages;
        }
        notifyData(type);
    }

    @Override
    public void onLoadMore() {
        final String or = getOrderType();
        final String requestModel = model;
        String mid0 = getMid();
        // The order must be known and the last page must have been full. If pnum is 0 to 9, the
        // swipe stops with a finish toast.
        if (CommonUtils.isNotEmpty(or) && pnum == 10) {
            ChatHistoryApi.getHistory((BaseActivity) getContext(), roomid, mid0, or, requestModel, new ChatHistoryApi.HistoryCallback() {
                @Override
                public void getList(ArrayList<CustomMessageInfo> data) {
                    stopSwipe();
                    if (data != null && data.size() > 0) {
                        // A page shorter than 10 ends further loading.
                        pnum = data.size();
                        // The model is captured when the request is sent, so the reply is
                        // routed by the model it was asked for.
                        switch (requestModel) {
                            case SHOW_ALL:
                                break;
                            case SHOW_ADMIN:
                                // Load-more pages are appended, because the admin history is read
                                // in ascending order.
                                for (CustomMessageInfo info : data) admin_messages.add(info);
                                notifyData(1);
                                break;
                        }
                    } else {/*没有更多消息*/
                        // An empty reply stops paging and redraws the list with the cursor
                        // unchanged.
                        pnum = 0;
                        notifyData(1);
                    }
                }

                @Override
                public void onFail() {
                    stopSwipe();
                }
            });
        } else if (pnum < 10) {
            stopSwipe();
            CommonUtils.showToast(getContext(), getResources().getString(R.string.finish));
        }
    }

    @Override
    public void onRefresh() {
        // In states 0 and 2, a refresh restarts from the beginning with an empty list and a full
        // page size. In state 1 it keeps the cursor, so each pull asks for messages older than the
        // current first one.
        switch (state) {
            case 2:
            case 0:
                mid_admin = "0";
                admin_messages = new ArrayList<>();
                pnum = 10;
                break;
        }
        String or = getOrderType();
        String m = model;
        String mid0 = getMid();
        if (CommonUtils.isNotEmpty(or) && pnum == 10) {
            ChatHistoryApi.getHistory((BaseActivity) getContext(), roomid, mid0, or, m, new ChatHistoryApi.HistoryCallback() {
                @Override
                public void getList(ArrayList<CustomMessageInfo> data) {
                    stopSwipe();
                    if (data != null && data.size() > 0) {
                        pnum = data.size();
                        switch (m) {
                            case SHOW_ALL:
                                break;
                            case SHOW_ADMIN:
                                // Prepends to the admin list and positions the view as a history
                                // load (type 0).
                                updateAfterAskADMIN(data, 0);
                                break;
                        }
                    } else {/*没有更多消息*/
                        pnum = 0;
                        // An empty reply still runs the history positioning, so the list is
                        // redrawn at its current place.
                        notifyData(0);
                    }
                }

                @Override
                public void onFail() {
                    stopSwipe();
                }
            });
        } else if (pnum < 10) {
            stopSwipe();
            CommonUtils.showToast(getContext(), getResources().getString(R.string.finish));
        }
    }

    /***收到推送的消息***/
    public boolean recvMsg(String sender, String msg) {
        // Gson throws JsonSyntaxException on malformed JSON. A message with empty text is ignored
        // and the method returns false.
        CustomMessageBean messageBean = new Gson().fromJson(msg, CustomMessageBean.class);
        if (messageBean != null && CommonUtils.isNotEmpty(messageBean.getMsg())) {
            // Admin or teacher messages also go into the admin list, each list getting its own
            // CustomMessageInfo object.
            if (sender.equals(admin_uid) || sender.equals(teacher_uid)) {
                admin_messages.add(new CustomMessageInfo(messageBean.getMsg(), sender, messageBean.getAvatar(), messageBean.getNickName()));
            }
            messages.add(new CustomMessageInfo(messageBean.getMsg(), sender, messageBean.getAvatar(), messageBean.getNickName()));
            notifyData(2);
            return true;
        }
        return false;
    }

    /***收到本地发送的消息***/
    public void recvLocalMsg(CustomMessageBean messageBean) {
        // Nothing is added when no user id is stored. The user's own message joins the admin list
        // only when that id equals admin_uid.
        String userId = UserManager.getUid(getContext());
        if (CommonUtils.isNotEmpty(userId)) {
            if (userId.equals(admin_uid)) {
                admin_messages.add(new CustomMessageInfo(messageBean.getMsg(), userId, messageBean.getAvatar(), messageBean.getNickName()));
            }
            messages.add(new CustomMessageInfo(messageBean.getMsg(), userId, messageBean.getAvatar(), messageBean.getNickName()));
            notifyData(2);
        }
    }
}
