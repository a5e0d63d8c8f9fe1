/*
 * Builds the signed-in user's "mine" page: a profile header, daily and usual task lists, identity
 * cards and five content tabs that load page by page under a pull-to-refresh layout. onCreateView
 * must run first. It inflates the binding and creates the adapters, wires the views, then applies
 * the login state. When a uid is stored, that login state starts an auto refresh, and the refresh
 * listener then calls refreshAll. All per-tab state lives in parallel arrays indexed by the tab
 * position 0 to 4. That state covers adapters, accumulated lists, page counters, totals and expand
 * flags, and currentTab selects among them. Broadcast intents, an event bus event and list
 * gestures all reload only the part of the page that changed.
 */
package com.elnovia.android.fragment.index.mine;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.AccountSettingActivity;
import com.elnovia.android.activity.ChuanChengMasterActivity;
import com.elnovia.android.activity.FansFollowActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MessagelistActivity;
import com.elnovia.android.activity.MyTasksActivity;
import com.elnovia.android.activity.OrganStateActivity;
import com.elnovia.android.activity.SigninActivity;
import com.elnovia.android.activity.SplitPosterShareActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.adapter.mine.MineFlagAdapter;
import com.elnovia.android.adapter.mine.TodayQuestAdapter;
import com.elnovia.android.adapter.mine.UsualTaskAdapter;
import com.elnovia.android.adapter.mine.content.MineContentAdapter;
import com.elnovia.android.adapter.mine.content.MineKeyContentAdapter;
import com.elnovia.android.adapter.mine.content.MineVideoAdapter;
import com.elnovia.android.adapter.mine.tab.CategoryAdapter;
import com.elnovia.android.adapter.mine.tab.MineTabAdapter;
import com.elnovia.android.adapter.mine.tab.MineTabListAdapter;
import com.elnovia.android.adapter.qns.UserActionAdapter;
import com.elnovia.android.adapter.qns.UserActionButtonAdapter;
import com.elnovia.android.api.UserApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.mine.CategoryBean;
import com.elnovia.android.bean.gson.mine.IdentityBean;
import com.elnovia.android.bean.gson.mine.MineTabArticleBean;
import com.elnovia.android.bean.gson.mine.MineTabContentBean;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.bean.gson.mine.UsualTaskBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.points.CheckResultBean;
import com.elnovia.android.bean.gson.qns.QnsOrg;
import com.elnovia.android.bean.gson.qns.TokenBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.version.Version;
import com.elnovia.android.databinding.FragmentMineV2Binding;
import com.elnovia.android.dialog.ConfirmDialog3;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.module.account.LoginApi;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的 fragment
 */
public class MineV2Fragment extends BaseIndexFragment {
    /**
     * Assigned in onCreateView; every other method reaches views through it, so none of them may
     * run before the view is created.
     */
    public FragmentMineV2Binding binding;

    /**
     * Last profile whose uid was non-empty, set in loadPersonInfo and handed to every tab adapter.
     */
    public PersonBean person;
    public TodayQuestAdapter todayQuestAdapter;
    private UsualTaskAdapter usualTaskAdapter;
    public MineFlagAdapter mineFlagAdapter;
    /**
     * Category grid adapters, one per tab, in the same index order as the tab labels in
     * setupViews.
     */
    public MineTabAdapter[] tabAdapters;
    /**
     * Content list adapters, one per tab; loadTabData passes them the accumulated list of their
     * own index.
     */
    public BaseListAdapter[] listAdapters;
    /**
     * Items accumulated across pages for each tab; a tab's list is cleared only when a first-page
     * response actually carries items.
     */
    ArrayList<ArrayList<ContentBean>> contentLists;
    /**
     * Per-tab expand state toggled by the arrow; every tab starts expanded, which also keeps
     * load-more enabled.
     */
    boolean[] expandedFlags = new boolean[]{true, true, true, true, true};
    /**
     * Pages loaded so far per tab; a request asks for this value plus one, so after two pages the
     * next request sends page=3. The load methods reset it to 0.
     */
    int[] pageNumbers = new int[]{0, 0, 0, 0, 0};
    /**
     * Server-reported item total per tab; 0 means unknown, so loadTabData always requests while it
     * is 0.
     */
    int[] totalCounts = new int[]{0, 0, 0, 0, 0};
    /**
     * Sent as the modelid query parameter for each tab; the adapters receive their own keys in
     * initAdapters.
     */
    public String[] modelIds = new String[]{"31", "20", "28", "1", "23"};
    /**
     * Header text of the "created" section per tab; tabs 0 and 4 have empty titles and onChoose
     * hides their title layout.
     */
    public String[] tabTitles = new String[]{"", "我创建的曲单", "我创建的谱单", "我撰写的文章", ""};
    /**
     * Selected tab index set by the tab chooser; it indexes every per-tab array above.
     */
    int currentTab;

    private UserActionAdapter userActionAdapter;
    private UserActionButtonAdapter userActionButtonAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Download link taken from the profile's companion-app block; openBrowser uses it and it stays
     * null until such a block arrives.
     */
    private String androidUrl;

    /**
     * Local coupon count, set from the profile and adjusted by the coupon broadcasts without a
     * network call.
     */
    long couponCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: adapters must exist before setupViews attaches them, and
        // updateLoginState runs last because it picks listAdapters[currentTab] and may start the
        // refresh.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mine_v2, null, false);
        initAdapters();
        checkVersion();
        setupViews();
        updateLoginState();

