/*
 * Shows the user's orders as a list that loads page 1 on creation and on pull to refresh, and
 * appends the next page on load more. loadPage serves both paths. It decides from the requested
 * page number whether to replace or append, and it stores page only after a successful answer. The
 * end of the list is judged by comparing the rows held with the total the server reports.
 */
package com.elnovia.android.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.mine.MyOrderAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.trade.Order;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.cache.CacheMode;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * My orders (tab 1 of MyEquityOrderActivity): the user's orders, newest first, 20 a page, pull to
 * refresh and load more (op=my_order → Response&lt;RowData&lt;Order&gt;&gt;).
 */
public class MyOrderFragment extends BaseFragment {
    private View root;
    private SmartRefreshLayout refreshLayout;
    private MyOrderAdapter adapter;
    /**
     * Last page that loaded successfully. Load more asks for page + 1, so a failed request is
     * retried with the same number.
     */
    private int page;

    public static MyOrderFragment newInstance() {
        return new MyOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_shop_order_list, container, false);
        initViews();
        loadData();
        return root;
    }

    @Override
    public void initViews() {
        refreshLayout = root.findViewById(R.id.order_refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadPage(page + 1);
            }
        });
        RecyclerView list = root.findViewById(R.id.order_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MyOrderAdapter(activity);
        list.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // Clears an earlier end-of-list state before starting again from page 1.
        refreshLayout.setNoMoreData(false);
        loadPage(1);
    }

    private void loadPage(final int pageToLoad) {
        // For page 3 the request ends in "&page=3&num=20".
        String url = ApiUrls.buildUrl(activity, ApiUrls.HOST + "index.php?op=my_order")
                + "&page=" + pageToLoad + "&num=20";
        OkgoUtils.requestGet(activity, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                // Both indicators are ended because this callback answers both refresh and load
                // more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Response<RowData<Order>> answer = new Gson().fromJson(response,
                        new TypeToken<Response<RowData<Order>>>() {
                        }.getType());
                // A missing body, a non-zero error or missing data shows any server message and
                // returns without changing page. Only page 1 asks for the empty view, and no rows
                // are replaced or removed.
                if (answer == null || answer.getError() != 0 || answer.getData() == null) {
                    if (answer != null && CommonUtils.isNotEmpty(answer.getMsg())) {
                        CommonUtils.showToast(activity, answer.getMsg());
                    }
                    if (pageToLoad == 1) {
                        adapter.showEmptyView();
                    }
                    return;
                }
                RowData<Order> rows = answer.getData();
                if (pageToLoad == 1) {
                    // Page 1 replaces the rows; later pages append and skip a null row list.
                    adapter.setNewData(rows.getRows());
                } else if (rows.getRows() != null) {
                    adapter.addData(rows.getRows());
                }
                page = pageToLoad;
                // With a total of 30, pages of 20 and 10 give 30 rows held, which turns load more
                // off.
                refreshLayout.setNoMoreData(adapter.getData().size() >= rows.getTotal());
                if (adapter.getData().isEmpty()) {
                    adapter.showEmptyView();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Passing false ends the indicators as failed, and page stays at the last good
                // value.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                CommonUtils.showToast(activity, "获取订单失败~");
            }
        }, CacheMode.NO_CACHE, null);
    }
}
