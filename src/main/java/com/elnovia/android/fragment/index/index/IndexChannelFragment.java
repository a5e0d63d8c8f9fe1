/*
 * Runs a home page with two sections: a news area and a region list of organs, student recruitment
 * or job recruitment, both driven by one pull-to-refresh and load-more layout. A city address is
 * resolved first, from the device location when permission is granted or from a fixed default city
 * otherwise, and that address supplies the query parameters for every loader. Each loader builds a
 * URL from ApiUrls, calls requestWithCache on the host activity, parses the reply with Gson, then
 * fills an adapter or toggles views and ends the refresh or load-more state. The fields address,
 * page, newsPage, showingProvince and showingNationalNews are shared by all loaders, so load more
 * continues from whichever endpoint served page 1. organAuthState, filled by loadOrganStatus,
 * decides whether the publish button is shown on each region tab.
 */
package com.elnovia.android.fragment.index.index;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.ChooseCityActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.OrganActivity;
import com.elnovia.android.activity.OrganStateActivity;
import com.elnovia.android.activity.RecruitActivity;
import com.elnovia.android.activity.RecruitStudentPublishActivity;
import com.elnovia.android.activity.RegionChannelActivity;
import com.elnovia.android.activity.RegionOrganActivity;
import com.elnovia.android.activity.RegionRecruitActivity;
import com.elnovia.android.activity.RegionRecruitStudentActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.index.LocalNewsAdapter;
import com.elnovia.android.adapter.index.ChuanChengAdapter;
import com.elnovia.android.adapter.index.MingjiaAdapter;
import com.elnovia.android.adapter.region.RegionOrganAdapter;
import com.elnovia.android.adapter.region.RegionRecruitAdapter;
import com.elnovia.android.adapter.region.RegionRecruitStudentAdapter;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.index.IndexChuanChengBean;
import com.elnovia.android.bean.gson.index.LocalNewsBean;
import com.elnovia.android.bean.gson.index.LocalZhengRenBean;
import com.elnovia.android.bean.gson.index.UserToBean;
import com.elnovia.android.bean.gson.region.RegionOrganBean;
import com.elnovia.android.bean.gson.region.RegionOrganStatusBean;
import com.elnovia.android.bean.gson.region.RegionRecruitBean;
import com.elnovia.android.bean.gson.region.RegionRecruitStudentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.FragmentIndexChannelBinding;
import com.elnovia.android.event.LocationEvent;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地区
 */
public class IndexChannelFragment extends BaseIndexFragment {

    /**
     * Permission set checked by locateCity before it asks LocationHelper for a position. If the
     * check fails, locateCity skips location entirely and builds a fixed default AddressBean, so
     * every loader still gets a city and province to query with.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Section switch set only by selectTab: 0 marks the news tab as selected and 1 the region tab.
     * The load-more listener branches on it, so it must match the section the user is actually
     * scrolling.
     */
    public int tabType = 0;
    /**
     * Position of the selected region tab: 0 organs, 1 student recruitment, 2 job recruitment.
     * refreshCurrentTab, the load-more listener, loadOrganStatus and onPublishClick all switch on
     * it, and a value outside 0 to 2 matches no case in any of them, so nothing would load.
     */
    public int selectedTab = 0;
    /**
     * Resolved city. It is null until locateCity sets it, and every loader checks for null and
     * then leaves out the city, province and coordinate parameters rather than failing.
     */
    public AddressBean address;
    /**
     * newsPage pages the news feeds and page pages the region list, and one page counter is shared
     * by all three region tabs. Both are reset to 1 by pull-to-refresh, and page also by a tab
     * change. Loaders treat page 1 as "replace the list" and any higher page as "append", so the
     * counter must be incremented before a load-more request, never after.
     */
    public int newsPage = 1, page = 1;
    /**
     * Starts true, is set true again by loadNationalNews and set false only when loadLocalNews
     * gets rows on page 1. The load-more listener reads it to pick the news endpoint for the next
     * page.
     */
    public boolean showingNationalNews = true;
    /**
     * True while the region list is showing province-wide results. The nearby loaders set it false
     * when page 1 has rows, and every province loader sets it true. Load more uses it to pick which
     * endpoint the next page comes from.
     */
    public boolean showingProvince = true;
    /**
     * The three region adapters share one RecyclerView. Each nearby loader installs its own
     * adapter on page 1, and the province loaders and later pages only change the data of the
     * adapter already in place.
     */
    public RegionOrganAdapter organAdapter;
    public RegionRecruitAdapter recruitAdapter;
    public RegionRecruitStudentAdapter recruitStudentAdapter;
    /**
     * Grid adapter for the entries loaded by loadZhengRen. It is built in onCreateView with an
     * empty list and refilled through notifyDataSetChanged(list).
     */
    public MingjiaAdapter zhengRenAdapter;
    public LocalNewsAdapter newsAdapter;
    public ChuanChengAdapter chuanChengAdapter;
    /**
     * Data-binding object for the layout. It is set in onCreateView, and all view updates in the
     * callbacks go through it, so none of the loaders may run before onCreateView has assigned it.
     */
    public FragmentIndexChannelBinding binding;
    /**
     * Both URLs come from the loadChuanCheng response and stay null until that request succeeds.
     * openChuanChengPage and openBecomeAmbassadorPage pass them to WebViewActivity as they are.
     */
    public String ccdsUrl;
    public String applyUrl;
    /**
     * Holds the organ record from the last successful status reply in loadUserInfo. It keeps the
     * old value when a later reply fails.
     */
    public RegionOrganStatusBean.DataBean organStatus = null;
    //是否有机构认证
    public Integer organAuthState = -1;
    /**
     * Settings object built in onCreateView. Only isLocationInit() is read from it, to decide
     * whether onCreateView loads data right away or waits for a LocationEvent.
     */
    private AppSettings locationHelper;

