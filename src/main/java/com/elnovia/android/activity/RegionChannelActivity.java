/*
 * Shows a regional channel screen with three list tabs (organizations, enrollment, recruitment)
 * under a header that reflects the signed-in user's organization status. onCreate builds the pager
 * and fragments, requests the status, resolves a city and jumps to the requested tab. onResume
 * requests the status again, so changes made on other screens appear on return. The city comes
 * from the cached setting, a location fix, or the ChooseCityActivity result, and each source goes
 * through setCity and then updateChildCity, so the header text and all three fragments get the
 * same AddressBean. The activity is handed to the data binding so layout expressions can read its
 * public fields and call its public methods.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.ChannelPagerAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.index.UserToBean;
import com.elnovia.android.bean.gson.region.RegionOrganStatusBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.databinding.RegionChannelBinding;
import com.elnovia.android.fragment.region.RegionChannelListFragment;
import com.elnovia.android.helper.location.LocationErrorHandler;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 地方频道
 */
public class RegionChannelActivity extends ImmesionThemeActivity {

    /**
     * Page fragments and tab titles are kept in matching order: index 0 is organizations, 1
     * enrollment and 2 recruitment, which is also the order of the newInstance arguments.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private RegionChannelListFragment studentFragment;

    private RegionChannelListFragment organFragment;
    private RegionChannelListFragment jobFragment;
    /**
     * initCity uses this with EasyPermissions to decide whether to locate without prompting.
     * requestLocation checks the same two permissions through LOCATION_PERMISSIONS and a different
     * permission library.
     */
    private String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * These are public so the bound layout can reach them. city and cityCode are only replaced by
     * a non-null address in setCity, and organStatus stays null until a successful status response
     * arrives.
     */
    public RegionChannelBinding binding;
    public AddressBean city;
    public RegionOrganStatusBean.DataBean organStatus = null;
    public String cityCode;


