/*
 * Collects a name, a certificate number and photos of either a business licence or both sides of
 * an identity card, then posts them to the server as a certification form. The publish type passed
 * in the launch intent (1, 2 or 3) decides the label, the name length limit, which photos are
 * required and which views show them. Each take method records in pendingRequestCode which slot
 * the next photo fills, then opens the camera dialog. onActivityResult resolves a file path and
 * uploadImage stores the returned URL in that slot. submit checks the fields and stored URLs in
 * order and posts them, opening the info screen when the server reports success.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.OrganPublishBinding;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.upload.ImageUploader;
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
 * 发布机构/工作室/家教认证信息
 */
public class OrganPublishActivity extends ImmesionThemeActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * 营业执照请求码
     */
    private static final int REQUEST_CODE_LICENSE = 60001;
    /**
     * 身份证正面请求码
     */
    private static final int REQUEST_CODE_ID_FRONT = 60002;
    /**
     * 身份证反面请求码
     */
    private static final int REQUEST_CODE_ID_BACK = 60003;

    /**
     * 发布类型：1 机构，2 工作室，3 家教
     */
    public int publishType;

    /**
     * Bound to this activity so the layout can call its public methods; submit reads the typed
     * name and certificate number back from it.
     */
    public OrganPublishBinding binding;

    /**
     * Kept from the last take call because onActivityResult asks it for the photo path, so it must
     * still be set when the camera result arrives.
     */
    private CameraDialog cameraDialog;

    /**
     * Built from the current millisecond time (a time of 123456789 ms gives "123456789.jpg") and
     * passed unchanged both to the dialog and to getPath when the shot returns.
     */
    private String photoFileName;

    /**
     * 机构/工作室/家教类型名称
     */
    private String typeLabel;

    /**
     * 营业执照地址
     */
    private String licenseUrl;

    /**
     * 身份证正面地址
     */
    private String idFrontUrl;

    /**
     * 身份证反面地址
     */
    private String idBackUrl;

    /**
     * All three must be granted before any photo is taken; if one is missing, the take methods
     * show the rationale request instead of the camera.
     */
    public String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * 当前拍照对应的请求码
     */
    private int pendingRequestCode = 0;

    /**
     * 跳转
     *
     * @param pPublishType 发布类型：1 机构，2 工作室，3 家教
     */
    public static void open(Context context, int pPublishType) {

        // The extra key "PublishType" has to match the key read in onCreate, or the screen falls
        // back to type 1.
        Intent intent = new Intent(context, OrganPublishActivity.class);

        intent.putExtra("PublishType", pPublishType);

        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Sets the content view and creates the binding before anything below touches the views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_organ_publish);

        binding.setActivity(this);

        binding.titleBar.init(this);

        // Defaults to 1 when the caller passed no type.
        publishType = getIntent().getIntExtra("PublishType", 1);

        binding.setPublishType(publishType);

        // 机构/工作室/家教类型名称
        switch (publishType) {
            case 1:
                typeLabel = "机构";
                break;

            case 2:
                typeLabel = "工作室";
                break;

            case 3:
                typeLabel = "家教";
                break;

            // Any other value leaves typeLabel null, and string concatenation then puts the text
            // "null" into the title and into submit's messages.
            default:
                break;

        }

        binding.certTitleText.setText("认证信息（" + typeLabel + "）");

    }

    /**
     * 点击身份证正面图片
     */
    public void previewIdFront() {

        // Nothing to preview until an upload has succeeded and stored the URL; the preview opens a
        // one-item list at index 0.
        if (!CommonUtils.isNotEmpty(idFrontUrl)) {
            return;
        }

        ArrayList<String> imgs = new ArrayList<>();

        imgs.add(idFrontUrl);

        PreviewScoreActivity.open(activity, 0, imgs);

    }

    /**
     * 点击身份证反面图片
     */
    public void previewIdBack() {
        if (!CommonUtils.isNotEmpty(idBackUrl)) {
            return;
        }

        ArrayList<String> imgs = new ArrayList<>();

        imgs.add(idBackUrl);

        PreviewScoreActivity.open(activity, 0, imgs);
    }

    /**
     * 拍摄营业执照
     */
    public void takeLicensePhoto() {

        // The check covers all listed permissions at once, so a single missing one routes to the
        // rationale.
        if (EasyPermissions.hasPermissions(context, permissions)) {

            // Set before the dialog opens, because uploadImage later reads it to decide which slot
            // the uploaded URL fills.
            pendingRequestCode = REQUEST_CODE_LICENSE;

            // A fresh name for each shot, so a retake does not reuse the previous file name.
            photoFileName = System.currentTimeMillis() + ".jpg";

            cameraDialog = new CameraDialog(activity, photoFileName);

            cameraDialog.show();

        } else {
            showPermissionRationale();
        }

    }

    /**
     * 拍摄身份证正面
     */
    public void takeIdFrontPhoto() {

        if (EasyPermissions.hasPermissions(context, permissions)) {

            pendingRequestCode = REQUEST_CODE_ID_FRONT;

            photoFileName = System.currentTimeMillis() + ".jpg";

            cameraDialog = new CameraDialog(activity, photoFileName);

            cameraDialog.show();

        } else {
            showPermissionRationale();
        }

    }

    /**
     * 拍摄身份证反面
     */
    public void takeIdBackPhoto() {

        if (EasyPermissions.hasPermissions(context, permissions)) {

            pendingRequestCode = REQUEST_CODE_ID_BACK;

            photoFileName = System.currentTimeMillis() + ".jpg";

            cameraDialog = new CameraDialog(activity, photoFileName);

            cameraDialog.show();

        } else {
            showPermissionRationale();
        }

    }

    /**
     * 预览营业执照
     */
    public void previewLicense() {

        if (!CommonUtils.isNotEmpty(licenseUrl)) // 照片不存在，不预览
        {
            return;
        }

        ArrayList<String> imgs = new ArrayList<>();

        imgs.add(licenseUrl);

        PreviewScoreActivity.open(activity, 0, imgs);

    }

    /**
     * 显示申请权限提示框
     */
    private void showPermissionRationale() {

        // Uses request code 0. onPermissionsGranted does nothing, so after granting the user has
        // to tap the take button again.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, permissions)
                .setRationale("应用需要获取一些基本权限，才能上传图片")
                .setPositiveButtonText("确认")
                .setNegativeButtonText("返回")
                .build());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When the user chose not to be asked again, only a dialog pointing to the app settings
        // can help; otherwise a plain denial notice is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            PermissionHelper.showGoSettingDialog(activity, "存储空间");
        } else {
            PermissionHelper.showPermissionDenied(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so the slot keeps whatever URL it held before.
        if (resultCode == RESULT_OK) {

            LogUtils.log("requestcode:" + resultCode);

            // The code treats 1010 as a finished camera shot, whose path is rebuilt from the
            // dialog and the same photoFileName used when it opened.
            if (requestCode == 1010) { // 拍照完成

                if (cameraDialog != null) {// 上传照片

                    uploadImage(cameraDialog.getPath(activity, photoFileName));

                }

            } else if (requestCode == 1011) { // 选择完成

                // The code treats 1011 as a gallery pick, looking up the file path in the
                // MediaStore DATA column of the returned content URI.
                Cursor c = null;

                try {
                    // 获取图片路径
                    Uri selectedImage = data.getData();

                    String[] filePathColumns = {MediaStore.Images.Media.DATA};

                    c = activity.getContentResolver().query(selectedImage, filePathColumns, null, null, null);

                    c.moveToFirst();

                    int columnIndex = c.getColumnIndex(filePathColumns[0]);

                    String imagePath = c.getString(columnIndex);

                    c.close();

                    uploadImage(imagePath);

                } catch (Exception e) {

                    // Any exception here, such as null data, a null cursor or a missing column,
                    // closes the cursor if it was opened, shows a toast and skips the upload.
                    if (c != null) {
                        c.close();
                    }

                    CommonUtils.showToast(activity, "图片选择异常！！");

                }

            }

        }

    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {

        // Camera and gallery results both end up here, and the slot comes from whichever take
        // method ran last.
        final int uploadRequestCode = pendingRequestCode;

        // 回调
        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {

            @Override
            public void onFailure() {

                // No URL is stored on failure, so the slot keeps its earlier value and submit
                // still sees the old photo, or none.
                CommonUtils.showToast(activity, "上传照片失败");

                hideLoading();
            }

            @Override
            public void onSuccess(String pUrl) {

                hideLoading();

                LogUtils.log("url:" + pUrl);

                // pendingRequestCode is captured when the upload starts, so a later take* call
                // does not change which slot this URL fills.
                switch (uploadRequestCode) {

                    case REQUEST_CODE_LICENSE://执照

                        licenseUrl = pUrl;

                        // 加载图片
                        ImageLoader.loadImage(context, pUrl, binding.licenseImage);

                        // 修改文字
                        binding.licenseUploadText.setText("重新上传");

                        // Hides the empty-state placeholder so the loaded licence image is
                        // visible.
                        binding.licensePlaceholder.setVisibility(View.GONE);

                        break;

                    case REQUEST_CODE_ID_FRONT://身份证正面

                        idFrontUrl = pUrl;
                        // Type 2 shows the ID photos in separate studio views; types 1 and 3 share
                        // the generic ID views.
                        if (publishType == 2) {
                            // 加载图片
                            ImageLoader.loadImage(context, pUrl, binding.studioIdFrontImage);

                            // 修改文字
                            binding.studioIdFrontText.setText("重新上传");
                        } else {
                            // 加载图片
                            ImageLoader.loadImage(context, pUrl, binding.idFrontImage);

                            // 修改文字
                            binding.idFrontText.setText("重新上传");
                        }
                        break;

                    case REQUEST_CODE_ID_BACK: // 身份证反面

                        idBackUrl = pUrl;
                        if (publishType == 2) {
                            // 加载图片
                            ImageLoader.loadImage(context, pUrl, binding.studioIdBackImage);

                            // 修改文字
                            binding.studioIdBackText.setText("重新上传");
                        } else {
                            // 加载图片
                            ImageLoader.loadImage(context, pUrl, binding.idBackImage);

                            // 修改文字
                            binding.idBackText.setText("重新上传");
                        }

                    default:
                        break;

                }

            }

        };

        // Starts the upload; the result arrives later through the callback, which may run after
        // further taps on the screen.
        ImageUploader.upload(activity, new File(path), callback);

    }

    /**
     * 点击提交按钮
     */
    public void submit() {

        //  名称
        String name = binding.getName();

        //  证件号码
        String idNumber = binding.getCertificateNo();

        // 名称不存在
        if (!CommonUtils.isNotEmpty(name)) {
            // Checks run in a fixed order and stop at the first failure, so each tap shows at most
            // one toast.
            CommonUtils.showToast(context, "请输入" + typeLabel + "名称");
            return;
        }

        // 名称长度不合法
        if (publishType == 3) {
            // Tutor names (type 3) must be 2 to 10 characters and other types 2 to 20; a
            // 15-character name passes for type 2 but fails for type 3.
            if (name.length() < 2 || name.length() > 10) {
                CommonUtils.showToast(context, "请输入正确的" + typeLabel + "名称");
                return;
            }
        } else {
            if (name.length() < 2 || name.length() > 20) {
                CommonUtils.showToast(context, "请输入正确的" + typeLabel + "名称");
                return;
            }
        }

        // 证件号码不存在
        if (!CommonUtils.isNotEmpty(idNumber)) {

            if (publishType == 1) {
                CommonUtils.showToast(context, "请输入营业执照号码");
            } else {
                CommonUtils.showToast(context, "请输入身份证号码");
            }

            return;
        }

        // 证件号码不合法
        if (idNumber.length() > 18) {

            if (publishType == 1) {
                CommonUtils.showToast(context, "请输入正确的营业执照号码");
            } else {
                CommonUtils.showToast(context, "请输入正确的身份证号码");
            }

            return;
        }

        // 营业执照图片不存在
        if (publishType == 1) {

            // Type 1 needs only the licence URL, while types 2 and 3 need both ID sides, and
            // either missing side gives the same toast.
            if (!CommonUtils.isNotEmpty(licenseUrl)) {
                CommonUtils.showToast(context, "请上传营业执照图片");
                return;
            }

        }
        // 身份证不存在
        else {

            // 身份证正面不存在
            if (!CommonUtils.isNotEmpty(idFrontUrl)) {
                CommonUtils.showToast(context, "请上传身份证图片");
                return;
            }

            // 身份证反面不存在
            if (!CommonUtils.isNotEmpty(idBackUrl)) {
                CommonUtils.showToast(context, "请上传身份证图片");
                return;
            }

        }

        // 后台提交id
        String typeId = null;
        // Maps each type to the id string the server expects; any other type leaves typeId null.
        switch (publishType) {
            case 1: // 机构
                typeId = "183";
                break;

            case 2: // 工作室
                typeId = "182";
                break;

            case 3: // 家教
                typeId = "181";
                break;
        }

        // 正在提交
        showLoading();

        // 防止重复提交
        binding.submitButton.setEnabled(false);

        // 请求参数
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        // 名称
        map.put("info[title]", name);

        // 类型id
        map.put("info[typeid]", typeId);

        // 证书(前端固定 1)
        map.put("info[certificates]", "1");

        //证书号码
        map.put("info[certificate_no]", idNumber);

        // Keys with the same index pair a URL with its caption: type 1 sends one pair at index 0,
        // and the other types send front at 0 and back at 1.
        if (publishType == 1) {// 营业执照

            // 证书上传图片路径
            map.put("certificates_url[0]", licenseUrl);

            //证书上传图片备注
            map.put("certificates_alt[0]", "营业执照");

        } else {// 身份证正反面

            map.put("certificates_url[0]", idFrontUrl);

            map.put("certificates_alt[0]", "身份证正面");

            map.put("certificates_url[1]", idBackUrl);

            map.put("certificates_alt[1]", "身份证反面");

        }

        // The endpoint is built from the shared user index path through ApiUrls.
        String url = ApiUrls.buildUrl(context, ApiUrls.getUserIndex());

        // 打印接口地址
        LogUtils.log("url:" + url);

        // 网络访问
        postRequest(url,

                new OkGoHelper.ResponseCallback() {

                    // 完成
                    @Override
                    public void onResponse(String jsonString) throws Exception {

                        // Loading is hidden and the button re-enabled before parsing, so both are
                        // restored even on the success path.
                        super.onResponse(jsonString);

                        // 取消转圈
                        hideLoading();

                        // 打印返回数据
                        LogUtils.log("提交内容：" + jsonString);

                        // 可以再次请求
                        binding.submitButton.setEnabled(true);

                        // 解析结果
                        ResultV2Bean bean = new Gson().fromJson(jsonString, ResultV2Bean.class);

                        // 判断结果
                        if (bean != null) {

                            // An error code of 0 means success and opens the info screen for the
                            // same type; nothing shown here closes this activity.
                            if (bean.getError() == 0) // 提交成功

                            {
                                OrganPublishInfoActivity.open(context, publishType);

                            } else { // 提示错误

                                // A non-zero code goes through onFailure, so the server's msg
                                // becomes the toast and the loading and button handling stay in
                                // one place.
                                onFailure(new Exception(bean.getMsg()));

                            }

                        } else {

                            // When parsing yields null, the raw response text is shown as the
                            // error message.
                            onFailure(new Exception(jsonString));

                        }

                    }

                    @Override
                    public void onFailure(Exception pE) {

                        // Also reached directly by the request helper on network errors, so it
                        // restores the loading state and the button itself, then shows the
                        // exception message.
                        super.onFailure(pE);

                        // 取消转圈
                        hideLoading();

                        // 提示错误信息
                        CommonUtils.showToast(context, pE.getMessage());

                        // 可以再次请求
                        binding.submitButton.setEnabled(true);

                    }

                }, map, CacheMode.NO_CACHE);

    }

}
