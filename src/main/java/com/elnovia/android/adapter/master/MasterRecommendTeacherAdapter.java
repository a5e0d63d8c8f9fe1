/*
 * Renders the recommended tutors from the index data, one row each, with avatar, name, description
 * and two counters taken straight from the bean.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterIndexBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MasterRecommendTeacherAdapter extends BaseQuickAdapter<MasterIndexBean.DataBean.TutorsBean, BaseViewHolder> {
    public Context context;

    public MasterRecommendTeacherAdapter(Context context) {
        super(R.layout.adapter_master_recommend_teacher);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterIndexBean.DataBean.TutorsBean item) {
        ImageView avatar = helper.getView(R.id.avatar);

        ImageLoader.loadWithPlaceholder(context, item.getThumb(), avatar, R.drawable.default_avatar, null);

        helper.setText(R.id.username, item.getTitle());
        helper.setText(R.id.description, item.getDescription());
        // Both counters are joined to fixed suffixes. A lesson count of 12 shows "12课时", and a
        // buyer count of 340 shows "340人学习".
        helper.setText(R.id.class_count, item.getJiemus() + "课时");
        helper.setText(R.id.study_count, item.getBuys() + "人学习");
    }
}
