/*
 * Lists purchases with title, expiry and purchase time, and shows a renew button only when
 * show_button equals 1.
 */
package com.elnovia.android.adapter.master;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.master.MasterMyBuyedBean;

public class MasterMyBuyedAdapter extends BaseQuickAdapter<MasterMyBuyedBean.DataBean, BaseViewHolder> {

    public Context context;


    public MasterMyBuyedAdapter(Context context) {
        super(R.layout.adapter_master_my_buyed);
        this.context = context;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterMyBuyedBean.DataBean item) {
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.expiration_date,"到期时间："+item.getOverduedate());
        helper.setText(R.id.buy_date,"购买时间："+item.getPay_time());
        TextView rebuy = helper.getView(R.id.renew);

        // Any show_button value other than 1 hides the button.
        rebuy.setVisibility(item.getShow_button()==1?View.VISIBLE:View.GONE);
        // Registers the button as a child view, so taps reach the child-click listener the owner
        // sets instead of an item click.
        helper.addOnClickListener(R.id.renew);


    }
}
