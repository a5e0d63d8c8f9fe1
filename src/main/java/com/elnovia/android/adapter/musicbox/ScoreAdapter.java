/*
 * Shows score page images, each with a one-based page number, and loads each image with a fixed
 * placeholder drawable. A tap gathers the URLs of all items in list order and opens
 * PreviewScoreActivity at the tapped index, so the preview gets the whole set of pages and not
 * just the tapped one.
 */
package com.elnovia.android.adapter.musicbox;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.PreviewScoreActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.score.content.PicBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class ScoreAdapter extends BaseQuickAdapter<PicBean, BaseViewHolder> {
  private BaseActivity activity;

  public ScoreAdapter(BaseActivity activity) {
    super(R.layout.adapter_music_box_score);
    this.activity = activity;
    setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The URL list is rebuilt from the current data on each tap. This keeps the index passed
        // to the preview lined up with the adapter's order.
        ArrayList<String> imgs = new ArrayList<>();
        for (PicBean item : getData()) {
          imgs.add(item.getUrl());
        }
        PreviewScoreActivity.start(ScoreAdapter.this.activity, i, imgs, false);
      }
    });
  }

  @Override protected void convert(@NonNull BaseViewHolder holder, PicBean picBean) {
    ImageView imgView = (ImageView) holder.getView(R.id.score_img);

    int placeholder = R.drawable.default_score_music_box;

    // The placeholder drawable is passed every time, so a recycled row shows it rather than the
    // previous page while a new URL loads.
    ImageLoader.loadWithPlaceholder(activity, picBean.getUrl(), imgView, placeholder, null);

    // Concatenating with an empty string turns the one-based number into text, so position 0 shows
    // "1" and position 11 shows "12".
    holder.setText(R.id.page_num, "" + (holder.getBindingAdapterPosition() + 1));
  }
}
