/*
 * Builds a section of three lists, each showing at most three items from the data it is given plus
 * a more button when there are further items. setData fills the lists and records whether any
 * section had items. The overridden setVisibility shows the whole view only when VISIBLE is asked
 * for after such data, so callers must call setData before setVisibility(VISIBLE). The more
 * buttons share one listener that opens the full list for the clicked section, using the ids saved
 * by the last setData.
 */
package com.elnovia.android.ui.zhengren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveColumnActivity;
import com.elnovia.android.activity.ZrContentlistActivity;
import com.elnovia.android.adapter.live.LiveItemAdapterV2;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.tv.list.TvColumnAdapterV2;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 名家中心 视频自定义view: a musician's live classes (43), video columns (31) and videos (30), at most
 * three of each, with a "more" button per section that opens the full list.
 */
public class ZhengTvView extends LinearLayout {

    /**
     * How many items each section shows before the more button is needed.
     */
    private static final int SHOWN = 3;

    private View liveLayout, columnLayout, programLayout;
    private View moreLive, moreColumn, moreProgram;
    private final LiveItemAdapterV2 liveAdapter;
    private final TvColumnAdapterV2 columnAdapter;
    private final TvSearchAdapterV2 programAdapter;
    private String zhengrenid;
    private String uid;
    /**
     * True when the last setData had items in at least one section; only setVisibility reads it.
     */
    private boolean isData;

    public ZhengTvView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching so it can be wired up first and then added as the only child.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zhengren_tv, this, false);
        liveLayout = view.findViewById(R.id.live_layout);
        columnLayout = view.findViewById(R.id.column_layout);
        programLayout = view.findViewById(R.id.program_layout);
        moreLive = view.findViewById(R.id.more_live);
        moreColumn = view.findViewById(R.id.more_column);
        moreProgram = view.findViewById(R.id.more_program);

        liveAdapter = new LiveItemAdapterV2(context);
        columnAdapter = new TvColumnAdapterV2(context, new ArrayList<ContentBean>());
        programAdapter = new TvSearchAdapterV2(context);
        setUpList((RecyclerView) view.findViewById(R.id.list_live), liveAdapter);
        setUpList((RecyclerView) view.findViewById(R.id.list_column), columnAdapter);
        setUpList((RecyclerView) view.findViewById(R.id.list_program), programAdapter);

        OnClickListener moreListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isFastDoubleClick flags as repeats are dropped, so a page
                // is not opened twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The clicked view picks the section; the ids come from the latest setData.
                if (v == moreLive) {
                    // A musician with an account of their own has a live column page.
                    if (CommonUtils.isNotEmpty(uid)) {
                        LiveColumnActivity.start(getContext(), uid);
                    } else {
                        ZrContentlistActivity.launch(getContext(), "43", zhengrenid);
                    }
                } else if (v == moreColumn) {
                    ZrContentlistActivity.launch(getContext(), "31", zhengrenid);
                } else if (v == moreProgram) {
                    ZrContentlistActivity.launch(getContext(), "30", zhengrenid);
                }
            }
        };
        moreLive.setOnClickListener(moreListener);
        moreColumn.setOnClickListener(moreListener);
        moreProgram.setOnClickListener(moreListener);
        addView(view);
        // Goes through the override, so the view stays hidden until setData has found data and
        // VISIBLE is requested.
        setVisibility(View.GONE);
    }

    private void setUpList(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The lists do not take part in nested scrolling.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    /**
     * uid is the musician's own account, if any (null when none).
     */
    public void setData(String zhengrenid, String uid, ArrayList<ContentBean> lives, ArrayList<ContentBean> columns,
                        ArrayList<ContentBean> programs) {
        this.zhengrenid = zhengrenid;
        this.uid = uid;
        // Reset on each call and OR-ed over all three sections, so one non-empty list is enough.
        // Every showSection call still runs, since |= does not short-circuit.
        isData = false;
        isData |= showSection(lives, liveLayout, moreLive, liveAdapter);
        isData |= showSection(columns, columnLayout, moreColumn, columnAdapter);
        isData |= showSection(programs, programLayout, moreProgram, programAdapter);
    }

    private boolean showSection(ArrayList<ContentBean> items, View layout, View more,
                                BaseQuickAdapter<ContentBean, ?> adapter) {
        // An absent or empty list hides the section and clears its adapter, so items from an
        // earlier setData do not linger.
        if (items == null || items.isEmpty()) {
            layout.setVisibility(GONE);
            adapter.setNewData(new ArrayList<ContentBean>());
            return false;
        }
        layout.setVisibility(VISIBLE);
        // Five items show three plus the more button; three or fewer show all of them without it.
        more.setVisibility(items.size() > SHOWN ? VISIBLE : GONE);
        // The first items are copied into a new list, so the adapter does not hold a view of the
        // caller's list.
        adapter.setNewData(new ArrayList<>(items.subList(0, Math.min(SHOWN, items.size()))));
        return true;
    }

    /**
     * Only VISIBLE with data shows the view; anything else hides it.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && isData) {
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(View.GONE);
        }
    }
}
