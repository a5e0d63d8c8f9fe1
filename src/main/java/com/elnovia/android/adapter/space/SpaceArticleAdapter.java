/*
 * Shows a list of ContentBean entries in one fixed layout and opens a web page for the tapped
 * entry. The click listener is set once in the constructor and reads the adapter's current data by
 * position. convert hands each bean to the layout's data binding, so whatever list the caller sets
 * later is used both for drawing and for clicks.
 */
package com.elnovia.android.adapter.space;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.databinding.ArticleItemBinding;
import com.elnovia.android.module.share.ShareHelper;

public class SpaceArticleAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    public SpaceArticleAdapter(Context context) {
        super(R.layout.item_space_opus_article);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position from the click indexes the live data list, and a null entry is
                // skipped so nothing opens.
                ContentBean contentBean = getData().get(position);
                if (contentBean != null) {
                    // The share info repeats the page's URL and title and adds the thumbnail and
                    // description, so the web page gets everything it needs to share itself.
                    WebViewActivity.start(context,
                            contentBean.getUrl(),
                            contentBean.getTitle(),
                            new ShareHelper.ShareInfo2(contentBean.getUrl(), contentBean.getThumb(),
                                    contentBean.getTitle(), contentBean.getDescription()));
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean itemData) {
        // The binding is looked up from the row's own view on each bind, so a recycled row reuses
        // the binding already attached to it.
        ArticleItemBinding articleItemBinding = DataBindingUtil.bind(helper.itemView);
        articleItemBinding.setBean(itemData);
    }
}
