/*
 * Shows a tabbed block of local listings for the city found by a location lookup: organizations,
 * student recruitment, job recruitment, and a ZhengTong tab that is shown only when it has data.
 * loadRegionData stores the city in cityBean and then calls regionTabSwitch. regionTabSwitch
 * records the tab in currentRegionTab, marks the selected tab, refreshes the add button through
 * checkAddRegion and, once cityBean is set, fetches that tab's list. All lists share one
 * RecyclerView, one empty view and one "more" row, and each callback installs its own adapter. The
 * list callbacks first compare currentRegionTab with their own tab, so a late reply for a tab the
 * user has left changes nothing. The context must be a BaseActivity, because location and network
 * requests go through it.
 */
package com.elnovia.android.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.ChooseCityActivity;
import com.elnovia.android.activity.OrganActivity;
import com.elnovia.android.activity.RecruitActivity;
import com.elnovia.android.activity.RecruitStudentPublishActivity;
import com.elnovia.android.activity.RegionChannelActivity;
import com.elnovia.android.adapter.index.OrganAdapter;
import com.elnovia.android.adapter.index.RecruitAdapter;
import com.elnovia.android.adapter.index.RecruitStudentAdapter;
import com.elnovia.android.adapter.index.RegionZhengTongAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.index.ZhengTongBean;
import com.elnovia.android.bean.gson.region.RegionOrganBean;
import com.elnovia.android.bean.gson.region.RegionOrganStatusBean;
import com.elnovia.android.bean.gson.region.RegionRecruitBean;
import com.elnovia.android.bean.gson.region.RegionRecruitStudentBean;
import com.elnovia.android.bean.gson.region.Student;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.databinding.ViewRegionOrganBinding;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.List;

public class RegionOrganView extends LinearLayout {

    public Context mContext;

    public ViewRegionOrganBinding mBinding;

    public RegionZhengTongAdapter mZhengTongAdapter;
    public OrganAdapter mOrganAdapter;
    public RecruitStudentAdapter mRecruitStudentAdapter;
    public RecruitAdapter mRecruitAdapter;

    /**
     * Tab number read by every callback: 0 ZhengTong, 1 organizations, 2 student recruitment, 3
     * job recruitment. It starts on organizations.
     */
    public int currentRegionTab = 1;

    /**
     * City from the last location result. It is null until loadRegionData delivers one, and every
     * list fetch reads its code and coordinates.
     */
    public AddressBean cityBean;

    /**
     * Inflates nothing and leaves mContext, mBinding and the adapters null. Every other method
     * relies on state that the two-argument constructor sets.
     */
    public RegionOrganView(Context context) {
        super(context);
    }

