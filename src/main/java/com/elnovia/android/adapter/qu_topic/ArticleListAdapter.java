/*
 * Lists content beans as article rows showing title and author. Tapping a row opens the article's
 * URL in WebViewActivity with its title. The click listener is installed once in the constructor
 * and looks up the tapped item by position in the adapter's current data list.
 */
package com.elnovia.android.adapter.qu_topic;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

public class ArticleListAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;

    public ArticleListAdapter(BaseActivity activity) {
        super(R.layout.adapter_article_list);
        this.activity = activity;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean item = getData().get(position);

                // 跳转到链接
                if (CommonUtils.isNotEmpty(item.getUrl())) {
                    // A null or empty URL, as judged by CommonUtils.isNotEmpty, makes the tap do
                    // nothing.
                    WebViewActivity.start(activity, item.getUrl(), item.getTitle());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ContentBean item) {
        baseViewHolder.setText(R.id.title, item.getTitle());

        // A missing or empty author falls back to the placeholder 未知 ("unknown"). This way the
        // field is never blank and never shows a stale author from a recycled row.
        baseViewHolder.setText(R.id.artist, CommonUtils.isNotEmpty(item.getAuthor()) ? item.getAuthor() : "未知");
    }
}
