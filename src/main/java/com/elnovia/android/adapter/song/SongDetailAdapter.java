/*
 * Binds song rows with an index, title, zhengren (or "未知"), a mark for downloaded songs and,
 * inside a BaseActivity, a more button that opens a DoScoreDialog of type "21". A row tap starts
 * playback through MusicPlayHelper. It plays the list given to the long constructor or, when that
 * is null, the adapter's own items, and passes the list's title, id, thumb and url along. The
 * short constructor leaves all of these null.
 */
package com.elnovia.android.adapter.song;

import android.content.Context;
import android.view.View;

import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;

import java.util.ArrayList;

/**
 * Song rows (21) with the musician, the downloaded mark and a "more" button for the song's
 * actions; a tap plays the list from that song (the list's title, id, thumb and link describe it
 * in the music box).
 */
public class SongDetailAdapter extends ContentRowAdapter<ContentBean> {

    private RankView.OnDialogListener dialogListener;
    /**
     * List to play from; it is held apart from items, so the played list can differ from the rows
     * shown.
     */
    private ArrayList<ContentBean> playList;
    private String listTitle, listThumb, listId, listUrl;

    public SongDetailAdapter(Context context, ArrayList<ContentBean> items) {
        super(context, items);
    }

    public SongDetailAdapter(Context context, ArrayList<ContentBean> items, RankView.OnDialogListener dialogListener,
                             ArrayList<ContentBean> playList, String listTitle, String listThumb, String listId,
                             String listUrl) {
        super(context, items);
        this.dialogListener = dialogListener;
        this.playList = playList;
        this.listTitle = listTitle;
        this.listThumb = listThumb;
        this.listId = listId;
        this.listUrl = listUrl;
    }

    public void notifyDataSetChanged(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, final int position) {
        holder.showIndex(position);
        // Song rows show no cover.
        holder.thumb.setVisibility(View.GONE);
        holder.title.setText(item.getTitle());
        holder.info.setText(CommonUtils.isNotEmpty(item.getZhengren()) ? item.getZhengren() : "未知");
        holder.mark.setVisibility(item.getDownload_status() == ContentStatusLoader.DOWNLOADED ? View.VISIBLE : View.GONE);
        // DoScoreDialog takes a BaseActivity, so the more button is only made visible and wired
        // when the context is one.
        if (context instanceof BaseActivity) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DoScoreDialog((BaseActivity) context, "21", item, dialogListener).show();
                }
            });
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the tapped song in the list being played; when it is absent (index -1),
                // the row position is used instead. Example: with rows A, B, C and no play list,
                // tapping B gives index 1. With a play list of X, Y, B, tapping B gives index 2.
                ArrayList<ContentBean> list = playList != null ? playList : items;
                int index = list.indexOf(item);
                MusicPlayHelper.play(context, list, index < 0 ? position : index, false, listTitle, listId, listThumb, listUrl);
            }
        });
    }
}
