/*
 * Binds one local news child item per row: title, time, a title colour for read or unread, an
 * optional wrapping list of related topics, and a click that opens the article. Read state comes
 * from NewsReadRecord, keyed by the item id, and the same key is marked read when the row is
 * tapped. The title colour therefore changes only the next time the row is bound. The topic list
 * is a nested RecyclerView that gets a new flexbox layout manager and a new NewsTopicsAdapter on
 * each bind, with zhengrenId passed through to that adapter.
 */
package com.elnovia.android.adapter.index;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.zhengren.NewsTopicsAdapter;
import com.elnovia.android.bean.gson.index.LocalNewsBean;
import com.elnovia.android.bean.gson.record.RecordZhengNewsListBean;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.data.record.NewsReadRecord;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.recycleview.decoration.TopicsItemDecoration;

public class LocalNewsItemAdapter extends BaseQuickAdapter<LocalNewsBean.DataBean.RowsBean.ChildrenBean, BaseViewHolder> {

    public Context context;
    public String zhengrenId;

    public LocalNewsItemAdapter(Context context, String zhengrenId) {
        super(R.layout.adapter_zhengren_news_item);
        this.context = context;
        this.zhengrenId = zhengrenId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, LocalNewsBean.DataBean.RowsBean.ChildrenBean bean) {
        LinearLayout baseLayout = baseViewHolder.getView(R.id.base_layout);
        RecyclerView ryHollyzhengrenTopics = baseViewHolder.getView(R.id.rv_news_topics);
        LinearLayout llTopics = baseViewHolder.getView(R.id.ll_news_topics);
        TextView tvZhengrenNewsTitle = baseViewHolder.getView(R.id.tv_news_title);
        tvZhengrenNewsTitle.setText(bean.getTitle());
        TextView tvZhengrenNewsHour = baseViewHolder.getView(R.id.tv_news_hour);
        tvZhengrenNewsHour.setText(bean.getTime());

        // The record is built once and shared by the read check and the click handler below, so
        // both use the same id. Read titles get the lighter grey and unread titles the darker
        // grey.
        RecordZhengNewsListBean read = new RecordZhengNewsListBean(bean.getId());
        if (NewsReadRecord.isRead(context, read)) {
            tvZhengrenNewsTitle.setTextColor(0xFF999999);
        } else {
            tvZhengrenNewsTitle.setTextColor(0xFF333333);
        }

        // A null list and an empty list are treated alike. The flag drives both the topics
        // visibility and the bottom padding at the end.
        boolean hasZhengren = bean.getZhengren_lists() != null && !bean.getZhengren_lists().isEmpty();
        if (hasZhengren) {
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

            BaseQuickAdapter<LocalNewsBean.DataBean.RowsBean.ChildrenBean.ZhengrenListsBean, BaseViewHolder> zhengrenThemeTopicsAdapter = new NewsTopicsAdapter(context, zhengrenId);
            ryHollyzhengrenTopics.setNestedScrollingEnabled(false);
            // Holders are recycled, so without this check each rebind would add another 15dp
            // decoration and widen the gaps between topics.
            if (ryHollyzhengrenTopics.getItemDecorationCount() == 0) {
                ryHollyzhengrenTopics.addItemDecoration(new TopicsItemDecoration(DensityUtils.dpToPx(context, 15.0F)));
            }
            ryHollyzhengrenTopics.setLayoutManager(flexboxLayoutManager);
            ryHollyzhengrenTopics.setHasFixedSize(true);
            ryHollyzhengrenTopics.setAdapter(zhengrenThemeTopicsAdapter);
            zhengrenThemeTopicsAdapter.setNewData(bean.getZhengren_lists());

            llTopics.setVisibility(View.VISIBLE);
        } else {
            llTopics.setVisibility(View.GONE);
        }

        // The listener captures this bind's bean and record. Rebinding replaces the listener, so a
        // recycled row never opens the previous item.
        baseLayout.setOnClickListener(v -> {
            String url = bean.getUrl();
            ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(bean.getUrl(), bean.getThumb(), bean.getTitle(), bean.getDescription());
            WebViewActivity.start(context, url, bean.getTitle(), shareInfo);
            NewsReadRecord.markRead(context, read);
        });

        // Padding is set in both branches because a recycled row keeps whatever was set on its
        // last bind: rows with topics get 19dp and rows without get 34dp.
        if (hasZhengren) {
            baseLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 19.0F));
        } else {
            baseLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 34.0F));
        }
    }
}
