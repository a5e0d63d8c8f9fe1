/*
 * Shows one profile page: a header with a blurred cover image, name, description and a five-tab
 * switcher (web intro, paged news, video, song and score lists), plus favourite toggling, sharing
 * from the top bar and pull-to-refresh. onCreate reads the id from the intent, builds the header
 * inside a ListView wrapped by a SwipeToLoadLayout, and puts that layout into refreshing state;
 * onRefresh resets the page and fetches the profile and the first news page. The profile response
 * fills the header and the three list views, sets the three emptiness flags, and re-applies the
 * chosen tab through showTab, which also decides the empty view and whether load-more is allowed.
 * Load-more only pages news, and a broadcast receiver registered in onCreate and removed in
 * onDestroy closes the dialog or reloads news on account and record events.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.adapter.song.SongListAdapter2;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.index.ZhengNewsBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenDataBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.ui.zhengren.DoZhengrenDialog;
import com.elnovia.android.ui.zhengren.ZhengNewsView;
import com.elnovia.android.ui.zhengren.ZhengScoreView;
import com.elnovia.android.ui.zhengren.ZhengSongView;
import com.elnovia.android.ui.zhengren.ZhengTvView;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

public class ZhengrenActivity extends ImmesionTransActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Self reference used as the Context in callbacks and dialogs; it is assigned first in
     * onCreate, so anything that uses it must run after that.
     */
    ZhengrenActivity thisActivity;
    ImageView bgView;
    TextView nameText;
    TextView desText;
    View introButton;
    TextView spaceText;
    ImageView thumbView;
    ChooseTabView chooseTab;
    ZhengNewsView newsView;
    ZhengTvView tvView;
    ZhengSongView songView;
    ZhengScoreView scoreView;
    TextView collectionButton;
    WebView introWebView;
    View introLoadingView;

    ListView listView;
    View headView;
    SwipeToLoadLayout swipeLayout;

    View thumbLayout;

    BackMoreMusicTopbar topBar;
    ImageView topBgView;

    BlurringUtil bgBlurHelper;
    BlurringUtil topBgBlurHelper;

    private String[] tabTitles;

    String zhengrenId;
    ZhengrenBean zhengrenBean;
    /**
     * News page number, starting at 1; onLoadMore raises it before requesting, and onRefresh
     * resets it to 1.
     */
    public int page = 1;
    /**
     * Index of the tab on screen, 0 to 4 in tabTitles order; seeded from the "index" extra, passed
     * to chooseTab.init, and read by the WebView client and onLoadMore.
     */
    public int currentTab = 0;

    /**
     * Tab last picked through the tab listener; bindZhengren reopens it after every profile load,
     * and it stays 0 until the user picks one.
     */
    int chosenTab;
    /**
     * Server favourite state, set by checkCollected, collect and cancelCollect; the collection
     * button reads it to choose between adding and asking before removal.
     */
    boolean favorited;

    /**
     * True when all three video lists are null or empty; false until the first profile response,
     * so no empty view appears before data arrives.
     */
    boolean tvListsEmpty;

    /**
     * Same rule for the two song lists.
     */
    boolean songListsEmpty;

    /**
     * Same rule for the two score lists.
     */
    boolean scoreListsEmpty;

    /**
     * Inflated lazily from a ViewStub by showEmptyView and kept, so later calls only toggle its
     * visibility.
     */
    View noContentView;

    /**
     * Requests one page of 20 news rows for the current page and hands the rows, the page number
     * and the server total to newsView.
     */
    public void loadNews() {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getZhengNewsUrl()) + "&id=" + zhengrenId + "&page=" + page + "&num=" + 20;
        LogUtils.log("url:" + url);
        ((BaseActivity)context).requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception ex) {
                super.onFailure(ex);
                finishLoading();
                // Rolls back the increment made by onLoadMore so the next attempt asks for the
                // same page; page 1 is left alone, so the counter never drops below 1 here.
                // Example: page 3 fails, page becomes 2, and the next load-more requests 3 again.
                if (page > 1) page--;
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                finishLoading();
                Gson gson = new Gson();
                ZhengNewsBean newsBean = gson.fromJson(result, ZhengNewsBean.class);
                if (newsBean != null && newsBean.getError() == 0) {
                    newsView.setData(zhengrenId, page, newsBean.getData().getRows(), newsBean.getData().getTotal());
                } else {
                    // A parsed reply with a non-zero error takes the failure path, so the
                    // indicators are cleared and the page is rolled back as well.
                    onFailure(new Exception("没有筝快讯数据"));
                }

            }
        });
    }

    /**
     * Fetches the profile record with the fixed modelid 23 and binds it; the error is compared as
     * the string "0" here, while the news reply uses a numeric check.
     */
    private void loadZhengrenData() {
        String url = ApiUrls.appendCommonParams(thisActivity, ApiUrls.getContentUrl()) + "&modelid=23&id=" + zhengrenId;
        LogUtils.log("url:" + url);

        // With REQUEST_FAILED_READ_CACHE, OkGo falls back to a cached response when the network
        // request fails, so an earlier profile can still be bound.
        requestData(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception ex) {
                CommonUtils.showToast(thisActivity, "获取筝人数据失败！");
                finishLoading();
            }

            @Override
            public void onResponse(String response) throws Exception {
                finishLoading();
                Gson gson = new Gson();
                ZhengrenDataBean zhengrenDataBean = gson.fromJson(response, ZhengrenDataBean.class);
                if (zhengrenDataBean != null && "0".equals(zhengrenDataBean.getError()) && zhengrenDataBean.getData() != null) {
                    ZhengrenBean zhengren = zhengrenDataBean.getData();
                    if (zhengren != null) {
                        zhengrenBean = zhengren;
                        bindZhengren(zhengren);
                    }
                } else {
                    // The server's own message is shown when present; the generic toast is used
                    // only when it is missing.
                    if (zhengrenDataBean != null && CommonUtils.isNotEmpty(zhengrenDataBean.getMsg()))
                        CommonUtils.showToast(thisActivity, zhengrenDataBean.getMsg());
                    else
                        CommonUtils.showToast(thisActivity, "筝人数据获取失败！");
                }
            }
        },null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);
    }

    /**
     * Same as start but also passes the initial tab index; does nothing when the id is empty.
     */
    public static void startWithTab(Context context, String id, int tab) {
        if (CommonUtils.isNotEmpty(id)) {
            Intent intent = new Intent(context, ZhengrenActivity.class);
            intent.putExtra("zhengrenid", id);
            intent.putExtra("index", tab);
            context.startActivity(intent);
        }
    }

    /**
     * Makes exactly one of the five panes visible (0 intro WebView, 1 news, 2 video, 3 song, 4
     * score), then sets the empty view and load-more for that tab.
     */
    private void showTab(int pos) {
        boolean everyempty = false;
        currentTab = pos;

        introWebView.setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
        newsView.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
        tvView.setVisibility(pos == 2 ? View.VISIBLE : View.GONE);
        songView.setVisibility(pos == 3 ? View.VISIBLE : View.GONE);
        scoreView.setVisibility(pos == 4 ? View.VISIBLE : View.GONE);

        // Example: pos 3 with songListsEmpty true shows the empty view; pos 2 with only the song
        // and score lists empty hides it.
        if ((tvListsEmpty && songListsEmpty && scoreListsEmpty) || (pos == 2 && tvListsEmpty) || (pos == 3 && songListsEmpty) || (pos == 4 && scoreListsEmpty))
            everyempty = true;
        if (everyempty)
            showEmptyView();
        else
            hideEmptyView();

        // Intro and news never show the empty view, overriding the all-empty case: with all three
        // lists empty, pos 1 computes true above but ends hidden.
        if (pos == 0 || pos == 1)
            hideEmptyView();

        // Only the intro tab turns load-more off; tabs 2 to 4 keep it on, and onLoadMore answers
        // them with a toast.
        if (pos == 0){
            this.swipeLayout.setLoadMoreEnabled(false);
        }else {
            this.swipeLayout.setLoadMoreEnabled(true);
        }
    }

    /**
     * Binds the profile to the header: thumbnail, both blurred backgrounds, name, description,
     * intro page, space link and the three list views, then re-applies the tab.
     */
    private void bindZhengren(final ZhengrenBean zhengren) {
        ImageLoader.loadImage(thisActivity, zhengren.getThumb(), thumbView, R.drawable.default_squre, null);
        bgBlurHelper.loadBlurred(zhengren.getThumb());
        topBgBlurHelper.loadBlurred(zhengren.getThumb());
        nameText.setText(zhengren.getTitle());
        if (CommonUtils.isNotEmpty(zhengren.getContent())) {
            String content = CommonUtils.formatContent(CommonUtils.safeString(zhengren.getContent()));
            desText.setText(content);
            // The intro button gets a listener only when content is non-empty; otherwise it keeps
            // any listener set by an earlier load.
            introButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new IntroduceDialog(thisActivity).show(zhengren.getTitle(), zhengren.getContent());
                }
            });
        }
        String url = zhengren.getAbout_url();
        introWebView.loadUrl(url);
        // The space link is shown only when the profile has a user with a non-empty uid; the same
        // uid, possibly null, goes to tvView.
        final UserBean user = zhengren.getUser();
        String uid = user != null ? user.getUid() : null;
        boolean hasuid = CommonUtils.isNotEmpty(uid);
        if (hasuid) {
            spaceText.setVisibility(View.VISIBLE);
            spaceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonActivity.start(thisActivity, user.getUid());
                }
            });
        } else {
            spaceText.setVisibility(View.GONE);
        }
        // The flags are computed before showTab runs at the end, so the empty view reflects this
        // response.
        tvListsEmpty = (zhengren.getLists_43() == null || zhengren.getLists_43().size() == 0)
                && (zhengren.getLists_31() == null || zhengren.getLists_31().size() == 0)
                && (zhengren.getLists_30() == null || zhengren.getLists_30().size() == 0);
        songListsEmpty = (zhengren.getLists_20() == null || zhengren.getLists_20().size() == 0)
                && (zhengren.getLists_21() == null || zhengren.getLists_21().size() == 0);
        scoreListsEmpty = (zhengren.getLists_28() == null || zhengren.getLists_28().size() == 0)
                && (zhengren.getLists_29() == null || zhengren.getLists_29().size() == 0);

        tvView.setData(zhengrenId, uid,
                zhengren.getLists_43(),
                zhengren.getLists_31(),
                zhengren.getLists_30());
        songView.setData(zhengrenId, zhengren.getLists_20(), zhengren.getLists_21());
        scoreView.setData(zhengrenId, zhengren.getLists_28(), zhengren.getLists_29());

        // Uses chosenTab, not currentTab, so a reload returns to the tab last picked by the user.
        showTab(chosenTab);
    }

    /**
     * Reads the id and starting tab from the extras written by start and startWithTab; an empty id
     * shows a toast and finishes the activity.
     */
    private void readIntentExtras() {
        zhengrenId = getIntent().getStringExtra("zhengrenid");
        currentTab = getIntent().getIntExtra("index", 0);
        if (!CommonUtils.isNotEmpty(zhengrenId)) {
            CommonUtils.showToast(thisActivity, "筝人数据失效，请退出后重试");
            finish();
            return;
        }
    }

    /**
     * Handles the six actions added in registerActionReceiver; anything else is ignored.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ADDTO_NEW_SCORELIST":
                case "ADDTO_NEW_SONGLIST":
                    // Both add-to-list actions close the dialog field when it is set.
                    if(dialog!=null) {
                        dialog.dismiss();
                    }
                    break;
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "PAY_SUCCESS":
                    swipeLayout.setRefreshing(true);
                    // falls through to also refresh the news list
                case "RECORD_ZHENG_NEWS_ADD":
                    newsView.refreshData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts without a tab extra, so readIntentExtras falls back to tab 0; does nothing when the
     * id is empty.
     */
    public static void start(Context context, String id) {
        if (CommonUtils.isNotEmpty(id)) {
            Intent intent = new Intent(context, ZhengrenActivity.class);
            intent.putExtra("zhengrenid", id);
            context.startActivity(intent);
        }
    }

    /**
     * Order matters: thisActivity must be set before readIntentExtras and initViews use it, and
     * initViews must create swipeLayout before setRefreshing. No loader is called here directly;
     * the profile and news loads run in onRefresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        setContentView(R.layout.activity_zhengren);
        readIntentExtras();

        initViews();

        swipeLayout.setRefreshing(true);
        registerActionReceiver();

        // Sets the title field inherited from the base activity.
        title = "筝人";
    }

    /**
     * Records chosenTab before showing it, so a later profile reload keeps the same tab.
     */
    private ChooseTabView.OnItemChooseListener tabChooseListener = new ChooseTabView.OnItemChooseListener() {
        @Override
        public void onChoose(int pos) {
            chosenTab = pos;
            showTab(pos);
        }
    };

    /**
     * Finds the header views, creates two blur helpers with the same settings for the header and
     * top-bar backgrounds, sets up the intro WebView and the tab switcher, wires the favourite
     * button and asks for the favourite state. topBgView must already be found, which initViews
     * does before calling this.
     */
    private void initHeadView(View headView) {
        this.headView = headView;
        tabTitles = new String[]{"简介", "筝快讯", "视频", "古筝曲", "曲谱"};
        bgView = headView.findViewById(R.id.bgview);
        bgBlurHelper = new BlurringUtil(thisActivity, bgView, 15, 5);
        topBgBlurHelper = new BlurringUtil(thisActivity, topBgView, 15, 5);
        thumbLayout = headView.findViewById(R.id.thumblayout);
        thumbView = headView.findViewById(R.id.thumb);
        introButton = headView.findViewById(R.id.to_intro);
        nameText = headView.findViewById(R.id.name);
        desText = headView.findViewById(R.id.des);
        spaceText = headView.findViewById(R.id.to_space);
        chooseTab = headView.findViewById(R.id.choosetab);
        newsView = headView.findViewById(R.id.z_news);
        tvView = headView.findViewById(R.id.z_tv);
        songView = headView.findViewById(R.id.z_song);
        scoreView = headView.findViewById(R.id.z_score);
        collectionButton = headView.findViewById(R.id.collection);
        introWebView = headView.findViewById(R.id.intro);
        introLoadingView = headView.findViewById(R.id.intro_loading);

        // Appends a fixed suffix to the WebView's default user agent.
        String ua = introWebView.getSettings().getUserAgentString();
        introWebView.getSettings().setUserAgentString(ua + "/ElnoViaApp");
        introWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loader is shown only when the intro tab is current, so a load started while
                // another tab is open does not show it.
                if (currentTab == 0)
                    introLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loader is hidden only once progress reports 100, or by onReceivedError.
                if (view.getProgress() == 100) {
                    introLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                introLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });
        // The intent's tab index becomes the initial selection of the switcher.
        chooseTab.init(tabTitles, tabChooseListener, currentTab);

        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in opens login; logged in and favorited asks for confirmation before
                // cancelCollect; otherwise collect runs directly.
                if (UserManager.getUser(thisActivity) != null) {
                    if (favorited) {
                        new AskAgainDialog(context, "是否确认取消收藏?", "确认", new AskAgainDialog.OnAskListener() {
                            @Override
                            public void onSure() {
                                cancelCollect();
                            }

                            @Override
                            public void onCancle() {

                            }
                        }).show();
                        return;
                    }
                    collect();
                } else {
                    LoginActivityV1.start(thisActivity);
                }
            }
        });

        // The favourite state is requested once, when the header is built; refreshes do not repeat
        // it.
        checkCollected();
    }

    private void initViews() {
        topBar = findViewById(R.id.topbar);
        topBar.back(thisActivity);
        topBar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a loaded profile with a title; before the first successful load
                // this only shows a toast.
                if (zhengrenBean == null || !CommonUtils.isNotEmpty(zhengrenBean.getTitle())) {
                    CommonUtils.showToast(thisActivity, getString(R.string.nodatacantdo));
                    return;
                }
                new DoZhengrenDialog(thisActivity, zhengrenBean.getTitle(), zhengrenBean.getContent(), new ShareHelper.ShareInfo2(zhengrenBean.getUrl(), zhengrenBean.getThumb(), zhengrenBean.getTitle(), zhengrenBean.getDescription())
                ).show();
            }
        });
        topBgView = findViewById(R.id.topbg);
        swipeLayout = findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = swipeLayout.findViewById(R.id.swipe_target);
        // Inflated with no parent and added as the list header; all page content lives in this
        // header view.
        View head = LayoutInflater.from(thisActivity).inflate(R.layout.head_zhengren, null);
        initHeadView(head);
        listView.addHeaderView(head);
        listView.setAdapter(new SongListAdapter2(thisActivity, null));
        int statusbarheight = getStatusBarHeight();
        // On Lollipop and above the top background is made p45 plus the status bar tall, and the
        // p90 square thumbnail is placed p10 below it. Example: p45 = 135, status bar 72 and p10 =
        // 30 give a 207 px background and a 237 px top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p45) + statusbarheight);
            topBgView.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.p90), getResources().getDimensionPixelOffset(R.dimen.p90));
            int thismargin = getResources().getDimensionPixelOffset(R.dimen.p10);
            params2.setMargins(thismargin, getResources().getDimensionPixelOffset(R.dimen.p45) + statusbarheight + thismargin, 0, 0);
            thumbLayout.setLayoutParams(params2);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] viewLocation = new int[2];
                int[] titleViewLocation = new int[2];

                nameText.getLocationOnScreen(titleViewLocation);
                int titleviewY = titleViewLocation[1];

                // The top bar takes a background and the title once the name text's screen Y is at
                // or above the bar's bottom; below Lollipop that line also adds the status bar
                // height.
                int dragLineY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? topBar.getHeight() : topBar.getHeight() + getStatusBarHeight();
                boolean titleShow = false;

                if (titleviewY > dragLineY) {
                    titleShow = false;
                } else {
                    titleShow = true;
                }
                if (!titleShow) {
                    topBar.setBackgroundResource(R.color.translate);
                    topBar.setTitle("");
                } else {
                    topBar.setBackgroundResource(R.drawable.translate_01);
                    if (zhengrenBean != null && CommonUtils.isNotEmpty(zhengrenBean.getTitle())) {
                        topBar.setTitle(zhengrenBean.getTitle());
                    }
                }


                chooseTab.getLocationOnScreen(viewLocation);

                topBgView.setVisibility(View.VISIBLE);

                dragLineY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDimensionPixelOffset(R.dimen.p225) : getResources().getDimensionPixelOffset(R.dimen.p225) + getStatusBarHeight();
                int endLineY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? topBar.getHeight() : topBar.getHeight() + getStatusBarHeight();
                // Fades the top background as the tab switcher rises from the p225 line to the top
                // bar's bottom. Example: with lines at 600 and 120, the switcher at 600 gives
                // alpha 0, at 360 gives 0.5 and at 120 gives 1; positions past either line give
                // values outside 0 to 1.
                topBgView.setAlpha((dragLineY - viewLocation[1]) * 1.0f / ((dragLineY - endLineY)));

            }
        });
    }

    @Override
    public void onLoadMore() {
        // Only the news tab pages; every other tab gets a toast and the indicator is cleared at
        // once.
        if (currentTab == 1) {
            page++;
            loadNews();
        } else {
            CommonUtils.showToast(context, "没有更多信息了");
            finishLoading();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and starts two independent requests; whichever finishes first stops the
        // refresh indicator through finishLoading.
        page = 1;
        loadZhengrenData();
        loadNews();
    }

    /**
     * Shared by every callback; clears both the refresh and the load-more indicator whichever was
     * active.
     */
    private void finishLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    public void collect() {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getAddFavoriteUrl()) + "&modelid=23&id=" + zhengrenId;
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                Gson gson = new Gson();
                ResultV2Bean resultBean = gson.fromJson(result, ResultV2Bean.class);
                // The state and button change only when error is 0; a failed request or error
                // reply leaves the button as it was.
                if (resultBean != null && resultBean.getError() == 0) {
                    favorited = true;
                    collectionButton.setSelected(favorited);
                    collectionButton.setText("已收藏");
                }
            }
        });
    }

    public void cancelCollect() {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getCancelFavoriteUrl()) + "&modelid=23&id=" + zhengrenId;
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                Gson gson = new Gson();
                ResultV2Bean resultBean = gson.fromJson(result, ResultV2Bean.class);
                if (resultBean != null && resultBean.getError() == 0) {
                    // Same rule as collect, moving the button back to the not-favourited text.
                    favorited = false;
                    collectionButton.setSelected(favorited);
                    collectionButton.setText("+收藏");
                }
            }
        });
    }

    /**
     * The reply body is parsed as a JSON array of strings; a first element of "1" means favorited,
     * any other value means not.
     */
    public void checkCollected() {
        String url = ApiUrls.appendCommonParams(thisActivity, ApiUrls.getCheckFavoriteUrl()) + "&modelid=23&id=" + zhengrenId;
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                Gson gson = new Gson();
                List<String> list = gson.fromJson(result, new TypeToken<List<String>>() {
                }.getType());
                favorited = list.get(0).equals("1");
                collectionButton.setSelected(favorited);
                if (favorited)
                    collectionButton.setText("已收藏");
                else
                    collectionButton.setText("+收藏");
            }
        });
    }

    @Override
    public void showEmptyView() {
        // After inflation a ViewStub is replaced in the hierarchy, so this lookup then returns
        // null and the cached noContentView covers later calls.
        ViewStub stub = (ViewStub) headView.findViewById(R.id.nocontent);
        // Height fills the screen below the header: screen height minus p225 (plus the status bar
        // below Lollipop) minus p44. Example: 1920 - 600 - 120 = 1200 px; it is applied only at
        // first inflation.
        int height = ScreenUtils.getScreenSize(thisActivity)[1] - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources().getDimensionPixelOffset(R.dimen.p225) : getResources().getDimensionPixelSize(R.dimen.p225) + getStatusBarHeight()) - getResources().getDimensionPixelOffset(R.dimen.p44);
        if (noContentView != null) {
            noContentView.setVisibility(View.VISIBLE);
        } else if (stub != null) {
            noContentView = stub.inflate();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            noContentView.setLayoutParams(params);
            View btnJoin = noContentView.findViewById(R.id.nocontentlayout);
            if (btnJoin != null) {
                btnJoin.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;//消耗事件，这样下面的就不会响应啦
                    }
                });
            }
        }
    }

    @Override
    public void hideEmptyView() {
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the receiver from onCreate; onDestroy unregisters it, so each registration has a
     * matching removal.
     */
    public void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADDTO_NEW_SONGLIST");
        filter.addAction("ADDTO_NEW_SCORELIST");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("RECORD_ZHENG_NEWS_ADD");
        registerReceiver(actionReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate so it stops receiving after the activity is
        // destroyed.
        unregisterReceiver(actionReceiver);
    }
}
