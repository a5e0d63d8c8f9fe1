/*
 * Shows a promotion poster card for a product and lets the user share it to WeChat Moments or
 * WeChat chat, save it locally, or copy the promotion link. The card is drawn by a ShareView. Its
 * listener callbacks, together with the shareIdle and shareTarget fields, decide what happens once
 * the image file exists. A broadcast receiver toggles the busy state and loading view while an
 * external share runs. When opened from a live room, closing the screen reopens that live room.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.expand.ExpandBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.sharepic.ShareView;
import com.elnovia.android.ui.sharepic.ShowCardView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The screen itself handles clicks for close, the two share targets, save and copy. It also
 * receives EasyPermissions callbacks for the storage permission that saving needs.
 */
public class SharePicActivity extends ImmesionTransActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Saving locally is only started once both of these are granted.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private TextView tipView;
    private TextView expandUrlView;
    private View copyView;
    /**
     * Supplies the text, reward amounts and link shown on screen, and is what the card is drawn
     * from. It is null when the product carries no promotion.
     */
    ExpandBean promotion;

    ProductBean product;
    /**
     * Set when the user taps save, so onDestroy keeps the image file instead of deleting it as a
     * temporary share file.
     */
    private boolean keepSavedFile;
    View topLayout;
    View closeView;
    View sharePyqView;
    View shareWxView;
    View saveLocalView;
    ImageView bgImageView;
    ImageView cardImageView;
    /**
     * Holds the last bitmap delivered by ShareView.onDrawFinish; the same bitmap is shown in
     * cardImageView.
     */
    Bitmap shareBitmap;
    ShareView shareView;
    SharePicActivity context;
    /**
     * Path of the image file written by ShareView, reported through onSave. Once set, later share
     * and save taps reuse this file instead of asking ShareView for a new one.
     */
    String savedImagePath;

    public static void start(BaseActivity context, ProductBean bean) {
        Intent intent = new Intent(context, SharePicActivity.class);
        intent.putExtra("bean", bean);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * True only when the screen was launched through startFromLive; finish() then opens the
     * product's live room.
     */
    boolean isCloseToLive = false;

    private void readIntentData() {
        product = (ProductBean) getIntent().getSerializableExtra("bean");
        if (null != product) promotion = product.getPromotion();
        isCloseToLive = getIntent().getBooleanExtra("isClosetoLive", false);
    }



    // Fits the card into the space left on screen, keeping its 916 : IMAGE_HEIGHT ratio
    private int[] computeCardSize() {
        // On a landscape screen, width and height are swapped so the card is always sized against
        // the portrait dimensions.
        int[] screenSize = ScreenUtils.getScreenSize(context);
        int width;
        int height;
        if (screenSize[0] < screenSize[1]) {
            width = screenSize[0];
            height = screenSize[1] - getResources().getDimensionPixelOffset(R.dimen.p40) - getResources().getDimensionPixelOffset(R.dimen.p106);
        } else {
            width = screenSize[1];
            height = screenSize[0] - getResources().getDimensionPixelOffset(R.dimen.p40) - getResources().getDimensionPixelOffset(R.dimen.p106);
        }
        // Subtracts the status bar (only on Lollipop and later, where the top bar is pushed below
        // it), the p44 top bar with its p5 bottom margin, and further fixed gaps.
        height = height - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0)
                - getResources().getDimensionPixelOffset(R.dimen.p44) - getResources().getDimensionPixelOffset(R.dimen.p5)
                - getResources().getDimensionPixelOffset(R.dimen.p27) - getResources().getDimensionPixelOffset(R.dimen.p16) - getResources().getDimensionPixelOffset(R.dimen.p9);
        // Leaves a p16 margin on each side of the card.
        width -= getResources().getDimensionPixelOffset(R.dimen.p16) * 2;
        // Whichever side is too long for the ratio is shrunk. If height is 1000, the widest
        // allowed card is 1000 * 916 / IMAGE_HEIGHT; a wider value is cut to that, otherwise
        // height is recomputed from width.
        if (width > height * 916.0F / ShowCardView.IMAGE_HEIGHT) {
            width = (int) (height * 916.0F / ShowCardView.IMAGE_HEIGHT);
        } else {
            height = (int) ((float) width * ShowCardView.IMAGE_HEIGHT / 916.0F);
        }
        return new int[]{width, height};
    }

    private void initViews() {
        topLayout = findViewById(R.id.toplayout);
        closeView = findViewById(R.id.close);
        bgImageView = findViewById(R.id.bg);
        cardImageView = findViewById(R.id.card);
        // From Lollipop on, the top bar gets the status bar height as its top margin so it sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
            params.setMargins(0, getStatusBarHeight(), 0, getResources().getDimensionPixelOffset(R.dimen.p5));
            topLayout.setLayoutParams(params);
        }
        closeView.setOnClickListener(this);

        sharePyqView = findViewById(R.id.share_pyq);
        shareWxView = findViewById(R.id.share_wx);
        saveLocalView = findViewById(R.id.save_local);
        sharePyqView.setOnClickListener(this);
        shareWxView.setOnClickListener(this);
        saveLocalView.setOnClickListener(this);

        tipView = findViewById(R.id.tip);

        // Without a promotion there is nothing to display, so the screen closes before any
        // promotion field is read below.
        if (null == promotion) {
            CommonUtils.showToast(context, "听课证参数异常！");
            finish();
            return;
        }

        // The bracketed button text is the prefix; its length anchors the buyer-reward highlight
        // further down. For button text "AB", the prefix "【AB】" has length 4.
        String tip = "【" + promotion.getButton_text() + "】";
        int prefixLength = tip.length();
        boolean isVipPrice = false;
        // The buyer-reward sentence is only added when that text is present, and isVipPrice
        // records whether it is there to highlight.
        if (CommonUtils.isNotEmpty(promotion.getBuyer_reward_text())) {
            isVipPrice = true;
            tip += "朋友可通过海报领取" + promotion.getBuyer_reward_text() + "，";
        }
        tip += "推荐成功你可获得" + promotion.getReward_text();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(tip);
        // The reward text is appended last, so it spans from tip.length() minus its own length to
        // the end of the string.
        spanBuilder.setSpan(new ForegroundColorSpan(0xFFC53423), tip.length() - promotion.getReward_text().length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 9 is the length of the text placed before the buyer reward
        if (isVipPrice)
            spanBuilder.setSpan(new ForegroundColorSpan(0xFFC53423), prefixLength + 9,
                    prefixLength + 9 + promotion.getBuyer_reward_text().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipView.setText(spanBuilder);
        expandUrlView = findViewById(R.id.expand_url);
        expandUrlView.setText("推广链接：" + promotion.getUrl());
        copyView = findViewById(R.id.copy);
        copyView.setOnClickListener(this);

        if (null != promotion) {
            shareView = new ShareView(context);
            // Results come back from ShareView asynchronously. Each onFailed and onSave call
            // clears shareIdle, so further taps are accepted again.
            shareView.setOnDrawImageListener(new ShareView.OnDrawImageListener() {
                @Override
                public void onDrawFinish(Bitmap bitmap) {
                    // The bitmap is kept and shown as the preview card.
                    shareBitmap = bitmap;
                    cardImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFailed() {
                    shareIdle = true;
                }

                @Override
                public void onSave(String path) {
                    // shareTarget, set by the tap that requested the image, picks the follow-up: 1
                    // shares to Moments, 2 to a WeChat chat, and 0 only reports the save. The
                    // initial value of -1 matches none of these.
                    shareIdle = true;
                    if (CommonUtils.isNotEmpty(path)) {
                        // Cached so that later taps skip regenerating the image.
                        savedImagePath = path;
                        if (shareTarget == 1)
                            ShareHelper.shareImage(context, new ShareHelper.ShareInfo2(path), SHARE_MEDIA.WEIXIN_CIRCLE);
                        else if (shareTarget == 2)
                            ShareHelper.shareImage(context, new ShareHelper.ShareInfo2(path), SHARE_MEDIA.WEIXIN);
                        else if (shareTarget == 0)
                            CommonUtils.showToast(context, "图片已保存至" + "ExampleMusic/sharepic/" + "文件夹");
                    }
                }
            });

            shareView.setInfo(promotion);
        } else {
            CommonUtils.showToast(context, "听课证参数异常！");
            finish();
        }
    }

    /**
     * These actions come as broadcasts from the share flow; the receiver is unregistered in
     * onDestroy.
     */
    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_START");
        filter.addAction("SHARE_FAILED");
        filter.addAction("SHARE_SUCCESS");
        filter.addAction("SHARE_UNKNOW");
        registerReceiver(shareResultReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.share_pyq:
                // While a generation is pending, shareIdle is false and the tap only shows a busy
                // toast. Otherwise an already written file is shared at once, or generation starts
                // with target 1.
                if (shareIdle) {
                    if (CommonUtils.isNotEmpty(savedImagePath)) {
                        ShareHelper.shareImage(context, new ShareHelper.ShareInfo2(savedImagePath), SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        shareIdle = false;
                        shareTarget = 1;
                        shareView.toShare(false);
                    }
                } else {
                    CommonUtils.showToast(context, "处理中，稍后再试");
                }
                break;
            case R.id.share_wx:
                // Same flow as the Moments button, but with target 2 for a WeChat chat.
                if (shareIdle) {
                    if (CommonUtils.isNotEmpty(savedImagePath)) {
                        ShareHelper.shareImage(context, new ShareHelper.ShareInfo2(savedImagePath), SHARE_MEDIA.WEIXIN);
                    } else {
                        shareIdle = false;
                        shareTarget = 2;
                        shareView.toShare(false);
                    }
                } else {
                    CommonUtils.showToast(context, "处理中，稍后再试");
                }
                break;
            case R.id.save_local:
                // Set before the idle check, so even a tap rejected as busy keeps the file when
                // the screen is destroyed.
                keepSavedFile = true;
                if (shareIdle) {
                    if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
                        saveOrShare();
                    } else {
                        // Request code 10001 is matched in onPermissionsGranted, which resumes the
                        // save once access is granted.
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 10001, PERMISSIONS)
                                .setRationale("您未开启[储存权限]，保存功能无法正常使用，请开启权限").setPositiveButtonText("确认").setNegativeButtonText("返回").build());
                    }
                } else {
                    CommonUtils.showToast(context, "处理中，稍后再试");
                }
                break;
            case R.id.copy:
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("share", promotion.getUrl()));
                CommonUtils.showToast(context, "链接已复制");
                break;
        }
    }

    /**
     * Reached only when storage permission is held. With an existing file, ShareView saves that
     * path, a toast confirms and the state stays idle. Otherwise generation starts with target 0,
     * and onSave shows the confirmation.
     */
    private void saveOrShare() {
        if (CommonUtils.isNotEmpty(savedImagePath)) {
            shareView.toSave(savedImagePath);
            CommonUtils.showToast(context, "图片已保存至" + "ExampleMusic/sharepic/" + "文件夹");
            shareIdle = true;
        } else {
            shareIdle = false;
            shareTarget = 0;
            shareView.toShare(true);
        }
    }

    /**
     * Guards against starting a second image generation or share while one is in progress. It is
     * cleared on tap or on SHARE_START, and set again by ShareView callbacks or share-result
     * broadcasts.
     */
    boolean shareIdle = true;
    /**
     * Selects the action onSave takes: 0 save, 1 Moments, 2 WeChat chat.
     */
    int shareTarget = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharepic);
        context = this;
        readIntentData();
        initViews();
        // Registered after initViews, so it is registered even when initViews has already called
        // finish.
        registerShareReceiver();
        title = "听课证";
    }

    @Override
    public void finish() {
        // Reopens the live room the user came from, using the live info carried by the product,
        // before playing the closing animation.
        if (isCloseToLive) {
            ContentBean liveInfo = product.getLive();
            CourseLauncher.openLive(context, liveInfo.getId(), liveInfo.getTeacher_uid(), liveInfo.getState(), liveInfo.getMode());
        }
        super.finishWithAnim(R.anim.out_from_bottom);
    }

    public static void startFromLive(BaseActivity context, ProductBean bean) {
        // Without a product there is neither a poster nor a live room to open.
        if (null == bean) return;
        // When the product has no promotion there is no poster to show, so the live room opens
        // directly. Otherwise the poster screen opens with the flag that makes finish() return to
        // the live room.
        if (null == bean || null == bean.getPromotion()) {
            ContentBean liveInfo = bean.getLive();
            CourseLauncher.openLive(context, liveInfo.getId(), liveInfo.getTeacher_uid(), liveInfo.getState(), liveInfo.getMode());
        } else {
            Intent intent = new Intent(context, SharePicActivity.class);
            intent.putExtra("bean", bean);
            intent.putExtra("isClosetoLive", true);
            context.startActivityWithAnim(intent, R.anim.in_from_bottom);
        }
    }

    private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SHARE_START marks the screen busy and shows the loading view. Each of the three
            // result actions makes it idle again and hides the loading view.
            switch (intent.getAction()) {
                case "SHARE_START":
                    shareIdle = false;
                    showLoadingView();
                    break;
                case "SHARE_SUCCESS":
                case "SHARE_FAILED":
                case "SHARE_UNKNOW":
                    shareIdle = true;
                    hideLoadingView();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception thrown while unregistering is ignored.
            unregisterReceiver(shareResultReceiver);
        } catch (Exception e) {
        }

        // Remove the temporary share image unless the user chose to save it
        if (!keepSavedFile && CommonUtils.isNotEmpty(savedImagePath)) {
            File file = new File(savedImagePath);
            if (file.exists()) file.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish(), so it also reopens the live room and uses the slide-out
        // animation.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 10001) {
            saveOrShare();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When a permission is permanently denied, the user is offered the system settings.
        // Otherwise only a denial tip is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            PermissionHelper.showGoSettingsDialog(this, "存储权限");
        } else {
            PermissionHelper.showDeniedTip(this);
        }
    }
}
