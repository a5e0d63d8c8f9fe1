/*
 * Binds video-course rows: cover image, title, an "更新至N期" label from getTotal, and the titles from
 * getZhengrens joined with "、" in the author view.
 */
package com.elnovia.android.adapter.mine;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.person.ChuanChengCourseBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class ChuanChengCourseVideoAdapter extends BaseQuickAdapter<ChuanChengCourseBean.DataBean.VideoBean, BaseViewHolder> {

    public Context context;

    public ChuanChengCourseVideoAdapter(Context context) {
        super(R.layout.adapter_chuan_cheng_course_video);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final ChuanChengCourseBean.DataBean.VideoBean item) {
        TextView title = helper.getView(R.id.title);
        TextView update = helper.getView(R.id.update);
        TextView author = helper.getView(R.id.author);
        ImageView thumb = helper.getView(R.id.thumb);

        ImageLoader.load(context, item.getThumb(), thumb);
        title.setText(item.getTitle());
        update.setText("更新至" + item.getTotal() + "期");
        // The non-empty check guarantees the loop adds at least one trailing "、" for deleteCharAt
        // to remove. For example, titles A and B build "A、B、", which becomes "A、B".
        if(!item.getZhengrens().isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();
            for (ChuanChengCourseBean.DataBean.VideoBean.ZhengrensBean bean : item.getZhengrens()) {
                stringBuffer.append(bean.getTitle());
                stringBuffer.append("、");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);

            author.setText(stringBuffer.toString());
        } else {
            // The author text is cleared explicitly, so a recycled row does not keep the previous
            // item's names.
            author.setText("");
        }
    }
}
