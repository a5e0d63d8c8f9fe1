/*
 * Lists song entries in one layout and opens the song list screen for the tapped entry. The
 * constructor stores the context in a field, and the click listener reads it on each tap. convert
 * only fills each row's data binding.
 */
package com.elnovia.android.adapter.space;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.databinding.SongItemBinding;

public class SpaceSongAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
    private Context context;


    public SpaceSongAdapter(Context context) {
        super(R.layout.item_space_opus_song);
        // Stored so that the listener can reach it through SpaceSongAdapter.this when a click
        // happens.
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean contentBean = getData().get(position);
                // A null entry at the clicked position opens nothing.
                if (contentBean != null) {
                    // The fixed code "20" is the same one the mixed adapter passes for song
                    // entries, together with the entry's title and id.
                    SonglistActivity.start(SpaceSongAdapter.this.context, "20", contentBean.getTitle(), contentBean.getId());
                }
            }
        });
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean itemData) {
        SongItemBinding songItemBinding = DataBindingUtil.bind(helper.itemView);
        songItemBinding.setBean(itemData);
    }
}
