/*
 * Shows search results as rows with a thumbnail and a title in one fixed row layout. A row tap
 * takes the item at that position from the adapter's data and opens its URL, titled with the item
 * title, in WebViewActivity. Items with an empty URL ignore the tap.
 */
package com.elnovia.android.adapter.search;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class CompositeAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;

    public CompositeAdapter(BaseActivity activity) {
        super(R.layout.adapter_search_result_composite);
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
        // Loads the thumbnail URL into the row's image view, with the stored activity as the
        // loading context, before the title is set.
        ImageLoader.load(activity, item.getThumb(), (ImageView) helper.getView(R.id.thumb));
        helper.setText(R.id.title, item.getTitle());
    }
}
