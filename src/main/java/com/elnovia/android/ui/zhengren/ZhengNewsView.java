/*
 * Displays a person's news items in a vertical RecyclerView, with an empty-state view and a "view
 * all" link, filled page by page through setData. Tapping a row opens the item's URL in a web
 * view, passing share info built from that same row. It then saves a read record by the row's id
 * and rebinds the row. The view starts GONE and setData never changes its own visibility, so the
 * caller has to show it.
 */
package com.elnovia.android.ui.zhengren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.index.region_tab.ZhengNewsAdapter;
import com.elnovia.android.adapter.live.LiveIndexListAdapter;
import com.elnovia.android.bean.gson.index.ZhengNewsBean;
import com.elnovia.android.bean.gson.record.RecordZhengNewsListBean;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.data.record.NewsReadRecord;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;

import java.util.List;

/*
 * 名家中心 名家动态自定义view
 *
 * */

public class ZhengNewsView extends LinearLayout {

    public RecyclerView rvNewsList;
    public ZhengNewsAdapter mAdapter;
    public OnFuncSelectListener mOnFuncSelectListener;
    private View noContentView;
    public TextView tvNewsAll;
    public Context mContext;

    LiveIndexListAdapter mLiveItemAdapter;
    /**
     * The layout is inflated without a parent and then added, so its root gets this LinearLayout's
     * default layout params instead of the ones declared in the XML.
     */
    public ZhengNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zhengren_news, null);
        initView(view);
        addView(view);
        setVisibility(View.GONE);
    }
    private void initView(View view) {
        rvNewsList = (RecyclerView) view.findViewById(R.id.rv_news_list);
        tvNewsAll = (TextView) view.findViewById(R.id.tv_news_all);
        mLiveItemAdapter = new LiveIndexListAdapter(getContext(), null);
        mAdapter = new ZhengNewsAdapter(mContext, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNewsList.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so an enclosing scroll container can move the list together with
        // the rest of the page.
        rvNewsList.setNestedScrollingEnabled(false);
        // False because the list grows as pages are appended, which can change the list's size.
        rvNewsList.setHasFixedSize(false);
        rvNewsList.setAdapter(mAdapter);
        rvNewsList.addItemDecoration(new LineItemDecoration(mContext, 30, false));
        noContentView = view.findViewById(R.id.no_content_view);

        tvNewsAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(mContext, "https://m.news-site.example//bulletin/", "筝快讯");
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which is the list that setNewData
                // and addData fill.
                ZhengNewsBean.DataBean.RowsBean rowsBean = mAdapter.getItem(position);

                String content = rowsBean.getUrl();
                ShareHelper.ShareInfo2 toShareBean = new ShareHelper.ShareInfo2(rowsBean.getUrl(), rowsBean.getThumb(), rowsBean.getTitle(), rowsBean.getDescription());
                WebViewActivity.startWithShare(mContext, content, rowsBean.getTitle(), toShareBean);
                // The read record is saved after the web view is started. notifyItemChanged then
                // rebinds only the tapped row, not the whole list.
                RecordZhengNewsListBean bean = new RecordZhengNewsListBean(rowsBean.getId());
                NewsReadRecord.saveRecord(mContext, bean);
                adapter.notifyItemChanged(position);
            }
        });

    }

    /**
     * Rebinds every row from the adapter's current data without replacing or appending any items.
     */
    public void refreshData(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * total alone decides whether the empty view shows, and page alone decides whether rows are
     * replaced or appended. Page 1 replaces the adapter data, or hides the list when empty. Any
     * other page appends, or shows a "no more" toast when empty. Example: page 1 with 10 rows
     * shows those 10, and page 2 with 0 rows keeps them and shows the toast. list must not be
     * null, since isEmpty is called on it.
     */
    public void setData(String zhengrenid, int page, List<ZhengNewsBean.DataBean.RowsBean> list, int total) {
        if (total > 0) {
            noContentView.setVisibility(View.GONE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
        }
        if (page == 1) {
            if (!list.isEmpty()) {
                mAdapter.setNewData(list);
                rvNewsList.setVisibility(View.VISIBLE);
            } else {
                rvNewsList.setVisibility(View.GONE);
            }
        } else {
            if (!list.isEmpty()) {
                mAdapter.addData(list);
            } else {
                CommonUtils.showToast(mContext, "没有更多信息了");
            }
        }
    }
    public void setOnFuncSelectListener(OnFuncSelectListener onFuncSelectListener) {
        mOnFuncSelectListener = onFuncSelectListener;
    }
    public interface OnFuncSelectListener {
        void onFuncSelect(int type);
    }

}
