/*
 * Lists people with name, avatar and VIP badge, and opens PersonActivity for the tapped person's
 * uid.
 */
package com.elnovia.android.adapter.index;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class NavigationPersonAdapter extends BaseQuickAdapter<PersonBean, BaseViewHolder> {
    private BaseActivity activity;

    public NavigationPersonAdapter(BaseActivity activity) {
        super(R.layout.adapter_navigation_person);
        this.activity = activity;

        // The listener is registered once, in the constructor, and reads the person from getData()
        // by position at tap time, so it follows later data changes. A null entry at that position
        // is ignored instead of being opened.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PersonBean person = getData().get(position);
                if (person != null) {
                    PersonActivity.start(activity, person.getUid());
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PersonBean item) {
        helper.setText(R.id.user_name, item.getUsername());
        CircleImageView avatar = helper.getView(R.id.avatar);
        ImageLoader.load(activity, item.getAvatar(), avatar);
        // VipView.init receives the person's modelid, and VipView decides what it shows.
        VipView vip = helper.getView(R.id.vip);
        vip.init(item.getModelid());
    }
}
