/*
 * Lists the rights the user's purchases grant, one page at a time, with a removable chip row
 * showing which kinds filter the list. onCreateView fills the selected kinds from the arguments
 * before initViews wires the chips, the filter dialog and the refresh layout. Every change to the
 * filter goes through showFilters and then loadData, which restarts at page 1. loadPage builds the
 * request from the current selection, replaces or appends rows, and records the page only when the
 * answer succeeds.
 */
package com.elnovia.android.fragment.order;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.R;
import com.elnovia.android.adapter.mine.MyEquityAdapter;
import com.elnovia.android.adapter.mine.OrderTypeAdapter;
import com.elnovia.android.adapter.order.FilterAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.ValueBean;
import com.elnovia.android.bean.gson.trade.Equity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.cache.CacheMode;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * My rights (tab 0 of MyEquityOrderActivity): what the user's purchases give, 20 a page
 * (op=my_equity → Response&lt;RowData&lt;Equity&gt;&gt;), filtered by kind ("live", "video"; the
 * screen may open with some chosen, e.g. "video,live"). The chosen kinds show above the list,
 * each removable; the filter dialog picks them.
 */
public class MyEquityFragment extends BaseFragment {
    /**
     * Argument key for a comma-separated string of kind values that should start selected.
     */
    private static final String ARG_FILTERS = "equityFilters";

    private View root;
    private SmartRefreshLayout refreshLayout;
    private MyEquityAdapter adapter;
    private FilterAdapter filterAdapter;
    /**
     * The two kinds the user can filter by, as value and label pairs, rebuilt each time the view
     * is created.
     */
    private final List<ValueBean> types = new ArrayList<>();
    /**
     * Kinds currently filtering the list. The chip row, the dialog's starting state and the types
     * parameter of every request are all read from here, so they stay in step.
     */
    private final List<ValueBean> selected = new ArrayList<>();
    /**
     * Last page that loaded successfully. Load more asks for page + 1, so a failed request leaves
     * this unchanged and the next pull retries the same page.
     */
    private int page;

