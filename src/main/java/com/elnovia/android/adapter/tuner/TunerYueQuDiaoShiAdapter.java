/*
 * Lists DiaoShiPositions entries, each showing its own title plus the title and non-free tag of
 * the DiaoShi held in its music_mode, with a mark on the entry whose id equals the selected id.
 * The constructor installs an empty view with 30 dp of top and bottom padding for an empty list.
 * setSelectedId only stores the id, so the mark changes on the next bind.
 */
package com.elnovia.android.adapter.tuner;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tuner.DiaoShi;
import com.elnovia.android.bean.gson.tuner.DiaoShiPositions;
import com.elnovia.android.common.util.DensityUtils;

public class TunerYueQuDiaoShiAdapter extends BaseQuickAdapter<DiaoShiPositions, BaseViewHolder> {

    private final BaseActivity activity;
    private String selectedId;

    public TunerYueQuDiaoShiAdapter(BaseActivity activity) {
        super(R.layout.adapter_tuner_diaoshi);
        this.activity = activity;
        FrameLayout emptyView = new FrameLayout(activity);
        emptyView.setPadding(0, DensityUtils.dp2px(activity, 30.0F), 0, DensityUtils.dp2px(activity, 30.0F));
        LayoutInflater.from(activity).inflate(R.layout.view_no_content_tuner, emptyView, true);
        setEmptyView(emptyView);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DiaoShiPositions item) {
        helper.setText(R.id.title, item.getTitle());
        DiaoShi diaoShi = item.getMusic_mode();
        View view = helper.getView(R.id.selected);
        // Any entry with a null id stays unmarked, as does every entry while no id is selected.
        if (selectedId != null && selectedId.equals(item.getId())) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        if (diaoShi != null) {
            helper.setText(R.id.des, diaoShi.getTitle());
            // The tag shows unless the music mode's free value is exactly "1".
            helper.setGone(R.id.vip_tag, !"1".equals(diaoShi.getFree()));
        } else {
            // Without a music mode the description is cleared and the tag hidden, so a recycled
            // row does not keep the previous entry's text or tag.
            helper.setText(R.id.des, "");
            helper.setGone(R.id.vip_tag, false);
        }

    }

    public void setSelectedId(String id) {
        this.selectedId = id;
    }
}
