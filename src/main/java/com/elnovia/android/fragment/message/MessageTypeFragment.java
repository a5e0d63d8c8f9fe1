package com.elnovia.android.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.message.MessageBaseAdapter;
import com.elnovia.android.adapter.message.NoticeMessageAdapter;
import com.elnovia.android.adapter.message.SystemMessageAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.message.MessageBean;
import com.elnovia.android.bean.gson.message.MessageContentBean;
import com.elnovia.android.bean.gson.message.MessageListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.helper.message.MessageActions;
import com.elnovia.android.helper.message.MessageApi;
import com.elnovia.android.helper.message.MessageRouter;
import com.elnovia.android.ui.ScrollMenuSliderView;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MessageTypeFragment extends BaseFragment {
    private ArrayList<MessageBean> messages = new ArrayList<>();
    private MessageBaseAdapter adapter;
    private ScrollMenuSliderView sliderView;
    String messageType;
    long page;
    long total;
    View rootView;
    long unreadNum;
    /**
     * Items read through the adapter lower unreadNum but never below zero; a read past zero is
     * only logged.
     */
    MessageBaseAdapter.UnreadListener unreadListener = new MessageBaseAdapter.UnreadListener() {
        @Override
        public void onItemRead() {
            if (unreadNum > 0) {
                unreadNum--;
            } else {
                LogUtils.d("un_num异常:" + unreadNum);
            }
        }
    };

    private boolean hasUnreadToMark = false;

    /**
     * onCreate reads these arguments back under the same keys.
     */
    public static MessageTypeFragment newInstance(String type, long un_num) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putLong("un_num", un_num);
        MessageTypeFragment fragment = new MessageTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {

    }

    private void loadMessages() {
        // A total of 0 means no page has reported one yet, so the end-of-list check only applies
        // after a first page arrives. With total 45, pages of 20, 20 and 5 reach 45 and the next
        // call stops here.
        if (total != 0 && messages.size() >= total) {
            sliderView.finishLoading();
            CommonUtils.showToast(activity, getResources().getString(R.string.finish));
            return;
        }
        // page counts the pages already loaded, so the request asks for page + 1. After a refresh
        // that is page 1, with 20 items per page.
        String url = ApiUrls.withCommonParams(activity, ApiUrls.messageListUrl()+"&type="+messageType)
                + "&page=" + (page + 1) + "&num=20";

        LogUtils.d("url:" + url);
        activity.sendRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                sliderView.finishLoading();
                MessageListBean bean = new Gson().fromJson(response, MessageListBean.class);
                boolean noData = false;
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    // Only the first page replaces the list; later pages append to it.
                    if (page == 0) {
                        messages.clear();

                    }

                    messages.addAll(bean.getData());
                    // The last visible position is read before notifyData changes the list. The
                    // list advances only on appended pages, and only when new items lie past that
                    // position.
                    int position= sliderView.getLastVisiblePosition();
                    sliderView.notifyData(messages);
                    if(page!=0&&position+1<messages.size()){
                        sliderView.scrollToNextItem();
                    }

                    total = CommonUtils.toLong(bean.getTotal());
                    if (page == 0) {
                        // This tab's unread count comes from num1 when the type is "1" and from
                        // num2 otherwise. Counts and total are posted only from the first page.
                        unreadNum = CommonUtils.toLong("1".equals(messageType)?bean.getNum1():bean.getNum2());
                        EventBus.getDefault().post(new MessageEvent(messageType, new long[]{CommonUtils.toLong(bean.getNum1()), CommonUtils.toLong(bean.getNum2())}, total));
                    }
                    page++;
                    // Marks that the list holds items onPause may report as read.
                    hasUnreadToMark=true;
                } else {
                    if (page == 0) {
                        messages.clear();
                        sliderView.notifyData(messages);
                        // total here is whatever onRefresh or an earlier response left, which is 0
                        // after a refresh.
                        if (bean != null) {
                            EventBus.getDefault().post(new MessageEvent(messageType, new long[]{CommonUtils.toLong(bean.getNum1()), CommonUtils.toLong(bean.getNum2())}, total));
                        }
                    }
                    noData = true;
                }

                if (noData) {
                    showNoContent(rootView);
                } else {
                    hideNoContent();
                }
            }

            @Override
            public void onFailure(Exception e) {
                sliderView.finishLoading();
                CommonUtils.showToast(activity, "获取消息列表失败！");
            }
        });
    }

    @Override
    public void loadData() {
        sliderView.setRefreshing(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sliderView.setRefreshing(true);
    }

    private void initSliderView(View v) {
        // 设置滑动菜单listview
        sliderView = (ScrollMenuSliderView) v.findViewById(R.id.scroll_menu_slider);
        sliderView.setOnActionListener(new ScrollMenuSliderView.OnActionListener() {

            @Override
            public void onRefresh() {
                MessageTypeFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                MessageTypeFragment.this.loadMessages();
            }

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only the first menu entry is handled; any other index does nothing.
                switch (index) {
                    case 0:
                        MessageBean msg1 = messages.get(position);
                        if (CommonUtils.isNotEmpty(msg1.getMessageid())) {
                            // Messages with a valid action2 are cleared by action2 instead of
                            // deleted by id. Both paths still need a non-empty message id, and
                            // both reload from the first page on success.
                            if(MessageActions.isValid(msg1.getAction2())){
                                MessageApi.clearMessages(activity, null, msg1.getAction2(), new OkGoHelper.ResponseCallback() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        CommonUtils.showToast(getActivity(), "删除消息失败:" + e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(String response) throws Exception {
                                        LogUtils.d("清空消息结果：" + response);
                                        ResultBean rbean_1 = new Gson().fromJson(response, ResultBean.class);
                                        if (rbean_1 != null && CommonUtils.isNotEmpty(rbean_1.getError()) && rbean_1.getError().equals("0")) {
                                            onRefresh();
                                        } else {
                                            if (rbean_1 != null && CommonUtils.isNotEmpty(rbean_1.getMsg())) {
                                                CommonUtils.showToast(getActivity(), "删除消息失败：" + rbean_1.getMsg());
                                            } else {
                                                CommonUtils.showToast(getActivity(), "删除消息失败!");

                                            }

                                        }

                                    }
                                });
                            }else {
                                MessageApi.deleteMessage(getActivity(), msg1.getMessageid(), new OkGoHelper.ResponseCallback() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        CommonUtils.showToast(getActivity(), "删除消息失败:" + e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(String response) throws Exception {
                                        LogUtils.d("删除消息结果：" + response);
                                        ResultBean rbean_1 = new Gson().fromJson(response, ResultBean.class);
                                        if (rbean_1 != null && CommonUtils.isNotEmpty(rbean_1.getError()) && rbean_1.getError().equals("0")) {
                                            onRefresh();
                                        } else {
                                            if (rbean_1 != null && CommonUtils.isNotEmpty(rbean_1.getMsg())) {
                                                CommonUtils.showToast(getActivity(), "删除消息失败：" + rbean_1.getMsg());
                                            } else {
                                                CommonUtils.showToast(getActivity(), "删除消息失败!");

                                            }

                                        }
                                    }
                                });
                            }
                        }

                        break;
                }
                return false;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBean msg = messages.get(position);
                if (msg != null) {
                    MessageContentBean contentBean = msg.getContent();
                    // Action2 messages have their unread count cleared locally when opened, and
                    // the new total is broadcast. Other messages are counted as read in bulk by
                    // onPause.
                    if (MessageActions.isValid(msg.getAction2())&&CommonUtils.toLong(msg.getUnread())>0) {
                        unreadNum -= CommonUtils.toLong(msg.getUnread());
                        EventBus.getDefault().post(new MessageEvent(messageType, unreadNum));
                        msg.setUnread("0");
                        adapter.notifyDataSetChanged(position);
                    }
                    if(MessageActions.isValid(msg.getAction2())){
                        MessageActions.open(getActivity(), msg);
                    }else {
                        MessageRouter.route(getActivity(), msg.getAction(), contentBean);
                    }

                }
            }
        });

        MessageBaseAdapter baseAdapter;
        // Type "1" gets the system adapter; any other type, including null, gets the notice
        // adapter. The adapter shares the fragment's list, so changes to messages show after a
        // notify.
        if ("1".equals(messageType)) {
            baseAdapter = new SystemMessageAdapter(getActivity(), messages, unreadListener);
        } else {
            baseAdapter = new NoticeMessageAdapter(getActivity(), messages, unreadListener);
        }

        adapter = baseAdapter;
        sliderView.setAdapter(baseAdapter);
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("onpause:" + sliderView.getLastVisiblePosition()+":"+hasUnreadToMark);
        if(hasUnreadToMark) {
            if (messages != null && messages.size() > 0) {
                String unread_messages = "";
                int unredCount=0;
                for (MessageBean msg : messages) {
                    // Only messages without a valid action2 and with status "1" are sent. Status
                    // becomes "2" before the server answers, so these ids are not collected again
                    // on a later call, even if this request fails.
                    if (!MessageActions.isValid(msg.getAction2())&&"1".equals(msg.getStatus())) {
                        unread_messages += msg.getMessageid() + ",";
                        msg.setStatus("2");
                        unredCount++;
                    }
                }

                // Drops the trailing comma, e.g. "12,34," becomes "12,34".
                if (unread_messages.length() > 0 && unread_messages.charAt(unread_messages.length() - 1) == ',') {
                    unread_messages = unread_messages.substring(0, unread_messages.length() - 1);
                }
                if (CommonUtils.isNotEmpty(unread_messages)) {
                    LogUtils.d("MessageUtil.setReaded ids:" + unread_messages);
                    String finalUnread_messages = unread_messages;
                    int finalUnredCount = unredCount;
                    MessageApi.markRead(activity, unread_messages, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.d("标记已读失败：" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response) throws Exception {
                            ResultBean rbean = new Gson().fromJson(response, ResultBean.class);
                            if (rbean != null && CommonUtils.isNotEmpty(rbean.getError()) && rbean.getError().equals("0")) {
                                // hasUnreadToMark is cleared only after the server reports error
                                // "0".
                                hasUnreadToMark=false;
                                LogUtils.d("标记已读成功：" + finalUnread_messages);
                                adapter.notifyDataSetChanged();
                                // The count drops by the number of ids sent, e.g. 5 unread minus 3
                                // sent leaves 2. Unlike the listener, there is no floor at zero
                                // here.
                                unreadNum-=finalUnredCount;
                                EventBus.getDefault().post(new MessageEvent(messageType, unreadNum));
                            } else {
                                if (rbean != null && CommonUtils.isNotEmpty(rbean.getMsg())) {
                                    LogUtils.d("标记已读失败:" + rbean.getMsg());
                                } else {
                                    LogUtils.d("标记已读失败！");

                                }

                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts the current unread count so listeners match this tab.
        EventBus.getDefault().post(new MessageEvent(messageType, unreadNum));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, messageType stays null and unreadNum stays 0.
        Bundle args = getArguments();
        if (args != null) {
            messageType = args.getString("type");
            unreadNum = args.getLong("un_num");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_type, null);
        initSliderView(rootView);
        return rootView;
    }

    public void onRefresh() {
        // Resetting total to 0 turns off the end-of-list check in loadMessages until the first
        // page reports a new total.
        page = 0;
        total = 0;
        loadMessages();
    }

    public static class MessageEvent {
        public String type;
        public long unreadCount;
        public long[] unreadCounts;
        public long total;

        /**
         * Single-count form: unreadCounts stays null and total stays 0.
         */
        public MessageEvent(String type, long un_num) {
            this.type = type;
            this.unreadCount = un_num;
        }

        /**
         * Two-count form: index 0 holds num1 and index 1 holds num2, while unreadCount stays 0.
         */
        public MessageEvent(String type, long[] un_nums, long total) {
            this.type = type;
            this.unreadCounts = un_nums;
            this.total = total;
        }
    }
}
