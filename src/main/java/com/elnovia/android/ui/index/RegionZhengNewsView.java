/*
 * Shows a news block with two tabs, latest and province, each loading up to five items into one
 * shared RecyclerView. The constructor inflates the layout, wires the tab and "more" listeners,
 * and loads the latest tab at once. checkRegion fills cityBean from the cached city or, when
 * location permission is granted, from a fresh location lookup, and it sets the province tab's
 * label and clickability. obtainProvinceNews needs that cityBean. Both fetches share the adapter,
 * the empty view and the "more" button, which shows only when the server's total exceeds five. The
 * context must be a BaseActivity.
 */
package com.elnovia.android.ui.index;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.index.LocalNewsAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.index.LocalNewsBean;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.util.okgo.OkGoHelper;

import pub.devrel.easypermissions.EasyPermissions;

public class RegionZhengNewsView extends LinearLayout {

    public Context mContext;

    public TextView tvNewsNew;
    public TextView tvNewsProvince;
    public TextView btnNewsMore;
    public RecyclerView rvNewsList;
    public LinearLayout llNewsEmpty;

    public LocalNewsAdapter mNewsAdapter; //筝快讯适配器

    /**
     * Also decides which page the "more" button opens.
     */
    public int clickPosition = 0; //0最新 1省内

    public AddressBean cityBean; //定位的城市数据

    /**
     * Set to true whenever checkRegion has a city, and to false when location permission is
     * missing.
     */
    public boolean isLocationCheck = false; //是否进行了定位

