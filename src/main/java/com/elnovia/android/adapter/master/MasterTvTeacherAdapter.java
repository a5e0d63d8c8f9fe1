/*
 * Renders the tutors of a TV column, one row each, setting the name and description text from the
 * bean's title and description and loading its thumbnail as the avatar.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterTvColumnInfoBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MasterTvTeacherAdapter extends BaseQuickAdapter<MasterTvColumnInfoBean.DataBean.TutorsBean, BaseViewHolder> {
    public Context context;

    public MasterTvTeacherAdapter(Context context) {
        super(R.layout.adapter_master_tv_teacher);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterTvColumnInfoBean.DataBean.TutorsBean item) {
        TextView user_name = helper.getView(R.id.user_name);
        ImageView user_avatar = helper.getView(R.id.user_avatar);
        TextView user_desc = helper.getView(R.id.user_desc);

        user_name.setText(item.getTitle());
        user_desc.setText(item.getDescription());
        // default_avatar is passed as the placeholder image, and the Context given to the
        // constructor is used for the load.
        ImageLoader.loadWithPlaceholder(context, item.getThumb(), user_avatar, R.drawable.default_avatar, null);
    }
}
