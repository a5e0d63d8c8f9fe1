/*
 * Shows search-result articles as rows of title and author, using one fixed row layout. A row tap
 * takes the item at that position from the adapter's data and opens its URL, titled with the item
 * title, in WebViewActivity. Items with an empty URL ignore the tap.
 */
package com.elnovia.android.adapter.search;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

public class ArticleAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;

    public ArticleAdapter(BaseActivity activity) {
        super(R.layout.adapter_search_result_article);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean bean = getData().get(position);
                if (CommonUtils.isNotEmpty(bean.getUrl())) {
                    WebViewActivity.start(activity, bean.getUrl(), bean.getTitle());
                }
            }
        });
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, final ContentBean item) {
        helper.setText(R.id.title, item.getTitle());
        // Falls back to a fixed placeholder label when the item has no user or the username is
        // empty, so the author view never shows a blank.
        helper.setText(R.id.author, item.getUser() == null || !CommonUtils.isNotEmpty(item.getUser().getUsername()) ? "未知" : item.getUser().getUsername());
    }
}
