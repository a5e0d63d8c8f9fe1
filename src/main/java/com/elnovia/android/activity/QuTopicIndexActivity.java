/*
 * Shows the topic index page: a row of hot keywords, a recommend row, a seven-column letter grid
 * and a topic list, all filled by one request in loadIndex. Tapping a letter marks it selected and
 * reloads only the topic list through loadByLetter. Tapping a keyword opens the search dialog with
 * that word. Scrolling fades the title bar in until the list section reaches it, then shows the
 * title search. A broadcast receiver registered in onCreate and unregistered in onDestroy forwards
 * "playing" and "paused" to the PlaybackController behind the music icon.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.qu_topic.QuTopicHotWordAdapter;
import com.elnovia.android.adapter.qu_topic.QuTopicLetterAdapter;
import com.elnovia.android.adapter.qu_topic.QuTopicListAdapter;
import com.elnovia.android.adapter.qu_topic.QuTopicRecommendAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.bean.gson.qu_topic.QuTopicIndex;
import com.elnovia.android.common.PlaybackController;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivityQuTopicIndexBinding;
import com.elnovia.android.dialog.SearchQuTopicDialog;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class QuTopicIndexActivity extends ImmesionTransActivity {

    private ActivityQuTopicIndexBinding binding;

    private QuTopicHotWordAdapter hotWordAdapter;
    private QuTopicRecommendAdapter recommendAdapter;
    private QuTopicLetterAdapter letterAdapter;
    private QuTopicListAdapter listAdapter;

    /**
     * Column count for the letter grid and for its spacing decoration; both must use the same
     * value so the spacing lines up.
     */
    private static final int HOT_COL_NUM = 7;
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

    /**
     * Replaces only the topic list; the keywords, recommend row and letters keep their data. A
     * null data object leaves the previous list in place, and the empty view then reflects that
     * old list. The refresh spinner is not touched here.
     */
    private void loadByLetter(String letter) {
        final String indexUrlStr = ApiUrls.withCommonParams(context, ApiUrls.getQuTopicLetterUrl() + "&letter=" + letter);
        LogUtils.log("url:" + indexUrlStr);
        httpGet(indexUrlStr,
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception ex) {
                        CommonUtils.showToast(activity, ex.getMessage());
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            Response<RowData<QuTopic>> gsonResponse = new Gson().fromJson(json, new TypeToken<Response<RowData<QuTopic>>>() {
                            }.getType());
                            if (gsonResponse != null) {
                                if (gsonResponse.getError() == 0) {
                                    RowData<QuTopic> rowData = gsonResponse.getData();
                                    if (rowData != null) {
                                        listAdapter.setNewData(rowData.getRows());
                                    }

                                    // Checked on the adapter, not the response, so the empty view
                                    // follows whatever the list actually holds.
                                    if (listAdapter.getData().size() > 0) {
                                        binding.emptyView.setVisibility(View.GONE);
                                    } else {
                                        binding.emptyView.setVisibility(View.VISIBLE);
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
     * Takes no extras; everything the page shows comes from loadIndex.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, QuTopicIndexActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called at start and on each pull. Every success and failure path ends the refresh spinner. A
     * nonzero error code, a null parse result or a parse exception go to onFailure and show a
     * toast, while a null data object leaves all lists as they were.
     */
    private void loadIndex() {
        showLoadingView();
        final String indexUrlStr = ApiUrls.withCommonParams(activity, ApiUrls.getQuTopicIndexUrl());
        LogUtils.log("url:" + indexUrlStr);
        httpGet(indexUrlStr,
                new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception ex) {
                        CommonUtils.showToast(activity, ex.getMessage());
                        binding.refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            binding.refreshLayout.finishRefresh();
                            Response<QuTopicIndex> gsonResponse = new Gson().fromJson(json, new TypeToken<Response<QuTopicIndex>>() {
                            }.getType());
                            if (gsonResponse != null) {
                                if (gsonResponse.getError() == 0) {
                                    QuTopicIndex index = gsonResponse.getData();
                                    if (index != null) {
                                        hotWordAdapter.setNewData(index.getKeywords());
                                        // The selected letter is set before the letters arrive, so
                                        // the grid renders the selection with the new data.
                                        letterAdapter.setSelectedLetter(index.getCurrent());
                                        letterAdapter.setNewData(index.getLetters());
                                        recommendAdapter.setNewData(index.getRecommend());
                                        // A full recommend row gets a trailing "more" item
                                        if(recommendAdapter.getData().size() >= 9) {
                                            QuTopic quTopic = new QuTopic();
                                            quTopic.setItemType(1);
                                            recommendAdapter.addData(quTopic);
                                        }

                                        listAdapter.setNewData(index.getList());
                                        if (listAdapter.getData().size() > 0) {
                                            binding.emptyView.setVisibility(View.GONE);
                                        } else {
                                            binding.emptyView.setVisibility(View.VISIBLE);
                                        }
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

    /**
     * Opens the search with no keyword, at a top offset of status bar plus toolbar height; the
     * hot-word click uses the same offset with the tapped word.
     */
    public void showSearchDialog() {
        SearchQuTopicDialog.start(this, getStatusBarHeight() + binding.toolbar.getHeight(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_qu_topic_index);

        playbackController = new PlaybackController(this);
        playbackController.bind(binding.musicIcon, R.drawable.mw1, R.drawable.mw);

        binding.headerLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        binding.titleBar.setPadding(0, getStatusBarHeight(), 0, 0);

        LinearLayoutManager hotLayoutManager = new LinearLayoutManager(this);
        hotLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.hotWordList.setLayoutManager(hotLayoutManager);
        HLineItemDecoration hotItemDecoration = new HLineItemDecoration(this, 10, false);
        binding.hotWordList.addItemDecoration(hotItemDecoration);
        hotWordAdapter = new QuTopicHotWordAdapter(activity);
        // The position indexes the adapter's current data, so it must not be stale across a
        // refresh.
        hotWordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String keyword = hotWordAdapter.getData().get(position);
                SearchQuTopicDialog.start(activity, getStatusBarHeight() + binding.toolbar.getHeight(), keyword);
            }
        });
        binding.hotWordList.setAdapter(hotWordAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        HLineItemDecoration recommendItemDecoration = new HLineItemDecoration(this, 10, false);
        binding.recommendList.setLayoutManager(layoutManager);
        binding.recommendList.addItemDecoration(recommendItemDecoration);
        recommendAdapter = new QuTopicRecommendAdapter(this);
        binding.recommendList.setAdapter(recommendAdapter);

        GridLayoutManager gridManager = new GridLayoutManager(this, HOT_COL_NUM);
        binding.letterList.setLayoutManager(gridManager);
        PicItemDecoration gridDecoration = new PicItemDecoration(this, HOT_COL_NUM, 10, false);
        binding.letterList.addItemDecoration(gridDecoration);
        letterAdapter = new QuTopicLetterAdapter();
        // Marks the tapped letter at once, before its list arrives, so the grid shows the choice
        // even if the request fails.
        letterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String newLetter = letterAdapter.getData().get(position);
                letterAdapter.setSelectedLetter(newLetter);
                loadByLetter(newLetter);
            }
        });
        binding.letterList.setAdapter(letterAdapter);

        binding.topicList.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new QuTopicListAdapter(activity);
        binding.topicList.setAdapter(listAdapter);

        // Only pull-to-refresh is used; the topic list is not paged.
        binding.refreshLayout.setEnableLoadMore(false);

        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] tabLocation = new int[2];
                binding.listSection.getLocationInWindow(tabLocation);

                // The list section is pinned once it reaches the bottom of the title bar
                boolean pined = (tabLocation[1] - binding.titleBar.getHeight()) <= 0;

                if (pined) {
                    binding.titleBar.setBackgroundColor(0xFFC83424);
                    binding.titleSearch.setVisibility(View.VISIBLE);
                } else {
                    // Fades in the red title bar before pinning. For example, with a 600px header,
                    // 180px title bar and 15dp of 45px, the distance is 375. A scrollY of 150
                    // gives a ratio of 0.4 and an alpha of 102. The clamp below keeps the alpha in
                    // 0 to 255.
                    float ratio = scrollY / (float) (binding.headerLayout.getHeight() - binding.titleBar.getHeight() - DensityUtils.dp2px(activity, 15.0f));
                    if (ratio > 1) {
                        ratio = 1;
                    } else if (ratio < 0) {
                        ratio = 0;
                    }

                    int alpha = (int) Math.floor(ratio * 255);
                    binding.titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(0xFFC83424, alpha));
                    binding.titleSearch.setVisibility(View.GONE);
                }
            }
        });

        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadIndex();
            }
        });

        // The first load runs after all adapters exist, since its callback writes into every one
        // of them.
        loadIndex();
        binding.setActivity(this);
        registerPlaybackReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playbackReceiver);
    }
}
