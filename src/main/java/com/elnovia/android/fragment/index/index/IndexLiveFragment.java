/*
 * Shows a live-course home page: a ListView whose header holds two content sections, a teacher
 * grid, a package list and a user panel, and whose body pages through a third list. Pulling to
 * refresh, or any of the five registered broadcasts, resets the paging counters and reloads both
 * the index data and the user's purchase count, each through indexActivity.requestData with Gson
 * parsing in the callback. The index response fills the header sections and the body's first page,
 * and loadMoreData then appends later pages, steered by the shared totalCount and pageIndex
 * fields. Any exception thrown while a response is handled goes to the same callback's onFailure.
 */
package com.elnovia.android.fragment.index.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveAnchorActivity;
import com.elnovia.android.activity.LiveColumnListActivity;
import com.elnovia.android.activity.LiveIndexActivity;
import com.elnovia.android.activity.LiveTeacherListActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MyEquityOrderActivity;
import com.elnovia.android.adapter.live.LiveIndexIngAdapter;
import com.elnovia.android.adapter.live.LiveIndexListAdapter;
import com.elnovia.android.adapter.live.LiveIndexTeacherAdapter;
import com.elnovia.android.adapter.live.LivePackageListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.live.BoughtCountBean;
import com.elnovia.android.bean.gson.live.BoughtCountData;
import com.elnovia.android.bean.gson.live.LiveIndexBean;
import com.elnovia.android.bean.gson.live.LiveIndexDataBean;
import com.elnovia.android.bean.gson.live.LiveItemMoreListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the refresh and the load-more listener of the swipe layout; initViews registers it
 * for both.
 */
public class IndexLiveFragment extends BaseIndexFragment implements OnRefreshListener, OnLoadMoreListener {

    SwipeToLoadLayout swipeLayout;
    ListView listView;
    /**
     * Adapter for the body rows; it is handed contentList again after every load, so it shows
     * whatever list that field points to.
     */
    LiveIndexListAdapter mainAdapter;

    /**
     * Both header adapters start with a null list and get their rows only from loadIndexData.
     */
    LiveIndexListAdapter preAdapter;

    LiveIndexIngAdapter ingAdapter;
    NoScrollListView ingList;
    NoScrollListView preList;

    View ingLayout;
    View preLayout;
    View endLayout;
    View userLayout;

    CircleImageView avatarImage;
    TextView countText;

    TextView usernameText;
    View onLayout;
    View offLayout;

    private LiveIndexTeacherAdapter teacherAdapter;
    private ViewGroup teacherListContainer;

    private ViewGroup packageContainer;
    private RecyclerView packageList;
    private LivePackageListAdapter packageAdapter;

    private View anchorButton;

    private View footerView;

    /**
     * Body rows: loadIndexData replaces this list with the response's list2 (which can be null),
     * and loadMoreData appends each further page to it.
     */
    ArrayList<ContentBean> contentList = new ArrayList<>();

