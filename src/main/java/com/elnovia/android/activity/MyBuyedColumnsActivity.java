/*
 * Lists the user's bought columns in a recycler view with pull-to-refresh and load-more, and shows
 * the server's total count. A single 1-based page counter is shared by both gestures: refresh
 * resets it to 1, load-more advances it before the request, and a failed or error response steps
 * it back so the same page is retried. Each successful response either replaces the adapter data
 * (page 1) or appends to it. The load-more footer then closes as finished or as having no more
 * data, by comparing the loaded count with the total.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.song.MyBuyedColumnsAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.databinding.ActivityMyBuyedColumnsBinding;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MyBuyedColumnsActivity extends ImmesionThemeActivity {

    private ActivityMyBuyedColumnsBinding binding;
    private MyBuyedColumnsAdapter adapter;
    /**
     * 1-based index of the page most recently requested.
     */
    private int page = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyBuyedColumnsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_buyed_columns);
        binding.topbar.init(mActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new MyBuyedColumnsAdapter(mActivity);
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadBoughtColumns();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request because loadBoughtColumns builds the URL from the
                // field; a failure rolls it back.
                page++;
                loadBoughtColumns();
            }
        });
        loadBoughtColumns();
    }

    private void loadBoughtColumns() {
        // The page parameter is appended to the endpoint before the common parameters are added.
        String url = ApiUrls.appendCommonParams(mActivity, ApiUrls.getBoughtColumnsUrl() + "&page=" + page);
        request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore();
                // Example: a failed load of page 3 sets page back to 2, so the next load-more asks
                // for page 3 again; page 1 is never decremented.
                if (page > 1) page--;
                CommonUtils.showToast(mContext, "加载数据失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                binding.refreshLayout.finishRefresh();
                Response<RowData<ContentBean>> res = new Gson().fromJson(response, new TypeToken<Response<RowData<ContentBean>>>() {
                }.getType());
                if (null != res && res.getError() == 0) {
                    RowData<ContentBean> rowData = res.getData();
                    binding.tvTotal.setText("" + rowData.getTotal());
                    if (page == 1) {
                        adapter.setNewData(rowData.getRows());
                    } else {
                        adapter.addData(rowData.getRows());
                    }
                    // Example: with a total of 25 and 20 rows loaded, load-more stays enabled;
                    // once all 25 rows are loaded, the footer reports no more data.
                    if (adapter.getData().size() < rowData.getTotal()) {
                        binding.refreshLayout.finishLoadMore();
                    } else {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    // A nonzero error or unparsable body leaves the adapter unchanged, rolls back
                    // the page and closes the load-more footer.
                    if (page > 1) page--;
                    binding.refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
