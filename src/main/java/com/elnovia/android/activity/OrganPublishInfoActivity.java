/*
 * Runs the screen where an organisation edits and submits its profile: it loads the saved record
 * and the region tree, shows the position on a static map image, uploads a cover image,
 * certificate images and gallery pictures, then validates the form and posts it. onCreate wires
 * the picture grid, the location search list and the address counter, then starts three
 * independent loads (device location, region tree, saved record), so their results can arrive in
 * any order. Each photo button stores a target in pendingRequestCode and opens a CameraDialog.
 * onActivityResult turns the returned image into file paths for uploadImage, which puts each
 * uploaded URL into licenseUrl, idFrontUrl, idBackUrl or thumbUrl, or appends it to the grid.
 * submitOrgan reads the binding values and those fields, checks them in a fixed order and posts
 * one ordered form map.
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
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.picker.RegionPickerHelper;
import com.elnovia.android.databinding.AdapterPicAddBinding;
import com.elnovia.android.databinding.OrganPublishInfoBinding;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Both permission callback sets from pub.devrel EasyPermissions are implemented; the location
 * permission uses a separate library whose results are handled inline in
 * requestLocationPermission.
 */
public class OrganPublishInfoActivity extends ImmesionThemeActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * None of these codes is handed to startActivityForResult here; each is stored in
     * pendingRequestCode and later chooses which field or view receives an uploaded URL.
     */
    private static final int REQUEST_LICENSE = 60001;
    private static final int REQUEST_ID_FRONT = 60002;
    private static final int REQUEST_ID_BACK = 60003;
    private static final int REQUEST_THUMB = 60004;
    private static final int REQUEST_PICTURES = 60008;

    /**
     * Upper bound for the picture grid: it is passed to the multi-select CameraDialog, and the add
     * footer is removed when the grid reaches exactly this size.
     */
    private static final int MAX_PICTURES = 12;

    // ------------------------------------------------------------------ 基础信息
    private int publishType; // 1:营业执照，其他:身份证
    /**
     * Public, and handed to the layout through setActivity; submitOrgan reads the form back
     * through its getters, so the layout variables are the source of the text values.
     */
    public OrganPublishInfoBinding binding;
    private CameraDialog cameraDialog;
    /**
     * Checked by every take*Photo method; if any one is missing, requestStoragePermissions asks
     * for all three together.
     */
    public String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    //--------------------------------- 提交数据
    public String thumbUrl;
    /**
     * Set to the current time in milliseconds plus ".jpg" by each single-photo take method, and
     * read back in the camera branch of onActivityResult to find the file the dialog wrote.
     */
    private String cameraFileName;

    /**
     * Its data list holds image URLs in grid order, and that order becomes the picture_url[i]
     * index at submit.
     */
    public PicGridAdapter pictureAdapter;
    /**
     * Kept as strings; written by showOrganMap and by picking a search result, and sent only when
     * both are non-empty.
     */
    public String latitude, longitude;
    /**
     * Filled from the saved record or from the city picker; cityCode also gates the location
     * search and submission.
     */
    public String provinceCode, cityCode, countyCode;
    /**
     * Starts empty so showCityPicker can refuse with a toast until loadRegionTree replaces it.
     */
    public List<RegionCityTreeBean.DataBean.RowsBean> cityTree = new ArrayList<>();
    private OrganSearchCityAdapterV1 searchCityAdapter;
    /**
     * The location text loaded from the server; the location text watcher hides the search list
     * while the text equals it. With the empty default, any non-empty text counts as changed.
     */
    public String originalLocation = "";

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Both branches end the same way: getAddress is called and, on success, showCurrentLocationMap
     * draws the map. The address passed to onLocation is not used, so the map comes from a second
     * location request.
     */
    private void requestLocationPermission() {
        com.zyq.easypermission.EasyPermission permission = com.zyq.easypermission.EasyPermission.build();
        if (permission.hasPermission(LOCATION_PERMISSIONS)) {
            // 用户已授予权限，直接执行相应操作
            LocationHelper.getAddress(hostContext, new LocationHelper.LocationListener2() {
                @Override
                public void onLocation(AddressBean address) {
                    //经纬度
                    showCurrentLocationMap();
                }

                @Override
                public void onError(Exception location) {
                    LocationErrorHandler2.handle(this, location);
                }
            });
        } else {
            // Only the granted case is overridden in this result object; request code 1002 and the
            // alert text belong to this library's request and do not go through
            // onRequestPermissionsResult below.
            com.zyq.easypermission.EasyPermission.build()
                    .mRequestCode(1002)
                    .mPerms(LOCATION_PERMISSIONS)
                    .mAlertInfo(new com.zyq.easypermission.bean.PermissionAlertInfo(
                            "示例应用需要定位权限",
                            "示例应用需要定位权限，用于显示机构当前地图位置，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                    .mResult(new com.zyq.easypermission.EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            LocationHelper.getAddress(hostContext, new LocationHelper.LocationListener2() {
                                @Override
                                public void onLocation(AddressBean address) {
                                    //经纬度
                                    showCurrentLocationMap();
                                }

                                @Override
                                public void onError(Exception location) {
                                    LocationErrorHandler2.handle(this, location);
                                }
                            });
                        }
                    })
                    .requestPermission();
        }
    }


    /**
     * Draws the device's current position but leaves the latitude and longitude fields unchanged,
     * so this map alone adds no coordinates to a submission.
     */
    private void showCurrentLocationMap() {

        LocationHelper.getLocation(hostContext, new LocationHelper.LocationListener() {
            @Override
            public void onLocation(Location location) {
                // If the image view has not been measured yet, getWidth and getHeight return 0, so
                // the requested size is 0 as well.
                int imageWidth = binding.mapImage.getWidth();
                int imageHeight = binding.mapImage.getHeight();
                // The pixel size is turned into dp and scaled by 1.5; for example, if pxToDp
                // returns 300, the map is requested 450 wide.
                int imageW = (int) (DensityUtils.pxToDp(hostContext, imageWidth) * 1.5);
                int imageH = (int) (DensityUtils.pxToDp(hostContext, imageHeight) * 1.5);

                // Longitude comes before latitude here, both turned to strings by concatenation,
                // with zoom 17 and map type "1".
                String mapUrl = ApiUrls.staticMapUrl(location.getLongitude() + "", location.getLatitude() + "", imageW, imageH, 17, "1");
                ImageLoader.loadWithPlaceholder(hostContext, mapUrl, binding.mapImage, 0, null);
            }

            @Override
            public void onError(Exception location) {
                LocationErrorHandler.handle(this, location);
            }
        });
    }

    // ------------------------------------------------------------------ 初始化进入入口
    public static void launch(Context context, int publishType) {
        Intent intent = new Intent(context, OrganPublishInfoActivity.class);
        intent.putExtra("PublishType", publishType);
        context.startActivity(intent);
    }

    /**
     * Same as launch, kept as a second entry point.
     */
    public static void open(Context context, int publishType) {
        launch(context, publishType);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_organ_publish_info);
        binding.setActivity(this);

        // Default 0 when the extra is missing; 0 skips the certificate switch in loadOrganInfo and
        // falls into the ID-card branch of submitOrgan.
        publishType = getIntent().getIntExtra("PublishType", 0);
        binding.setPublishType(publishType);

        binding.titleBar.init(this);

        // Three columns, matching the span count given to PicItemDecoration further down.
        PicGridManager manager = new PicGridManager(context, 3);
        manager.setScrollEnabled(true);
        binding.pictureList.setLayoutManager(manager);

        pictureAdapter = new PicGridAdapter(context);
        // Dragging reorders the adapter's data list, and that reordering flows straight into the
        // picture_url indices that submitOrgan builds.
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(pictureAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(binding.pictureList);
        pictureAdapter.enableDragItem(helper);

        // Lays the footer out as one more cell of the grid, so the add tile appears after the last
        // picture.
        pictureAdapter.setFooterViewAsFlow(true);

        pictureAdapter.addFooterView(createAddPicView());
        binding.pictureList.setAdapter(pictureAdapter);

        //搜索位置
        binding.searchList.setLayoutManager(new LinearLayoutManager(hostContext));
        searchCityAdapter = new OrganSearchCityAdapterV1(hostContext);
        binding.searchList.setAdapter(searchCityAdapter);
        // Picking a suggestion copies its name, address and coordinates and redraws the map.
        // setText on locationEdit fires the text watcher, which shows the list and may start
        // another search, so hiding the list has to come last.
        searchCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchCity searchCity = searchCityAdapter.getData().get(position);
                binding.locationEdit.setText(searchCity.getName());
                binding.addressEdit.setText(searchCity.getAddress());
                latitude = searchCity.getLat();
                longitude = searchCity.getLon();
                int imageWidth = binding.mapImage.getWidth();
                int imageHeight = binding.mapImage.getHeight();
                int imageW = (int) (DensityUtils.pxToDp(hostContext, imageWidth) * 1.5);
                int imageH = (int) (DensityUtils.pxToDp(hostContext, imageHeight) * 1.5);
                // The search result already holds coordinates as strings, so they go straight to
                // the map URL with map type "1".
                String mapUrl = ApiUrls.staticMapUrl(searchCity.getLon(), searchCity.getLat(), imageW, imageH, 17, "1");
                ImageLoader.loadWithPlaceholder(hostContext, mapUrl, binding.mapImage, 0, null);
                binding.searchList.setVisibility(View.GONE);
            }
        });

        binding.pictureList.addItemDecoration(new PicItemDecoration(context, 3, 10, true));
        pictureAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // After a delete the add footer comes back only if the grid is below the limit and
                // no footer is present; for example, removing one of 12 pictures leaves 11 and
                // restores the tile.
                if (view.getId() == R.id.delete) {
                    pictureAdapter.remove(position);
                    // 添加底部加号
                    if (pictureAdapter.getData().size() != MAX_PICTURES && pictureAdapter.getFooterLayoutCount() == 0) {
                        pictureAdapter.addFooterView(createAddPicView());
                    }
                }
            }
        });

        pictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<String> data = pictureAdapter.getData();
                // Opens the preview on the whole grid list, starting at the tapped position.
                PreviewScoreActivity.previewImages(hostContext, position, (ArrayList<String>) data, false);
            }
        });

        binding.locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text that differs from originalLocation shows the list, and a search
                // runs only once a city code is known; empty or unchanged text hides the list.
                String location = s.toString();
                if (CommonUtils.isNotEmpty(location)) {
                    if (!originalLocation.equals(location)) {
                        binding.searchList.setVisibility(View.VISIBLE);
                        if (CommonUtils.isNotEmpty(cityCode)) {
                            searchCities(location, cityCode);
                        }
                    } else {
                        binding.searchList.setVisibility(View.GONE);
                    }
                } else {
                    binding.searchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On focus with no city chosen this only warns; typing is still allowed, but the watcher
        // will not search until cityCode is set.
        binding.locationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!CommonUtils.isNotEmpty(cityCode)) {
                        CommonUtils.showToast(context, "请先选择城市");
                    }
                }
                // Losing focus always hides the suggestions, whether or not one was picked.
                if (hasFocus == false) {
                    binding.searchList.setVisibility(View.GONE);
                }
            }
        });

        binding.addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many of the 200 characters remain; for example, 150 typed characters
                // gives "50字以内".
                int inputLength = s.length();
                int remainingLength = 200 - inputLength;
                String infoLength = remainingLength + "字以内";
                binding.addressCount.setText(infoLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The location request and loadOrganInfo both draw into mapImage, so whichever response
        // arrives last decides the map that is shown.
        requestLocationPermission();
        loadRegionTree();
        loadOrganInfo();
    }

    //------------------------------------------------------------ 加载数据

    private void loadRegionTree() {
        // On failure or a non-zero error, cityTree stays as it was, which is the empty list on
        // first load.
        String url = ApiUrls.buildUrl(this, ApiUrls.regionTreeUrl());
        LogUtils.log("url:" + url);
        requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                RegionCityTreeBean regionCityTreeBean = new Gson().fromJson(body, RegionCityTreeBean.class);
                if (regionCityTreeBean != null && regionCityTreeBean.getError() == 0 && regionCityTreeBean.getData() != null) {
                    cityTree = regionCityTreeBean.getData().getRows();
                }
            }
        });
    }

    /**
     * Each call replaces the adapter's rows with the newest successful result; a parse error is
     * caught and dropped, so the previous rows stay on screen.
     */
    private void searchCities(String keywords, String cityId) {
        requestGet(ApiUrls.searchCityUrl(cityId, keywords), new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    // TypeToken keeps the nested generic type at runtime so Gson can build
                    // Response<RowData<SearchCity>> instead of plain maps.
                    Type beanType = new TypeToken<Response<RowData<SearchCity>>>() {
                    }.getType();
                    Response<RowData<SearchCity>> result = new Gson().fromJson(body, beanType);
                    if (result != null && result.getError() == 0 && result.getData() != null) {
                        searchCityAdapter.setNewData(result.getData().getRows());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void loadOrganInfo() {
        // The extra mode=1 query parameter is appended after buildUrl has built the base address.
        String url = ApiUrls.buildUrl(context, ApiUrls.organInfoUrl()) + "&mode=1";
        LogUtils.log("url:" + url);
        requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                OrganInfoBean result = new Gson().fromJson(body, OrganInfoBean.class);
                // A missing body, a non-zero error or missing data is sent to onFailure, which
                // here only calls the parent handler; no field or view is changed.
                if (result == null || result.getError() != 0 || result.getData() == null) {
                    onFailure(new Exception("数据加载失败"));
                    return;
                }
                OrganInfoBean.DataBean organ = result.getData();
                if (CommonUtils.isNotEmpty(organ.getCity_str())) {
                    // Uses the same "province/city/county" text format that the city picker
                    // writes.
                    String location = organ.getProvince_str() + "/" + organ.getCity_str() + "/" + organ.getCounty_str();
                    binding.setRegion(location);
                }

                if (CommonUtils.isNotEmpty(organ.getProvince())) {
                    provinceCode = organ.getProvince();
                }

                if (CommonUtils.isNotEmpty(organ.getCity())) {
                    cityCode = organ.getCity();
                }

                if (CommonUtils.isNotEmpty(organ.getCounty())) {
                    countyCode = organ.getCounty();
                }

                if (CommonUtils.isNotEmpty(organ.getTelephone())) {
                    // "010-1234567" becomes area code "010" and phone "1234567". Text without a
                    // dash fills only the phone, and three or more parts fill neither.
                    String[] telArr = organ.getTelephone().split("-");
                    if (telArr.length == 1) {
                        binding.setPhone(telArr[0]);
                    } else if (telArr.length == 2) {
                        binding.setAreaCode(telArr[0]);
                        binding.setPhone(telArr[1]);
                    }
                }

                if (CommonUtils.isNotEmpty(organ.getEmail())) {
                    binding.setEmail(organ.getEmail());
                }

                // A saved cover makes thumbUrl non-empty, so submitting without a new cover passes
                // the first check.
                if (CommonUtils.isNotEmpty(organ.getThumb())) {
                    thumbUrl = organ.getThumb();
                    ImageLoader.load(context, thumbUrl, binding.thumbImage);
                    binding.thumbUploadText.setText("重新上传");
                }
                // The counter is computed here the same way the address watcher computes it, so it
                // matches the loaded text.
                if (CommonUtils.isNotEmpty(organ.getAddress())) {
                    int inputLength = organ.getAddress().length();
                    int remainingLength = 200 - inputLength;
                    String addressLength = remainingLength + "字以内";
                    binding.addressCount.setText(addressLength);
                    binding.setAddress(organ.getAddress());
                }
                // Recording the loaded text lets the location watcher tell it apart from user
                // edits and skip the search for it.
                if (CommonUtils.isNotEmpty(organ.getLocation())) {
                    binding.setLocation(organ.getLocation());
                    originalLocation = organ.getLocation();
                }


                // These two are copied without an emptiness check, unlike the fields above.
                binding.setCertificateNo(organ.getCertificate_no());
                binding.setDescription(organ.getDescription());

                // Rebuilds the grid from the saved picture URLs in server order, replacing
                // anything already in the adapter.
                List<String> data = new ArrayList<>();
                for (OrganInfoBean.DataBean.PictureBean cer : organ.getPicture()) {
                    data.add(cer.getUrl());
                }
                pictureAdapter.setNewData(data);
                // 满12张时移除底部加号
                if (pictureAdapter.getData().size() == MAX_PICTURES) {
                    pictureAdapter.removeAllFooterView();
                }

                // Type 1 reads certificate 0 as the licence. Types 2 and 3 read entries 0 and 1 as
                // front and back; a missing back leaves that image empty. Other type values skip
                // this block.
                if (!organ.getCertificates().isEmpty()) {
                    switch (publishType) {
                        // Unlike a fresh licence upload, loading a saved licence here does not
                        // hide licenseHint.
                        case 1: {
                            OrganInfoBean.DataBean.CertificatesBean cer = organ.getCertificates().get(0);
                            licenseUrl = cer.getUrl();
                            if (CommonUtils.isNotEmpty(licenseUrl)) {
                                ImageLoader.load(context, licenseUrl, binding.licenseImage);
                                binding.licenseUploadText.setText("重新上传");
                            }
                        }
                        break;
                        // Type 2 draws into the views whose names end in 2; type 3 draws into the
                        // plain ones, the same split uploadImage makes between type 2 and all
                        // other types.
                        case 2: {
                            OrganInfoBean.DataBean.CertificatesBean frontCer = organ.getCertificates().get(0);
                            OrganInfoBean.DataBean.CertificatesBean backCer = organ.getCertificates().size() > 1 ? organ.getCertificates().get(1) : null;
                            idFrontUrl = frontCer.getUrl();
                            idBackUrl = backCer != null ? backCer.getUrl() : null;
                            if (CommonUtils.isNotEmpty(idFrontUrl)) {
                                ImageLoader.load(context, idFrontUrl, binding.idFrontImage2);
                                binding.idFrontText2.setText("重新上传");
                            }
                            if (CommonUtils.isNotEmpty(idBackUrl)) {
                                ImageLoader.load(context, idBackUrl, binding.idBackImage2);
                                binding.idBackText2.setText("重新上传");
                            }
                        }
                        break;
                        case 3: {
                            OrganInfoBean.DataBean.CertificatesBean frontCer = organ.getCertificates().get(0);
                            OrganInfoBean.DataBean.CertificatesBean backCer = organ.getCertificates().size() > 1 ? organ.getCertificates().get(1) : null;
                            idFrontUrl = frontCer.getUrl();
                            idBackUrl = backCer != null ? backCer.getUrl() : null;
                            if (CommonUtils.isNotEmpty(idFrontUrl)) {
                                ImageLoader.load(context, idFrontUrl, binding.idFrontImage);
                                binding.idFrontText.setText("重新上传");
                            }
                            if (CommonUtils.isNotEmpty(idBackUrl)) {
                                ImageLoader.load(context, idBackUrl, binding.idBackImage);
                                binding.idBackText.setText("重新上传");
                            }
                        }
                        break;
                    }
                }

                // Runs after every other field is filled, and overwrites latitude and longitude
                // from the record.
                showOrganMap(organ);
            }
        });
    }

    //-------------------------------------------------------------- 【营业执照】上传
    private String licenseUrl;

    /**
     * Without the permissions this only starts the request; onPermissionsGranted is empty, so the
     * user has to tap again after granting.
     */
    public void takeLicensePhoto() {
        if (EasyPermissions.hasPermissions(context, CAMERA_PERMISSIONS)) {
            pendingRequestCode = REQUEST_LICENSE;
            cameraFileName = System.currentTimeMillis() + ".jpg";
            cameraDialog = new CameraDialog(hostContext, cameraFileName);
            cameraDialog.show();
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Does nothing until a licence URL exists, either loaded or uploaded.
     */
    public void previewLicense() {
        if (!CommonUtils.isNotEmpty(licenseUrl)) return;
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add(licenseUrl);
        PreviewScoreActivity.preview(hostContext, 0, stringList);
    }

    /**
     * Choosing a city replaces all three codes but leaves the location text and coordinates as
     * they were.
     */
    public void showCityPicker() {
        if (cityTree.isEmpty()) {
            CommonUtils.showToast(context, "城市信息加载失败");
            return;
        }

        new RegionPickerHelper.CityPickerDialog(context, cityTree)
                .setOnCityPickedListener(new RegionPickerHelper.CityPickerDialog.OnCityPickedListener() {
                    @Override
                    public void onCityPicked(int province, int city, int region, String provinceStr, String cityStr, String regionStr) {
                        String location = provinceStr + "/" + cityStr + "/" + regionStr;
                        // The picker supplies numeric codes, stored as strings to match the codes
                        // read from the server record.
                        provinceCode = String.valueOf(province);
                        cityCode = String.valueOf(city);
                        countyCode = String.valueOf(region);
                        binding.setRegion(location);
                    }
                })
                .build()
                .show();
    }

    //------------------------------------------------------------ 【封面图】上传
    public void takeThumbPhoto() {
        // Same flow as the licence button, but the upload result goes to the cover image and
        // thumbUrl.
        if (EasyPermissions.hasPermissions(context, CAMERA_PERMISSIONS)) {
            pendingRequestCode = REQUEST_THUMB;
            cameraFileName = System.currentTimeMillis() + ".jpg";
            cameraDialog = new CameraDialog(hostContext, cameraFileName);
            cameraDialog.show();
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * A single-item list, so the preview opens at index 0.
     */
    public void previewThumb() {
        if (!CommonUtils.isNotEmpty(thumbUrl)) return;
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add(thumbUrl);
        PreviewScoreActivity.preview(hostContext, 0, stringList);
    }

    //------------------------------------------------------------ 【反】上传
    private String idBackUrl;

    /**
     * The upload is later shown in the type-2 views or the plain views, depending on publishType.
     */
    public void takeIdBackPhoto() {
        if (EasyPermissions.hasPermissions(context, CAMERA_PERMISSIONS)) {
            pendingRequestCode = REQUEST_ID_BACK;
            cameraFileName = System.currentTimeMillis() + ".jpg";
            cameraDialog = new CameraDialog(hostContext, cameraFileName);
            cameraDialog.show();
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Does nothing while idBackUrl is empty, which includes a saved record with only one
     * certificate.
     */
    public void previewIdBack() {
        if (!CommonUtils.isNotEmpty(idBackUrl)) return;
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add(idBackUrl);
        PreviewScoreActivity.preview(hostContext, 0, stringList);
    }

    //------------------------------------------------------------ 【正】上传
    private String idFrontUrl;

    /**
     * Same single-photo flow as the other take methods, routed to idFrontUrl.
     */
    public void takeIdFrontPhoto() {
        if (EasyPermissions.hasPermissions(context, CAMERA_PERMISSIONS)) {
            pendingRequestCode = REQUEST_ID_FRONT;
            cameraFileName = System.currentTimeMillis() + ".jpg";
            cameraDialog = new CameraDialog(hostContext, cameraFileName);
            cameraDialog.show();
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Does nothing until a front image URL exists.
     */
    public void previewIdFront() {
        if (!CommonUtils.isNotEmpty(idFrontUrl)) return;
        ArrayList<String> stringList = new ArrayList<>();
        stringList.add(idFrontUrl);
        PreviewScoreActivity.preview(hostContext, 0, stringList);
    }

    //------------------------------------------------------------ 【图片】上传
    public void takePicturePhotos() {
        // The multi-select dialog gets the limit and the current URLs rather than a file name; its
        // result comes back as CameraDialog.MULTI_PICS.
        if (EasyPermissions.hasPermissions(context, CAMERA_PERMISSIONS)) {
            pendingRequestCode = REQUEST_PICTURES;
            cameraDialog = new CameraDialog(hostContext, MAX_PICTURES, true, pictureAdapter.getData());
            cameraDialog.show();
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * This is a single shared slot for the whole screen. uploadImage reads it when an upload
     * starts, so starting another take*Photo before an upload completes does not change where
     * that result goes.
     */
    private int pendingRequestCode = 0;

    /**
     * 动态申请存储权限,相机权限
     */
    private void requestStoragePermissions() {
        /* 自定义弹框提示权限使用意图 */
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, CAMERA_PERMISSIONS)
                .setRationale("应用需要获取一些基本权限，才能上传图片")
                .setPositiveButtonText("确认")
                .setNegativeButtonText("返回")
                .build());
    }

    /**
     * Left empty: granting camera and storage does not resume the photo action that asked for
     * them.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * A permanent denial shows a dialog naming storage; any other denial shows a plain message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            PermissionHelper.showPermanentlyDeniedDialog(hostContext, "存储空间");
        } else {
            PermissionHelper.showDeniedMessage(hostContext);
        }
    }

    /**
     * Forwarding is required for the EasyPermissions callbacks above to fire at all.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /* 接收权限申请回调 */
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //------------------------------------------------------------ 图片上传
    private void uploadImage(String path) {
        final int uploadRequestCode = pendingRequestCode;
        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                // On failure no field or view changes, so a previous image and URL stay in place.
                CommonUtils.showToast(hostContext, "上传照片失败");
                hideLoading();
            }

            @Override
            public void onSuccess(String url) {
                hideLoading();

                LogUtils.log("url:" + url);
                // This routes by the value of pendingRequestCode when the upload started. Several
                // paths uploaded from one picture selection all land in REQUEST_PICTURES, and each
                // is appended in the order its upload succeeds.
                switch (uploadRequestCode) {
                    // Only the licence branch hides its hint text after an upload.
                    case REQUEST_LICENSE: {
                        licenseUrl = url;
                        ImageLoader.load(context, url, binding.licenseImage);
                        binding.licenseUploadText.setText("重新上传");
                        binding.licenseHint.setVisibility(View.GONE);
                    }
                    break;
                    // Type 2 has its own pair of ID views; every other type, including 0 and 1,
                    // draws into the plain pair.
                    case REQUEST_ID_BACK: {
                        idBackUrl = url;
                        if (publishType == 2) {
                            ImageLoader.load(context, url, binding.idBackImage2);
                            binding.idBackText2.setText("重新上传");
                        } else {
                            ImageLoader.load(context, url, binding.idBackImage);
                            binding.idBackText.setText("重新上传");
                        }
                    }
                    break;
                    case REQUEST_ID_FRONT: {
                        idFrontUrl = url;
                        if (publishType == 2) {
                            ImageLoader.load(context, url, binding.idFrontImage2);
                            binding.idFrontText2.setText("重新上传");
                        } else {
                            ImageLoader.load(context, url, binding.idFrontImage);
                            binding.idFrontText.setText("重新上传");
                        }
                    }
                    break;
                    // thumbUrl is set after the image load starts; submitOrgan checks only this
                    // field for the cover.
                    case REQUEST_THUMB: {
                        ImageLoader.load(context, url, binding.thumbImage);
                        binding.thumbUploadText.setText("重新上传");
                        thumbUrl = url;
                    }
                    break;
                    case REQUEST_PICTURES: {
                        // When the grid is full the "add" footer is removed, and the delete handler
                        // in onCreate puts it back.
                        pictureAdapter.addData(url);
                        // 满12张时移除底部加号
                        if (pictureAdapter.getData().size() == MAX_PICTURES) {
                            pictureAdapter.removeAllFooterView();
                        }
                    }
                    break;
                }
            }
        };
        File file = new File(path);
        ImageUploader.upload(hostContext, file, callback);
    }

    /**
     * Only RESULT_OK is handled; cancelled or failed picks change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            LogUtils.log("requestcode:" + resultCode);
            String photoPath = null;
            switch (requestCode) {
                // Gallery picks are turned into a file path by querying the DATA column of the
                // returned content URI.
                case 1011:// 直接从相册获取
                    try {
                        // A null intent, a failed query or a missing row throws here, is caught
                        // below, and ends in the selection-error toast without an upload.
                        Uri selectedImageUri = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = hostContext.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            photoPath = cursor.getString(columnIndex);
                        } finally {
                            // Closed in finally so the cursor is released even when reading the
                            // row fails.
                            if (cursor != null) cursor.close();
                        }
                        uploadImage(photoPath);
                    } catch (Exception e) {
                        CommonUtils.showToast(hostContext, "图片选择异常！！");
                    }
                    break;
                case 1010:// 调用相机拍照
                    // The path comes from the dialog using the file name set by the last
                    // single-photo take method.
                    photoPath = cameraDialog != null ? cameraDialog.getPath(context, cameraFileName) : null;
                    uploadImage(photoPath);
                    break;
                // Each selected path starts its own upload, and each upload captures
                // pendingRequestCode when it starts.
                case CameraDialog.MULTI_PICS:
                    if (data == null) return;
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
                    if (imagePaths != null) {
                        for (String path : imagePaths) {
                            uploadImage(path);
                        }
                    }
                    break;
            }
        }
    }

    //------------------------------------------------------------ 【添加图片】
    public View createAddPicView() {
        // Inflated with pictureList as parent for layout params but not attached; a new view is
        // built each time the footer is restored.
        AdapterPicAddBinding inflate = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_pic_add, binding.pictureList, false);
        inflate.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicturePhotos();
            }
        });
        return inflate.getRoot();
    }

    //------------------------------------------------------------ 提交数据
    public void submitOrgan() {
        String address = binding.getAddress();
        String countryCode = binding.getAreaCode(); // 区号
        String email = binding.getEmail();
        String provinceCity = binding.getRegion();
        String location = binding.getLocation();
        String phone = binding.getPhone();
        String certificateNo = binding.getCertificateNo();
        String description = binding.getDescription();

        if (!CommonUtils.isNotEmpty(thumbUrl)) {
            CommonUtils.showToast(context, "请上传封面图");
            return;
        }

        if (!CommonUtils.isNotEmpty(location)) {
            CommonUtils.showToast(context, "请输入你的位置");
            return;
        }

        if (!CommonUtils.isNotEmpty(provinceCity)) {
            CommonUtils.showToast(context, "请选择省/市/区");
            return;
        }

        // This guards the city code itself, which a saved region string alone does not supply; it
        // reuses the location message.
        if (!CommonUtils.isNotEmpty(cityCode)) {
            CommonUtils.showToast(context, "请输入你的位置");
            return;
        }

        if (!CommonUtils.isNotEmpty(address)) {
            CommonUtils.showToast(context, "请输入详情地址");
            return;
        }

        // Phone and area code must be given together or both left out. The phone must be 5 to 8
        // characters and the area code 2 to 4; for example, "010" with "1234567" passes and is
        // sent as "010-1234567".
        if (CommonUtils.isNotEmpty(phone)) {
            if (!CommonUtils.isNotEmpty(countryCode)) {
                CommonUtils.showToast(context, "请输入区号");
                return;
            } else if (phone.length() < 5 || phone.length() > 8) {
                CommonUtils.showToast(context, "请输入正确的电话号码");
                return;
            }
        }

        if (CommonUtils.isNotEmpty(countryCode)) {
            if (!CommonUtils.isNotEmpty(phone)) {
                CommonUtils.showToast(context, "请输入电话号码");
                return;
            } else if (countryCode.length() < 2 || countryCode.length() > 4) {
                CommonUtils.showToast(context, "请输入正确的区号");
                return;
            }
        }

        if (CommonUtils.isNotEmpty(email)) {
            if (!CommonUtils.isEmail(email)) {
                CommonUtils.showToast(context, "请输入正确的邮箱");
                return;
            }
        }

        // Type 1 needs the licence; any other type needs both ID images.
        if (publishType == 1) {
            if (!CommonUtils.isNotEmpty(licenseUrl)) {
                CommonUtils.showToast(context, "请上传营业执照图片");
                return;
            }
        } else {
            if (!CommonUtils.isNotEmpty(idFrontUrl) || !CommonUtils.isNotEmpty(idBackUrl)) {
                CommonUtils.showToast(context, "请上传身份证图片");
                return;
            }
        }

        // A LinkedHashMap keeps the form fields in insertion order, so the certificate and picture
        // entries stay in index order.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("info[thumb]", thumbUrl);
        data.put("info[province]", provinceCode);
        data.put("info[city]", cityCode);
        data.put("info[county]", countyCode);
        data.put("info[address]", address);
        if (CommonUtils.isNotEmpty(countryCode) && CommonUtils.isNotEmpty(phone)) {
            data.put("info[telephone]", countryCode + "-" + phone);
        }
        // Coordinates and the type value are sent only when both coordinates are non-empty.
        if (CommonUtils.isNotEmpty(latitude) && CommonUtils.isNotEmpty(longitude)) {
            data.put("info[longitude]", longitude);
            data.put("info[latitude]", latitude);
            data.put("type", "tianditu");
        }
        if (CommonUtils.isNotEmpty(email)) {
            data.put("info[email]", email);
        }
        data.put("info[location]", location);
        data.put("info[certificates]", "1");
        data.put("info[certificate_no]", certificateNo);
        // Type 1 sends one certificate entry; every other type sends two, front at index 0 and
        // back at index 1.
        if (publishType == 1) {
            data.put("certificates_url[0]", licenseUrl);
            data.put("certificates_alt[0]", "营业执照");
        } else {
            data.put("certificates_url[0]", idFrontUrl);
            data.put("certificates_alt[0]", "身份证正面");
            data.put("certificates_url[1]", idBackUrl);
            data.put("certificates_alt[1]", "身份证反面");
        }
        data.put("info[description]", description);
        data.put("info[picture]", "1");

        // Picture indices follow the current grid order, including any drag reordering.
        if (!pictureAdapter.getData().isEmpty()) {
            for (int i = 0; i < pictureAdapter.getData().size(); i++) {
                String path = pictureAdapter.getItem(i);
                data.put("picture_url[" + i + "]", path);
            }
        }

        // The button stays disabled while the request is in flight; both the failure and response
        // paths enable it again.
        binding.submitButton.setEnabled(false);
        showLoading();
        String url = ApiUrls.buildUrl(this, ApiUrls.organPublishUrl());
        LogUtils.log("url:" + url);
        requestPost(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                hideLoading();
                CommonUtils.showToast(context, e.getMessage());
                binding.submitButton.setEnabled(true);
            }

            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                hideLoading();
                binding.submitButton.setEnabled(true);
                // Error 0 closes this screen and the other organisation screens. A server error is
                // sent to onFailure with the server message, and an unparseable reply uses the raw
                // body as the message.
                ResultV2Bean result = new Gson().fromJson(body, ResultV2Bean.class);
                if (result != null) {
                    if (result.getError() == 0) {
                        CommonUtils.showToast(context, "申请提交成功");
                        ActivityStack.finish(OrganActivity.class);
                        ActivityStack.finish(OrganPublishActivity.class);
                        ActivityStack.finish(OrganPublishInfoActivity.class);
                        ActivityStack.finish(OrganPublishV2Activity.class);
                    } else {
                        onFailure(new Exception(result.getMsg()));
                    }
                } else {
                    onFailure(new Exception(body));
                }
            }
        }, data, CacheMode.NO_CACHE);
    }


    /**
     * Map type "1" selects the t_ coordinate pair, and any other value, including null, selects
     * the plain pair; the same type is passed on to the map URL.
     */
    private void showOrganMap(OrganInfoBean.DataBean organ) {
        if ("1".equals(organ.getMap_type())) {
            latitude = organ.getT_latitude();
            longitude = organ.getT_longitude();
        } else {
            latitude = organ.getLatitude();
            longitude = organ.getLongitude();
        }
        int imageWidth = binding.mapImage.getWidth();
        int imageHeight = binding.mapImage.getHeight();
        int imageW = (int) (DensityUtils.pxToDp(hostContext, imageWidth) * 1.5);
        int imageH = (int) (DensityUtils.pxToDp(hostContext, imageHeight) * 1.5);

        // Uses the coordinates just stored, so a record without coordinates gives a URL built from
        // null values.
        String mapUrl = ApiUrls.staticMapUrl(longitude, latitude, imageW, imageH, 17, organ.getMap_type());

        ImageLoader.loadWithPlaceholder(hostContext, mapUrl, binding.mapImage, 0, null);
    }

}