    /**
     * Hides the progress indicator and shows the broadcast's optional "msg" text before acting on
     * the action.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            indexActivity.hideProgress();
            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(indexActivity, msg);
            }
            // All five registered actions end the same way: the layout is put into its refreshing
            // state, the same state initViews sets on start-up, so the page and the user panel are
            // fetched again.
            switch (intent.getAction()) {
                case "LIVE_FINISH":
                case "USER_EXIST":
                    //刷新第一页数据
                    swipeLayout.setRefreshing(true);
                    break;
                case "LOGIN_SUCCESS":
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    swipeLayout.setRefreshing(true);
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the fragment container supplies the layout
        // params when it attaches the view.
        View view = inflater.inflate(R.layout.fragment_index_live, null);
        initViews(view);
        // The receiver is registered once per view creation and is removed in onDestroy.
        registerStatusReceiver();
        // Page label kept in the base class field pageName.
        pageName = "首页-直播课";
        return view;
    }

    /**
     * Hides the anchor entry first; only a successful purchase-count response can show it again.
     */
    private void refreshUserState() {
        anchorButton.setVisibility(View.GONE);
        // A non-empty token counts as logged in; without one the logged-out panel is shown and no
        // request is made.
        if (CommonUtils.isNotEmpty(UserManager.getToken(indexActivity))) {
            loadBoughtCount();
        } else {
            offLayout.setVisibility(View.VISIBLE);
            onLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The footer opens the full live list; it is added before listView.setAdapter runs in
     * initViews, as older ListView versions require for header and footer views.
     */
    private void addFooter() {
        footerView = LayoutInflater.from(indexActivity).inflate(R.layout.layout_live_footer, null);
        TextView footerText = footerView.findViewById(R.id.index_live_all_text);
        footerText.setText("收看全部直播");
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveIndexActivity.start(indexActivity);
            }
        });
        listView.addFooterView(footerView);
    }

    /**
     * Looks up every header view and wires its adapters and click targets; loadIndexData later
     * only toggles visibility and feeds data to these fields.
     */
    private void initHeader(View headView) {
        ingLayout = headView.findViewById(R.id.inglayout);
        preLayout = headView.findViewById(R.id.prelayout);
        endLayout = headView.findViewById(R.id.endlayout);

        View firstLine = headView.findViewById(R.id.index_live_line);
        firstLine.setVisibility(View.GONE);

        ingList = headView.findViewById(R.id.inglist);
        preList = headView.findViewById(R.id.prelist);

        // The null list here means the section stays empty until loadIndexData passes list1 (for
        // ingAdapter) or list0 (for preAdapter).
        ingAdapter = new LiveIndexIngAdapter(indexActivity, null);
        ingList.setAdapter(ingAdapter);

        preAdapter = new LiveIndexListAdapter(indexActivity, null);
        preList.setAdapter(preAdapter);

        userLayout = headView.findViewById(R.id.userlayout);
        avatarImage = headView.findViewById(R.id.avatar);
        countText = headView.findViewById(R.id.count);

        View packageAllButton = headView.findViewById(R.id.live_package_all);
        packageAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直播专栏列表页面
                LiveColumnListActivity.start(indexActivity);
            }
        });

        // Logged-in users go to their orders filtered to "live"; others are sent to login, whose
        // success broadcast then refreshes this page.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNotEmpty(UserManager.getToken(indexActivity))) {
                    MyEquityOrderActivity.startWithFilters(indexActivity, "live");
                } else {
                    LoginActivityV1.start(indexActivity);
                }
            }
        });
        usernameText = headView.findViewById(R.id.username);
        onLayout = headView.findViewById(R.id.onlayout);
        offLayout = headView.findViewById(R.id.offlayout);
        anchorButton = headView.findViewById(R.id.to_live_anchor);

        teacherListContainer = headView.findViewById(R.id.teacher_list);
        RecyclerView teacherList = headView.findViewById(R.id.live_ms_content);

        teacherAdapter = new LiveIndexTeacherAdapter(getActivity());
        // Teachers are laid out four per row.
        teacherList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        teacherList.setAdapter(teacherAdapter);

        packageContainer = headView.findViewById(R.id.live_package);
        packageList = headView.findViewById(R.id.live_package_list);
        LinearLayoutManager llm = new LinearLayoutManager(indexActivity);
        packageList.setLayoutManager(llm);
        packageAdapter = new LivePackageListAdapter(indexActivity);
        packageList.setAdapter(packageAdapter);

        headView.findViewById(R.id.ms_to_all_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直播师资 列表
                LiveTeacherListActivity.start(indexActivity);
            }
        });

        //点击跳转直播主播页面
        anchorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveAnchorActivity.start(indexActivity);
            }
        });

    }

    /**
     * Order matters: the header and footer are attached before the adapter is set, and
     * setRefreshing(true) at the end starts the first load through onRefresh.
     */
    private void initViews(View view) {
        swipeLayout = view.findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = view.findViewById(R.id.swipe_target);

        View headView = LayoutInflater.from(indexActivity).inflate(R.layout.head_live_index, null);
        initHeader(headView);
        addFooter();
        listView.addHeaderView(headView);

        mainAdapter = new LiveIndexListAdapter(indexActivity, contentList);
        listView.setAdapter(mainAdapter);

        // Starting in the refreshing state is what triggers the initial data load; no other shown
        // path loads data on creation.
        swipeLayout.setRefreshing(true);
        // Pull-up paging is switched off for this layout, so onLoadMore reaches loadMoreData only
        // when it is turned on.
        swipeLayout.setLoadMoreEnabled(false);
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static IndexLiveFragment newInstance() {
        Bundle args = new Bundle();
        IndexLiveFragment fragment = new IndexLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the logged-in user's name, avatar, purchased live-course count and anchor flag for
     * the header panel.
     */
    private void loadBoughtCount() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.boughtCountUrl());
        LogUtils.log("url：" + url);
        indexActivity.requestData(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(indexActivity, "获取已购直播课信息失败");
            }

            @Override
            public void onResponse(String body) {
                try {
                    BoughtCountBean boughtCountBean = new Gson().fromJson(body, BoughtCountBean.class);
                    if (boughtCountBean != null) {
                        // Success requires the error field to be exactly "0"; any other value or a
                        // null data object leaves the panels as they were.
                        if (CommonUtils.isNotEmpty(boughtCountBean.getError()) && boughtCountBean.getError().equals("0")) {
                            BoughtCountData boughtCountData = boughtCountBean.getData();
                            if (boughtCountData != null) {
                                offLayout.setVisibility(View.GONE);
                                onLayout.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(indexActivity, boughtCountData.getThumb(), avatarImage, R.drawable.default_avatar, null);
                                usernameText.setText(boughtCountData.getUsername());
                                // The count is converted with CommonUtils.toInt before display, so
                                // a count of 3 reads "已购直播课 3".
                                countText.setText("已购直播课 " + CommonUtils.toInt(boughtCountData.getLive_count()));
                                // Only an anchor value of 1 shows the entry to the anchor page.
                                if (boughtCountData.getAnchor() == 1) {
                                    anchorButton.setVisibility(View.VISIBLE);
                                } else {
                                    anchorButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * These five actions are the ones the receiver's switch handles.
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("LIVE_FINISH");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        indexActivity.registerReceiver(statusReceiver, filter);
    }

    /**
     * Unregistering is wrapped because Android throws IllegalArgumentException for a receiver that
     * is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            indexActivity.unregisterReceiver(statusReceiver);
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The no-argument initViews demanded by BaseIndexFragment does nothing; setup runs in
     * initViews(View) from onCreateView.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loading is started from onRefresh instead of this base-class hook.
     */
    @Override
    public void loadData() {

    }

    /**
     * Resetting both counters to 0 puts loadMoreData in its "nothing loaded yet" state until the
     * index response sets pageIndex to 1; the index and user requests then run independently.
     */
    @Override
    public void onRefresh() {
        totalCount = 0;
        pageIndex = 0;
        loadIndexData();
        refreshUserState();
    }

    @Override
    public void onLoadMore() {
        loadMoreData();
    }


    /**
     * Loads every section of the page in one request; refreshing stops before parsing so the
     * spinner ends even if parsing fails.
     */
    public void loadIndexData() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.liveIndexUrl());
        LogUtils.log("url:" + url);
        indexActivity.requestData(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(indexActivity, "获取直播课首页数据失败！");
            }

            @Override
            public void onResponse(String body) {
                try {
                    stopRefreshing();
                    LiveIndexBean liveIndexBean = new Gson().fromJson(body, LiveIndexBean.class);
                    // A null bean or an empty error field is treated as failure.
                    if (liveIndexBean == null || !CommonUtils.isNotEmpty(liveIndexBean.getError())) {
                        CommonUtils.showToast(indexActivity, "获取直播课首页数据失败！");
                        return;
                    }
                    if (liveIndexBean.getError().equals("0")) {
                        LiveIndexDataBean dataBean = liveIndexBean.getData();
                        if (dataBean != null) {
                            // Each header section is shown only when its list has at least one
                            // item, otherwise hidden.
                            ArrayList<ContentBean> list1 = dataBean.getList1();
                            if (list1 != null && list1.size() > 0) {
                                ingLayout.setVisibility(View.VISIBLE);
                                ingAdapter.notifyDataSetChanged(list1);
                            } else {
                                ingLayout.setVisibility(View.GONE);
                            }
                            ArrayList<ContentBean> list0 = dataBean.getList0();
                            if (list0 != null && list0.size() > 0) {
                                preLayout.setVisibility(View.VISIBLE);
                                preAdapter.notifyDataSetChanged(list0);
                            } else {
                                preLayout.setVisibility(View.GONE);
                            }
                            ArrayList<ContentBean> list2 = dataBean.getList2();
                            // The response list replaces contentList outright, so earlier appended
                            // pages are dropped; pageIndex 1 and totalCount equal to its size mark
                            // the first page as loaded.
                            contentList = list2;
                            pageIndex = 1;
                            totalCount = contentList == null ? 0 : contentList.size();
                            mainAdapter.notifyDataSetChanged(contentList);

                            // The end section is shown only when the body has rows.
                            if (contentList != null && contentList.size() != 0)
                                endLayout.setVisibility(View.VISIBLE);
                            else
                                endLayout.setVisibility(View.GONE);

                            if (dataBean.getTeacher_lists() != null && dataBean.getTeacher_lists().size() > 0) {
                                teacherAdapter.setNewData(dataBean.getTeacher_lists());
                                teacherListContainer.setVisibility(View.VISIBLE);
                            } else {
                                teacherListContainer.setVisibility(View.GONE);
                            }

                            List<ContentBean> livepkg = dataBean.getLivepkg();
                            if (livepkg != null && livepkg.size() > 0) {
                                packageAdapter.setNewData(livepkg);
                                packageContainer.setVisibility(View.VISIBLE);
                            } else {
                                packageContainer.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-zero error code is reported with the server's msg text appended.
                        String error = liveIndexBean.getMsg();
                        CommonUtils.showToast(indexActivity, "获取直播课首页数据失败:" + error);
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }

        });
    }

    /**
     * Ends whichever indicator is active, so it serves both refresh and load-more callbacks.
     */
    private void stopRefreshing() {
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * pageIndex counts pages loaded (0 before the index response, 1 after it), and totalCount is
     * the item count the server reports, taken from list2's size until a more-page response
     * supplies the real total.
     */
    int totalCount = 0, pageIndex = 0;

    /**
     * Requests page pageIndex + 1 and appends it to contentList, unless the counters show nothing
     * more to fetch.
     */
    public void loadMoreData() {
        // A null list after the index load means there is no body to extend, so paging ends with
        // the finish message.
        if (contentList == null) {
            CommonUtils.showToast(indexActivity, getString(R.string.finish));
            stopRefreshing();
            return;
        }
        // right after the first page, size equals total, yet more pages are still requested
        if (contentList.size() >= totalCount && (pageIndex != 1 || contentList.size() != totalCount)){
            if (pageIndex != 0)
                CommonUtils.showToast(indexActivity, getString(R.string.finish));
            stopRefreshing();
            return;
        }
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.liveMoreUrl());
        // The page number is appended to a URL that already carries a query string, hence the
        // leading "&".
        url += "&page=" + (pageIndex + 1);
        LogUtils.log("url:" + url);
        indexActivity.requestData(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(indexActivity, "获取直播课首页更多数据失败！");
            }

            @Override
            public void onResponse(String body) {
                try {
                    stopRefreshing();
                    LiveItemMoreListBean moreListBean = new Gson().fromJson(body, LiveItemMoreListBean.class);
                    if (moreListBean != null) {
                        // The server's total replaces the first-page estimate and drives the stop
                        // check on the next pull.
                        totalCount = CommonUtils.toInt(moreListBean.getTotal());
                        ArrayList<ContentBean> list = moreListBean.getData();
                        if (list != null && list.size() > 0) {
                            // Read before the adapter changes so the list can scroll one row past
                            // what was visible, bringing the new rows into view; the scroll
                            // happens only when that position is below the new row count.
                            int last = listView.getLastVisiblePosition();
                            // pageIndex advances when rows came back, or when an empty page ends
                            // the list.
                            pageIndex++;
                            contentList.addAll(list);
                            mainAdapter.notifyDataSetChanged(contentList);
                            if ((last + 1) < contentList.size()) {
                                listView.smoothScrollToPosition(last + 1);
                            }
                        } else if (contentList.size() >= totalCount) {
                            // An empty page with nothing left means the list is complete, so later
                            // pulls stop at the check above.
                            pageIndex++;
                            CommonUtils.showToast(indexActivity, getString(R.string.finish));
                        }
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }

        });
    }
}
