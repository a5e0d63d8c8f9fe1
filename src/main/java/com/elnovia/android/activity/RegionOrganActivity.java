/*
 * Shows one organisation's profile page, picked by the id passed to start, and offers actions on
 * it: call, map navigation, student and teacher lists, and a hand-off to another installed app.
 * requestLocationAndLoad builds the info URL, adding the device's coordinates when location
 * permission allows. loadOrganInfo then fetches the record and fills either the full card or the
 * compact header, depending on ccds_identity. The same response also fills the region, address,
 * static map, distance, banner, student grid and dashboard. Stale responses are dropped by
 * comparing two sequence counters, and organInfo stays null until the first successful response.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.qns.UserActionAdapter;
import com.elnovia.android.adapter.qns.UserActionButtonAdapter;
import com.elnovia.android.adapter.region.OrganStudentAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.mine.BannerInfoBean;
import com.elnovia.android.bean.gson.qns.QnsOrg;
import com.elnovia.android.bean.gson.qns.TokenBean;
import com.elnovia.android.bean.gson.region.RegionOrganInfoBean;
import com.elnovia.android.databinding.OrganCardBinding;
import com.elnovia.android.databinding.OrganCompactBinding;
import com.elnovia.android.databinding.RegionOrganActivityBinding;
import com.elnovia.android.dialog.ConfirmDialog3;
import com.elnovia.android.dialog.MapNavigationDialog;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.tool.TextViewUtils;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.self.dialog.CallDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.stx.xhb.androidx.XBanner;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class RegionOrganActivity extends ImmesionTransActivity {
    /**
     * Permissions checked and requested by requestLocationAndLoad; holding either one is what the
     * permission check looks for.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Root data binding for the page; its nested organCard and organCompact bindings are the two
     * header variants, only one of which gets filled per response.
     */
    public RegionOrganActivityBinding binding;
    /**
     * Null until a response with error 0 and non-null data arrives, so callOrgan,
     * showMapNavigation and the count getters all guard against null.
     */
    public RegionOrganInfoBean.DataBean organInfo;
    public String organId;
    /**
     * Replaced on each successful response and read by the banner's image loader, page listener
     * and click listener, so those callbacks always see the list behind the last setBannerData
     * call.
     */
    public List<BannerInfoBean> bannerList;
    /**
     * Blur loader for the header background, recreated by whichever bind method runs.
     */
    public BlurringUtil organImageLoader;
    public String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Info URL grows in place: the id first, then latitude and longitude once a location fix
     * arrives.
     */
    String organUrl;
    private OrganStudentAdapter studentAdapter;
    private UserActionAdapter userActionAdapter;
    private UserActionButtonAdapter userActionButtonAdapter;
    private GridLayoutManager dashboardLayoutManager;
    /**
     * Taken from the response's qns section and opened by openDownloadUrl when the other app is
     * missing or too old.
     */
    private String androidDownloadUrl;
    /**
     * Incremented once per loadOrganInfo call, so each request gets a larger number than any
     * before it.
     */
    private int organRequestSeq;
    /**
     * Sequence number of the response currently on screen; older responses are dropped in favour
     * of it.
     */
    private int shownOrganSeq;

    /**
     * Reads the student total from whichever header binding is in use (the card when ccds_identity
     * is "1", otherwise the compact one). A total never set counts as 0, so openStudentList does
     * nothing before the data loads.
     */
    private int getStudentCount() {
        Integer studentCount;
        if (organInfo != null && "1".equals(organInfo.getCcds_identity())) {
            studentCount = binding.organCard.getRecruitStudentsTotal();
        } else {
            studentCount = binding.organCompact.getRecruitStudentsTotal();
        }
        return studentCount == null ? 0 : studentCount;
    }

    /**
     * Same selection as getStudentCount, but for the teacher total; an unset value becomes 0 and
     * openTeacherList then returns early.
     */
    private int getTeacherCount() {
        Integer teacherCount;
        if (organInfo != null && "1".equals(organInfo.getCcds_identity())) {
            teacherCount = binding.organCard.getRecruitTotal();
        } else {
            teacherCount = binding.organCompact.getRecruitTotal();
        }
        return teacherCount == null ? 0 : teacherCount;
    }

    /**
     * Requests the organisation record and, on success, fills every section of the page from it.
     * It may run twice (once without location, once with), so each call tags its response with a
     * sequence number.
     */
    private void loadOrganInfo(String url) {
        LogUtils.debug("url:" + url);
        showLoading();
        // Captured in a final local so the callback compares its own request number, not whatever
        // the counter has become by the time the response arrives.
        final int requestSeq = ++organRequestSeq;

        request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                dismissLoading();
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                dismissLoading();
                // A response is dropped if a newer one has already been shown. Example: the
                // request without location gets 1 and the request with location gets 2. If 2 lands
                // first, shownOrganSeq becomes 2 and the late reply to 1 is skipped. If 1 lands
                // first, it is shown and then replaced by 2.
                if (requestSeq < shownOrganSeq) {
                    return;
                }

                Gson gson = new Gson();
                RegionOrganInfoBean bean = gson.fromJson(result, RegionOrganInfoBean.class);
                // The record is accepted only when error is 0 and data is present; anything else
                // goes to onFailure and leaves the page and shownOrganSeq as they were.
                if (bean != null && bean.getError() == 0 && bean.getData() != null) {
                    // Set only after validation, so a failed newer request does not block an older
                    // valid reply.
                    shownOrganSeq = requestSeq;
                    organInfo = bean.getData();
                    // The call button is hidden without a mobile number, matching callOrgan, which
                    // opens its dialog only when a mobile is present.
                    if (CommonUtils.isNotEmpty(organInfo.getMobile())) {
                        binding.callButton.setVisibility(View.VISIBLE);
                    } else {
                        binding.callButton.setVisibility(View.GONE);
                    }

                    // Drives layout binding expressions that switch between the card and compact
                    // headers; "1" is the value that selects the card everywhere in this class.
                    binding.setIsCcds(organInfo.getCcds_identity().equals("1"));

                    //加载机构卡片信息
                    if (organInfo.getCcds_identity().equals("1")) {
                        bindOrganCard(binding.organCard);
                    } else {
                        bindOrganCompact(binding.organCompact);
                    }

                    //地理位置信息
                    if (CommonUtils.isNotEmpty(organInfo.getCity_str())) {
                        // Region line joins province, city and county with a middle dot, e.g.
                        // "A·B·C". It is shown only when the city is non-empty.
                        String locationInfo = organInfo.getProvince_str() + "·" + organInfo.getCity_str() + "·" + organInfo.getCounty_str();
                        binding.regionLabel.setText(locationInfo);
                        binding.regionLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.regionLayout.setVisibility(View.GONE);
                    }
                    //机构地址信息
                    if (CommonUtils.isNotEmpty(organInfo.getAddress())) {
                        binding.addressLabel.setText(organInfo.getAddress());
                        binding.addressLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.addressLayout.setVisibility(View.GONE);
                    }

                    //加载地图信息
                    int mapImageWidth = binding.mapImage.getWidth();
                    // Map image is requested at a 3:4 width-to-height ratio. Example: a 900 px
                    // wide view asks for a 1200 px tall image.
                    int mapImageHeight = mapImageWidth * 4 / 3;
                    //数据用乘法因子修正
                    int mapImageWidthRealPx = (int) (DensityUtils.px2dp(activity, mapImageWidth) * 1.5);
                    int mapImageHeightRealPx = (int) (DensityUtils.px2dp(activity, mapImageHeight) * 1.5);
                    String latitude;
                    String longitude;
                    // A map_type of "1" selects the t_latitude and t_longitude pair, and the type
                    // is also passed to the URL builder. showMapNavigation makes the same choice,
                    // so the picture and the navigation target agree.
                    if ("1".equals(organInfo.getMap_type())) {
                        latitude = organInfo.getT_latitude();
                        longitude = organInfo.getT_longitude();
                    } else {
                        latitude = organInfo.getLatitude();
                        longitude = organInfo.getLongitude();
                    }
                    // Longitude goes before latitude in this call, and 17 is the zoom level passed
                    // to the URL builder.
                    String mapUrl = ApiUrls.getStaticMapUrl(longitude, latitude, mapImageWidthRealPx, mapImageHeightRealPx, 17,organInfo.getMap_type());
                    ImageLoader.loadWithPlaceholder(activity, mapUrl, binding.mapImage, 0, null);

                    //距离信息
                    double distance = CommonUtils.parseDouble(organInfo.getDistance());
                    // Distance is shown only when strictly between 0 and 20. Example: "3.5" shows
                    // "3.5km", while "0" or "25" hide the label. The text shown is the raw string,
                    // not the parsed number.
                    if (distance > 0 && distance < 20) {
                        String distanceText = "<font color=\"#666666\">距离您：</font><font color=\"#333333\">" + organInfo.getDistance()+"km</font>";
                        binding.distanceLabel.setText(Html.fromHtml(distanceText));
                        binding.distanceLabel.setVisibility(View.VISIBLE);
                    } else {
                        binding.distanceLabel.setVisibility(View.GONE);
                    }

                    //联系人
                    binding.contactsLabel.setText(organInfo.getContacts());

                    //机构banner
                    bannerList = new ArrayList<>();
                    // Each picture URL is copied into a BannerInfoBean for the banner, and the
                    // section is hidden when the list is empty.
                    if (!organInfo.getPicture().isEmpty()) {
                        binding.bannerLayout.setVisibility(View.VISIBLE);
                        for (RegionOrganInfoBean.DataBean.PictureBean picture : bean.getData().getPicture()) {
                            BannerInfoBean item = new BannerInfoBean();
                            item.setUrl(picture.getUrl());
                            bannerList.add(item);
                        }

                        // Swiping is enabled only when there are at least two images.
                        if (bannerList.size() > 1) {
                            binding.banner.setAllowUserScrollable(true);
                        } else {
                            binding.banner.setAllowUserScrollable(false);
                        }

                        binding.banner.setBannerData(bannerList);
                        // Indicator starts at "1 / n" here; the page listener updates it on each
                        // page change.
                        binding.bannerIndicator.setText("1 / " + bannerList.size());
                    } else {
                        binding.bannerLayout.setVisibility(View.GONE);
                    }

                    //机构学生
                    if (organInfo.getCcds_identity().equals("1") && organInfo.getZhengtong() != null && organInfo.getZhengtong().getTotal() > 0) {
                        // Student grid appears only on the card variant and only when the record
                        // reports a positive total.
                        studentAdapter.setNewData(organInfo.getZhengtong().getRows());
                        binding.studentLayout.setVisibility(View.VISIBLE);
                    } else {
                        binding.studentLayout.setVisibility(View.GONE);
                    }

                    //Qns User
                    if (organInfo.getQns() != null) {
                        // Download URL is stored before the rest of the section so the auth button
                        // can use it later.
                        androidDownloadUrl = organInfo.getQns().getAndroid_url();
                        binding.qnsLayout.setVisibility(View.VISIBLE);
                        QnsOrg.School school = organInfo.getQns().getSchool();
                        QnsOrg.User user = organInfo.getQns().getMemberinfo();
                        // Name and role are written only when both school and member info are
                        // present. The role label is set only for role "2", so other roles keep
                        // the label's existing text.
                        if (school != null && user != null) {
                            if ("2".equals(user.getRole())) {
                                binding.qnsRoleLabel.setText(user.getTeacher_role_name());
                            }
                            binding.qnsUserNameLabel.setText(user.getUsername());
                        }
                        //Qns User dashboard
                        if (organInfo.getQns().getDashboard() != null) {

                            // Columns follow the first dashboard row: fewer than 6 items means one
                            // column per item, otherwise 5. Example: 3 items give 3 columns, and 8
                            // items give 5 columns wrapping into two rows.
                            if (organInfo.getQns().getDashboard().size() > 0) {
                                List<QnsOrg.ActionItem> firstActions = organInfo.getQns().getDashboard().get(0);
                                if (firstActions != null && firstActions.size() > 0) {
                                    if (firstActions.size() < 6) {
                                        dashboardLayoutManager.setSpanCount(firstActions.size());
                                    } else {
                                        dashboardLayoutManager.setSpanCount(5);
                                    }

                                    userActionAdapter.setNewData(organInfo.getQns().getDashboard().get(0));
                                }
                            }

                            // Second dashboard row, if present, feeds the horizontal button list;
                            // any further rows are ignored.
                            if (organInfo.getQns().getDashboard().size() > 1) {
                                userActionButtonAdapter.setNewData(organInfo.getQns().getDashboard().get(1));
                            }
                        }

                    } else {
                        binding.qnsLayout.setVisibility(View.GONE);
                    }

                } else {
                    // Calls the callback's own onFailure, which dismisses the loading indicator
                    // (again) through the same failure path as a network error.
                    onFailure(new Exception("加载机构信息失败"));
                }

            }
        });
    }

    /**
     * Entry point; the id travels under the "OrganId" extra that onCreate reads back.
     */
    public static void start(Context context, String organId) {
        Intent intent = new Intent(context, RegionOrganActivity.class);
        intent.putExtra("OrganId", organId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding the activity lets layout expressions call its public methods, such as
        // openOrganCard, callOrgan and showMapNavigation.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_region_organ_v2);
        binding.setActivity(this);

        organId = getIntent().getStringExtra("OrganId");

        //----初始化Banner----
        binding.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indicator is one-based. Example: position 0 of 3 shows "1 / 3".
                binding.bannerIndicator.setText((position + 1) + " / " + bannerList.size());
            }
        });
        binding.banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Model comes from bannerList by position, not from the model argument, so the
                // list must match the data last given to setBannerData.
                BannerInfoBean bannerItem = bannerList.get(position);
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadWithPlaceholder(activity, bannerItem.getUrl(), imageView, R.drawable.default_rec, null);
            }
        });
        binding.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // Opens the preview with every banner URL and the tapped position, so the preview
                // starts on the image that was tapped.
                ArrayList<String> imageUrls = new ArrayList<>();
                for (BannerInfoBean item : bannerList) {
                    imageUrls.add(item.getUrl());
                }
                PreviewScoreActivity.start(activity, position, imageUrls, false);
            }
        });

        //----初始化学生区----
        studentAdapter = new OrganStudentAdapter(this, 1);
        // Students are shown in a 4-column grid with spacing of 20.
        binding.studentList.setLayoutManager(new GridLayoutManager(this, 4));
        binding.studentList.addItemDecoration(new PicItemDecoration(this, 4, 20, true));
        binding.studentList.setAdapter(studentAdapter);

        //----Dashboard初始化----
        dashboardLayoutManager = new GridLayoutManager(activity, 1);
        // Starts with one column; loadOrganInfo resets the span count from the first dashboard
        // row.
        binding.qnsActionList.setLayoutManager(dashboardLayoutManager);
        userActionAdapter = new UserActionAdapter(activity);
        binding.qnsActionList.setAdapter(userActionAdapter);

        // Second dashboard row is shown as a horizontal strip with spacing of 20.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.qnsButtonList.setLayoutManager(linearLayoutManager);
        binding.qnsButtonList.addItemDecoration(new HLineItemDecoration(activity, 20, true));
        userActionButtonAdapter = new UserActionButtonAdapter(activity);
        binding.qnsButtonList.setAdapter(userActionButtonAdapter);


        // Hands the user off to another installed app with a freshly fetched token. The button
        // stays disabled while the token request runs, and each path turns it back on.
        binding.qnsAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A second tap while a token request is pending only shows a "please wait" toast.
                if (!view.isEnabled()) {
                    CommonUtils.showToast(activity, "正在获取令牌，请稍等");
                    return;
                }

                // Disabled before any branch so the token request cannot be started twice.
                view.setEnabled(false);

                // 查询第三方应用入口是否存在
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.qinnashouapp.huanke");
                // A launch intent exists only when the target package is installed; otherwise the
                // user is offered its download page.
                if (intent != null) {
                     // 使用入口
                    ComponentName comp = new ComponentName("com.qinnashouapp.huanke",
                        // 第三方机构认证着陆页activity
                            "com.qinnashouapp.huanke.page.auth.ThirdOrgAuthActivity");

                    // Token endpoint with the common parameters; the intent is sent only after a
                    // token with error 0 comes back.
                    String url = ApiUrls.appendCommonParams(activity, ApiUrls.getQnsTokenUrl());
                    activity.request(url, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                // Any parse or null error falls through to the generic catch and
                                // then onFailure, which shows a toast.
                                TokenBean bean = new Gson().fromJson(result, TokenBean.class);
                                if (bean.getError() == 0) {
                                    // Launch intent is pointed at a specific landing activity and
                                    // given the caller's package and the token as extras.
                                    intent.setComponent(comp);
                                    intent.putExtra("from", "com.elnovia.android");
                                    intent.putExtra("token", bean.getData().getToken());
                                    activity.startActivity(intent);
                                } else {
                                    CommonUtils.showToast(activity, "获取令牌失败:" + bean.getMsg());
                                }
                            } catch (ActivityNotFoundException ane) {
                                // ActivityNotFoundException here means the app is installed but
                                // lacks that landing activity, so the user is offered an update
                                // instead.
                                new ConfirmDialog3(activity, "琴拿手还课APP版本过低，去下载最新版本？", "去更新", new ConfirmDialog3.ConfirmListener() {
                                    @Override
                                    public void onCancel() {
                                        view.setEnabled(true);
                                    }

                                    @Override
                                    public void onSure() {
                                        view.setEnabled(true);
                                        openDownloadUrl();
                                    }
                                }).show();
                            } catch (Exception e) {
                                // Sends the error to this callback's onFailure, which re-enables
                                // the button and toasts the message.
                                onFailure(e);
                            } finally {
                                // Runs on every path, so the button is enabled again even while a
                                // dialog is still showing.
                                view.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Network failure re-enables the button so the user can retry.
                            view.setEnabled(true);
                            CommonUtils.showToast(activity, "获取令牌失败:" + e.getMessage());
                        }
                    });
                } else {
                    // 下载
                    new ConfirmDialog3(activity, "尚未安装琴拿手还课APP，去下载？", "去下载", new ConfirmDialog3.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            view.setEnabled(true);
                        }

                        @Override
                        public void onSure() {
                            view.setEnabled(true);
                            openDownloadUrl();
                        }
                    }).show();
                }
            }
        });

        // Loading starts last, after every adapter and layout manager exists, because the response
        // handler writes into them.
        requestLocationAndLoad();
    }

    /**
     * Opens the stored download URL in whatever app handles ACTION_VIEW; any failure to parse or
     * start is reported with a toast.
     */
    private void openDownloadUrl() {
        try {
            Uri uri = Uri.parse(androidDownloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            CommonUtils.showToast(activity, "打开浏览器失败");
        }
    }

    /**
     * Uses organId from the intent, so it works before the record has loaded.
     */
    public void openOrganCard() {
        RegionOrganCardActivity.start(context, organId);
    }

    /**
     * Mode 2 opens the student list; the page is skipped when the shown total is 0.
     */
    public void openStudentList() {
        if (getStudentCount() == 0) {
            return;
        }
        RegionOrganDetailActivity.start(context, organId, 2);
    }

    /**
     * Mode 1 opens the teacher list, also skipped when the shown total is 0.
     */
    public void openTeacherList() {
        if (getTeacherCount() == 0) {
            return;
        }
        RegionOrganDetailActivity.start(context, organId, 1);
    }

    public void openOrganStatePage() {
        OrganStateActivity.launch(context);
    }

    /**
     * Does nothing until the record has loaded; passes the coordinate pair chosen by map_type
     * along with the address.
     */
    public void showMapNavigation() {
        if (organInfo != null) {
            String latitude;
            String longitude;
            if ("1".equals(organInfo.getMap_type())) {
                latitude = organInfo.getT_latitude();
                longitude = organInfo.getT_longitude();
            } else {
                latitude = organInfo.getLatitude();
                longitude = organInfo.getLongitude();
            }
            MapNavigationDialog dialog = new MapNavigationDialog(activity);
            dialog.showNavigation(latitude, longitude, organInfo.getAddress());
        }
    }

    /**
     * Builds the info URL and loads it, with the device location when possible. Without permission
     * it loads at once without coordinates, then asks for permission; on grant it loads again with
     * coordinates, and the sequence guard keeps the newer response.
     */
    private void requestLocationAndLoad() {
        // Id is appended after the common parameters, so this URL always carries at least one
        // query parameter before "&id=".
        organUrl = ApiUrls.appendCommonParams(context, ApiUrls.getOrganInfoUrl());
        organUrl += "&id=" + this.organId;

        // Permission already held: one load after the location call, using coordinates on success
        // and the bare URL on error.
        if (EasyPermission.build().hasPermission(LOCATION_PERMISSIONS)) {
            LocationHelper.getLocation(activity, new LocationHelper.LocationListener2() {
                @Override
                public void onError(Exception e) {
                    loadOrganInfo(organUrl);
                }

                @Override
                public void onLocation(AddressBean addressBean) {
                    if (addressBean != null) {
                        // Coordinates are added only for a non-null fix; either way exactly one
                        // load follows.
                        organUrl += "&latitude=" + addressBean.getLatitude();
                        organUrl += "&longitude=" + addressBean.getLongitude();
                    }
                    loadOrganInfo(organUrl);
                }
            });
        } else {
            // 先不带定位加载一次，授权后带定位重新加载
            EasyPermission.build().mRequestCode(1002).mPerms(LOCATION_PERMISSIONS)
                    .mAlertInfo(new PermissionAlertInfo("示例应用需要定位权限", "示例应用需要定位权限，用于获取当前城市显示本地信息，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                    .mResult(new EasyPermissionResult() {
                        // Called on grant: fetches the location and reloads, superseding the first
                        // load through the sequence numbers.
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            // Same location handling as the granted-permission branch, so both
                            // paths build the URL the same way.
                            LocationHelper.getLocation(activity, new LocationHelper.LocationListener2() {
                                @Override
                                public void onError(Exception e) {
                                    loadOrganInfo(organUrl);
                                }

                                @Override
                                public void onLocation(AddressBean addressBean) {
                                    if (addressBean != null) {
                                        organUrl += "&latitude=" + addressBean.getLatitude();
                                        organUrl += "&longitude=" + addressBean.getLongitude();
                                    }
                                    loadOrganInfo(organUrl);
                                }
                            });
                        }
                    }).requestPermission();
            // Runs right after the permission request is issued, without waiting, so the page
            // fills even if permission is denied.
            loadOrganInfo(organUrl);
        }
    }

    /**
     * Shows a "loading" toast before the record arrives. Otherwise it opens the call dialog only
     * when a mobile number exists, passing both mobile and landline.
     */
    public void callOrgan() {
        if (organInfo == null) {
            CommonUtils.showToast(context, "信息加载中");
            return;
        }
        if (CommonUtils.isNotEmpty(organInfo.getMobile())) {
            // Both numbers go to the dialog; the landline may be empty.
            CallDialog dialog = new CallDialog(this, organInfo.getMobile(), organInfo.getTelephone());
            dialog.show();
        }
    }

    /**
     * Fills the full card header used when ccds_identity is "1". It sets the page title, blurred
     * background, type label and verification badge, the student and teacher totals, the owner
     * flag, the title padding, and the collapsible HTML description.
     */
    public void bindOrganCard(OrganCardBinding organCardBinding) {
        organCardBinding.setActivity(this);
        organCardBinding.titleLabel.setText(organInfo.getTitle());
        // Card variant sets the page title, while the compact variant clears it.
        binding.titleLabel.setText("机构");

        // Each bind creates a new blur loader over the header background, with the given default
        // image as fallback.
        organImageLoader = new BlurringUtil(context, organCardBinding.backgroundImage, 15, 5);
        organImageLoader.loadBlur(organInfo.getThumb(), R.drawable.img_chuancheng_bg);

        // Type id sets the type label: "181", "182" and "183" each have their own text, and any
        // other id clears it.
        switch (organInfo.getTypeid()) {
            case "181":
                organCardBinding.typeLabel.setText("家教");
                break;
            case "182":
                organCardBinding.typeLabel.setText("工作室");
                break;
            case "183":
                organCardBinding.typeLabel.setText("机构");
                break;
            default:
                organCardBinding.typeLabel.setText(null);
                break;
        }

        // Type "183" gets the selected, blue verification style; every other type gets the
        // unselected, yellow style.
        if (organInfo.getTypeid().equals("183")) {
            organCardBinding.authBadge.setSelected(true);
            organCardBinding.authLabel.setSelected(true);
            organCardBinding.authIcon.setImageResource(R.drawable.ic_organ_auth_blue);
        } else {
            organCardBinding.authBadge.setSelected(false);
            organCardBinding.authLabel.setSelected(false);
            organCardBinding.authIcon.setImageResource(R.drawable.ic_organ_auth_yellow);
        }

        // Status "99" shows the verified text, with enterprise wording for type "183" and personal
        // wording otherwise; other statuses hide it.
        if (organInfo.getStatus().equals("99")) {
            organCardBinding.authInfoLabel.setVisibility(View.VISIBLE);
            if (organInfo.getTypeid().equals("183")) {
                organCardBinding.authInfoLabel.setText("企业信息已认证");
            } else {
                organCardBinding.authInfoLabel.setText("个人信息已认证");
            }
        } else {
            organCardBinding.authInfoLabel.setVisibility(View.GONE);
        }

        ImageLoader.load(context, organInfo.getThumb(), organCardBinding.thumbImage);
        // Totals are stored on the binding, where getStudentCount and getTeacherCount read them
        // back.
        organCardBinding.setRecruitStudentsTotal(CommonUtils.parseInt(organInfo.getRecruit_students_total()));
        organCardBinding.setRecruitTotal(CommonUtils.parseInt(organInfo.getRecruit_total()));

        String userId = UserManager.getUserId(context);
        // Owner flag is set only when a logged-in user id equals the record's uid; an empty id
        // always counts as someone else's card.
        if (CommonUtils.isNotEmpty(userId) && userId.equals(organInfo.getUid())) {
            organCardBinding.setIsMine(true);
            binding.cardLabel.setText("我的名片");
        } else {
            organCardBinding.setIsMine(false);
            binding.cardLabel.setText("TA的名片");
        }

        if (organInfo.getCcds() != null) {
            // Horizontal padding shrinks as the title gets longer: 1 character gets 25 dp, 2 get
            // 20, 3 get 15, and 4 or more get 6.
            int length = organInfo.getCcds().getTitle().length();

            if (length >= 4) {
                organCardBinding.ccdsTitleLabel.setPadding(DensityUtils.dp2px(context, 6), 0, DensityUtils.dp2px(context, 6), 0);
            } else if (length == 3) {
                organCardBinding.ccdsTitleLabel.setPadding(DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15), 0);
            } else if (length == 2) {
                organCardBinding.ccdsTitleLabel.setPadding(DensityUtils.dp2px(context, 20), 0, DensityUtils.dp2px(context, 20), 0);
            } else {
                organCardBinding.ccdsTitleLabel.setPadding(DensityUtils.dp2px(context, 25), 0, DensityUtils.dp2px(context, 25), 0);
            }

            organCardBinding.ccdsTitleLabel.setText(organInfo.getCcds().getTitle());
        }

        if (CommonUtils.isNotEmpty(organInfo.getDescription())) {
            organCardBinding.descriptionLayout.setVisibility(View.VISIBLE);

            // Description is rendered as HTML on the card, while the compact variant shows it as
            // plain text.
            organCardBinding.descriptionLabel.setText(Html.fromHtml(organInfo.getDescription()));
            // Lines are measured against a fixed 351 dp width, not the view's real width.
            int lineCount = TextViewUtils.getLineCount(organCardBinding.descriptionLabel, DensityUtils.dp2px(context, 351));
            LogUtils.debug("当前数据行数：" + lineCount);
            // Two or more lines collapse to 2 with an expand button, so even a description of
            // exactly 2 lines shows the button.
            if (lineCount >= 2) {
                organCardBinding.expandButton.setVisibility(View.VISIBLE);
                organCardBinding.descriptionLabel.setMaxLines(2);
            } else {
                organCardBinding.expandButton.setVisibility(View.GONE);
                organCardBinding.descriptionLabel.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            organCardBinding.descriptionLayout.setVisibility(View.GONE);
        }

        // Expanding is one-way: the button hides itself and removes the line limit until the next
        // bind.
        organCardBinding.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organCardBinding.expandButton.setVisibility(View.GONE);
                organCardBinding.descriptionLabel.setMaxLines(Integer.MAX_VALUE);
            }
        });
    }

    /**
     * Compact counterpart of bindOrganCard, used when ccds_identity is not "1". It fills the same
     * type, verification, totals, owner and description fields, but leaves out the card title text
     * in the toolbar and the ccds title.
     */
    public void bindOrganCompact(OrganCompactBinding organCompactBinding) {
        organCompactBinding.setActivity(this);

        organCompactBinding.titleLabel.setText(organInfo.getTitle());
        // Page title is cleared here because the compact header already shows the name.
        binding.titleLabel.setText("");

        organImageLoader = new BlurringUtil(context, organCompactBinding.backgroundImage, 15, 5);
        organImageLoader.loadBlur(organInfo.getThumb(), R.drawable.img_chuancheng_bg);

        switch (organInfo.getTypeid()) {
            case "181":
                organCompactBinding.typeLabel.setText("家教");
                break;
            case "182":
                organCompactBinding.typeLabel.setText("工作室");
                break;
            case "183":
                organCompactBinding.typeLabel.setText("机构");
                break;
            default:
                organCompactBinding.typeLabel.setText(null);
                break;
        }

        if (organInfo.getTypeid().equals("183")) {
            organCompactBinding.authBadge.setSelected(true);
            organCompactBinding.authLabel.setSelected(true);
            organCompactBinding.authIcon.setImageResource(R.drawable.ic_organ_auth_blue);
        } else {
            organCompactBinding.authBadge.setSelected(false);
            organCompactBinding.authLabel.setSelected(false);
            organCompactBinding.authIcon.setImageResource(R.drawable.ic_organ_auth_yellow);
        }

        if (organInfo.getStatus().equals("99")) {
            organCompactBinding.authInfoLabel.setVisibility(View.VISIBLE);
            if (organInfo.getTypeid().equals("183")) {
                organCompactBinding.authInfoLabel.setText("企业信息已认证");
            } else {
                organCompactBinding.authInfoLabel.setText("个人信息已认证");
            }
        } else {
            organCompactBinding.authInfoLabel.setVisibility(View.GONE);
        }

        ImageLoader.load(context, organInfo.getThumb(), organCompactBinding.thumbImage);
        organCompactBinding.setRecruitStudentsTotal(CommonUtils.parseInt(organInfo.getRecruit_students_total()));
        organCompactBinding.setRecruitTotal(CommonUtils.parseInt(organInfo.getRecruit_total()));

        String userId = UserManager.getUserId(context);
        if (CommonUtils.isNotEmpty(userId) && userId.equals(organInfo.getUid())) {
            organCompactBinding.setIsMine(true);
            binding.cardLabel.setText("我的名片");
        } else {
            organCompactBinding.setIsMine(false);
            binding.cardLabel.setText("TA的名片");
        }


        if (CommonUtils.isNotEmpty(organInfo.getDescription())) {
            organCompactBinding.descriptionLayout.setVisibility(View.VISIBLE);
            organCompactBinding.descriptionLabel.setText(organInfo.getDescription());
            // Lines are measured against the full screen width, unlike the fixed 351 dp used for
            // the card.
            int screenWidth = ScreenUtils.getScreenWidth(activity);
            int lineCount = TextViewUtils.getLineCount(organCompactBinding.descriptionLabel, screenWidth);
            LogUtils.debug("当前数据行数：" + lineCount);
            // Same collapse rule as the card: 2 or more lines are limited to 2 and the expand
            // button appears.
            if (lineCount >= 2) {
                organCompactBinding.expandButton.setVisibility(View.VISIBLE);
                organCompactBinding.descriptionLabel.setMaxLines(2);
            } else {
                organCompactBinding.expandButton.setVisibility(View.GONE);
                organCompactBinding.descriptionLabel.setMaxLines(Integer.MAX_VALUE);
            }
        } else {
            organCompactBinding.descriptionLayout.setVisibility(View.GONE);
        }

        // One-way expand, matching the card variant.
        organCompactBinding.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organCompactBinding.expandButton.setVisibility(View.GONE);
                organCompactBinding.descriptionLabel.setMaxLines(Integer.MAX_VALUE);
            }
        });
    }

}
