package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.fragment.message.MessageTypeFragment;
import com.elnovia.android.ui.message.ChooseActionDialog;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */
public class MessagelistActivity extends ImmesionThemeActivity {
    /**
     * Broadcast action whose "count" extra is the sum of both tab counts, as a string.
     */
    public static final String messageCountChangeAction = "MESSAGE_COUNT_CHANGE";



    private MessagelistActivity activity;
    private FragmentManager fragmentManager;
    private View backButton;
    private View doMessageButton, topLayout;
    private ChooseTabView tabView;
    /**
     * Index 0 is the interactive tab (type "1") and index 1 is the system tab (type "2"). counts
     * holds the tab badge numbers; unreadCounts holds each type's total from MessageEvent.
     */
    private long[] counts = new long[2];
    private long[] unreadCounts = new long[2];
    private MessageTypeFragment[] fragments = new MessageTypeFragment[2];
    private int selectedIndex;
    private MessageTypeFragment currentFragment;

    private void sendCountChange() {
        final Intent intent = new Intent(messageCountChangeAction);
        // Example: counts 3 and 5 send "8".
        intent.putExtra("count", String.valueOf(counts[0] + counts[1]));
        sendBroadcast(intent);
    }

    private void updateTabCount(String type, long count) {
        // Any type other than "1", null included, maps to the system tab.
        final int index = "1".equals(type) ? 0 : 1;
        final String tabName = index == 0 ? "互动消息" : "系统消息";
        counts[index] = count;
        tabView.setTitle(index, CommonUtils.formatCount(tabName, counts[index]));
    }

    private void hideFragments() {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments are tagged "0" and "1". Every added one is hidden in its own committed
        // transaction.
        for (int i = 0; i < tabCount; i ++) {
            final Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    private void initViews() {
        topLayout = findViewById(R.id.toplayout);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, getStatusBarHeight(), 0, 0);
            topLayout.setLayoutParams(lp);
        }
        backButton = findViewById(R.id.back);
        doMessageButton = findViewById(R.id.do_message);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BaseAlertDialog doMessageChooser = new ChooseActionDialog(activity, ((selectedIndex == 0) ? "1" : "2"), counts[selectedIndex], unreadCounts[selectedIndex], new ChooseActionDialog.Callback() {
                    @Override
                    public void onDeleteall() {
                        currentFragment.onRefresh();
                    }

                    @Override
                    public void onReadall() {
                        currentFragment.onRefresh();
                    }
                });
                doMessageChooser.show();
            }
        });
        tabView = findViewById(R.id.choosetab);
        tabView.init(new String[]{"互动消息", "系统消息"}, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    public static void start(Context context) {
        if(CommonUtils.isNotEmpty(UserManager.getUserId(context))) {
            final Intent intent = new Intent(context, MessagelistActivity.class);
            context.startActivity(intent);
        } else {
            LoginActivityV1.start((BaseActivity)context);
        }
    }

    /**
     * Bounds the tag loop in hideFragments, so it must match the length of counts, unreadCounts
     * and fragments.
     */
    int tabCount = 2;

    public void selectTab(int index) {
        selectedIndex = index;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final String tag = String.valueOf(index);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            // Each tab's fragment is created once and found by tag afterwards. fragments[] is
            // filled only here.
            fragment = MessageTypeFragment.newInstance((index == 0) ? "1" : "2", counts[index]);
            transaction.add(R.id.contentlayout, fragment, tag);
            fragments[index] = (MessageTypeFragment) fragment;
        }
        // hideFragments commits first; this transaction then adds the fragment if it is new and
        // shows the chosen tab.
        hideFragments();
        transaction.show(fragment);
        transaction.commit();
        currentFragment = (MessageTypeFragment) fragment;
        // The action button is hidden only when both numbers for this tab are zero.
        doMessageButton.setVisibility((unreadCounts[index] == 0) && (counts[index] == 0) ? View.GONE : View.VISIBLE);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SET_ALL_DELETE refreshes both tabs. Follow changes refresh only the interactive tab.
            switch (intent.getAction()) {
                case "SET_ALL_DELETE":
                    if (fragments[0] != null) fragments[0].onRefresh();
                    if (fragments[1] != null) fragments[1].onRefresh();
                    break;
                case "DELETE_FOLLOW":
                case "ADD_FOLLOW":
                    if (fragments[0] != null) fragments[0].onRefresh();
                    break;
            }
        }
    };

    public void registerActionReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SET_ALL_DELETE");
        intentFilter.addAction("ADD_FOLLOW"); // 关注
        intentFilter.addAction("DELETE_FOLLOW"); // 取消关注
        registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_message_list);
        fragmentManager = getSupportFragmentManager();
        initViews();
        registerActionReceiver();
        this.title = "消息列表";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; that exception is ignored
        // here.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception ex) {
        }
    }

    /**
     * EventBus delivers on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMessage(MessageTypeFragment.MessageEvent messageEvent) {
        // An event with unreadCounts updates both tab badges plus its type's total. An event
        // without them updates only its type's badge.
        if(messageEvent.unreadCounts != null) {
            if(counts[0] != messageEvent.unreadCounts[0]) {
                this.updateTabCount("1", messageEvent.unreadCounts[0]);
            }
            if(counts[1] != messageEvent.unreadCounts[1]) {
                this.updateTabCount("2", messageEvent.unreadCounts[1]);
            }
            if("1".equals(messageEvent.type)) {
                unreadCounts[0] = messageEvent.total;
            } else if("2".equals(messageEvent.type)) {
                unreadCounts[1] = messageEvent.total;
            }
            doMessageButton.setVisibility((0 == unreadCounts[selectedIndex]) && (0 == counts[selectedIndex]) ? View.GONE : View.VISIBLE);
        } else {
            this.updateTabCount(messageEvent.type, messageEvent.unreadCount);
        }
        // Every event rebroadcasts the combined count.
        sendCountChange();
    }
}
