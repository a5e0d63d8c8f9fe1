/*
 * Lists entries with a number, title, duration, task count and lock-state icon, and marks the one
 * whose id equals selectedId. setSelectedId stores the id and redraws every row, and convert
 * compares each item's id against it.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterTvColumnInfoBean;
import com.elnovia.android.common.utils.CommonUtils;

public class MasterLockAdapter extends BaseQuickAdapter<MasterTvColumnInfoBean.DataBean.JiemusBean, BaseViewHolder> {

    /**
     * Starts as null. While the isNotEmpty check fails, convert leaves the marker, number
     * visibility and title colour as the recycled view had them.
     */
    public String selectedId = null;
    public Context context;


    public MasterLockAdapter(Context context) {
        super(R.layout.adapter_master_lock);
        this.context = context;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterTvColumnInfoBean.DataBean.JiemusBean item) {
        TextView title = helper.getView(R.id.title);
        TextView time = helper.getView(R.id.time);
        TextView task = helper.getView(R.id.task);
        ImageView lock_state = helper.getView(R.id.lock_state);
        ImageView current = helper.getView(R.id.current);
        TextView position = helper.getView(R.id.position);

        title.setText(item.getTitle());
        position.setText(item.getNo() + ".");

        task.setText(item.getTask_done() + "/" + item.getTask_total());
        // This first shows the count only when task_total is above zero. The branch below
        // overrides it: rows not tagged coming always show the count and coming rows hide it.
        task.setVisibility(item.getTask_total() > 0 ? View.VISIBLE : View.GONE);
        lock_state.setVisibility(View.VISIBLE);
        // Four tags are handled. Coming hides the icon, and an unmatched tag keeps the icon
        // visible with whatever image it last had.
        if (item.getItem_tag().equals("unlock")) {
            lock_state.setImageResource(R.drawable.ic_master_tv_unlock);
        } else if (item.getItem_tag().equals("lock")) {
            lock_state.setImageResource(R.drawable.ic_master_tv_lock_g);
        }
        else if(item.getItem_tag().equals("coming")){
            lock_state.setVisibility(View.GONE);
        }
        else if (item.getItem_tag().equals("finish")) {
            lock_state.setImageResource(R.drawable.ic_master_tv_complate);
        }

        if (item.getItem_tag().equals("coming")) {
            time.setText("即将上线");
            task.setVisibility(View.GONE);
        } else {
            time.setText("时长：" + item.getDuration());
            task.setVisibility(View.VISIBLE);
        }
        // The selected row shows the marker, hides the number and colours the title 0xFFCC3729;
        // other rows do the reverse with 0xFF333333.
        if(CommonUtils.isNotEmpty(selectedId)){
            current.setVisibility(selectedId.equals(item.getId())?View.VISIBLE:View.GONE);
            position.setVisibility(selectedId.equals(item.getId())?View.GONE:View.VISIBLE);
            title.setTextColor(selectedId.equals(item.getId())? 0xFFCC3729:0xFF333333);
        }

    }

    /**
     * Rebinds every row, because both the old and the new selected row change.
     */
    public void setSelectedId(String jiemuId) {
        this.selectedId = jiemuId;
        notifyDataSetChanged();
    }
}
