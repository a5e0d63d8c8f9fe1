/*
 * Custom LinearLayout with two pages that the two top text tabs switch between: a grid loaded by
 * province, and one shared list whose content depends on four head tabs, each with its own adapter
 * and request. The region requests need cityBean, which checkRegion's location callback sets. That
 * callback then loads the grid, selects head tab 1 and asks the student request whether head tab 0
 * should be offered. regionTabSwitch is the only place that sets currentRegionTab; it starts the
 * request for the chosen tab and rechecks the add button. Responses arrive asynchronously and all
 * write into the same list and empty view, so each callback that fills them first checks
 * currentRegionTab. Every request casts mContext to BaseActivity, so the view must be inflated
 * with such an activity.
 */
package com.elnovia.android.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.OrganActivity;
import com.elnovia.android.activity.RecruitActivity;
import com.elnovia.android.activity.RecruitStudentPublishActivity;
import com.elnovia.android.activity.RegionChannelActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.index.MingjiaAdapter;
import com.elnovia.android.adapter.index.OrganAdapter;
import com.elnovia.android.adapter.index.RecruitAdapter;
import com.elnovia.android.adapter.index.RecruitStudentAdapter;
import com.elnovia.android.adapter.index.RegionZhengTongAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.index.LocalZhengRenBean;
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
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 地域自定义View
 */

public class RegionChannelView extends LinearLayout {
    /**
     * Used for inflation, adapters and screen launches, and cast to BaseActivity for every request
     * and location call.
     */
    public Context mContext;
    //名家容器
    public LinearLayout llRegionPageMingjia;
    //地域容器
    public LinearLayout llRegionPageRegion;
    //名家列表
    public NoScrollGridView rvNewsMingjia;
    //地域
    public NoScrollListView rvRegionRegions;
    //名家tablayout
    public TextView tvRegionMingjia;
    //地域tablayout
    public TextView tvRegionRegion;
    //地域需要切换的Tab
    public TextView tvRegionTab01, tvRegionTab1, tvRegionTab2, tvRegionTab3;
    //添加内容按钮
    public TextView tvRegionAdd;
    //"更多地域榜单"文本
    public TextView moreRegion, moreMingjia, tvNewsMingjiaHint;
    //当前tab标识
    public int currentTab = 0;
    //当前地域HeadTab
    public int currentRegionTab = 1;
    /**
     * Empty panel for the grid; obtainMingJiaData shows it and hides the grid, the hint and the
     * more link whenever a load fails or returns no rows.
     */
    public LinearLayout llMingjiaEmpty;
    /**
     * Empty panel shared by all four head tabs; it and rvRegionRegions are toggled as a pair, one
     * visible and the other gone.
     */
    public LinearLayout llRegionEmpty;

    /**
     * Each adapter is created once with null data and refilled through notifyDataSetChanged(list)
     * on each successful response; the list adapters are swapped onto rvRegionRegions when their
     * tab's data arrives.
     */
    public MingjiaAdapter mMingjiaAdapter;
    public OrganAdapter mOrganAdapter;
    public RecruitAdapter mRecruitAdapter;
    public RecruitStudentAdapter mRecruitStudentAdapter;
    public RegionZhengTongAdapter mZhengTongAdapter;
    /**
     * Null until checkRegion's location callback runs; while null, regionTabSwitch starts no
     * request. The list requests read its code and coordinates without a null check.
     */
    public AddressBean cityBean;

