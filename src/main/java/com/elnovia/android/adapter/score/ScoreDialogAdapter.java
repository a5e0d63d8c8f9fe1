/*
 * Binds ranked scores to the shared content row without thumbnails. Each row shows an index, the
 * author or 未知, a downloaded mark and a visible more button. More opens a DoScoreDialog for model
 * 29 with the item and the dialog listener; a tap on the row opens ScoreActivity by id.
 */
package com.elnovia.android.adapter.score;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;

import java.util.ArrayList;

/**
 * Ranking rows of scores (29) with the downloaded mark and a "more" button that opens the score's
 * action sheet; a tap opens the score.
 */
public class ScoreDialogAdapter extends ContentRowAdapter<ContentBean> {

    /**
     * Handed to every dialog opened from a row's more button.
     */
    private final RankView.OnDialogListener dialogListener;

    public ScoreDialogAdapter(Context context, ArrayList<ContentBean> items, RankView.OnDialogListener dialogListener) {
        super(context, items);
        this.dialogListener = dialogListener;
    }

    public void notifyDataSetChanged(ArrayList<ContentBean> items) {
        replace(items);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        holder.showIndex(position);
        holder.thumb.setVisibility(View.GONE);
        holder.title.setText(item.getTitle());
        holder.info.setText(CommonUtils.isNotEmpty(item.getAuthor()) ? item.getAuthor() : "未知");
        holder.mark.setVisibility(item.getDownload_status() == ContentStatusLoader.DOWNLOADED ? View.VISIBLE : View.GONE);
        // Set on every bind so a recycled row always shows the button.
        holder.more.setVisibility(View.VISIBLE);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the context given at construction to be a BaseActivity. Any other
                // context throws a ClassCastException when more is tapped.
                new DoScoreDialog((BaseActivity) context, "29", item, dialogListener).show();
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScoreActivity.startWithId(context, item.getId());
            }
        });
    }
}
