/*
 * Shows rows grouped by date, each holding its own vertical list of children handed to
 * LocalNewsItemAdapter. zhengrenId is read at bind time, so setZhengrenId must be called before
 * the rows bind for the nested adapters to receive it.
 */
package com.elnovia.android.adapter.zhengren;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.adapter.index.LocalNewsItemAdapter;
import com.elnovia.android.bean.gson.index.LocalNewsBean;

import org.jetbrains.annotations.NotNull;

public class ZhengrenNewsAdapter extends BaseQuickAdapter<LocalNewsBean.DataBean.RowsBean, BaseViewHolder> {

    public Context context;
    public String zhengrenId;

    public ZhengrenNewsAdapter(Context context) {
        super(R.layout.adapter_zhengren_news);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull @NotNull BaseViewHolder baseViewHolder, LocalNewsBean.DataBean.RowsBean rowsBean) {
        baseViewHolder.setText(R.id.tv_news_time, rowsBean.getDate());
        RecyclerView rvNewsList = baseViewHolder.getView(R.id.rv_news_list);
        // A fresh inner adapter, layout manager and data set are installed on every bind, so a
        // recycled row drops the previous row's children. The current zhengrenId is passed into
        // the new adapter.
        BaseQuickAdapter<LocalNewsBean.DataBean.RowsBean.ChildrenBean, BaseViewHolder> itemAdapter = new LocalNewsItemAdapter(context, zhengrenId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNewsList.setLayoutManager(linearLayoutManager);
        rvNewsList.setHasFixedSize(true);
        rvNewsList.setAdapter(itemAdapter);
        itemAdapter.setNewData(rowsBean.getChildren());
    }


    /**
     * Only rows bound after this call see the new id; rows already on screen keep the old one
     * until they rebind.
     */
    public void setZhengrenId(String zhengrenId) {
        this.zhengrenId = zhengrenId;
    }
}
