/*
 * Activity screen for editing an organization's basic profile. It fetches the current profile and
 * fills the bound fields, then lets the user pick a province/city/county, search places inside the
 * chosen city, upload a cover and up to twelve drag-sortable pictures, and finally validates and
 * posts everything. onCreate starts three asynchronous jobs: loading the region tree, loading the
 * profile and locating the device. Their results meet in shared fields: the region codes,
 * coverUrl, latitude/longitude, identity and the saved location text. pendingRequestCode is set
 * when a camera dialog opens and is captured by each upload, so every finished upload reaches the
 * cover or the grid it was started for.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.region.OrganSearchCityAdapterV1;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.region.OrganInfoBean;
import com.elnovia.android.bean.gson.region.RegionCityTreeBean;
import com.elnovia.android.bean.gson.tdmap.SearchCity;
import com.elnovia.android.common.picker.RegionPickerHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivityOrganReinfoBinding;
import com.elnovia.android.databinding.AdapterPicAddBinding;
import com.elnovia.android.helper.location.LocationErrorHandler;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.ui.recycleview.PicGridAdapter;
import com.elnovia.android.ui.recycleview.PicGridManager;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.self.dialog.CameraDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 修改基本信息（不是重命名）
 */
public class OrganReinfoActivity extends ImmesionThemeActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Both camera openers check these three permissions, and the EasyPermissions request made when
     * any is missing uses request code 0.
     */
    public String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};//相机启动权限
    /**
     * Checked and requested through a separate permission library, not through the EasyPermissions
     * calls used for the camera.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
    };

    public ActivityOrganReinfoBinding binding;

    /**
     * The two request codes are never matched against activity results here; they only serve as
     * values of pendingRequestCode to pick an upload's destination.
     */
    private static final int COVER_REQUEST_CODE = 1004;
    public static final int PICTURES_REQUEST_CODE = 2004;
    /**
     * Cap on grid pictures: once the adapter holds exactly this many, the add-button footer is
     * removed, and a delete puts it back.
     */
    private static final int MAX_PICTURES = 12;

    /**
     * The codes are kept as strings, either copied from the profile or converted from the picker's
     * int ids. cityCode must be non-empty before place search runs and before a non-"1" identity
     * can submit.
     */
    public String provinceCode; //省
    public String cityCode;     //市
    public String countyCode;   //区县

    private CameraDialog cameraDialog;
    /**
     * Set only by openCameraForCover, as a millisecond timestamp plus ".jpg". Case 1010 of
     * onActivityResult hands it back to the dialog to resolve the shot's path.
     */
    private String photoFileName;
    public PicGridAdapter pictureAdapter;        // 作品图片
    private OrganSearchCityAdapterV1 searchCityAdapter;      // 搜索结果城市
    /**
     * Filled from the profile; when it is "1", the address layout is hidden and submitInfo skips
     * the location, region and address checks.
     */
    private String identity; //为"1"时不校验位置信息
    /**
     * Stays empty until loadRegions gets a response with error 0, and showRegionPicker refuses to
     * open while it is empty.
     */
    public List<RegionCityTreeBean.DataBean.RowsBean> regionRows = new ArrayList<>(); //省市区缓存
    public String coverUrl; //封面图url
    /**
     * Holds the location text last loaded from the server. The location watcher compares typed
     * text against it so the saved value doesn't start a search, and the "" default keeps that
     * equals call from meeting null.
     */
    public String location = "";//你的位置
    /**
     * Strings set either from the profile, chosen by map type, or from a tapped search result.
     * Device location never writes them, and they are only submitted when both are non-empty.
     */
    public String latitude;
    public String longitude;
    /**
     * Which screen the next upload feeds: COVER_REQUEST_CODE replaces the cover,
     * PICTURES_REQUEST_CODE appends to the grid. It is set just before a camera dialog opens and
     * read when an upload starts, so an upload still running when the user opens the other dialog
     * keeps its own target.
     */
    private int pendingRequestCode = 0; // 0: 无，COVER_REQUEST_CODE: 封面，PICTURES_REQUEST_CODE: 作品图片

    /**
     * 使用带权限描述的定位方式
     */
    private void locateWithPermission() {
        // With permission already held, an address request runs first. On success it calls
        // locateAndShowMap, which asks for a raw Location to build the map image, so the
        // AddressBean value itself goes unused.
        if (com.zyq.easypermission.EasyPermission.build().hasPermission(LOCATION_PERMISSIONS)) {
            // 用户已开启权限，定位
            LocationHelper.requestAddress(mActivity, new LocationHelper.LocationListener2() {
                @Override
                public void onLocation(AddressBean address) {
                    //定位就显示地图
                    locateAndShowMap();
                }

                @Override
                public void onError(Exception exception) {
                    LocationErrorHandler2.handle(this, exception);
                }
            });
        } else {

            // Without permission, the request uses code 1002 and a rationale dialog. Only the
            // granted path is handled: it runs the same address-then-map chain, and a refusal
            // simply leaves the map image unchanged.
            com.zyq.easypermission.EasyPermission.build()
                    .mRequestCode(1002)            // 权限请求 code
                    .mPerms(LOCATION_PERMISSIONS)        // 权限列表
                    .mAlertInfo(new com.zyq.easypermission.bean.PermissionAlertInfo("琴韵App需要定位权限", "琴韵App需要定位权限，用于显示机构当前地图位置，拒绝或取消授权将影响以上功能，不影响使用其他服务"))     // 权限描述
                    .mResult(new com.zyq.easypermission.EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            // 权限开启成功
                            // 用户已开启权限，定位
                            LocationHelper.requestAddress(mActivity, new LocationHelper.LocationListener2() {
                                @Override
                                public void onLocation(AddressBean address) {
                                    //定位就显示地图
                                    locateAndShowMap();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding gets this activity so the layout can reach its public members, and the field
        // values later read back in submitInfo live on the binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_organ_reinfo);
        binding.setActivity(this);//给Layout对象实例赋值

        binding.titleBar.init(this);
        // 初始化作品图片GridRecyclerView
        PicGridManager gridLayoutManager = new PicGridManager(mContext, 3);
        // Three-column grid; the matching item decoration further down also uses 3 columns with a
        // spacing of 10.
        gridLayoutManager.setScrollEnabled(true);
        binding.pictureList.setLayoutManager(gridLayoutManager);
        pictureAdapter = new PicGridAdapter(mContext);

        //RecyclerView拖拽代码
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(pictureAdapter);
        // Drag reorders the adapter's list in place, and submitInfo sends pictures in that order
        // as picture_url[0], picture_url[1] and so on.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(binding.pictureList);
        //开启拖拽
        pictureAdapter.enableDragItem(itemTouchHelper);
        // As a flow footer, the add button is laid out like one more grid cell after the last
        // picture instead of as a full-width row.
        pictureAdapter.setFooterViewAsFlow(true);
        pictureAdapter.addFooterView(createAddPictureFooter());

        binding.pictureList.setAdapter(pictureAdapter);
        binding.pictureList.addItemDecoration(new PicItemDecoration(mContext, 3, 10, true));

        //位置
        binding.searchResultList.setLayoutManager(new LinearLayoutManager(mActivity));
        searchCityAdapter = new OrganSearchCityAdapterV1(mActivity);
        binding.searchResultList.setAdapter(searchCityAdapter);

        searchCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a result copies its name and address into the fields and stores its
                // lat/lon for submit. setText fires the location watcher, which shows the list and
                // searches again, so the list must be hidden at the end of this handler.
                SearchCity item = searchCityAdapter.getData().get(position);
                binding.locationEdit.setText(item.getName());
                binding.addressEdit.setText(item.getAddress());
                latitude = item.getLat(); //纬度
                longitude = item.getLon();

                // The static map size is the view's pixel size converted to dp and enlarged by
                // 1.5. For example, if px2dp gives 200 by 120, the URL requests 300 by 180 at zoom
                // 17 with map type "1".
                int width = binding.mapImage.getWidth();
                int height = binding.mapImage.getHeight();

                width = DensityUtils.px2dp(mActivity, width);
                height = DensityUtils.px2dp(mActivity, height);

                //宽高放大到1.5倍
                width = (int) (width * 1.5);
                height = (int) (height * 1.5);

                //生成加载地图
                String mapImagUrl = ApiUrls.getStaticMapUrl(item.getLon(), item.getLat(), width, height, 17, "1");
                ImageLoader.loadWithCallback(mActivity, mapImagUrl, binding.mapImage, 0, null);

                binding.searchResultList.setVisibility(View.GONE);
            }
        });

        pictureAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // After a delete the grid is below the cap, so the footer is re-added, but only if
                // none is present; this prevents a second add button.
                if (view.getId() == R.id.delete) {
                    pictureAdapter.remove(position);
                    if (pictureAdapter.getData().size() != MAX_PICTURES && pictureAdapter.getFooterLayoutCount() == 0) {
                        pictureAdapter.addFooterView(createAddPictureFooter());
                    }
                }
            }
        });

        pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's own list is cast and handed to the preview, starting at the tapped
                // index.
                List<String> data = pictureAdapter.getData();
                PreviewScoreActivity.startPreview(mActivity, position, (ArrayList<String>) data, false);
            }
        });

        //位置名称改变监听
        binding.locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, or text equal to the saved location, hides the result list. Any
                // other text shows it, but a search runs only when cityCode is set. For example,
                // typing "Park" with no city picked shows the list with its previous results and
                // sends no request.
                String locationInfo = s.toString();
                //与已保存的位置相同时不搜索
                if (CommonUtils.isNotEmpty(locationInfo)) {
                    if (!location.equals(locationInfo)) {
                        binding.searchResultList.setVisibility(View.VISIBLE);
                        if (CommonUtils.isNotEmpty(cityCode)) {
                            searchCities(locationInfo, cityCode);
                        }
                    } else {
                        binding.searchResultList.setVisibility(View.GONE);
                    }

                } else {
                    binding.searchResultList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.locationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus without a city only warns the user, while losing focus always
                // hides the result list.
                if (hasFocus) {
                    if (!CommonUtils.isNotEmpty(cityCode)) {
                        CommonUtils.showToast(mContext, "请先选择城市");
                    }
                }
                if (!hasFocus) {
                    binding.searchResultList.setVisibility(View.GONE);
                }
            }
        });

        //详情地址输入框改变响应
        binding.addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining-character counter against a limit of 200: an address of 35 characters
                // shows "165字以内".
                int num = 200;
                int length = s.length();
                num = num - length;
                binding.addressCountText.setText(num + "字以内");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These three jobs run asynchronously, and none of them waits for another.
        loadRegions();
        loadOrganInfo();
        locateWithPermission(); //定位然后显示地图图片
    }


    /**
     * Plain launcher; no extras are passed, because the screen loads everything it needs itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrganReinfoActivity.class);
        context.startActivity(intent);
    }

    private void loadRegions() {
        // A successful response replaces regionRows. Any other outcome, including a null body,
        // leaves the previous list unchanged.
        String url = ApiUrls.appendCommonParams(this, ApiUrls.getRegionTreeUrl());
        LogUtils.log("url:" + url);
        get(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String s) throws Exception {
                super.onResponse(s);
                RegionCityTreeBean bean = new Gson().fromJson(s, RegionCityTreeBean.class);
                if (bean != null && bean.getError() == 0 && bean.getData() != null) {
                    regionRows = bean.getData().getRows();
                }
            }
        });
    }

    /**
     * Searches places by keyword inside the given area code. The generic
     * Response<RowData<SearchCity>> shape needs a TypeToken for Gson. Only a response with error 0
     * replaces the list, and parse exceptions are swallowed, so earlier results stay on screen.
     */
    private void searchCities(String key, String adcode) {
        get(ApiUrls.getPlaceSearchUrl(adcode, key), new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    Gson gson = new Gson();
                    Response<RowData<SearchCity>> response = gson.fromJson(s, new TypeToken<Response<RowData<SearchCity>>>() {
                    }.getType());
                    if (response != null && response.getError() == 0 && response.getData() != null) {
                        searchCityAdapter.setNewData(response.getData().getRows());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 加载基本信息
     */
    public void loadOrganInfo() {
        // mode=1 is joined with "&", directly after the common parameters that appendCommonParams
        // adds.
        String url = ApiUrls.appendCommonParams(mContext, ApiUrls.getOrganInfoUrl());
        url += "&mode=1";
        LogUtils.log("url:" + url);
        get(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

            }

            @Override
            public void onResponse(String s) throws Exception {
                super.onResponse(s);
                OrganInfoBean bean = new Gson().fromJson(s, OrganInfoBean.class);
                if (bean != null && bean.getError() == 0 && bean.getData() != null) {

                    OrganInfoBean.DataBean data = bean.getData();
                    identity = data.getCcds_identity();

                    // identity "1" hides the whole address block; every other value, including
                    // null, shows it.
                    if ("1".equals(data.getCcds_identity())) {
                        binding.addressLayout.setVisibility(View.GONE);
                    } else {
                        binding.addressLayout.setVisibility(View.VISIBLE);
                    }

                    // The region label is built only when a city name exists, as
                    // "province/city/county". For example, names P, C and D give "P/C/D".
                    if (CommonUtils.isNotEmpty(data.getCity_str())) {
                        String location = data.getProvince_str() + "/" + data.getCity_str() + "/" + data.getCounty_str();
                        binding.setRegion(location);
                    }
                    // Each code is copied only when non-empty, so a blank code from the server
                    // keeps whatever value the field held.
                    if (CommonUtils.isNotEmpty(data.getProvince())) {
                        provinceCode = data.getProvince();
                    }
                    if (CommonUtils.isNotEmpty(data.getCity())) {
                        cityCode = data.getCity();
                    }
                    if (CommonUtils.isNotEmpty(data.getCounty())) {
                        countyCode = data.getCounty();
                    }

                    //详情地址
                    binding.setAddress(data.getAddress());
                    //微信/wechat
                    binding.setWx(data.getWx());
                    //机构简介
                    binding.setDescription(data.getDescription());

                    //加载图片
                    List<String> strings = new ArrayList<>();
                    // Picture entries are reduced to their URLs, and a null picture list gives an
                    // empty grid.
                    if (data.getPicture() != null) {
                        for (OrganInfoBean.DataBean.PictureBean pictureBean : data.getPicture()) {
                            strings.add(pictureBean.getUrl());
                        }
                    }
                    pictureAdapter.setNewData(strings);
                    // A full list loads with no add button.
                    if (pictureAdapter.getData().size() == MAX_PICTURES) {
                        pictureAdapter.removeAllFooterView();
                    }

                    if (CommonUtils.isNotEmpty(data.getTelephone())) {
                        // Splits the stored telephone on "-". "010-12345678" fills area code "010"
                        // and phone "12345678". "12345678" fills only the phone. Three or more
                        // parts fill nothing.
                        String[] tels = data.getTelephone().split("-");
                        if (tels.length == 1) {
                            binding.setPhone(tels[0]); //尾号电话
                        } else if (tels.length == 2) {
                            binding.setAreaCode(tels[0]); //区号
                            binding.setPhone(tels[1]); //尾号电话
                        }
                    }
                    if (CommonUtils.isNotEmpty(data.getEmail())) {
                        binding.setEmail(data.getEmail());
                    }
                    // A non-empty thumb becomes coverUrl and is shown; otherwise coverUrl stays
                    // null and submitInfo will demand a cover.
                    if (CommonUtils.isNotEmpty(data.getThumb())) {
                        coverUrl = data.getThumb();
                        ImageLoader.load(mContext, coverUrl, binding.coverImage);
                        binding.coverUploadText.setText("重新上传");
                    }
                    // Sets the counter straight from the loaded address; a null address counts as
                    // length 0, which shows "200字以内".
                    int num = 200;
                    int length = data.getAddress() == null ? 0 : data.getAddress().length();
                    num = num - length;
                    binding.addressCountText.setText(num + "字以内");

                    //位置
                    binding.setLocation(data.getLocation());
                    // Saved for the location watcher's comparison, with null turned into "".
                    location = data.getLocation() == null ? "" : data.getLocation();

                    //显示地图
                    showMapImage(data);
                } else {
                    // Responses with an error or no data go to onFailure, which does nothing
                    // beyond the base callback.
                    onFailure(new Exception("数据加载失败"));
                }
            }
        });
    }

    /**
     * Map type "1" takes the t_-prefixed coordinates, and any other value takes the plain ones.
     * Either pair overwrites latitude/longitude for submit, and the type is also passed into the
     * map URL; the image size is computed as in the search-result handler.
     */
    private void showMapImage(OrganInfoBean.DataBean data) {

        //地图类型为"1"时使用t_开头的经纬度
        if ("1".equals(data.getMap_type())) {
            latitude= data.getT_latitude();
            longitude= data.getT_longitude();
        } else {
            latitude= data.getLatitude();
            longitude= data.getLongitude();
        }

        int width = binding.mapImage.getWidth();
        int height = binding.mapImage.getHeight();

        width = DensityUtils.px2dp(mActivity, width);
        height = DensityUtils.px2dp(mActivity, height);
        //宽高放大到1.5倍
        width = (int) (width * 1.5);
        height = (int) (height * 1.5);

        //生成加载地图
        String mapImagUrl = ApiUrls.getStaticMapUrl(longitude, latitude, width, height, 17, data.getMap_type());
        ImageLoader.loadWithCallback(mActivity, mapImagUrl, binding.mapImage, 0, null);
    }

    /**
     * 点击选择城市
     */
    public void showRegionPicker() {
        // Stops with a toast when loadRegions has not yet filled regionRows.
        if (regionRows.isEmpty()) {
            CommonUtils.showToast(mContext, "城市信息加载失败");
            return;
        }
        new RegionPickerHelper.CityPickerDialog(mContext, regionRows).setOnCityPickedListener(new RegionPickerHelper.CityPickerDialog.OnCityPickedListener() {
            @Override
            public void onCityPicked(int provinceId, int cityId, int areaId, String provinceName, String cityName, String areaName) {
                String location = provinceName + "/" + cityName + "/" + areaName;
                // The picker's int ids replace all three codes at once, which also changes the
                // city used for place search and for submit.
                OrganReinfoActivity.this.provinceCode = String.valueOf(provinceId);
                OrganReinfoActivity.this.cityCode = String.valueOf(cityId);
                OrganReinfoActivity.this.countyCode = String.valueOf(areaId);
                binding.setRegion(location);
            }
        }).create().show();

    }

    /**
     * 上传封面
     */
    public void openCameraForCover() {
        // Sets pendingRequestCode before the dialog opens, so uploads started from this dialog
        // replace the cover.
        if (EasyPermissions.hasPermissions(mContext, cameraPermissions)) {
            //跳转至拍摄照片界面
            photoFileName = System.currentTimeMillis() + ".jpg";
            pendingRequestCode = COVER_REQUEST_CODE;
            cameraDialog = new CameraDialog(mActivity, photoFileName);
            cameraDialog.show();
        } else {
            // When permission is missing, the dialog doesn't open. onPermissionsGranted is empty,
            // so after granting the user has to tap again.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, cameraPermissions)
                    .setRationale(getString(R.string.permission_camera))
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回").build());
            CommonUtils.showToast(mContext, "当前没有相机或文件存储权限");
        }
    }

    /**
     * 预览封面
     */
    public void previewCover() {
        // Does nothing until a cover URL exists; otherwise it previews the single cover at index
        // 0.
        if (!CommonUtils.isNotEmpty(coverUrl)) {
            return;
        }
        ArrayList<String> strings = new ArrayList<>();
        strings.add(coverUrl);
        PreviewScoreActivity.start(mActivity, 0, strings);
    }

    /**
     * 上传作品图片（最多12张）
     */
    public void openCameraForPictures() {
        // Marks later uploads for the grid, then opens the dialog in multi-pick mode with the cap
        // and the current URL list.
        if (EasyPermissions.hasPermissions(mContext, cameraPermissions)) {
            //跳转至拍摄照片界面
            pendingRequestCode = PICTURES_REQUEST_CODE;
            cameraDialog = new CameraDialog(mActivity, MAX_PICTURES, true, pictureAdapter.getData());
            cameraDialog.show();
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, cameraPermissions)
                    .setRationale(getString(R.string.permission_camera))
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回").build());
            CommonUtils.showToast(mContext, "当前没有相机或文件存储权限");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial and a simple denial lead to different PermissionHelper handlers.
        if (EasyPermissions.somePermissionPermanentlyDenied(OrganReinfoActivity.this, perms)) {
            PermissionHelper.onPermanentlyDenied(mActivity, "存储空间");
        } else {
            PermissionHelper.onDenied(mActivity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled pick, are ignored entirely.
        if (resultCode == RESULT_OK) {

            LogUtils.log("requestcode:" + resultCode);

            switch (requestCode) {
                case CameraDialog.MULTI_PICS:
                    //选择多张图片（作品图片）
                    if (data == null) {
                        return;
                    }
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    if (list != null) {
                        for (String path : list) {
                            if (path != null && !path.startsWith("https://") && !path.startsWith("http://")) {
                                uploadImage(path);
                            }
                        }
                    }
                    break;
                // Camera shot: the dialog resolves the file from photoFileName. With no dialog or
                // no path, nothing is uploaded.
                case 1010:
                    // 单张图片上传
                    String imagePath = null;
                    if (cameraDialog != null) {
                        // 照片路径成功跳转后将照片存储至文件
                        imagePath = cameraDialog.getPath(mContext, photoFileName);
                    }

                    if (imagePath != null) {
                        uploadImage(imagePath);
                    }
                    break;
                // Gallery pick: the content URI is resolved to a file path through the DATA
                // column. Any exception on the way, such as a null cursor or URI, ends in a toast
                // and no upload.
                case 1011:
                    //对打开的相册进行处理
                    Uri uri;
                    String path;
                    try {
                        uri = data.getData();
                        String[] filePathColum = {MediaStore.MediaColumns.DATA};
                        Cursor cursor = mActivity.getContentResolver().
                                query(uri, filePathColum, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColum[0]);
                            path = cursor.getString(columnIndex);
                        } finally {
                            // The cursor is closed in finally, so it is released even when reading
                            // the column throws.
                            cursor.close();
                        }
                        // 上传图片并通知加载
                        uploadImage(path);
                    } catch (Exception e) {
                        CommonUtils.showToast(mActivity, "图片选择异常！！");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reads every value from the binding. branch holds the phone number, phone1 the area code and
     * email1 the region label.
     */
    public void submitInfo() {
        //详情地址
        String address = binding.getAddress();
        //电话号码
        String branch = binding.getPhone();
        //区号
        String phone1 = binding.getAreaCode();
        //邮箱号码
        String email = binding.getEmail();
        //省/市/区
        String email1 = binding.getRegion();
        // 机构位置/你的位置
        String location = binding.getLocation();
        //机构简介
        String abstracts = binding.getDescription();
        //微信
        String wx = binding.getWx();

        // Checks run in a fixed order and stop at the first failure with a toast: cover, then
        // location, region, city and address (skipped for identity "1"), then phone pair, then
        // email.
        if (!CommonUtils.isNotEmpty(coverUrl)) {
            CommonUtils.showToast(mContext, "请上传封面图");
            return;
        }
        if (!"1".equals(identity)) {
            if (!CommonUtils.isNotEmpty(location)) {
                CommonUtils.showToast(mContext, "请输入你的位置");
                return;
            } else {
                //省市区数据
                if (!CommonUtils.isNotEmpty(email1)) {
                    CommonUtils.showToast(mContext, "请选择省/市/区");
                    return;
                }
                if (!CommonUtils.isNotEmpty(cityCode)) {
                    CommonUtils.showToast(mContext, "请输入你的位置");
                    return;
                }
            }
            if (!CommonUtils.isNotEmpty(address)) {
                CommonUtils.showToast(mContext, "请输入详情地址");
                return;
            }
        }
        // Phone and area code must be given together or both left empty. The phone must have 5 to
        // 8 characters and the area code 2 to 4; area "010" with phone "1234" fails because 4 is
        // below 5.
        if (CommonUtils.isNotEmpty(branch)) {
            if (CommonUtils.isNotEmpty(phone1)) {
                if (branch.length() < 5 || branch.length() > 8) {
                    CommonUtils.showToast(mContext, "请输入正确的电话号码");
                    return;
                }
            } else {
                CommonUtils.showToast(mContext, "请输入区号");
                return;
            }
        }
        if (CommonUtils.isNotEmpty(phone1)) {
            if (CommonUtils.isNotEmpty(branch)) {
                if (phone1.length() < 2 || phone1.length() > 4) {
                    CommonUtils.showToast(mContext, "请输入正确的区号");
                    return;
                }
            } else {
                CommonUtils.showToast(mContext, "请输入电话号码");
                return;
            }
        }
        // Email is optional and is validated only when present.
        if (CommonUtils.isNotEmpty(email)) {
            if (!CommonUtils.isEmail(email)) {
                CommonUtils.showToast(mContext, "请输入正确的邮箱");
                return;
            }
        }
        // A LinkedHashMap keeps parameters in insertion order. Region codes that were never set go
        // in as null values.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("info[thumb]", coverUrl);//封面图
        params.put("info[province]", provinceCode);
        params.put("info[city]", cityCode);
        params.put("info[county]", countyCode);

        params.put("info[address]", address);
        if (CommonUtils.isNotEmpty(phone1) && CommonUtils.isNotEmpty(branch)) {
            // Telephone is rebuilt as area-phone, the same form loadOrganInfo splits.
            params.put("info[telephone]", phone1 + "-" + branch);
        }

        // Coordinates and the type flag are sent only as a pair, and only when both are present.
        if (CommonUtils.isNotEmpty(latitude) && CommonUtils.isNotEmpty(longitude)) {
            params.put("info[longitude]", longitude);
            params.put("info[latitude]", latitude);
            params.put("type", "tianditu");
        }

        if (CommonUtils.isNotEmpty(email)) {
            params.put("info[email]", email);
        }
        params.put("info[location]", location);
        params.put("info[wx]", wx);
        params.put("info[description]", abstracts);
        // The picture flag is always "1". Indices follow the adapter order, so three pictures send
        // picture_url[0] to picture_url[2], and an empty grid sends no URLs.
        params.put("info[picture]", "1");
        if (!pictureAdapter.getData().isEmpty()) {
            for (int i = 0; i < pictureAdapter.getData().size(); i++) {
                String url = pictureAdapter.getItem(i);
                params.put("picture_url[" + i + "]", url);
            }
        }

        // The button is disabled while the request runs to block double submits, and both the
        // success and failure paths enable it again.
        binding.submitButton.setEnabled(false);
        showLoading();
        String url = ApiUrls.appendCommonParams(this, ApiUrls.getOrganInfoSaveUrl());
        LogUtils.log("url:" + url);
        post(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                hideLoading();
                CommonUtils.showToast(mContext, e.getMessage());
                binding.submitButton.setEnabled(true);
            }

            @Override
            public void onResponse(String s) throws Exception {
                super.onResponse(s);
                hideLoading();
                binding.submitButton.setEnabled(true);
                // Error 0 shows success and closes both the rename screen and this one through
                // ActivityStack. A server error or an unparsable body is sent to onFailure, which
                // toasts the message.
                ResultV2Bean bean = new Gson().fromJson(s, ResultV2Bean.class);
                if (bean != null) {
                    if (bean.getError() == 0) {
                        CommonUtils.showToast(mContext, "修改基本信息成功");
                        //关闭重命名和基本信息界面
                        ActivityStack.finishActivity(OrganRenameActivity.class);
                        ActivityStack.finishActivity(OrganReinfoActivity.class);
                    } else {
                        onFailure(new Exception(bean.getMsg()));
                    }
                } else {
                    onFailure(new Exception(s));
                }
            }
        }, params, CacheMode.NO_CACHE);
    }


    /**
     * 添加作品图片的按钮
     */
    public View createAddPictureFooter() {
        // Each call inflates a new footer view, which is needed because the old one is dropped by
        // removeAllFooterView or delete handling. Its button opens the multi-picture dialog.
        AdapterPicAddBinding binding2 = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.adapter_pic_add, binding.pictureList, false);
        binding2.addButton.setOnClickListener((v -> {
            openCameraForPictures();
        }));
        return binding2.getRoot();
    }

    /**
     * 图片上传
     *
     * @param path 图片路径
     */
    private void uploadImage(String path) {
        // Captures the destination now, because pendingRequestCode can change before this upload
        // finishes.
        final int uploadRequestCode = pendingRequestCode;
        // 定义图片上传回调
        ImageUploader.UploadCallback uploadCallback = new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {

                hideLoading(); // 隐藏加载指示器
                // The destination is the one taken when the upload started.
                if (uploadRequestCode == COVER_REQUEST_CODE) {
                    ImageLoader.load(mContext, url, binding.coverImage);
                    binding.coverUploadText.setText("重新上传");
                    coverUrl = url;

                } else if (uploadRequestCode == PICTURES_REQUEST_CODE) {
                    // 将 URL 添加到适配器数据集
                    pictureAdapter.addData(url);
                    // 达到上限后移除添加按钮
                    if (pictureAdapter.getData().size() == MAX_PICTURES) {
                        pictureAdapter.removeAllFooterView();
                    }
                }
            }

            @Override
            public void onFailure() {
                CommonUtils.showToast(mActivity, "上传照片失败");
                hideLoading(); // 隐藏加载指示器
            }
        };
        // 执行上传逻辑
        ImageUploader.upload(mActivity, new File(path), uploadCallback);
    }

    /**
     * 定位后获取地图
     */
    private void locateAndShowMap() {
        // Uses the device fix only to draw the map image, always with map type "1", and leaves
        // latitude/longitude untouched, so submit still sends the profile or search coordinates.
        LocationHelper.requestLocation(mActivity, new LocationHelper.LocationListener() {
            @Override
            public void onLocation(Location location) {
                int width = binding.mapImage.getWidth();
                int height = binding.mapImage.getHeight();
                width = DensityUtils.px2dp(mActivity, width);
                height = DensityUtils.px2dp(mActivity, height);
                //宽高放大到1.5倍
                width = (int) (width * 1.5);
                height = (int) (height * 1.5);
                //生成加载地图
                String mapImagUrl = ApiUrls.getStaticMapUrl(location.getLongitude() + "", location.getLatitude() + "", width, height, 17, "1");
                ImageLoader.loadWithCallback(mActivity, mapImagUrl, binding.mapImage, 0, null);
            }

            @Override
            public void onError(Exception e) {
                LocationErrorHandler.handle(this, e);
            }
        });
    }
}
