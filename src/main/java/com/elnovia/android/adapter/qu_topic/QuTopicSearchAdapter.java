/*
 * Lists topic search results, each with an optional thumbnail and a title. Tapping either the row
 * or its box child opens QuTopicDetailActivity with that topic's id. Both listeners look up the
 * topic by the reported position in the current data list.
 */
package com.elnovia.android.adapter.qu_topic;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class QuTopicSearchAdapter extends BaseQuickAdapter<QuTopic, BaseViewHolder> {

    private final BaseActivity activity;

    public QuTopicSearchAdapter(BaseActivity activity) {
        super(R.layout.adapter_qu_topic_search);
        this.activity = activity;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuTopic item = getData().get(position);
                QuTopicDetailActivity.launch(activity, item.getId());
            }
        });

        // Clicks on the box child, which is registered in convert, arrive here and launch the same
        // detail screen as a row tap.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                QuTopic item = getData().get(position);
                QuTopicDetailActivity.launch(activity, item.getId());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, QuTopic item) {
        // When there is no thumbnail, the drawable is cleared explicitly so a recycled row does
        // not keep the image from its previous item.
        if (CommonUtils.isNotEmpty(item.getThumb())) {
            ImageLoader.load(activity, item.getThumb(), (ImageView) baseViewHolder.getView(R.id.thumb));
        } else {
            ((ImageView) baseViewHolder.getView(R.id.thumb)).setImageDrawable(null);
        }

        baseViewHolder.setText(R.id.title, item.getTitle());

        // The box is registered on every bind, which links it to the child click listener set in
        // the constructor.
        baseViewHolder.addOnClickListener(R.id.box);
    }
}
