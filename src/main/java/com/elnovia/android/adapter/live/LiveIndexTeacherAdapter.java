/*
 * Lists teachers with name, VIP badge, avatar and a living indicator, and opens LiveColumnActivity
 * with the tapped teacher's uid.
 */
package com.elnovia.android.adapter.live;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveColumnActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.ui.self.VipView;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveIndexTeacherAdapter extends BaseQuickAdapter<PersonBean, BaseViewHolder> {
    private Context context;

    public LiveIndexTeacherAdapter(Context context) {
        super(R.layout.item_live_teacher_index);
        this.context = context;
        // The person is read from getData() by position at tap time and used without a null check,
        // so entries must not be null.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PersonBean person = getData().get(position);
                LiveColumnActivity.start(context, person.getUid());
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PersonBean item) {
        helper.setText(R.id.username, item.getUsername());
        VipView vip = helper.getView(R.id.vip);
        vip.init(item.getModelid());
        CircleImageView imageView = helper.getView(R.id.avatar);
        // Glide shows default_avatar until the avatar loads, which also replaces a recycled view's
        // old image.
        Glide.with(context).load(item.getAvatar()).placeholder(R.drawable.default_avatar).into(imageView);
        Group livingStatus = helper.getView(R.id.status_living);
        // The Group toggles all of its referenced views together, and a living_total of 0 or less
        // hides them. Both branches set visibility because rows are recycled.
        if (item.getLiving_total() > 0) {
            livingStatus.setVisibility(View.VISIBLE);
        } else {
            livingStatus.setVisibility(View.GONE);
        }
    }
}
