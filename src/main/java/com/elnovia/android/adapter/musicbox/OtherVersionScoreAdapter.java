/*
 * Lists alternative score versions as numbered rows showing the title and the author. The click
 * listener registered in the constructor looks up the tapped item in getData() by the reported
 * index and opens ScoreActivity with that item's id.
 */
package com.elnovia.android.adapter.musicbox;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

public class OtherVersionScoreAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
  private final BaseActivity activity;

  public OtherVersionScoreAdapter(BaseActivity activity) {
    super(R.layout.adapter_music_box_other_version_score);
    this.activity = activity;
    setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        ContentBean item = getData().get(i);
        ScoreActivity.startWithId(activity, item.getId());
      }
    });
  }

  /**
   * Turns a zero-based index into a one-based label with a trailing dot, zero-padded below 10. For
   * example, 0 gives "01.", 9 gives "10." and 99 gives "100.".
   */
  public static String formatIndex(int index) {
    int position = index + 1;
    if (position < 10) {
      return "0" + String.valueOf(position) + ".";
    }
    return String.valueOf(position) + ".";
  }

  @Override
  protected void convert(@NonNull BaseViewHolder holder, ContentBean contentBean) {
    final int position = holder.getBindingAdapterPosition();
    holder.setText(R.id.index_num, formatIndex(position));
    holder.setText(R.id.title, contentBean.getTitle());
    // The divider is shown on every row except the last, since true means visible here. The author
    // falls back to a fixed placeholder when it is empty.
    holder.setGone(R.id.line, position+1 != getData().size());
    holder.setText(R.id.author, CommonUtils.isNotEmpty(contentBean.getAuthor())?contentBean.getAuthor():"未知");
  }
}
