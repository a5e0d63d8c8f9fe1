/*
 * Shows an organization's business card for the id passed in the start intent, and lets the user
 * copy its link, share the card image or save it. loadOrganInfo fetches the details, fills the
 * card and stores the data and share URL in fields. copyShareLink and the QR image both depend on
 * shareUrl, so they are meaningful only after that response. Sharing records the chosen target in
 * shareType, then captureAndShare snapshots the card layout. A storage permission grant replays
 * captureAndShare with the last shareType, and activity results are forwarded to the Umeng share
 * API so its listener callbacks fire.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.region.RegionOrganInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.databinding.RegionOrganCardBinding;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 地方频道：机构名片
 */
public class RegionOrganCardActivity extends ImmesionTransActivity implements EasyPermissions.PermissionCallbacks {

    public String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public RegionOrganCardBinding binding;
    public String organId;
    public RegionOrganInfoBean.DataBean organData;
    public String shareUrl;
    public int shareType;

    /**
     * Umeng callbacks for image shares: start is ignored, and each outcome shows a toast.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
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

    /**
     * The id travels as the "OrganId" extra and is appended unchanged to the detail request in
     * loadOrganInfo.
     */
    public static void start(Context context, String organId) {
        Intent intent = new Intent(context, RegionOrganCardActivity.class);
        intent.putExtra("OrganId", organId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_region_organ_card);
        binding.setLifecycleOwner(this);
        binding.setActivity(this);

        Intent intent = getIntent();
        organId = intent.getStringExtra("OrganId");

        // 机构详情
        loadOrganInfo();

    }

    /**
     * 机构详情
     */
    private void loadOrganInfo() {
        String urlOrgan = ApiUrls.buildUrl(context, ApiUrls.organDetailPath());
        // The id is appended as a further query parameter with '&', so the built URL is expected
        // to already contain a query string.
        urlOrgan = urlOrgan + "&id=" + organId;

        // The loading view is hidden on both outcomes. A response judged invalid reaches
        // onFailure, which hides it a second time.
        showLoadingView();
        requestWithCache(urlOrgan, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                hideLoadingView();
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                hideLoadingView();
                RegionOrganInfoBean response = new Gson().fromJson(result, RegionOrganInfoBean.class);
                if (response != null && response.getError() == 0 && response.getData() != null) {
                    organData = response.getData();
                    // 填充机构数据
                    binding.titleText.setText(organData.getTitle());
                    ImageLoader.load(context, organData.getThumb(), binding.thumbImage, R.drawable.default_rec, null);
                    binding.contactText.setText(organData.getContacts() + "：" + organData.getMobile());
                    // 二维码
                    shareUrl = organData.getUrl();
                    // Uri.encode percent-encodes the share URL so its own '?', '&' and '=' stay
                    // inside the url parameter. The server's response to this address is loaded as
                    // the QR image.
                    String shareUrlEnc = ApiUrls.buildUrl(context, ApiUrls.shareCardPath()) + "&url=" + Uri.encode(shareUrl);
                    ImageLoader.loadImage(context, shareUrlEnc, binding.qrImage);
                    // 认证标签
                    if ("1".equals(organData.getCcds_identity()) && organData.getCcds() != null) {
                        binding.ccdsLayout.setVisibility(View.VISIBLE);
                        int length = organData.getCcds().getTitle().length();
                        if (length >= 4) {
                            binding.ccdsText.setPadding(DensityUtils.dpToPx(context, 6), 0, DensityUtils.dpToPx(context, 6), 0);
                        } else if (length == 3) {
                            binding.ccdsText.setPadding(DensityUtils.dpToPx(context, 15), 0, DensityUtils.dpToPx(context, 15), 0);
                        } else if (length == 2) {
                            binding.ccdsText.setPadding(DensityUtils.dpToPx(context, 20), 0, DensityUtils.dpToPx(context, 20), 0);
                        } else {
                            binding.ccdsText.setPadding(DensityUtils.dpToPx(context, 25), 0, DensityUtils.dpToPx(context, 25), 0);
                        }
                        binding.ccdsText.setText(organData.getCcds().getTitle());
                    } else {
                        binding.ccdsLayout.setVisibility(View.GONE);
                    }
                } else {
                    onFailure(new Exception("加载机构信息失败"));
                }
            }
        });

    }

    /**
     * android 6.0以上需要动态申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Reuses the last shareType, which is 0 (WeChat Moments) if no share target was chosen
        // yet.
        captureAndShare();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial sends the user to this app's system settings page.
        PermissionHelper.openAppSettings(activity);
    }

    /**
     * 复制链接
     */
    public void copyShareLink() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("share", shareUrl);
        cmb.setPrimaryClip(clipData);
        CommonUtils.showToast(activity, "链接已复制");
    }

    /**
     * 分享到
     */
    public void shareToPlatform(int type) {
        // Type 0 shares to WeChat Moments, 1 to a WeChat friend and 2 saves to storage. Other
        // values capture the card but do nothing with the bitmap.
        shareType = type;
        captureAndShare();
    }

    private void captureAndShare() {
        // Posting to the card view runs the capture on the UI thread after pending layout work,
        // when the view has a measured size.
        binding.cardLayout.post(new Runnable() {
            @Override
            public void run() {
                View view = binding.cardLayout;
                view.setDrawingCacheEnabled(true);
                view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // An opaque ARGB color is used as the cache background, so transparent parts of
                // the card are filled in the snapshot.
                view.setDrawingCacheBackgroundColor(0xFF2F2418);
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                switch (shareType) {
                    // 微信朋友圈
                    case 0:
                        ShareHelper.shareImage(activity, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
                        break;
                    // 微信好友
                    case 1:
                        ShareHelper.shareImage(activity, bitmap, SHARE_MEDIA.WEIXIN, shareListener);
                        break;
                    // 保存图片
                    case 2:
                        // The current time in milliseconds gives each save a distinct file name,
                        // unless two saves happen within the same millisecond.
                        String filename = String.valueOf(System.currentTimeMillis());
                        boolean success = FileOpenUtil.saveBitmap(context, bitmap, filename);
                        if (success) {
                            CommonUtils.showToast(context, "图片保存成功");
                        } else {
                            CommonUtils.showToast(context, "图片保存失败");
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs this result to deliver onResult, onError or onCancel to shareListener after
        // the user returns from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
