/*
 * Shows the user's master-program page: a header filled from the quest endpoint, and three tabs
 * holding tasks, courses and a paged master list. onCreate wires the refresh layout, the tab
 * listener and the adapters, then fires loadQuest, loadTasks, loadCourses and loadMasterList once
 * each. After that, pull-to-refresh reloads the header plus only the selected tab through
 * loadCurrentTab, and load-more steps the shared page counter. Load-more is enabled only on tab 2.
 * Header links that open a web page set needRefresh, and onResume turns that flag into one
 * automatic refresh when the user comes back.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.mine.ChuanChengCourseLiveAdapter;
import com.elnovia.android.adapter.mine.ChuanChengCourseVideoAdapter;
import com.elnovia.android.adapter.mine.ChuanChengMasterAdapter;
import com.elnovia.android.adapter.mine.MineFlagAdapter;
import com.elnovia.android.adapter.mine.TodayQuestAdapter;
import com.elnovia.android.adapter.mine.UsualTaskAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.bean.gson.mine.UsualTaskBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.bean.gson.person.ChuanChengCourseBean;
import com.elnovia.android.bean.gson.person.ChuanChengMasterBean;
import com.elnovia.android.bean.gson.person.ChuanChengQuestBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.databinding.ChuanChengMasterBinding;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 传承大师界面
 */
public class ChuanChengMasterActivity extends ImmesionThemeActivity {
    /**
     * Position of the selected tab, read by the refresh and load-more listeners. loadCurrentTab
     * maps 0 to tasks, 1 to courses and 2 to the master list, and only 2 switches load-more on.
     */
    private int currentTab = 0;
    /**
     * One-based page of the master list. Pull-to-refresh on the master tab resets it to 1 and load-more adds 1.
     * loadMasterList replaces the list on page 1 and appends on later pages.
     */
    private int page = 1;
    /**
     * Layout binding created in onCreate. Every network callback below writes its results straight
     * into these views, so it must exist before any load is started.
     */
    public ChuanChengMasterBinding binding;
    /**
     * Adapters created by the setup methods. The load methods later replace their data, or append
     * to it for later master pages.
     */
    public TodayQuestAdapter todayQuestAdapter;
    public ChuanChengCourseLiveAdapter liveAdapter;
    public ChuanChengCourseVideoAdapter videoAdapter;
    public ChuanChengMasterAdapter masterAdapter;
    /**
     * 旗帜
     */
    private MineFlagAdapter flagAdapter;
    /**
     * 每日任务 的adapter
     */
    private UsualTaskAdapter usualTaskAdapter;
    /**
     * 页面采集的数据
     */
    private ChuanChengQuestBean.DataBean questData;
    /**
     * 是否需要刷新页面
     */
    private boolean needRefresh = false;