    public RegionOrganView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing true attaches the inflated layout as a child of this LinearLayout.
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.view_region_organ, this, true);
        // Registers this view as the layout's binding handler, so the bound layout can reach its
        // public methods.
        mBinding.setHandler(this);

        initView();
    }

    private void initView() {

        // Adapters start without data and are reused across tab switches. Each successful fetch
        // hands them a freshly copied list.
        mZhengTongAdapter = new RegionZhengTongAdapter(mContext, null);
        mOrganAdapter = new OrganAdapter(mContext, null);

        mRecruitStudentAdapter = new RecruitStudentAdapter(mContext, null);
        mRecruitAdapter = new RecruitAdapter(mContext, null);
    }

    /**
     * 定位
     */
    public void loadRegionData() {
        // The cast requires mContext to be a BaseActivity.
        LocationHelper.requestLocation(((BaseActivity) mContext), new LocationHelper.LocationListener2() {
            @Override
            public void onLocation(AddressBean addressBean) {
                // The address is kept even when null; the city label and the ZhengTong check are
                // guarded.
                cityBean = addressBean;

                if (addressBean != null) {
                    mBinding.setCityName(addressBean.getName());
                }

                // regionTabSwitch also runs checkAddRegion, whose response picks the button state
                // from currentRegionTab.
                regionTabSwitch(1);

                if (cityBean != null) {
                    // Runs in check mode. On success it reveals the ZhengTong tab and swaps the
                    // organizations tab background. On failure it hides the tab and calls
                    // regionTabSwitch(1) again.
                    obtainZhengTong(true);
                }
            }

            @Override
            public void onError(Exception e) {
                LocationErrorHandler2.handle(this, e);
            }
        });
    }

    /**
     * 查看更多
     */
    public void more() {
        // Converts the tab number to a channel position by subtracting one. For example,
        // organizations (1) gives 0 and job recruitment (3) gives 2.
        int index = currentRegionTab - 1;
        RegionChannelActivity.startAtPosition(mContext, index);
    }

    /**
     * 添加主体
     */
    public void addRegion() {
        // Tab 0 has no case, so nothing opens while ZhengTong is selected.
        switch (currentRegionTab) {
            case 1: //机构
                OrganActivity.start(mContext);
                break;

            case 2: //招生
                RecruitStudentPublishActivity.launch(mContext, null);
                break;

            case 3: //招聘
                RecruitActivity.start(mContext);
                break;
        }
    }

    /**
     * 判断是否可以添加主体
     */
    public void checkAddRegion() {
        // A missing or empty token hides the button and skips the request.
        if (!CommonUtils.isNotEmpty(UserManager.getToken(mContext))) {
            mBinding.addButton.setVisibility(GONE);
            return;
        }

        String url = ApiUrls.buildUrl(mContext, ApiUrls.organStatusUrl());
        ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                // A network failure leaves the button's visibility as it was.
                super.onFailure(e);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);

                // If parsing gives null, or the status reports an error or has no data, the button
                // appears only on the organizations tab. When status data exists, the rule
                // inverts: the button shows on tabs 0, 2 and 3 and is hidden on organizations.
                RegionOrganStatusBean statusBean = new Gson().fromJson(response, RegionOrganStatusBean.class);
                if (statusBean == null || statusBean.getError() != 0 || statusBean.getData() == null) {
                    if (currentRegionTab == 1) {
                        mBinding.addButton.setVisibility(VISIBLE);
                    } else {
                        mBinding.addButton.setVisibility(GONE);
                    }
                    return;
                }

                if (currentRegionTab != 1) {
                    mBinding.addButton.setVisibility(VISIBLE);
                } else {
                    mBinding.addButton.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 璀璨筝童数据获取
     *
     * @param isCheckTab true检查栏目，false获取数据
     */
    private void obtainZhengTong(boolean isCheckTab) {
        // The city code is appended with "&", extending the query string built by buildUrl.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.zhengTongUrl());
        url += "&city=" + cityBean.getCode();
        LogUtils.debug("url:" + url);

        ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Check mode hides the ZhengTong tab, restores the single-tab background and
                // re-runs the organizations switch, which refetches that list.
                if (isCheckTab) {
                    mBinding.tabZhengTong.setVisibility(GONE);
                    mBinding.tabOrgan.setBackgroundResource(R.drawable.tv_region_tab_1);
                    regionTabSwitch(1);
                } else if (currentRegionTab == 0) {
                    mBinding.emptyView.setVisibility(VISIBLE);
                    mBinding.recyclerView.setVisibility(GONE);
                }
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                ZhengTongBean zhengTongBean = new Gson().fromJson(response, ZhengTongBean.class);
                // A zero or negative total counts as failure. In data mode (isCheckTab false),
                // failure shows the empty view and hides the list.
                if (zhengTongBean == null || zhengTongBean.getError() != 0 || zhengTongBean.getData() == null || zhengTongBean.getData().getTotal() <= 0) {
                    onFailure(new Exception("璀璨筝童数据获取失败"));
                    return;
                }

                // Check mode only reveals the tab and never fills the list. Rows are shown only in
                // data mode while tab 0 is current.
                if (isCheckTab) {
                    mBinding.tabZhengTong.setVisibility(VISIBLE);
                    mBinding.tabOrgan.setBackgroundResource(R.drawable.tv_region_tab_2);
                } else if (currentRegionTab == 0) {
                    // Rows are copied into a new list before the adapter receives them.
                    ArrayList<Student> mList = new ArrayList<>();
                    mList.addAll(zhengTongBean.getData().getRows());

                    mBinding.recyclerView.setVisibility(VISIBLE);
                    mBinding.emptyView.setVisibility(GONE);
                    mBinding.recyclerView.setAdapter(mZhengTongAdapter);
                    mZhengTongAdapter.notifyDataSetChanged(mList);
                }
            }
        });
    }

    /**
     * 获取机构列表
     */
    public void obtainOrganData() {
        // Builds the query as the city code, then latitude and longitude only when both are
        // non-empty, then the first page of 8. Example: base +
        // "&city=C&latitude=A&longitude=B&page=1&num=8", or base + "&city=C&page=1&num=8" without
        // coordinates.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.organListUrl());
        StringBuffer builder = new StringBuffer(url);
        builder.append("&city=" + cityBean.getCode());

        if (CommonUtils.isNotEmpty(cityBean.getLatitude()) && CommonUtils.isNotEmpty(cityBean.getLongitude())) {
            builder.append("&latitude=" + cityBean.getLatitude());
            builder.append("&longitude=" + cityBean.getLongitude());
        }

        builder.append("&page=1&num=8");
        String urlString = builder.toString();
        LogUtils.debug("Url:" + urlString);
        ((BaseActivity) mContext).requestWithCache(urlString, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Ignores failures that arrive after the user has switched to another tab.
                if (currentRegionTab != 1) {
                    return;
                }
                //显示空视图，隐藏列表
                mBinding.emptyView.setVisibility(VISIBLE);
                mBinding.recyclerView.setVisibility(GONE);
                mBinding.moreLayout.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                if (currentRegionTab != 1) {
                    return;
                }
                RegionOrganBean organBean = new Gson().fromJson(response, RegionOrganBean.class);
                // An empty list takes the same path as an error, so the empty view replaces the
                // list and the "more" row.
                if (organBean == null || organBean.getError() != 0 || organBean.getLists().isEmpty()) {
                    onFailure(new Exception("数据获取异常"));
                    return;
                }

                mBinding.recyclerView.setVisibility(VISIBLE);
                mBinding.emptyView.setVisibility(GONE);
                mBinding.moreLayout.setVisibility(VISIBLE);

                // The adapter is set on every success because the RecyclerView is shared and
                // another tab may have installed its own.
                mBinding.recyclerView.setAdapter(mOrganAdapter);

                List<RegionOrganBean.ListsBean> listsBeans = organBean.getLists();
                ArrayList<RegionOrganBean.ListsBean> mList = new ArrayList<>();
                mList.addAll(listsBeans);

                mOrganAdapter.notifyDataSetChanged(mList);
            }
        });
    }

    /**
     * 获取招生列表
     */
    public void obtainRecruitStudent() {
        // Same query layout as the organizations list, sent to the student-recruitment endpoint.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.recruitStudentListUrl());
        StringBuffer builder = new StringBuffer(url);
        builder.append("&city=" + cityBean.getCode());

        if (CommonUtils.isNotEmpty(cityBean.getLatitude()) && CommonUtils.isNotEmpty(cityBean.getLongitude())) {
            builder.append("&latitude=" + cityBean.getLatitude());
            builder.append("&longitude=" + cityBean.getLongitude());
        }

        builder.append("&page=1&num=8");
        String urlString = builder.toString();
        LogUtils.debug("Url:" + urlString);

        ((BaseActivity) mContext).requestWithCache(urlString, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Only applies while tab 2 is still current.
                if (currentRegionTab != 2) {
                    return;
                }
                //显示空视图，隐藏列表
                mBinding.emptyView.setVisibility(VISIBLE);
                mBinding.recyclerView.setVisibility(GONE);
                mBinding.moreLayout.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                if (currentRegionTab != 2) {
                    return;
                }
                RegionRecruitStudentBean recruitStudentBean = new Gson().fromJson(response, RegionRecruitStudentBean.class);
                // An empty list is handled as a failure and shows the empty view.
                if (recruitStudentBean == null || recruitStudentBean.getError() != 0 || recruitStudentBean.getLists().isEmpty()) {
                    onFailure(new Exception("数据获取异常"));
                    return;
                }

                mBinding.recyclerView.setVisibility(VISIBLE);
                mBinding.emptyView.setVisibility(GONE);
                mBinding.moreLayout.setVisibility(VISIBLE);

                // Reinstalls this tab's adapter on the shared RecyclerView.
                mBinding.recyclerView.setAdapter(mRecruitStudentAdapter);

                List<RegionRecruitStudentBean.ListsBean> listsBeans = recruitStudentBean.getLists();
                ArrayList<RegionRecruitStudentBean.ListsBean> mList = new ArrayList<>();
                mList.addAll(listsBeans);

                mRecruitStudentAdapter.notifyDataSetChanged(mList);
            }
        });
    }

    /**
     * 获取招聘列表
     */
    public void obtainRecruit() {
        // Same query layout as the other lists, sent to the job-recruitment endpoint.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.recruitListUrl());
        StringBuffer builder = new StringBuffer(url);
        builder.append("&city=" + cityBean.getCode());

        if (CommonUtils.isNotEmpty(cityBean.getLatitude()) && CommonUtils.isNotEmpty(cityBean.getLongitude())) {
            builder.append("&latitude=" + cityBean.getLatitude());
            builder.append("&longitude=" + cityBean.getLongitude());
        }

        builder.append("&page=1&num=8");
        String urlString = builder.toString();
        LogUtils.debug("Url:" + urlString);

        ((BaseActivity) mContext).requestWithCache(urlString, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Only applies while tab 3 is still current.
                if (currentRegionTab != 3) {
                    return;
                }
                //显示空视图，隐藏列表
                mBinding.emptyView.setVisibility(VISIBLE);
                mBinding.recyclerView.setVisibility(GONE);
                mBinding.moreLayout.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                if (currentRegionTab != 3) {
                    return;
                }
                RegionRecruitBean recruitBean = new Gson().fromJson(response, RegionRecruitBean.class);
                // An empty list is handled as a failure and shows the empty view.
                if (recruitBean == null || recruitBean.getError() != 0 || recruitBean.getLists().isEmpty()) {
                    onFailure(new Exception("数据获取异常"));
                    return;
                }

                mBinding.recyclerView.setVisibility(VISIBLE);
                mBinding.emptyView.setVisibility(GONE);
                mBinding.moreLayout.setVisibility(VISIBLE);

                mBinding.recyclerView.setAdapter(mRecruitAdapter);

                List<RegionRecruitBean.ListsBean> listsBeans = recruitBean.getLists();
                ArrayList<RegionRecruitBean.ListsBean> mList = new ArrayList<>();
                mList.addAll(listsBeans);

                mRecruitAdapter.notifyDataSetChanged(mList);
            }
        });
    }

    /**
     * 切换主体栏目
     *
     * @param position 筝童0，机构1，招生2，招聘3
     */
    public void regionTabSwitch(int position) {
        // Must be set before checkAddRegion and the fetch, because their callbacks decide what to
        // show by comparing against it.
        currentRegionTab = position;

        mBinding.tabZhengTong.setSelected(position == 0);
        mBinding.tabOrgan.setSelected(position == 1);
        mBinding.tabRecruitStudent.setSelected(position == 2);
        mBinding.tabRecruit.setSelected(position == 3);

        checkAddRegion();

        // Tab 0 hides the "more" row. Later list callbacks for the other tabs may hide it again on
        // failure.
        if (position == 0) {
            mBinding.moreLayout.setVisibility(GONE);
        } else {
            mBinding.moreLayout.setVisibility(VISIBLE);
        }

        // Without a city, only the tab selection and the add button change, and no list is
        // requested.
        if (cityBean != null) {
            switch (position) {
                case 0:
                    obtainZhengTong(false);
                    break;

                case 1:
                    obtainOrganData();
                    break;

                case 2:
                    obtainRecruitStudent();
                    break;

                case 3:
                    obtainRecruit();
                    break;
            }
        }
    }

    /**
     * 切换城市
     */
    public void switchLocation() {
        // Does nothing until a location has produced cityBean. The current city code is passed to
        // the picker.
        if (cityBean != null) {
            ChooseCityActivity.startForRegion(((BaseActivity) mContext), cityBean.getCode());
        }
    }
}
