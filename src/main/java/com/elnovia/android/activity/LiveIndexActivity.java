/*
 * Builds the live course home screen as a ListView: its header holds a gallery, an activity
 * banner, live-now and upcoming lists, a teacher grid, a column list and a user panel, and replay
 * rows follow below it and page in on load-more. A SwipeToLoadLayout drives the screen. onRefresh
 * resets paging state, reloads the index data and refreshes the user panel, while onLoadMore
 * fetches further replay pages. The index response seeds contentList, totalCount and pageIndex,
 * and loadMoreData reads all three to decide whether another request is needed. A broadcast
 * receiver restarts the refresh when payment, login and similar events arrive.
 */
package com.elnovia.android.activity;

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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.live.LiveIndexIngAdapter;
import com.elnovia.android.adapter.live.LiveIndexListAdapter;
import com.elnovia.android.adapter.live.LiveIndexTeacherAdapter;
import com.elnovia.android.adapter.live.LivePackageListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ac.AcBean;
import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.live.BoughtCountBean;
import com.elnovia.android.bean.gson.live.BoughtCountData;
import com.elnovia.android.bean.gson.live.LiveIndexBean;
import com.elnovia.android.bean.gson.live.LiveIndexDataBean;
import com.elnovia.android.bean.gson.live.LiveItemMoreListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.ac.YqAcView;
import com.elnovia.android.ui.self.GalleryView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveIndexActivity extends ImmesionThemeActivity implements OnRefreshListener,
        OnLoadMoreListener {

    SwipeToLoadLayout swipeLayout;

    SimpleTopbar topbar;
    GalleryView galleryView;
    ListView listView;

    View ingLayout;
    NoScrollListView ingList;
    LiveIndexIngAdapter ingAdapter;

    View preLayout;
    NoScrollListView preList;
    LiveIndexListAdapter preListAdapter;

    LiveIndexListAdapter listAdapter;
    /**
     * Replay rows shown below the header. The index response replaces this reference with the
     * server's list, and each load-more page is appended to that same list, which is handed to the
     * adapter again after every change. It becomes null when the index data has no replay list.
     */
    ArrayList<ContentBean> contentList = new ArrayList<>();

    View endLayout;
    View userLayout;
    CircleImageView avatarView;
    TextView countText;
    TextView usernameText;
    View onLayout;
    View offLayout;
    /**
     * Set to this at the start of onCreate, before any view setup, so listeners and callbacks can
     * use it as their context.
     */
    LiveIndexActivity self;
    private YqAcView actView;
    private View lineView;
    //直播内容
    private LiveIndexTeacherAdapter teacherAdapter;
    private ViewGroup teacherListLayout;

    //直播专栏
    private ViewGroup livePackageLayout;
    private RecyclerView livePackageList;
    private LivePackageListAdapter livePackageAdapter;
    private View toLiveAnchorButton;  //跳转直播主播页面


    /**
     * Every action this receiver is registered for ends in setRefreshing(true), which reloads both
     * the index data and the user panel through onRefresh. Any msg extra is shown as a toast
     * first.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadingView();

            String msg = intent.getStringExtra("msg");

            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(self, msg);
            }

            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                case "REFRESH_PRODUCT":
                case "LOGIN_SUCCESS":
                    swipeLayout.setRefreshing(true);
                    break;

                case "USER_EXIST":
                case "LIVE_FINISH":
                    swipeLayout.setRefreshing(true);
                    break;

            }

        }
    };

    /**
     * Number of replay rows known to exist. It is set to the index list size after a refresh,
     * replaced by the server total from each load-more response, and reset to 0 by onRefresh.
     */
    int totalCount = 0;
    /**
     * pageIndex is 0 until the index data arrives. The index response sets it to 1, and each
     * non-empty load-more page, or an empty one that ends the list, adds 1.
     */
    int pageIndex = 0;

    /**
     * Looks up and wires every view in the inflated header. The header adapters start with null
     * data and are filled by loadIndexData. This must run before any refresh, since the callbacks
     * write into these fields.
     */
    private void initHeadView(View headView) {

        galleryView = (GalleryView) headView.findViewById(R.id.galleryview);
        galleryView.init(self);

        ingLayout = headView.findViewById(R.id.inglayout);
        preLayout = headView.findViewById(R.id.prelayout);
        endLayout = headView.findViewById(R.id.endlayout);

        ingList = (NoScrollListView) headView.findViewById(R.id.inglist);
        preList = (NoScrollListView) headView.findViewById(R.id.prelist);
        ingAdapter = new LiveIndexIngAdapter(self, null);
        ingList.setAdapter(ingAdapter);
        preList.setAdapter(preListAdapter = new LiveIndexListAdapter(self, null));

        userLayout = headView.findViewById(R.id.userlayout);
        avatarView = (CircleImageView) headView.findViewById(R.id.avatar);
        countText = (TextView) headView.findViewById(R.id.count);
        View allPackageView = headView.findViewById(R.id.live_package_all);
        allPackageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveColumnListActivity.start(self);
            }
        });

        // Logged-in users go to their orders filtered to live items, and anyone else is sent to
        // login.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNotEmpty(UserManager.getUserId(self))) {
                    MyEquityOrderActivity.startWithFilters(self, "live");
                } else {
                    LoginActivityV1.launch(self);
                }
            }
        });

        usernameText = (TextView) headView.findViewById(R.id.username);
        onLayout = headView.findViewById(R.id.onlayout);
        offLayout = headView.findViewById(R.id.offlayout);

        actView = (YqAcView) headView.findViewById(R.id.yq_acview);
        lineView = headView.findViewById(R.id.line);

        toLiveAnchorButton = headView.findViewById(R.id.to_live_anchor);

        teacherListLayout = headView.findViewById(R.id.teacher_list);
        RecyclerView recyclerView = headView.findViewById(R.id.live_ms_content);
        teacherAdapter = new LiveIndexTeacherAdapter(context);
        // Teachers are laid out four per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(teacherAdapter);

        livePackageLayout = headView.findViewById(R.id.live_package);
        livePackageList = headView.findViewById(R.id.live_package_list);
        LinearLayoutManager manager = new LinearLayoutManager(self);
        livePackageList.setLayoutManager(manager);
        livePackageAdapter = new LivePackageListAdapter(self);
        livePackageList.setAdapter(livePackageAdapter);

        View msToAllBtn = headView.findViewById(R.id.ms_to_all_btn);
        msToAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveTeacherListActivity.start(self);
            }
        });
        toLiveAnchorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveAnchorActivity.start(self);
            }
        });
    }

    /**
     * The header is added before setAdapter because older Android versions reject a ListView
     * header added after the adapter is set.
     */
    private void initTopbar() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.init(self);
        topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
            @Override
            public void onSlipeToTop() {
                // A double tap on the top bar scrolls the list, header included, back to its top.
                listView.smoothScrollToPositionFromTop(0, 0);
            }
        });

        topbar.setSearchType(1);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        View headView = LayoutInflater.from(self).inflate(R.layout.head_live_index, null);
        initHeadView(headView);
        listView.addHeaderView(headView);

        listAdapter = new LiveIndexListAdapter(self, contentList);
        listView.setAdapter(listAdapter);
        // With onRefresh registered above, this starts the first index load; onCreate requests no
        // data itself.
        swipeLayout.setRefreshing(true);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LiveIndexActivity.class);
        context.startActivity(starter);
    }

    /**
     * 获取登录用户已购买直播课信息
     */
    private void loadBoughtCount() {

        // Fills the logged-in panel only when the response has error "0" and a data object. On a
        // network failure it shows a toast. In every other case the panel stays as
        // refreshUserState left it.
        String url = ApiUrls.appendParams(self, ApiUrls.boughtLiveUrl());
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(self, "获取已购直播课信息失败");
            }

            @Override
            public void onResponse(String data) throws Exception {

                BoughtCountBean boughtBean = new Gson().fromJson(data, BoughtCountBean.class);

                if (boughtBean != null && CommonUtils.isNotEmpty(boughtBean.getError()) && boughtBean.getError().equals("0")) {

                    BoughtCountData bean = boughtBean.getData();

                    if (bean != null) {

                        offLayout.setVisibility(View.GONE);
                        onLayout.setVisibility(View.VISIBLE);
                        countText.setText("已购直播课 " + CommonUtils.toInt(bean.getLive_count()));
                        ImageLoader.display(self, bean.getThumb(), avatarView, R.drawable.default_avatar, null);
                        usernameText.setText(bean.getUsername());
                        // The anchor entry shows only when the anchor flag is 1. refreshUserState
                        // hides it beforehand, so it stays hidden unless this branch shows it.
                        if (bean.getAnchor() == 1) {
                            toLiveAnchorButton.setVisibility(View.VISIBLE);
                        } else {
                            toLiveAnchorButton.setVisibility(View.GONE);
                        }

                    }

                }

            }
        });

    }

    /**
     * Actions missing from this filter never reach the receiver, even if its switch names them.
     */
    private void registerReceivers() {

        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("LIVE_FINISH");
        registerReceiver(receiver, filter);

    }

    /**
     * Clears whichever indicator is active, so both the refresh path and the load-more path can
     * call it from any callback.
     */
    private void finishLoading() {

        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "直播课首页";
        self = this;
        setContentView(R.layout.activity_liveindex);
        initTopbar();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The gallery is stopped here and is paused or resumed in onPause and onResume.
        galleryView.setStop(true);

        // Any exception from unregistering is swallowed so destruction completes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }

    }

    @Override
    public void onLoadMore() {
        loadMoreData();
    }

    @Override
    public void onPause() {
        galleryView.setPause(true);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // With pageIndex at 0, any load-more pulled before the new index data arrives returns
        // without making a request.
        totalCount = 0;
        pageIndex = 0;
        loadIndexData();
        refreshUserState();
    }

    /**
     * Hides the anchor entry first so it reappears only if loadBoughtCount confirms an anchor.
     * Logged-out users get the off panel directly.
     */
    private void refreshUserState() {
        toLiveAnchorButton.setVisibility(View.GONE);
        if (CommonUtils.isNotEmpty(UserManager.getUserId(self))) {
            loadBoughtCount();
        } else {
            offLayout.setVisibility(View.VISIBLE);
            onLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        galleryView.setPause(false);
        super.onResume();
    }

    public void loadIndexData() {
        String url = ApiUrls.appendParams(self, ApiUrls.liveIndexUrl());
        LogUtils.d("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                finishLoading();
                CommonUtils.showToast(self, "获取直播课首页数据失败！");
            }

            @Override
            public void onResponse(String data) throws Exception {

                // The loading indicators are cleared before parsing, so they stop even when the
                // body is unusable.
                finishLoading();

                LiveIndexBean bean = new Gson().fromJson(data, LiveIndexBean.class);

                // A missing error field shows the generic failure toast, and a code other than "0"
                // shows the server's msg. A code of "0" with no data object changes nothing on
                // screen.
                if (bean != null && CommonUtils.isNotEmpty(bean.getError())) {

                    if (bean.getError().equals("0")) {

                        LiveIndexDataBean indexBean = bean.getData();

                        if (indexBean != null) {

                            ArrayList<GalleryBean> gallarys = indexBean.getGallery();
                            if (gallarys != null && gallarys.size() > 0) {
                                galleryView.notifyDataSetChanged(gallarys);
                            }

                            //活动信息
                            AcBean acBean = indexBean.getAct_data();
                            actView.setData(acBean, true);
                            // The divider line is shown only when there is no activity data.
                            lineView.setVisibility(acBean != null ? View.GONE : View.VISIBLE);

                            //直播中数据
                            ArrayList<ContentBean> ingList = indexBean.getList1();
                            if (ingList != null && ingList.size() > 0) {
                                ingLayout.setVisibility(View.VISIBLE);
                                ingAdapter.notifyDataSetChanged(ingList);
                            } else {
                                ingLayout.setVisibility(View.GONE);
                            }

                            //直播预告数据
                            ArrayList<ContentBean> preList = indexBean.getList0();
                            if (preList != null && preList.size() > 0) {
                                preLayout.setVisibility(View.VISIBLE);
                                preListAdapter.notifyDataSetChanged(preList);
                            } else {
                                preLayout.setVisibility(View.GONE);
                            }

                            //直播回看数据
                            ArrayList<ContentBean> msList = indexBean.getList2();
                            // Paging restarts from the index list: pageIndex becomes 1 and
                            // totalCount takes the list size. For example, 6 replay rows give
                            // totalCount 6, which loadMoreData treats as a cue to ask for page 2,
                            // not as the end of the list.
                            contentList = msList;
                            pageIndex = 1;
                            totalCount = contentList == null ? 0 : contentList.size();
                            listAdapter.notifyDataSetChanged(contentList);
                            endLayout.setVisibility(
                                    (msList == null || msList.size() == 0) ? View.GONE : View.VISIBLE);

                            //直播主播
                            if (indexBean.getTeacher_lists() != null && indexBean.getTeacher_lists().size() > 0) {
                                teacherAdapter.setNewData(indexBean.getTeacher_lists());
                                teacherListLayout.setVisibility(View.VISIBLE);
                            } else {
                                teacherListLayout.setVisibility(View.GONE);
                            }
                            //直播专栏
                            List<ContentBean> list = indexBean.getLivepkg();

                            if (list != null && list.size() > 0) {
                                livePackageAdapter.setNewData(list);
                                livePackageLayout.setVisibility(View.VISIBLE);
                            } else {
                                //直播专栏为空的话隐藏直播专栏
                                livePackageLayout.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        String msg = bean.getMsg();
                        CommonUtils.showToast(self, "获取直播课首页数据失败:" + msg);
                    }
                } else {
                    CommonUtils.showToast(self, "获取直播课首页数据失败！");
                }

            }

        });

    }


    public void loadMoreData() {


        // A null list means the index response had no replay list, so there is nothing to append
        // to.
        if (contentList == null) {
            CommonUtils.showToast(self, getString(R.string.finish));
            finishLoading();
            return;
        }

        // Once the rows reach totalCount, the request still goes ahead only in the state right
        // after an index load: pageIndex 1 with size equal to totalCount. Otherwise loading stops,
        // with the finish toast unless pageIndex is 0, which happens only between onRefresh and
        // the index response. For example, with 6 index rows, 6 >= 6 but pageIndex is 1, so page 2
        // is requested.
        if (contentList.size() >= totalCount) {
            if (pageIndex != 1 || contentList.size() != totalCount) {
                if (pageIndex != 0) {
                    CommonUtils.showToast(self, getString(R.string.finish));
                }
                finishLoading();
                return;
            }
        }

        String url = ApiUrls.appendParams(self, ApiUrls.liveIndexMoreUrl());
        // Asks for the page after the last one loaded, 20 rows at a time.
        url += "&page=" + (pageIndex + 1) + "&num=20";

        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                finishLoading();
                CommonUtils.showToast(self, "获取直播课首页更多数据失败！");
            }

            @Override
            public void onResponse(String data) throws Exception {

                finishLoading();

                LiveItemMoreListBean bean = new Gson().fromJson(data, LiveItemMoreListBean.class);

                if (bean != null) {
                    // The server total replaces the seeded count, so from now on the stop check
                    // compares against the real total.
                    totalCount = CommonUtils.toInt(bean.getTotal());
                    ArrayList<ContentBean> msList = bean.getData();
                    // A non-empty page advances pageIndex. An empty page while the rows are still
                    // under the total leaves pageIndex unchanged, so the next pull repeats the
                    // same page.
                    if (msList != null && msList.size() > 0) {
                        // The last visible position is read before appending. The list then
                        // scrolls one row past it, but only when that position is within
                        // contentList's size.
                        int position = listView.getLastVisiblePosition();
                        pageIndex++;
                        contentList.addAll(msList);
                        listAdapter.notifyDataSetChanged(contentList);
                        if (position + 1 < contentList.size()) {
                            listView.smoothScrollToPosition(position + 1);
                        }
                    } else if (contentList.size() >= totalCount) {
                        // An empty page with nothing left means the list is complete, so later
                        // pulls stop at the check above.
                        pageIndex++;
                        CommonUtils.showToast(self, getString(R.string.finish));
                    }

                }
            }

        });

    }


}
