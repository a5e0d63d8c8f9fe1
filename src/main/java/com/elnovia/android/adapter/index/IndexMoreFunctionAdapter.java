/*
 * Renders each function tab as a text label styled one of two ways: the local style or the model
 * style. Items whose action is "home", or whose target is "local", get the local background and
 * text colour. Every other item gets the model style. For example, action "web" with target
 * "local" is local, and action "web" with target "web" is model.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.index.IndexFunctionTabBean;

import java.util.List;

public class IndexMoreFunctionAdapter extends BaseQuickAdapter<IndexFunctionTabBean.DataBean, BaseViewHolder> {
    /**
     * Held only to resolve colour resources in convert.
     */
    public Context context;
    public IndexMoreFunctionAdapter(Context mContext,@Nullable List<IndexFunctionTabBean.DataBean> data) {
        super(R.layout.adapter_index_more_function, data);
        context = mContext;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IndexFunctionTabBean.DataBean item) {
        helper.setText(R.id.tv_function_text,item.getLabel());
        // equals is called on getAction(), and on getTarget() when action isn't "home", so both
        // must be non-null here. The action check runs first, so target is not read for "home"
        // items.
        if(item.getAction().equals("home")){
            helper.setBackgroundRes(R.id.tv_function_text,R.drawable.shape_index_more_function_local);
            helper.setTextColor(R.id.tv_function_text,context.getResources().getColor(R.color.color_index_more_function_local));
        }else if(item.getTarget().equals("local")){
            helper.setBackgroundRes(R.id.tv_function_text,R.drawable.shape_index_more_function_local);
            helper.setTextColor(R.id.tv_function_text,context.getResources().getColor(R.color.color_index_more_function_local));
        }else{
            helper.setBackgroundRes(R.id.tv_function_text,R.drawable.shape_index_more_function_model);
            helper.setTextColor(R.id.tv_function_text,context.getResources().getColor(R.color.color_index_more_function_model));
        }
    }
}
