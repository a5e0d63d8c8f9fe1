/*
 * Binds bulletin rows (thumbnail, title, top tag, time and an optional "more" button) and opens
 * them in WebViewActivity. The title colour depends on whether NewsReadRecord holds a record for
 * the item's id. Tapping a row saves that record and rebinds the row, so the title switches to the
 * read colour at once. Tapping the "more" view opens the item's action URL instead.
 */
package com.elnovia.android.adapter.index;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.index.Bulletin;
import com.elnovia.android.bean.gson.record.RecordZhengNewsListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.data.record.NewsReadRecord;
import com.elnovia.android.module.share.ShareHelper.ShareInfo;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

public class BulletinAdapter extends BaseQuickAdapter<Bulletin, BaseViewHolder> {
    /**
     * Used as the context for image loading and read-record lookups in convert.
     */
    private final BaseActivity activity;

    public BulletinAdapter(BaseActivity activity) {
        super(R.layout.adapter_zhengren_news_index);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // When CommonUtils.isFastClick() reports true the tap is dropped, so a quick
                // double tap does not open two pages or save the record twice.
                if (!CommonUtils.isFastClick()) {
                    Bulletin item = getData().get(position);
                    String url = item.getUrl();
                    // The record is keyed only by the bulletin id, the same key convert builds for
                    // NewsReadRecord.isRead, so saving here is what marks the row read.
                    RecordZhengNewsListBean recordBean = new RecordZhengNewsListBean(item.getId());
                    ShareInfo shareInfo = new ShareInfo(item.getUrl(), item.getThumb(), item.getTitle(), item.getDescription());
                    WebViewActivity.startWithShare(mContext, url, item.getTitle(), shareInfo);
                    NewsReadRecord.saveRecord(mContext, recordBean);
                    // Runs after saveRecord, so the rebind finds the record and paints the title
                    // grey. Without this call the colour would only change when the row is next
                    // rebound.
                    notifyItemChanged(position);
                }
            }
        });

        // Fires only for child views registered with addOnClickListener; convert registers just
        // R.id.more.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Bulletin item = getData().get(position);
                String actionUrl = item.getAction_url();
                WebViewActivity.start(mContext, actionUrl, "筝快讯");
            }
        });
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, Bulletin itemData) {
        RoundedImageView thumb = holder.getView(R.id.thumb);
        ImageLoader.loadWithPlaceholder(activity, itemData.getThumb(), thumb, R.drawable.default_thumb_bulletin, null);
        holder.setText(R.id.title, itemData.getTitle());
        RecordZhengNewsListBean recordBean = new RecordZhengNewsListBean(itemData.getId());
        // Both branches set a colour because holders are recycled. A row reused after a read item
        // would otherwise keep 0xff999999 even when unread (0xff333333).
        if (NewsReadRecord.isRead(activity, recordBean)) {
            holder.setTextColor(R.id.title, 0xff999999);
        } else {
            holder.setTextColor(R.id.title, 0xff333333);
        }

        // In this holder, true shows the view and false sets it GONE. So only an istop of exactly
        // "1" shows the tag; null or any other value hides it.
        holder.setGone(R.id.tag_top, "1".equals(itemData.getIstop()));

        holder.setText(R.id.time, itemData.getInputtime());
        // The more button is visible only when action_str is non-empty. Its click is registered on
        // every bind, but a GONE view cannot be tapped.
        holder.setGone(R.id.more, CommonUtils.isNotEmpty(itemData.getAction_str()));
        holder.addOnClickListener(R.id.more);
    }

}