    public RegionZhengNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_zhengnews, this, true);
        initView(view);
    }

    /**
     * 初始化View
     */
    public void initView(View view) {
        tvNewsNew = view.findViewById(R.id.tv_news_new);
        tvNewsProvince = view.findViewById(R.id.tv_news_province);
        btnNewsMore = view.findViewById(R.id.btn_news_more);
        rvNewsList = view.findViewById(R.id.rv_news_list);
        llNewsEmpty = view.findViewById(R.id.ll_news_empty);

        mNewsAdapter = new LocalNewsAdapter(mContext);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvNewsList.setLayoutManager(layoutManager);

        // Disabling nested scrolling lets an enclosing scrolling parent move the list along with
        // the rest of the screen.
        rvNewsList.setNestedScrollingEnabled(false);
        rvNewsList.setHasFixedSize(false);
        rvNewsList.setAdapter(mNewsAdapter);

        tvNewsNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionTabSwitch(0);
            }
        });

        tvNewsProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regionTabSwitch(1);
            }
        });

        btnNewsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newsUrl;

                // Tab 0 opens the general bulletin page, and any other tab opens the region page.
                if (clickPosition == 0) {
                    newsUrl = "https://m.company.example/bulletin/";
                } else {
                    newsUrl = "https://m.company.example/bulletin/region.html";
                }

                WebViewActivity.start(mContext, newsUrl, "筝快讯");
            }
        });

        //默认加载最新
        regionTabSwitch(0);
    }

    /**
     * 切换新闻栏目
     *
     * @param position 最新0，区域1
     */
    private void regionTabSwitch(int position) {
        // Stored before the fetch, so the "more" button always follows the tab last chosen.
        clickPosition = position;

        // The chosen tab gets the accent color and the other gets grey.
        if (position == 0) {
            tvNewsNew.setTextColor(0xFFCC3729);
            tvNewsProvince.setTextColor(0xFF666666);
        } else {
            tvNewsNew.setTextColor(0xFF666666);
            tvNewsProvince.setTextColor(0xFFCC3729);
        }

        // Positions other than 0 and 1 recolor the tabs but fetch nothing.
        if (position == 0) {
            obtainTopNews();
        } else if (position == 1) {
            obtainProvinceNews();
        }
    }

    /**
     * 确认是否定位
     */
    public void checkRegion() {
        AppSettings appSettings = new AppSettings(mContext);
        String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        AddressBean cityCache = appSettings.getCachedCity();
        // The cached city wins. A fresh lookup runs only when both location permissions are
        // granted, and otherwise the tabs fall back to a generic label.
        if (cityCache == null) {
            if (EasyPermissions.hasPermissions(mContext, perms)) {
                LocationHelper.requestLocation(((BaseActivity) mContext), new LocationHelper.LocationListener2() {
                    @Override
                    public void onLocation(AddressBean addressBean) {
                        cityBean = addressBean;
                        tvNewsProvince.setText(cityBean.getProvinceName() + "·筝快讯");

                        isLocationCheck = true;
                        tvNewsNew.setClickable(true);
                        tvNewsProvince.setClickable(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        LocationErrorHandler2.handle(this, e);
                    }
                });
            } else {
                tvNewsProvince.setText("本地·筝快讯");
                // Overrides the color set by regionTabSwitch, so the province tab looks inactive.
                tvNewsProvince.setTextColor(0xFF999999);

                isLocationCheck = false;
                // Both tabs stop taking clicks, so switching back to latest is blocked as well.
                tvNewsNew.setClickable(false);
                tvNewsProvince.setClickable(false);
            }
        } else {
            cityBean = cityCache;
            tvNewsProvince.setText(cityBean.getProvinceName() + "·筝快讯");

            isLocationCheck = true;
            tvNewsNew.setClickable(true);
            tvNewsProvince.setClickable(true);
        }
    }

    /**
     * 获取全国新闻
     */
    public void obtainTopNews() {
        String url = ApiUrls.buildUrl(mContext, ApiUrls.topNewsUrl());
        // Requests at most five items. The total in the reply then decides whether "more" is
        // needed.
        url += "&num=5";
        LogUtils.debug("url:" + url);

        ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                btnNewsMore.setVisibility(GONE);
                llNewsEmpty.setVisibility(VISIBLE);
                rvNewsList.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                LocalNewsBean newsBean = new Gson().fromJson(response, LocalNewsBean.class);
                // An empty row list counts as a failure and shows the empty view.
                if (newsBean == null || newsBean.getError() != 0 || newsBean.getData().getRows().isEmpty()) {
                    onFailure(new Exception("没有最新筝快讯数据"));
                    return;
                }

                llNewsEmpty.setVisibility(GONE);
                rvNewsList.setVisibility(VISIBLE);

                mNewsAdapter.setNewData(newsBean.getData().getRows());

                int total = newsBean.getData().getTotal();
                // For example, a total of 12 shows the "more" button, while a total of 5 hides it.
                if (total > 5) {
                    btnNewsMore.setVisibility(VISIBLE);
                } else {
                    btnNewsMore.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 获取省内新闻
     */
    public void obtainProvinceNews() {
        // Requires cityBean. Until checkRegion sets it, the empty view is shown instead.
        if (cityBean == null) {
            btnNewsMore.setVisibility(GONE);
            llNewsEmpty.setVisibility(VISIBLE);
            rvNewsList.setVisibility(GONE);
            return;
        }
        String url = ApiUrls.buildUrl(mContext, ApiUrls.provinceNewsUrl());
        // Filters by province id rather than city code, and returns up to five items.
        url += "&province=" + cityBean.getProvinceId();
        url += "&num=5";
        LogUtils.debug("url:" + url);

        ((BaseActivity) mContext).requestWithCache(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                btnNewsMore.setVisibility(GONE);
                llNewsEmpty.setVisibility(VISIBLE);
                rvNewsList.setVisibility(GONE);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                LocalNewsBean newsBean = new Gson().fromJson(response, LocalNewsBean.class);
                // An empty row list counts as a failure and shows the empty view.
                if (newsBean == null || newsBean.getError() != 0 || newsBean.getData().getRows().isEmpty()) {
                    onFailure(new Exception("没有省内数据"));
                    return;
                }

                llNewsEmpty.setVisibility(GONE);
                rvNewsList.setVisibility(VISIBLE);

                mNewsAdapter.setNewData(newsBean.getData().getRows());

                int total = newsBean.getData().getTotal();
                // The "more" button shows only when more than the five requested items exist.
                if (total > 5) {
                    btnNewsMore.setVisibility(VISIBLE);
                } else {
                    btnNewsMore.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 刷新筝快讯
     */
    public void refreshZhengNews() {
        // Redraws the current items without fetching new ones.
        mNewsAdapter.notifyDataSetChanged();
    }
}
