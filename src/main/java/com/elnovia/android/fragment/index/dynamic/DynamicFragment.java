/*
 * Hosts three swipeable feed pages in a ViewPager under a topbar and forwards lifecycle signals to
 * them. onCreateView builds the title and page lists and attaches them through ChannelPagerAdapter
 * on the child fragment manager. It then opens the second page for a logged-in user and the first
 * otherwise. A person-count request, sent after that choice, moves back to the first page when the
 * follow count is zero or less. currentIndex follows page selection, so a topbar double tap
 * re-runs initViews on the page shown. Visibility, reconnect and new-intent calls are all passed
 * down to the pages.
 */
package com.elnovia.android.fragment.index.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.ChannelPagerAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.person.PersonCountBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.listener.VisibilityListener;
import com.elnovia.android.ui.self.topbar.DynamicTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class DynamicFragment extends BaseFragment implements VisibilityListener {
    DynamicTopbar topbar;
    ViewPager viewPager;
    /**
     * Updated in onPageSelected and read by the topbar double-tap handler; it starts at 0, which
     * matches the pager's first page.
     */
    int currentIndex = 0;

    ArrayList<String> titles = new ArrayList<>();
    /**
     * Positions match titles and pager items: 0 is RecommendDynamicFragment, 1 is
     * DynamicListFragment with false, and 2 is DynamicListFragment with true.
     */
    ArrayList<BaseFragment> pages = new ArrayList<>();

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {
        // Relies on viewPager having been set in onCreateView; before that, viewPager is null and
        // this call throws.
        BaseFragment baseFragment = pages.get(viewPager.getCurrentItem());
        baseFragment.initViews();
    }


    private void checkFollowCount() {
        activity.request(ApiUrls.appendParams(activity, ApiUrls.getPersonCountUrl()), new OkGoHelper.ResponseCallback(){
            @Override
            public void onFailure(Exception e) {
                // On failure only a toast is shown, and the page chosen at startup stays.
                CommonUtils.showToast(activity, "获取用户数据失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();
                PersonCountBean personCountBean = gson.fromJson(response, PersonCountBean.class);
                // A null parse result, for example from an empty body, leaves the current page
                // alone.
                if (personCountBean == null) {
                    return;
                }
                //关注数量为0时显示“推荐”页
                if (CommonUtils.toInt(personCountBean.getFollow()) <= 0) {
                    // This can only move the pager back to page 0; a positive follow count keeps
                    // whichever page was chosen at startup.
                    viewPager.setCurrentItem(0);
                }
            }
        });
    }

    private void initPages() {
        // Both lists are fields that outlive the view, so clearing them first keeps exactly three
        // titles and three pages when the view is created again.
        titles.clear();
        titles.add("推荐");
        titles.add("关注");
        titles.add("我的动态");
        pages.clear();
        pages.add(RecommendDynamicFragment.newInstance());
        pages.add(DynamicListFragment.newInstance(false));
        pages.add(DynamicListFragment.newInstance(true));
    }

    private void initViews(View view) {
        topbar = view.findViewById(R.id.topbar);
        topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
            @Override
            public void onSlipeToTop() {
                // Reads currentIndex, which onPageSelected keeps up to date, to pick the page to
                // refresh.
                pages.get(currentIndex).initViews();
            }
        });
        viewPager = view.findViewById(R.id.viewpager);

        initPages();

        // The child fragment manager ties the pages' lifecycle to this fragment instead of the
        // host activity.
        ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter(
                getChildFragmentManager(),
                pages,
                titles);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {}
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                topbar.setIndex(position);
            }
        });
        topbar.setViewPager(viewPager);

        //设置当前显示页
        if (CommonUtils.isNotEmpty(UserManager.getUserId(activity))) {
            // A non-empty user id counts as logged in and opens index 1, the follow page;
            // otherwise index 0, the recommend page, is shown.
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }

        //查询当前关注页是否需要进入推荐页
        checkFollowCount();
    }

    public static DynamicFragment newInstance(){
        Bundle args = new Bundle();
        DynamicFragment fragment = new DynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root does not take layout params from a
        // container.
        View view = inflater.inflate(R.layout.fragment_dynamicindex, null);
        initViews(view);
        return view;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Visibility can change before onCreateView has run, while viewPager is still null;
        // nothing is forwarded then.
        if (viewPager == null || pages == null) {
            return;
        }
        int index = viewPager.getCurrentItem();
        // An index outside the page list returns early instead of throwing from pages.get.
        if (index < 0 || index >= pages.size()) {
            return;
        }
        BaseFragment fragment = pages.get(index);
        // Only pages that are BaseIndexFragment receive the visibility hint; other page types are
        // skipped.
        if (fragment instanceof BaseIndexFragment) {
            ((BaseIndexFragment)fragment).setUserVisibleHint(isVisible);
        }
    }

    @Override
    public void reloadIfConnected() {
        // Every page is asked to reload, including the pages not on screen; the cast holds because
        // pages only stores BaseFragment.
        for(Fragment f : pages) {
            ((BaseFragment)f).reloadIfConnected();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each page receives the same intent after the base class has handled it.
        for(Fragment f : pages) {
            ((BaseFragment)f).onNewIntent(intent);
        }
    }
}
