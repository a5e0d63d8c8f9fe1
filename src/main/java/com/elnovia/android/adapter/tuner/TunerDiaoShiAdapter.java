/*
 * Lists DiaoShi entries, each with its title, a tag shown for entries not marked free, and a mark
 * on the one whose id equals the selected id. The constructor installs an empty view with 30 dp of
 * top and bottom padding, so an empty list shows that placeholder. setSelectedId only stores the
 * id, and rows show the change the next time they are bound, for example after the caller
 * refreshes the adapter.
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
import com.elnovia.android.common.util.DensityUtils;

public class TunerDiaoShiAdapter extends BaseQuickAdapter<DiaoShi, BaseViewHolder> {

    private final BaseActivity activity;
    private String selectedId;

    public TunerDiaoShiAdapter(BaseActivity activity) {
        super(R.layout.adapter_tuner_diaoshi);
        this.activity = activity;
        FrameLayout emptyView = new FrameLayout(activity);
        emptyView.setPadding(0, DensityUtils.dp2px(activity, 30.0F), 0, DensityUtils.dp2px(activity, 30.0F));
        LayoutInflater.from(activity).inflate(R.layout.view_no_content_tuner, emptyView, true);
        setEmptyView(emptyView);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DiaoShi item) {
        helper.setText(R.id.title, item.getTitle());
        // Free is compared with the string "1", so null or any other value shows the tag.
        helper.setGone(R.id.vip_tag, !"1".equals(item.getFree()));
        View view = helper.getView(R.id.selected);
        // An entry with a null id is never marked, and neither is any entry while no id is
        // selected.
        if (item.getId() != null && item.getId().equals(selectedId)) {
            view.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows
            // have the same layout.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void setSelectedId(String id) {
        this.selectedId = id;
    }
}
