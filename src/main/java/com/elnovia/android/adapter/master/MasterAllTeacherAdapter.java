/*
 * Binds one teacher card per MasterAllTeacherBean.DataBean: the avatar (with a default placeholder
 * until it loads or when the URL is missing), the title as username, the description, and lesson
 * and buyer counts. It has no click handling. The context is only used to load the avatar.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterAllTeacherBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MasterAllTeacherAdapter extends BaseQuickAdapter<MasterAllTeacherBean.DataBean, BaseViewHolder> {
    public Context context;

    public MasterAllTeacherAdapter(Context context) {
        super(R.layout.adapter_master_recommend_teacher);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterAllTeacherBean.DataBean item) {
        ImageView avatarImage = helper.getView(R.id.avatar);
        ImageLoader.loadImageWithPlaceholder(context, item.getThumb(), avatarImage, R.drawable.default_avatar, null);
        helper.setText(R.id.username, item.getTitle());
        helper.setText(R.id.description, item.getDescription());
        // Counts are shown next to fixed suffixes, so jiemus 8 and buys 120 read "8课时" and
        // "120人学习".
        helper.setText(R.id.class_count, item.getJiemus() + "课时");
        helper.setText(R.id.study_count, item.getBuys() + "人学习");
    }
}
