/*
 * Shows mixed content in item_content_row. Taps go through ContentNavigator, which is given the
 * item's modelid, title and id. Each row's info line puts the type name that DynamicTypeFormatter
 * derives from modelid in front of the description.
 */
package com.elnovia.android.adapter.score;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.List;

/**
 * The newest contents of an index page (scores, songs, videos, lists...), each with its type; a
 * tap opens the content.
 */
public class LastestAdpater extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;

    public LastestAdpater(BaseActivity activity, List<ContentBean> data) {
        super(R.layout.item_content_row, data);
        this.activity = activity;
        // One item listener is set at construction. getItem may return null for a position outside
        // the data, and taps for which isFastClick is true are ignored.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean item = getItem(position);
                if (item != null && !CommonUtils.isFastClick()) {
                    ContentNavigator.openContent(LastestAdpater.this.activity, item.getModelid(), item.getTitle(), item.getId());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ContentBean item) {
        // setGone with false hides the index, mark and more views, which this list does not use.
        holder.setGone(R.id.row_index, false);
        holder.setGone(R.id.row_mark, false);
        holder.setGone(R.id.row_more, false);
        holder.setText(R.id.row_title, item.getTitle());
        String type = DynamicTypeFormatter.getTypeName(item.getModelid());
        String info = CommonUtils.isNotEmpty(item.getDescription()) ? item.getDescription() : "";
        // Example: type name T and description D give "T · D". An empty description gives "T · ",
        // and an empty type gives only the description.
        holder.setText(R.id.row_info, CommonUtils.isNotEmpty(type) ? type + " · " + info : info);
        ImageLoader.load(activity, item.getThumb(), (ImageView) holder.getView(R.id.row_thumb));
    }
}
