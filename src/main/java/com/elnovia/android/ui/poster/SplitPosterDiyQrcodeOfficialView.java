/*
 * Lets the user set the QR code for a split poster from the task's preset code or from an image
 * they pick, crop and upload, which the server then checks. Control runs pickImage, the
 * host-forwarded onActivityResult for requests 100 (gallery) and 102 (crop), upload, qrcodeCheck
 * and then Callback.onComplete. A checked upload is delivered as its own image URL, while the
 * preset path delivers a share-poster URL. setData must come first, since each step uses its
 * stored activity.
 */
package com.elnovia.android.ui.poster;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.MineTaskInfoBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.databinding.SplitPosterDiyQrCodeOfficialBinding;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.tools.ImageIntents;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 官方二维码详情
 */

public class SplitPosterDiyQrcodeOfficialView extends FrameLayout {

    private SplitPosterDiyQrCodeOfficialBinding binding;

    /**
     * Remote URL of the last upload; it is both the key sent to the check and, if accepted, the
     * value passed to the callback.
     */
    private String qrcodeUrl;

    /**
     * Stored by setData and null until then; back() checks for that, the pick and upload steps
     * don't.
     */
    private BaseActivity activity;

    /**
     * Set while the gallery (100) is open. Together with croping, it makes pickImage a no-op, so
     * one pick runs at a time.
     */
    private boolean picking = false;

    private boolean croping = false;

    /**
     * Target of the crop screen, created on the gallery result and cleared after a successful
     * copy.
     */
    private Uri cropUri = null;

    /**
     * Cache file the crop is copied to and uploaded from; upload deletes it.
     */
    private File destFile;

    /**
     * May be null. In that case an accepted upload only hides the view, and the preset confirm
     * button does nothing.
     */
    private Callback callback;

    public SplitPosterDiyQrcodeOfficialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SplitPosterDiyQrcodeOfficialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        final AppSettings settingSP = new AppSettings(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_split_poster_diy_qr_code_official, this, true);

