/*
 * Displays one image and lets the user save it to the gallery or share it, with the titles built
 * from the "name" extra. The image is loaded by Glide either straight from the "path" extra or,
 * when isNeedLoad is false, from a local text file at that path whose lines are joined into the
 * string Glide loads. imageLoaded is set true only by Glide's ready callback and gates saveImage
 * and share2. Both of those render the ImageView as currently drawn into a bitmap.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.ActivityPicShareBinding;
import com.elnovia.android.module.download.FileOpenUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Date;

public class PicShareActivity extends BaseActivity {

    private String name;
    private String path;
    /**
     * True means path is loaded directly; false means path names a file whose text is what gets
     * loaded.
     */
    private boolean isNeedLoad;

    private ActivityPicShareBinding binding;
    /**
     * Guards saving and sharing so a blank or failed image is never captured.
     */
    private boolean imageLoaded = false;

    /**
     * The context is used as given, so a non-activity context must allow starting an activity.
     */
    public static void start(Context context, String path, boolean isNeedLoad, String name) {
        Intent intent = new Intent(context, PicShareActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isNeedLoad", isNeedLoad);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor2(0xff222222);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pic_share);

        int statusBarHeight = getStatusBarHeight();
        // Pads the top layout by the status bar height so its content sits below the status bar.
        binding.topLayout.setPadding(0, statusBarHeight, 0, 0);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        // Defaults to true when the extra is missing, so a bare path is loaded directly.
        isNeedLoad = intent.getBooleanExtra("isNeedLoad", true);
        name = intent.getStringExtra("name");

        binding.shareToText.setText(name + "分享到");
        binding.titleText.setText(name + "分享");

        loadImage();
        binding.setActivity(this);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Resets the flag and the fail view before each attempt, so it can run again after a failure.
     */
    public void loadImage() {
        imageLoaded = false;
        binding.failView.setVisibility(View.GONE);
        binding.loadingView.setVisibility(View.VISIBLE);
        if (isNeedLoad) {
            Glide
                    .with(this)
                    .load(path)
                    .timeout(30 * 1000)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageLoaded = false;
                            binding.loadingView.setVisibility(View.GONE);
                            binding.failView.setVisibility(View.VISIBLE);
                            CommonUtils.toast(context, "加载图片失败");
                            // Returning false leaves Glide to finish its normal handling of the
                            // target after this listener runs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageLoaded = true;
                            binding.loadingView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(binding.shareImage);
        } else {
            try {
                // readLine drops line breaks, so a file holding "ab" and "cd" on two lines yields
                // "abcd".
                FileReader fr = new FileReader(path);
                BufferedReader br = new BufferedReader(fr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                fr.close();

                Glide
                        .with(this)
                        .load(sb.toString())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imageLoaded = false;
                                binding.loadingView.setVisibility(View.GONE);
                                binding.failView.setVisibility(View.VISIBLE);
                                CommonUtils.toast(context, "加载图片失败");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imageLoaded = true;
                                binding.loadingView.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(binding.shareImage);
            } catch (Exception e) {
                e.printStackTrace();
                binding.loadingView.setVisibility(View.GONE);
                binding.failView.setVisibility(View.VISIBLE);
                CommonUtils.toast(this, "加载图片失败");
            }
        }
    }

    public void onShareDone() {

    }

    //保存图片到相册
    public void saveImage() {
        // Does nothing until the image is ready. The bitmap matches the view's current size at
        // four bytes per pixel, so a 1080 × 1920 view takes about 8.3 MB.
        if (imageLoaded) {
            Bitmap b = Bitmap.createBitmap(binding.shareImage.getWidth(), binding.shareImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            binding.shareImage.draw(c);

            // The current time in milliseconds keeps successive saves from sharing a file name.
            boolean success = FileOpenUtil.saveToGallery(PicShareActivity.this, b, "share_pic_" + (new Date().getTime()) + ".png");
            if (success) {
                CommonUtils.toast(this, "已成功保存到相册");
            } else {
                CommonUtils.toast(this, "截图失败");
            }
        }
    }

    public void share2(int type) {
        if (imageLoaded) {
            ShareAction a = new ShareAction(PicShareActivity.this);
            // Codes 0 to 4 each select one platform; any other code leaves the platform unset.
            switch (type) {
                case 0:
                    a.setPlatform(SHARE_MEDIA.WEIXIN);
                    break;
                case 1:
                    a.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case 2:
                    a.setPlatform(SHARE_MEDIA.QQ);
                    break;
                case 3:
                    a.setPlatform(SHARE_MEDIA.QZONE);
                    break;
                case 4:
                    a.setPlatform(SHARE_MEDIA.SINA);
                    break;
            }
            // Shares the view as drawn, including its scaling and padding, not the source file.
            Bitmap b = Bitmap.createBitmap(binding.shareImage.getWidth(), binding.shareImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            binding.shareImage.draw(c);
            a.withMedia(new UMImage(PicShareActivity.this, b)).share();
        }
    }

}
