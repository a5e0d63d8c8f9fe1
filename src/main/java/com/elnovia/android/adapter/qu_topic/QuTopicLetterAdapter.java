/*
 * Renders a set of letter cells and highlights the one equal to the stored selected letter.
 * setSelectedLetter stores the choice and rebinds every row. convert then compares each cell's
 * string against it and sets text and background colours for both states.
 */
package com.elnovia.android.adapter.qu_topic;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.lihang.ShadowLayout;

public class QuTopicLetterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String selectedLetter;

    public QuTopicLetterAdapter() {
        super(R.layout.adapter_qu_topic_letter);
    }

    public void setSelectedLetter(String selectedLetter) {
        this.selectedLetter = selectedLetter;
        // A full refresh is needed because the previously selected cell must also be redrawn in
        // the unselected colours.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
        TextView letterView = baseViewHolder.getView(R.id.letter);
        ShadowLayout letterBoxView = baseViewHolder.getView(R.id.letter_box);

        letterView.setText(s);

        // A null selection leaves every cell unselected, and duplicate letters equal to the
        // selection would all be highlighted.
        if (selectedLetter != null && selectedLetter.equals(s)) {
            letterView.setTextColor(0xffffffff);
            letterBoxView.setLayoutBackground(0xffc53423);
        } else {
            letterView.setTextColor(0xff666666);
            letterBoxView.setLayoutBackground(0xffffffff);
        }

        baseViewHolder.addOnClickListener(R.id.letter_box);
    }
}