        binding.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        binding.pickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without recorded storage permission the tip panel shows; its confirm button
                // clears the prompt state and picks anyway.
                if (settingSP.isStoragePermissionGranted()) {
                    pickImage();
                } else {
                    binding.permissionTip.setVisibility(VISIBLE);
                }
            }
        });

        // 拦截加载层的点击
        binding.loadingView.setOnClickListener(new OnClickListener() {
            // Any listener makes the overlay clickable, so taps on it stop there during upload and
            // check.
            @Override
            public void onClick(View v) {

            }
        });

        binding.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingSP.resetPermissionPrompt();
                binding.permissionTip.setVisibility(GONE);
                pickImage();
            }
        });

    }

    /**
     * Sends the uploaded image URL as key and inspects only the error code. Zero hands that same
     * URL to the callback and hides the view; anything else shows the retry toast. The response's
     * data is not read.
     */
    private void qrcodeCheck() {
        binding.statusText.setText("二维码识别中");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("key", qrcodeUrl);
        String url = ApiUrls.buildUrl(activity, ApiUrls.qrcodeCheckPath());
        url = ApiUrls.buildUrl(activity, url);
        activity.requestWithParams(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.loadingView.setVisibility(GONE);
                CommonUtils.showToast(activity, "请求服务器失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                if (response != null) {
                    Gson gson = new Gson();
                    Response responseObj = gson.fromJson(response, Response.class);
                    if (responseObj.getError() == 0) {
                        if (callback != null) {
                            callback.onComplete(qrcodeUrl);
                        }
                        binding.loadingView.setVisibility(GONE);
                        setVisibility(GONE);
                    } else {
                        binding.loadingView.setVisibility(GONE);
                        CommonUtils.showToast(activity, "未能识别您上传的二维码图片,请重新上传");
                    }
                } else {
                    // A null body reuses onFailure, so it too hides the overlay and shows the
                    // server toast.
                    onFailure(new RuntimeException("请求数据失败"));
                }
            }
        }, map);
    }

    /**
     * Shows the overlay with an upload status. On success it stores the returned URL and starts
     * the check, keeping the overlay up; on failure it hides the overlay with a toast. The file is
     * deleted in both cases.
     */
    private void upload(File file) {
        binding.loadingView.setVisibility(VISIBLE);
        binding.statusText.setText("图片上传中");
        ImageUploader.uploadImage(activity, file, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                qrcodeUrl = url;
                file.delete();
                destFile = null;
                qrcodeCheck();
            }

            @Override
            public void onFailure() {
                // post moves these UI updates onto the view's main-thread queue regardless of the
                // thread the uploader calls back on.
                post(new Runnable() {
                    @Override
                    public void run() {
                        binding.loadingView.setVisibility(GONE);
                        CommonUtils.showToast(activity, "图片上传失败");
                    }
                });
                file.delete();
            }
        });
    }

    /**
     * Finishes the host activity itself; does nothing before setData.
     */
    public void back() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Views receive no activity results, so the host activity must pass its results in. Flags are
     * cleared before the result code is checked, so a cancelled pick or crop still frees
     * pickImage.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 100) {
            picking = false;
        }
        if (requestCode == 102) {
            croping = false;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    //获取图片
                    Uri sourceUri = data.getData();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, new Date().getTime() + ".jpeg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // Seconds, not millis, as MediaStore expects: 12,345 ms is stored as 12.
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                    }
                    //把创建好路径信息的ContentValues 插入EXTERNAL_CONTENT_URI
                    cropUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // The crop screen gets the gallery image as source, the new entry as output
                    // and 400 as its size argument; request 102 brings control back here.
                    Intent intent = ImageIntents.getCropImageIntent(sourceUri, cropUri, 400, false);
                    activity.startActivityForResult(intent, 102);
                    croping = true;
                    break;
                case 102:
                    //crop完成，copy文件到目标文件
                    if (cropUri != null && destFile != null) {
                        // Streams the crop into destFile 5,120 bytes at a time until read returns
                        // -1; a failure shows the toast and break skips the upload.
                        try (InputStream input = activity.getContentResolver().openInputStream(cropUri);
                             FileOutputStream output = new FileOutputStream(destFile)) {
                            byte[] buffer = new byte[1024 * 5];
                            int len = 0;
                            while (-1 != (len = input.read(buffer))) {
                                output.write(buffer, 0, len);
                            }
                            output.flush();
                            cropUri = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(activity, "图片上传失败");
                            break;
                        }
                    }
                    //上传文件
                    if (destFile != null) {
                        upload(destFile);
                    }
                    break;
            }
        }
    }

    /**
     * Returns at once while a pick or crop is open. Otherwise it marks picking, reserves
     * cache/temp/images/<millis>.jpeg while making any missing folders, and opens the gallery with
     * request 100.
     */
    public void pickImage() {
        if (picking || croping) {
            return;
        }
        //获取一个图片选择intent
        picking = true;
        //创建一个tempFile
        destFile = new File(activity.getCacheDir(), "/temp/images/" + new Date().getTime() + ".jpeg");
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }

        Intent intent = ImageIntents.getPickImageIntent(1);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Stores the activity and callback and sets the top margin to the status bar height; the cast
     * requires contentLayout to sit in a ConstraintLayout. A null task leaves the header empty and
     * the visibility unchanged.
     */
    public void setData(final BaseActivity activity, MineTaskInfoBean.DataBean taskBean, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        params.setMargins(0, activity.getStatusBarHeight(), 0, 0);
        if (taskBean != null) {
            UserBean user = UserManager.getUser(activity);
            String name = user.getUsername();
            AccountInfoBean accountInfoBean = MyApp.accountInfo;
            String thumbUrl;
            // Cached account info supplies the avatar when present; otherwise it is built from the
            // user's uid.
            if (accountInfoBean != null) {
                thumbUrl = accountInfoBean.getAvatar();
            } else {
                thumbUrl = ApiUrls.avatarUrl(user.getUid());
            }
            final List<MineTaskInfoBean.DataBean.PosterTemplateBean> templateList = taskBean.getPoster_template();
            //加载头像
            ImageLoader.display(activity, thumbUrl, binding.avatarImage);
            binding.inviteText.setText("来自" + name + "的邀请");
            if (templateList != null && templateList.size() > 0) {
                ImageLoader.display(activity, templateList.get(0).getUrl(), binding.templateImage);
            }
            binding.rewardText.setText(taskBean.getBuy_reward_text());
            // An org gives a preset code. Its URL is percent-encoded (a b&c becomes a%20b%26c) and
            // appended to the share-poster URL, which is previewed and sent unchanged to the
            // callback on confirm. Without an org, the preview and button are hidden.
            if (taskBean.getOrg() != null) {
                final String qrcodeUrl = ApiUrls.buildUrl(activity, ApiUrls.sharePosterPath()) + "&url=" + Uri.encode(taskBean.getOrg().getUrl());
                ImageLoader.display(activity, qrcodeUrl, binding.qrCodeImage);
                binding.qrCodeGroup.setVisibility(VISIBLE);
                binding.confirmQrButton.setVisibility(VISIBLE);
                binding.confirmQrButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onComplete(qrcodeUrl);
                            setVisibility(GONE);
                        }
                    }
                });
            } else {
                binding.confirmQrButton.setVisibility(GONE);
                binding.qrCodeGroup.setVisibility(GONE);
            }
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets either an accepted uploaded image URL or the preset share-poster URL.
     */
    public interface Callback {
        void onComplete(String templateUrl);
    }

}