    /**
     * Opens this screen from any context. start is an alias that only forwards here.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChuanChengMasterActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        launch(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands this activity to the layout as a binding variable, then lets the title bar attach
        // to it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chuan_cheng_master);
        binding.setActivity(this);
        binding.titleBar.init(this);

        // 头部和尾部
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(context));

        // Pushes the starting tab index into the layout before any tab is selected. onTabSelected
        // keeps it in sync afterwards.
        binding.setTabIndex(currentTab);

        // 默认关闭上拉加载，仅大师列表开启
        binding.refreshLayout.setEnableLoadMore(false);

        //flag
        flagAdapter = new MineFlagAdapter(context);
        // Flags sit in one horizontal row, and nested scrolling is turned off for this list just
        // as for the task lists.
        LinearLayoutManager llmFlag = new LinearLayoutManager(context);
        llmFlag.setOrientation(RecyclerView.HORIZONTAL);
        binding.rvFlag.setLayoutManager(llmFlag);
        binding.rvFlag.setNestedScrollingEnabled(false);
        binding.rvFlag.setAdapter(flagAdapter);

        //用户图标
        String localAvatar;
        // The avatar from the cached account info wins. When that info is null or its avatar is
        // empty, the URL is built from the user's uid instead; for example, a null
        // MyApp.accountInfo leads to ApiUrls.avatarUrl(uid).
        UserBean user = UserManager.getUser(context);
        AccountInfoBean accountInfo = MyApp.accountInfo;
        if (accountInfo != null) {
            localAvatar = accountInfo.getAvatar();
        } else {
            localAvatar = null;
        }
        if (localAvatar == null || localAvatar.length() == 0) {
            localAvatar = ApiUrls.avatarUrl(user.getUid());
        }
        // default_avatar is the placeholder resource passed to the image loader for this view.
        ImageLoader.loadImage(context, localAvatar, binding.ivAvatar, R.drawable.default_avatar, null);

        // 点击切换栏目
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the master tab (index 2) pages, so load-more is turned on there and off on
                // every other tab. The layout receives the new index too.
                currentTab = tab.getPosition();
                binding.setTabIndex(currentTab);
                if (currentTab == 2) {
                    binding.refreshLayout.setEnableLoadMore(true);
                } else {
                    binding.refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // 一开始就执行一次界面加载
        loadQuest();

        // 下拉刷新监听
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes loadMasterList replace the master list instead of
                // appending to it. The header is reloaded on every pull, but only the selected
                // tab's data is, so the other tabs keep whatever they last loaded.
                if (currentTab == 2) {
                    page = 1;
                }
                loadQuest();
                loadCurrentTab();

            }
        });
        // 底部上拉加载更多监听
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request is sent. Load-more is enabled only on tab 2, so
                // loadCurrentTab ends in loadMasterList, which rolls page back if this page fails.
                page++;
                loadCurrentTab();
            }
        });


        // 三个页面的初始化
        setupTodayQuestLists();
        // Setup must come before the loads below, since each response callback writes into the
        // adapters these methods create. flagAdapter is built earlier for the same reason, because
        // loadQuest is already running.
        setupCourseLists();
        setupMasterList();

        // Initial fill of all three tabs, so switching tabs shows data without a pull. loadQuest
        // and loadTasks both request the same quest URL: one fills the header and the other fills
        // the level bar.
        loadTasks();
        loadCourses();
        loadMasterList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by the header's web-page links. autoRefresh runs the refresh listener, which reloads
        // the header and the selected tab. The flag is cleared right away so later resumes do not
        // refresh again.
        if (needRefresh) {
            if (binding != null && binding.refreshLayout != null) {
                binding.refreshLayout.autoRefresh();
            }
            needRefresh = false;
        }
    }

    /**
     * Builds two vertical lists that loadTasks fills: the today-quest list from the task rows, and
     * the usual-task list from the daily entries of the same response.
     */
    public void setupTodayQuestLists() {
        // 适配器
        todayQuestAdapter = new TodayQuestAdapter(activity);
        // 适配器
        usualTaskAdapter = new UsualTaskAdapter(activity);
        // 一条竖线一行进行显示
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(RecyclerView.VERTICAL);

        binding.rvTodayQuest.setLayoutManager(llm);
        binding.rvTodayQuest.setNestedScrollingEnabled(false);
        binding.rvTodayQuest.setHasFixedSize(true);
        binding.rvTodayQuest.setAdapter(todayQuestAdapter);

        // 一条竖线一行进行显示
        LinearLayoutManager llmUsualTask = new LinearLayoutManager(activity);
        llmUsualTask.setOrientation(RecyclerView.VERTICAL);

        binding.rvUsualTask.setLayoutManager(llmUsualTask);
        binding.rvUsualTask.setNestedScrollingEnabled(false);
        binding.rvUsualTask.setHasFixedSize(true);
        binding.rvUsualTask.setAdapter(usualTaskAdapter);
    }

