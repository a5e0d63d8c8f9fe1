/*
 * Shows one ranking panel: a horizontal strip of tabs, one per RecommendBean, above a list of that
 * bean's entries, with the list adapter chosen by the bean's model id. The host calls
 * notifyDataSetChanged with the beans, which fills the tabs and renders the first one. Tapping a
 * tab stores its position in index and renders again through updateView. For ids "21" and "29",
 * updateView also asks ContentStatusLoader for per-item status, and the reply comes back through
 * mHandler to the adapter built for that id.
 */
package com.elnovia.android.ui.self;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.RankActivity;
import com.elnovia.android.adapter.score.ScoreCardAdapter;
import com.elnovia.android.adapter.score.ScoreDialogAdapter;
import com.elnovia.android.adapter.song.SongDetailAdapter;
import com.elnovia.android.adapter.song.SongListAdapter;
import com.elnovia.android.adapter.video.tv.TvColumnAdapter;
import com.elnovia.android.adapter.video.tv.TvListAdapter;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.index.RecommendBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;

import java.util.ArrayList;

public class RankView extends LinearLayout {
    Context context;
    final RecyclerView mTipView;
    final NoScrollListView mListView;
    final TextView mTitleView, mAllView, mRankTitle;

    ScoreCardAdapter mScoreListAdapter;
    ScoreDialogAdapter mScoreAdapter;
    SongDetailAdapter mSongAdapter;
    SongListAdapter mSongListAdapter;
    TvColumnAdapter mTvColumnAdpter;
    TvListAdapter mTvAdpter;

    /**
     * Full entry list of the tab now shown. updateView replaces it on every render, and mHandler
     * reads it when a reply is delivered, so a reply applies to whatever list is current at that
     * moment.
     */
    public ArrayList<ContentBean> contents = new ArrayList<>();

    RankTipAdpater mTipAapter;
    ArrayList<RecommendBean> beans;
    OnDialogListener dialogListener;
    //当前显示索引
    int index;
    /**
     * The what codes must match those passed to requestStatus in updateView: 1 goes with id "29"
     * and the score adapter, 2 with id "21" and the song adapter. The no-argument constructor
     * binds the handler to the Looper of the thread that builds the view.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://乐谱状态回调
                    ContentStatusLoader.handleScoreStatus(msg, contents, mScoreAdapter);
                    break;
                case 2://歌曲状态回调
                    ContentStatusLoader.handleSongStatus(msg, contents, mSongAdapter);
                    break;
            }
        }
    };

    public RankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_rank, null);
        addView(view);
        mTipView = view.findViewById(R.id.tip);
        mListView = view.findViewById(R.id.listview);
        mTitleView = view.findViewById(R.id.title);
        mAllView = view.findViewById(R.id.allview);
        mRankTitle = view.findViewById(R.id.ranktitle);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTipView.setLayoutManager(manager);
        mTipView.setAdapter(mTipAapter = new RankTipAdpater(context));
        HLineItemDecoration decoration = new HLineItemDecoration(context, 28, false);
        mTipView.addItemDecoration(decoration);

        mTipAapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tabs are in the same order as beans, so the clicked position is also the beans
                // index that updateView reads.
                index = position;
                mTipAapter.notifyDataSetChanged(position);
                updateView();
            }
        });
    }

    /**
     * Colours mTitleView's text from the first occurrence of the marker to the end; the two tv ids
     * look for TOP10 and the rest for TOP30. For "Hot TOP30", start is 4 and end is 9, so only
     * "TOP30" is coloured.
     */
    private void setTapTitle(boolean isTv, String str) {
        int start = str.indexOf(isTv ? "TOP10" : "TOP30");
        int end = str.length();
        TextStyleUtils.setColorSpan(mTitleView, str, start, end, 0xFFCC3729);
    }

