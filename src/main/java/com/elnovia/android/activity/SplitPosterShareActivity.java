/*
 * A share screen that shows a poster and then shares it to one of two SHARE_MEDIA targets or saves
 * it to the gallery. There are two ways to build the poster. With a BannerInfoBean, it renders a
 * layout whose poster, QR code and avatar images load in a chain. With only a file name, it shows
 * a stored bitmap. A button calls shareWithPermission, which checks storage permissions, snapshots
 * or reuses the bitmap, and passes it to saveOrShareBitmap. After a share, or after a successful
 * save, reportShare notifies the server. An accepted report posts a ShareFinishedEvent on
 * EventBus.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.mine.BannerInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.SplitPosterShareBinding;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 分享弹框
 */
public class SplitPosterShareActivity extends ImmesionTransActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Checked before every share. The same pair is requested with request code 0 when any is
     * missing.
     */
    public String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public SplitPosterShareBinding binding;
    /**
     * 0 and 1 pick the WEIXIN_CIRCLE and WEIXIN share targets, and 2 saves to the gallery. Set
     * from the intent in onCreate, with 0 as the default.
     */
    public Integer sharePlatform;
    public BannerInfoBean bannerInfo;
    public String shareContent;
    public Bitmap shareBitmap = null;
    /**
     * Set in onCreate from whether a BannerInfo extra arrived. True means the poster layout is
     * snapshotted at share time; false means shareBitmap is used.
     */
    public boolean isBannerShare = true;
    /**
     * Kept in a field because the permission request returns later through onPermissionsGranted,
     * and the share listener also reads it.
     */
    public boolean copyText = false;

    private String type;
    private String taskId;


    /**
     * Opens the screen in banner mode. The extra keys must match the ones onCreate reads, and the
     * banner is read back with getSerializableExtra.
     */
    public static void startWithBannerInfo(Context context, Integer platform, BannerInfoBean bannerInfo, String content, String taskId, String type) {
        Intent extras = new Intent(context, SplitPosterShareActivity.class);
        extras.putExtra("SharePlatform", platform);
        extras.putExtra("BannerInfo", bannerInfo);
        extras.putExtra("ShareContent", content);
        extras.putExtra("taskId", taskId);
        extras.putExtra("type", type);
        context.startActivity(extras);
    }

    /**
     * Opens the screen in bitmap mode. Only the file name is passed, and onCreate loads the image
     * through FileOpenUtil.loadBitmap.
     */
    public static void startWithBitmapFile(Context context, Integer platform, String fileName, String content, String taskId, String type) {
        Intent extras = new Intent(context, SplitPosterShareActivity.class);
        extras.putExtra("SharePlatform", platform);
        extras.putExtra("ShareBitmapFileName", fileName);
        extras.putExtra("ShareContent", content);
        extras.putExtra("taskId", taskId);
        extras.putExtra("type", type);
        context.startActivity(extras);
    }

    /**
     * Entry point for the share button; copyText says whether the share content also goes to the
     * clipboard.
     */
    public void shareWithPermission(boolean copyText) {
        this.copyText = copyText;

        if (EasyPermissions.hasPermissions(context, permissions)) {

            if (isBannerShare) {

                // loadingLayout is hidden only once the avatar, the last image in the chain, has
                // loaded. If any image fails, this keeps refusing with a loading toast.
                if (binding.loadingLayout.getVisibility() == View.VISIBLE) {
                    CommonUtils.showToast(context, "图片加载中");
                    return;
                }
                // Posting to the layout defers the snapshot until pending layout passes finish, so
                // the measured widths and heights are current.
                binding.posterLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        // 按子视图总高度生成海报图片
                        int height = 0;
                        for (int i = 0; i < binding.posterLayout.getChildCount(); i++) {
                            height += binding.posterLayout.getChildAt(i).getHeight();
                        }

                        // Bitmap.createBitmap rejects a zero width or height, so the layout must
                        // already be laid out with visible children.
                        Bitmap finalBitmap = Bitmap.createBitmap(binding.posterLayout.getWidth(), height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(finalBitmap);
                        binding.posterLayout.draw(canvas);


                        saveOrShareBitmap(finalBitmap);

                    }
                });

            } else {
                // Bitmap mode reuses the image loaded in onCreate and needs no snapshot.
                saveOrShareBitmap(shareBitmap);
            }

        } else {
            // The outcome comes back through onRequestPermissionsResult, which EasyPermissions
            // turns into onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 0, permissions)
                            .setRationale("当前操作需要获取存储权限和访问手机设备码的权限，否则不能继续")
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("返回").build());
        }
    }

    /**
     * Posted on the default EventBus only after the server accepts a share report. It carries the
     * task id from the intent.
     */
    public static class ShareFinishedEvent {
        private final String taskId;

        public ShareFinishedEvent(String taskId) {
            this.taskId = taskId;
        }

    }

    // 上报分享行为
    private void reportShare() {

        // Sends taskid, type and action=share. A LinkedHashMap keeps the parameters in insertion
        // order.
        String url = ApiUrls.buildUrl(context, ApiUrls.getEventReportUrl());

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("taskid", taskId);

        params.put("type", type);

        params.put("action", "share");


        requestWithParams(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                CommonUtils.showToast(context, "链接服务器错误");

            }

            @Override
            public void onResponse(String json) throws Exception {
                super.onResponse(json);

                // An error code of 0 posts the finished event; any other code shows the server's
                // message. If parsing yields null, the case is sent to onFailure, so it shows the
                // same connection toast.
                Response result = new Gson().fromJson(json, Response.class);
                if (result != null) {
                    if (result.getError() == 0) {
                        EventBus.getDefault().post(new ShareFinishedEvent(taskId));
                    } else {
                        CommonUtils.showToast(context, result.getMessage());
                    }

                } else {
                    onFailure(new RuntimeException("链接服务器错误"));
                }
            }

        }, params);


    }

    /**
     * Platforms 0 and 1 hand the image to ShareHelper with shareListener and report right away,
     * without waiting for the listener's outcome. Platform 2 reports only after a successful
     * gallery save and also closes this screen. Any other value does nothing.
     */
    public void saveOrShareBitmap(Bitmap bitmap) {
        switch (sharePlatform) {
            case 0: {
                ShareHelper.shareImage(activity, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);

                reportShare(); // 上报分享

            }
            break;
            case 1: {
                ShareHelper.shareImage(activity, bitmap, SHARE_MEDIA.WEIXIN, shareListener);
                reportShare(); // 上报分享
            }
            break;
            case 2: {
                // Names the file after the current epoch milliseconds, so saves made at different
                // moments get different names.
                String name = String.valueOf(System.currentTimeMillis());
                if (FileOpenUtil.saveBitmapToGallery(context, bitmap, name)) {
                    if (copyText) {
                        // Copies the text held in the binding. onCreate sets it only when the
                        // intent carried non-empty content.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("示例应用", binding.getShareContent());
                        cm.setPrimaryClip(clip);
                        CommonUtils.showToast(context, "图片保存成功，文本已复制到剪贴板");
                        ActivityStack.finishActivity(SplitPosterShareActivity.class);
                    } else {
                        CommonUtils.showToast(context, "图片保存成功");
                        ActivityStack.finishActivity(SplitPosterShareActivity.class);
                    }

                    reportShare(); // 上报分享

                } else {
                    CommonUtils.showToast(context, "图片保存失败");
                }
            }
            break;

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // When every permission is held, reruns the whole flow, including the loading check,
        // with the flag saved before the request.
        if (EasyPermissions.hasPermissions(context, permissions)) {
            shareWithPermission(copyText);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        PermissionHelper.showPermissionDeniedDialog(activity);
    }


    /**
     * Forwards results to UMShareAPI so the share SDK can complete its callbacks after the target
     * app returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For platforms 0 and 1, the clipboard copy happens when sharing starts, in onStart. For
     * platform 2 it happens in saveOrShareBitmap instead.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (copyText) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("示例应用活动", binding.getShareContent());
                cm.setPrimaryClip(clip);
                CommonUtils.showToast(context, "复制配文成功");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            CommonUtils.showToast(context, "分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            CommonUtils.showToast(context, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            CommonUtils.showToast(context, "分享取消");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_split_poster_share);
        binding.setActivity(this);

        // A missing extra yields 0, so sharePlatform is never null after this and the later
        // switches can unbox it.
        sharePlatform = getIntent().getIntExtra("SharePlatform", 0);
        bannerInfo = (BannerInfoBean) getIntent().getSerializableExtra("BannerInfo");
        shareContent = getIntent().getStringExtra("ShareContent");
        String shareBitmapFileName = getIntent().getStringExtra("ShareBitmapFileName");

        type = getIntent().getStringExtra("type");
        taskId = getIntent().getStringExtra("taskId");

        // Empty or missing content leaves the binding's text unset.
        if (CommonUtils.isNotEmpty(shareContent)) {
            binding.setShareContent(shareContent);
        }

        // Labels the button to match the action; any other platform value leaves it unlabeled.
        switch (sharePlatform) {
            case 0: {
                binding.setButtonText("分享到朋友圈");
            }
            break;
            case 1: {
                binding.setButtonText("分享给微信好友");
            }
            break;
            case 2: {
                binding.setButtonText("保存海报到相册");
            }
        }

        // With no banner, the screen falls back to bitmap mode. The bitmap stays null if no file
        // name was given.
        if (bannerInfo == null) {
            binding.bannerLayout.setVisibility(View.GONE);
            binding.bitmapLayout.setVisibility(View.VISIBLE);
            isBannerShare = false;

            if (CommonUtils.isNotEmpty(shareBitmapFileName)) {
                shareBitmap = FileOpenUtil.loadBitmap(context, shareBitmapFileName);
                binding.bitmapImage.setImageBitmap(shareBitmap);
            }
        } else {
            binding.bannerLayout.setVisibility(View.VISIBLE);
            binding.bitmapLayout.setVisibility(View.GONE);
            isBannerShare = true;

            // Starts the chained image loads; the loading overlay stays until they finish.
            loadBannerImages();

        }

    }

    /**
     * Passes the platform's result to EasyPermissions, which calls back into this class through
     * PermissionCallbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Fills in the text, then loads the poster, QR code and avatar in sequence. Each step starts
     * only when the previous one reports its first resource. Any failure hides the progress bar
     * but leaves loadingLayout visible.
     */
    public void loadBannerImages() {
        binding.nicknameText.setText(bannerInfo.getNickname());
        binding.hintText.setText(bannerInfo.getHint());
        binding.progressBar.setVisibility(View.VISIBLE);

        Glide.with(context).load(bannerInfo.getUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                binding.progressBar.setVisibility(View.GONE);
                // Returning false lets Glide continue with its normal handling of the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean firstTimeLoad) {
                // Starts the QR code load only when Glide reports the first resource for the
                // poster target.
                if (firstTimeLoad) {
                    Glide.with(context).load(bannerInfo.getQrcodeUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            binding.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean firstTimeLoad) {
                            if (firstTimeLoad) {
                                // Starts the avatar load, the last link, only on the QR code's
                                // first resource.
                                Glide.with(context).load(bannerInfo.getAvatar()).listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        binding.progressBar.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean firstTimeLoad) {
                                        if (firstTimeLoad) {
                                            // Only a successful avatar load removes the overlay,
                                            // which is what lets shareWithPermission proceed in
                                            // banner mode.
                                            binding.loadingLayout.setVisibility(View.GONE);
                                            binding.progressBar.setVisibility(View.GONE);
                                        }
                                        // Returning false lets Glide place the drawable into the
                                        // target view itself.
                                        return false;
                                    }
                                }).into(binding.avatarImage);
                            }

                            return false;
                        }
                    }).into(binding.qrCodeImage);
                }

                return false;
            }
        }).into(binding.posterImage);


    }

}