    /**
     * 直播类型
     * 视频类型
     */
    public void setupCourseLists() {

        // 适配器
        liveAdapter = new ChuanChengCourseLiveAdapter(activity);
        // Live and video courses get separate vertical lists, both filled from one loadCourses
        // response.
        videoAdapter = new ChuanChengCourseVideoAdapter(activity);

        // 一条竖线一行进行显示
        LinearLayoutManager llmLive = new LinearLayoutManager(context);
        llmLive.setOrientation(RecyclerView.VERTICAL);
        binding.rvCourseLive.setLayoutManager(llmLive);
        binding.rvCourseLive.setAdapter(liveAdapter);

        // 一条竖线一行进行显示
        LinearLayoutManager llmVideo = new LinearLayoutManager(context);
        llmVideo.setOrientation(RecyclerView.VERTICAL);
        binding.rvCourseVideo.setLayoutManager(llmVideo);
        binding.rvCourseVideo.setAdapter(videoAdapter);

        // Live items open through CourseLauncher with the item's id, teacher uid, state and mode.
        // Video items open the product page by id.
        liveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChuanChengCourseBean.DataBean.LiveBean item = liveAdapter.getItem(position);
                // A tap that CommonUtils.isFastClick flags is dropped before anything opens. The
                // video list does the same.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                CourseLauncher.openLive(activity, item.getId(), item.getTeacher_uid(), item.getState(), item.getMode());
            }
        });

        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChuanChengCourseBean.DataBean.VideoBean item = videoAdapter.getItem(position);
                if (CommonUtils.isFastClick()) {
                    return;
                }
                ProductActivityV1.start(activity, item.getId());
            }
        });
    }

    /**
     * Master rows are paged by loadMasterList, and tapping one opens a web view with the row's URL
     * and title.
     */
    public void setupMasterList() {
        masterAdapter = new ChuanChengMasterAdapter(activity);

        // 一条竖线一行进行显示
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(RecyclerView.VERTICAL);
        binding.rvMaster.setLayoutManager(llm);
        binding.rvMaster.setAdapter(masterAdapter);

        masterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChuanChengMasterBean.DataBean.RowsBean item = masterAdapter.getItem(position);
                WebViewActivity.start(activity, item.getUrl(), item.getTitle());
            }
        });
    }

    /**
     * 点击积分商城按钮
     */
    public void openPointsMarket() {
        // Opens the points market without passing any data from this screen.
        PointsMarketActivity.start(activity);
    }

    /**
     * 加载页头信息
     * 显示用户名、身份标识
     * 显示加入的机构及其状态
     * 显示到期时间和续约申请状态
     */
    public void loadQuest() {
        // Each success stores the result in questData for openOrganDetail. The renewal listeners
        // capture quest, so every response rebinds them to the newest URLs.
        final String url = ApiUrls.buildUrl(context, ApiUrls.chuanChengQuestUrl());
        LogUtils.log("url:" + url);
        sendRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Failure goes only to the base callback. This request never ends the
                // pull-to-refresh; the tab loads started alongside it do that.
                super.onFailure(e);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                // 解析响应报文
                ChuanChengQuestBean result = new Gson().fromJson(response, ChuanChengQuestBean.class);
                // A non-zero error code is routed to onFailure like a network error.
                if (result == null || result.getError() != 0) {
                    onFailure(new Exception(""));
                    return;
                }
                final ChuanChengQuestBean.DataBean quest = result.getData();
                questData = quest;

                // 用户名
                binding.tvUsername.setText(quest.getUsername());

                // 身份数据
                if (quest.getIdentity() != null && quest.getIdentity().size() > 0) {
                    // The flag row is shown only when identity has at least one entry; otherwise
                    // it is hidden instead of showing stale flags.
                    flagAdapter.setNewData(quest.getIdentity());
                    binding.layoutFlag.setVisibility(View.VISIBLE);
                } else {
                    binding.layoutFlag.setVisibility(View.GONE);
                }

                if (quest.getOrg() == null) {// 我加入的机构为空
                    binding.layoutOrgan.setVisibility(View.GONE);
                } else {
                    binding.layoutOrgan.setVisibility(View.VISIBLE);

                    // 机构名
                    binding.tvOrganTitle.setText(quest.getOrg().getTitle());
                    // 机构地址
                    binding.tvOrganAddress.setText(quest.getOrg().getAddress());
                    // 机构电话
                    binding.tvOrganMobile.setText(quest.getOrg().getMobile());
                    // Typeid values other than 181, 182 and 183 leave the type label as it was.
                    switch (quest.getOrg().getTypeid()) {
                        // 181家教 182工作室 183 机构认证
                        case "181":
                            binding.tvOrganType.setText("家教");
                            break;
                        case "182":
                            binding.tvOrganType.setText("工作室");
                            break;
                        case "183":
                            binding.tvOrganType.setText("机构");
                            break;
                    }
                    // Status 99 shows the auth badge in place of the status text. The badge is
                    // selected and blue for type 183, and unselected and yellow for any other
                    // type.
                    if (quest.getOrg().getStatus().equals("99")) {
                        // 我加入的机构,机构认证标志
                        binding.layoutOrganAuth.setVisibility(View.VISIBLE);
                        binding.organAuthTag.setVisibility(View.VISIBLE);
                        binding.tvOrganStatus.setVisibility(View.GONE);

                        if (quest.getOrg().getTypeid().equals("183")) {
                            binding.tvOrganAuth.setSelected(true);
                            binding.organAuthTag.setSelected(true);
                            binding.ivOrganAuth.setImageResource(R.drawable.ic_organ_auth_blue);
                        } else {
                            binding.tvOrganAuth.setSelected(false);
                            binding.organAuthTag.setSelected(false);
                            binding.ivOrganAuth.setImageResource(R.drawable.ic_organ_auth_yellow);
                        }

                    } else {
                        // 我加入的机构,显示机构状态,呈现3种状态 0：冻结 1：审核中 2：修改中
                        binding.layoutOrganAuth.setVisibility(View.GONE);
                        binding.organAuthTag.setVisibility(View.GONE);
                        binding.tvOrganStatus.setVisibility(View.VISIBLE);

                        // A status outside 0, 1 and 2 still shows the status view but leaves its
                        // previous text in place.
                        switch (quest.getOrg().getStatus()) {
                            case "0":
                                binding.tvOrganStatus.setText("冻结");
                                break;
                            case "1":
                                binding.tvOrganStatus.setText("审核中");
                                break;
                            case "2":
                                binding.tvOrganStatus.setText("修改中");
                                break;
                        }
                    }
                }

                // 显示到期时间
                if (quest.getGoods_buy() != null) {
                    // When goods_buy is null the expiry text is not cleared and keeps whatever it
                    // held. The near-expiry tip shows only when isoverduedate is exactly "1".
                    binding.tvOverdueDate.setText("到期时间：" + quest.getGoods_buy().getOverduedate());
                }
                // 是否快到期
                if (quest.getGoods_buy() != null && "1".equals(quest.getGoods_buy().getIsoverduedate())) {
                    // 快到期
                    binding.tvOverdueTip.setVisibility(View.VISIBLE);
                } else {
                    // 非快到期
                    binding.tvOverdueTip.setVisibility(View.GONE);
                }
                // 续约
                binding.tvRenewal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(activity, quest.getRenewal_url(), "续约");
                        // Makes onResume reload the header once the user returns from the web
                        // page. Each link that opens a renewal page sets this flag too.
                        needRefresh = true;
                    }
                });

                // Status "2" shows the pay and modify buttons, and any other status shows the
                // check link instead.
                if (quest.getRenewal() == null) {// 我的申请为空, 表示会员没有申请续约
                    binding.layoutRenewalApply.setVisibility(View.GONE);
                } else {
                    binding.layoutRenewalApply.setVisibility(View.VISIBLE);
                    if ("2".equals(quest.getRenewal().getStatus())) {// 通过,真正去申请续约和修改续约
                        binding.tvRenewalStatus.setText("我的续约申请：通过");

                        binding.tvRenewalCheck.setVisibility(View.GONE);
                        binding.tvRenewalPay.setVisibility(View.VISIBLE);
                        binding.tvRenewalModify.setVisibility(View.VISIBLE);

                        binding.tvRenewalPay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.start(activity, quest.getRenewal_pay_url(), "去缴费");
                                needRefresh = true;
                            }
                        });

                        binding.tvRenewalModify.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.start(activity, quest.getRenewal_url(), "修改申请");
                                needRefresh = true;
                            }
                        });

                    } else {// 申请审核中的 1 和未通过的 0

                        // Any status other than "2" lands here. A status other than "1" or "0"
                        // leaves the status text unchanged, though both click targets still open
                        // the check page.
                        binding.tvRenewalCheck.setVisibility(View.VISIBLE);
                        binding.tvRenewalPay.setVisibility(View.GONE);
                        binding.tvRenewalModify.setVisibility(View.GONE);

                        if ("1".equals(quest.getRenewal().getStatus())) {// 审核中
                            binding.tvRenewalStatus.setText("我的续约申请：审核中");
                        } else if ("0".equals(quest.getRenewal().getStatus())) {// 未通过
                            binding.tvRenewalStatus.setText("我的续约申请：未通过");
                        }

                        binding.tvRenewalStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.start(activity, quest.getRenewal_check_url(), "我的续约申请");
                                needRefresh = true;
                            }
                        });

                        binding.tvRenewalCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.start(activity, quest.getRenewal_check_url(), "我的续约申请");
                                needRefresh = true;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Does nothing until loadQuest has stored a result with an org. Then it opens that org's
     * detail screen by its id.
     */
    public void openOrganDetail() {
        if (questData != null) {
            if (questData.getOrg() != null) {// 已加入机构
                RegionOrganActivity.start(context, questData.getOrg().getId());// 进机构详情
            }
        }
    }

    /**
     * 加载等级进度和任务
     */
    public void loadTasks() {
        // 进度条加载
        String url = ApiUrls.buildUrl(context, ApiUrls.chuanChengQuestUrl());
        // Two independent requests start here: the quest URL again for the level bar, and the task
        // list for both task sections.
        LogUtils.log("url:" + url);
        activity.sendRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                // 解析响应报文
                ChuanChengQuestBean result = new Gson().fromJson(response, ChuanChengQuestBean.class);
                if (result == null || result.getError() != 0) {
                    onFailure(new Exception(""));
                    return;
                }
                ChuanChengQuestBean.DataBean data = result.getData();
                // For example, level 3, need_point 200, next_level 4 and point "150" give
                // 当前3级，需要200点经验升级4级 and a bar at 150 of 200. point arrives as text and is parsed
                // to an int.
                String needStr = "当前" + data.getLevel() +
                        "级，需要" + data.getNeed_point() +
                        "点经验升级" + data.getNext_level() + "级";
                binding.tvLevel.setText(needStr);
                binding.progressLevel.setMax(data.getNeed_point());
                binding.progressLevel.setProgress(Integer.parseInt(data.getPoint()));
            }
        });

        // num=9999 asks for up to 9999 tasks in one response, so this list has no paging. daily=1
        // is sent along with it.
        String deadLinesUrl = ApiUrls.buildUrl(activity, ApiUrls.taskListUrl() + "&daily=1&num=9999");
        LogUtils.log("url:" + deadLinesUrl);
        activity.sendRequest(deadLinesUrl, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // On failure both task sections are hidden and the refresh ends as failed.
                binding.layoutUsualTask.setVisibility(View.GONE);
                binding.layoutTodayQuest.setVisibility(View.GONE);
                binding.refreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                Type typeof = new TypeToken<Response<UsualTaskBean>>() {
                }.getType();
                Response<UsualTaskBean> result = new Gson().fromJson(response, typeof);
                // A response without a data block counts as failure, so both sections are hidden.
                if (result == null || result.getError() != 0 || result.getData() == null) {
                    onFailure(new Exception("接口请求异常"));
                    return;
                }

                // 显示任务
                List<TaskBean> tasks = result.getData().getRows();
                // Each section is shown only when its list has entries; otherwise it is hidden.
                if (tasks != null && tasks.size() > 0) {
                    todayQuestAdapter.setNewData(tasks);
                    binding.layoutTodayQuest.setVisibility(View.VISIBLE);
                } else {
                    binding.layoutTodayQuest.setVisibility(View.GONE);
                }
                if (result.getData().getDaily() != null && result.getData().getDaily().size() > 0) {
                    usualTaskAdapter.setNewData(result.getData().getDaily());
                    binding.layoutUsualTask.setVisibility(View.VISIBLE);
                } else {
                    binding.layoutUsualTask.setVisibility(View.GONE);
                }
                // On the task tab this request, not the level request, ends the pull-to-refresh.
                binding.refreshLayout.finishRefresh(true);
            }
        });
    }

    /**
     * Reloads only the data behind the selected tab. The cases must match the TabLayout positions
     * that onTabSelected checks, or a pull would reload the wrong list.
     */
    public void loadCurrentTab() {
        switch (currentTab) {
            case 0:
                loadTasks();
                break;
            case 1:
                loadCourses();
                break;
            case 2:
                loadMasterList();
                break;
        }
    }

    /**
     * Replaces both course lists from one response and ends the refresh as succeeded or failed. No
     * paging is used here.
     */
    public void loadCourses() {
        String url = ApiUrls.buildUrl(context, ApiUrls.chuanChengCourseUrl());
        LogUtils.log("url:" + url);
        activity.sendRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.refreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                ChuanChengCourseBean result = new Gson().fromJson(response, ChuanChengCourseBean.class);
                if (result == null || result.getError() != 0) {
                    onFailure(new Exception(""));
                    return;
                }
                liveAdapter.setNewData(result.getData().getLive());
                videoAdapter.setNewData(result.getData().getVideo());
                binding.refreshLayout.finishRefresh(true);
            }
        });
    }

    public void loadMasterList() {
        // The page is captured before sending because load-more or a pull can change page while
        // the request is pending. Both callbacks work from this copy.
        final int requestedPage = page;
        String initUrl = ApiUrls.chuanChengMasterUrl();
        String url = ApiUrls.buildUrl(activity, initUrl) + "&page=" + page;
        LogUtils.log("url:" + url);

        activity.sendRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // A failed later page rolls page back. For example, load-more from page 1 sends
                // page 2; if that fails, page returns to 1, so the next load-more asks for page 2
                // again. A failed page 1 only ends the refresh.
                super.onFailure(e);
                // 第一页结束刷新，其余结束加载更多
                if (requestedPage == 1) {
                    binding.refreshLayout.finishRefresh(true);
                } else {
                    page = requestedPage - 1;
                    binding.refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                ChuanChengMasterBean result = new Gson().fromJson(response, ChuanChengMasterBean.class);
                if (result == null || result.getError() != 0) {
                    onFailure(new Exception(""));
                    return;
                }
                // A reload from the error view repeats this request, so the page it asked for
                // is the one that counts.
                page = requestedPage;

                // Page 1 replaces the list, and later pages append. An empty later page ends
                // load-more in the no-more-data state.
                if (requestedPage == 1) {
                    // 结束首次的刷新事件
                    binding.refreshLayout.finishRefresh(true);
                    masterAdapter.setNewData(result.getData().getRows());
                } else {
                    if (!result.getData().getRows().isEmpty()) {
                        binding.refreshLayout.finishLoadMore(true);
                        masterAdapter.addData(result.getData().getRows());
                    } else {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
        });
    }
}
