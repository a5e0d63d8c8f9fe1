/*
 * Lists news search results in two row styles chosen per item by its item type. Type 0 uses the
 * article row layout and shows an author, while type 1 uses the news layout and shows a publish
 * time. Both styles share the title. A tap opens the item's URL in WebViewActivity, but only when
 * that URL is non-empty.
 */
package com.elnovia.android.adapter.search;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.search.NewsBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

public class NewsAdapter extends BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder> {

    private final BaseActivity activity;

    public NewsAdapter(BaseActivity activity) {
        // Starts with an empty list, and both item types are registered before any data arrives,
        // so each type value maps to its own layout when rows are created.
        super(new ArrayList<NewsBean>());
        addItemType(0, R.layout.adapter_search_result_article);
        addItemType(1, R.layout.adapter_search_result_news);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsBean bean = getData().get(position);
                if (CommonUtils.isNotEmpty(bean.getUrl())) {
                    WebViewActivity.start(activity, bean.getUrl(), bean.getTitle());
                }
            }
        });
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, final NewsBean item) {
        helper.setText(R.id.title, item.getTitle());
        // Items whose type is neither 0 nor 1 get only the title set, because no case matches
        // them.
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.time, item.getInputtime());
                break;
            case 0:
                helper.setText(R.id.author, item.getUser() == null || !CommonUtils.isNotEmpty(item.getUser().getUsername()) ? "未知" : item.getUser().getUsername());
                break;
        }
    }
}
