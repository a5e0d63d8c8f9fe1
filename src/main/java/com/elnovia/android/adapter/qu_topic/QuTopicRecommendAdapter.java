/*
 * Shows recommended topics in two row kinds, chosen by each topic's item type. Type 0 uses the
 * recommend layout with a title and thumbnail, and type 1 uses the "more" layout. Both layouts are
 * registered in the constructor before any data is set. Tapping type 0 opens that topic's detail
 * screen, and tapping any other type opens QuTopicRecommendActivity.
 */
package com.elnovia.android.adapter.qu_topic;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.elnovia.android.activity.QuTopicRecommendActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class QuTopicRecommendAdapter extends BaseMultiItemQuickAdapter<QuTopic, BaseViewHolder> {

    private final BaseActivity activity;

    public QuTopicRecommendAdapter(BaseActivity activity) {
        super(new ArrayList<>());
        this.activity = activity;

        // These numbers must match the values QuTopic.getItemType returns, because the base
        // adapter picks the layout by that value.
        addItemType(0, R.layout.adapter_qu_topic_recommend);
        addItemType(1, R.layout.adapter_qu_topic_recommend_more);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuTopic item = getData().get(position);

                if (item.getItemType() == 0) {
                    QuTopicDetailActivity.launch(activity, item.getId());
                } else {
                    QuTopicRecommendActivity.start(activity);
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, QuTopic item) {
        // Rows that are not type 0 are left as inflated, so nothing is bound into the "more"
        // layout.
        if (item.getItemType() == 0) {
            baseViewHolder.setText(R.id.title, item.getTitle());

            ImageLoader.load(activity, item.getThumb(), (ImageView) baseViewHolder.getView(R.id.thumb));
        }
    }
}
