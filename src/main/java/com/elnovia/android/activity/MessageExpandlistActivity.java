/*
 * Shows one category of messages, chosen by the action2 extra, in a swipe-menu list with
 * pull-to-refresh, per-item delete and a clear-all button. Each refresh first marks every loaded
 * unread message as read on the server, then reloads the list. Leaving the screen marks messages
 * read without reloading. The messages field is shared by the list callbacks, the delete callbacks
 * and the read-marking pass, and is replaced on every load. hasMessages decides whether a refresh
 * tries read-marking before it reloads.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.message.MessageAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.message.MessageBean;
import com.elnovia.android.bean.gson.message.MessageListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.helper.message.MessageApi;
import com.elnovia.android.helper.message.MessageRouter;
import com.elnovia.android.ui.ScrollMenuSliderView;
import com.elnovia.android.ui.message.AskTextdesDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class MessageExpandlistActivity extends ImmesionThemeActivity {

    /**
     * Holds this instance so the anonymous listeners can pass it as a Context; it is set in
     * onCreate before initViews builds those listeners.
     */
    private MessageExpandlistActivity activity;
    private View backButton;
    private TextView titleView;
    private View clearAllButton;
    private MessageAdapter adapter;
    /**
     * Category key from the launching intent; it is sent as the action query parameter, passed to
     * the clear-all call and to the adapter, and chooses the broadcast type.
     */
    private String action2;
    private ArrayList<MessageBean> messages;
    private ScrollMenuSliderView slider;
    private String title;
    /**
     * Set true after a load returns at least one message and set false only after a successful
     * mark-read call; while false, a refresh skips read-marking.
     */
    private boolean hasMessages = false;

    private void readIntentExtras() {
        action2 = getIntent().getStringExtra("action2");
        title = getIntent().getStringExtra("title");
    }

    private void initViews() {
        // From Lollipop on, the top bar gets the p44 height and a top margin equal to
        // getStatusBarHeight(), which places it below the status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final View toplayout = findViewById(R.id.toplayout);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
            lp.setMargins(0, getStatusBarHeight(), 0, 0);
            toplayout.setLayoutParams(lp);
        }
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        clearAllButton = findViewById(R.id.clearall);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when CommonUtils reports a fast double click for this view id, so
                // rapid taps do not open more than one confirmation dialog.
                if(CommonUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                final AskTextdesDialog askDialog = new AskTextdesDialog(activity, "确定清空当前消息吗？", "消息清空将无法恢复", new AskTextdesDialog.OnActionListener() {
                    @Override
                    public void onSure() {
                        // The null argument leaves the item id unset, so the request is a bulk
                        // delete scoped by action2 alone.
                        MessageApi.deleteAll(activity, null, action2, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                CommonUtils.showToast(activity, "清空消息失败！");
                            }

                            @Override
                            public void onResponse(String result) throws Exception {
                                LogUtils.log("result:" + result);
                                ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                                // The server reports success with the error field equal to the
                                // string "0"; any other value, or a null bean, goes to the failure
                                // toasts.
                                if(resultBean != null && resultBean.getError() != null && resultBean.getError().equals("0")) {
                                    final Intent intent = new Intent("SET_ALL_DELETE");
                                    // Buy and coupon categories are reported with type "2", and
                                    // every other category with type "1", for the receivers of
                                    // SET_ALL_DELETE.
                                    if ("buy".equals(action2) || "coupon".equals(action2)) {
                                        intent.putExtra("type", "2");
                                    } else {
                                        intent.putExtra("type", "1");
                                    }
                                    sendBroadcast(intent);
                                    // An empty list, not null, so the refresh that follows finds
                                    // nothing to mark read and goes straight to loadMessages.
                                    messages = new ArrayList<>();
                                    onRefresh();
                                } else if(resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                    CommonUtils.showToast(activity, "清空消息失败：" + resultBean.getMsg());
                                } else {
                                    CommonUtils.showToast(activity, "清空消息失败！");
                                }
                            }
                        });
                    }
                });
                askDialog.show();


            }
        });

        slider = findViewById(R.id.scroll_menu_slider);
        slider.setOnActionListener(new ScrollMenuSliderView.OnActionListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position indexes messages as last set by loadMessages. On success, the captured
                // item is removed from the current list if it is still there.
                final MessageBean item = messages.get(position);
                // An item with an empty message id cannot be deleted on the server, so the swipe
                // action does nothing for it.
                if(CommonUtils.isNotEmpty(item.getMessageid())) {
                    MessageApi.deleteOne(activity, item.getMessageid(), new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            CommonUtils.showToast(activity, "删除消息失败:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(String result) throws Exception {
                            LogUtils.log("删除消息结果：" + result);
                            ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                            if(resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                if(messages != null) {
                                    messages.remove(item);
                                }
                                onRefresh();
                            } else if(resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                CommonUtils.showToast(activity, "删除消息失败：" + resultBean.getMsg());
                            } else {
                                CommonUtils.showToast(activity, "删除消息失败!");
                            }
                        }
                    });
                }
                // Returns false after both the handled and the skipped case.
                return false;
            }
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBean item = messages.get(position);
                if(CommonUtils.isNotEmpty(item.getMessageid())) {
                    // 审核 ,  等级变更跳转
                    if("approval".equals(item.getAction2()) || "pointlevel".equals(item.getAction2())) {
                        // For these two action2 values, action2 is the routing key instead of
                        // action, and the message content is passed along with it.
                        MessageRouter.route(activity, item.getAction2(), item.getContent());
                    } else {
                        MessageRouter.route(activity, item.getAction(), item.getContent());
                    }
                }
            }

            @Override
            public void onRefresh() {
                // Forwards to the activity's own onRefresh, so a pull-to-refresh marks unread
                // messages read and then reloads.
                MessageExpandlistActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Built with a null list; rows arrive later through slider.setData in loadMessages.
        adapter = new MessageAdapter(activity, null, action2);
        slider.setAdapter(adapter);
        slider.setRefreshing(true);
        // There is no paging, which matches the empty onLoadMore above.
        slider.setLoadMoreEnabled(false);

    }

    /**
     * 打开
     */
    public static void start(Context context, String action2, String title) {
        final Intent intent = new Intent(context, MessageExpandlistActivity.class);
        intent.putExtra("action2", action2);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private void loadMessages() {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getBaseUrl());
        // The request parameter is named action, but its value is action2.
        url += "&action=" + action2;LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取" + title + "消息列表失败！");
                LogUtils.log("e:" + e.getMessage());
                slider.stopRefresh();
            }

            @Override
            public void onResponse(String result) throws Exception {
                // Stops the refresh spinner before parsing, so it also stops when the response
                // cannot be parsed.
                slider.stopRefresh();
                MessageListBean messageListBean = new Gson().fromJson(result, MessageListBean.class);
                // A non-empty list shows the clear-all button and hides the empty view. A missing
                // or empty list sets messages to null and hides the button.
                if (messageListBean != null && messageListBean.getData() != null && messageListBean.getData().size() > 0) {
                    clearAllButton.setVisibility(View.VISIBLE);
                    hideEmptyView();
                    hasMessages  = true;
                    messages = messageListBean.getData();
                    slider.setData(messages);
                } else {
                    showEmptyView();
                    messages = null;
                    slider.setData(messages);
                    clearAllButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Marks read every loaded message with status "1", not only visible rows, and then reloads
     * unless it was called from onPause. The visible position is used only to skip marking when it
     * is -1.
     */
    private void markReadAndReload(final boolean fromPause) {
        final int position = slider.getLastVisiblePosition();
        // No visible row, or nothing loaded since the last successful mark, means there is nothing
        // to mark. A refresh still reloads, but a pause does nothing.
        if(position == -1 || !hasMessages) {
            if (!fromPause) {
                loadMessages();
            }
            return;
        }
        if(messages != null && messages.size() > 0) {
            String ids = "";
            for(MessageBean bean : messages) {
                // Status "1" means unread here. It is set to "2" locally while the ids are
                // collected, before the server replies, so the rows change even if the call fails.
                if("1".equals(bean.getStatus())) {
                    ids += bean.getMessageid() + ",";
                    bean.setStatus("2");
                }
            }
            // Removes the trailing comma: for ids a, b, c with statuses 1, 2, 1, the loop builds
            // "a,c," and this step leaves "a,c".
            if (ids.length() > 0 && ids.charAt(ids.length() - 1) == ',') {
                ids = ids.substring(0, ids.length() - 1);
            }
            if(CommonUtils.isNotEmpty(ids)) {
                LogUtils.log("MessageUtil.setReaded ids:" + ids);
                final String key = ids;
                MessageApi.markRead(activity, ids, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.log("标记已读失败：" + e.getMessage());
                        if (!fromPause) {
                            loadMessages();
                        }
                    }

                    @Override
                    public void onResponse(String result) throws Exception {
                        ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                        if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                            hasMessages = false;
                            LogUtils.log("标记已读成功：" + key);
                            // Redraws the rows so they show the read status set in the loop above.
                            adapter.notifyDataSetChanged();
                        } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                            LogUtils.log("标记已读失败:" + resultBean.getMsg());
                        } else {
                            LogUtils.log("标记已读失败！");
                        }

                        // Whatever the server answered, a refresh ends with a reload, so the list
                        // follows the server state.
                        if (!fromPause) {
                            loadMessages();
                        }
                    }
                });
            } else {
                if (!fromPause) {
                    loadMessages();
                }
            }
        } else {
            if (!fromPause) {
                loadMessages();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_message_expandlist);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks messages read when the screen loses focus, but does not reload a list the user may
        // no longer see.
        markReadAndReload(true);
    }

    public void onRefresh() {
        markReadAndReload(false);
    }
}
