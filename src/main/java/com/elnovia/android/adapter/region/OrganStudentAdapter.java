/*
 * Shows students in adapter_organ_student with a name, an info line and a thumbnail. The info line
 * caps the work count at "99+" and adds the age only when the type is 0. Item clicks open the
 * student's URL in WebViewActivity, titled with the student's title. A click does nothing when the
 * URL is empty.
 */
package com.elnovia.android.adapter.region;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.region.Student;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class OrganStudentAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {
    private final BaseActivity mActivity;
    /**
     * A value of 0 adds the age to the info line. Any other value shows only the work count.
     */
    private final int mType;

    public OrganStudentAdapter(BaseActivity activity, int type) {
        super(R.layout.adapter_organ_student);
        mActivity = activity;
        mType = type;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The tapped student comes from getData() at the clicked position. An empty URL
                // means no page is opened.
                Student student = getData().get(i);
                if (CommonUtils.isNotEmpty(student.getUrl())) {
                    WebViewActivity.start(activity, student.getUrl(), student.getTitle());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Student item) {
        helper.setText(R.id.name, item.getTitle());
        int jiemus = CommonUtils.toInt(item.getJiemus());
        String jiemusStr = jiemus + "";
        // Counts above 99 display as "99+", so 150 becomes "99+" while 99 stays "99".
        if (jiemus > 99)
            jiemusStr = "99+";

        // With type 0, age "8" and 3 works, the text is "年龄:8岁  作品:3". Other types give just
        // "作品:3".
        String infoStr = mType == 0 ? "年龄:" + item.getAge() + "岁  作品:" + jiemusStr : "作品:" + jiemusStr;
        helper.setText(R.id.info, infoStr);
        ImageLoader.loadImage(mActivity, item.getThumb(), (ImageView) helper.getView(R.id.avatar));

    }
}
