/*
 * Binds a row for a master lesson the user has studied. The row shows the lesson title, the parent
 * course title and thumbnail, the last update time and task progress. The task counts decide both
 * the progress text and whether the progress block appears.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterBeforeStudyCourseBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MasterBeforeStudyCourseAdapter extends BaseQuickAdapter<MasterBeforeStudyCourseBean.DataBean, BaseViewHolder> {
    public Context context;

    public MasterBeforeStudyCourseAdapter(Context context) {
        super(R.layout.adapter_master_study_course);
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterBeforeStudyCourseBean.DataBean item) {
        ImageView thumbView = helper.getView(R.id.thumb);
        TextView dateView = helper.getView(R.id.date);
        TextView stateTextView = helper.getView(R.id.state_text);
        ImageView stateIconView = helper.getView(R.id.state_icon);
        LinearLayout stateLayout = helper.getView(R.id.state_layout);
        // The title is set only when jiemu is present, and the description and thumbnail only when
        // video is. A null leaves those views as the recycled holder last had them.
        if (item.getJiemu() != null) {
            helper.setText(R.id.title, item.getJiemu().getTitle());
        }
        if (item.getVideo() != null) {
            helper.setText(R.id.desc, "所属大师课：《" + item.getVideo().getTitle() + "》");
            ImageLoader.loadImageWithPlaceholder(context, item.getVideo().getThumb(), thumbView, R.drawable.default_rec, null);
        }
        dateView.setText(item.getTask_1_updatetime());
        // With 2 of 5 tasks done the text reads "2/5". The icon is selected only when done equals
        // total.
        stateTextView.setText(item.getTask_done() + "/" + item.getTask_total());
        stateIconView.setSelected(item.getTask_done() == item.getTask_total());
        // A total of 0 hides the whole block. The 0/0 case, which would otherwise mark the icon
        // selected, is never seen.
        stateLayout.setVisibility(item.getTask_total() == 0 ? View.GONE : View.VISIBLE);
    }
}
