/*
 * Binds event rows with title, description, start time, state text and cover image. State "1" gets
 * darker text, and any other state is greyed out.
 */
package com.elnovia.android.adapter.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.person.ChuanChengMasterBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class ChuanChengMasterAdapter extends BaseQuickAdapter<ChuanChengMasterBean.DataBean.RowsBean, BaseViewHolder> {

    public Context context;

    public ChuanChengMasterAdapter(Context context) {
        super(R.layout.adapter_chuan_cheng_master);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final ChuanChengMasterBean.DataBean.RowsBean item) {
        TextView title = helper.getView(R.id.title);
        TextView desc = helper.getView(R.id.desc);
        TextView time = helper.getView(R.id.time);
        TextView state = helper.getView(R.id.state);
        ImageView cover = helper.getView(R.id.cover);

        title.setText(item.getTitle());
        desc.setText(item.getDescription());
        time.setText("开始时间："+item.getStart_time());
        state.setText("活动状态："+item.getState_str());
        ImageLoader.load(context, item.getThumb(), cover);
        //判断状态
        if (item.getState().equals("1")){
            desc.setTextColor(0xff666666);
            time.setTextColor(0xff333333);
            state.setTextColor(0xff333333);
        }else {
            desc.setTextColor(0xff999999);
            time.setTextColor(0xff999999);
            state.setTextColor(0xff999999);
        }

    }
}
