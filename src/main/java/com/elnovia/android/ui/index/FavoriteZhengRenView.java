package com.elnovia.android.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.adapter.zhengren.ZhengrenTopicsAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.zhengren.ZhengrenTopicsBean;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.google.gson.Gson;

import java.util.List;

/**
 * The "我的筝人" tab of a region channel: the first page of the 筝人 the user has collected.
 * Requests go through the hosting BaseActivity, so the context must be one.
 */
public class FavoriteZhengRenView extends LinearLayout {
    private final BaseActivity activity;
    private final ZhengrenTopicsAdapter adapter;
    private final TextView emptyView;

    public FavoriteZhengRenView(Context context) {
        this(context, null);
    }

    public FavoriteZhengRenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        activity = (BaseActivity) context;
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setNestedScrollingEnabled(false);
        adapter = new ZhengrenTopicsAdapter(activity);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ZhengrenTopicsBean.DataBean.RowsBean item = adapter.getItem(position);
                if (item != null) {
                    ZhengrenActivity.start(activity, item.getId());
                }
            }
        });
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emptyView = new TextView(context);
        emptyView.setText("还没有收藏的筝人");
        emptyView.setVisibility(GONE);
        addView(emptyView);
    }

    public void loadFavoriteZhengRen() {
        String url = ApiUrls.appendCommonParams(activity, ApiUrls.getCollectedTopicsUrl()) + "&page=1";
        activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                emptyView.setVisibility(adapter.getData().isEmpty() ? VISIBLE : GONE);
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                ZhengrenTopicsBean response = new Gson().fromJson(result, ZhengrenTopicsBean.class);
                if (response != null && response.getError() == 0 && response.getData() != null) {
                    List<ZhengrenTopicsBean.DataBean.RowsBean> rows = response.getData().getRows();
                    adapter.setNewData(rows);
                    emptyView.setVisibility(rows == null || rows.isEmpty() ? VISIBLE : GONE);
                } else {
                    onFailure(new Exception("数据获取异常"));
                }
            }
        });
    }

    public void notifyFavoriteZhengRen() {
        adapter.notifyDataSetChanged();
    }
}