        return binding.getRoot();
    }

    /**
     * Resets tab 0 to its first page. totalCounts is zeroed too, because loadTabData skips the
     * request when a non-zero total is already reached.
     */
    private void loadVideos() {
        pageNumbers[0] = 0;
        totalCounts[0] = 0;
        loadTabData(0);
    }

    /**
     * Same first-page reset for tab 1, the song-list tab.
     */
    private void loadSongList() {
        pageNumbers[1] = 0;
        totalCounts[1] = 0;
        loadTabData(1);
    }

    /**
     * Same first-page reset for tab 4.
     */
    private void loadSpecialTopics() {
        pageNumbers[4] = 0;
        totalCounts[4] = 0;
        loadTabData(4);
    }

    /**
     * Same first-page reset for tab 3, the article tab.
     */
    private void loadArticles() {
        pageNumbers[3] = 0;
        totalCounts[3] = 0;
        loadTabData(3);
    }

    /**
     * Same first-page reset for tab 2; several score-list broadcasts route here.
     */
    private void loadCreateList() {
        pageNumbers[2] = 0;
        totalCounts[2] = 0;
        loadTabData(2);
    }

    /**
     * Treats the user as logged in when a uid is stored, not a token. The logged-out branch ends
     * any running refresh, disables load-more, blanks the list and still loads daily tasks. The
     * logged-in branch shows the list of the current tab and starts an auto refresh.
     */
    private void updateLoginState() {
        boolean needLogin = !CommonUtils.isNotEmpty(UserManager.getUid(indexActivity));
        if (needLogin) {
            //展示未登录布局
            binding.mineMenuView.showTopLine(true);
            binding.identityContainer.setVisibility(View.GONE);
            binding.userHeader.userInfoLayout.setVisibility(needLogin ? View.GONE : View.VISIBLE);
            binding.loginHeader.loginButton.setVisibility(needLogin ? View.VISIBLE : View.GONE);
            binding.loggedOutLayout.setVisibility(View.VISIBLE);
            binding.loggedInLayout.setVisibility(View.GONE);
            binding.tabView.update(currentTab);
            binding.refreshLayout.setEnableLoadMore(false);
            binding.refreshLayout.finishRefresh();

            // An empty CategoryAdapter blanks the list while the per-tab adapters and their
            // accumulated data stay intact for the next login.
            binding.contentListView.setAdapter(new CategoryAdapter(indexActivity, null));
            // loadDailyTasks hides the today-quest section by itself when no uid is stored, so
            // only the usual tasks can appear here.
            loadDailyTasks();
        } else {
            binding.mineMenuView.showTopLine(false);
            binding.refreshLayout.setEnableLoadMore(true);
            binding.loggedOutLayout.setVisibility(View.GONE);
            binding.loggedInLayout.setVisibility(View.VISIBLE);
            binding.userHeader.settingButton.setVisibility(View.VISIBLE);
            binding.userHeader.messageButton.setVisibility(View.VISIBLE);
            binding.tabView.update(currentTab);
            binding.contentListView.setAdapter(listAdapters[currentTab]);
            // autoRefresh fires the OnRefreshListener from setupViews, which sees a uid and calls
            // refreshAll.
            binding.refreshLayout.autoRefresh();
        }
    }

    @Override
    public void loadData() {
        checkVersion();
        updateLoginState();
    }

    /**
     * Creates the fragment with an empty argument bundle; all state is built later in
     * onCreateView.
     */
    public static MineV2Fragment newInstance() {

        Bundle args = new Bundle();

        MineV2Fragment fragment = new MineV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates five empty item lists and both adapter arrays. The index order must match the tab
     * labels, modelIds and tabTitles, because every per-tab lookup uses the same position.
     */
    public void initAdapters() {
        contentLists = new ArrayList<>();
        contentLists.clear();
        for (int i = 0; i < 5; i++) {
            ArrayList<ContentBean> list = new ArrayList<>();
            contentLists.add(list);
        }

        // Tab 0 uses a plain CategoryAdapter; tabs 1 to 4 use list adapters keyed by the string
        // passed in.
        tabAdapters = new MineTabAdapter[]{
                new CategoryAdapter(indexActivity, null),
                new MineTabListAdapter(indexActivity, null, "21"),
                new MineTabListAdapter(indexActivity, null, "29"),
                new MineTabListAdapter(indexActivity, null, "1"),
                new MineTabListAdapter(indexActivity, null, "23"),
        };

        // Tabs 0 and 3 share the general content adapter, tabs 1 and 2 use keyed adapters, and tab
        // 4 uses the video adapter.
        listAdapters = new BaseListAdapter[]{
                new MineContentAdapter(indexActivity, null),
                new MineKeyContentAdapter(indexActivity, "21", null),
                new MineKeyContentAdapter(indexActivity, "29", null),
                new MineContentAdapter(indexActivity, null),
                new MineVideoAdapter(indexActivity, null),
        };

        todayQuestAdapter = new TodayQuestAdapter(indexActivity);
        mineFlagAdapter = new MineFlagAdapter(indexActivity);
    }

    /**
     * When a poster share finishes, the points or task progress may change, so the profile and the
     * daily tasks are reloaded.
     */
    @Subscribe
    public void onTaskUpdated(SplitPosterShareActivity.ShareFinishedEvent event) {
        loadPersonInfo();
        loadDailyTasks();
    }

    @Override
    public void initViews() {

    }

    /**
     * Dispatches app-wide broadcast actions to the narrowest reload: everything, the profile only,
     * a single tab, the entry views or a counter update.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        switch (action) {
            case "SIGN_SUCCESS":
                // A sign-in only changes task progress, so only the task lists are refreshed.
                loadDailyTasks();
                break;
            case "USER_EXIST":
            case "LOGIN_SUCCESS":
                // Login is judged by uid inside updateLoginState; the check below uses the token
                // and hides the three role entries when it is empty.
                updateLoginState();
                if (!CommonUtils.isNotEmpty(UserManager.getToken(indexActivity))) {
                    binding.mineMenuView.setChuanChengShow(false);
                    binding.mineMenuView.setUserZoneShow(false);
                    binding.mineMenuView.setLiveAnchorShow(false);
                }
                break;
            case "PAY_SUCCESS":
            case "DELETE_COLLECT":
            case "ADD_COLLECT":
            case "DELETE_ALBUM":
                // Payments and collection or album changes can affect several tabs and the
                // profile, so everything is reloaded from page 1.
                refreshAll();
                break;
            case "PAY_MONEY_SUCCESS":
            case "MODIFY_USERNAME":
            case "MODIFY_THUMB":
            case "MODIFY_INTRO":
                // Profile edits and money payments change only header data.
                loadPersonInfo();
                break;
            case "ADDTO_SCORE":
                loadCreateList();
                break;
            case "REMOVE_FROM_SONGLIST":
            case "ADDTO_SONG":
            case "CREATE_SONGLIST":
            case "CREATE_RADIO":
                // Song-list changes reload tab 1 from its first page.
                loadSongList();
                break;
            case "ADD_TO_TVRECORD":
            case "ADD_TO_SONGRECORD":
            case "REMOVE_FROM_TVRECORD":
            case "REMOVE_FROM_SONGRECORD":
            case "DOWNLOAD_SUCCESS":
            case "DELETE_LOCAL":
                // Record, local, download and collect entries re-read their state for the current
                // tab through setType.
                binding.recordEntryView.setType(currentTab);
                binding.localEntryView.setType(currentTab);
                binding.downloadEntryView.setType(currentTab);
                binding.collectEntryView.setType(currentTab);
                break;
            case "CREATE_SCORELIST":
                loadCreateList();
                break;
            case "ADD_FOLLOW":
            case "DELETE_FOLLOW":
                loadPersonInfo();
                break;
            case "SHARE_DIARY_SUCCESS":
                loadPersonInfo();
                break;
            case "CREATE_COLUMN":
                loadCreateList();
                break;
            case "CHANGE_FAVORITE_STATUS":
                loadCreateList();
                break;
            case "MESSAGE_COUNT_CHANGE":
                // The count arrives as a string extra; updateMessageCount parses it and decides
                // the badge.
                String message = intent.getStringExtra("count");
                updateMessageCount(message);
                break;
            case "MODIFY_SONGLIST":
                loadSongList();
                break;
            case "MODIFY_SCORELIST":
            case "REMOVE_FROM_SCORELIST":
                loadCreateList();
                break;
            case "ACTION_GET_COUPON":
                // Counts a newly received coupon locally and shows the new total.
                ++couponCount;
                binding.mineMenuView.setCCount(String.valueOf(couponCount));
                break;
            case "ACTION_EXCHANGE_SUCCESS":
                // Never goes below zero. After an exchange, tab 0 is reloaded because its content
                // may now be unlocked.
                if (couponCount > 0) {
                    --couponCount;
                }
                binding.mineMenuView.setCCount(String.valueOf(couponCount));
                loadVideos();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wires the refresh header and footer, the layout managers of every list, all click listeners,
     * the tab chooser, the refresh and load-more listeners and the companion-app button. It needs
     * the adapters from initAdapters.
     */
    private void setupViews() {
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(indexActivity));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(indexActivity));

        LinearLayoutManager linearLayoutManager0 = new LinearLayoutManager(indexActivity);
        linearLayoutManager0.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.userHeader.identityList.setLayoutManager(linearLayoutManager0);
        //设置Recycleview滑动流畅
        binding.userHeader.identityList.setNestedScrollingEnabled(false);
        binding.userHeader.identityList.setAdapter(mineFlagAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(indexActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.todayQuestList.setLayoutManager(linearLayoutManager);
        //设置Recycleview滑动流畅
        binding.todayQuestList.setNestedScrollingEnabled(false);
        // The adapter changes do not alter this list's size, so the RecyclerView can skip
        // re-measuring itself.
        binding.todayQuestList.setHasFixedSize(true);
        binding.todayQuestList.setAdapter(todayQuestAdapter);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(indexActivity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        binding.usualTaskList.setLayoutManager(linearLayoutManager1);
        //设置Recycleview滑动流畅
        binding.usualTaskList.setNestedScrollingEnabled(false);
        binding.usualTaskList.setHasFixedSize(true);
        usualTaskAdapter = new UsualTaskAdapter(indexActivity);
        binding.usualTaskList.setAdapter(usualTaskAdapter);

        // Starts with one column; loadPersonInfo sets the span to match the dashboard items once
        // they arrive.
        gridLayoutManager = new GridLayoutManager(indexActivity, 1);
        binding.userActionGrid.setLayoutManager(gridLayoutManager);
        userActionAdapter = new UserActionAdapter(indexActivity);
        binding.userActionGrid.setAdapter(userActionAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(indexActivity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.userActionButtonList.setLayoutManager(linearLayoutManager2);
        binding.userActionButtonList.addItemDecoration(new HLineItemDecoration(indexActivity, 20, true));
        userActionButtonAdapter = new UserActionButtonAdapter(indexActivity);
        binding.userActionButtonList.setAdapter(userActionButtonAdapter);

        binding.userHeader.messageButton.setOnClickListener(v -> {
            MessagelistActivity.start(indexActivity);
        });
        binding.userHeader.fansLayout.setOnClickListener(v -> {
            //进入粉丝界面（我的）
            FansFollowActivity.start(indexActivity, true, "我", UserManager.getUid(indexActivity));
        });
        binding.userHeader.followLayout.setOnClickListener(v -> {
            //进入关注界面（我的）
            FansFollowActivity.start(indexActivity, false, "我", UserManager.getUid(indexActivity));
        });
        binding.userHeader.avatarImage.setOnClickListener(v -> {
            AccountSettingActivity.start(indexActivity);
        });

        // 积分
        binding.userHeader.pointsLayout.setOnClickListener(view -> {
            // Opens the points web page with share info attached, so the page can be shared from
            // its title bar.
            WebViewActivity.startWithShare(indexActivity, ApiUrls.getPointsUrl(), "我的积分",
                    new ShareHelper.ShareInfo2("https://m.shop.example/jmall/", null, "我的积分", "我的积分"));
        });

        binding.loginHeader.loginButton.setOnClickListener(view -> {
            LoginActivityV1.start(indexActivity);
        });
        binding.expandArrow.setOnClickListener(v -> {
            // Only the current tab's flag flips; each tab remembers its own collapsed or expanded
            // state.
            expandedFlags[currentTab] = !expandedFlags[currentTab];
            updateExpandState(expandedFlags[currentTab]);
        });
        binding.userHeader.signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SigninActivity.start(indexActivity);
            }
        });
        // Label order defines the tab index used by every per-tab array, so inserting a tab means
        // updating all of them.
        String[] strings = new String[]{"视频", "古筝曲", "曲谱", "文章", "专题"};
        binding.tabView.init(strings, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int position) {
                // The index is stored even when logged out. The adapters are swapped only with a
                // token, while the entry views always follow the selected tab.
                currentTab = position;
                if (CommonUtils.isNotEmpty(UserManager.getToken(indexActivity))) {
                    binding.createdTitleText.setText(tabTitles[currentTab]);
                    binding.categoryGrid.setAdapter(tabAdapters[currentTab]);
                    binding.contentListView.setAdapter(listAdapters[currentTab]);

                    // Tabs 0 and 4 have no "created" section title, so the layout is hidden for
                    // them.
                    binding.createdTitleLayout.setVisibility(currentTab == 0 || currentTab == 4 ? View.GONE : View.VISIBLE);
                    // Reapplies this tab's own expand state, which also decides whether load-more
                    // is enabled.
                    updateExpandState(expandedFlags[currentTab]);
                }
                binding.recordEntryView.setType(currentTab);
                binding.localEntryView.setType(currentTab);
                binding.downloadEntryView.setType(currentTab);
                binding.collectEntryView.setType(currentTab);
            }
        });
        binding.myTasksEntry.setOnClickListener(v -> {
            MyTasksActivity.start(indexActivity);
        });
        mineFlagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IdentityBean bean = mineFlagAdapter.getItem(position);
                // Each identity badge opens its own web page titled with the badge title.
                WebViewActivity.start(indexActivity, bean.getUrl(), bean.getTitle());
            }
        });
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //当前登陆了，刷新用户信息，否则不刷新
                if (CommonUtils.isNotEmpty(UserManager.getUid(indexActivity))) {
                    // With a uid, a pull reloads the profile, all five tabs from page 1 and the
                    // tasks. Without one, updateLoginState ends the refresh and shows the
                    // logged-out layout.
                    refreshAll();
                } else {
                    updateLoginState();
                }
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No reset happens here, so the request continues from the current tab's next
                // page.
                loadTabData(currentTab);
            }
        });

        // Tab 0 is shown before any choice is made, matching currentTab's default of 0.
        binding.categoryGrid.setAdapter(tabAdapters[0]);
        binding.contentListView.setAdapter(listAdapters[0]);

        // The button's enabled flag acts as an in-flight guard. It is disabled while a token is
        // fetched, so a second tap only shows the "please wait" toast. Every exit path of the
        // request re-enables it.
        binding.qnsEntryButton.setOnClickListener(view -> {
            if (view.isEnabled()) {
                view.setEnabled(false);
                // Returns null when the companion app is not installed, which leads to the
                // download dialog below.
                Intent intent4 = indexActivity.getPackageManager().getLaunchIntentForPackage("com.qinnashouapp.huanke");
                if (intent4 != null) {
                    //指定组件
                    ComponentName cn = new ComponentName("com.qinnashouapp.huanke", "com.qinnashouapp.huanke.page.auth.ThirdOrgAuthActivity");
                    // The token is fetched fresh on each tap and is passed to the other app only
                    // when the server reports error 0.
                    String url = ApiUrls.appendCommonParams(indexActivity, ApiUrls.getQnsTokenUrl());
                    indexActivity.requestGet(url, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                Gson gson = new Gson();
                                TokenBean bean = gson.fromJson(s, TokenBean.class);
                                if (bean.getError() == 0) {
                                    intent4.setComponent(cn);
                                    intent4.putExtra("from", "com.elnovia.android");
                                    intent4.putExtra("token", bean.getData().getToken());

                                    indexActivity.startActivity(intent4);
                                } else {
                                    CommonUtils.showToast(indexActivity, "获取令牌失败:" + bean.getMsg());
                                }
                            } catch (ActivityNotFoundException e1) {
                                ConfirmDialog3 confirmDialog = new ConfirmDialog3(indexActivity, "练琴伙伴APP版本过低，去下载最新版本？", "去更新", new ConfirmDialog3.ConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        view.setEnabled(true);
                                    }

                                    @Override
                                    public void onSure() {
                                        view.setEnabled(true);
                                        //跳转到外部浏览器
                                        openBrowser();
                                    }
                                });
                                confirmDialog.show();
                            } catch (Exception e) {
                                // Parsing or other failures fall through to onFailure, which
                                // re-enables the button and shows the exception message.
                                onFailure(e);
                            } finally {
                                // Runs on every path of onResponse, so the button is enabled again
                                // even while a dialog is still open.
                                view.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            view.setEnabled(true);
                            CommonUtils.showToast(indexActivity, "获取令牌失败:" + e.getMessage());
                        }
                    });
                } else {
                    // Not installed: both dialog buttons re-enable the button, and confirming
                    // opens androidUrl in a browser.
                    ConfirmDialog3 confirmDialog = new ConfirmDialog3(indexActivity, "尚未安装练琴伙伴APP，去下载？", "去下载", new ConfirmDialog3.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            view.setEnabled(true);
                        }

                        @Override
                        public void onSure() {
                            view.setEnabled(true);
                            //跳转到外部浏览器
                            openBrowser();
                        }
                    });
                    confirmDialog.show();
                }
            } else {
                CommonUtils.showToast(indexActivity, "正在获取令牌，请稍等");
            }


        });
    }


    /**
     * Loads the next page of a tab. It needs a stored token and skips the request once the loaded
     * count reaches a non-zero total. The page number sent is pageNumbers plus one with 20 items a
     * page, and the request is tagged per tab.
     */
    private void loadTabData(int position) {
        if (CommonUtils.isNotEmpty(UserManager.getToken(indexActivity))) {
            // Example with a total of 45: pages 1 to 3 bring 20, 20 and 5 items. Then 45 >= 45 and
            // the total is not zero, so a further pull only finishes the spinners without a
            // request.
            if (contentLists.get(position).size() >= totalCounts[position] && totalCounts[position] != 0) {
                binding.refreshLayout.finishRefresh(true);
                binding.refreshLayout.finishLoadMore(true);
            } else {
                String url = ApiUrls.appendCommonParams(indexActivity, ApiUrls.getMineContentUrl());
                url += "&modelid=" + modelIds[position] + "&page=" + (pageNumbers[position] + 1) + "&num=20";

                LogUtils.log("url:" + url);
                indexActivity.requestGetWithTag(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        binding.refreshLayout.finishRefresh(false);
                        binding.refreshLayout.finishLoadMore(false);
                        CommonUtils.showToast(indexActivity, "更多创建的数据获取异常~");
                    }

                    @Override
                    public void onResponse(String result) throws Exception {
                        // The spinners are finished before parsing, so a bad body still stops the
                        // refresh and load-more indicators.
                        binding.refreshLayout.finishRefresh(true);
                        binding.refreshLayout.finishLoadMore(true);
                        try {
                            JSONTokener tokener = new JSONTokener(result);
                            // A body that is not a JSON object fails the cast; the catch below
                            // swallows it and the lists stay as they were.
                            JSONObject object = (JSONObject) tokener.nextValue();
                            if (object != null) {
                                // Categories are parsed only on the first page, and entries whose
                                // action is "history" are left out of the grid.
                                if (pageNumbers[position] == 0) {
                                    ArrayList<CategoryBean> lists = new ArrayList<>();
                                    JSONArray jsonArray = object.optJSONArray("category");
                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            if (jsonObject != null && !jsonObject.optString("action").equals("history")) {
                                                CategoryBean bean = new CategoryBean(jsonObject.optString("title"),
                                                        jsonObject.optString("icon"), jsonObject.optString("num"),
                                                        jsonObject.optString("action"), jsonObject.optString("modelid"));
                                                lists.add(bean);
                                            }
                                        }
                                    }
                                    tabAdapters[position].notifyDataSetChanged(lists);
                                }
                                ArrayList<ContentBean> list = new ArrayList<>();
                                String total = "";
                                // Tabs 1 and 2 share one response shape, and tab 3 nests its list
                                // and total under "mine". Tabs 0 and 4 match no case, so their
                                // list stays empty and reaches the else branch below.
                                switch (position) {
                                    case 1:
                                    case 2:
                                        MineTabContentBean mineContentBean = new Gson().fromJson(result, MineTabContentBean.class);
                                        if (mineContentBean != null) {
                                            list = mineContentBean.getMine();
                                            total = mineContentBean.getTotal();
                                        }
                                        break;
                                    case 3:
                                        MineTabArticleBean mineTabArticleBean = new Gson().fromJson(result, MineTabArticleBean.class);
                                        if (mineTabArticleBean != null && mineTabArticleBean.getMine() != null) {
                                            list = mineTabArticleBean.getMine().getLists();
                                            total = mineTabArticleBean.getMine().getTotal();
                                        }
                                        break;
                                }
                                // Only a non-empty page advances the counters. The first page
                                // replaces the old items, and the total string is parsed into
                                // totalCounts for the skip check.
                                if (list != null && list.size() > 0) {
                                    if (pageNumbers[position] == 0) {
                                        //第一页时需要清空列表
                                        contentLists.get(position).clear();
                                    }
                                    contentLists.get(position).addAll(list);
                                    pageNumbers[position]++;
                                    totalCounts[position] = CommonUtils.parseInt(total);
                                    // The last visible position is read before the adapter is
                                    // refreshed. After pages beyond the first, on the visible tab,
                                    // the list scrolls one item past it so new rows come into
                                    // view.
                                    int visibleItem = binding.contentListView.getLastVisiblePosition();
                                    listAdapters[position].notifyDataSetChanged(contentLists.get(position));
                                    if (position == currentTab && visibleItem != -1 && visibleItem <= contentLists.get(position).size()
                                            && pageNumbers[position] != 1) {
                                        binding.contentListView.smoothScrollToPosition(visibleItem + 1);
                                    }
                                } else {
                                    // An empty or null result is handed straight to the adapter,
                                    // and the counters and accumulated list stay unchanged.
                                    listAdapters[position].notifyDataSetChanged(list);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, position + "obtain");
            }
        } else {
            //当前还未登录状态，恢复默认值
            binding.mineMenuView.setChuanChengShow(false);
            // Without a token no request is made; only the three role entries of the menu are
            // hidden.
            binding.mineMenuView.setUserZoneShow(false);
            binding.mineMenuView.setLiveAnchorShow(false);
        }
    }

    /**
     * Requests the task list with daily=1 and num=3. "rows" feed today's quests, shown only with a
     * uid, and "daily" feeds the usual tasks whatever the login state. Failure, a non-zero error
     * or missing data hides both sections.
     */
    private void loadDailyTasks() {
        String url = ApiUrls.appendCommonParams(indexActivity, ApiUrls.getTaskListUrl() + "&daily=1&num=3");
        LogUtils.log("url:" + url);
        indexActivity.requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.todayQuestLayout.setVisibility(View.GONE);
                binding.usualTaskLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String s) throws Exception {
                super.onResponse(s);
                Gson gson = new Gson();
                Response<UsualTaskBean> response = gson.fromJson(s, new TypeToken<Response<UsualTaskBean>>() {
                }.getType());
                if (response != null && response.getError() == 0) {
                    if (response.getData() != null) {
                        UsualTaskBean usualTaskBean = response.getData();
                        //如果当前还未登录不显示
                        if (CommonUtils.isNotEmpty(UserManager.getUid(indexActivity)) && usualTaskBean.getRows() != null && usualTaskBean.getRows().size() > 0) {
                            List<TaskBean> rows = usualTaskBean.getRows();
                            todayQuestAdapter.setNewData(rows);
                            binding.todayQuestLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.todayQuestLayout.setVisibility(View.GONE);
                        }
                        if (usualTaskBean.getDaily() != null && usualTaskBean.getDaily().size() > 0) {
                            usualTaskAdapter.setNewData(usualTaskBean.getDaily());
                            binding.usualTaskLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.usualTaskLayout.setVisibility(View.GONE);
                        }
                    } else {
                        binding.todayQuestLayout.setVisibility(View.GONE);
                        binding.usualTaskLayout.setVisibility(View.GONE);
                    }

                } else {
                    // A non-zero error is routed into onFailure, so both task sections are hidden
                    // the same way a network error hides them.
                    onFailure(new Exception("接口请求异常"));
                }
            }
        });
    }

    /**
     * Reloads the profile, resets and reloads all five tabs from page 1, and reloads the tasks.
     * The requests run independently, so their responses may arrive in any order.
     */
    private void refreshAll() {
        loadPersonInfo();
        //加载第一页，防止加载紊乱
        loadVideos();
        loadSongList();
        loadCreateList();
        loadArticles();
        loadSpecialTopics();
        loadDailyTasks();
    }

    /**
     * Fetches the profile and treats it as valid only when its uid is non-empty. A valid profile
     * fills the header, menu flags, coupon count, tab adapters and the org, companion-app and
     * heritage cards, then loads the sign-in state. An invalid one logs the user out and shows the
     * logged-out layout.
     */
    private void loadPersonInfo() {
        UserApi.fetchPersonInfo(indexActivity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.refreshLayout.finishRefresh(false);
                binding.refreshLayout.finishLoadMore(false);
                CommonUtils.showToast(indexActivity, "获取我的信息失败~");
            }

            @Override
            public void onResponse(String result) throws Exception {
                binding.refreshLayout.finishRefresh(true);
                binding.refreshLayout.finishLoadMore(true);
                Gson gson = new Gson();
                PersonBean bean = gson.fromJson(result, PersonBean.class);
                if (bean != null && CommonUtils.isNotEmpty(bean.getUid())) {
                    person = bean;
                    binding.userHeader.userNameText.setText(person.getUsername());

                    //动态身份显示
                    List<IdentityBean> identities = person.getIdentity();
                    // The identity list is used directly here, so the badge row is shown whenever
                    // the profile carries at least one identity.
                    if (!identities.isEmpty()) {
                        mineFlagAdapter.setNewData(identities);
                        binding.userHeader.identityLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.userHeader.identityLayout.setVisibility(View.GONE);
                    }

                    // Empty counts are shown as "--" instead of a blank.
                    binding.userHeader.fansCountText.setText(CommonUtils.isNotEmpty(person.getFans()) ? person.getFans() : "--");
                    binding.userHeader.followCountText.setText(CommonUtils.isNotEmpty(person.getFollow()) ? person.getFollow() : "--");
                    ImageLoader.display(indexActivity, person.getAvatar(), binding.userHeader.avatarImage, R.drawable.default_avatar,null);
                    binding.userHeader.userTagView.init(person.getModelid());
                    // ID 显示
                    binding.userHeader.userIdText.setText("ID:" + person.getUid());

                    //积分等级
                    if (CommonUtils.isNotEmpty(person.getLevel())) {
                        // The icon address is the base URL plus the level plus ".png". The image
                        // view is made visible only once a load succeeds, and returning false lets
                        // Glide still set the image itself.
                        ImageLoader.display(indexActivity, ApiUrls.LEVEL_ICON_BASE_URL + person.getLevel() + ".png",
                                binding.userHeader.levelImage, R.drawable.default_rec, new RequestListener() {
                                    @Override
                                    public boolean onResourceReady(Object resource, Object model, Target target,
                                                                   DataSource dataSource, boolean isFirstResource) {
                                        binding.userHeader.levelImage.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                                                boolean isFirstResource) {
                                        return false;
                                    }


                                });
                    }

                    //积分显示
                    binding.userHeader.pointsText.setText(CommonUtils.isNotEmpty(person.getPoint()) ? person.getPoint() : "--");
                    //积分跳转
                    binding.userHeader.pointsLayout.setVisibility(View.VISIBLE);

                    binding.userHeader.userInfoLayout.setVisibility(View.VISIBLE);
                    binding.loginHeader.loginButton.setVisibility(View.GONE);

                    // VIP is derived only from the model id, being "22" or "34"; any other or
                    // empty id clears it.
                    boolean vip = CommonUtils.isNotEmpty(person.getModelid())
                            && (person.getModelid().equals("22") || person.getModelid().equals("34"));
                    binding.mineMenuView.setVip(vip);
                    binding.mineMenuView.setLiveAnchorShow(person.getAnchor() == 1); //是否是主播
                    binding.mineMenuView.setChuanChengShow(person.getCcds_identity() == 1); // 是否是传承大师
                    binding.mineMenuView.setUserRule(person.getModelid());

                    updateMessageCount(person.getMessage());
                    binding.mineMenuView.setCCount(person.getCoupons());
                    // Seeds the local coupon count from the server value, so later broadcast
                    // increments and decrements start from the right number.
                    couponCount = CommonUtils.parseLong(person.getCoupons());

                    // Every tab adapter receives the same profile object.
                    for (MineTabAdapter tabAdapter : tabAdapters) {
                        tabAdapter.setPerson(person);
                    }
                    if (person.getOrg() != null) {
                        binding.orgLayout.setVisibility(View.VISIBLE);
                        binding.orgTitleText.setText(person.getOrg().getTitle());

                        // The three known type ids map to their labels; any other id leaves the
                        // previous label text.
                        switch (person.getOrg().getTypeid()) {
                            case "181":
                                binding.orgTypeText.setText("家教");
                                break;
                            case "182":
                                binding.orgTypeText.setText("工作室");
                                break;
                            case "183":
                                binding.orgTypeText.setText("机构");
                                break;
                        }
                        //机构认证状态。0 冻结；1 审核中；2 修改中；99 已认证
                        String status = person.getOrg().getStatus();
                        // Status 99 shows the auth icon, blue for type 183 and yellow otherwise.
                        // Statuses 0, 1 and 2 disable the status views, set their label and hide
                        // the icon; other values change nothing.
                        switch (status) {
                            case "99": {
                                binding.orgStatusText.setText("认证");
                                binding.orgAuthIcon.setVisibility(View.VISIBLE);
                                //机构类型使用蓝色图标，其余使用黄色图标
                                if (person.getOrg().getTypeid().equals("183")) {
                                    binding.orgStatusLayout.setSelected(true);
                                    binding.orgStatusText.setSelected(true);
                                    binding.orgAuthIcon.setImageResource(R.drawable.ic_organ_auth_blue);
                                } else {
                                    binding.orgStatusLayout.setSelected(false);
                                    binding.orgStatusText.setSelected(false);
                                    binding.orgAuthIcon.setImageResource(R.drawable.ic_organ_auth_yellow);
                                }
                            }
                            break;
                            case "0": {
                                binding.orgStatusLayout.setEnabled(false);
                                binding.orgStatusText.setEnabled(false);
                                binding.orgStatusText.setText("冻结");
                                binding.orgAuthIcon.setVisibility(View.GONE);
                            }
                            break;
                            case "1": {
                                binding.orgStatusLayout.setEnabled(false);
                                binding.orgStatusText.setEnabled(false);
                                binding.orgStatusText.setText("审核中");
                                binding.orgAuthIcon.setVisibility(View.GONE);
                            }
                            break;
                            case "2": {
                                binding.orgStatusLayout.setEnabled(false);
                                binding.orgStatusText.setEnabled(false);
                                binding.orgStatusText.setText("修改中");
                                binding.orgAuthIcon.setVisibility(View.GONE);
                            }
                            break;
                        }

                        // Tapping the org card opens the organisation state screen whatever the
                        // status.
                        binding.orgLayout.setOnClickListener((v) -> {
                            OrganStateActivity.start(indexActivity);
                        });
                    } else {
                        binding.orgLayout.setVisibility(View.GONE);
                    }

                    QnsOrg qns = person.getQns();
                    if (qns != null) {
                        // Stored for openBrowser, so the companion-app download dialogs only work
                        // after a profile with this block has loaded.
                        androidUrl = qns.getAndroid_url();
                        binding.qnsLayout.setVisibility(View.VISIBLE);
                        QnsOrg.School school = qns.getSchool();
                        QnsOrg.User qnsUser = qns.getMemberinfo();
                        if (school != null && qnsUser != null) {
                            // The teacher role name is shown only when the member role is "2";
                            // otherwise the role text keeps whatever it held before.
                            if ("2".equals(qnsUser.getRole())) {
                                //这里显示教师
                                binding.qnsRoleText.setText(qnsUser.getTeacher_role_name());
                            }
                            binding.qnsUserNameText.setText(qnsUser.getUsername());
                        }

                        if (qns.getDashboard() != null) {
                            if (qns.getDashboard().size() > 0) {
                                List<QnsOrg.ActionItem> actionItemList = qns.getDashboard().get(0);
                                if (actionItemList != null && actionItemList.size() > 0) {
                                    //调整列表
                                    if (actionItemList.size() < 6) {
                                        gridLayoutManager.setSpanCount(actionItemList.size());
                                    } else {
                                        gridLayoutManager.setSpanCount(5);
                                    }
                                    userActionAdapter.setNewData(qns.getDashboard().get(0));
                                }
                            }
                            // The second dashboard row, if present, feeds the horizontal button
                            // list.
                            if (qns.getDashboard().size() > 1) {
                                userActionButtonAdapter.setNewData(qns.getDashboard().get(1));
                            }
                        }
                    } else {
                        binding.qnsLayout.setVisibility(View.GONE);
                    }
                    if (person.getCcds() != null) {
                        binding.ccdsTitleText.setText(person.getCcds().getTitle() + "的国筝传承");
                        // The expiry text and certificate icon are reset before the status switch,
                        // so statuses 1 and 2 show neither.
                        binding.ccdsExpireText.setText("：");
                        binding.ccdsCertIcon.setVisibility(View.GONE);
                        // Status 99 shows the certificate and expiry date, plus an "expired" tag
                        // when ccds_status is "0". Statuses 1 and 2 show the review and payment
                        // labels.
                        switch (person.getCcds().getStatus()) {
                            case "99":
                                //是否已过期
                                if ("0".equals(person.getCcds_status())) {
                                    binding.ccdsStatusText.setText("已过期");
                                    binding.ccdsStatusText.setVisibility(View.VISIBLE);
                                } else {
                                    binding.ccdsStatusText.setVisibility(View.GONE);
                                }
                                binding.ccdsCertIcon.setVisibility(View.VISIBLE);
                                binding.ccdsExpireText.setText("到期时间：" + person.getCcds_expired());
                                break;
                            case "1":
                                binding.ccdsStatusText.setText("审核中");
                                binding.ccdsStatusText.setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                binding.ccdsStatusText.setText("待支付");
                                binding.ccdsStatusText.setVisibility(View.VISIBLE);
                                break;
                        }
                        binding.ccdsLayout.setVisibility(View.VISIBLE);
                        binding.ccdsDivider.setVisibility(View.VISIBLE);
                        binding.ccdsLayout.setOnClickListener(v -> {
                            // The status is read from the parsed profile when the card is clicked.
                            // Statuses 1 and 2 open the application check page, and anything else
                            // opens the master screen.
                            if ("1".equals(bean.getCcds().getStatus()) || "2".equals(bean.getCcds().getStatus())) {
                                WebViewActivity.start(indexActivity, "/index.php?m=ccds&c=apply&a=check",
                                        bean.getCcds().getTitle() + "的国筝传承");
                            } else {
                                ChuanChengMasterActivity.start(indexActivity);
                            }
                        });
                    } else {
                        binding.ccdsLayout.setVisibility(View.GONE);
                        binding.ccdsDivider.setVisibility(View.GONE);
                        binding.ccdsLayout.setOnClickListener(null);
                    }
                    //如果都没有数据的话，那么就展示不了，
                    if (person.getCcds() == null && person.getQns() == null && person.getOrg() == null) {
                        binding.identityContainer.setVisibility(View.GONE);
                    } else {
                        binding.identityContainer.setVisibility(View.VISIBLE);
                    }
                    // The companion-app card gets no top padding when the org card sits above it,
                    // and 15dp when it is the first card shown.
                    if (binding.identityContainer.getVisibility() == View.VISIBLE && binding.qnsLayout.getVisibility() == View.VISIBLE) {
                        if (binding.orgLayout.getVisibility() == View.VISIBLE) {
                            binding.qnsLayout.setPadding(0, 0, 0, 0);
                        } else {
                            binding.qnsLayout.setPadding(0, DensityUtils.dp2px(indexActivity, 15), 0, 0);
                        }
                    }


                    // The sign-in state is fetched only after a valid profile, so logged-out users
                    // never trigger it.
                    loadSignState();
                } else {
                    // A response without a uid is taken as an expired session: the stored login is
                    // cleared and the logged-out layout shown.
                    LoginApi.logout(indexActivity);
                    updateLoginState();
                }
            }
        });
    }

    /**
     * Fetches the sign-in state without cache. Success needs error "0" as a string. A non-empty
     * signin value shows the entry, and "1" marks it signed by hiding the dot and changing the
     * label.
     */
    private void loadSignState() {
        String url = ApiUrls.appendCommonParams(indexActivity, ApiUrls.getSignStatusUrl());
        indexActivity.requestGetWithCache(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(indexActivity, "获取签到状态失败！");
            }

            @Override
            public void onResponse(String s) throws Exception {
                Gson gson = new Gson();
                CheckResultBean checkResultBean = gson.fromJson(s, CheckResultBean.class);
                if (checkResultBean != null && "0".equals(checkResultBean.getError())) {
                    if (CommonUtils.isNotEmpty(checkResultBean.getSignin())) {
                        binding.userHeader.signInLayout.setVisibility(View.VISIBLE);
                        boolean signed = checkResultBean.getSignin().equals("1");
                        binding.userHeader.signInLayout.setSelected(signed);
                        binding.userHeader.signInDot.setVisibility(signed ? View.GONE : View.VISIBLE);
                        binding.userHeader.signInText.setText(signed ? "已签到 >" : "签到 >");
                        binding.userHeader.signInText.setSelected(signed);
                    }
                } else {
                    // The server message is appended to the toast when present, otherwise a
                    // generic failure toast is shown.
                    if (checkResultBean != null && CommonUtils.isNotEmpty(checkResultBean.getMsg())) {
                        CommonUtils.showToast(indexActivity, "获取签到状态失败:" + checkResultBean.getMsg());
                    } else {
                        CommonUtils.showToast(indexActivity, "获取签到状态失败！");
                    }
                }
            }
        }, null, CacheMode.NO_CACHE);
    }

    /**
     * Parses the count. Above 99 it shows "99+", for example "150"; from 1 to 99 it shows the
     * original string, for example "7". Any other parsed value hides the badge.
     */
    private void updateMessageCount(String message) {
        long mine = CommonUtils.parseLong(message);
        if (mine > 0) {
            binding.userHeader.messageCountText.setVisibility(View.VISIBLE);
            if (mine > 99) {
                binding.userHeader.messageCountText.setText("99+");
            } else {
                binding.userHeader.messageCountText.setText(String.valueOf(message));
            }
        } else {
            binding.userHeader.messageCountText.setVisibility(View.GONE);
        }
    }


    /**
     * Asks the version endpoint with the channel and current version name. A response with error 0
     * and data lights the update badge, anything else clears it, and a network failure leaves the
     * badge unchanged.
     */
    private void checkVersion() {
        String url = ApiUrls.getVersionUrl() + "&channel=" + CommonUtils.getChannel(indexActivity) + "&version=" + ApiUrls.getVersionName(indexActivity);
        indexActivity.requestGetWithCacheKey(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onResponse(String responseText) throws Exception {
                Gson gson = new Gson();
                Response<Version> response = gson.fromJson(responseText, new TypeToken<Response<Version>>() {
                }.getType());
                if (response.getError() == 0 && response.getData() != null) {
                    binding.updateBadgeView.hasNew(true);
                } else {
                    binding.updateBadgeView.hasNew(false);
                }
            }
        }, null, CacheMode.NO_CACHE, "version", false);
    }

    /**
     * Opens androidUrl with an ACTION_VIEW intent; any exception, including a missing URL or no
     * handler, ends in a failure toast.
     */
    private void openBrowser() {
        try {
            Uri uri = Uri.parse(androidUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.showToast(indexActivity, "打开浏览器失败");
        }
    }

    /**
     * Collapsing rotates the arrow 180 degrees, disables load-more and swaps in an empty adapter.
     * The tab's data stays in its own list adapter, so expanding shows it again without a reload.
     */
    private void updateExpandState(boolean isExpanded) {
        binding.expandArrow.setRotation(isExpanded ? 0 : 180);
        binding.refreshLayout.setEnableLoadMore(isExpanded);
        binding.contentListView.setAdapter(isExpanded ? listAdapters[currentTab] : new CategoryAdapter(indexActivity, null));
    }
}
