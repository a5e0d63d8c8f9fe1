/*
 * Binds each action item to a button-style row in the adapter_qns_user_action_button layout. Each
 * row shows the title, the count text and an icon, and the count is coloured by whether it is
 * exactly "0". The icon is loaded through ImageLoader, with the held activity as the loading
 * context.
 */
package com.elnovia.android.adapter.qns;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.qns.QnsOrg;
import com.elnovia.android.util.imageloader.ImageLoader;

public class UserActionButtonAdapter extends BaseQuickAdapter<QnsOrg.ActionItem, BaseViewHolder> {

    private final BaseActivity activity;

    public UserActionButtonAdapter(BaseActivity activity) {
        super(R.layout.adapter_qns_user_action_button);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, QnsOrg.ActionItem item) {
        baseViewHolder.setText(R.id.title, item.getTitle());
        baseViewHolder.setText(R.id.num, item.getNum());

        TextView numTextView = baseViewHolder.getView(R.id.num);
        ImageView imageView = baseViewHolder.getView(R.id.icon);

        ImageLoader.load(activity, item.getIcon(), imageView);

        // This is an exact string match, so a null count, "00" or " 0" takes the second colour.
        // Setting a colour on both branches stops recycled rows from showing the previous item's
        // colour.
        if ("0".equals(item.getNum())) {
            numTextView.setTextColor(0xff999999);
        } else {
            numTextView.setTextColor(0xffff6868);
        }
    }
}
