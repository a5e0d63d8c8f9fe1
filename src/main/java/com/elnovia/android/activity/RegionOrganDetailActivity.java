/*
 * Shows one organisation's header details and a pageable list under it: student enrolment posts
 * when showType is 1, job posts for any other value. start() passes the organisation id and
 * showType as extras, and onCreate reads them to pick the titles and which adapter the
 * RecyclerView shows. It then loads the header once and the list once. Pull-to-refresh and
 * load-more change the shared page counter and call the same locate method. That method makes sure
 * location permission is granted, gets a location, and calls the load method, which locates again,
 * requests the page and fills the adapter.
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
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.region.RegionOrganRecruitAdapter;
import com.elnovia.android.adapter.region.RegionOrganRecruitStudentAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.region.RegionOrganInfoBean;
import com.elnovia.android.bean.gson.region.RegionOrganRecruitBean;
import com.elnovia.android.bean.gson.region.RegionOrganRecruitStudentBean;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.StringUtils;
import com.elnovia.android.databinding.ActivityRegionOrganDetailBinding;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RegionOrganDetailActivity extends ImmesionThemeActivity {

    /**
     * Set in onCreate and used by the callbacks below to update the header and the refresh layout.
     */
    public ActivityRegionOrganDetailBinding binding;
    /**
     * Receives student-list results; it is shown only when showType is 1.
     */
    public RegionOrganRecruitStudentAdapter studentAdapter;
    /**
     * Receives recruit-list results; it is shown for any showType other than 1.
     */
    public RegionOrganRecruitAdapter recruitAdapter;
    /**
     * Appended as the "id" parameter of the header request and of both list requests.
     */
    public String organId;
    /**
     * One-based page number sent with each list request. Refresh resets it to 1, load-more adds 1
     * before requesting, and a failed load-more subtracts 1 again.
     */
    public int page = 1;
    /**
     * 1 selects the student list and its titles; every other value selects the recruit list. It is
     * read once in onCreate and checked again in each refresh and load-more.
     */
    public int showType = 1;

    /**
     * The extras are stored under the keys "OrganId" and "ShowType", which onCreate reads back.
     */
    public static void start(Context context, String organId, int showType) {
        Intent intent = new Intent(context, RegionOrganDetailActivity.class);
        intent.putExtra("OrganId", organId);
        intent.putExtra("ShowType", showType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setActivity exposes this activity to the layout's binding variable, so layout
        // expressions can reach its public methods.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_region_organ_detail);
        binding.setActivity(this);

        binding.titleBar.init(this);

        organId = getIntent().getStringExtra("OrganId");
        // Defaults to 1, so a launch without the extra shows the student list.
        showType = getIntent().getIntExtra("ShowType", 1);
        if (showType == 1) {
            binding.titleBar.setTitle("招生");
            binding.tvInfoTitle.setText("招生信息");
        } else {
            binding.titleBar.setTitle("招聘");
            binding.tvInfoTitle.setText("招聘信息");
        }

        // Both adapters are always created and both get click listeners below, but only the one
        // matching showType is attached to the RecyclerView.
        studentAdapter = new RegionOrganRecruitStudentAdapter(this);
        recruitAdapter = new RegionOrganRecruitAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);

        if (showType == 1) {
            binding.recyclerView.setAdapter(studentAdapter);
        } else {
            binding.recyclerView.setAdapter(recruitAdapter);
        }
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh and load-more share one pair of load paths; the page value alone decides whether
        // results replace or extend the list.
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 before loading makes the response handler call setNewData and
                // finishRefresh rather than append.
                page = 1;

                if (showType == 1) {
                    locateAndLoadStudents();
                } else {
                    locateAndLoadRecruits();
                }
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before the request. If it fails, the handler rolls it
                // back; for example, a failed page 3 leaves page at 2, so the next load-more asks
                // for 3 again.
                page += 1;

                if (showType == 1) {
                    locateAndLoadStudents();
                } else {
                    locateAndLoadRecruits();
                }
            }
        });

        // The header request runs independently of the list load, and its result only updates
        // header views.
        loadOrganInfo();
        if (showType == 1) {
            locateAndLoadStudents();
        } else {
            locateAndLoadRecruits();
        }

        studentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item's id opens the student enrolment detail screen.
                RegionOrganRecruitStudentBean.DataBean.ListsBean listsBean = studentAdapter.getItem(position);
                RegionRecruitStudentActivity.start(mActivity, listsBean.getId());
            }
        });
        recruitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item's id opens the recruit detail screen.
                RegionOrganRecruitBean.DataBean.ListsBean listsBean = recruitAdapter.getItem(position);
                RegionRecruitActivity.start(mActivity, listsBean.getId());
            }
        });
    }

    /**
     * 打开机构页面
     */
    public void openOrganActivity() {
        // Opens the organisation's own page for the same organId.
        RegionOrganActivity.start(mContext, organId);
    }

    /**
     * 加载机构信息
     */
    private void loadOrganInfo() {
        // Only the id is added to the built URL; no location or page parameters are needed for the
        // header.
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getOrganInfoUrl());
        url += "&id=" + organId;
        LogUtils.d("url:" + url);
        requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);

                // No loading indicator is shown for this request, so this dismiss only pairs with
                // one started elsewhere.
                dismissLoading();
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);

                RegionOrganInfoBean regionOrganInfoBean = new Gson().fromJson(response, RegionOrganInfoBean.class);
                // A null parse result, a nonzero error code or missing data is sent through
                // onFailure, so there is one failure path.
                if (regionOrganInfoBean == null || regionOrganInfoBean.getError() != 0 || regionOrganInfoBean.getData() == null) {
                    onFailure(new Exception("加载机构信息失败"));
                    return;
                }

                RegionOrganInfoBean.DataBean organBean = regionOrganInfoBean.getData();
                binding.tvTitle.setText(organBean.getTitle());
                // Only typeid values "181", "182" and "183" set tvType; any other value leaves the
                // text it already had.
                switch (organBean.getTypeid()) {
                    case "181":
                        binding.tvType.setText("家教");
                        break;
                    case "182":
                        binding.tvType.setText("工作室");
                        break;
                    case "183":
                        binding.tvType.setText("机构");
                        break;
                }
                // "183" selects both backgrounds and the blue icon; every other typeid, including
                // "181" and "182", gets unselected backgrounds and the yellow icon.
                if (organBean.getTypeid().equals("183")) {
                    binding.viewAuthBg.setSelected(true);
                    binding.viewTypeBg.setSelected(true);
                    binding.ivAuth.setImageResource(R.drawable.ic_organ_auth_blue);
                } else {
                    binding.viewAuthBg.setSelected(false);
                    binding.viewTypeBg.setSelected(false);
                    binding.ivAuth.setImageResource(R.drawable.ic_organ_auth_yellow);
                }
                // The auth text appears only for status "99". Its wording again depends on whether
                // typeid is "183"; any other status hides the view entirely.
                if (organBean.getStatus().equals("99")) {
                    binding.tvAuth.setVisibility(View.VISIBLE);
                    if (organBean.getTypeid().equals("183")) {
                        binding.tvAuth.setText("企业信息已认证");
                    } else {
                        binding.tvAuth.setText("个人信息已认证");
                    }
                } else {
                    binding.tvAuth.setVisibility(View.GONE);
                }
                ImageLoader.loadImage(mContext, organBean.getThumb(), binding.ivThumb);
                // The badge is visible only when ccds_identity equals "1" and is hidden for any
                // other value.
                if (organBean.getCcds_identity().equals("1")) {
                    binding.ivCcds.setVisibility(View.VISIBLE);
                } else {
                    binding.ivCcds.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 打开大使字样点击事件
     * */
    public void openAmbassadorPage() {
        // Opens a fixed web page in the in-app WebView with a fixed title; nothing from the loaded
        // organisation is passed.
        WebViewActivity.start(mContext, "https://m.zither-web.example/ccds", "传承大使");
    }

    /**
     * 定位并加载学生招生信息
     * */
    private void locateAndLoadStudents() {
        // When location permission is already held, it locates right away and goes on to
        // loadStudents.
        if (com.zyq.easypermission.EasyPermission.build().hasPermission(locationPermissions)) {
            LocationHelper.requestLocation(mActivity, new LocationHelper.LocationListener2() {
                @Override
                public void onLocation(AddressBean addressBean) {
                    loadStudents();
                }

                @Override
                public void onError(Exception exception) {
                    // Location errors go to the shared error handler together with this listener,
                    // and no list request is made.
                    LocationErrorHandler2.handle(this, exception);
                }
            });
        } else {
            // Without permission, it asks for it with request code 1002 and an explanatory dialog.
            // Only the grant callback is overridden, so the list loads only after access is
            // granted.
            com.zyq.easypermission.EasyPermission.build().mRequestCode(1002).mPerms(locationPermissions)
                    .mAlertInfo(new com.zyq.easypermission.bean.PermissionAlertInfo(
                            "弦音网需要定位权限",
                            "弦音网需要定位权限，用于获取当前城市加载本地招生信息，拒绝或取消授权将影响以上功能，不影响使用其他服务"
                    )).mResult(new com.zyq.easypermission.EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);

                            // After a grant, it follows the same locate-then-load steps as the
                            // branch where permission was already held.
                            LocationHelper.requestLocation(mActivity, new LocationHelper.LocationListener2() {
                                @Override
                                public void onLocation(AddressBean addressBean) {
                                    loadStudents();
                                }

                                @Override
                                public void onError(Exception exception) {
                                    LocationErrorHandler2.handle(this, exception);
                                }
                            });
                        }
                    }).requestPermission();
        }
    }

    /**
     * 定位并加载招聘信息
     * */
    private void locateAndLoadRecruits() {
        // This mirrors locateAndLoadStudents, including request code 1002, but ends in
        // loadRecruits and shows dialog text about recruit posts.
        if (com.zyq.easypermission.EasyPermission.build().hasPermission(locationPermissions)) {
            LocationHelper.requestLocation(mActivity, new LocationHelper.LocationListener2() {
                @Override
                public void onLocation(AddressBean addressBean) {
                    loadRecruits();
                }

                @Override
                public void onError(Exception exception) {
                    LocationErrorHandler2.handle(this, exception);
                }
            });
        } else {
            com.zyq.easypermission.EasyPermission.build().mRequestCode(1002).mPerms(locationPermissions)
                    .mAlertInfo(new com.zyq.easypermission.bean.PermissionAlertInfo(
                            "弦音网需要定位权限",
                            "弦音网需要定位权限，用于获取当前城市加载本地招聘信息，拒绝或取消授权将影响以上功能，不影响使用其他服务"
                    )).mResult(new com.zyq.easypermission.EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);

                            // After a grant, it locates and then loads recruits, as in the branch
                            // where permission was already held.
                            LocationHelper.requestLocation(mActivity, new LocationHelper.LocationListener2() {
                                @Override
                                public void onLocation(AddressBean addressBean) {
                                    loadRecruits();
                                }

                                @Override
                                public void onError(Exception exception) {
                                    LocationErrorHandler2.handle(this, exception);
                                }
                            });
                        }
                    }).requestPermission();
        }
    }

    /**
     * 定位权限
     * */
    private static final String[] locationPermissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
    };

    /**
     * 加载招生信息
     */
    private void loadStudents() {
        // It requests a fresh location itself and builds the request from that result. The URL
        // gets the id, optionally the coordinates, and the current page, for example
        // "&id=7&latitude=..&longitude=..&page=2".
        LocationHelper.requestLocation(mActivity, new LocationHelper.LocationListener2() {
            @Override
            public void onLocation(AddressBean addressBean) {
                String url = ApiUrls.buildUrl(mContext, ApiUrls.getOrganRecruitStudentUrl());
                url += "&id=" + organId;
                // Coordinates are added only when the address is present and both latitude and
                // longitude are non-empty. Otherwise the request still goes out without them.
                if (addressBean != null && StringUtils.isNotEmpty(addressBean.getLatitude()) && StringUtils.isNotEmpty(addressBean.getLongitude())) {
                    url += "&latitude=" + addressBean.getLatitude();
                    url += "&longitude=" + addressBean.getLongitude();
                }
                url += "&page=" + page;
                LogUtils.d("url:" + url);

                // The loading indicator is dismissed in both onFailure and onResponse, so every
                // request that starts it also ends it.
                showLoading();

                requestGet(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);

                        dismissLoading();

                        // Page 1 means this request came from the initial load or a refresh, so
                        // the refresh indicator is finished. Later pages finish load-more and undo
                        // the increment.
                        if (page == 1) {
                            binding.refreshLayout.finishRefresh(false);
                        } else {
                            binding.refreshLayout.finishLoadMore(false);
                            page -= 1;
                        }
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        super.onResponse(response);

                        dismissLoading();

                        RegionOrganRecruitStudentBean recruitStudentBean = new Gson().fromJson(response, RegionOrganRecruitStudentBean.class);
                        if (recruitStudentBean != null && recruitStudentBean.getError() == 0 && recruitStudentBean.getData() != null) {
                            List<RegionOrganRecruitStudentBean.DataBean.ListsBean> listBeans = recruitStudentBean.getData().getLists();
                            // On page 1 the list is always replaced, even when empty, which clears
                            // old items. An empty first page also marks that there is no more
                            // data, so load-more stops.
                            if (page == 1) {
                                if (!listBeans.isEmpty()) {
                                    studentAdapter.setNewData(listBeans);
                                    binding.refreshLayout.finishRefresh(true);
                                } else {
                                    studentAdapter.setNewData(listBeans);
                                    binding.refreshLayout.finishRefreshWithNoMoreData();
                                }
                            } else {
                                // On later pages, non-empty results are appended. An empty page
                                // ends load-more and keeps the existing items.
                                if (!listBeans.isEmpty()) {
                                    studentAdapter.addData(listBeans);
                                    binding.refreshLayout.finishLoadMore(true);
                                } else {
                                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            // An unusable response reuses onFailure, so the indicator is finished
                            // and the page rolled back just as for a network failure.
                            onFailure(new Exception("加载机构信息失败"));
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                LocationErrorHandler2.handle(this, exception);
            }
        });
    }

    /**
     * 加载招聘信息
     */
    private void loadRecruits() {
        // This mirrors loadStudents, using the recruit URL, response type and adapter, with the
        // same URL building, paging and rollback rules.
        LocationHelper.requestLocation(mActivity, new LocationHelper.LocationListener2() {
            @Override
            public void onLocation(AddressBean addressBean) {
                String url = ApiUrls.buildUrl(mContext, ApiUrls.getOrganRecruitUrl());
                url += "&id=" + organId;
                // Latitude and longitude are sent only as a pair, and only when both are
                // non-empty.
                if (addressBean != null && StringUtils.isNotEmpty(addressBean.getLatitude()) && StringUtils.isNotEmpty(addressBean.getLongitude())) {
                    url += "&latitude=" + addressBean.getLatitude();
                    url += "&longitude=" + addressBean.getLongitude();
                }
                url += "&page=" + page;
                LogUtils.d("url:" + url);

                showLoading();

                requestGet(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);

                        dismissLoading();

                        // Page 1 finishes the refresh; a later page finishes load-more and lowers
                        // page so the same page is requested again next time.
                        if (page == 1) {
                            binding.refreshLayout.finishRefresh(false);
                        } else {
                            binding.refreshLayout.finishLoadMore(false);
                            page -= 1;
                        }
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        super.onResponse(response);

                        dismissLoading();

                        RegionOrganRecruitBean recruitStudentBean = new Gson().fromJson(response, RegionOrganRecruitBean.class);
                        if (recruitStudentBean != null && recruitStudentBean.getError() == 0 && recruitStudentBean.getData() != null) {
                            List<RegionOrganRecruitBean.DataBean.ListsBean> listBeans = recruitStudentBean.getData().getLists();
                            // An empty first page still replaces the list and disables further
                            // load-more; non-empty later pages are appended with addData.
                            if (page == 1) {
                                if (!listBeans.isEmpty()) {
                                    recruitAdapter.setNewData(listBeans);
                                    binding.refreshLayout.finishRefresh(true);
                                } else {
                                    recruitAdapter.setNewData(listBeans);
                                    binding.refreshLayout.finishRefreshWithNoMoreData();
                                }
                            } else {
                                if (!listBeans.isEmpty()) {
                                    recruitAdapter.addData(listBeans);
                                    binding.refreshLayout.finishLoadMore(true);
                                } else {
                                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            // A null, errored or data-less response goes through the same rollback
                            // path as a failed request.
                            onFailure(new Exception("加载机构信息失败"));
                        }
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                // A location failure makes no request, so neither the refresh nor the load-more
                // indicator is finished here.
                LocationErrorHandler2.handle(this, exception);
            }
        });
    }
}
