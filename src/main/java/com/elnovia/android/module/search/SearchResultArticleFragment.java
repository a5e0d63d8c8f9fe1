/*
 * Lists article search results for a keyword in a paged, pull-to-refresh RecyclerView. The keyword
 * comes from the fragment arguments, and a SearchKeywordEvent delivered on the main thread can
 * replace it, resetting to page one and triggering a refresh. Refresh and load-more both call
 * loadArticles, which builds the paged URL and requests it through the host activity with caching.
 * Page one replaces the adapter rows, while later pages append to them. The shared page counter is
 * rolled back when a later page fails, so the next load-more asks for the same page again.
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
import com.elnovia.android.adapter.search.ArticleAdapter;
import com.elnovia.android.app.Api;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.databinding.SearchResultArticleBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultArticleFragment extends BaseFragment {
    private SearchResultArticleBinding binding;
    /**
     * Set in onCreate from the arguments and replaced by doMusic. It is read each time a page is
     * requested.
     */
    private String keyword;
    /**
     * The page is 1-based. Refresh resets it to 1 and load-more increments it before the request
     * is made.
     */
    private int page = 1;
    private ArticleAdapter adapter;

    public static SearchResultArticleFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchResultArticleFragment fragment = new SearchResultArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_article, container, false);
        setupViews();
        return binding.getRoot();
    }

    /**
     * Runs on the main thread so it can touch the binding. autoRefresh fires the refresh listener,
     * which requests page one for the new keyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(SearchEvents.SearchKeywordEvent bean) {
        this.keyword = bean.keyword;
        page = 1;
        binding.refreshLayout.autoRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("keyword");
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }

    /**
     * Called from onCreateView once the binding exists. The listeners and adapter are set before
     * autoRefresh so the first automatic refresh reaches loadArticles and has an adapter to fill.
     */
    private void setupViews() {
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadArticles();
            }
        });

        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadArticles();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleAdapter(activity);
        binding.recyclerView.setAdapter(adapter);

        binding.refreshLayout.autoRefresh();
    }

    private void loadArticles() {
        String ajaxUrl;
        try {
            // For example, the keyword "a b" on page 2 appends "&keyword=a+b&page=2" to the search
            // URL before buildRequestUrl processes the whole string.
            ajaxUrl = Api.getSearchArticleUrl() + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + page;

            ajaxUrl = Api.buildRequestUrl(activity, ajaxUrl);

            activity.requestWithCache(ajaxUrl, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    // Both finish calls are made because the failed request may have come from
                    // either a refresh or a load-more. The decrement undoes onLoadMore's
                    // increment, and page 1 is never decremented.
                    binding.refreshLayout.finishRefresh(false);
                    binding.refreshLayout.finishLoadMore(false);
                    if (page > 1) page--;
                }

                @Override
                public void onResponse(String bodyString) throws Exception {
                    // The refresh indicator is finished first on every response, including
                    // load-more responses where no refresh is running.
                    binding.refreshLayout.finishRefresh();

                    com.elnovia.android.bean.gson.Response<RowData<ContentBean>> bean;
                    Gson gson = new Gson();
                    Type type = new TypeToken<com.elnovia.android.bean.gson.Response<RowData<ContentBean>>>() {
                    }.getType();

                    bean = gson.fromJson(bodyString, type);
                    boolean isEmpty = true;
                    // An error code of 0 is the only case that touches the list. Any other code,
                    // or an unparsable body giving null, goes to the failure branch.
                    if (bean != null && bean.getError() == 0) {
                        RowData<ContentBean> data = bean.getData();

                        if (data != null && data.getRows() != null) {
                            // On page one the empty state follows the server's total, so rows with
                            // a total of 0 still show the empty view. Later pages always count as
                            // non-empty, even when they add no rows.
                            if (page == 1) {
                                adapter.setNewData(data.getRows());
                                if (data.getTotal() > 0) {
                                    isEmpty = false;
                                } else {
                                    isEmpty = true;
                                }
                            } else {
                                adapter.addData(data.getRows());
                                isEmpty = false;
                            }
                        }

                        if (data != null) {
                            // For example, with a total of 25, holding 20 rows after page 2 allows
                            // another load-more, while reaching 25 rows disables further loading.
                            if (adapter.getData().size() < data.getTotal()) {
                                binding.refreshLayout.finishLoadMore();
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        // isEmpty starts true, so missing data or rows on a successful response
                        // also shows the empty view and hides the content.
                        if (isEmpty) {
                            showNoContent(binding.emptyView);
                            binding.contentLayout.setVisibility(View.GONE);
                        } else {
                            hideNoContent();
                            binding.contentLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On an error response only the load-more is marked failed and the page is
                        // rolled back. The empty view and content visibility stay as they were.
                        binding.refreshLayout.finishLoadMore(false);
                        if (page > 1) page--;
                    }
                }
            });

        } catch (UnsupportedEncodingException e) {
            // When the keyword cannot be encoded, no request is made and a toast reports an
            // invalid keyword. The refresh or load-more indicator is left running.
            e.printStackTrace();
            CommonUtils.showToast(activity, "非法关键字");
        }
    }
}
