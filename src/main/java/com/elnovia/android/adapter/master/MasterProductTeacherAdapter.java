/*
 * Binds each tutor entry of a product's detail data to one row of the
 * adapter_master_product_teacher layout, showing the tutor's title as the name, the description
 * below it, and the thumbnail as the avatar.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterProductInfoBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MasterProductTeacherAdapter extends BaseQuickAdapter<MasterProductInfoBean.DataBean.TutorsBean, BaseViewHolder> {
    public Context context;

    public MasterProductTeacherAdapter(Context context) {
        super(R.layout.adapter_master_product_teacher);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterProductInfoBean.DataBean.TutorsBean item) {
        ImageView user_avatar = helper.getView(R.id.user_avatar);

        helper.setText(R.id.user_name, item.getTitle());
        helper.setText(R.id.user_desc, item.getDescription());

        // default_avatar is passed as the placeholder image, and the Context given to the
        // constructor is used for the load.
        ImageLoader.loadWithPlaceholder(context, item.getThumb(), user_avatar, R.drawable.default_avatar, null);
    }
}