    /**
     * mContext is stored before initView, because initView passes it to every adapter.
     */
    public RegionChannelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.view_regiontype, this, true);
        initView(root);
    }

    /**
     * Starts no request: regionTabSwitch(0) below runs while cityBean is still null, so it only
     * selects head tab 0 and hides moreRegion.
     */
    private void initView(View view) {
        tvRegionMingjia = (TextView) view.findViewById(R.id.tv_region_mingjia);
        tvRegionRegion = (TextView) view.findViewById(R.id.tv_region_region);
        llRegionPageMingjia = (LinearLayout) view.findViewById(R.id.ll_region_page_mingjia);
        llRegionPageRegion = (LinearLayout) view.findViewById(R.id.ll_region_page_region);
        rvNewsMingjia = (NoScrollGridView) view.findViewById(R.id.rv_news_mingjia);
        rvRegionRegions = (NoScrollListView) view.findViewById(R.id.rv_region_list);
        tvRegionTab1 = (TextView) view.findViewById(R.id.tv_region_tab_1);
        tvRegionTab2 = (TextView) view.findViewById(R.id.tv_region_tab_2);
        tvRegionTab3 = (TextView) view.findViewById(R.id.tv_region_tab_3);
        tvRegionTab01 = (TextView) view.findViewById(R.id.tv_region_tab_01);
        llMingjiaEmpty = (LinearLayout) view.findViewById(R.id.ll_mingjia_empty);
        llRegionEmpty = (LinearLayout) view.findViewById(R.id.ll_region_empty);
        moreRegion = (TextView) view.findViewById(R.id.more_regioncolumn);
        moreMingjia = (TextView) view.findViewById(R.id.more_mingjia);
        tvRegionAdd = (TextView) view.findViewById(R.id.tv_region_add);
        tvNewsMingjiaHint = (TextView) view.findViewById(R.id.tv_news_mingjia);

        // currentTab starts at 0, so the first page is shown and the region page stays gone until
        // the second top tab is clicked.
        tvRegionMingjia.setSelected(currentTab == 0 ? true : false);
        tvRegionRegion.setSelected(currentTab == 1 ? true : false);
        llRegionPageMingjia.setVisibility(currentTab == 0 ? VISIBLE : GONE);
        llRegionPageRegion.setVisibility(currentTab == 1 ? VISIBLE : GONE);

        // 初始化Adapter
        mZhengTongAdapter = new RegionZhengTongAdapter(mContext, null);
        mMingjiaAdapter = new MingjiaAdapter(mContext, null);
        mOrganAdapter = new OrganAdapter(mContext, null);
        mRecruitStudentAdapter = new RecruitStudentAdapter(mContext, null);
        mRecruitAdapter = new RecruitAdapter(mContext, null);

        // Only the grid gets its adapter here; rvRegionRegions has none until a region response
        // binds one.
        rvNewsMingjia.setAdapter(mMingjiaAdapter);

        //设置地域界面的HeadTab信息
        regionTabSwitch(0);

        // The two top tabs only change currentTab and swap page visibility; neither reloads data,
        // so each page keeps what its last request put there.
        tvRegionMingjia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 0;
                tvRegionMingjia.setSelected(currentTab == 0);
                tvRegionRegion.setSelected(currentTab == 1);
                llRegionPageMingjia.setVisibility(currentTab == 0 ? VISIBLE : GONE);
                llRegionPageRegion.setVisibility(currentTab == 1 ? VISIBLE : GONE);
            }
        });
        tvRegionRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = 1;
                tvRegionMingjia.setSelected(currentTab == 0);
                tvRegionRegion.setSelected(currentTab == 1);
                llRegionPageMingjia.setVisibility(currentTab == 0 ? VISIBLE : GONE);
                llRegionPageRegion.setVisibility(currentTab == 1 ? VISIBLE : GONE);
            }
        });
        //地域中的四个headTab切换
        tvRegionTab01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                regionTabSwitch(0);
            }
        });
        // Every head tab goes through regionTabSwitch, so a click also refetches that tab's list
        // and rechecks the add button once a city is known.
        tvRegionTab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                regionTabSwitch(1);
            }
        });
        tvRegionTab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                regionTabSwitch(2);
            }
        });
        tvRegionTab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                regionTabSwitch(3);
            }
        });
        //添加按钮的点击
        tvRegionAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the head tab at click time: 1 opens OrganActivity, 2
                // RecruitStudentPublishActivity, 3 RecruitActivity; tab 0 has no case, so a click
                // there does nothing.
                switch (currentRegionTab) {
                    case 1:
                        //添加机构
                        OrganActivity.start(mContext);
                        break;
                    case 2:
                        //招收学员->发布招收学员
                        RecruitStudentPublishActivity.launch(mContext, null);
                        break;
                    case 3:
                        //创建供需
                        RecruitActivity.start(mContext);
                        break;
                }
            }
        });
        // Head tabs 1 to 3 map to positions 0 to 2; for tab 0 the offset would be -1, but
        // regionTabSwitch hides this link whenever tab 0 is selected.
        moreRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //地域更多点击:
                RegionChannelActivity.startAtPosition(mContext, currentRegionTab - 1);
            }
        });
        //名家内容更多
        moreMingjia.setOnClickListener(new OnClickListener() {
            // Opens a fixed page with a fixed title; it does not depend on the located province.
            @Override
            public void onClick(View v) {
                WebViewActivity.start(mContext,  "https://m.zither-portal.example/bulletin/region.html", "筝快讯");
            }
        });
    }

    /**
     * tab 头部切换，根据位置加载对应数据，设置各头部高亮
     *
     * @param index 选中的 tab 位置
     */
    public void regionTabSwitch(int index) {
        // The index is stored before any request starts, so late responses for the previous tab
        // see a different currentRegionTab and are dropped. An index outside 0 to 3 leaves every
        // head tab unselected and fetches no list.
        currentRegionTab = index;
        tvRegionTab01.setSelected(currentRegionTab == 0);
        tvRegionTab1.setSelected(currentRegionTab == 1);
        tvRegionTab2.setSelected(currentRegionTab == 2);
        tvRegionTab3.setSelected(currentRegionTab == 3);

        // Without a city, nothing is requested and the add button is left as it was; checkRegion
        // covers that case by calling checkAddRegion itself.
        if (cityBean != null) {
            switch (index) {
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
            // Rechecked on every switch because the button's visibility depends on the head tab
            // selected when the status response arrives.
            checkAddRegion();
        }
        // Set on every switch; a later failure for tabs 1 to 3 hides the link again.
        if (index == 0) {
            // 我的城市的筝童，不展示更多
            moreRegion.setVisibility(GONE);
        } else {
            moreRegion.setVisibility(VISIBLE);
        }
    }

    /**
     * 检查是否可以添加内容
     */
    public void checkAddRegion() {
        //判断是否登录，未登录时隐藏添加内容的按钮
        if (CommonUtils.isNotEmpty(UserManager.getUserId(mContext))) {
            // Only a non-empty user id triggers the status request; the decision is made in the
            // callback, using the head tab selected at that moment.
            String url = ApiUrls.buildUrl(mContext, ApiUrls.getOrganStatusUrl());
            ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    // A failed request changes nothing, so the button keeps its previous
                    // visibility.
                    super.onFailure(exception);
                }

                @Override
                public void onResponse(String response) throws Exception {
                    super.onResponse(response);
                    RegionOrganStatusBean statusBean = new Gson().fromJson(response, RegionOrganStatusBean.class);
                    // A valid status (error 0 with data) shows the button on every tab except 1;
                    // anything else shows it only on tab 1. For example, with a valid status on
                    // tab 2 the button appears and opens the student publish screen, while on tab
                    // 1 it is hidden.
                    if (statusBean != null && statusBean.getError() == 0 && statusBean.getData() != null) {
                        if (currentRegionTab != 1) {
                            //可以添加卡片内容
                            tvRegionAdd.setVisibility(VISIBLE);
                        } else {
                            tvRegionAdd.setVisibility(GONE);
                        }
                    } else {
                        if (currentRegionTab == 1) {
                            //可以添加卡片内容
                            tvRegionAdd.setVisibility(VISIBLE);
                        } else {
                            tvRegionAdd.setVisibility(GONE);
                        }
                    }
                }
            });
        } else {
            // Logged out, the button is hidden on every tab.
            tvRegionAdd.setVisibility(GONE);
        }
    }


    /**
     * 定位我的城市，
     * 加载全部数据。
     */
    public void checkRegion() {
        // The listener runs the whole first load of the view once a location arrives.
        LocationHelper.requestLocation((BaseActivity) this.mContext, new LocationHelper.LocationListener2() {
            @Override
            public void onLocation(AddressBean addressBean) {
                // cityBean must be set before regionTabSwitch(1), because that method fetches only
                // when cityBean is non-null. regionTabSwitch runs checkAddRegion once a city is
                // known.
                cityBean = addressBean;
                // The top tab labels take the province and city names; the grid is loaded by
                // province id, while the region list uses the city code.
                if (cityBean != null) {
                    tvRegionMingjia.setText(addressBean.getProvinceName() + "·筝人");
                    tvRegionRegion.setText(addressBean.getName() + "·机构");
                    //加载名家数据
                    obtainMingJiaData(addressBean.getProvinceId());
                }
                //初始化一次地域数据，显示我的城市机构
                regionTabSwitch(1);
                //筝童榜单数据 可以展示，认证显示。
                if (cityBean != null) {
                    // With true, this request only decides whether head tab 0 is offered. When the
                    // city has no students, its failure path calls regionTabSwitch(1) again, which
                    // repeats the organ request and the add-button check.
                    obtainZhengTong(true);
                } else {
                    //检查是否可以添加内容
                    checkAddRegion();
                }
            }

            @Override
            public void onError(Exception e) {
                // The listener itself is passed along with the error; cityBean stays as it was and
                // nothing is loaded.
                LocationErrorHandler2.onLocationError(this, e);
            }
        });
    }


    /**
     * 获取我的城市筝童。showOrregion 为 true 时只判断是否显示筝童切换 Tab
     */
    private void obtainZhengTong(boolean showOrregion) {
        // Reads cityBean's code without a null check; both callers here run it only once cityBean
        // is non-null.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getZhengTongUrl());
        url = url + "&city=" + cityBean.getCode();
        LogUtils.debug("url:" + url);
        ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // Fallback when there are no students: hide tab 0, restyle tab 1 and move the
                // selection to it. This applies only to the visibility check; a failed load with
                // showOrregion false shows the empty view while tab 0 is still selected.
                if (showOrregion) {
                    tvRegionTab01.setVisibility(GONE);
                    tvRegionTab1.setBackgroundResource(R.drawable.tv_region_tab_1);
                    regionTabSwitch(1);
                } else if (currentRegionTab == 0) {
                    // Touches the shared list only if tab 0 is still selected, so a late failure
                    // leaves another tab's content alone.
                    llRegionEmpty.setVisibility(VISIBLE);
                    rvRegionRegions.setVisibility(GONE);
                }
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);

                ZhengTongBean zhengTongBean = new Gson().fromJson(response, ZhengTongBean.class);
                // No response, a non-zero error, missing data or a total of zero all take the
                // failure path, including the tab-hiding fallback when showOrregion is true.
                if (zhengTongBean == null || zhengTongBean.getError() != 0 || zhengTongBean.getData() == null || zhengTongBean.getData().getTotal() <= 0) {
                    onFailure(new Exception("璀璨筝童数据获取失败"));
                } else {
                    // For the visibility check, no students are displayed: tab 0 is restored and
                    // tab 1 restyled, but the selection stays where it is.
                    if (showOrregion) {
                        tvRegionTab01.setVisibility(VISIBLE);
                        tvRegionTab1.setBackgroundResource(R.drawable.tv_region_tab_2);
                    } else if (currentRegionTab == 0) {
                        rvRegionRegions.setVisibility(VISIBLE);
                        llRegionEmpty.setVisibility(GONE);
                        List<Student> rowsBean = zhengTongBean.getData().getRows();
                        ArrayList<Student> students = new ArrayList<>();
                        students.addAll(rowsBean);
                        // The adapter is rebound each time because the same list view also serves
                        // tabs 1 to 3; the rows are copied into a new ArrayList before being
                        // handed over.
                        rvRegionRegions.setAdapter(mZhengTongAdapter);
                        mZhengTongAdapter.notifyDataSetChanged(students);
                    }
                }
            }
        });
    }

    /**
     * 获取我的城市名家数据
     *
     * @param provinceId 省份 id
     */
    public void obtainMingJiaData(String provinceId) {
        // Its callbacks check no tab, because the grid is used by nothing else.
        String url = ApiUrls.buildUrl(this.mContext, ApiUrls.getLocalZhengRenUrl());
        url = url + "&province=" + provinceId;
        LogUtils.debug("url:" + url);
        ((BaseActivity) this.mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                //加载失败
                rvNewsMingjia.setVisibility(GONE);
                moreMingjia.setVisibility(GONE);
                llMingjiaEmpty.setVisibility(VISIBLE);
                tvNewsMingjiaHint.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                //解析数据
                LocalZhengRenBean localZhengRenBean = new Gson().fromJson(response, LocalZhengRenBean.class);
                // A null response, a non-zero error or an empty row list goes to onFailure, which
                // shows the empty panel.
                if (localZhengRenBean == null || localZhengRenBean.getError() != 0 || localZhengRenBean.getData().getRows().isEmpty()) {
                    onFailure(new Exception("没有数据"));
                } else {
                    rvNewsMingjia.setVisibility(VISIBLE);
                    llMingjiaEmpty.setVisibility(GONE);
                    tvNewsMingjiaHint.setVisibility(VISIBLE);
                    List<LocalZhengRenBean.DataBean.RowsBean> rowsBeans = localZhengRenBean.getData().getRows();
                    ArrayList<LocalZhengRenBean.DataBean.RowsBean> rows = new ArrayList<>();
                    rows.addAll(rowsBeans);
                    mMingjiaAdapter.notifyDataSetChanged(rows);
                    // More than eight rows shows the link: 9 rows show it, 8 or fewer hide it.
                    if (rows.size() > 8) {
                        moreMingjia.setVisibility(VISIBLE);
                    } else {
                        moreMingjia.setVisibility(GONE);
                    }
                }
            }
        });
    }

    /**
     * 获取机构
     */
    public void obtainOrganData() {
        // Built from the city code, with coordinates only when both latitude and longitude are
        // non-empty, and always page 1 with 5 items; the other two list requests are built the
        // same way.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getRegionOrganUrl());
        StringBuffer urlBuffer = new StringBuffer(url);
        urlBuffer.append("&city=" + cityBean.getCode());
        if (CommonUtils.isNotEmpty(cityBean.getLatitude()) && CommonUtils.isNotEmpty(cityBean.getLongitude())) {
            urlBuffer.append("&latitude=" + cityBean.getLatitude());
            urlBuffer.append("&longitude=" + cityBean.getLongitude());
        }
        urlBuffer.append("&page=1&num=5");
        LogUtils.debug("Url:" + urlBuffer.toString());
        ((BaseActivity) mContext).requestWithCache(urlBuffer.toString(), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // A failure for a tab that is no longer selected is ignored, so it cannot blank a
                // list another tab has filled.
                if (currentRegionTab != 1) {
                    return;
                }
                llRegionEmpty.setVisibility(VISIBLE);
                rvRegionRegions.setVisibility(GONE);
                moreRegion.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                // The tab is checked before parsing, so a late organ response never replaces
                // another tab's adapter.
                if (currentRegionTab != 1) {
                    return;
                }
                RegionOrganBean regionOrganBean = new Gson().fromJson(response, RegionOrganBean.class);
                // Success needs error 0 and a non-empty list; any other result goes to onFailure,
                // which also hides moreRegion.
                if (regionOrganBean != null && regionOrganBean.getError() == 0 && !regionOrganBean.getLists().isEmpty()) {
                    rvRegionRegions.setVisibility(VISIBLE);
                    llRegionEmpty.setVisibility(GONE);
                    moreRegion.setVisibility(VISIBLE);
                    rvRegionRegions.setAdapter(mOrganAdapter);
                    List lists = regionOrganBean.getLists();
                    ArrayList<RegionOrganBean.ListsBean> regionOrganBeen = new ArrayList<>();
                    // getLists is read as a raw List and cast to the typed bean list; the elements
                    // are copied into a new ArrayList for the adapter.
                    regionOrganBeen.addAll((List<RegionOrganBean.ListsBean>) lists);
                    mOrganAdapter.notifyDataSetChanged(regionOrganBeen);
                } else {
                    onFailure(new Exception("数据获取异常"));
                }
            }
        });

    }

    /**
     * 获取招收学员数据
     */
    public void obtainRecruitStudent() {
        // Same URL scheme as obtainOrganData against the student endpoint, owned by head tab 2.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getRegionRecruitStudentUrl());
        StringBuffer urlBuffer = new StringBuffer(url);
        urlBuffer.append("&city=" + cityBean.getCode());
        if (CommonUtils.isNotEmpty(cityBean.getLatitude()) && CommonUtils.isNotEmpty(cityBean.getLongitude())) {
            urlBuffer.append("&latitude=" + cityBean.getLatitude());
            urlBuffer.append("&longitude=" + cityBean.getLongitude());
        }
        urlBuffer.append("&page=1&num=5");
        LogUtils.debug("Url:" + urlBuffer.toString());
        ((BaseActivity) mContext).requestWithCache(urlBuffer.toString(), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // Dropped unless head tab 2 is still selected.
                if (currentRegionTab != 2) {
                    return;
                }
                llRegionEmpty.setVisibility(VISIBLE);
                rvRegionRegions.setVisibility(GONE);
                moreRegion.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                if (currentRegionTab != 2) {
                    return;
                }
                RegionRecruitStudentBean recruitStudentBean = new Gson().fromJson(response, RegionRecruitStudentBean.class);
                // On success, binds mRecruitStudentAdapter to the shared list and shows
                // moreRegion, which then opens position 1.
                if (recruitStudentBean != null && recruitStudentBean.getError() == 0 && !recruitStudentBean.getLists().isEmpty()) {
                    rvRegionRegions.setVisibility(VISIBLE);
                    llRegionEmpty.setVisibility(GONE);
                    moreRegion.setVisibility(VISIBLE);
                    rvRegionRegions.setAdapter(mRecruitStudentAdapter);
                    List lists = recruitStudentBean.getLists();
                    ArrayList<RegionRecruitStudentBean.ListsBean> listsBeen = new ArrayList<>();
                    listsBeen.addAll((List<RegionRecruitStudentBean.ListsBean>) lists);
                    mRecruitStudentAdapter.notifyDataSetChanged(listsBeen);
                } else {
                    onFailure(new Exception("数据获取异常"));
                }
            }
        });
    }

    /**
     * 获取供需
     */
    public void obtainRecruit() {
        // Same scheme for head tab 3; its more link opens position 2.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getRegionRecruitUrl());
        StringBuffer urlBuffer = new StringBuffer(url);
        urlBuffer.append("&city=" + cityBean.getCode());
        if (CommonUtils.isNotEmpty(cityBean.getLatitude()) && CommonUtils.isNotEmpty(cityBean.getLongitude())) {
            urlBuffer.append("&latitude=" + cityBean.getLatitude());
            urlBuffer.append("&longitude=" + cityBean.getLongitude());
        }
        urlBuffer.append("&page=1&num=5");
        LogUtils.debug("Url:" + urlBuffer.toString());
        ((BaseActivity) mContext).requestWithCache(urlBuffer.toString(), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                // Dropped unless head tab 3 is still selected.
                if (currentRegionTab != 3) {
                    return;
                }
                llRegionEmpty.setVisibility(VISIBLE);
                rvRegionRegions.setVisibility(GONE);
                moreRegion.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                if (currentRegionTab != 3) {
                    return;
                }
                RegionRecruitBean recruitBean = new Gson().fromJson(response, RegionRecruitBean.class);
                // Same success rule as the other two list requests: error 0 and a non-empty list,
                // otherwise the empty panel.
                if (recruitBean != null && recruitBean.getError() == 0 && !recruitBean.getLists().isEmpty()) {
                    rvRegionRegions.setVisibility(VISIBLE);
                    llRegionEmpty.setVisibility(GONE);
                    moreRegion.setVisibility(VISIBLE);
                    rvRegionRegions.setAdapter(mRecruitAdapter);
                    List lists = recruitBean.getLists();
                    ArrayList<RegionRecruitBean.ListsBean> listsBeen = new ArrayList<>();
                    listsBeen.addAll((List<RegionRecruitBean.ListsBean>) lists);
                    mRecruitAdapter.notifyDataSetChanged(listsBeen);
                } else {
                    onFailure(new Exception("数据获取异常"));
                }
            }
        });
    }

    /**
     * 全局刷新筝人列表
     */
    public void refreshMingJia() {
        // Asks the adapter to redraw without a new request; the rows change only when
        // obtainMingJiaData succeeds.
        mMingjiaAdapter.notifyDataSetChanged();
    }
}
