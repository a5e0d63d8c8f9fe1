/*
 * Lists entries with a thumbnail and title in adapter_news_zhengren rows; tapping a row opens
 * ZhengrenActivity for that entry. The zhengrenId passed at construction is compared with each
 * entry's id on click, so the entry matching it does not open again. Row views are inflated by
 * this adapter's own onCreateViewHolder from the same layout the constructor names.
 */
package com.elnovia.android.adapter.zhengren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.bean.gson.index.LocalNewsBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class NewsTopicsAdapter extends BaseQuickAdapter<LocalNewsBean.DataBean.RowsBean.ChildrenBean.ZhengrenListsBean, BaseViewHolder> {

    public Context context;
    public String zhengrenId;

    public NewsTopicsAdapter(Context context, String zhengrenId) {
        super(R.layout.adapter_news_zhengren);
        this.context = context;
        this.zhengrenId = zhengrenId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, LocalNewsBean.DataBean.RowsBean.ChildrenBean.ZhengrenListsBean item) {

        ImageView topicsAvatar = baseViewHolder.getView(R.id.avatar);
        TextView topicsName = baseViewHolder.getView(R.id.nickname);
        LinearLayout layout = baseViewHolder.getView(R.id.layout);
        // default_topics is the placeholder drawable passed to the loader.
        ImageLoader.display(context, item.getThumb(), topicsAvatar, R.drawable.default_topics, null);
        topicsName.setText(item.getTitle());
        // A new listener is set on each bind and replaces the one from the row's previous item, so
        // it always captures the bean now shown.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zhengrenId "7", a tap on id "7" does nothing and a tap on id "9" opens that
                // entry. With a null or empty zhengrenId, every tap opens.
                if (CommonUtils.isNotEmpty(zhengrenId)) {
                    if (!zhengrenId.equals(item.getId())) {
                        ZhengrenActivity.start(context, item.getId());
                    }
                } else {
                    ZhengrenActivity.start(context, item.getId());
                }

            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is still
        // passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_news_zhengren, viewGroup, false);
        return new BaseViewHolder(view);
    }
}