    /**
     * Looks the item up in recruitAdapter by position, not through the adapter argument, and opens
     * the recruitment detail screen with that item's id.
     */
    private void onRecruitItemClick(BaseQuickAdapter adapter, View view, int position) {
        RegionRecruitBean.ListsBean item = recruitAdapter.getItem(position);
        RegionRecruitActivity.start(indexActivity, item.getId());
    }

    /**
     * Creates the fragment with an empty argument Bundle. No arguments are read back anywhere in
     * the class.
     */
    public static IndexChannelFragment newInstance() {
        Bundle args = new Bundle();
        IndexChannelFragment fragment = new IndexChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the current region tab's organ list near the user's city. Paging and the province
     * fallback work as described on showingProvince.
     */
    private void loadNearbyOrgans() {
        // The province tip is hidden before a nearby request. Failure shows it again, and an empty
        // first page shows it through loadProvinceOrgans.
        binding.provinceTipLayout.setVisibility(View.GONE);
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.regionOrganUrl());
        StringBuffer stringBuffer = new StringBuffer(url);
        // The city code is sent whenever an address exists. Latitude and longitude are added only
        // when both are non-empty, so an address without coordinates still filters by city.
        if (address != null) {
            stringBuffer.append("&city=" + address.getCode());
            if (CommonUtils.isNotEmpty(address.getLatitude()) && CommonUtils.isNotEmpty(address.getLongitude())) {
                stringBuffer.append("&latitude=" + address.getLatitude());
                stringBuffer.append("&longitude=" + address.getLongitude());
            }
        }
        // Requests page number page with 20 rows per page. Load more raises page before calling
        // back into this method.
        stringBuffer.append("&page=" + page);
        stringBuffer.append("&num=20");
        url = stringBuffer.toString();
        LogUtils.log("Url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // The nearby callbacks end only the refresh state on failure. Load more on a later
                // page that fails is not closed here.
                binding.refreshLayout.finishRefresh();
                binding.provinceTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    RegionOrganBean bean = new Gson().fromJson(response, RegionOrganBean.class);
                    // A reply counts as success only when it parses and its error field is 0.
                    // Anything else goes through onFailure, the same path as a network or parse
                    // exception.
                    if (bean != null && bean.getError() == 0) {
                        List<RegionOrganBean.ListsBean> list = bean.getLists();
                        if (page == 1) {
                            // The organ adapter is swapped into the shared list only on page 1, so
                            // changing tabs replaces the previous tab's rows. Later pages add to
                            // the adapter already installed.
                            binding.regionRecyclerView.setAdapter(organAdapter);
                            organAdapter.setNewData(list);
                            // Example: a city with no organs returns an empty page 1, so
                            // loadProvinceOrgans runs with page still 1 and sets showingProvince.
                            // The next load more then raises page to 2 and asks the province
                            // endpoint.
                            if (!list.isEmpty()) {
                                showingProvince = false;
                                binding.refreshLayout.finishRefresh(true);
                            } else {
                                //加载省内机构
                                loadProvinceOrgans();
                            }
                        } else {
                            // For pages after the first, an empty list ends paging with
                            // finishLoadMoreWithNoMoreData(), and a non-empty one is appended.
                            if (!list.isEmpty()) {
                                organAdapter.addData(list);
                                binding.refreshLayout.finishLoadMore(true);
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("数据获取异常"));
                    }
                } catch (Exception e) {
                    // JSON or null-field errors inside the handler also end in onFailure, so the
                    // refresh indicator is always stopped and the province tip becomes visible.
                    onFailure(e);
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and hands the fragment to the binding. The fields above are assigned
        // here, before any loader can run.
        binding = (FragmentIndexChannelBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_index_channel, container, false);
        binding.setFragment(this);
        // Needs indexActivity to be set already, because the settings object, the refresh header
        // and footer, and all adapters are built with it.
        locationHelper = new AppSettings(indexActivity);
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(indexActivity));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(indexActivity));
        // The grid and local news adapters are bound to their views right away with empty data.
        // Loaders refill them later.
        zhengRenAdapter = new MingjiaAdapter(indexActivity, new ArrayList<>());
        newsAdapter = new LocalNewsAdapter(indexActivity);
        chuanChengAdapter = new ChuanChengAdapter(indexActivity, new ArrayList<>());

        binding.zhengRenGrid.setAdapter(zhengRenAdapter);
        binding.newsRecyclerView.setAdapter(newsAdapter);
        binding.chuanChengList.setAdapter(chuanChengAdapter);
        // The news list scrolls vertically with nested scrolling off, so the outer refresh layout
        // handles the scroll and load-more gesture. The adapter is assigned again after the layout
        // manager is set.
        LinearLayoutManager layoutManager = new LinearLayoutManager(indexActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.newsRecyclerView.setLayoutManager(layoutManager);
        binding.newsRecyclerView.setNestedScrollingEnabled(false);
        binding.newsRecyclerView.setHasFixedSize(false);
        binding.newsRecyclerView.setAdapter(newsAdapter);

        binding.regionTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Changing region tab restarts paging at 1 and reloads. The nearby loader for the
                // new tab then installs that tab's adapter, replacing the previous tab's rows.
                selectedTab = tab.getPosition();
                page = 1;
                refreshCurrentTab();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Pull-to-refresh resets both page counters and then reloads everything. locateCity ends
        // by calling refreshCurrentTab once an address is known, so the region list is requested
        // here directly and again from that location result.
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                newsPage = 1;
                page = 1;
                locateCity();
                loadUserInfo();
                refreshCurrentTab();
                loadOrganStatus();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // On the news section, newsPage is raised first and the same feed that served page
                // 1 is asked again. Example: local news had rows, so showingNationalNews is false,
                // newsPage goes from 1 to 2 and loadLocalNews appends page 2.
                if (tabType == 0) {
                    if (showingNationalNews) {
                        newsPage++;
                        loadNationalNews();
                    } else {
                        newsPage++;
                        loadLocalNews();
                    }
                } else {
                    // On the region section, showingProvince decides the source. Province mode
                    // calls the province loader for the selected tab directly. Nearby mode goes
                    // through refreshCurrentTab, which also rewrites the region label and publish
                    // button text.
                    if (showingProvince) {
                        page++;
                        switch (selectedTab) {
                            case 0:
                                loadProvinceOrgans();
                                break;
                            case 1:
                                loadProvinceRecruitStudents();
                                break;
                            case 2:
                                loadProvinceRecruits();
                                break;
                        }
                    } else {
                        page++;
                        refreshCurrentTab();
                    }
                }

            }
        });

        // The region adapters are created after the listeners are registered. This works because
        // the listeners read the adapter fields only when they fire, and no load has been
        // triggered yet at this point.
        organAdapter = new RegionOrganAdapter(indexActivity);
        recruitAdapter = new RegionRecruitAdapter(indexActivity);
        recruitStudentAdapter = new RegionRecruitStudentAdapter(indexActivity);

        LinearLayoutManager manager = new LinearLayoutManager(indexActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        binding.regionRecyclerView.setLayoutManager(manager);
        // Fixed size is declared for the region list, but not for the news list above, which uses
        // setHasFixedSize(false).
        binding.regionRecyclerView.setHasFixedSize(true);
        binding.regionRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // An organ row opens the organ detail screen with that row's id, read from organAdapter by
        // position.
        organAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RegionOrganBean.ListsBean item = organAdapter.getItem(position);
                RegionOrganActivity.start(indexActivity, item.getId());
            }
        });
        recruitAdapter.setOnItemClickListener((adapter, view, position) -> onRecruitItemClick(adapter, view, position));
        // A student recruitment row opens its detail screen the same way, keyed by the item's id.
        recruitStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RegionRecruitStudentBean.ListsBean item = recruitStudentAdapter.getItem(position);
                RegionRecruitStudentActivity.start(indexActivity, item.getId());
            }
        });
        // Data loads on creation only when location setup is already done. Otherwise the first
        // load comes from onLocationInit when a LocationEvent with status 1 arrives.
        if (locationHelper.isLocationInit()) {
            refreshData();
        }

        return binding.getRoot();
    }


    /**
     * Both base-class hooks are left empty. All setup happens in onCreateView, and loading happens
     * in refreshData and the listeners.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }


    /**
     * Full reload: resolve the city and load location-based sections, fill the user header, switch
     * to the news section, then query organ status for the publish button. It does not reset page
     * or newsPage, unlike the refresh listener.
     */
    public void refreshData() {
        locateCity();
        loadUserInfo();
        selectTab(0);
        loadOrganStatus();
    }

    /**
     * Opens the URL taken from the loadChuanCheng reply. Before that reply arrives, ccdsUrl is
     * still null.
     */
    public void openChuanChengPage() {
        WebViewActivity.start(indexActivity, ccdsUrl, "传承大使");
    }

    /**
     * Uses the city name as the title when an address exists, otherwise a fixed title.
     */
    public void openNewsPage() {
        WebViewActivity.start(indexActivity, "https://m.portal.example/bulletin/region.html", address != null ? address.getName() : "筝快讯");
    }

    /**
     * Same page as openNewsPage, with the title built from a fixed prefix plus the city name or a
     * fixed fallback.
     */
    public void openMorePage() {
        WebViewActivity.start(indexActivity, "https://m.portal.example/bulletin/region.html", "更多" + (address != null ? address.getName() : "筝人"));
    }

    /**
     * With permission, the address arrives asynchronously from LocationHelper. Without it, a
     * default address is built synchronously. Both branches then update the city and province
     * labels and call the same four loaders, in the same order, with the address in place.
     */
    public void locateCity() {
        if (com.zyq.easypermission.EasyPermission
                .build()
                .hasPermission(LOCATION_PERMISSIONS))
        {
            LocationHelper.startLocation(indexActivity, new LocationHelper.LocationListener2() {
                @Override
                public void onLocation(AddressBean addressBean) {
                    // The address is replaced even when the result is null. The labels are skipped
                    // in that case, but the loaders still run and leave out their location
                    // parameters.
                    address = addressBean;
                    if (address != null) {
                        binding.cityText.setText(address.getName());
                        binding.setProvinceName(address.getProvinceName());
                        binding.setCityName(address.getName());
                        binding.newsTitleText.setText(address.getProvinceName() + "·筝快讯");
                    }
                    // These loaders read address when they run, so they must be called after the
                    // field is set.
                    loadZhengRen();
                    loadChuanCheng();
                    loadLocalNews();
                    refreshCurrentTab();
                }

                @Override
                public void onError(Exception exception) {
                    // Location errors go to LocationErrorHandler2 together with this listener. No
                    // loader is called on that path, so the address keeps its previous value.
                    LocationErrorHandler2.handleError(this, exception);
                }
            });
        }else{
            // Fallback address with a fixed city code, name and province id, marked as not
            // located. It has no coordinates, so the nearby loaders send only the city code.
            address = new AddressBean();
            address.setCode("110100");
            address.setName("北京市");
            address.setProvinceName("北京市");
            address.setProvinceId("110000");
            address.setLocate(false);

            binding.cityText.setText(address.getName());
            binding.setProvinceName(address.getProvinceName());
            binding.setCityName(address.getName());
            binding.newsTitleText.setText(address.getProvinceName() + "·筝快讯");
            loadZhengRen();
            loadChuanCheng();
            loadLocalNews();
            refreshCurrentTab();
        }
    }

    /**
     * Starts the nearby loader for the selected tab, then sets the region label and publish button
     * text for that tab. An empty nearby page 1 still falls through to the matching province
     * loader.
     */
    public void refreshCurrentTab() {
        switch (selectedTab) {
            case 0:
                loadNearbyOrgans();
                break;
            case 1:
                loadNearbyRecruitStudents();
                break;
            case 2:
                loadNearbyRecruits();
                break;
        }
        // The label and button text are set right after the request is sent, without waiting for
        // the reply.
        switch (selectedTab) {
            case 0:
                binding.setRegionType("机构");
                binding.publishButton.setText("机构入驻");
                break;
            case 1:
                binding.setRegionType("招生");
                binding.publishButton.setText("发布招生");
                break;
            case 2:
                binding.setRegionType("招聘");
                binding.publishButton.setText("发布招聘");
                break;
        }
    }

    /**
     * Logged out: the header shows a fixed name and the default avatar, and the organ panels
     * switch to the no-organ state. Logged in: the avatar and name are shown, and the organ status
     * endpoint decides which organ panel is visible.
     */
    public void loadUserInfo() {
        UserBean userBean = UserManager.getUser(indexActivity);
        if (userBean == null) {
            binding.userNameText.setText("未登录");
            binding.organLayout.setVisibility(View.GONE);
            binding.noOrganLayout.setVisibility(View.VISIBLE);
            binding.organMenuLayout.setVisibility(View.GONE);
            binding.avatarImage.setImageResource(R.drawable.default_avatar);
        } else {
            //头像
            String avatar = null;
            // The avatar from the in-memory account info is preferred. A null or empty value falls
            // back to the URL that ApiUrls.avatarUrl builds from the user's uid.
            if (MyApp.accountInfo != null) {
                avatar = MyApp.accountInfo.getAvatar();
            }
            if (avatar == null || avatar.length() == 0) {
                avatar = ApiUrls.avatarUrl(userBean.getUid());
            }
            ImageLoader.loadImage(indexActivity, avatar, binding.avatarImage, R.drawable.default_avatar, null);
            binding.userNameText.setText(userBean.getUsername());
            // Queries the same status URL as loadOrganStatus. This call fills the header panel,
            // while loadOrganStatus sets organAuthState.
            String url = ApiUrls.buildUrl(indexActivity, ApiUrls.regionOrganStatusUrl());
            indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    binding.organLayout.setVisibility(View.GONE);
                    binding.noOrganLayout.setVisibility(View.VISIBLE);
                    binding.organMenuLayout.setVisibility(View.GONE);
                    // This callback also ends the pull-to-refresh, so the refresh indicator stops
                    // when the user header loads, whether or not it succeeds.
                    binding.refreshLayout.finishRefresh();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        RegionOrganStatusBean bean = new Gson().fromJson(response, RegionOrganStatusBean.class);
                        // A response with no data counts as "no organ". It goes through onFailure,
                        // which shows the no-organ layout and calls finishRefresh() as well.
                        if (bean != null && bean.getError() == 0 && bean.getData() != null) {
                            binding.refreshLayout.finishRefresh();
                            organStatus = bean.getData();
                            binding.organLayout.setVisibility(View.VISIBLE);
                            binding.noOrganLayout.setVisibility(View.GONE);
                            binding.organMenuLayout.setVisibility(View.VISIBLE);
                            binding.organTitleText.setText(bean.getData().getTitle());
                            // Maps the type id to one of three display labels. Any other id leaves
                            // organTypeText unchanged.
                            switch (bean.getData().getTypeid()) {
                                case "181":
                                    binding.organTypeText.setText("家教");
                                    break;
                                case "182":
                                    binding.organTypeText.setText("工作室");
                                    break;
                                case "183":
                                    binding.organTypeText.setText("机构");
                                    break;
                            }

                            // Status 99 shows the auth label and icon. Type 183 gets the selected
                            // blue style and other types the yellow style. Statuses 1, 2 and 0
                            // disable the auth layout, show a state label and hide the icon. Any
                            // other status leaves these views as they were.
                            switch (bean.getData().getStatus()) {
                                case "99":
                                    binding.authStatusText.setText("认证");
                                    binding.authIcon.setVisibility(View.VISIBLE);
                                    if (bean.getData().getTypeid().equals("183")) {
                                        binding.authLayout.setSelected(true);
                                        binding.authStatusText.setSelected(true);
                                        binding.authIcon.setImageResource(R.drawable.ic_organ_auth_blue);
                                    } else {
                                        binding.authLayout.setSelected(false);
                                        binding.authStatusText.setSelected(false);
                                        binding.authIcon.setImageResource(R.drawable.ic_organ_auth_yellow);
                                    }
                                    break;
                                case "1":
                                    binding.authLayout.setEnabled(false);
                                    binding.authStatusText.setEnabled(false);
                                    binding.authStatusText.setText("审核中");
                                    binding.authIcon.setVisibility(View.GONE);
                                    break;
                                case "2":
                                    binding.authLayout.setEnabled(false);
                                    binding.authStatusText.setEnabled(false);
                                    binding.authStatusText.setText("修改中");
                                    binding.authIcon.setVisibility(View.GONE);
                                    break;
                                case "0":
                                    binding.authLayout.setEnabled(false);
                                    binding.authStatusText.setEnabled(false);
                                    binding.authStatusText.setText("冻结");
                                    binding.authIcon.setVisibility(View.GONE);
                                    break;
                            }
                            // Only status 99 enables the edit and state buttons. Example: status 1
                            // shows its state label and disables both buttons.
                            if (bean.getData().getStatus().equals("99")) {
                                binding.organEditButton.setEnabled(true);
                                binding.organStateButton.setEnabled(true);
                            } else {
                                binding.organEditButton.setEnabled(false);
                                binding.organStateButton.setEnabled(false);
                            }
                        } else {
                            onFailure(new Exception("判定为没有机构"));
                        }
                    } catch (Exception e) {
                        onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Sets province mode before the request, so a later load more asks this endpoint even if the
     * request fails. The province tip is shown at the same time.
     */
    public void loadProvinceOrgans() {
        showingProvince = true;
        binding.provinceTipLayout.setVisibility(View.VISIBLE);
        //显示按钮，但是不是机构。
        if (UserManager.getUserId(indexActivity) != null && organAuthState == 0) {
            binding.publishButton.setVisibility(View.VISIBLE);
        } else {
            binding.publishButton.setVisibility(View.GONE);
        }
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.regionOrganUrl());
        StringBuffer stringBuffer = new StringBuffer(url);
        // Filters only by province id, and only when one is present. City and coordinates are not
        // sent.
        if (address != null && CommonUtils.isNotEmpty(address.getProvinceId())) {
            stringBuffer.append("&province=" + address.getProvinceId());
        }
        stringBuffer.append("&page=" + page);
        stringBuffer.append("&num=20");
        url = stringBuffer.toString();
        LogUtils.log("Url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.refreshLayout.finishRefresh();
                // On failure the organ list is cleared and the province title hidden, so no stale
                // rows from the nearby call remain.
                organAdapter.setNewData(new ArrayList<>());
                binding.provinceListTitle.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    RegionOrganBean bean = new Gson().fromJson(response, RegionOrganBean.class);
                    if (bean != null && bean.getError() == 0) {
                        List<RegionOrganBean.ListsBean> list = bean.getLists();
                        // Page 1 replaces the list and shows the province title only when rows
                        // came back. In both cases it ends the refresh, so an empty province
                        // result still stops the indicator.
                        if (page == 1) {
                            organAdapter.setNewData(list);
                            if (!list.isEmpty()) {
                                binding.provinceListTitle.setVisibility(View.VISIBLE);
                            } else {
                                binding.provinceListTitle.setVisibility(View.GONE);
                            }
                            binding.refreshLayout.finishRefresh(true);
                        } else {
                            if (!list.isEmpty()) {
                                organAdapter.addData(list);
                                binding.refreshLayout.finishLoadMore(true);
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("数据获取异常"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Always requests page 1 with 8 entries, filtered by province and city when an address exists.
     * There is no paging for this section.
     */
    public void loadChuanCheng() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.chuanChengUrl())
                + "&page=" + 1;
        url += "&num=" + 8;
        if (address != null) {
            url += "&province=" + address.getProvinceId();
            url += "&city=" + address.getCode();
        }
        LogUtils.log("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.chuanChengLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    IndexChuanChengBean bean = new Gson()
                            .fromJson(response, IndexChuanChengBean.class);
                    if (bean != null && bean.getError() == 0) {
                        // The two URLs are stored on any successful reply, even when the list is
                        // empty.
                        ccdsUrl = bean.getData().getCcds_url();
                        applyUrl = bean.getData().getApply_url();
                        binding.chuanChengLayout.setVisibility(View.VISIBLE);
                        ArrayList<IndexChuanChengBean.DataBean.ListsBean> list = new ArrayList<>();
                        list.addAll(bean.getData().getLists());
                        if (!list.isEmpty()) {
                            // A non-empty reply goes into a fresh ArrayList passed to the
                            // adapter's own notifyDataSetChanged(list). An empty reply shows the
                            // empty view instead of the list.
                            chuanChengAdapter.notifyDataSetChanged(list);
                            binding.chuanChengEmptyLayout.setVisibility(View.GONE);
                            binding.chuanChengList.setVisibility(View.VISIBLE);
                        } else {
                            binding.chuanChengEmptyLayout.setVisibility(View.VISIBLE); //无数据
                            binding.chuanChengList.setVisibility(View.GONE);
                        }
                    } else {
                        // An error code or a parse failure hides the whole section through
                        // onFailure.
                        onFailure(new Exception(""));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Local news filtered by province, 20 rows per page at newsPage. Page 1 replaces the list and
     * later pages append.
     */
    public void loadLocalNews() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.localNewsUrl());
        if (address != null) {
            url += "&province=" + address.getProvinceId();
        }
        url += "&num=" + 20;
        url += "&page=" + newsPage;
        LogUtils.log("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Failure hides the news section and reports the load-more as failed, so the
                // footer stops without marking the end of data.
                binding.newsLayout.setVisibility(View.GONE);
                binding.refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onResponse(String response) {
                try {
                    LocalNewsBean bean = new Gson()
                            .fromJson(response, LocalNewsBean.class);
                    if (bean != null && bean.getError() == 0) {
                        binding.newsLayout.setVisibility(View.VISIBLE);
                        // On page 1 with no local rows, the list switches to the national feed.
                        // loadNationalNews sets showingNationalNews, so later load-more pages also
                        // come from the national endpoint. The title changes to say so.
                        if (newsPage == 1) {
                            // Example: a province with local rows sets showingNationalNews false,
                            // so the next load more calls loadLocalNews with newsPage 2.
                            if (!bean.getData().getRows().isEmpty()) {
                                showingNationalNews = false;
                                newsAdapter.setNewData(bean.getData().getRows());
                                binding.refreshLayout.finishRefresh();
                                binding.newsEmptyLayout.setVisibility(View.GONE);
                            } else {
                                loadNationalNews();
                                binding.newsTitleText.setText("最新·筝快讯");
                                binding.newsEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (!bean.getData().getRows().isEmpty()) {
                                newsAdapter.addData(bean.getData().getRows());
                                binding.refreshLayout.finishLoadMore();
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("没有省内数据"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Loads the entries for the grid section, filtered by province when an address exists. No page
     * or row count is sent.
     */
    public void loadZhengRen() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.localZhengRenUrl());
        if (address != null) {
            url += "&province=" + address.getProvinceId();
        }
        LogUtils.log("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.zhengRenLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    LocalZhengRenBean bean = new Gson()
                            .fromJson(response, LocalZhengRenBean.class);
                    // An empty list is treated like an error, so a province with no entries hides
                    // the section instead of showing an empty grid.
                    if (bean != null && bean.getError() == 0 && !bean.getData().getRows().isEmpty()) {
                        binding.zhengRenLayout.setVisibility(View.VISIBLE);
                        ArrayList<LocalZhengRenBean.DataBean.RowsBean> list = new ArrayList<>();
                        list.addAll(bean.getData().getRows());
                        zhengRenAdapter.notifyDataSetChanged(list);
                        // The more link appears only when the reply holds more than 8 rows.
                        // Example: 9 rows show it, 8 rows hide it.
                        if (list.size() > 8) {
                            binding.zhengRenMore.setVisibility(View.VISIBLE);
                        } else {
                            binding.zhengRenMore.setVisibility(View.GONE);
                        }
                    } else {
                        onFailure(new Exception("没有数据"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Student recruitment near the city. It follows the same rules as loadNearbyOrgans: province
     * tip handling, adapter swap on page 1, province fallback on an empty page 1, and append on
     * later pages.
     */
    public void loadNearbyRecruitStudents() {
        binding.provinceTipLayout.setVisibility(View.GONE);
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.regionRecruitStudentUrl());
        StringBuffer stringBuffer = new StringBuffer(url);
        if (address != null) {
            stringBuffer.append("&city=" + address.getCode());
            if (CommonUtils.isNotEmpty(address.getLatitude()) && CommonUtils.isNotEmpty(address.getLongitude())) {
                stringBuffer.append("&latitude=" + address.getLatitude());
                stringBuffer.append("&longitude=" + address.getLongitude());
            }
        }
        stringBuffer.append("&page=" + page);
        stringBuffer.append("&num=20");
        url = stringBuffer.toString();
        LogUtils.log("Url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.refreshLayout.finishRefresh();
                binding.provinceTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    RegionRecruitStudentBean bean = new Gson().fromJson(response, RegionRecruitStudentBean.class);
                    if (bean != null && bean.getError() == 0) {
                        List<RegionRecruitStudentBean.ListsBean> list = bean.getLists();
                        if (page == 1) {
                            binding.regionRecyclerView.setAdapter(recruitStudentAdapter);
                            recruitStudentAdapter.setNewData(list);
                            if (!list.isEmpty()) {
                                showingProvince = false;
                                binding.refreshLayout.finishRefresh(true);
                            } else {
                                // An empty nearby page 1 moves to province mode with page still 1.
                                loadProvinceRecruitStudents();
                            }
                        } else {
                            if (!list.isEmpty()) {
                                recruitStudentAdapter.addData(list);
                                binding.refreshLayout.finishLoadMore(true);
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("数据获取异常"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * The grid and news adapters rebind their current rows on every resume. The null checks cover
     * a resume before onCreateView has built them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (zhengRenAdapter != null) {
            zhengRenAdapter.notifyDataSetChanged();
        }
        if (newsAdapter != null) newsAdapter.notifyDataSetChanged();
    }

    /**
     * Province student recruitment. The publish button is hidden first and shown only for a
     * logged-in user whose organAuthState is 1.
     */
    public void loadProvinceRecruitStudents() {
        showingProvince = true;
        binding.provinceTipLayout.setVisibility(View.VISIBLE);
        binding.publishButton.setVisibility(View.GONE);
        if (UserManager.getUserId(indexActivity) != null && organAuthState == 1) {
            binding.publishButton.setVisibility(View.VISIBLE);

        } else {
            binding.publishButton.setVisibility(View.GONE);
        }
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.regionRecruitStudentUrl());
        StringBuffer stringBuffer = new StringBuffer(url);
        if (address != null && CommonUtils.isNotEmpty(address.getProvinceId())) {
            stringBuffer.append("&province=" + address.getProvinceId());
        }
        stringBuffer.append("&page=" + page);
        stringBuffer.append("&num=20");
        url = stringBuffer.toString();
        LogUtils.log("Url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.refreshLayout.finishRefresh();
                // Failure clears the student recruitment list and hides the province title.
                recruitStudentAdapter.setNewData(new ArrayList<>());
                binding.provinceListTitle.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    RegionRecruitStudentBean bean = new Gson().fromJson(response, RegionRecruitStudentBean.class);
                    if (bean != null && bean.getError() == 0) {
                        List<RegionRecruitStudentBean.ListsBean> list = bean.getLists();
                        // Page 1 replaces the rows and shows the title only when there are some.
                        // Later pages append, or end paging when empty.
                        if (page == 1) {
                            recruitStudentAdapter.setNewData(list);
                            if (!list.isEmpty()) {
                                binding.provinceListTitle.setVisibility(View.VISIBLE);
                            } else {
                                binding.provinceListTitle.setVisibility(View.GONE);
                            }
                            binding.refreshLayout.finishRefresh(true);
                        } else {
                            if (!list.isEmpty()) {
                                recruitStudentAdapter.addData(list);
                                binding.refreshLayout.finishLoadMore(true);
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("数据获取异常"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Job recruitment near the city, with the same flow as the other nearby loaders. Its URL gets
     * the page number but no num parameter.
     */
    public void loadNearbyRecruits() {
        binding.provinceTipLayout.setVisibility(View.GONE);
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.regionRecruitUrl());
        StringBuffer stringBuffer = new StringBuffer(url);
        if (address != null) {
            stringBuffer.append("&city=" + address.getCode());
            if (CommonUtils.isNotEmpty(address.getLatitude()) && CommonUtils.isNotEmpty(address.getLongitude())) {
                stringBuffer.append("&latitude=" + address.getLatitude());
                stringBuffer.append("&longitude=" + address.getLongitude());
            }
        }
        stringBuffer.append("&page=" + page);
        url = stringBuffer.toString();
        LogUtils.log("Url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.refreshLayout.finishRefresh();
                binding.provinceTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    RegionRecruitBean bean = new Gson().fromJson(response, RegionRecruitBean.class);
                    if (bean != null && bean.getError() == 0) {
                        List<RegionRecruitBean.ListsBean> list = bean.getLists();
                        if (page == 1) {
                            // The recruit adapter takes over the shared list only on page 1.
                            binding.regionRecyclerView.setAdapter(recruitAdapter);
                            recruitAdapter.setNewData(list);
                            if (!list.isEmpty()) {
                                showingProvince = false;
                                binding.refreshLayout.finishRefresh(true);
                            } else {
                                // An empty nearby page 1 moves to the province query with page
                                // still 1.
                                loadProvinceRecruits();
                            }
                        } else {
                            if (!list.isEmpty()) {
                                recruitAdapter.addData(list);
                                binding.refreshLayout.finishLoadMore(true);
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("数据获取异常"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Province job recruitment. It shows the province tip, and shows the publish button only for a
     * logged-in user with organAuthState 1.
     */
    public void loadProvinceRecruits() {
        showingProvince = true;
        binding.provinceTipLayout.setVisibility(View.VISIBLE);
        binding.publishButton.setVisibility(View.GONE);
        if (UserManager.getUserId(indexActivity) != null && organAuthState == 1) {
            binding.publishButton.setVisibility(View.VISIBLE);
        } else {
            binding.publishButton.setVisibility(View.GONE);
        }
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.regionRecruitUrl());
        StringBuffer stringBuffer = new StringBuffer(url);
        if (address != null && CommonUtils.isNotEmpty(address.getProvinceId())) {
            stringBuffer.append("&province=" + address.getProvinceId());
        }
        stringBuffer.append("&page=" + page);
        stringBuffer.append("&num=20");
        url = stringBuffer.toString();
        LogUtils.log("Url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.refreshLayout.finishRefresh();
                // Failure clears the recruit list and hides the province title, like the other
                // province loaders.
                recruitAdapter.setNewData(new ArrayList<>());
                binding.provinceListTitle.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                try {
                    RegionRecruitBean bean = new Gson().fromJson(response, RegionRecruitBean.class);
                    if (bean != null && bean.getError() == 0) {
                        List<RegionRecruitBean.ListsBean> list = bean.getLists();
                        // Page 1 replaces the rows, and the province title is shown only when
                        // there are rows. Either way the refresh ends.
                        if (page == 1) {
                            recruitAdapter.setNewData(list);
                            if (!list.isEmpty()) {
                                binding.provinceListTitle.setVisibility(View.VISIBLE);
                            } else {
                                binding.provinceListTitle.setVisibility(View.GONE);
                            }
                            binding.refreshLayout.finishRefresh(true);
                        } else {
                            if (!list.isEmpty()) {
                                recruitAdapter.addData(list);
                                binding.refreshLayout.finishLoadMore(true);
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("数据获取异常"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Sets national mode before the request, so load more stays on this endpoint even when the
     * request fails. Example: local news page 1 was empty, so this runs with newsPage 1, and the
     * next load more calls it again with newsPage 2.
     */
    public void loadNationalNews() {
        showingNationalNews = true;
        // The national feed sends no province filter, only 20 rows per page and the current
        // newsPage.
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.latestNewsUrl())
                + "&num=" + 20 + "&page=" + newsPage;
        LogUtils.log("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Failure ends both the refresh and the load-more state, because this loader
                // serves both page 1 and later pages.
                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onResponse(String response) {
                try {
                    LocalNewsBean bean = new Gson()
                            .fromJson(response, LocalNewsBean.class);
                    if (bean != null && bean.getError() == 0) {
                        binding.newsLayout.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list even when it is empty. Later pages append, and
                        // an empty later page calls finishLoadMoreWithNoMoreData().
                        if (newsPage == 1) {
                            newsAdapter.setNewData(bean.getData().getRows());
                            binding.refreshLayout.finishRefresh();
                        } else {
                            if (!bean.getData().getRows().isEmpty()) {
                                newsAdapter.addData(bean.getData().getRows());
                                binding.refreshLayout.finishLoadMore();
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("没有数据"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }


    /**
     * Opens the organ screen for a logged-in user, identified by a non-empty user id. Otherwise it
     * sends the user to login.
     */
    public void onOrganClick() {
        if (CommonUtils.isNotEmpty(UserManager.getUserId(indexActivity))) {
            OrganActivity.start(indexActivity);
        } else {
            LoginActivityV1.start(indexActivity);
        }
    }


    /**
     * Opens the publish screen that matches the selected region tab. The student recruitment
     * screen is started with a null second argument.
     */
    public void onPublishClick() {
        switch (selectedTab) {
            case 0:
                OrganActivity.start(indexActivity);
                break;
            case 1:
                RecruitStudentPublishActivity.start(indexActivity, null);
                break;
            case 2:
                RecruitActivity.start(indexActivity);
                break;
        }
    }

    /**
     * Direct entry points to the recruitment publish screens, without the tab or login checks used
     * elsewhere.
     */
    public void openRecruitPublish() {
        RecruitActivity.start(indexActivity);
    }

    public void openRecruitStudentPublish() {
        RecruitStudentPublishActivity.start(indexActivity, null);
    }

    public void openRegionChannel() {
        RegionChannelActivity.start(indexActivity);
    }

    /**
     * Records the section and pushes it to the binding. It marks the news or region tab selected
     * but loads nothing itself.
     */
    public void selectTab(int type) {
        tabType = type;
        binding.setTabType(tabType);
        binding.newsTab.setSelected(tabType == 0);
        binding.regionTab.setSelected(tabType == 1);
    }

    /**
     * Opens the organ state screen only for a logged-in user, and shows login otherwise.
     */
    public void openOrganState() {
        if (CommonUtils.isNotEmpty(UserManager.getUserId(indexActivity))) {
            OrganStateActivity.start(indexActivity);
        } else {
            LoginActivityV1.start(indexActivity);
        }
    }

    /**
     * Posts a UserToBean with code 1001 on the default EventBus to any subscriber for that type.
     */
    public void postUserRefresh() {
        UserToBean toBean = new UserToBean();
        toBean.setCode(1001);
        EventBus.getDefault().post(toBean);
    }

    /**
     * EventBus delivers this on the main thread, so it can touch views. Only status 1 triggers the
     * full reload, and any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationInit(LocationEvent event) {
        if (event.getStatus() == 1) {
            refreshData();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stops early when the host activity is gone or closing, so autoRefresh is never started
        // on a page that is being torn down.
        if (indexActivity == null || indexActivity.isDestroyed() || indexActivity.isFinishing()) {
            return;
        }
        String action = intent.getAction();
        // Every listed action calls autoRefresh() on the refresh layout. Actions not listed
        // here do nothing.
        switch (action) {
            case "USER_EXIST":
                binding.refreshLayout.autoRefresh();
                break;
            case "LOGIN_SUCCESS":
                binding.refreshLayout.autoRefresh();
                break;
            case "PAY_SUCCESS":
                binding.refreshLayout.autoRefresh();
                break;
            case "UPDATE_LOCAL_CITY":
                binding.refreshLayout.autoRefresh();
                break;
            case "REFRESH_PRODUCT":
                binding.refreshLayout.autoRefresh();
                break;
            case "INIT_DIR":
                binding.refreshLayout.autoRefresh();
                break;
            case "ACTION_EXCHANGE_SUCCESS":
                binding.refreshLayout.autoRefresh();
                break;
            case "LIVE_FINISH":
                binding.refreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Opens the city picker with the current city code. Before an address exists the call does
     * nothing.
     */
    public void openChooseCity() {
        if (address != null) {
            ChooseCityActivity.start(indexActivity, address.getCode());
        }
    }

    /**
     * Sets organAuthState from whether the status endpoint returns organ data. It then shows the
     * publish button on the organ tab when there is no organ, and on the other tabs when there is
     * one. A logged-out user never sees the button. Failure leaves the state unchanged.
     */
    public void loadOrganStatus() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.regionOrganStatusUrl());
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    RegionOrganStatusBean bean = new Gson().fromJson(response, RegionOrganStatusBean.class);
                    if (bean != null && bean.getError() == 0 && bean.getData() != null) {
                        organAuthState = 1;
                    } else {
                        organAuthState = 0;
                    }
                    UserBean userBean = UserManager.getUser(indexActivity);
                    if (userBean != null) {
                        // Example: a logged-in user without an organ gets state 0, sees the button
                        // on the organ tab and does not see it on the recruitment tabs.
                        if (selectedTab == 0) {
                            if (organAuthState == 0) {
                                binding.publishButton.setVisibility(View.VISIBLE);
                            } else {
                                binding.publishButton.setVisibility(View.GONE);
                            }
                        } else {
                            if (organAuthState == 1) {
                                binding.publishButton.setVisibility(View.VISIBLE);
                            } else {
                                binding.publishButton.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        binding.publishButton.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Opens the apply URL stored by loadChuanCheng. It is null until that request has succeeded.
     */
    public void openBecomeAmbassadorPage() {
        WebViewActivity.start(indexActivity, applyUrl, "成为传承大使");
    }
}
