/*
 * Shows a form that submits an organisation's rename or certification for review, in one of three
 * variants chosen by organType from the launching Intent. On create it loads the current organ
 * info, which fills the bound fields. When ccds_identity is "1" it also loads the region tree,
 * asks for location, shows a static map and lets the location box search places in the chosen
 * city. Photos go from CameraDialog through onActivityResult to uploadPhoto, which stores the
 * returned URL in the slot picked by pendingPhotoType. The SMS code runs from the captcha dialog
 * to an IMG_CHECK_SUCCESS broadcast, a post and a countdown, and submit validates the fields in
 * order before posting them as one form map.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.elnovia.android.databinding.ActivityOrganRenameBinding;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.helper.location.LocationErrorHandler;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.SmsCountDownTimer;
import com.elnovia.android.common.picker.RegionPickerHelper;
import com.elnovia.android.ui.self.dialog.CameraDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.analytics.MobclickAgent;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 机构改名、认证·工作室、认证·家教 提交审核
 */
public class OrganRenameActivity extends ImmesionThemeActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Checked and requested only by requestLocation, through the com.zyq EasyPermission builder
     * rather than pub.devrel EasyPermissions.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * These three codes are never passed to startActivityForResult; they tag pendingPhotoType so
     * that uploadPhoto knows which URL field and which views receive an uploaded image.
     */
    private static final int REQUEST_LICENSE_PHOTO = 60001;  // 营业执照
    private static final int REQUEST_ID_FRONT_PHOTO = 60002; // 身份证正面
    private static final int REQUEST_ID_BACK_PHOTO = 60003;  // 身份证反面
    /**
     * All three must be held for a take*Photo method to open the camera dialog. Otherwise the
     * permissions are requested, and since onPermissionsGranted does nothing, the user has to tap
     * again after granting.
     */
    public String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Holds the form state as binding variables (organType, certificateChanged, region, location,
     * address, title, certificate number, contacts, mobile), and submit reads its values back
     * through the getters.
     */
    public ActivityOrganRenameBinding binding;
    /**
     * 1, 2 and 3 are the handled values; onCreate defaults to 1 when the extra is absent.
     */
    public int organType;
    private CameraDialog cameraDialog;
    /**
     * Replaced on each sendMobileCode call after the previous one is dismissed, and dismissed
     * again in onDestroy.
     */
    CaptchaDialog mobileVerifyDialog;
    /**
     * Created lazily on the first successful code send and then reused, so repeated sends restart
     * the same timer; onDestroy cancels it.
     */
    private SmsCountDownTimer codeCountdown;
    /**
     * Epoch-millis file name handed to CameraDialog and read back through getPath in
     * onActivityResult, so it must not change between opening the dialog and the result.
     */
    private String photoFileName;           // 拍照保存的文件名
    /**
     * Stays 0 until a take*Photo call. An upload with 0 matches no case in uploadPhoto and only
     * sets the certificateChanged flag.
     */
    private int pendingPhotoType = 0;       // 当前待上传图片的类型（用于上传成功后的回调）
    private String organTypeName;           // 机构类型名称
    /**
     * The three photo URLs stay null until an upload succeeds, and submit checks them only when
     * certificateChanged is true.
     */
    private String licensePhotoUrl;         // 营业执照图片URL
    private String idFrontPhotoUrl;         // 身份证正面URL
    private String idBackPhotoUrl;          // 身份证反面URL
    /**
     * "1" turns on the location UI, the location checks in submit and the location parameters. It
     * stays null until loadOrganInfo succeeds, so an earlier submit skips that block.
     */
    private String ccdsIdentity;            // 是否显示地址信息
    /**
     * Chooses the submit button text and whether a successful submit opens OrganReinfoActivity or
     * finishes this screen.
     */
    private boolean isNextStep = false;     // 是否为下一步流程
    /**
     * Lengths of the loaded title and certificate number; the two watchers compare the current
     * text length against them.
     */
    private int titleLength = 0;
    private int certificateNoLength = 0;

    private OrganSearchCityAdapterV1 searchCityAdapter;

    /**
     * Empty until loadRegionTree succeeds, and showRegionPicker refuses to open while it is empty.
     */
    public List<RegionCityTreeBean.DataBean.RowsBean> regionRows = new ArrayList<RegionCityTreeBean.DataBean.RowsBean>();
    /**
     * Region ids kept as strings; they come from the loaded organ info or from the picker's int
     * ids.
     */
    public String province;
    public String city;
    public String county;
    /**
     * Loaded location text. When the location box holds exactly this, the watcher hides the search
     * list instead of searching, so filling the box from the server starts no search.
     */
    public String originalLocation = "";
    /**
     * Set by showMapPreview or by picking a search result, and posted by submit only when both are
     * non-empty.
     */
    public String latitude;
    public String longitude;

    /**
     * 启动方法
     */
    public static void launch(Context context, int openType, boolean isNextStep) {
        Intent intent = new Intent(context, OrganRenameActivity.class);
        intent.putExtra("OrganType", openType);
        intent.putExtra("IsNext", isNextStep);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_organ_rename);
        // Exposes this activity to the layout as a binding variable.
        binding.setActivity(this);

        // 初始化标题栏
        binding.titleBar.init(this);

        // 初始化证件修改标识为false
        binding.setCertificateChanged(false);
        // 获取传入的机构类型
        Intent intent = getIntent();
        // No validation is done here: a value other than 1, 2 or 3 matches no switch case and
        // leaves organTypeName null.
        organType = intent.getIntExtra("OrganType", 1);
        isNextStep = intent.getBooleanExtra("IsNext", false);
        // 将机构类型设置到绑定变量
        binding.setOrganType(organType);
        // 根据机构类型设置标题和提示信息
        switch (organType) {
            case 1:
                organTypeName = "认证·机构";
                binding.organTypeHint.setText("营业执照信息仅用于“企业认证”审核，审核结束即删除");
                break;
            case 2:
                organTypeName = "认证·工作室";
                binding.organTypeHint.setText("身份证信息仅用于“实名认证”审核，审核结束即删除");
                break;
            case 3:
                organTypeName = "认证·家教";
                binding.organTypeHint.setText("身份证信息仅用于“实名认证”审核，审核结束即删除");
                break;
        }
        // 设置标题文本
        binding.organTypeTitle.setText(organTypeName);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // 设置地址输入框文本变化监听器
        binding.addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // The counter shows what remains of 200 characters, e.g. 35 typed characters give
                // "165字以内"; more than 200 gives a negative number, since nothing here caps the
                // input.
                int remain = 200 - length;
                binding.counterText.setText(remain + "字以内");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The request is asynchronous, so its response normally arrives after the listeners below
        // are attached and passes through the location watcher.
        loadOrganInfo();

        // 设置提交按钮文本
        if (isNextStep) {
            binding.submitButton.setText("下一步");
        } else {
            binding.submitButton.setText("提交");
        }

        binding.searchCityList.setLayoutManager(new LinearLayoutManager(context));
        // 设置搜索城市适配器
        searchCityAdapter = new OrganSearchCityAdapterV1(context);
        binding.searchCityList.setAdapter(searchCityAdapter);
        // 设置搜索城市列表项点击监听器
        searchCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Uses the clicked position to take the item from the adapter's current data.
                SearchCity item = searchCityAdapter.getData().get(i);
                // This setText fires the location watcher, which shows the list and starts a new
                // search because the text differs from originalLocation. The list is hidden again
                // at the end of this method, but the search response still replaces the adapter
                // data.
                binding.locationInput.setText(item.getName());
                binding.addressInput.setText(item.getAddress());
                latitude = item.getLat();
                longitude = item.getLon();
                // Before the image view is laid out, both sizes are 0, and so is the requested map
                // size.
                int screenWidthPx = binding.mapImage.getWidth();
                int screenHeightPx = binding.mapImage.getHeight();
                // 转换为dp
                int screenDpWidth = DensityUtils.px2dp(context, screenWidthPx);
                int screenDpHeight = DensityUtils.px2dp(context, screenHeightPx);

                // The map is requested 1.5 times the view's dp size; for example, if px2dp gives
                // 360 by 200, the request is for 540 by 300.
                screenDpWidth = (int) (screenDpWidth * 1.5);
                screenDpHeight = (int) (screenDpHeight * 1.5);
                // Zoom 17 and map type "1" are fixed here, while showMapPreview passes the
                // server's map_type.
                String mapUrl = ApiUrls.staticMapUrl(item.getLon(), item.getLat(), screenDpWidth, screenDpHeight, 17, "1");
                ImageLoader.loadWithOptions(context, mapUrl, binding.mapImage, 0, null);
                binding.searchCityList.setVisibility(View.GONE);
            }
        });
        // 设置位置输入框文本变化监听器
        binding.locationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box or text equal to originalLocation hides the list; any other text
                // shows it.
                String content = s.toString();
                if (CommonUtils.isNotEmpty(content)) {
                    if (!originalLocation.equals(content)) {
                        binding.searchCityList.setVisibility(View.VISIBLE);
                        // Without a city the list is shown but no search is sent, so it keeps the
                        // old results.
                        if (CommonUtils.isNotEmpty(city)) {
                            searchCities(content, city);
                        }
                    } else {
                        binding.searchCityList.setVisibility(View.GONE);
                    }
                } else {
                    binding.searchCityList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.locationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus with no city only shows a toast and does not block typing; losing
                // focus always hides the list.
                if (hasFocus) {
                    if (!CommonUtils.isNotEmpty(city)) {
                        CommonUtils.toast(activity, "请先选择城市");
                    }
                }
                if (!hasFocus) {
                    binding.searchCityList.setVisibility(View.GONE);
                }
            }
        });

        // 注册验证码广播接收器
        IntentFilter imgCheckFilter = new IntentFilter();
        imgCheckFilter.addAction("IMG_CHECK_SUCCESS");
        // Registered as not exported, so only broadcasts from this app arrive; onDestroy must
        // unregister this same receiver.
        ContextCompat.registerReceiver(this, imgCheckReceiver, imgCheckFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Called only from loadOrganInfo when ccdsIdentity is "1".
     */
    private void loadRegionTree() {
        String url = ApiUrls.buildUrl(this, ApiUrls.regionTreeUrl());
        LogUtils.log("url:" + url);
        get(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                RegionCityTreeBean baseBean = new Gson().fromJson(body, RegionCityTreeBean.class);
                // On an error or missing data, regionRows keeps its previous value, empty by
                // default.
                if (baseBean != null && baseBean.getError() == 0 && baseBean.getData() != null) {
                    regionRows = baseBean.getData().getRows();
                }
            }
        });
    }

    /**
     * One request per keystroke, with nothing cancelled between them. Each response replaces the
     * list, so whichever arrives last is shown.
     */
    private void searchCities(String content, String city) {
        String url = ApiUrls.searchCityUrl(city, content);
        get(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    Type type = new TypeToken<Response<RowData<SearchCity>>>() {
                    }.getType();
                    Response<RowData<SearchCity>> response = new Gson().fromJson(body, type);
                    // A bad response or a parse exception leaves the current list unchanged; the
                    // catch swallows the exception silently.
                    if (response != null && response.getError() == 0 && response.getData() != null) {
                        searchCityAdapter.setNewData(response.getData().getRows());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(imgCheckReceiver);
        if (codeCountdown != null) {
            codeCountdown.cancel();
        }
        if (mobileVerifyDialog != null) {
            mobileVerifyDialog.dismiss();
            mobileVerifyDialog = null;
        }
    }

    /**
     * 请求相机相关权限
     */
    private void requestCameraPermissions() {
        // Uses request code 0; the result comes back through onRequestPermissionsResult into the
        // two callbacks below.
        EasyPermissions.requestPermissions(
                new PermissionRequest.Builder(this, 0, CAMERA_PERMISSIONS)
                        .setRationale("应用需要获取一些基本权限，才能上传图片")
                        .setPositiveButtonText("确认")
                        .setNegativeButtonText("返回")
                        .build());
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // If any permission is permanently denied, a tip naming storage space is shown; otherwise
        // the app settings screen opens.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 用户勾选了"不再询问"
            com.elnovia.android.module.permission.PermissionHelper.showPermissionDeniedTip(context, "存储空间");
        } else {
            com.elnovia.android.module.permission.PermissionHelper.openAppSettings(context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
        // run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 加载机构信息
     */
    public void loadOrganInfo() {
        String url = ApiUrls.buildUrl(activity, ApiUrls.organInfoUrl()) + "&mode=1";
        LogUtils.log("url:" + url);
        get(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                // 解析响应数据
                Gson gson = new Gson();
                // The handler is not wrapped in a try, so a malformed body throws out of
                // onResponse.
                OrganInfoBean organInfoResponse = gson.fromJson(body, OrganInfoBean.class);

                // 校验响应数据是否有效
                if (organInfoResponse != null && organInfoResponse.getError() == 0
                        && organInfoResponse.getData() != null) {
                    // 获取数据
                    OrganInfoBean.DataBean organInfo = organInfoResponse.getData();
                    ccdsIdentity = organInfo.getCcds_identity();
                    // 根据信息显示/隐藏地址相关UI及加载数据
                    if ("1".equals(ccdsIdentity)) {
                        loadRegionTree();
                        requestLocation();
                        // 城市信息
                        if (CommonUtils.isNotEmpty(organInfo.getCity_str())) {
                            // Builds the "province/city/county" display string, for example
                            // "A/B/C", when the city name is present.
                            String regionPath = organInfo.getProvince_str() + "/" + organInfo.getCity_str() + "/" + organInfo.getCounty_str();
                            binding.setRegion(regionPath);
                        }
                        // Each id is overwritten only when the server sends a non-empty value, so
                        // earlier values survive blanks.
                        if (CommonUtils.isNotEmpty(organInfo.getProvince())) {
                            province = organInfo.getProvince();
                        }
                        if (CommonUtils.isNotEmpty(organInfo.getCity())) {
                            city = organInfo.getCity();
                        }
                        if (CommonUtils.isNotEmpty(organInfo.getCounty())) {
                            county = organInfo.getCounty();
                        }
                        // Set before binding.setLocation so that, when the location watcher sees
                        // the text, it equals originalLocation and no search starts.
                        originalLocation = organInfo.getLocation();
                        binding.setLocation(organInfo.getLocation());
                        binding.setAddress(organInfo.getAddress());
                        binding.locationContainer.setVisibility(View.VISIBLE);
                        showMapPreview(organInfo);
                    } else {
                        binding.locationContainer.setVisibility(View.GONE);
                    }

                    // 基本信息
                    binding.setTitle(organInfo.getTitle());
                    binding.setCertificateNo(organInfo.getCertificate_no());

                    // 联系人信息
                    binding.setContacts(organInfo.getContacts());
                    binding.setMobile(organInfo.getMobile());

                    // The lengths are stored and the flag is cleared after the fields are filled,
                    // so the form starts with certificates unchanged, whatever a watcher recorded
                    // while the loaded values were put in.
                    titleLength = organInfo.getTitle().length();
                    certificateNoLength = organInfo.getCertificate_no().length();
                    binding.setCertificateChanged(false);
                } else {
                    // 数据加载失败
                    onFailure(new Exception("数据加载失败"));
                }
            }
        });
    }

    /**
     * 拍摄营业执照照片
     */
    public void takeLicensePhoto() {
        // Each take*Photo method sets pendingPhotoType before showing the dialog; the upload
        // callback reads that value to pick the slot.
        if (EasyPermissions.hasPermissions(activity, CAMERA_PERMISSIONS)) {
            pendingPhotoType = REQUEST_LICENSE_PHOTO;
            // Epoch milliseconds plus ".jpg", so every attempt gets a new name, which the camera
            // result looks up through getPath.
            photoFileName = System.currentTimeMillis() + ".jpg";
            cameraDialog = new CameraDialog(activity, photoFileName);
            cameraDialog.show();
        } else {
            requestCameraPermissions();
        }
    }

    /**
     * 预览营业执照图片
     */
    public void previewLicensePhoto() {
        // Nothing happens until the matching photo has uploaded and its URL is set.
        if (!CommonUtils.isNotEmpty(licensePhotoUrl)) {
            return;
        }
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(licensePhotoUrl);
        // Opens the preview at index 0 of a one-element list.
        PreviewScoreActivity.preview(context, 0, urls);
    }

    public void showRegionPicker() {
        // Needs the region tree from loadRegionTree; if it hasn't loaded or failed, only a toast
        // is shown.
        if (regionRows.isEmpty()) {
            CommonUtils.toast(activity, "城市信息加载失败");
            return;
        }
        new RegionPickerHelper.CityPickerDialog(activity, regionRows)
                .setOnCityPickedListener(new RegionPickerHelper.CityPickerDialog.OnCityPickedListener() {
                    @Override
                    public void onCityPicked(int provinceId, int cityId, int districtId, String provinceName, String cityName, String districtName) {
                        // The names only build the displayed path; the int ids are kept as strings
                        // for submit, e.g. picker ids 11, 1101, 110101 become "11", "1101",
                        // "110101".
                        String region = provinceName + "/" + cityName + "/" + districtName;
                        province = String.valueOf(provinceId);
                        city = String.valueOf(cityId);
                        county = String.valueOf(districtId);
                        binding.setRegion(region);
                    }
                }).build().show();
    }

    /**
     * 拍摄身份证反面照片
     */
    public void takeIdBackPhoto() {
        if (EasyPermissions.hasPermissions(activity, CAMERA_PERMISSIONS)) {
            pendingPhotoType = REQUEST_ID_BACK_PHOTO;
            photoFileName = System.currentTimeMillis() + ".jpg";
            cameraDialog = new CameraDialog(activity, photoFileName);
            cameraDialog.show();
        } else {
            requestCameraPermissions();
        }
    }

    /**
     * 预览身份证反面图片
     */
    public void previewIdBackPhoto() {
        if (!CommonUtils.isNotEmpty(idBackPhotoUrl)) {
            return;
        }
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(idBackPhotoUrl);
        PreviewScoreActivity.preview(context, 0, urls);
    }

    /**
     * 拍摄身份证正面照片
     */
    public void takeIdFrontPhoto() {
        if (EasyPermissions.hasPermissions(activity, CAMERA_PERMISSIONS)) {
            pendingPhotoType = REQUEST_ID_FRONT_PHOTO;
            photoFileName = System.currentTimeMillis() + ".jpg";
            cameraDialog = new CameraDialog(activity, photoFileName);
            cameraDialog.show();
        } else {
            requestCameraPermissions();
        }
    }

    /**
     * 预览身份证正面图片
     */
    public void previewIdFrontPhoto() {
        if (!CommonUtils.isNotEmpty(idFrontPhotoUrl)) {
            return;
        }
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(idFrontPhotoUrl);
        PreviewScoreActivity.preview(context, 0, urls);
    }

    /**
     * 发送短信验证码
     * 验证手机号格式后弹出图形验证对话框
     */
    public void sendMobileCode() {
        // Checks that the mobile is non-empty and valid before any dialog opens, so the captcha
        // never starts for a bad number.
        String mobile = binding.getMobile();

        if (!CommonUtils.isNotEmpty(mobile)) {
            CommonUtils.toast(activity, "请输入手机号码");
            return;
        }

        if (!CommonUtils.isValidPhone(activity, mobile)) {
            CommonUtils.toast(activity, "请输入正确的手机号码");
            return;
        }
        // Dismisses the old dialog so that only one captcha dialog shows at a time.
        if (mobileVerifyDialog != null) {
            mobileVerifyDialog.dismiss();
            mobileVerifyDialog = null;
        }
        // "LOGIN_MOBILE" must match the input_type that imgCheckReceiver checks before it sends
        // the SMS request.
        mobileVerifyDialog = new CaptchaDialog(context, "LOGIN_MOBILE");
        mobileVerifyDialog.show();
    }

    /**
     * Compares only lengths: a loaded 6-character title changed to 7 characters sets the flag,
     * while an edit of the same length or an empty field leaves it as it is. No watcher ever sets
     * the flag back to false.
     */
    public TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = s.toString();
            int length = name.length();
            if (length != 0) {
                if (titleLength != length) {
                    if (!binding.isCertificateChanged()) {
                        // 名称被修改，标记证件需要重新上传
                        binding.setCertificateChanged(true);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same length comparison as titleWatcher, against certificateNoLength; once set, the flag
     * stays true until loadOrganInfo clears it.
     */
    public TextWatcher certificateNoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String no = s.toString();
            int length = no.length();
            if (length != 0) {
                if (certificateNoLength != length) {
                    if (!binding.isCertificateChanged()) {
                        // 证件号被修改，标记证件需要重新上传
                        binding.setCertificateChanged(true);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 提交机构信息
     * 验证各项输入，并将用户信息和证件照片一并提交至服务器
     */
    public void submit() {
        // The checks below run in a fixed order and each failure shows one toast and returns, so
        // the user sees only the first problem.
        String title = binding.getName();
        String certificateNo = binding.getCertificateNo();
        String code = binding.getVerifyCode();
        String contacts = binding.getContacts();
        String mobile = binding.getMobile();
        String region = binding.getRegion();
        String location = binding.getLocation();
        String address = binding.getAddress();

        // 验证标题
        if (!CommonUtils.isNotEmpty(title)) {
            CommonUtils.toast(activity, "请输入" + organTypeName + "名称");
            return;
        }

        // Type 3 allows 2 to 10 characters and other types 2 to 20; for example, a 12-character
        // name fails for type 3 but passes for type 1.
        if (organType == 3) {
            if (title.length() < 2 || title.length() > 10) {
                CommonUtils.toast(activity, "请输入正确的" + organTypeName + "名称");
                return;
            }
        } else {
            if (title.length() < 2 || title.length() > 20) {
                CommonUtils.toast(activity, "请输入正确的" + organTypeName + "名称");
                return;
            }
        }

        // 验证证件号
        if (!CommonUtils.isNotEmpty(certificateNo)) {
            if (organType == 1) {
                CommonUtils.toast(activity, "请输入营业执照号码");
            } else {
                CommonUtils.toast(activity, "请输入身份证号码");
            }
            return;
        }

        // Only an upper bound is checked: 18 characters pass and 19 fail, and there is no minimum
        // length.
        if (certificateNo.length() > 18) {
            if (organType == 1) {
                CommonUtils.toast(activity, "请输入正确的营业执照号码");
            } else {
                CommonUtils.toast(activity, "请输入正确的身份证号码");
            }
            return;
        }

        // 验证联系人姓名
        if (!CommonUtils.isNotEmpty(contacts)) {
            CommonUtils.toast(activity, "请输入联系人姓名");
            return;
        }

        // The contact name must be 2 to 10 characters long.
        if (contacts.length() < 2 || contacts.length() > 10) {
            CommonUtils.toast(activity, "请输入正确的联系人姓名");
            return;
        }


        // 验证手机号
        if (!CommonUtils.isNotEmpty(mobile)) {
            CommonUtils.toast(activity, "请输入手机号码");
            return;
        }

        if (!CommonUtils.isValidPhone(activity, mobile)) {
            CommonUtils.toast(activity, "请输入正确的手机号码");
            return;
        }

        // 验证证件照片是否上传
        if (binding.isCertificateChanged()) {
            if (organType == 1) {
                if (!CommonUtils.isNotEmpty(licensePhotoUrl)) {
                    CommonUtils.toast(activity, "请上传营业执照图片");
                    return;
                }
            } else {
                if (!CommonUtils.isNotEmpty(idFrontPhotoUrl) || !CommonUtils.isNotEmpty(idBackPhotoUrl)) {
                    CommonUtils.toast(activity, "请上传身份证图片");
                    return;
                }
            }
        }

        // 机构类型对应的分类ID
        String typeid_str = null;

        // Maps organType to a fixed category id string; any other type leaves it null and still
        // posts it.
        switch (organType) {
            case 1:
                typeid_str = "183";
                break;
            case 2:
                typeid_str = "182";
                break;
            case 3:
                typeid_str = "181";
                break;
            default:
                break;
        }

        // Location checks apply only when ccdsIdentity is "1", in this order: location text,
        // region string, city id, then detail address.
        if ("1".equals(ccdsIdentity)) {
            if (!CommonUtils.isNotEmpty(location)) {
                CommonUtils.toast(activity, "请输入你的位置");
                return;
            }
            if (!CommonUtils.isNotEmpty(region)) {
                CommonUtils.toast(activity, "请选择省/市/区");
                return;
            }

            if (!CommonUtils.isNotEmpty(city)) {
                CommonUtils.toast(activity, "请输入你的位置");
                return;
            }

            if (!CommonUtils.isNotEmpty(address)) {
                CommonUtils.toast(activity, "请输入详情地址");
                return;
            }
        }

        // 构建请求参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // 基本信息
        params.put("info[title]", title);
        params.put("info[typeid]", typeid_str);
        // 联系人信息
        params.put("info[contacts]", contacts);
        params.put("info[mobile]", mobile);
        // The SMS code is sent as read, without a check of its own.
        params.put("code", code);
        params.put("info[certificate_no]", certificateNo);

        if ("1".equals(ccdsIdentity)) {
            params.put("info[province]", province);
            params.put("info[city]", city);
            params.put("info[county]", county);
            params.put("info[address]", address);
            params.put("info[location]", location);

            // Coordinates and the map type marker are added only when both latitude and longitude
            // are non-empty.
            if (CommonUtils.isNotEmpty(latitude) && CommonUtils.isNotEmpty(longitude)) {
                params.put("info[longitude]", longitude);
                params.put("info[latitude]", latitude);
                params.put("type", "tianditu");
            }

        }

        // 证件信息
        if (binding.isCertificateChanged()) {
            // Photo URLs and labels go in indexed pairs. Type 1 sends pair 0 for the license, and
            // types 2 and 3 send pair 0 for the ID front and pair 1 for the back.
            params.put("info[certificates]", "1");
            if (organType == 1) {
                // 营业执照
                params.put("certificates_url[0]", licensePhotoUrl);
                params.put("certificates_alt[0]", "营业执照");
            } else {
                // 身份证(正反面)
                params.put("certificates_url[0]", idFrontPhotoUrl);
                params.put("certificates_alt[0]", "身份证正面");

                params.put("certificates_url[1]", idBackPhotoUrl);
                params.put("certificates_alt[1]", "身份证反面");
            }
        } else {
            // With the flag unset, only "0" is sent and no photo parameters are added.
            params.put("info[certificates]", "0");
        }

        showLoading();
        // The button stays disabled until a callback below enables it again, which blocks double
        // submission while the request is in flight.
        binding.submitButton.setEnabled(false);

        String url = ApiUrls.buildUrl(activity, ApiUrls.organRenameUrl());
        LogUtils.log("url:" + url);
        post(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                hideLoading();
                CommonUtils.toast(activity, e.getMessage());
                binding.submitButton.setEnabled(true);
            }

            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                hideLoading();
                LogUtils.log("提交内容：" + body);
                // The button is enabled before the body is parsed, so a parse error thrown by Gson
                // still leaves it usable.
                binding.submitButton.setEnabled(true);
                Gson gson = new Gson();
                ResultV2Bean response = gson.fromJson(body, ResultV2Bean.class);

                if (response != null) {
                    // Error 0 counts as success; any other error routes the server message through
                    // onFailure, which toasts it.
                    if (response.getError() == 0) {
                        if (isNextStep) {
                            OrganReinfoActivity.start(activity);
                        } else {
                            CommonUtils.toast(activity, "更名提交成功");
                            ActivityStack.finishActivity(OrganRenameActivity.class);
                        }
                    } else {
                        onFailure(new Exception(response.getMsg()));
                    }
                } else {
                    // When the body parses to null, the raw body itself becomes the toast text.
                    onFailure(new Exception(body));
                }
            }
        }, params, CacheMode.NO_CACHE);
    }

    /**
     * 显示静态地图预览
     *
     * @param data 机构信息数据
     */
    private void showMapPreview(OrganInfoBean.DataBean data) {
        // Map type "1" takes the t_-prefixed coordinates and anything else the plain pair; the map
        // type is also passed on to staticMapUrl.
        if ("1".equals(data.getMap_type())) {
            latitude = data.getT_latitude();
            longitude = data.getT_longitude();
        } else {
            latitude = data.getLatitude();
            longitude = data.getLongitude();
        }
        // 定义宽高
        int screenWidthPx = binding.mapImage.getWidth();
        int screenHeightPx = binding.mapImage.getHeight();
        // 转换为dp
        int screenDpWidth = DensityUtils.px2dp(context, screenWidthPx);
        int screenDpHeight = DensityUtils.px2dp(context, screenHeightPx);
        // Uses the same 1.5 scaling as the search-result click, with the same zero size if the
        // view is not yet laid out.
        screenDpWidth = (int) (screenDpWidth * 1.5);
        screenDpHeight = (int) (screenDpHeight * 1.5);

        String mapUrl = ApiUrls.staticMapUrl(longitude, latitude, screenDpWidth, screenDpHeight, 17, data.getMap_type());
        ImageLoader.loadWithOptions(context, mapUrl, binding.mapImage, 0, null);
    }

    private void requestLocation() {
        // Both the granted and the newly granted path call locateAddress, and on success only load
        // the current-position map image.
        if (com.zyq.easypermission.EasyPermission.build().hasPermission(LOCATION_PERMISSIONS)) {
            LocationHelper.locateAddress(context, new LocationHelper.LocationListener2() {
                @Override
                public void onLocation(AddressBean addressBean) {
                    loadCurrentLocationImage();
                }

                @Override
                public void onError(Exception e) {
                    LocationErrorHandler2.handle(this, e);
                }
            });
        } else {
            // Uses request code 1002, and sets a result callback only for granted access.
            com.zyq.easypermission.EasyPermission.build()
                    .mRequestCode(1002)
                    .mPerms(LOCATION_PERMISSIONS)
                    .mAlertInfo(new com.zyq.easypermission.bean.PermissionAlertInfo("示例应用需要定位权限", "示例应用需要定位权限，用于显示机构当前地图位置，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                    .mResult(new com.zyq.easypermission.EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            LocationHelper.locateAddress(context, new LocationHelper.LocationListener2() {
                                @Override
                                public void onLocation(AddressBean addressBean) {
                                    loadCurrentLocationImage();
                                }

                                @Override
                                public void onError(Exception e) {
                                    LocationErrorHandler2.handle(this, e);
                                }
                            });
                        }
                    })
                    .requestPermission();
        }
    }

    private void loadCurrentLocationImage() {
        // The latitude and longitude below are locals that shadow the fields, so the device
        // position changes only the image and never the coordinates that submit sends.
        LocationHelper.locate(context, new LocationHelper.LocationListener() {
            @Override
            public void onLocation(Location location) {
                // 定义宽高
                int screenWidthPx = binding.mapImage.getWidth();
                int screenHeightPx = binding.mapImage.getHeight();
                // 转换为dp
                int screenDpWidth = DensityUtils.px2dp(context, screenWidthPx);
                int screenDpHeight = DensityUtils.px2dp(context, screenHeightPx);
                screenDpWidth = (int) (screenDpWidth * 1.5);
                screenDpHeight = (int) (screenDpHeight * 1.5);

                String latitude = location.getLatitude() + "";
                String longitude = location.getLongitude() + "";
                String mapUrl = ApiUrls.staticMapUrl(longitude, latitude, screenDpWidth, screenDpHeight, 17, "1");
                ImageLoader.loadWithOptions(context, mapUrl, binding.mapImage, 0, null);
            }

            @Override
            public void onError(Exception e) {
                LocationErrorHandler.handle(this, e);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            LogUtils.log("requestcode:" + resultCode);
            // Request 1011 resolves the picked Uri through the MediaStore DATA column; any
            // exception on the way, including null data, only shows a toast.
            if (requestCode == 1011) {
                // 从相册选择的图片
                try {
                    Uri mImageCaptureUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.context.getContentResolver().query(mImageCaptureUri, proj, null, null, null);
                    String value;
                    try {
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        value = cursor.getString(column_index);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // The path comes from the first cursor row; uploadPhoto then tags it with the
                    // current pendingPhotoType.
                    uploadPhoto(value);
                } catch (Exception e) {
                    CommonUtils.toast(this.context, "图片选择异常！！");
                }
            } else if (requestCode == 1010) {
                // 拍照得到的图片
                if (cameraDialog != null) {
                    // Request 1010 rebuilds the photo path from the same photoFileName given to
                    // the dialog, so it depends on that field being unchanged.
                    String path = this.cameraDialog.getPath(activity, photoFileName);
                    uploadPhoto(path);
                }
            }
        }
    }

    /**
     * 上传图片到服务器
     *
     * @param path 图片本地路径
     */
    private void uploadPhoto(String path) {

        final int uploadPhotoType = pendingPhotoType;
        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                // On failure no URL field changes, so the previous photo for that slot stays in
                // use.
                CommonUtils.toast(context, "上传照片失败");
                hideLoading();
            }

            @Override
            public void onSuccess(String imageUrl) {
                hideLoading();
                // The slot is chosen by pendingPhotoType as it stood when the upload started,
                // so a later takeLicensePhoto, takeIdFrontPhoto or takeIdBackPhoto call does not
                // move this photo to another slot.
                switch (uploadPhotoType) {
                    case REQUEST_LICENSE_PHOTO:
                        licensePhotoUrl = imageUrl;
                        ImageLoader.load(activity, imageUrl, binding.licensePhotoImage);
                        binding.licensePhotoText.setText("重新上传");
                        binding.licensePhotoHint.setVisibility(View.GONE);
                        break;
                    case REQUEST_ID_FRONT_PHOTO:
                        idFrontPhotoUrl = imageUrl;
                        // Type 2 shows the ID photos in the main views and other types in the Alt
                        // views, while the URL field is the same either way.
                        if (organType == 2) {
                            ImageLoader.load(activity, imageUrl, binding.idFrontImage);
                            binding.idFrontHint.setText("重新上传");
                        } else {
                            ImageLoader.load(activity, imageUrl, binding.idFrontImageAlt);
                            binding.idFrontHintAlt.setText("重新上传");
                        }
                        break;
                    case REQUEST_ID_BACK_PHOTO:
                        idBackPhotoUrl = imageUrl;
                        if (organType == 2) {
                            ImageLoader.load(activity, imageUrl, binding.idBackImage);
                            binding.idBackHint.setText("重新上传");
                        } else {
                            ImageLoader.load(activity, imageUrl, binding.idBackImageAlt);
                            binding.idBackHintAlt.setText("重新上传");
                        }
                        break;
                }
                // Any successful upload sets the flag, so submit will then require every photo
                // that the type needs.
                if (!binding.isCertificateChanged()) {
                    // 标记证件已修改
                    binding.setCertificateChanged(true);
                }
            }
        };

        // Opens the local path as a File and uploads it; the callback fires later, after
        // pendingPhotoType may have changed.
        ImageUploader.upload(context, new File(path), callback);

    }

    /**
     * 用于获取验证码后的结果回调
     */
    public OkGoHelper.ResponseCallback sendCodeCallback = new OkGoHelper.ResponseCallback() {
        // Reads error and msg as strings. The code button becomes clickable again either way; only
        // error "0" starts the countdown, and any other value toasts the message.
        public void onResponse(String result) throws Exception {
            super.onResponse(result);
            try {
                JSONTokener jsonParser = new JSONTokener(result);
                JSONObject jsonPerson = (JSONObject) jsonParser.nextValue();
                String error = jsonPerson.optString("error");
                String msg = jsonPerson.optString("msg");
                OrganRenameActivity.this.binding.sendCodeButton.setClickable(true);

                if ((error == null) || (!error.equals("0"))) {
                    if (msg != null) {
                        CommonUtils.toast(OrganRenameActivity.this.context, msg);
                    }
                } else {
                    if (OrganRenameActivity.this.codeCountdown == null) {
                        // The timer is bound to sendCodeButton and created only once, then
                        // restarted on each later success.
                        OrganRenameActivity.this.codeCountdown = new SmsCountDownTimer(OrganRenameActivity.this.context, OrganRenameActivity.this.binding.sendCodeButton);
                    }
                    OrganRenameActivity.this.codeCountdown.start();
                }
            } catch (JSONException e) {
                // A body that isn't valid JSON gets no toast; the raw body is reported through
                // MobclickAgent with the class name as a prefix.
                e.printStackTrace();
                MobclickAgent.reportError(OrganRenameActivity.this.context, OrganRenameActivity.class.getSimpleName() + ":" + result);
            }
        }
    };

    /**
     * 验证码校验广播接收器
     */
    BroadcastReceiver imgCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Besides the filter, the action is checked again before any extra is read.
            if (CommonUtils.isNotEmpty(action) && action.equals("IMG_CHECK_SUCCESS")) {
                // 获取输入类型
                String inputType = intent.getStringExtra("input_type");

                // A missing input_type ends handling, and only "LOGIN_MOBILE" triggers the SMS
                // request.
                if (inputType != null) {
                    String callData = intent.getStringExtra("callData");

                    if (inputType.equals("LOGIN_MOBILE")) {
                        // 发送短信验证码
                        String mobile = binding.getMobile();

                        LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
                        mParams.put("mobile", mobile);

                        // The params map and the captcha's callData go to RequestSigner.sign
                        // before posting, so anything it adds to the map is sent with the request.
                        RequestSigner.sign(mParams, callData);

                        String url = ApiUrls.loginCodeUrl();

                        // The response goes to sendCodeCallback, which starts the countdown or
                        // shows the server message.
                        post(url, sendCodeCallback, mParams, CacheMode.NO_CACHE);

                    }
                }
            }
        }
    };

}
