/*
 * Puts each string into tv_student_target of the adapter_recruit_student_target row. It does no
 * formatting beyond setting the text.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;

public class RecruitStudentTargetAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public Context mContext;

    public RecruitStudentTargetAdapter(Context context) {
        super(R.layout.adapter_recruit_student_target);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_student_target, item);
    }
}
