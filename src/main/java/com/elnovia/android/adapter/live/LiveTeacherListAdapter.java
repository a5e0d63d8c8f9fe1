/*
 * Fills each row of a teacher list from a PersonBean: name, live course count, latest live course
 * title, VIP badge, avatar and a live-now marker. The constructor registers one item click
 * listener that opens LiveColumnActivity with the tapped teacher's uid. The same context is used
 * for that navigation and for avatar loading.
 */
package com.elnovia.android.adapter.live;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveColumnActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveTeacherListAdapter extends BaseQuickAdapter<PersonBean, BaseViewHolder> {

    private Context context;

    public LiveTeacherListAdapter(Context context) {
        super(R.layout.item_live_teacer_list);
        this.context = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is looked up in the adapter's current data list, so the position must
                // still index that list when the click arrives.
                PersonBean bean = getData().get(position);
                LiveColumnActivity.start(context, bean.getUid());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PersonBean item) {
        helper.setText(R.id.username, item.getUsername());
        // The count is placed between fixed text, so a live_total of 12 reads "课程：12节".
        helper.setText(R.id.course_count, "课程：" + item.getLive_total() + "节");
        if (item.getLast() != null) {
            helper.setText(R.id.newest_course_title, "最新直播课：" + item.getLast().getTitle());
        } else {
            // The title is cleared rather than left alone, since a recycled holder would otherwise
            // keep the previous teacher's title.
            helper.setText(R.id.newest_course_title, "");
        }
        VipView vipView = helper.getView(R.id.vip);
        vipView.init(item.getModelid());
        CircleImageView avatarView = helper.getView(R.id.avatar);
        ImageLoader.loadImageWithPlaceholder(context, item.getAvatar(), avatarView, R.drawable.default_avatar, null);
        Group statusLiving = helper.getView(R.id.status_living);
        // Any positive living_total shows the group. Zero or a negative value removes it from
        // layout with GONE.
        if (item.getLiving_total() > 0) {
            statusLiving.setVisibility(View.VISIBLE);
        } else {
            statusLiving.setVisibility(View.GONE);
        }
    }
}
