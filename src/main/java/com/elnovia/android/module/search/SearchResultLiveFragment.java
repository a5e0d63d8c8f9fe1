/*
 * Shows a paged list of live search results for one keyword inside a refresh layout that supports
 * both pull-to-refresh and load-more. Both gestures call loadLiveList and differ only in the
 * shared page counter: refresh resets it to 1 and replaces the adapter data, while load-more
 * increments it and appends. A failed request moves the counter back, so the next load-more asks
 * for the same page again. A SearchKeywordEvent swaps the keyword and restarts from page 1.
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
import com.elnovia.android.adapter.live.LiveListAdapter;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.databinding.FragmentSearchResultLiveBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultLiveFragment extends BaseFragment {

    private FragmentSearchResultLiveBinding binding;
    private LiveListAdapter liveAdapter;
    /**
     * One-based page index shared by both listeners and the callbacks. It is advanced before a
     * load-more request and stepped back on failure, but never below 1.
     */
    private int page = 1;

    private void setupViews() {
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadLiveList();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadLiveList();
            }
        });
        LinearLayoutManager lm5 = new LinearLayoutManager(activity);
        binding.rvLive.setLayoutManager(lm5);
        liveAdapter = new LiveListAdapter(activity);
        binding.rvLive.setAdapter(liveAdapter);
        binding.refreshLayout.autoRefresh();
    }

    /**
     * Builds the URL from the encoded keyword and the current page. For example, keyword "ab" on
     * page 3 gives "&keyword=ab&page=3", which packUrl then processes before the request.
     */
    private void loadLiveList() {
        try {
            String liveUrl = ApiUrls.searchLiveUrl() + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + page;
            String packUrl = ApiUrls.packUrl(activity, liveUrl);
            activity.httpGet(packUrl, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    // The callback cannot tell a refresh from a load-more, so it ends both as
                    // failed. If page 2 fails, page drops back to 1, and the next load-more asks
                    // for page 2 again.
                    binding.refreshLayout.finishRefresh(false);
                    binding.refreshLayout.finishLoadMore(false);
                    if (page > 1) page--;
                }

                @Override
                public void onResponse(String t) throws Exception {
                    binding.refreshLayout.finishRefresh();
                    Response<RowData<ProductBean>> liveArts = new Gson().fromJson(t, new TypeToken<Response<RowData<ProductBean>>>() {
                    }.getType());
                    if (liveArts != null && liveArts.getError() == 0) {
                        RowData<ProductBean> data = liveArts.getData();
                        // Set only on page 1, from the total, so a later page never brings up the
                        // empty view.
                        boolean noContent = false;
                        if (data != null && data.getRows() != null) {
                            if (page == 1) {
                                liveAdapter.setNewData(data.getRows());
                                // A total of 0 or less marks the result as having no content,
                                // whatever the rows list holds.
                                noContent = data.getTotal() <= 0;
                            } else {
                                liveAdapter.addData(data.getRows());
                            }
                        }
                        if (data != null) {
                            // More can be loaded while fewer rows are loaded than the total, for
                            // example 20 of 25; there is no more once the count reaches the total
                            // or the data is missing.
                            if (liveAdapter.getData().size() < data.getTotal()) {
                                binding.refreshLayout.finishLoadMore();
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        if (noContent) {
                            showNoContent(binding.contentContainer);
                            binding.layoutResult.setVisibility(View.GONE);
                        } else {
                            hideNoContent();
                            binding.layoutResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An error code moves the page back the same way a network failure does.
                        // The refresh spinner was already stopped above.
                        binding.refreshLayout.finishLoadMore(false);
                        if (page > 1) page--;
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            CommonUtils.showToast(activity, "非法关键字");
        }
    }

    /**
     * Read from the arguments in onCreate and replaced by SearchKeywordEvent. Every request
     * encodes its current value.
     */
    private String keyword;

    @Override
    public void initViews() {

    }

    public static SearchResultLiveFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchResultLiveFragment fragment = new SearchResultLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_live, container, false);
        setupViews();
        return binding.getRoot();
    }

    /**
     * Resets page and then triggers autoRefresh, whose listener sets page to 1 again before
     * loading with the new keyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(SearchEvents.SearchKeywordEvent bean) {
        keyword = bean.keyword;
        page = 1;
        binding.refreshLayout.autoRefresh();
    }

    /**
     * Left empty: the first load comes from the autoRefresh call at the end of setupViews.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onCreateView, so keyword is set by the time setupViews starts the first
        // load.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            keyword = arguments.getString("keyword");
        }
    }
}
