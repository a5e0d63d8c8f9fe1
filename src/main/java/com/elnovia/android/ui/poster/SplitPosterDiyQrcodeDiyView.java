/*
 * Lets the user set the QR code for a split poster, either the task's preset code or their own
 * image that is picked, cropped, uploaded and read by the server. Control runs pickImage, then the
 * host-forwarded onActivityResult for request 100 (gallery) and 102 (crop), then upload,
 * qrcodeCheck and finally Callback.onComplete. setData must run first, since every step uses the
 * activity it stores. The picking and croping flags, destFile and cropUri carry state between the
 * asynchronous steps.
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
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.MineTaskInfoBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.databinding.SplitPosterDiyQrCodeDiyBinding;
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
import java.util.Map;

/**
 * 自制二维码详情
 */

public class SplitPosterDiyQrcodeDiyView extends FrameLayout {

    private SplitPosterDiyQrCodeDiyBinding binding;

    /**
     * URL of the uploaded image, set on upload success and sent as the key by qrcodeCheck.
     */
    private String qrcodeUrl;

    /**
     * Set by setData and null before it, which back() tolerates and the pick steps do not.
     */
    private BaseActivity activity;

    /**
     * Set while the gallery (request 100) is open, as croping is while the crop screen (102) is;
     * either one makes pickImage return at once.
     */
    private boolean picking = false;

    private boolean croping = false;

    /**
     * MediaStore entry the crop screen writes into; cleared once its bytes are copied to destFile.
     */
    private Uri cropUri = null;

    /**
     * Cache file that receives the crop and is uploaded, then deleted by upload.
     */
    private File destFile;

    private Callback callback;

    private int type;

    public SplitPosterDiyQrcodeDiyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SplitPosterDiyQrcodeDiyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        final AppSettings settingSP = new AppSettings(context);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_split_poster_diy_qr_code_diy, this, true);

        binding.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        binding.pickButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without recorded storage permission the tip shows instead; its confirm button
                // resets the prompt and opens the picker.
                if (settingSP.isStoragePermissionGranted()) {
                    pickImage();
                } else {
                    binding.permissionTip.setVisibility(VISIBLE);
                }
            }
        });

        // 拦截加载层的点击
        binding.loadingView.setOnClickListener(new OnClickListener() {
            // Having a listener makes the overlay clickable, so it consumes taps instead of
            // passing them to the controls beneath.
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
     * Asks the server to read the code in the uploaded image. The callback gets a share-poster URL
     * and the view hides only when the first entry of the returned list has a Content that is a
     * valid URL. An error, a null or empty list, or other content shows the retry toast.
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
                    Response<List<Map>> responseObj = gson.fromJson(response, new TypeToken<Response<List<Map>>>() {
                    }.getType());
                    if (responseObj.getError() == 0 && responseObj.getData() != null && responseObj.getData().size() > 0) {
                        String content = (String) responseObj.getData().get(0).get("Content");
                        if (CommonUtils.isValidUrl(content)) {
                            if (callback != null) {
                                // The decoded text is percent-encoded for the url parameter, so a
                                // b&c becomes a%20b%26c and cannot break the query.
                                callback.onComplete(ApiUrls.buildUrl(getContext(), ApiUrls.sharePosterPath()) + "&url=" + Uri.encode(content));
                            }
                            binding.loadingView.setVisibility(GONE);
                            setVisibility(GONE);
                        } else {
                            binding.loadingView.setVisibility(GONE);
                            CommonUtils.showToast(activity, "未能识别您上传的二维码图片,请重新上传");
                        }
                    } else {
                        binding.loadingView.setVisibility(GONE);
                        CommonUtils.showToast(activity, "未能识别您上传的二维码图片,请重新上传");
                    }
                } else {
                    // A null body takes the onFailure path, with its overlay reset and toast.
                    onFailure(new RuntimeException("请求数据失败"));
                }
            }
        }, map);
    }

    /**
     * The temp file is deleted on either outcome. On success its remote URL feeds qrcodeCheck, and
     * the overlay stays up showing the new status.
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
                // post runs the UI changes on this view's main-thread queue, whichever thread the
                // uploader reports from.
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
     * Finishes the whole host activity, not just this view.
     */
    public void back() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The host activity must forward its results here. The flag for the returned request is
     * cleared whatever the result code, so a cancelled pick or crop doesn't block the next one.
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
                    Uri sourceUri = data.getData();
                    ContentValues values = new ContentValues();
                    // A gallery result creates an empty JPEG entry named by the current millis and
                    // launches the crop screen (size 400) to fill it.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, new Date().getTime() + ".jpeg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // MediaStore dates are in seconds: 12,345 ms becomes 12.
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                    }
                    cropUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent intent = ImageIntents.getCropImageIntent(sourceUri, cropUri, 400, false);
                    activity.startActivityForResult(intent, 102);
                    croping = true;
                    break;
                case 102:
                    //crop完成，copy文件到目标文件
                    if (cropUri != null && destFile != null) {
                        // Copies the crop into destFile in 5,120-byte chunks until read returns
                        // -1; on any exception the toast shows and break skips the upload.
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
     * Ignores the call while a pick or crop is open. Otherwise it reserves a timestamp-named JPEG
     * path under cache/temp/images, creates folders as needed and opens the gallery.
     */
    public synchronized void pickImage() {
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
     * Stores the activity and callback and pushes the content below the status bar. Only a
     * non-null task fills the header, sets up the preset code and shows the view.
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
            if (accountInfoBean != null) {
                thumbUrl = accountInfoBean.getAvatar();
            } else {
                // Without cached account info, the avatar URL is built from the user's uid.
                thumbUrl = ApiUrls.avatarUrl(user.getUid());
            }
            final List<MineTaskInfoBean.DataBean.PosterTemplateBean> templateList = taskBean.getPoster_template();
            //加载头像
            ImageLoader.display(activity, thumbUrl, binding.avatarImage);
            binding.inviteText.setText("来自" + name + "的邀请");
            if (templateList != null && templateList.size() > 0) {
                ImageLoader.display(activity, templateList.get(0).getThumb(), binding.templateImage);
            }
            binding.rewardText.setText(taskBean.getBuy_reward_text());
            // An org URL is wrapped the same way qrcodeCheck wraps decoded content and then
            // previewed. Confirming passes it straight to the callback, skipping upload. Without
            // an org, the preview and button are hidden.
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
     * Receives the share-poster URL chosen by either path.
     */
    public interface Callback {
        void onComplete(String templateUrl);
    }

}
