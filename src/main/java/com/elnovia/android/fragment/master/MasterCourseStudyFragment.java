/*
 * Shows a study page with a short before-study list and two tabbed lists, my courses and the
 * huanke courses, each loaded page by page. onCreateView wires the adapters, the two-label tab
 * switch and the refresh layout. onViewCreated starts the before-study load, page 1 of my courses
 * and selectTab(0) for the huanke list. Pull-to-refresh reloads page 1 of whichever tab currentTab
 * names, plus the before-study list, and load-more asks for the next page of that same tab. The
 * page counters and huankeTab are shared between the listeners and the request callbacks, which
 * compare them with captured values to drop stale responses and roll back a failed page.
 */
package com.elnovia.android.fragment.master;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterBeforeCourseActivity;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.adapter.master.MasterBeforeStudyCourseAdapter;
import com.elnovia.android.adapter.master.MasterMyCourseAdapter;
import com.elnovia.android.adapter.master.MasterMyHuankeAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.index.UserToBean;
import com.elnovia.android.bean.gson.master.MasterBeforeStudyCourseBean;
import com.elnovia.android.bean.gson.master.MasterMyCourseBean;
import com.elnovia.android.bean.gson.master.MasterMyHuanKeBean;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.FragmentMasterCourseStudyBinding;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

public class MasterCourseStudyFragment extends BaseIndexFragment {

    public FragmentMasterCourseStudyBinding binding;
    public MasterBeforeStudyCourseAdapter beforeStudyAdapter;
    public MasterMyCourseAdapter myCourseAdapter;
    public MasterMyHuankeAdapter huankeAdapter;

    /**
     * One-based numbers of the last page asked for: refresh resets them to 1 and load-more raises
     * them before the request.
     */
    public int coursePage = 1;
    public int huankePage = 1;
    /**
     * 0 for the first tab label, 1 for the second; it decides which list refresh and load-more act
     * on.
     */
    public int currentTab = 0;
    /**
     * Sub-filter of the huanke list, set by selectTab and sent as the tab query parameter when
     * non-zero.
     */
    public int huankeTab = 0;

    public static MasterCourseStudyFragment newInstance() {
        return new MasterCourseStudyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_master_course_study, container, false);
        binding.setFragment(this);

        beforeStudyAdapter = new MasterBeforeStudyCourseAdapter(activity);
        myCourseAdapter = new MasterMyCourseAdapter(activity);
        huankeAdapter = new MasterMyHuankeAdapter(activity);

        binding.recyclerBeforeStudy.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerBeforeStudy.setAdapter(beforeStudyAdapter);
        binding.recyclerMyCourse.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerMyCourse.setAdapter(myCourseAdapter);
        binding.recyclerHuanke.setLayoutManager(new LinearLayoutManager(activity));
        binding.recyclerHuanke.setAdapter(huankeAdapter);

