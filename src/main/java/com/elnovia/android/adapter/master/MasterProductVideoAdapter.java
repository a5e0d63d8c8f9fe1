/*
 * Lists the programme entries of a product's detail data as numbered rows and opens the matching
 * column screen when a row is tapped. The click listener is installed once in the constructor and
 * reads the tapped entry back from the adapter's current data by position.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.bean.gson.master.MasterProductInfoBean;
import com.elnovia.android.common.utils.CommonUtils;

public class MasterProductVideoAdapter extends BaseQuickAdapter<MasterProductInfoBean.DataBean.JiemuListsBean, BaseViewHolder> {
    public Context context;

    public MasterProductVideoAdapter(Context context) {
        super(R.layout.adapter_master_product_video);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MasterProductInfoBean.DataBean.JiemuListsBean jiemuListsBean = getData().get(position);
                // A null entry is ignored, so the column screen is never started without an id.
                if (jiemuListsBean != null) {
                    MasterTvColumnActivity.startByJiemuId(MasterProductVideoAdapter.this.context, jiemuListsBean.getJiemuid());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterProductInfoBean.DataBean.JiemuListsBean item) {
        // Numbering is one-based and zero-padded below ten: position 0 shows "01.", and position 9
        // gives i = 10, which shows "10.".
        int i = helper.getAdapterPosition() + 1;
        String pos = "";
        if (i < 10) {
            pos = "0" + i + ".";
        } else {
            pos = i + ".";
        }

        TextView desc = helper.getView(R.id.desc);

        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.desc, item.getDescription());
        helper.setText(R.id.position, pos);

        // The description view is removed from the layout when the text is empty, so the row
        // shrinks to the number and title.
        desc.setVisibility(CommonUtils.isNotEmpty(item.getDescription()) ? View.VISIBLE : View.GONE);
    }
}
