/*
 * Binds IdentityBean items to rows of the adapter_mine_flag layout. Each row shows only the bean's
 * app icon, which ImageLoader loads into the flag ImageView using the context given to the
 * constructor.
 */
package com.elnovia.android.adapter.mine;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.mine.IdentityBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MineFlagAdapter extends BaseQuickAdapter<IdentityBean, BaseViewHolder> {

    /**
     * Context passed to ImageLoader on every bind; it is assigned once in the constructor.
     */
    public Context mContext;


    public MineFlagAdapter( Context context) {
        super(R.layout.adapter_mine_flag);
        mContext = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, IdentityBean bean) {
        ImageView flagImg = baseViewHolder.getView(R.id.flag);

        ImageLoader.load(mContext, bean.getApp_icon(), flagImg);

    }


}
