/*
 * A related-programme row that launches the programme screen for its id when tapped. Its longer
 * setData fills the base fields and then shows a membership tag.
 */
package com.elnovia.android.ui.relate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.common.utils.CommonUtils;

/** Another programme about the same piece, with its membership tag; a tap plays it. */
public class RelatedTvView extends RelatedContentView {

    public RelatedTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String label() {
        return "相关视频";
    }

    @Override
    protected void open(String id) {
        TvActivity.launch(getContext(), id);
    }

    public void setData(String title, String thumb, String zhengren, String id, String vipFlag,
                        String goodsTypeId, String goodsTags) {
        setData(title, thumb, zhengren, id);
        // A goodsTags image takes priority over vipFlag. When neither is set, the tag view's
        // visibility is left unchanged here.
        if (CommonUtils.isNotEmpty(goodsTags)) {
            vipTapView.setVisibility(View.VISIBLE);
            vipTapView.loadImage(goodsTags);
        } else if (CommonUtils.isNotEmpty(vipFlag)) {
            vipTapView.setVisibility(View.VISIBLE);
            vipTapView.updateFromVip(vipFlag, goodsTypeId);
        }
    }
}