    public static MyEquityFragment newInstance(String equityFilters) {
        MyEquityFragment fragment = new MyEquityFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILTERS, equityFilters);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_shop_equity_list, container, false);
        // Both lists are cleared first so a recreated view does not stack a second copy of the
        // kinds or the old selection.
        types.clear();
        types.add(new ValueBean("live", "直播课"));
        types.add(new ValueBean("video", "视频课"));
        selected.clear();
        String filters = getArguments() == null ? null : getArguments().getString(ARG_FILTERS);
        if (CommonUtils.isNotEmpty(filters)) {
            // Values are trimmed and matched against the known kinds in the order given, with
            // unknown values and repeats skipped. For example, "video, live,video" selects video
            // and then live, and that order later becomes types=video,live.
            for (String value : filters.split(",")) {
                for (ValueBean type : types) {
                    if (type.getValue().equals(value.trim()) && !selected.contains(type)) {
                        selected.add(type);
                    }
                }
            }
        }
        // selected must be filled before initViews, which ends by drawing the chips. loadData must
        // run after it, because it uses refreshLayout.
        initViews();
        loadData();
        return root;
    }

    @Override
    public void initViews() {
        RecyclerView filterList = root.findViewById(R.id.equity_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(activity);
        filterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // Tapping a chip's child view drops the equal entry from selected, redraws the
                // chips and reloads from page 1 with the narrower filter.
                selected.remove(filterAdapter.getData().get(position));
                showFilters();
                loadData();
            }
        });
        filterList.setAdapter(filterAdapter);
        root.findViewById(R.id.equity_filter_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        refreshLayout = root.findViewById(R.id.equity_refresh_layout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadPage(page + 1);
            }
        });
        RecyclerView list = root.findViewById(R.id.equity_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MyEquityAdapter(activity);
        list.setAdapter(adapter);
        // Draws the chips for the selection taken from the arguments. It can only run here, once
        // filterAdapter exists.
        showFilters();
    }

    private void showFilters() {
        // The chips get fresh ValueBean copies, so the chip adapter's data is never the selected
        // list itself.
        List<ValueBean> items = new ArrayList<>();
        for (ValueBean type : selected) {
            items.add(new ValueBean(type.getValue(), type.getLabel()));
        }
        filterAdapter.setNewData(items);
    }

    private void showFilterDialog() {
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_shop_equity_filter, null);
        dialog.setContentView(content);
        // The dialog edits a copy, so toggling or resetting and then closing without confirming
        // leaves selected and the list untouched.
        final List<ValueBean> picked = new ArrayList<>(selected);
        RecyclerView typeList = content.findViewById(R.id.equity_type_list);
        typeList.setLayoutManager(new GridLayoutManager(activity, 3));
        final OrderTypeAdapter typeAdapter = new OrderTypeAdapter();
        typeAdapter.setNewData(types);
        // The adapter is handed the picked list and handed it again after each change so it
        // redraws the marks.
        typeAdapter.setSelectedList(picked);
        typeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                ValueBean type = typeAdapter.getData().get(position);
                // Toggles the tapped kind: remove returns false when it was not picked, and then
                // it is added.
                if (!picked.remove(type)) {
                    picked.add(type);
                }
                typeAdapter.setSelectedList(picked);
            }
        });
        typeList.setAdapter(typeAdapter);
        content.findViewById(R.id.equity_filter_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only empties the dialog's copy; the list changes when confirm is pressed.
                picked.clear();
                typeAdapter.setSelectedList(picked);
            }
        });
        content.findViewById(R.id.equity_filter_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm replaces the selection with the dialog's picks, updates the chips,
                // closes the dialog and reloads from page 1.
                selected.clear();
                selected.addAll(picked);
                showFilters();
                dialog.dismiss();
                loadData();
            }
        });
        // Pins the dialog to the bottom at full screen width.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    @Override
    public void loadData() {
        // Clears an earlier end-of-list state so load more works again after a refresh or a filter
        // change.
        refreshLayout.setNoMoreData(false);
        loadPage(1);
    }

    private void loadPage(final int pageToLoad) {
        List<String> values = new ArrayList<>();
        for (ValueBean type : selected) {
            values.add(type.getValue());
        }
        // With page 2 and live then video selected, this adds "&page=2&num=20&types=live,video"
        // after the built URL. With nothing selected, no types parameter is sent.
        String url = ApiUrls.buildUrl(activity, ApiUrls.HOST + "index.php?op=my_equity")
                + "&page=" + pageToLoad + "&num=20";
        if (!values.isEmpty()) {
            url += "&types=" + TextUtils.join(",", values);
        }
        OkgoUtils.requestGet(activity, url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                // The same callback serves both refresh and load more, so both indicators are
                // ended whichever one started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Response<RowData<Equity>> answer = new Gson().fromJson(response,
                        new TypeToken<Response<RowData<Equity>>>() {
                        }.getType());
                // A missing body, a non-zero error or missing data shows the server message if
                // there is one. Page 1 also empties the list and shows the empty view, while a
                // later page keeps the rows already shown.
                if (answer == null || answer.getError() != 0 || answer.getData() == null) {
                    if (answer != null && CommonUtils.isNotEmpty(answer.getMsg())) {
                        CommonUtils.showToast(activity, answer.getMsg());
                    }
                    if (pageToLoad == 1) {
                        adapter.setNewData(null);
                        adapter.showEmptyView();
                    }
                    return;
                }
                RowData<Equity> rows = answer.getData();
                if (pageToLoad == 1) {
                    // Page 1 replaces the rows. Later pages append and skip a null row list.
                    adapter.setNewData(rows.getRows());
                } else if (rows.getRows() != null) {
                    adapter.addData(rows.getRows());
                }
                page = pageToLoad;
                // The end is reached once the rows held reach the total. For example, with a total
                // of 45, pages of 20 and 20 give 40, so more can load. A third page of 5 gives 45,
                // and load more is switched off.
                refreshLayout.setNoMoreData(adapter.getData().size() >= rows.getTotal());
                if (adapter.getData().isEmpty()) {
                    adapter.showEmptyView();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Passing false ends the indicators as failed. page is not changed, so the next
                // pull asks for the same page.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                CommonUtils.showToast(activity, "获取权益失败~");
            }
        }, CacheMode.NO_CACHE, null);
    }
}
