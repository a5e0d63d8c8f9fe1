/*
 * Lists alternative song versions, each with a numbered position, a tagged title, a performer and
 * two markers, one for a score and one for a download. A tap passes the item's id to
 * MusicPlayHelper.checkFree along with a FreeSongCallback. Only when that callback's onFree runs
 * is a SongBean built from the item's id, title, duration and goods tags and handed to
 * MusicPlayHelper.play. The markers use this adapter's setGone convention, where true means the
 * view is visible.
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
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.callback.FreeSongCallback;
import com.elnovia.android.ui.text.TagTitleView;

public class OtherVersionSongAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
  private final BaseActivity activity;

  public OtherVersionSongAdapter(BaseActivity activity) {
    super(R.layout.adapter_music_box_other_version_song);
    this.activity = activity;
    setOnItemClickListener(new OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        final ContentBean item = getData().get(i);
        // item is final so that the anonymous callback can capture it. Playback happens only if
        // and when checkFree calls onFree, not directly on the tap.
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
   * Gives the same one-based, zero-padded label as the other adapters, so index 4 shows as "05.".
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
    holder.setText(R.id.position, formatIndex(holder.getBindingAdapterPosition()));
    TagTitleView title = (TagTitleView) holder.getView(R.id.title);
    title.setText(contentBean.getTitle());
    title.setTagUrl(contentBean.getGoods_tags());
    // Uses the zhengren field as the performer and falls back to a fixed placeholder text when it
    // is empty.
    holder.setText(R.id.artist, CommonUtils.isNotEmpty(contentBean.getZhengren())?contentBean.getZhengren():"未知");
    // The score marker is shown only when qupuid is non-empty and is not the string "0".
    // SongAdapter instead tests the same field by its numeric value.
    holder.setGone(R.id.score, CommonUtils.isNotEmpty(contentBean.getQupuid()) && !"0".equals(contentBean.getQupuid()));
    // The download marker is visible only when DownloadStats finds this id
    // downloaded with key "21".
    holder.setGone(R.id.isdownload, DownloadStats.getStatus(activity, contentBean.getId(), "21") == DownloadStats.FINISHED);
  }
}
