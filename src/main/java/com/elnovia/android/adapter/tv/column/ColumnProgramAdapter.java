/*
 * Binds each programme into a shared content row showing its index, thumbnail, title and play
 * count. The title turns theme red when the item's id equals the id given at construction, and
 * stays in the main text colour otherwise.
 */
package com.elnovia.android.adapter.tv.column;

import com.elnovia.android.R;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.PlistDialog;

import java.util.ArrayList;

/**
 * All programmes of the playlist in the programme list dialog (节目列表), the one playing (id)
 * marked; the dialog's list handles the taps.
 */
public class ColumnProgramAdapter extends ContentRowAdapter<ContentBean> {

    /**
     * Id of the programme that is playing. The field is final, so marking a different programme
     * takes a new adapter.
     */
    private final String currentId;

    public ColumnProgramAdapter(BaseActivity activity, String currentId, ArrayList<ContentBean> beans,
                                PlistDialog.OnItemClickListener listener, PlistDialog dialog) {
        super(activity, beans);
        this.currentId = currentId;
    }

    @Override
    protected void bind(RowHolder holder, ContentBean item, int position) {
        holder.showIndex(position);
        loadThumb(holder, item.getThumb());
        holder.title.setText(item.getTitle());
        // A null item id never matches, so items without an id always keep the main colour, even
        // when currentId is null too.
        holder.title.setTextColor(context.getResources().getColor(
                item.getId() != null && item.getId().equals(currentId) ? R.color.theme_red : R.color.text_main));
        // Hits arrive as a string, so CommonUtils.toInt turns them into a number before the 次播放
        // suffix is added.
        holder.info.setText(CommonUtils.toInt(item.getHits()) + "次播放");
    }
}
