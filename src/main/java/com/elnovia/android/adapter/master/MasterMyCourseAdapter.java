/*
 * Shows each course with a cover, the first tutor's avatar and name, the title, a lesson count
 * from getJiemus and a learner count from getBought_count.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterMyCourseBean;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class MasterMyCourseAdapter extends BaseQuickAdapter<MasterMyCourseBean.DataBean, BaseViewHolder> {

    public Context context;


    public MasterMyCourseAdapter(Context context) {
        super(R.layout.adapter_master_course_my);
        this.context = context;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterMyCourseBean.DataBean item) {
        ImageView thumb = helper.getView(R.id.thumb);
        CircleImageView avatar = helper.getView(R.id.avatar);

        // The cover loads without a placeholder, unlike the avatar below.
        ImageLoader.load(context, item.getThumb(), thumb);
        // Only the first tutor is shown. With an empty list, the avatar and name are reset.
        if (!item.getTutors().isEmpty()) {
            MasterMyCourseBean.DataBean.TutorsBeanX tutor = item.getTutors().get(0);
            // The default avatar stands in while the tutor's thumb loads or if it fails.
            ImageLoader.loadWithPlaceholder(context, tutor.getThumb(),  avatar,R.drawable.default_avatar, null);
            helper.setText(R.id.username,tutor.getTitle());
        } else {
            ImageLoader.loadWithPlaceholder(context, null, avatar, R.drawable.default_avatar, null);
            helper.setText(R.id.username, "");
        }

        helper.setText(R.id.title, item.getTitle());
        // Both counts are concatenated as they come, with a suffix label appended.
        helper.setText(R.id.class_count, item.getJiemus() + "课时");
        helper.setText(R.id.study_count, item.getBought_count() + "人学习");


    }
}
