/*
 * Shows the current user's dynamic feed by hosting one DynamicListFragment in the content layout
 * and passing a set of app broadcasts on to that fragment. initViews reuses a fragment the
 * FragmentManager already holds, so recreating the activity does not stack a second copy. Once
 * onDestroy has set the destroyed flag, the receiver stops forwarding.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.fragment.index.dynamic.DynamicListFragment;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;

public class MyDynamicActivity extends ImmesionThemeActivity {

    boolean destroyed;
    SimpleTopbar topbar;
    DynamicListFragment dynamicListFragment;
    FragmentManager fragmentManager;

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(this);
        fragmentManager = getSupportFragmentManager();
        // After a configuration change the FragmentManager brings back the earlier fragment;
        // reusing it avoids adding a duplicate on top of it.
        Fragment existing = fragmentManager.findFragmentById(R.id.contentlayout);
        if (existing instanceof DynamicListFragment) {
            dynamicListFragment = (DynamicListFragment) existing;
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        dynamicListFragment = DynamicListFragment.newInstance(true);
        transaction.add(R.id.contentlayout, dynamicListFragment);
        transaction.show(dynamicListFragment);
        transaction.commit();
    }

    /**
     * A non-empty openid sends the caller to that user's feed in DynamicContentActivity instead,
     * and in that case ctx must be a BaseActivity or the cast throws; an empty or null openid
     * opens this activity.
     */
    public static void start(Context ctx, String openid) {
        if (CommonUtils.isNotEmpty(openid)) {
            DynamicContentActivity.start((BaseActivity) ctx, openid);
        } else {
            ctx.startActivity(new Intent(ctx, MyDynamicActivity.class));
        }
    }

    /**
     * Each of these actions reaches the fragment's onNewIntent unchanged, so adding an action here
     * is enough for the fragment to see it.
     */
    private void registerDynamicReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("CREATE_SCORELIST");
        intentFilter.addAction("CREATE_COLUMN");
        intentFilter.addAction("ADD_COLLECT");
        intentFilter.addAction("CREATE_SONGLIST");
        intentFilter.addAction("MODIFY_THUMB");
        intentFilter.addAction("MODIFY_USERNAME");
        intentFilter.addAction("ADD_FOLLOW");
        intentFilter.addAction("DELETE_FOLLOW");
        intentFilter.addAction("DELETE_DYNAMIC");
        intentFilter.addAction("ADD_COMMENT");
        intentFilter.addAction("PUBLISH_DYNAMIC");
        intentFilter.addAction("DYNAMIC_ZAN");
        intentFilter.addAction("playing");
        intentFilter.addAction("paused");
        intentFilter.addAction("SHARETO_DYNAMIC");
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("REFRESH_PRODUCT");
        registerReceiver(dynamicReceiver, intentFilter);
    }

    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after onDestroy are ignored instead of being passed to a
            // fragment that is being torn down.
            if (!destroyed) {
                dynamicListFragment.onNewIntent(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_mydynamic);
        initViews();
        registerDynamicReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before unregistering, so anything that slips in meanwhile is still dropped by the
        // check in onReceive.
        destroyed = true;
        try {
            unregisterReceiver(dynamicReceiver);
        } catch (Exception e) {
        }
    }
}
