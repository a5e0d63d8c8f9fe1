/*
 * Lists local news grouped by date: each row shows its date and a vertical inner list of that
 * date's entries. A new LocalNewsItemAdapter is created on every bind, given an empty string as
 * its second argument, and filled with the row's children.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.index.LocalNewsBean;

import org.jetbrains.annotations.NotNull;

public class LocalNewsAdapter extends BaseQuickAdapter<LocalNewsBean.DataBean.RowsBean, BaseViewHolder> {

    public Context context;

    public LocalNewsAdapter(Context context) {
        super(R.layout.adapter_zhengren_news);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull @NotNull BaseViewHolder baseViewHolder, LocalNewsBean.DataBean.RowsBean item) {
        baseViewHolder.setText(R.id.tv_news_time, item.getDate());
        RecyclerView rvNewsList = (RecyclerView) baseViewHolder.getView(R.id.rv_news_list);
        // Building the inner adapter per bind means a recycled row never shows another date's
        // children.
        LocalNewsItemAdapter adapter = new LocalNewsItemAdapter(context, "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvNewsList.setLayoutManager(layoutManager);
        rvNewsList.setHasFixedSize(true);
        rvNewsList.setAdapter(adapter);
        // The data is set after setAdapter, so the inner list takes the children from this bind.
        adapter.setNewData(item.getChildren());
    }
}
