/*
 * Shows the full live column list as a paged RecyclerView driven by a SmartRefreshLayout.
 * Pull-to-refresh resets to page 1 and clears the adapter, load-more advances the page, and both
 * then call loadData to request that page through requestWithCache. The response replaces or
 * appends rows depending on the page. It then tells the refresh layout whether more pages exist by
 * comparing the adapter size with the server total.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.live.LivePackageListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.LiveColumnListBinding;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class LiveColumnListActivity extends ImmesionThemeActivity {

    /**
     * One-based page number sent as the page query parameter. The listeners change it before
     * calling loadData, and a failed request rolls it back.
     */
    private int page = 1;

    private LiveColumnListBinding binding;
    private LivePackageListAdapter packageAdapter;

    public static void start(BaseActivity context) {
        context.startActivity(new Intent(context, LiveColumnListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_column_list);
        binding.topbar.init(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        binding.recyclerView.setLayoutManager(manager);
        packageAdapter = new LivePackageListAdapter(activity);
        binding.recyclerView.setAdapter(packageAdapter);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the adapter before the request means the old rows disappear even if the
                // refresh then fails.
                page = 1;
                packageAdapter.setNewData(new ArrayList<>());
                loadData();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page += 1;
                loadData();
            }
        });
        loadData();
    }

    public void loadData() {
        // The page value read here is whatever the caller set just before, so the listeners must
        // update page before calling loadData.
        String url = ApiUrls.appendParams(this, ApiUrls.liveColumnUrl() + "&page=" + page);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Rolling back keeps a failed load-more from skipping a page: if page 3 fails,
                // page returns to 2 and the next pull asks for 3 again. Page 1 is never
                // decremented. Both finish calls are made because the callback cannot tell which
                // gesture started the request.
                if (page > 1) page -= 1;
                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore();
                CommonUtils.showToast(activity, "连接服务器失败");
            }

            @Override
            public void onResponse(String data) throws Exception {
                binding.refreshLayout.finishRefresh();
                Response<RowData<ContentBean>> dataBean = new Gson().fromJson(data, new TypeToken<Response<RowData<ContentBean>>>() {
                    //返回的总数据结构
                }.getType());
                if (dataBean != null && dataBean.getData() != null) {

                    RowData<ContentBean> bean = dataBean.getData();

                    if (bean.getTotal() > 0) {

                        // Page 1 replaces the rows so a refresh never stacks duplicates, while
                        // later pages append.
                        if (page == 1) {
                            packageAdapter.setNewData(bean.getRows());
                        } else {
                            packageAdapter.addData(bean.getRows());
                        }

                        // For example, with a total of 25, load-more stays available while the
                        // adapter holds fewer than 25 rows and switches to its no-more-data state
                        // once it holds 25.
                        if (packageAdapter.getData().size() < bean.getTotal())
                            binding.refreshLayout.finishLoadMore();
                        else binding.refreshLayout.finishLoadMoreWithNoMoreData();

                    } else {
                        // A total of zero or less is treated as an empty list on any page.
                        showEmptyView();
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                } else {
                    // A missing body or data object goes through the failure path, so it also
                    // rolls page back and shows the connection toast.
                    onFailure(new RuntimeException("获取数据失败"));
                }
            }
        });
    }

}
