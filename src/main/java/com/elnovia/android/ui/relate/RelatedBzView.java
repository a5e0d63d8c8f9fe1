package com.elnovia.android.ui.relate;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovia.android.moudle.music.MusicPlayHelper;

/** The accompaniment (伴奏) of the programme's piece; a tap plays it like a song. */
public class RelatedBzView extends RelatedContentView {

    public RelatedBzView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String label() {
        return "相关伴奏";
    }

    @Override
    protected void open(String id) {
        MusicPlayHelper.playById(getContext(), id, true);
    }
}
