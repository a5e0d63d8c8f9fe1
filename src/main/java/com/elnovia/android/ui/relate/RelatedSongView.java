package com.elnovia.android.ui.relate;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovia.android.moudle.music.MusicPlayHelper;

/** The song played in the programme; a tap plays it (a paid song asks to be bought first). */
public class RelatedSongView extends RelatedContentView {

    public RelatedSongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String label() {
        return "相关曲目";
    }

    @Override
    protected void open(String id) {
        MusicPlayHelper.playById(getContext(), id, true);
    }
}
