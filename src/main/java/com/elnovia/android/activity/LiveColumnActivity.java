/*
 * Shows a teacher's live-course column: a header with thumbnail, blurred backgrounds, title and
 * owner, above a paged list of live products. SwipeToLoadLayout refresh and load-more both call
 * loadLives, sharing pageIndex and totalCount: refresh resets them, each non-empty page advances
 * pageIndex, and the total stops further requests. Only the first page fills the header and share
 * data. A scroll listener tracks total scroll to fade in a top background, swap the bar title and
 * show a second action view once the header's own one scrolls away. A broadcast receiver
 * registered in onCreate restarts the refresh when login, payment, exchange or live-finish events
 * concern this screen.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.live.LiveListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.livecolumn.LiveColumnBean;
import com.elnovia.android.bean.gson.livecolumn.LiveColumnDataBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.ui.self.action.TvActionView;
import com.elnovia.android.ui.self.dialog.DoMoreDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class LiveColumnActivity extends ImmesionTransActivity implements OnRefreshListener,
        OnLoadMoreListener {

    int selectedIndex = -1;
    /**
     * Number of pages loaded so far (zero-based); the request asks for pageIndex + 1, and the
     * counter moves only when a page returns rows.
     */
    int pageIndex = 0;
    /**
     * Set in onCreate before initViews, which passes it to the topbar, adapter and helpers.
     */
    LiveColumnActivity activity;
    AlertDialog dialog;
    RecyclerView recyclerView;
    View headView;
    View thumbLayout;
    ImageView thumbView;
    ImageView topBg;
    ImageView bgView;
    TextView titleView;
    TextView usernameView;
    TvActionView actionView;
    TvActionView topActionView;
    ImageView avatarView;
    /**
     * Height of the top bar in pixels, read in onCreate before initViews because layout sizing and
     * the scroll thresholds depend on it.
     */
    private int topBarHeight;
    private LiveListAdapter liveAdapter;
    private String spaceUid;
    private String title;
    private String shareUrl;
    private String thumbUrl;
    private BackMoreMusicTopbar topbar;
    private int thumbTopMargin;
    private SwipeToLoadLayout swipeLayout;
    private BlurringUtil bgImageHelper;
    private BlurringUtil topImageHelper;
    private View userLayout;
    private VipView vipView;
    /**
     * Zero means not yet known, which disables the end-of-list check in loadLives until the first
     * page sets it.
     */
    int totalCount = 0;
    int pageSize = 20;

    /**
     * Must run after initViews has assigned topActionView, topBg and liveAdapter, since it
     * initialises the first, builds a blur helper on the second and adds the header to the third.
     */
    private void initHeader() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mHeader = mInflater.inflate(R.layout.head_activity_livecolumn, null);
        headView = mHeader.findViewById(R.id.head_head);
        bgView = (ImageView) mHeader.findViewById(R.id.bgview);
        thumbLayout = mHeader.findViewById(R.id.thumblayout);
        thumbView = (ImageView) mHeader.findViewById(R.id.thumb);
        titleView = (TextView) mHeader.findViewById(R.id.title);
        mHeader.findViewById(R.id.tip).setVisibility(View.INVISIBLE);
        userLayout = mHeader.findViewById(R.id.userlayout);
        avatarView = (ImageView) mHeader.findViewById(R.id.avator);
        usernameView = (TextView) mHeader.findViewById(R.id.username);
        vipView = (VipView) mHeader.findViewById(R.id.vip);
        TextView v = (TextView) mHeader.findViewById(R.id.chargetip);
        v.setText("直播课");
        v.setVisibility(View.VISIBLE);

        actionView = (TvActionView) mHeader.findViewById(R.id.actionview);
        actionView.init(activity);
        topActionView.init(activity);
        // One blur helper per image view; both are later loaded with the same thumbnail when the
        // first page arrives.
        bgImageHelper = new BlurringUtil(activity, bgView, 15, 5);
        topImageHelper = new BlurringUtil(activity, topBg, 15, 5);
        View playAll = mHeader.findViewById(R.id.playalllayout);

        if (playAll != null) {
            playAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayHelper.play(activity, null, -1, false, null, null, null, null);
                }
            });
        }

        liveAdapter.addHeaderView(mHeader);
    }

    private void initViews() {
        topbar = (BackMoreMusicTopbar) findViewById(R.id.topbar);
        topbar.back(activity);
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The More menu does nothing until the first page has supplied both the title and
                // a share URL.
                if (CommonUtils.isNotEmpty(title) && CommonUtils.isNotEmpty(shareUrl)) {
                    DoMoreDialog dialog = new DoMoreDialog(activity, title, new ShareHelper.ShareInfo2(shareUrl, thumbUrl, title, title), "-1", null);
                    dialog.show();
                }
            }
        });
        topActionView = (TvActionView) findViewById(R.id.topaction);

        topBg = (ImageView) findViewById(R.id.topbg);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);


        recyclerView = (RecyclerView) swipeLayout
                .findViewById(R.id.swipe_target);
        liveAdapter = new LiveListAdapter(activity);
        // Called after the adapter exists and before it is attached, so the header is in place
        // when the list first lays out.
        initHeader();


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(liveAdapter);

        int statusHeight = getStatusBarHeight();
        // From API 21 the status bar height is added, so the top background covers the status bar
        // as well as the bar, and the thumbnail sits below both plus the extra margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topBarHeight + statusHeight);
            topBg.setLayoutParams(params);
            // Fixed 204 × 136 dp thumbnail box, centred horizontally.
            int thumbWidth = ScreenUtils.dpToPx(activity, 204.0);
            int thumbHeight = ScreenUtils.dpToPx(activity, 136.0);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
            params2.setMargins(0, topBarHeight + thumbTopMargin + statusHeight, 0, 0);
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            thumbLayout.setLayoutParams(params2);
        }


        // Fades in the top background, swaps the title and shows the top action bar as the header scrolls away
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running sum of vertical scroll; it is kept across refreshes and is never recomputed
            // from the list's actual position.
            private int totalScrollY = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalScrollY = totalScrollY + dy;
                // Distance the header can scroll before it reaches the bar; alpha grows linearly
                // and is capped at 1: with a 900 px header, 135 px bar and 72 px status bar,
                // height is 693 and a scroll of 346 gives an alpha of about 0.5.
                int height = headView.getHeight() - topBarHeight - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0);
                float alpha = 1;
                if (totalScrollY <= height) {
                    alpha = ((float) totalScrollY) / height;
                }

                int thumbScrollHeight = thumbLayout.getTop() - topBarHeight - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0);


                // The top background appears only after scrolling past the point where the
                // thumbnail's top meets the bar; before that the bar stays transparent and the
                // background is hidden.
                if (totalScrollY >= thumbScrollHeight) {
                    topBg.setVisibility(View.VISIBLE);
                    topbar.setBackgroundResource(R.drawable.translate_01);
                    topBg.setAlpha(alpha);
                } else {
                    topbar.setBackgroundResource(R.color.translate);
                    topBg.setVisibility(View.GONE);
                }

                int[] location = new int[2];
                titleView.getLocationOnScreen(location);

                // Once the title's on-screen top reaches the bar's bottom edge, the bar shows the
                // column title instead of the generic label.
                if (location[1] <= topBarHeight + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0)) {
                    topbar.setTitle(title);
                } else {
                    topbar.setTitle("直播栏目");

                }

                boolean elementsExit = false;

                int[] location2 = new int[2];
                actionView.getLocationOnScreen(location2);


                // When the header's action view has scrolled up to the bar, the copy under the bar
                // is shown so the actions stay reachable; below API 21 the status bar height is
                // added to the bar height.
                if (location2[1] <= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? topbar.getHeight() : topbar.getHeight() + getStatusBarHeight())) {
                    elementsExit = true;
                }


                topActionView.setVisibility(elementsExit ? View.VISIBLE : View.GONE);


            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_livecolumn);
        spaceUid = getIntent().getStringExtra("space_uid");

        // getDimension returns a float that is truncated here; getDimensionPixelOffset on the next
        // line truncates in the same way.
        topBarHeight = (int) getResources().getDimension(
                R.dimen.p45);
        thumbTopMargin = getResources().getDimensionPixelOffset(R.dimen.p15);
        initViews();
        // Starts the first load: setting the layout refreshing invokes onRefresh, which resets the
        // counters and calls loadLives.
        swipeLayout.setRefreshing(true);
        registerRefreshReceiver();

    }

    public static void start(Context activity, String space_uid) {
        Intent intent = new Intent(activity, LiveColumnActivity.class);
        intent.putExtra("space_uid", space_uid);
        activity.startActivity(intent);

    }


    private void loadLives() {
        // End check, skipped while the total is unknown: with a total of 45 and pages of 20, after
        // two pages 40 < 45 so page 3 is requested, and after three 60 >= 45 so only the finish
        // toast is shown.
        if (totalCount != 0) {
            if (pageIndex * pageSize >= totalCount) {
                CommonUtils.showToast(activity, getString(R.string.finish));
                stopLoading();
                return;
            }

        }

        // The server page is one-based while pageIndex counts from zero, hence pageIndex + 1.
        String url = ApiUrls.buildUrl(activity, ApiUrls.liveColumnUrl()) + "&teacher_uid=" + spaceUid + "&page=" + (pageIndex + 1) + "&num=" + pageSize;
        LogUtils.log("url:" + url);
        httpGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                stopLoading();
            }

            @Override
            public void onResponse(String data) throws Exception {
                // Both spinners are stopped before parsing, so a parse exception still leaves the
                // layout idle.
                stopLoading();

                LiveColumnDataBean dataBean = new Gson().fromJson(data, LiveColumnDataBean.class);
                // The error code is compared as the string "0", so a missing code counts as
                // failure and leaves the screen unchanged.
                if (dataBean != null && "0".equals(dataBean.getError())) {
                    LiveColumnBean liveColumnBean = dataBean.getData();
                    if (liveColumnBean != null) {
                        // Title, share data, total, blurred backgrounds and owner are taken only
                        // from the first page; later pages only add rows.
                        if (pageIndex == 0) {
                            title = liveColumnBean.getTitle();
                            thumbUrl = liveColumnBean.getThumb();
                            shareUrl = liveColumnBean.getUrl();
                            totalCount = CommonUtils.toInt(liveColumnBean.getTotal());
                            titleView.setText(title);
                            actionView.update(shareUrl, thumbUrl, title, title);
                            topActionView.update(shareUrl, thumbUrl, title, title);
                            bgImageHelper.load(thumbUrl);
                            topImageHelper.load(thumbUrl);
                            final PersonBean personBean = liveColumnBean.getUser();
                            if (personBean != null) {
                                ImageLoader.load(activity, personBean.getAvatar(), avatarView);
                                usernameView.setText(personBean.getUsername());
                                vipView.init(personBean.getModelid());
                                if (userLayout != null) {
                                    userLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PersonActivity.start(activity, personBean.getUid());
                                        }
                                    });
                                }
                            }
                            ImageLoader.load(activity, thumbUrl, thumbView);
                        }
                        ArrayList<ProductBean> lives = liveColumnBean.getLists();
                        // An empty or missing list leaves the rows and pageIndex as they were, so
                        // the next load asks for the same page.
                        if (lives != null && lives.size() > 0) {
                            if (pageIndex == 0) {
                                // Double-tapping the bar scrolls back to the top; it is installed
                                // once the first page has rows.
                                topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                                    @Override
                                    public void onSlipeToTop() {
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                });
                                liveAdapter.setNewData(lives);
                            } else {
                                liveAdapter.addData(lives);
                            }
                            pageIndex++;
                        }

                    }
                }
            }
        });
    }

    /**
     * Each handled action that concerns this screen ends in setRefreshing(true), which reloads
     * from the first page through onRefresh; dismissLoading runs for every broadcast first.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissLoading();
            String action = intent.getAction();
            switch (action) {
                case "REFRESH_PRODUCT":
                case "LOGIN_SUCCESS": {

                    swipeLayout.setRefreshing(true);
                    break;
                }
                // Live-finish triggers a reload only when its liveid matches a listed item; a
                // missing id or an empty list ends without reloading.
                case "LIVE_FINISH": {
                    String liveid = intent.getStringExtra("liveid");
                    if (liveid == null) {
                        return;
                    }
                    if (liveAdapter == null || liveAdapter.getData() == null || liveAdapter.getData().size() <= 0) {
                        return;
                    }
                    for (ProductBean productBean : liveAdapter.getData()) {
                        if (liveid.equals(productBean.getId())) {
                            swipeLayout.setRefreshing(true);
                            return;
                        }
                    }
                    break;
                }
                case "USER_EXIST": {
                    swipeLayout.setRefreshing(true);
                    break;
                }
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS": {
                    // Matched against each listed item's id; items without an id are skipped, and
                    // a null goodsid never matches, so nothing reloads.
                    String goodsid = intent.getStringExtra("goodsid");
                    if (liveAdapter == null || liveAdapter.getData() == null || liveAdapter.getData().size() <= 0) {
                        return;
                    }

                    for (ProductBean productBean : liveAdapter.getData()) {
                        if (productBean == null || productBean.getId() == null) {
                            continue;
                        }
                        if (productBean.getId().equals(goodsid)) {
                            swipeLayout.setRefreshing(true);

                            return;
                        }
                    }
                    break;

                }
            }

        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives only while this
     * activity exists.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("REFRESH_PRODUCT");
        intentFilter.addAction("ACTION_EXCHANGE_SUCCESS");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("LIVE_FINISH");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Clears both states because either refresh or load-more may have started the request that
     * just ended.
     */
    private void stopLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because unregisterReceiver throws if the receiver is not registered; the
            // error is ignored during teardown.
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the current pageIndex, so it requests the page after the last non-empty one, or
        // stops at the total.
        loadLives();
    }

    @Override
    public void onRefresh() {
        // Both counters are reset so the end check is skipped until the first page reports the
        // total again.
        pageIndex = 0;
        totalCount = 0;
        loadLives();
    }
}
