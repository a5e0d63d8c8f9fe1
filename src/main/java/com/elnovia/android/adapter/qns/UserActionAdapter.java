/*
 * Binds each action item to a row of the adapter_qns_user_action layout, showing its title and
 * count text, and colours the count according to whether it is exactly "0".
 */
package com.elnovia.android.adapter.qns;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.qns.QnsOrg;

public class UserActionAdapter extends BaseQuickAdapter<QnsOrg.ActionItem, BaseViewHolder> {

    private final BaseActivity activity;

    public UserActionAdapter(BaseActivity activity) {
        super(R.layout.adapter_qns_user_action);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, QnsOrg.ActionItem item) {
        baseViewHolder.setText(R.id.title, item.getTitle());
        baseViewHolder.setText(R.id.num, item.getNum());

        TextView numTextView = baseViewHolder.getView(R.id.num);

        // This is an exact string match, so a null count, "00" or " 0" all take the second colour.
        // Both branches set a colour, so a recycled row never keeps the previous item's colour.
        if ("0".equals(item.getNum())) {
            numTextView.setTextColor(0xff999999);
        } else {
            numTextView.setTextColor(0xffff6868);
        }
    }
}
