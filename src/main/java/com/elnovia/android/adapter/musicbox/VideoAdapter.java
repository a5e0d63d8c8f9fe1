/*
 * Lists videos as rows showing a title, a performer, a thumbnail and a divider. Tapping a row
 * opens TvActivity with that item's id. The stored activity is used only for loading images.
 */
package com.elnovia.android.adapter.musicbox;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class VideoAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
  private final BaseActivity activity;

  public VideoAdapter(BaseActivity activity) {
    super(R.layout.adapter_music_box_video);
    this.activity = activity;
    setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        final ContentBean item = getData().get(i);
        // Launches with the adapter's inherited mContext rather than the activity field passed to
        // the constructor.
        TvActivity.launch(mContext, item.getId());
      }
    });
  }

  @Override
  protected void convert(@NonNull BaseViewHolder holder, ContentBean contentBean) {
    final int position = holder.getBindingAdapterPosition();
    holder.setText(R.id.title, contentBean.getTitle());
    // The performer falls back to a fixed placeholder text when zhengren is empty.
    holder.setText(R.id.artist, CommonUtils.isNotEmpty(contentBean.getZhengren())?contentBean.getZhengren():"未知");
    ImageLoader.load(activity, contentBean.getThumb(), (ImageView) holder.getView(R.id.thumb));
    // The divider is visible on every row but the last: in 5 rows, positions 0 to 3 show it.
    holder.setGone(R.id.line, position+1 != getData().size());
  }
}