    private void updateView() {
        // Leaves the panel unchanged when beans is unset, index is past the end, or the bean is
        // null.
        if (beans == null || index >= beans.size()) return;
        RecommendBean bean = beans.get(index);
        if (bean == null) return;
        contents = bean.getLists();
        ArrayList<ContentBean> sContents = new ArrayList<>();
        // Keeps at most the first 10 entries. With 25 entries, sContents holds items 0 to 9; with
        // 7 entries, it is the same list object as contents.
        if (contents.size() > 10) {
            for (int i = 0; i < 10; i++) {
                sContents.add(contents.get(i));
            }
        } else {
            sContents = contents;
        }
        ArrayList<ContentBean> finalSContents = sContents;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Lookup goes through the trimmed copy, so taps at position 10 or later are
                // ignored, as are taps past its end.
                if (finalSContents == null || position >= finalSContents.size()) return;
                ContentBean c = finalSContents.get(position);
                if (c == null) return;
                ContentNavigator.open(context, bean.getModelid(), c.getTitle(), c.getId());
            }
        });
        // The link to the full ranking shows only when total exceeds 10; ids "30" and "31" hide it
        // again below regardless.
        mAllView.setVisibility(CommonUtils.toInt(bean.getTotal()) > 10 ? VISIBLE : GONE);
        mAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RankActivity.start(context, bean.getTitle(), bean.getModelid(), bean.getId(), bean.getUrl(), bean.getThumb());
            }
        });
        // Each recognised id picks its adapter and the TOP10 or TOP30 highlight. An unrecognised
        // id leaves the previous adapter in the list. Adapters are rebuilt on every tab change.
        switch (bean.getModelid()) {
            case "20":
            case "24":
                setTapTitle(false, bean.getTitle());
                mListView.setAdapter(mSongListAdapter = new SongListAdapter(context, contents, bean.getModelid()));
                break;
            case "21":
                setTapTitle(false, bean.getTitle());
                mListView.setAdapter(mSongAdapter = new SongDetailAdapter(context, finalSContents, dialogListener, contents, bean.getTitle(), bean.getThumb(), bean.getId(), bean.getUrl()));
                break;
            case "27":
            case "28":
                setTapTitle(false, bean.getTitle());
                mListView.setAdapter(mScoreListAdapter = new ScoreCardAdapter(context, contents, bean.getModelid()));
                break;
            case "29":
                setTapTitle(false, bean.getTitle());
                mListView.setAdapter(mScoreAdapter = new ScoreDialogAdapter(context, contents, dialogListener));
                break;
            case "30":
                setTapTitle(true, bean.getTitle());
                mRankTitle.setText("热播排行榜");
                mAllView.setVisibility(GONE);
                mListView.setAdapter(mTvAdpter = new TvListAdapter(context, contents));
                break;
            case "31":
                setTapTitle(true, bean.getTitle());
                mRankTitle.setText("热播排行榜");
                mAllView.setVisibility(GONE);
                mListView.setAdapter(mTvColumnAdpter = new TvColumnAdapter(context, contents));
                break;
        }
        // Runs after the adapters are set, so the reply finds mScoreAdapter or mSongAdapter
        // already bound to the list just built.
        switch (bean.getModelid()) {
            case "21"://歌曲状态请求
                ContentStatusLoader.requestStatus(context, "21", contents, 2, mHandler);
                break;
            case "29"://乐谱状态请求
                ContentStatusLoader.requestStatus(context, "29", contents, 1, mHandler);
                break;
        }
    }

    /**
     * Stores the beans, context and listener even when beans is null or empty, but then returns
     * without touching tabs or list, so earlier content stays on screen. Otherwise it resets to
     * the first tab.
     */
    public void notifyDataSetChanged(final Context context, final ArrayList<RecommendBean> beans, OnDialogListener dialogListener) {
        this.beans = beans;
        this.context = context;
        this.dialogListener = dialogListener;
        if (beans == null || beans.size() <= 0) return;
        mTipAapter.setNewData(beans);
        index = 0;
        mTipAapter.notifyDataSetChanged(0);
        updateView();
    }

    public interface OnDialogListener {
        void onDialog(AlertDialog dialog);
    }

    /**
     * Its own index marks the highlighted tab; it follows RankView.index only through
     * notifyDataSetChanged(int).
     */
    public class RankTipAdpater extends BaseQuickAdapter<RecommendBean, BaseViewHolder> {
        Context context;
        private int index = 0;

        public RankTipAdpater(Context context) {
            super(R.layout.item_ranktip);
            this.context = context;
        }

        public void notifyDataSetChanged(int position) {
            this.index = position;
            super.notifyDataSetChanged();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, RecommendBean item) {
            // Compares the holder's adapter position with index; the same selected state drives
            // both the label and its underline.
            final int i = helper.getBindingAdapterPosition();
            final TextView textView = helper.getView(R.id.text);
            final View line = helper.getView(R.id.line);
            textView.setText(item.getLabel());
            textView.setSelected(i == index);
            line.setSelected(i == index);
        }
    }
}
