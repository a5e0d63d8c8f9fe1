/*
 * Loads search results of type zhengren for the current keyword, page by page, into a three-column
 * grid. The keyword comes from the arguments at creation and is replaced by each
 * SearchKeywordEvent. Pull-to-refresh sets page to 1, load-more raises it, and both call
 * loadResults, which builds the request from keyword, page and PAGE_SIZE. Page 1 replaces the
 * adapter's rows and later pages append to them, and the row count against the reported total
 * decides whether load-more stays on. The event handler and loadData use refreshLayout, which
 * onCreateView sets.
 */
package com.elnovia.android.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.zhengren.ZhenrenSearchAdapterV2;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.zhengren.ZrSerachBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The 筝人 tab of the search results: the musicians found for the keyword in a three-column grid,
 * 21 a page. A tap opens the musician's page.
 */
public class SearchZrResultFragment extends BaseFragment {

    /**
     * Rows asked for per request, sent as the num parameter.
     */
    private static final int PAGE_SIZE = 21;

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private View contentContainer;
    private RecyclerView resultList;
    private ZhenrenSearchAdapterV2 adapter;
    private String keyword;
    /**
     * 1-based page of the request in flight: set to 1 by a refresh or a new keyword, raised by
     * load-more, and lowered again when a later page fails.
     */
    private int page = 1;

    public static SearchZrResultFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchZrResultFragment fragment = new SearchZrResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the keyword stays null.
            keyword = arguments.getString("keyword");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_zr_result, container, false);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        contentContainer = rootView.findViewById(R.id.content_container);
        resultList = rootView.findViewById(R.id.result_list);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // A refresh always starts again from the first page, so the response replaces the
                // rows instead of appending.
                page = 1;
                loadResults();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Raised before the request so loadResults asks for the next page; onFailure takes
                // it back if the request fails.
                page++;
                loadResults();
            }
        });
        resultList.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new ZhenrenSearchAdapterV2(activity);
        resultList.setAdapter(adapter);
        // autoRefresh fires the refresh listener above, so the first page loads as soon as the
        // view exists.
        refreshLayout.autoRefresh();
        return rootView;
    }

    private void loadResults() {
        try {
            // With page 2 this asks searchUrl() plus "&typeid=zhengren&keyword=<UTF-8 encoded
            // keyword>&page=2&num=21", passed through ApiUrls.buildUrl.
            String url = ApiUrls.buildUrl(activity, ApiUrls.searchUrl() + "&typeid=zhengren&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + page + "&num=" + PAGE_SIZE);
            activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    // Both are finished because the failed request may have come from either a
                    // refresh or a load-more.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // A failed load-more (page 3 back to 2) lets the next load-more ask for page 3
                    // again; page 1 is never lowered.
                    if (page > 1) page--;
                    CommonUtils.showToast(activity, "搜索失败~");
                }

                @Override
                public void onResponse(String json) throws Exception {
                    refreshLayout.finishRefresh();
                    ZrSerachBean bean = new Gson().fromJson(json, ZrSerachBean.class);
                    // A null bean, a null list and an empty list all count as empty.
                    boolean empty = bean == null || bean.getLists() == null || bean.getLists().isEmpty();
                    if (!empty) {
                        if (page == 1) {
                            adapter.setNewData(bean.getLists());
                        } else {
                            adapter.addData(bean.getLists());
                        }
                    } else if (page == 1) {
                        // An empty first page clears the rows left from an earlier keyword.
                        adapter.setNewData(null);
                    }
                    // More remains only while the shown rows are fewer than the total: with a
                    // total of 50, pages 1 and 2 give 42 < 50 and load-more stays on, while page 3
                    // brings 50 and ends it.
                    if (!empty && adapter.getData().size() < CommonUtils.parseInt(bean.getTotal())) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // Only the first page decides the empty view; an empty later page keeps the
                    // rows already shown.
                    if (page == 1) {
                        if (empty) {
                            resultList.setVisibility(View.GONE);
                            showNoContent(contentContainer);
                        } else {
                            resultList.setVisibility(View.VISIBLE);
                            hideNoContent();
                        }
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
        // The page is reset here as well as in the refresh listener that autoRefresh fires.
        keyword = bean.keyword;
        page = 1;
        refreshLayout.autoRefresh();
    }

    @Override
    public void loadData() {
        // Reloads from page 1 through the refresh listener.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initViews() {

    }
}
