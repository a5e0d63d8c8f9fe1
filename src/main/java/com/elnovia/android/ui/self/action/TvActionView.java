package com.elnovia.android.ui.self.action;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The share / action row of a teacher's live column: the content action row under the name the
 * column page uses.
 */
public class TvActionView extends ActionView {

    public TvActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
