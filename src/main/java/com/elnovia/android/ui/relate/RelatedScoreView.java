/*
 * A related-content row that opens the score screen for its id when tapped. Its longer setData
 * fills the base fields first and then rewrites the info line with the performer, key and
 * difficulty.
 */
package com.elnovia.android.ui.relate;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.common.utils.CommonUtils;

/** The score (曲谱) of the programme's piece with its key and difficulty; a tap opens it. */
public class RelatedScoreView extends RelatedContentView {

    public RelatedScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String label() {
        return "相关曲谱";
    }

    @Override
    protected void open(String id) {
        ScoreActivity.startWithId(getContext(), id);
    }

    public void setData(String title, String pic, String zhengren, String id, String diaoshi, String nandu) {
        setData(title, pic, zhengren, id);
        // Parts are joined by two spaces, and a separator is added only if something comes before
        // it. With no performer, key "C" and difficulty "3" the line reads "C  难度 3"; if all three
        // are empty it is blank.
        StringBuilder info = new StringBuilder(CommonUtils.isNotEmpty(zhengren) ? zhengren : "");
        if (CommonUtils.isNotEmpty(diaoshi)) {
            info.append(info.length() > 0 ? "  " : "").append(diaoshi);
        }
        if (CommonUtils.isNotEmpty(nandu)) {
            info.append(info.length() > 0 ? "  " : "").append("难度 ").append(nandu);
        }
        infoView.setText(info.toString());
    }
}
