/*
 * Shows a vertical list of master entries fetched from the server and opens the tapped entry in
 * WebViewActivity. onCreateView inflates the data-bound layout, wires the adapter and click
 * listener, then calls loadList once. The list fills asynchronously when the reply arrives. A
 * network failure, a null parse result or a nonzero error code all route to showError and leave
 * the list as it was.
 */
package com.elnovia.android.fragment.chuancheng;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.mine.ChuanChengMasterAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.person.ChuanChengMasterBean;
import com.elnovia.android.databinding.FragmentChuanChengMasterBinding;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

public class ChuanChengMasterFragment extends BaseFragment {
    public View rootView;
    public Context context;

    public FragmentChuanChengMasterBinding binding;

    public ChuanChengMasterAdapter adapter;

    /**
     * Page number appended to the list request as the page parameter; the first load sends page=1.
     */
    public int page = 1;

    public static ChuanChengMasterFragment newInstance() {
        return new ChuanChengMasterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chuan_cheng_master, container, false);
        rootView = binding.getRoot();

        adapter = new ChuanChengMasterAdapter(activity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The row is read through the fragment's own typed adapter field rather than the
                // raw listener argument, so no cast is needed.
                ChuanChengMasterBean.DataBean.RowsBean item = ChuanChengMasterFragment.this.adapter.getItem(position);

                WebViewActivity.start(activity, item.getUrl(), item.getTitle());

            }
        });

        // The request starts before the view is returned; its callback later fills the adapter
        // that the RecyclerView already holds.
        loadList();

        return rootView;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }

    public void loadList() {

        String master_url = ApiUrls.getMasterUrl();

        String url = ApiUrls.appendParams(activity, master_url);

        // The page is joined with '&', so it follows the parameters that appendParams added; with
        // page 1 the URL ends in "&page=1".
        String url2 = url + "&page=" + page;
        LogUtils.log("url:" + url2);

        activity.request(url2, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                showError();
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);

                Gson gson = new Gson();
                ChuanChengMasterBean bean = gson.fromJson(response, ChuanChengMasterBean.class);

                // Gson returns null for an empty body, so that case and any nonzero error code go
                // through this callback's own onFailure and show the same error view as a network
                // failure.
                if ((bean == null) || (bean.getError() != 0)) {

                    onFailure(new Exception(""));
                    return;
                }

                // Replaces the rows the adapter held instead of appending, so a repeated load of
                // the same page does not duplicate entries.
                adapter.setNewData(bean.getData().getRows());

            }
        });
    }


}
