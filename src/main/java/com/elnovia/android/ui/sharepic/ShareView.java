/*
 * Renders a course share card into a 1000px-wide bitmap once all of its images have loaded, and
 * optionally saves and opens it. setInfo clears the readiness flags, fills the text views and
 * starts the loads for the blurred background, the thumbnail, the QR code and, when requested, the
 * avatar. Each load callback sets its flag and calls goGenerate. Once every needed flag is set,
 * goGenerate records start_time and posts message 1 after one second. The handler draws the image
 * once through createImage and, if toShare was called, saves it and reports the path. The context
 * must be a BaseActivity, because it is cast for the loading view.
 */
package com.elnovia.android.ui.sharepic;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.expand.ExpandBean;
import com.elnovia.android.media.bitmap.BitmapSaver;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URLEncoder;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class ShareView extends FrameLayout {

    /**
     * Measured with no constraints in createImage to find the natural content height.
     */
    private View centerLayout;
    private TextView sperkerView;
    private TextView titleView;
    private ImageView urlcodeView;
    private View userLayout;
    private CircleImageView avatarView;
    private TextView usernameView;
    private ImageView bgView;
    private SelectableRoundedImageView thumbView;
    private TextView desView;
    private TextView url_tipView;
    /**
     * Blurs the thumbnail into bgView; its onReady callback is the only place that sets isBg.
     */
    private BlurringUtil mBlurringUtil;


    /**
     * Readiness flags, one per async image. goGenerate needs isBg, isThumb and isCode, and also
     * isAvatar when show_avatar is "1".
     */
    boolean isBg;
    boolean isThumb;
    boolean isCode;
    boolean isAvatar;

    /**
     * The current share data; goGenerate and the handler read it after setInfo returns, for
     * show_avatar and for the id used in the file name.
     */
    ExpandBean bean;

    /**
     * Width in pixels of the rendered bitmap; it is fixed and does not depend on the screen.
     */
    private final float IMAGE_WIDTH = 1000f;


    public ShareView(@NonNull Context context) {
        super(context);
        init();
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each call made while all needed flags are set records a new start_time and posts another
     * message 1. Repeat posts do not redraw, because the handler builds the image only while it is
     * null.
     */
    private void goGenerate() {
        if (isBg && isThumb && isCode) {
            if ("1".equals(bean.getShow_avatar())) {
                if (isAvatar) {
                    start_time = System.currentTimeMillis();
                    // The one-second delay is the same interval toShare measures from start_time.
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                start_time = System.currentTimeMillis();
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private void init() {
        // The layout is inflated with this view as root, so createImage measures and draws the
        // whole card through this FrameLayout.
        View view = inflate(getContext(), R.layout.share_view_layout, this);
        sperkerView = view.findViewById(R.id.speaker);
        titleView = view.findViewById(R.id.title);
        usernameView = view.findViewById(R.id.username);
        bgView = view.findViewById(R.id.bg);
        mBlurringUtil = new BlurringUtil(getContext(), bgView, 15, 5);
        mBlurringUtil.setBlurringListener(new BlurringUtil.BlurringListener() {
            @Override
            public void onReady() {
                isBg = true;
                goGenerate();
            }
        });

        urlcodeView = view.findViewById(R.id.url_code);
        thumbView = view.findViewById(R.id.thumb);
        avatarView = view.findViewById(R.id.avatar);

        desView = view.findViewById(R.id.des);
        userLayout = view.findViewById(R.id.userlayout);

        url_tipView = view.findViewById(R.id.url_tip);

        centerLayout = view.findViewById(R.id.centerlayout);

    }

    /**
     * Avatar and thumbnail failures come here and leave their flag false. goGenerate then never
     * posts for that setInfo call, and the loading view stays shown.
     */
    private void onFailed() {
        if (mOnDrawImageListener != null) {
            mOnDrawImageListener.onFailed();
        }
    }

    /**
     * Height is the natural height of centerLayout plus a fixed 170 px, plus 70 px for each title
     * line after the first. For example, a 900 px centerLayout and a three-line title give 900 +
     * 170 + 140 = 1210, so the bitmap is 1000 by 1210.
     */
    public Bitmap createImage() {
        int cwidth = MeasureSpec.makeMeasureSpec((int) IMAGE_WIDTH, MeasureSpec.EXACTLY);
        // A spec of 0 is UNSPECIFIED mode, so centerLayout reports the height its content wants.
        centerLayout.measure(0, 0);
        int cheight = centerLayout.getMeasuredHeight() + 24 + 35 + 50 + 61;
        if (titleView.getLineCount() > 1) {
            cheight += (titleView.getLineCount() - 1) * 70;
        }
        LogUtils.log("cheight:" + cheight + ":" + centerLayout.getMeasuredWidth());
        int cheightMeasureSpec = MeasureSpec.makeMeasureSpec(cheight, MeasureSpec.EXACTLY);
        measure(cwidth, cheightMeasureSpec);
        layout(0, 0, (int) IMAGE_WIDTH, cheight);

        Bitmap bitmap = Bitmap.createBitmap((int) IMAGE_WIDTH, cheight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    long start_time;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * messages run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The image is built at most once per setInfo call, since setInfo nulls it. The
                // same pass hides the loading view, casting the context to BaseActivity.
                if (image == null) {
                    image = createImage();
                    if (mOnDrawImageListener != null)
                        mOnDrawImageListener.onDrawFinish(image);
                    ((BaseActivity) getContext()).hideLoadingView();
                }
                // This part runs on every message 1 that arrives after toShare, and only setInfo
                // clears istoShare.
                if (istoShare) {
                    // The file name is derived from the bean id; an empty result skips both saving
                    // and onSave.
                    String dirPath = BitmapSaver.getFileName(getContext(), bean.getId());
                    if (CommonUtils.isNotEmpty(dirPath)) {

                        String path = BitmapSaver.saveBitmap(image, dirPath, new File(CommonUtils.getExternalDir(getContext()), "/ExampleApp/sharepic/"));
                        LogUtils.log("path:" + path);
                        // When storage permission is missing, the user gets a toast and a
                        // permission request with code 10007. The return then skips both openFile
                        // and onSave for this message.
                        if (isSave) {
                            String external_stroage_permissions[] = new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                            BaseActivity activity = CommonUtils.getActivity(getContext());
                            if (!EasyPermissions.hasPermissions(activity,external_stroage_permissions)) {
                                Toast.makeText(activity, "您未开启[储存权限]，保存到相册失败", Toast.LENGTH_SHORT).show();
                                EasyPermissions.requestPermissions(
                                        new PermissionRequest.Builder(activity,
                                                10007,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                                .setRationale("保存到相册需要使用存储权限")
                                                .setPositiveButtonText("确认")
                                                .setNegativeButtonText("返回")
                                                .build());
                                return;
                            }
                            FileOpenUtil.openFile(getContext(), new File(path));
                        }
                        // onSave receives the path for share-only calls as well as save calls.
                        if (mOnDrawImageListener != null) {
                            mOnDrawImageListener.onSave(path);
                        }

                    }
                }
            }

        }
    };

    /**
     * Set by toShare and cleared by setInfo; it tells the handler to save after drawing.
     */
    private boolean istoShare;
    boolean isSave;

    /**
     * The bitmap drawn for the current bean, or null until the handler builds it.
     */
    Bitmap image;

    public void setOnDrawImageListener(OnDrawImageListener listener) {
        this.mOnDrawImageListener = listener;
    }

    OnDrawImageListener mOnDrawImageListener;

    /**
     * For each setInfo call, onDrawFinish fires at most once. onFailed fires on avatar or
     * thumbnail load errors, and onSave fires after each successful save.
     */
    public interface OnDrawImageListener {
        public void onDrawFinish(Bitmap bitmap);

        public void onFailed();

        public void onSave(String path);
    }


    /**
     * Resets all generation state before loading the new bean, so a late callback cannot be
     * combined with stale flags.
     */
    public void setInfo(final ExpandBean bean) {
        start_time=0;
        istoShare = false;
        // Drops any message 1 still queued for the previous bean, so it cannot draw or save with
        // the new content.
        mHandler.removeMessages(1);
        isBg = false;
        isThumb = false;
        isCode = false;
        isAvatar = false;
        image = null;
        ((BaseActivity) getContext()).showLoadingView();

        this.bean = bean;
        // With show_avatar "1", generation waits on isAvatar. Only this branch sets it.
        if ("1".equals(bean.getShow_avatar())) {
            userLayout.setVisibility(VISIBLE);
            if (MyApp.accountInfo != null) {
                if (CommonUtils.isNotEmpty(MyApp.accountInfo.getAvatar())) {
                    ImageLoader.loadImage(getContext(), MyApp.accountInfo.getAvatar(), avatarView, R.drawable.default_avatar, new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            onFailed();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            isAvatar = true;
                            goGenerate();
                            return false;
                        }
                    });
                } else {
                    avatarView.setImageResource(R.drawable.default_avatar);
                    isAvatar = true;
                    goGenerate();
                }

                // The name width is capped at 781 px minus the measured width of the suffix text.
                // With a 300 px suffix, a 600 px name gets 481 px.
                int nameWidth = (int) usernameView.getPaint().measureText(MyApp.accountInfo.getUsername());
                int maxWidth = (int) (781 - usernameView.getPaint().measureText(" 邀请你一起学习"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.min(nameWidth,maxWidth),ViewGroup.LayoutParams.WRAP_CONTENT);
                usernameView.setLayoutParams(layoutParams);
                usernameView.setText(MyApp.accountInfo.getUsername());
            } else {
                avatarView.setImageResource(R.drawable.default_avatar);
                isAvatar = true;
                goGenerate();
            }
        } else {
            userLayout.setVisibility(GONE);
        }
        // The speaker line is shown only for a non-empty username; otherwise it is removed from
        // layout, which also changes centerLayout's measured height.
        if (CommonUtils.isNotEmpty(bean.getUsername())) {
            sperkerView.setVisibility(VISIBLE);
            sperkerView.setText("主讲人：" + bean.getUsername());
        } else {
            sperkerView.setVisibility(GONE);
        }
        if (CommonUtils.isNotEmpty(bean.getDescription())) {
            desView.setVisibility(VISIBLE);
            desView.setText(bean.getDescription());
        } else {
            desView.setVisibility(GONE);
        }
        titleView.setText(bean.getCourse_title());

        // blur runs for every bean, falling back to the default thumbnail when the thumb URL is
        // empty, so isBg always depends on onReady.
        mBlurringUtil.blur(bean.getThumb(), R.drawable.default_live_thumb);
        // An empty thumb URL uses the default drawable and counts as ready right away.
        if (CommonUtils.isNotEmpty(bean.getThumb())) {
            ImageLoader.loadImage(getContext(), bean.getThumb(), thumbView, 0, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    onFailed();
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    isThumb = true;
                    goGenerate();
                    return false;
                }
            });
        } else {
            thumbView.setImageResource(R.drawable.default_live_thumb);
            isThumb = true;
            goGenerate();
        }
        // If encoding throws before the assignment, url stays empty while the code image load
        // still runs.
        String url = "";
        if (CommonUtils.isNotEmpty(bean.getUrl())) {
            try {
                url = ApiUrls.getShareUrl(getContext(), ApiUrls.getBaseUrl()) + "&" + "url=" + URLEncoder.encode(bean.getUrl(), "utf-8");
            } catch (Exception e) {
                // the code image is still loaded below with whatever url was built
            } finally {
                LogUtils.log("url:" + url);
                ImageLoader.loadImage(getContext(), url, urlcodeView, 0, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Unlike thumbnail and avatar failures, a QR failure still sets isCode, so
                        // the card is drawn without a code.
                        CommonUtils.showToast(getContext(), "获取分享链接失败！");
                        isCode = true;
                        goGenerate();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        isCode = true;
                        goGenerate();
                        return false;
                    }
                });
            }
        } else {
            CommonUtils.showToast(getContext(), "获取分享链接失败！");
            isCode = true;
            goGenerate();
        }
        // The tip shows the buyer reward when there is one, and a plain watch-the-course prompt
        // otherwise.
        if (CommonUtils.isNotEmpty(bean.getBuyer_reward_text())) {
            url_tipView.setText("扫码领" + bean.getBuyer_reward_text());
        } else {
            url_tipView.setText("扫码收看课程");
        }
    }

    /**
     * An existing file is opened directly; otherwise the full generate, save and open path runs
     * through toShare(true).
     */
    public void toSave(String path) {
        File file = new File(path);
        if (file.exists()) {
            FileOpenUtil.openFile(getContext(), file);
        } else {
            toShare(true);
        }
    }

    /**
     * Schedules message 1 so that it fires at least one second after start_time. With start_time
     * at 5000 and now at 5400, differ is 400, so the message is posted with a 600 ms delay. A zero
     * start_time means goGenerate has not posted yet; its own message will see istoShare.
     */
    public void toShare(boolean isSave) {
        this.istoShare = true;
        this.isSave = isSave;
        long differ = System.currentTimeMillis() - start_time;
        if(start_time == 0){
            // generation not scheduled yet; the pending message will handle sharing
        } else if (differ >= 1000) {
            mHandler.sendEmptyMessage(1);
        } else {
            mHandler.sendEmptyMessageDelayed(1, 1000 - differ);
        }
    }
}
