/*
 * Binds news rows for a region tab: inputtime, a title styled by TextStyleUtils together with the
 * tip view, an optional tip, and a read state from NewsReadRecord. A read row hides the new-item
 * icon and shows its title in the lighter grey.
 */
package com.elnovia.android.adapter.index.region_tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.index.ZhengNewsBean;
import com.elnovia.android.bean.gson.record.RecordZhengNewsListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.data.record.NewsReadRecord;

import org.jetbrains.annotations.NotNull;

public class ZhengNewsAdapter extends BaseQuickAdapter<ZhengNewsBean.DataBean.RowsBean, BaseViewHolder> {

    public Context context;
    /**
     * When this is false the tip stays hidden for every row, whatever istop holds.
     */
    public boolean showTop;

    public ZhengNewsAdapter(Context context, boolean showTop) {
        super(R.layout.adapter_zhengren_news_for_tab);
        this.context = context;
        this.showTop = showTop;
    }

    @Override
    protected void convert(@NonNull @NotNull BaseViewHolder baseViewHolder, ZhengNewsBean.DataBean.RowsBean rowsBean) {
        TextView tvZhengrenNewsTitle = baseViewHolder.getView(R.id.tv_news_title);
        TextView tvZhengrenNewsHour = baseViewHolder.getView(R.id.tv_news_hour);
        tvZhengrenNewsHour.setText(rowsBean.getInputtime());
        ImageView ivIcon = baseViewHolder.getView(R.id.iv_news_new);
        TextView tip = baseViewHolder.getView(R.id.tip);
        tip.setText("置顶");
        TextStyleUtils.setTitleStyle(tip, tvZhengrenNewsTitle, rowsBean.getTitle());
        // istop goes through CommonUtils.toInt, and any value above zero counts. For example, "1"
        // with showTop true shows the tip and "0" hides it. Both branches set visibility because
        // rows are recycled.
        if (showTop && CommonUtils.toInt(rowsBean.getIstop()) > 0) {
            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }
        RecordZhengNewsListBean read = new RecordZhengNewsListBean(rowsBean.getId());
        if (NewsReadRecord.isRead(context, read)) {
            // INVISIBLE rather than GONE keeps the icon's space, so read and unread rows keep the
            // same layout.
            ivIcon.setVisibility(View.INVISIBLE);
            tvZhengrenNewsTitle.setTextColor(0xFF999999);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            tvZhengrenNewsTitle.setTextColor(0xFF333333);
        }
    }
}