        // Choosing a label only switches currentTab and the binding's tab index. It starts no
        // request, so each list keeps what it last loaded.
        binding.tabChoose.init(new String[]{"我的课程", "我的还课"}, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int index) {
                currentTab = index;
                binding.setTabIndex(index);
            }
        });

        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // The page is incremented before the request, and the callback compares it with the field
        // when the response arrives. If the field changed while the request was in flight, the
        // response is dropped.
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: on the first tab with coursePage 2, load-more sets it to 3 and requests
                // page 3; if that fails, the failure callback puts it back to 2.
                if (currentTab == 0) {
                    ++coursePage;
                    loadMyCourses();
                } else {
                    ++huankePage;
                    loadHuankeCourses(huankeTab);
                }
            }
        });
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets only the visible tab's counter, so the other tab keeps its page
                // until it is refreshed itself.
                if (currentTab == 0) {
                    coursePage = 1;
                    loadMyCourses();
                } else {
                    huankePage = 1;
                    loadHuankeCourses(huankeTab);
                }
                // The before-study list reloads on every refresh whatever the tab. Its callback
                // never ends the refresh, so that is left to the tab's loader.
                loadBeforeStudyCourses();
            }
        });

        beforeStudyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MasterBeforeStudyCourseBean.DataBean item = beforeStudyAdapter.getItem(position);
                // Entries without a jiemu object do nothing when tapped.
                if (item.getJiemu() != null) {
                    MasterTvColumnActivity.startByJiemuId(activity, item.getJiemu().getId());
                }
            }
        });

        myCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MasterMyCourseBean.DataBean item = myCourseAdapter.getItem(position);
                MasterTvColumnActivity.startByVideoId(activity, item.getId());
            }
        });

        huankeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MasterMyHuanKeBean.DataBean item = huankeAdapter.getItem(position);
                if (item.getJiemu() != null) {
                    MasterTvColumnActivity.startByJiemuId(activity, item.getJiemu().getId());
                }
            }
        });

        // Gives the binding the starting tab index before the view is returned.
        binding.setTabIndex(currentTab);
        return binding.getRoot();
    }


    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    public void openBeforeCourse() {
        MasterBeforeCourseActivity.start(activity);
    }

    /**
     * Always fetches page 1 with three items. On failure only the base handler runs, so the list
     * and its empty view keep their previous state.
     */
    public void loadBeforeStudyCourses() {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getMasterBeforeStudyUrl()) + "&num=3&page=1";
        LogUtils.debug("url:" + url);
        activity.request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                MasterBeforeStudyCourseBean bean = new Gson().fromJson(response, MasterBeforeStudyCourseBean.class);
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                } else {

                    beforeStudyAdapter.setNewData(bean.getData());

                    if (!bean.getData().isEmpty()) {
                        binding.emptyBeforeStudy.setVisibility(View.GONE);
                    } else {
                        binding.emptyBeforeStudy.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }
        });
    }

    public void loadMyCourses() {
        // The page number is captured now so the callback can tell whether coursePage moved while
        // the request was in flight.
        final int page = coursePage;
        String url = ApiUrls.buildUrl(activity, ApiUrls.getMasterMyCourseUrl()) + "&page=" + coursePage + "&num=" + 10;
        LogUtils.debug("url:" + url);
        activity.request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                // Example: load-more asks for page 3, then the user refreshes and coursePage
                // becomes 1. When the page 3 reply arrives, 3 != 1, so the reply only ends the
                // load-more animation and is discarded.
                if (page != coursePage) {
                    binding.refreshLayout.finishLoadMore();
                    return;
                }
                MasterMyCourseBean bean = new Gson().fromJson(response, MasterMyCourseBean.class);
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                } else {

                    // Only page 1 toggles the empty views, switching between the whole course
                    // layout and its empty layout. Later pages only append, and an empty later
                    // page calls finishLoadMoreWithNoMoreData() instead of finishLoadMore().
                    if (coursePage == 1) {
                        // Page 1 replaces the adapter data and ends the refresh instead of the
                        // load-more.
                        binding.refreshLayout.finishRefresh();
                        myCourseAdapter.setNewData(bean.getData());
                        if (!bean.getData().isEmpty()) {
                            binding.emptyMyCourse.setVisibility(View.GONE);
                        } else {
                            binding.emptyMyCourse.setVisibility(View.VISIBLE);
                        }
                        binding.layoutMyCourse.setVisibility(bean.getData().isEmpty() ? View.GONE : View.VISIBLE);
                        binding.layoutMyCourseEmpty.setVisibility(bean.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        myCourseAdapter.addData(bean.getData());
                        if (!bean.getData().isEmpty()) {
                            binding.refreshLayout.finishLoadMore();
                        } else {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();//not data
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A stale failure just ends load-more. A failed later page steps coursePage back,
                // so the next load-more asks for the same page again. A failed page 1 ends the
                // refresh as failed and leaves the list as it was.
                if (page != coursePage) {
                    binding.refreshLayout.finishLoadMore();
                } else if (coursePage > 1) {
                    coursePage--;
                    binding.refreshLayout.finishLoadMore(false);
                } else {
                    binding.refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    /**
     * Works like loadMyCourses for the huanke list, with two differences. A response also counts
     * as stale when huankeTab no longer equals the type it was requested with, for example after
     * selectTab switched the filter mid-request. Type 0 adds no tab parameter.
     */
    public void loadHuankeCourses(int type) {
        final int page = huankePage;
        String url = ApiUrls.buildUrl(activity, ApiUrls.getMasterMyHuankeUrl()) + "&page=" + huankePage + "&num=" + 10;
        if (type != 0) {
            url += "&tab=" + type;
        }
        LogUtils.debug("url:" + url);
        activity.request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                if (page != huankePage || type != huankeTab) {
                    binding.refreshLayout.finishLoadMore();
                    return;
                }
                MasterMyHuanKeBean bean = new Gson().fromJson(response, MasterMyHuanKeBean.class);
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                } else {
                    // Unlike the course list, page 1 here toggles only emptyHuanke and leaves the
                    // surrounding layouts alone.
                    if (huankePage == 1) {
                        binding.refreshLayout.finishRefresh();
                        huankeAdapter.setNewData(bean.getData());
                        if (!bean.getData().isEmpty()) {
                            binding.emptyHuanke.setVisibility(View.GONE);
                        } else {
                            binding.emptyHuanke.setVisibility(View.VISIBLE);
                        }
                    } else {
                        huankeAdapter.addData(bean.getData());
                        if (!bean.getData().isEmpty()) {
                            binding.refreshLayout.finishLoadMore();
                        } else {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();//not data
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Same rollback rules as loadMyCourses, with both the page and the type checked
                // for staleness.
                if (page != huankePage || type != huankeTab) {
                    binding.refreshLayout.finishLoadMore();
                } else if (huankePage > 1) {
                    huankePage--;
                    binding.refreshLayout.finishLoadMore(false);
                } else {
                    binding.refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The before-study list, page 1 of my courses and the huanke list for filter 0 all load
        // together, whatever tab is showing.
        loadBeforeStudyCourses();
        loadMyCourses();
        selectTab(0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switch (intent.getAction()) {
            case "LOGIN_SUCCESS":
            case "PAY_SUCCESS":
            case "USER_EXIST":
            case "REFRESH_PRODUCT":
            case "ACTION_GET_COUPON":
            case "ACTION_EXCHANGE_SUCCESS":
                // autoRefresh runs the refresh listener above, so only the current tab and the
                // before-study list reload.
                binding.refreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Builds a UserToBean with code 1101 and posts it on the default EventBus. What the
     * code means is up to whoever receives it.
     */
    public void postUserToEvent() {
        UserToBean eventBean = new UserToBean();
        eventBean.setCode(1101);
        EventBus.getDefault().post(eventBean);
    }

    /**
     * Resets the huanke page to 1 and stores the filter before loading, so any reply still in
     * flight for the old filter or page fails the staleness check. Positions 0, 1 and 2 each mark
     * one of the three tab views as selected, and the same number goes straight through as the
     * request type.
     */
    public void selectTab(int position) {
        huankePage = 1;
        huankeTab = position;
        binding.tabBeforeStudy.setSelected(position == 0);
        binding.tabMyCourse.setSelected(position == 1);
        binding.tabHuanke.setSelected(position == 2);
        loadHuankeCourses(position);

    }

}
