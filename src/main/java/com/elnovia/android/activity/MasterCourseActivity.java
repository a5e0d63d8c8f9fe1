/*
 * Hosts three fragment pages behind a tab bar and keeps the title bar, pager and tab highlight in
 * step. Tab clicks change pages through a listener that allows the third tab only for a logged-in
 * user. currentPosition records the page actually shown, so a refused click can restore the
 * previous highlight. Login, payment and coupon broadcasts are passed on to every page. An event
 * with code 1101 returns the screen to the first tab.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.adapter.FragmentTabAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.index.UserToBean;
import com.elnovia.android.databinding.MasterCourseBinding;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.fragment.master.MasterCourseIndexFragment;
import com.elnovia.android.fragment.master.MasterCourseStudyFragment;
import com.elnovia.android.fragment.master.MasterCourseUserFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MasterCourseActivity extends ImmesionThemeActivity {

    public MasterCourseBinding binding;
    public ArrayList<BaseFragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Index of the page on screen. It changes only when the pager moves, so a refused tab click
     * leaves it unchanged.
     */
    private int currentPosition = 0;

    /**
     * fragments and titles are filled in the same order, so tab index i both shows and names the
     * same page.
     */
    private void initPager() {
        fragments.add(MasterCourseIndexFragment.newInstance());
        fragments.add(MasterCourseStudyFragment.newInstance());
        fragments.add(MasterCourseUserFragment.newInstance());

        titles.add("大师课");
        titles.add("学习");
        titles.add("我的");

        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(baseActivity, fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        // Swiping is disabled so pages change only through the tab bar, where the login check is
        // applied.
        binding.viewPager.setUserInputEnabled(false);
        // A limit equal to the page count keeps all three pages created, so none is torn down when
        // switching tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MasterCourseActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_master_course);
        binding.setActivity(this);
        binding.titleBar.init(this);
        binding.tabBar.init(0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = titles.get(position);
                binding.titleBar.setTitle(title);
                // The "mine" tab requires a logged-in user
                if (position == 2) {
                    if (UserManager.getLoginUser(baseActivity) != null) {
                        binding.viewPager.setCurrentItem(position);
                        currentPosition = position;
                    } else {
                        // Without a user, the login screen opens and the tab bar is pointed back
                        // at the page still shown.
                        LoginActivityV1.launch(baseActivity);
                        binding.tabBar.selectTab(currentPosition);
                    }
                } else {
                    binding.viewPager.setCurrentItem(position);
                    currentPosition = position;
                }

            }
        });
        // The pages are built after the tab bar is wired. titles is read only on a click, and by
        // then initPager has filled it.
        initPager();
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {

        }
    }


    // Forwards login, purchase and coupon broadcasts to all pages
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every page receives each broadcast that passed the filter as an onNewIntent call,
            // whether or not it is visible.
            for (BaseFragment fragment : fragments) {
                fragment.onNewIntent(intent);
            }
        }
    };
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(actionReceiver, filter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventListener(UserToBean event) {
        // The pager, tab highlight, title and currentPosition are reset to index 0 together so the
        // four stay in agreement.
        if (event.getCode() == 1101) {
            binding.viewPager.setCurrentItem(0);
            currentPosition = 0;
            binding.tabBar.selectTab(0);
            binding.titleBar.setTitle(titles.get(0));
        }
    }
}
