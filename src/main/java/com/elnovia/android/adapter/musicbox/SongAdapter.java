/*
 * Lists songs as numbered rows with a tagged title, a divider and a score marker. A tap runs
 * MusicPlayHelper.checkFree for the item's id. Only when the FreeSongCallback's onFree runs does
 * it play a SongBean built from the item's id, title, duration and goods tags. The row markers
 * follow this adapter's setGone convention, where true makes the view visible.
 */
package com.elnovia.android.adapter.musicbox;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.callback.FreeSongCallback;
import com.elnovia.android.ui.text.TagTitleView;

public class SongAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
  private final BaseActivity activity;

  public SongAdapter(BaseActivity activity) {
    super(R.layout.adapter_music_box_song);
    this.activity = activity;
    setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        final ContentBean item = getData().get(i);
        MusicPlayHelper.checkFree(activity, item.getId(), new FreeSongCallback(activity, item.getId()) {
          @Override public void onFree(boolean b) {
            MusicPlayHelper.play(activity,
                new SongBean(item.getId(), item.getTitle(), item.getDuration(), item.getGoods_tags()), false);
          }
        });
      }
    });
  }

  /**
   * Converts a zero-based index to a one-based label with a trailing dot, padding with a zero
   * below 10. For example, 0 gives "01." and 12 gives "13.".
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
    TagTitleView title = (TagTitleView) holder.getView(R.id.title);
    title.setText(contentBean.getTitle());
    title.setTagUrl(contentBean.getGoods_tags());
    // The divider is visible on every row except the last one in getData().
    holder.setGone(R.id.line, position+1 != getData().size());
    // The score marker depends on qupuid's numeric value: "12" shows it and "0" hides it.
    holder.setGone(R.id.has_score, CommonUtils.toInt(contentBean.getQupuid())>0);
  }
}
