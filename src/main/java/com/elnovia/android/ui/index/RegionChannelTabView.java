/*
 * Shows a region channel panel with five tabs: latest news, province news, a favourites list,
 * province people and a region data block. The layout is inflated through data binding with this
 * view as host, and initView wires the lists to their adapters and click handlers. onRefresh runs
 * every loader at once, or only one when given a tab index. The province loaders first ask
 * LocationHelper for a city, store it in currentCity and push the province name to the binding,
 * then request a URL carrying the province id. Each response is parsed with Gson and switches
 * between the list, empty and "more" views. The host context must be a BaseActivity because of the
 * casts and cached requests.
 */
package com.elnovia.android.ui.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.ChooseCityActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.index.MingjiaAdapter;
import com.elnovia.android.adapter.index.region_tab.ZhengNewsAdAdapter;
import com.elnovia.android.adapter.index.region_tab.ZhengNewsAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.index.LocalZhengRenBean;
import com.elnovia.android.bean.gson.index.ZhengNewsBean;
import com.elnovia.android.bean.gson.record.RecordZhengNewsListBean;
import com.elnovia.android.databinding.RegionChannelTabBinding;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.data.record.NewsReadRecord;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * 地区频道 TAB 内容
 */
public class RegionChannelTabView extends LinearLayout {

    /**
     * Assigned only by the two-argument constructor; every loader and every cast to BaseActivity
     * reads it.
     */
    private Context mContext;
    public ZhengNewsAdapter newsAdapter;
    public ZhengNewsAdapter regionNewsAdapter;
    public ZhengNewsAdAdapter newsAdAdapter;
    public MingjiaAdapter regionZhengRenAdapter;

    /**
     * Last city delivered by either location callback; null until one arrives, and switchLocation
     * does nothing while it is null.
     */
    public AddressBean currentCity;

    /**
     * Labels passed to the tab bar; their order fixes indices 0 to 4, which the switch statements
     * in onRefresh(int) and onDataNotify follow.
     */
    private final String[] tabs = {"筝快讯", "本省快讯", "我的筝人", "本省筝人", "本市机构"};
    public RegionChannelTabBinding mBinding;
    /**
     * Index last chosen in the tab bar; only switchTab writes it.
     */
    public int currentPosition;

    public RegionChannelTabView(Context context) {
        super(context);
    }

