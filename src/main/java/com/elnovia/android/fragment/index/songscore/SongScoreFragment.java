/*
 * Hosts two tabs, a song library and a score library, each backed by a child fragment in a
 * ViewPager that the topbar drives. Selecting a tab records its position in currentTab and moves
 * the pager to it. Double-tapping the topbar asks the fragment at currentTab to reset its view.
 * Visibility changes go only to the page currently shown, while reconnect and new-intent events
 * are forwarded to every child.
 */
package com.elnovia.android.fragment.index.songscore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.R;
import com.elnovia.android.adapter.ChannelPagerAdapter;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.fragment.index.songscore.score.ScoreFragment;
import com.elnovia.android.fragment.index.songscore.song.SongFragment;
import com.elnovia.android.listener.VisibilityListener;
import com.elnovia.android.ui.self.topbar.SongScoreTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.ui.tablayout.TabLayout;

import java.util.ArrayList;

/**
 * 古筝曲谱--曲库和谱库
 */
public class SongScoreFragment extends BaseFragment implements VisibilityListener {
    /**
     * Holds the index of the last tab picked in the topbar. It is changed only by onTabSelected
     * and is read by the double-tap handler.
     */
    int currentTab = 0;
    ViewPager viewPager;
    SongScoreTopbar topbar;


    /**
     * 标题
     */
    ArrayList<String> titles = new ArrayList<>();
    /**
     * 每个tab对应的fragment
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * 初始化tab数据
     */
    private void initTabData() {
        titles.clear();
        titles.clear();
        // Titles are added in the same order as the fragments, so in both lists position 0 is the
        // song tab and position 1 is the score tab.
        titles.add("古筝曲");
        titles.add("古筝谱");

        fragments.clear();
        fragments.add(SongFragment.newInstance());
        fragments.add(ScoreFragment.newInstance());

    }

    private void initViews(View rootView) {
        topbar = (SongScoreTopbar) rootView.findViewById(R.id.topbar);

        topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
            @Override
            public void onSlipeToTop() {
                // Calls initViews on the current page; for ScoreFragment that scrolls its list
                // back to the top.
                fragments.get(currentTab).initViews();
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        //设置tab点击事件监听
        topbar.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                viewPager.setCurrentItem(currentTab);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both lists must be filled before the pager adapter is created from them.
        initTabData();

        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        // The pager is handed to the topbar only after it has its adapter.
        topbar.setViewPager(viewPager);
    }

    public static SongScoreFragment newInstance() {
        Bundle bundle1 = new Bundle();
        SongScoreFragment fragment = new SongScoreFragment();
        fragment.setArguments(bundle1);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_songscore, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The pager and the pages exist only after onCreateView, so a visibility change that
        // arrives earlier is ignored.
        if (viewPager == null || fragments == null) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        // Positions outside the page list are ignored rather than indexing past it.
        if (currentItem < 0 || currentItem >= fragments.size()) {
            return;
        }
        Fragment fragment = fragments.get(currentItem);
        // Only the page at the pager's current position gets the hint, and only if it is a
        // BaseIndexFragment.
        if (fragment instanceof BaseIndexFragment) {
            ((BaseIndexFragment) fragment).setUserVisibleHint(visible);
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void reloadIfConnected() {
        // Every page gets the call, whether it is visible or not.
        for (Fragment fragment : fragments) {
            ((BaseFragment) fragment).reloadIfConnected();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (Fragment fragment : fragments) {
            ((BaseFragment) fragment).onNewIntent(intent);
        }
    }
}
