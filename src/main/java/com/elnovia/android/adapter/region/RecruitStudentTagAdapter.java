/*
 * Puts each tag string into tv_student_tag of adapter_recruit_student_tag. The two
 * student-recruiting adapters in this package create one of these per row to fill their horizontal
 * tag lists.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;

public class RecruitStudentTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public Context mContext;

    public RecruitStudentTagAdapter(Context context) {
        super(R.layout.adapter_recruit_student_tag);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_student_tag, item);
    }
}
