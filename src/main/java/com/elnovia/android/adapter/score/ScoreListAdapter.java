/*
 * Binds list entries to the shared content row. A tap opens ScorelistActivity when isScore is true
 * and SonglistActivity otherwise. The info line joins the owner and an item count.
 */
package com.elnovia.android.adapter.score;

import android.content.Context;
import android.view.View;

import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * A list of score lists / score columns (isScore) or of song lists: thumb, title, owner and item
 * count; a tap opens the list.
 */
public class ScoreListAdapter extends ContentRowAdapter<ContentBean> {

    private final String modelId;
    private final boolean isScore;

    public ScoreListAdapter(Context context, ArrayList<ContentBean> list, String modelId, boolean isScore) {
        super(context, list);
        this.modelId = modelId;
        this.isScore = isScore;
    }

    public void setList(ArrayList<ContentBean> list) {
        replace(list);
    }

    @Override
    protected void bind(RowHolder holder, final ContentBean item, int position) {
        holder.title.setText(item.getTitle());
        String owner = CommonUtils.isNotEmpty(item.getUsername()) ? item.getUsername() : "";
        // Example: owner "A" with filenum "12" gives "A · 共12首曲谱" for scores and "A · 共12首"
        // otherwise. If either part is empty the other is shown alone, and two empty parts give a
        // blank line.
        String count = CommonUtils.isNotEmpty(item.getFilenum()) ? "共" + item.getFilenum() + (isScore ? "首曲谱" : "首") : "";
        holder.info.setText(owner.isEmpty() || count.isEmpty() ? owner + count : owner + " · " + count);
        loadThumb(holder, item.getThumb());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's own modelid wins; the modelId from construction is used only when the
                // item's is empty.
                String model = CommonUtils.isNotEmpty(item.getModelid()) ? item.getModelid() : modelId;
                if (isScore) {
                    ScorelistActivity.launch(context, model, item.getTitle(), item.getId());
                } else {
                    SonglistActivity.start(context, model, item.getTitle(), item.getId());
                }
            }
        });
    }
}
