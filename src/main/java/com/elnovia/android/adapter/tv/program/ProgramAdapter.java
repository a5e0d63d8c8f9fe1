package com.elnovia.android.adapter.tv.program;

import android.view.View;

import com.elnovia.android.R;
import com.elnovia.android.adapter.ContentRowAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.program.FileBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The chapter list of a programme (章节列表): number, name and a lock on each chapter that needs
 * buying — the programme is paid (is_buy 1), the chapter is not free and the programme is not
 * bought; "会员" when the full membership (goods id "0") unlocks it.
 */
public class ProgramAdapter extends ContentRowAdapter<FileBean> {

    private final String isBuy, bought, goodsId;
    private int index;

    public ProgramAdapter(BaseActivity activity, String isBuy, String bought, String goodsId, int index,
                          ArrayList<FileBean> beans, String goodsTypeId) {
        super(activity, beans);
        this.isBuy = isBuy;
        this.bought = bought;
        this.goodsId = goodsId;
        this.index = index;
    }

    /** Marks the chapter now playing. */
    public void notifyDataSetChanged(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    private boolean locked(FileBean file) {
        return CommonUtils.toInt(isBuy) == 1 && CommonUtils.toInt(file.getFree()) == 0 && !"1".equals(bought);
    }

    @Override
    protected void bind(RowHolder holder, FileBean item, int position) {
        holder.showIndex(position);
        holder.thumb.setVisibility(View.GONE);
        holder.title.setText(item.getName());
        holder.title.setTextColor(context.getResources().getColor(position == index ? R.color.theme_red : R.color.text_main));
        if (locked(item)) {
            holder.mark.setVisibility(View.VISIBLE);
            holder.mark.setImageResource(R.drawable.ic_master_tv_lock_g);
            holder.info.setText("0".equals(goodsId) ? "会员专享" : "购买后观看");
        } else {
            holder.info.setText(CommonUtils.toInt(item.getFree()) == 1 && CommonUtils.toInt(isBuy) == 1 ? "免费试看" : "");
        }
    }
}
