/*
 * Binds each ZhengrenBean to a small row with its title as the name and its thumb as the avatar,
 * falling back to the default avatar drawable. It sets no click listener itself, so an owner such
 * as QuMuListAdapter attaches one.
 */
package com.elnovia.android.adapter.tv.column;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.util.imageloader.ImageLoader;

public class UserAdapter extends BaseQuickAdapter<ZhengrenBean, BaseViewHolder> {

    private final BaseActivity activity;

    public UserAdapter(BaseActivity activity) {
        super(R.layout.adapter_qu_mu_zheng_ren);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ZhengrenBean item) {
        holder.setText(R.id.name, item.getTitle());
        ImageLoader.loadImageWithPlaceholder(activity, item.getThumb(), holder.getView(R.id.avatar), R.drawable.default_avatar, null);
    }
}