    public static void start(Context context) {
        Intent intent = new Intent(context, RegionChannelActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen on a given tab; for example, position 2 selects the recruitment page.
     * onCreate reads the value under the same "Position" key and defaults to 0.
     */
    public static void startAtPosition(Context context, int position) {
        Intent intent = new Intent(context, RegionChannelActivity.class);
        intent.putExtra("Position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_region_channel);
        binding.setLifecycleOwner(this);
        binding.setActivity(this);

        organFragment = RegionChannelListFragment.newInstance(0);
        studentFragment = RegionChannelListFragment.newInstance(1);
        jobFragment = RegionChannelListFragment.newInstance(2);
        fragments.add(organFragment);
        fragments.add(studentFragment);
        fragments.add(jobFragment);
        titles.add("机构");
        titles.add("招生");
        titles.add("招聘");
        ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), fragments, titles);
        // An offscreen limit equal to the page count keeps all three fragments alive, so city
        // updates also reach pages that are not visible.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.setAdapter(pagerAdapter);
        // After recreation the fragment manager already holds the restored pages; use those.
        pagerAdapter.startUpdate(binding.viewPager);
        organFragment = (RegionChannelListFragment) pagerAdapter.instantiateItem(binding.viewPager, 0);
        studentFragment = (RegionChannelListFragment) pagerAdapter.instantiateItem(binding.viewPager, 1);
        jobFragment = (RegionChannelListFragment) pagerAdapter.instantiateItem(binding.viewPager, 2);
        pagerAdapter.finishUpdate(binding.viewPager);
        // This runs after the fragment fields point at the instances the pager really uses.
        // initCity below needs that too, because updateChildCity calls all three fields.
        refreshOrganStatus();

        initCity();

        // 跳转指定
        Intent intent = getIntent();
        int pos = intent.getIntExtra("Position", 0);
        binding.viewPager.setCurrentItem(pos);
    }

    /**
     * android 6.0以上需要动态申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this runs right after onCreate, so the status is requested twice then.
        // Afterwards it refreshes the header each time the screen returns to the foreground.
        refreshOrganStatus();
    }

    /**
     * Fills the header. Without a stored user it shows the logged-out state and stops before any
     * request. Otherwise it shows the avatar and name at once, then asks the server for the
     * organization status. A failure and a response with no data both end in the same
     * hidden-organization layout. A valid response shows the organization card, its type label and
     * its status button.
     */
    private void refreshOrganStatus() {
        UserBean user = UserManager.getUser(context);
        if (user == null) {
            binding.usernameText.setText("未登录");
            binding.loggedInLayout.setVisibility(View.GONE);
            binding.loginButton.setVisibility(View.VISIBLE);
            binding.organLayout.setVisibility(View.GONE);
            return;
        }
        // 填充头像
        String thumb = MyApp.accountInfo != null ? MyApp.accountInfo.getAvatar() : null;
        // Falls back to a default avatar URL built from the user id when account info is missing
        // or holds an empty avatar.
        if (thumb == null || thumb.length() == 0) thumb = ApiUrls.defaultAvatarUrl(user.getUid());
        ImageLoader.load(context, thumb, binding.avatarImage, R.drawable.default_avatar, null);
        // 用户名
        binding.usernameText.setText(user.getUsername());
        // 机构状态
        String url = ApiUrls.buildUrl(context, ApiUrls.organStatusPath());
        activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.loggedInLayout.setVisibility(View.GONE);
                binding.loginButton.setVisibility(View.VISIBLE);
                binding.organLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                // Gson returns null for an empty body; the check below treats that the same as a
                // non-zero error or missing data.
                RegionOrganStatusBean response = new Gson().fromJson(result, RegionOrganStatusBean.class);
                if (response != null && response.getError() == 0 && response.getData() != null) {
                    organStatus = response.getData();
                    binding.loggedInLayout.setVisibility(View.VISIBLE);
                    binding.loginButton.setVisibility(View.GONE);
                    binding.organLayout.setVisibility(View.VISIBLE);

                    // titleText
                    binding.titleText.setText(response.getData().getTitle());
                    // typeText
                    switch (response.getData().getTypeid()) {
                        case "181":
                            //家教
                            binding.typeText.setText("家教");
                            break;
                        case "182":
                            //工作室
                            binding.typeText.setText("工作室");
                            break;
                        case "183":
                            //机构
                            binding.typeText.setText("机构");
                            break;
                        default:
                            break;
                    }

                    // statusButton
                    switch (response.getData().getStatus()) {
                        case "0":
                            // 冻结
                            binding.organButton.setEnabled(false);
                            binding.statusButton.setEnabled(false);
                            binding.statusButton.setText("冻结");
                            binding.authIcon.setVisibility(View.GONE);
                            break;
                        case "1":
                            // 审核中
                            binding.organButton.setEnabled(false);
                            binding.statusButton.setEnabled(false);
                            binding.statusButton.setText("审核中");
                            binding.authIcon.setVisibility(View.GONE);
                            break;
                        case "2":
                            // 修改中
                            binding.organButton.setEnabled(false);
                            binding.statusButton.setEnabled(false);
                            binding.statusButton.setText("修改中");
                            binding.authIcon.setVisibility(View.GONE);
                            break;
                        case "99":
                            // 认证
                            binding.statusButton.setText("认证");
                            binding.authIcon.setVisibility(View.VISIBLE);
                            if (response.getData().getTypeid().equals("183")) {
                                binding.organButton.setSelected(true);
                                binding.statusButton.setSelected(true);
                                binding.authIcon.setImageResource(R.drawable.ic_organ_auth_blue);
                            } else {
                                binding.organButton.setSelected(false);
                                binding.statusButton.setSelected(false);
                                binding.authIcon.setImageResource(R.drawable.ic_organ_auth_yellow);
                            }
                            break;
                        default:
                            break;
                    }

                    // publishButton
                    if (response.getData().getStatus().equals("99")) {
                        binding.publishButtonOne.setEnabled(true);
                        binding.publishButtonTwo.setEnabled(true);
                    } else {
                        binding.publishButtonOne.setEnabled(false);
                        binding.publishButtonTwo.setEnabled(false);
                    }

                } else {
                    // Routes through onFailure, so a logged-in user without an organization sees
                    // the same layout as after a failed request.
                    onFailure(new Exception("判定为没有机构"));
                }
            }
        });
    }

    /**
     * Picks the first available city source: the cached city, or else a location fix when
     * permission is already granted. Without either, the fragments are told to load with a null
     * city, while setCity(null) leaves the header untouched. This path never shows a permission
     * prompt; only requestLocation does.
     */
    private void initCity() {
        AddressBean c = new AppSettings(activity).getCachedCity();
        if (c != null) {
            setCity(c);
            updateChildCity(c);
        } else if (EasyPermissions.hasPermissions(this, locationPermissions)) {
            requestLocation();
        } else {
            setCity(null);
            updateChildCity(null);
        }
    }

    //通知子页面更新城市
    public void updateChildCity(AddressBean address) {
        organFragment.updateCity(address);
        jobFragment.updateCity(address);
        studentFragment.updateCity(address);
    }

    /**
     * A null address is ignored, so the previous city, code and header text stay in place.
     */
    private void setCity(AddressBean address) {
        if (address != null) {
            city = address;
            cityCode = address.getCode();
            binding.cityText.setText(address.getName());
        }
    }

    /**
     * 请求定位权限，定位并刷新位置
     */
    public void requestLocation() {
        // If permission is already held, it locates at once. Otherwise it asks through the
        // permission library with request code 1002 and an explanatory dialog, and locates only in
        // the granted callback. Both paths apply the result through setCity and updateChildCity,
        // just like the cached and chosen cities.
        if (com.zyq.easypermission.EasyPermission.build().hasPermission(LOCATION_PERMISSIONS)) {
            LocationHelper.locateAddress(activity, new LocationHelper.LocationListener2() {
                @Override
                public void onLocation(AddressBean address) {
                    setCity(address);
                    updateChildCity(address);
                }

                @Override
                public void onError(Exception e) {
                    LocationErrorHandler.handle(this, e);
                }
            });
        } else {
            com.zyq.easypermission.EasyPermission.build()
                    .mRequestCode(1002)
                    .mPerms(LOCATION_PERMISSIONS)
                    .mAlertInfo(new com.zyq.easypermission.bean.PermissionAlertInfo("示例应用需要定位权限", "示例应用需要定位权限，用于获取当前城市显示本地信息，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                    .mResult(new com.zyq.easypermission.EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            LocationHelper.locateAddress(RegionChannelActivity.this.activity, new LocationHelper.LocationListener2() {
                                @Override
                                public void onLocation(AddressBean address) {
                                    setCity(address);
                                    updateChildCity(address);
                                }

                                @Override
                                public void onError(Exception e) {
                                    LocationErrorHandler.handle(this, e);
                                }
                            });
                        }
                    }).requestPermission();
        }
    }

    /**
     * cityCode is null until a city has been set. The picked city comes back in onActivityResult.
     */
    public void chooseCity() {
        ChooseCityActivity.startForRegion(this, cityCode);
    }

    public void openOrganState() {
        // Both organization entries require a token, which CommonUtils.isLoggedIn checks. Users
        // without one are sent to the login screen instead.
        if (CommonUtils.isLoggedIn(UserManager.getToken(context))) {
            OrganStateActivity.launch(context);
        } else {
            LoginActivityV1.startLogin((BaseActivity) context);
        }
    }

    public void openOrgan() {
        if (CommonUtils.isLoggedIn(UserManager.getToken(context))) {
            OrganActivity.start(context);
        } else {
            LoginActivityV1.startLogin((BaseActivity) context);
        }
    }

    public void openRecruit() {
        RecruitActivity.start(context);
    }

    /**
     * 选择城市
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of ChooseCityActivity.REQUEST_CODE are read. The extras are rebuilt into an
        // AddressBean with the same fields a located city carries, then applied like one.
        if (resultCode == Activity.RESULT_OK && requestCode == ChooseCityActivity.REQUEST_CODE) {
            // Every extra is read as a string, so latitude and longitude arrive as text and are
            // stored that way.
            String code = data.getStringExtra("code");
            String name = data.getStringExtra("name");
            String latitude = data.getStringExtra("latitude");
            String longitude = data.getStringExtra("longitude");
            String parent = data.getStringExtra("parent");
            AddressBean address = new AddressBean();
            address.setCode(code);
            address.setName(name);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setParent(parent);
            setCity(address);
            updateChildCity(address);
        }
    }

    public void openStudentPublish() {
        RecruitStudentPublishActivity.launch(context, null);
    }

    /**
     * 发送事件后关闭页面
     */
    public void notifyAndFinish() {
        // Posts a UserToBean carrying code 1001 to the default EventBus before finishing, so
        // subscribers receive it as this screen closes.
        UserToBean userToBean = new UserToBean();
        userToBean.setCode(1001);
        EventBus.getDefault().post(userToBean);
        finish();
    }
}
