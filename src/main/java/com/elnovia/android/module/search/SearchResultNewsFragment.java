/*
 * Runs a paged news search for one keyword inside a pull-to-refresh list. The keyword comes from
 * the arguments and is replaced by search-bar events. Every load goes through the refresh layout's
 * autoRefresh: its refresh callback resets page to 1, the load-more callback advances it, and both
 * end in loadNews. The response callback fills the adapter, closes the refresh or load-more state,
 * toggles the empty view, and rolls page back when a later page fails.
 */
package com.elnovia.android.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.search.NewsAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.search.NewsBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.FragmentSearchResultNewsBinding;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The 新闻 tab of the search results: news found for the keyword, paged. Page 1 replaces the rows
 * and later pages are appended.
 */
public class SearchResultNewsFragment extends BaseFragment {

    private FragmentSearchResultNewsBinding binding;
    private NewsAdapter newsAdapter;
    private String keyword;
    /**
     * Page of the next request; onLoadMore raises it before loading, and failures lower it again
     * but never below 1.
     */
    private int page = 1;

    public static SearchResultNewsFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchResultNewsFragment fragment = new SearchResultNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // keyword stays null when the fragment is created without arguments.
            keyword = arguments.getString("keyword");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_news, container, false);
        setupViews();
        return binding.getRoot();
    }

    private void setupViews() {
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadNews();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request and lowered again by the callbacks on failure, so the
                // next load-more asks for the same page.
                page++;
                loadNews();
            }
        });
        binding.rvNews.setLayoutManager(new LinearLayoutManager(activity));
        newsAdapter = new NewsAdapter(activity);
        binding.rvNews.setAdapter(newsAdapter);
        // Starts the first load once the views exist; autoRefresh goes through onRefresh, which
        // sets page to 1.
        binding.refreshLayout.autoRefresh();
    }

    private void loadNews() {
        try {
            // The keyword is URL-encoded before page is appended, so spaces and non-ASCII
            // characters reach the server intact.
            String url = ApiUrls.buildUrl(activity, ApiUrls.newsSearchUrl() + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + page);
            activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    // Both states are finished because this one callback serves pull-to-refresh
                    // and load-more alike.
                    binding.refreshLayout.finishRefresh(false);
                    binding.refreshLayout.finishLoadMore(false);
                    if (page > 1) page--;
                }

                @Override
                public void onResponse(String json) throws Exception {
                    // Called first so the pull indicator stops whether or not the response is
                    // usable.
                    binding.refreshLayout.finishRefresh();
                    Response<RowData<NewsBean>> response = new Gson().fromJson(json, new TypeToken<Response<RowData<NewsBean>>>() {
                    }.getType());
                    if (response != null && response.getError() == 0) {
                        RowData<NewsBean> data = response.getData();
                        boolean noContent = false;
                        if (data != null && data.getRows() != null) {
                            if (page == 1) {
                                newsAdapter.setNewData(data.getRows());
                                // The empty state is decided only on page 1; later pages leave
                                // noContent false.
                                noContent = data.getTotal() <= 0;
                            } else {
                                newsAdapter.addData(data.getRows());
                            }
                        }
                        // Example: a total of 25 after two pages of 10 gives 20 < 25, so more can
                        // load; at 25 the footer shows no more data. Null data also ends loading.
                        if (data != null && newsAdapter.getData().size() < data.getTotal()) {
                            binding.refreshLayout.finishLoadMore();
                        } else {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // Because noContent stays false after page 1, any later page shows the
                        // results area.
                        if (noContent) {
                            showNoContent(binding.contentContainer);
                            binding.layoutResult.setVisibility(View.GONE);
                        } else {
                            hideNoContent();
                            binding.layoutResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        binding.refreshLayout.finishLoadMore(false);
                        // An error code in the response rolls page back the same way a network
                        // failure does.
                        if (page > 1) page--;
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            CommonUtils.showToast(activity, "非法关键字");
        }
    }

    /**
     * A new keyword from the search bar starts again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(SearchEvents.SearchKeywordEvent bean) {
        keyword = bean.keyword;
        // onRefresh resets page again, since autoRefresh triggers it.
        page = 1;
        binding.refreshLayout.autoRefresh();
    }

    @Override
    public void loadData() {
        // Same path as the first load: a refresh starting at page 1.
        binding.refreshLayout.autoRefresh();
    }

    @Override
    public void initViews() {

    }
}
