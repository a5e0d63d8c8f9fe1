/*
 * Shows one topic's detail page for the id passed to launch. The page has a collapsing header, two
 * tab strips that stay in sync, and a six-page pager. loadDetail fills the header titles and hands
 * the parsed detail to the index and content pages. The song, score, tv and article pages load
 * their own data from the topic id and report the end of each load through LoadEndEvent.
 * currentTab and loadedTabs drive whether pull-up load-more is offered. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy forwards "playing" and "paused" to the
 * PlaybackController that drives the music icon.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.app.fragment.FragmentListAdapter;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.bean.gson.qu_topic.QuTopicDetail;
import com.elnovia.android.common.PlaybackController;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ViewHelper;
import com.elnovia.android.databinding.ActivityQuTopicDetailBinding;
import com.elnovia.android.event.LoadEndEvent;
import com.elnovia.android.event.TabRequestEvent;
import com.elnovia.android.fragment.qu_topic.QuTopicArticleFragment;
import com.elnovia.android.fragment.qu_topic.QuTopicContentFragment;
import com.elnovia.android.fragment.qu_topic.QuTopicIndexFragment;
import com.elnovia.android.fragment.qu_topic.QuTopicScoreFragment;
import com.elnovia.android.fragment.qu_topic.QuTopicSongFragment;
import com.elnovia.android.fragment.qu_topic.QuTopicTvFragment;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuTopicDetailActivity extends ImmesionTransActivity {

    private ActivityQuTopicDetailBinding binding;

    /**
     * Read from the "id" extra in onCreate; used both in the detail URL and to build the four list
     * fragments.
     */
    private String topicId;
    private QuTopicIndexFragment indexFragment;
    private QuTopicContentFragment contentFragment;
    private QuTopicSongFragment songFragment;
    private QuTopicScoreFragment scoreFragment;
    private QuTopicArticleFragment articleFragment;
    private QuTopicTvFragment tvFragment;

    /**
     * Page order here equals tab position: 0 index, 1 content, 2 song, 3 score, 4 tv, 5 article;
     * onLoadMore and updateRefreshState rely on these numbers.
     */
    private List<BaseFragment> fragments;
    /**
     * Shared by both tab listeners, onLoadMore and the event handlers; starts at 0, matching the
     * pager's first page.
     */
    private int currentTab = 0;

    private PlaybackController playbackController;
    /**
     * Any action other than "playing" or "paused" falls through the switch and is ignored.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "playing":
                    playbackController.onPlaying();
                    break;

                case "paused":
                    playbackController.onPaused();
                    break;
            }
        }
    };

    // Whether each tab has more pages to load, as reported by its fragment
    private Map<Integer, Boolean> loadedTabs = new HashMap<>();

    /**
     * Brings the footer in line with the newly selected tab: tabs 0 and 1 never load more. Other
     * tabs reset the footer, then restore the last state recorded by onLoadEnd; a tab with no
     * entry yet stays open for loading. For example, if tab 3 last reported hasMore false, it
     * reopens showing no more data.
     */
    private void updateRefreshState() {
        // Ends any load-more still spinning from the previously shown tab before switching its
        // mode.
        binding.refreshLayout.finishLoadMore();
        if (1 == currentTab || 0 == currentTab) {
            binding.refreshLayout.setEnableLoadMore(false);
        } else {
            binding.refreshLayout.setEnableLoadMore(true);
            binding.refreshLayout.setNoMoreData(false);
            if (loadedTabs.get(currentTab) != null) {
                if(loadedTabs.get(currentTab)) {
                    binding.refreshLayout.finishLoadMore();
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    /**
     * Both success and failure end the pull-to-refresh spinner. A nonzero error code, a null parse
     * result or a parse exception all go through onFailure, so each failure shows a toast. A null
     * data object leaves the header and pages unchanged.
     */
    private void loadDetail() {
        final String detailUrlStr = ApiUrls.withCommonParams(activity, ApiUrls.getQuTopicDetailUrl() + "&id=" + topicId);
        LogUtils.log("url:" + detailUrlStr);
        httpGet(detailUrlStr,
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception ex) {
                        binding.refreshLayout.finishRefresh();
                        CommonUtils.showToast(activity, ex.getMessage());
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            binding.refreshLayout.finishRefresh();
                            Response<QuTopicDetail> gsonResponse = new Gson().fromJson(json, new TypeToken<Response<QuTopicDetail>>() {
                            }.getType());
                            if (gsonResponse != null) {
                                if (gsonResponse.getError() == 0) {
                                    QuTopicDetail detail = gsonResponse.getData();
                                    if (detail != null) {
                                        QuTopic quTopic = detail.getRow();
                                        if (quTopic != null) {
                                            binding.titleText.setText(quTopic.getTitle());
                                            binding.toolbarTitle.setText(quTopic.getTitle());
                                        }

                                        // The index and content pages do no loading of their own;
                                        // they only receive data here.
                                        indexFragment.setDetail(detail);
                                        contentFragment.setDetail(detail);
                                    }
                                } else {
                                    onFailure(new RuntimeException(gsonResponse.getMsg()));
                                }
                            } else {
                                onFailure(new RuntimeException("获取数据失败"));
                            }
                        } catch (Exception ex) {
                            onFailure(ex);
                        }
                    }
                });
    }

    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("playing");
        filter.addAction("paused");
        registerReceiver(playbackReceiver, filter);
    }

    /**
     * Callers must pass the topic id; onCreate reads it back under the same "id" key.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, QuTopicDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qu_topic_detail);

        playbackController = new PlaybackController(this);
        playbackController.bind(binding.musicIcon, R.drawable.mw1, R.drawable.mw);

        topicId = getIntent().getStringExtra("id");
        // The 32dp bottom padding is also subtracted in the scroll fade, so the two values must
        // change together.
        binding.headerLayout.setPadding(0, getStatusBarHeight(), 0, DensityUtils.dp2px(activity, 32.0f));
        binding.titleBar.setPadding(0, getStatusBarHeight(), 0, 0);

        // Swiping is off, so pages change only through the tab strips or onReqTab.
        binding.viewPager.setUserInputEnabled(false);
        fragments = new ArrayList<>();
        indexFragment = QuTopicIndexFragment.newInstance();
        contentFragment = QuTopicContentFragment.newInstance();
        songFragment = QuTopicSongFragment.newInstance(topicId);
        scoreFragment = QuTopicScoreFragment.newInstance(topicId);
        tvFragment = QuTopicTvFragment.newInstance(topicId);
        articleFragment = QuTopicArticleFragment.newInstance(topicId);

        fragments.add(indexFragment);
        fragments.add(contentFragment);
        fragments.add(songFragment);
        fragments.add(scoreFragment);
        fragments.add(tvFragment);
        fragments.add(articleFragment);

        FragmentListAdapter adapter = new FragmentListAdapter(this);
        binding.viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);
        adapter.notifyDataSetChanged();

        // Off at start because the first page, tab 0, has no further pages.
        binding.refreshLayout.setEnableLoadMore(false);

        // The in-page tabs and the pinned tabs are kept on the same selection
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // The other strip's listener sees pos already equal to currentTab and returns at
                // once, which stops the two strips from selecting each other in a loop.
                if (pos != currentTab) {
                    currentTab = pos;
                    binding.viewPager.setCurrentItem(currentTab);
                    binding.pinnedTabLayout.getTabAt(currentTab).select();
                    updateRefreshState();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        binding.pinnedTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                if (pos != currentTab) {
                    currentTab = pos;
                    binding.viewPager.setCurrentItem(currentTab);
                    binding.tabLayout.getTabAt(currentTab).select();
                    updateRefreshState();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs after every layout pass, so each time a page's content changes size, the current
        // fragment's view is passed to ViewHelper.updatePagerHeight with the pager.
        binding.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BaseFragment currentFragment = fragments.get(binding.viewPager.getCurrentItem());
                ViewHelper.updatePagerHeight(currentFragment.getView(), binding.viewPager);
            }
        });

        // A pull resets everything: the header and first two pages through loadDetail, and the
        // four list pages through their own refresh.
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDetail();
                scoreFragment.refresh();
                songFragment.refresh();
                tvFragment.refresh();
                articleFragment.refresh();
            }
        });

        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Cases 2 to 5 map to the list pages; each call should end with a LoadEndEvent
                // that closes the footer. Any other tab closes the footer immediately.
                switch (currentTab) {
                    case 2:
                        songFragment.loadNextPage();
                        break;

                    case 3:
                        scoreFragment.loadNextPage();
                        break;

                    case 4:
                        tvFragment.loadNextPage();
                        break;

                    case 5:
                        articleFragment.loadNextPage();
                        break;

                    default:
                        binding.refreshLayout.finishLoadMore();
                        break;
                }
            }
        });

        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Filled with the tab strip's window x and y; only the y value is used.
                int[] tabLocation = new int[2];
                binding.tabLayout.getLocationInWindow(tabLocation);

                // The tabs are pinned once they reach the bottom of the toolbar
                boolean pined = (tabLocation[1] - (binding.toolbar.getHeight() + getStatusBarHeight())) <= 0;

                if (pined) {
                    binding.titleBar.setBackgroundColor(Color.BLACK);
                    binding.toolbarTitle.setVisibility(View.VISIBLE);
                    binding.pinnedTabLayout.setVisibility(View.VISIBLE);
                } else {
                    // Fades the title bar from clear to black over the scroll distance before
                    // pinning. For example, with a 800px header, 60px status bar, 112px toolbar,
                    // 120px tabs and a 32dp pad of 96px, the distance is 412. A scrollY of 206
                    // gives a ratio of 0.5 and an alpha of 127.
                    float ratio = scrollY / (float) (binding.headerLayout.getHeight() - getStatusBarHeight() - binding.toolbar.getHeight() - binding.tabLayout.getHeight() - DensityUtils.dp2px(activity, 32.0f));

                    // Clamped because scrollY can pass the fade distance before the pin test
                    // triggers, and would otherwise yield an alpha over 255.
                    if (ratio > 1) {
                        ratio = 1;
                    } else if (ratio < 0) {
                        ratio = 0;
                    }

                    int alpha = (int) Math.floor(ratio * 255);
                    binding.titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, alpha));

                    binding.toolbarTitle.setVisibility(View.GONE);
                    binding.pinnedTabLayout.setVisibility(View.GONE);
                }
            }
        });
        // The first load runs after every listener is set, so its finishRefresh and setDetail
        // calls find the views and fragments ready.
        loadDetail();
        binding.setActivity(this);
        registerPlaybackReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playbackReceiver);
    }

    /**
     * Records each tab's result even when it is not showing, so updateRefreshState can restore it
     * later. Only the visible tab's footer is updated now.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadEnd(LoadEndEvent event) {
        loadedTabs.put(event.getTabIndex(), event.hasMore());
        if (currentTab == event.getTabIndex()) {
            if(event.hasMore()) {
                binding.refreshLayout.finishLoadMore();
            } else {
                binding.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReqTab(TabRequestEvent event) {
        // Selecting on the in-page strip runs its listener, which moves the pager, syncs the
        // pinned strip and the footer. Scrolling back to the top then shows the header again.
        if(currentTab != event.getTabIndex() && binding != null) {
            binding.tabLayout.getTabAt(event.getTabIndex()).select();
            binding.scrollView.scrollTo(0, 0);
        }
    }

}