    public RegionChannelTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attaches the inflated layout to this LinearLayout because attachToRoot is true, so the
        // bound views become children of this view.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_region_channel_tab, this, true);
        // Gives the layout a reference to this view through its host variable.
        mBinding.setHost(this);
        // initView reads both mBinding and mContext, so it must run after both are set.
        initView();
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        // Starts all five loads in tab order, but each completes asynchronously, so results can
        // arrive in any order.
        loadZhengNews();
        loadRegionNews();
        mBinding.favoriteView.loadFavoriteZhengRen();
        loadRegionZhengren();
        mBinding.regionDataView.loadRegionData();
    }

    /**
     * 部分刷新
     */
    public void onRefresh(int tab) {
        // Values outside 0 to 4 match no case and load nothing.
        switch (tab) {
            case 0:
                loadZhengNews();
                break;
            case 1:
                loadRegionNews();
                break;
            case 2:
                mBinding.favoriteView.loadFavoriteZhengRen();
                break;
            case 3:
                loadRegionZhengren();
                break;
            case 4:
                mBinding.regionDataView.loadRegionData();
                break;
        }
    }

    /**
     * 通知对应标签页的数据变化
     */
    public void onDataNotify(int tab) {
        // Only redraws data the adapters already hold, without reloading; tab 4 and any other
        // index do nothing.
        switch (tab) {
            case 0:
                newsAdapter.notifyDataSetChanged();
                break;
            case 1:
                regionNewsAdapter.notifyDataSetChanged();
                break;
            case 2:
                mBinding.favoriteView.notifyFavoriteZhengRen();
                break;
            case 3:
                regionZhengRenAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Each adapter is created and assigned to its field before its click listener is registered,
     * because the listeners read items back through those same fields.
     */
    public void initView() {
        newsAdapter = new ZhengNewsAdapter(mContext, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mBinding.newsRecycler.setLayoutManager(linearLayoutManager);
        mBinding.newsRecycler.addItemDecoration(new LineItemDecoration(mContext, 16, false));
        mBinding.newsRecycler.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the row's url in a web view with share info built from the same row, then
                // saves a read record keyed by the row id.
                ZhengNewsBean.DataBean.RowsBean rowsBean = newsAdapter.getItem(position);
                String url = rowsBean.getUrl();
                ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(rowsBean.getUrl(), rowsBean.getThumb(), rowsBean.getTitle(), rowsBean.getDescription());
                WebViewActivity.openWithShare(mContext, url, rowsBean.getTitle(), shareInfo);
                RecordZhengNewsListBean recordBean = new RecordZhengNewsListBean(rowsBean.getId());
                NewsReadRecord.save(mContext, recordBean);
            }
        });

        regionNewsAdapter = new ZhengNewsAdapter(mContext, false);
        // A new LinearLayoutManager is built for each list because RecyclerView allows a layout
        // manager to be attached to only one RecyclerView.
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mBinding.regionNewsRecycler.setLayoutManager(linearLayoutManager);
        mBinding.regionNewsRecycler.addItemDecoration(new LineItemDecoration(mContext, 30, false));
        mBinding.regionNewsRecycler.setAdapter(regionNewsAdapter);
        regionNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Handles a click the same way as the latest-news list, but reads the row from the
                // province adapter.
                ZhengNewsBean.DataBean.RowsBean rowsBean = regionNewsAdapter.getItem(position);
                String url = rowsBean.getUrl();
                ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(rowsBean.getUrl(), rowsBean.getThumb(), rowsBean.getTitle(), rowsBean.getDescription());
                WebViewActivity.openWithShare(mContext, url, rowsBean.getTitle(), shareInfo);
                RecordZhengNewsListBean recordBean = new RecordZhengNewsListBean(rowsBean.getId());
                NewsReadRecord.save(mContext, recordBean);
            }
        });

        newsAdAdapter = new ZhengNewsAdAdapter(mContext);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mBinding.newsAdRecycler.setLayoutManager(linearLayoutManager);
        mBinding.newsAdRecycler.setAdapter(newsAdAdapter);

        // Starts with an empty list; loadRegionZhengren later passes rows in through
        // notifyDataSetChanged(list).
        regionZhengRenAdapter = new MingjiaAdapter(mContext, new ArrayList<>());
        mBinding.regionZhengRenRecycler.setAdapter(regionZhengRenAdapter);

        // Passes each tab bar selection straight to switchTab with the chosen index.
        mBinding.tabView.init(tabs, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int index) {
                switchTab(index);
            }
        });

        newsAdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Ads without a setting are ignored. Otherwise the setting's link opens in a web
                // view titled with the ad name, and a cached request for the ad's news detail path
                // goes through the hosting activity.
                ZhengNewsBean.DataBean.AdsBean bean = newsAdAdapter.getItem(i);
                if (bean.getSetting() != null) {
                    WebViewActivity.open(mContext, bean.getSetting().getLinkurl(), bean.getName());
                    // CommonUtils.getActivity may return null; the detail request is then skipped,
                    // but the page has already opened.
                    BaseActivity activity = CommonUtils.getActivity(mContext);
                    if (activity != null) {
                        String url = ApiUrls.newsDetailPath(bean.getId());
                        url = ApiUrls.appendCommonParams(mContext, url);
                        activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                super.onFailure(e);

                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                super.onResponse(response);
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * 加载筝快讯
     */
    public void loadZhengNews() {
        // Builds the URL in order: base path, common parameters, then num=8. The leading '&'
        // assumes the URL already has a query string by then.
        String url = ApiUrls.getLatestNewsUrl();
        url = ApiUrls.appendCommonParams(mContext, url);
        url += "&num=8";
        LogUtils.log("url:" + url);
        ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Hides the list and the more link and shows the empty view. Request errors and
                // unusable payloads both end up here.
                mBinding.newsMore.setVisibility(View.GONE);
                mBinding.newsEmpty.setVisibility(View.VISIBLE);
                mBinding.newsRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                ZhengNewsBean bean = new Gson().fromJson(response, ZhengNewsBean.class);
                // A null parse, a non-zero error code or an empty rows list is routed to
                // onFailure, so all three show the same empty state.
                if (bean == null || bean.getError() != 0 || bean.getData().getRows().isEmpty()) {
                    onFailure(new Exception("没有最新筝快讯数据"));
                    return;
                }

                mBinding.newsEmpty.setVisibility(View.GONE);
                mBinding.newsRecycler.setVisibility(View.VISIBLE);
                newsAdapter.setNewData(bean.getData().getRows());
                // total counts every item on the server while only 8 were requested, so the more
                // link shows only when items remain; for example, a total of 12 shows it and a
                // total of 8 hides it.
                if (bean.getData().getTotal() > 8) {
                    mBinding.newsMore.setVisibility(View.VISIBLE);
                } else {
                    mBinding.newsMore.setVisibility(View.GONE);
                }
                // Ad visibility does not depend on the rows: the ad block shows only when the
                // response carries a non-empty ads list.
                if (bean.getData().getAds() != null && !bean.getData().getAds().isEmpty()) {
                    mBinding.newsAdContent.setVisibility(VISIBLE);
                    newsAdAdapter.setNewData(bean.getData().getAds());
                } else {
                    mBinding.newsAdContent.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 加载本省筝快讯
     */
    public void loadRegionNews() {
        // The location is requested first because the URL needs the province id; each call asks
        // LocationHelper again instead of reusing currentCity.
        LocationHelper.requestLocation((BaseActivity) mContext, new LocationHelper.LocationListener2() {
            @Override
            public void onLocation(AddressBean city) {
                // loadRegionZhengren writes the same field, so the callback that runs last sets
                // the stored city.
                currentCity = city;
                mBinding.setProvince(city.getProvinceName());
                String url = ApiUrls.getRegionNewsUrl();
                url = ApiUrls.appendCommonParams(mContext, url);
                url += "&province=" + city.getProvinceId();
                url += "&num=8";
                LogUtils.log("url:" + url);

                ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        // Hides the whole province news block and shows its empty view, for
                        // request errors and unusable payloads alike.
                        mBinding.regionNewsContent.setVisibility(View.GONE);
                        mBinding.regionNewsEmpty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        super.onResponse(response);
                        ZhengNewsBean bean = new Gson().fromJson(response, ZhengNewsBean.class);
                        if (bean == null || bean.getError() != 0 || bean.getData().getRows().isEmpty()) {
                            onFailure(new Exception("没有省内数据"));
                            return;
                        }

                        mBinding.regionNewsEmpty.setVisibility(View.GONE);
                        mBinding.regionNewsContent.setVisibility(View.VISIBLE);
                        regionNewsAdapter.setNewData(bean.getData().getRows());
                        // Same rule as the latest news: with num=8, a total of 9 or more shows the
                        // more link.
                        if (bean.getData().getTotal() > 8) {
                            mBinding.regionNewsMore.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.regionNewsMore.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Location failures go to LocationErrorHandler2 together with this listener, and
                // no news request is made.
                LocationErrorHandler2.handle(this, e);
            }
        });
    }

    /**
     * 加载本省筝人
     */
    public void loadRegionZhengren() {
        LocationHelper.requestLocation((BaseActivity) mContext, new LocationHelper.LocationListener2() {
            @Override
            public void onLocation(AddressBean city) {
                currentCity = city;
                mBinding.setProvince(city.getProvinceName());
                String url = ApiUrls.getRegionZhengrenUrl();
                url = ApiUrls.appendCommonParams(mContext, url);
                // No num parameter is sent, so the server decides how many rows come back.
                url += "&province=" + city.getProvinceId();
                LogUtils.log("url:" + url);

                ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        mBinding.regionZhengRenContent.setVisibility(View.GONE);
                        mBinding.regionZhengRenEmpty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        super.onResponse(response);
                        LocalZhengRenBean localZhengRenBean = new Gson().fromJson(response, LocalZhengRenBean.class);
                        if (localZhengRenBean == null || localZhengRenBean.getError() != 0 || localZhengRenBean.getData().getRows().isEmpty()) {
                            onFailure(new Exception("没有数据"));
                            return;
                        }

                        mBinding.regionZhengRenContent.setVisibility(View.VISIBLE);
                        mBinding.regionZhengRenEmpty.setVisibility(View.GONE);
                        // Copies the rows into a new ArrayList before passing them to the
                        // adapter's notifyDataSetChanged(list).
                        ArrayList<LocalZhengRenBean.DataBean.RowsBean> dataList = new ArrayList<>();
                        dataList.addAll(localZhengRenBean.getData().getRows());
                        regionZhengRenAdapter.notifyDataSetChanged(dataList);
                        // Unlike the news lists, this compares the number of rows returned rather
                        // than a server total: 9 rows show the more link, 8 hide it.
                        if (dataList.size() > 8) {
                            mBinding.regionZhengRenMore.setVisibility(View.VISIBLE);
                        } else {
                            mBinding.regionZhengRenMore.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                LocationErrorHandler2.handle(this, e);
            }
        });
    }

    /**
     * Records the index and sets the binding's tab variable; no data is loaded here.
     */
    public void switchTab(int position) {
        currentPosition = position;
        mBinding.setTab(position);
    }

    public void switchLocation() {
        // Does nothing until a location callback has set currentCity; otherwise it opens city
        // selection with the current city's code.
        if (currentCity != null) {
            ChooseCityActivity.startForRegion((BaseActivity) mContext, currentCity.getCode());
        }
    }

    public void moreNews() {
        // Opens a fixed bulletin page; moreRegionNews and moreRegionZhengren open one shared
        // region page under different titles.
        WebViewActivity.open(mContext, "https://m.music-portal.example/bulletin/", "筝快讯");
    }

    public void moreRegionNews() {
        WebViewActivity.open(mContext, "https://m.music-portal.example/bulletin/region.html", "地区筝快讯");
    }

    public void moreRegionZhengren() {
        WebViewActivity.open(mContext, "https://m.music-portal.example/bulletin/region.html", "地区筝人");
    }
}
