/*
 * Builds a share poster from a task's data and renders it into a bitmap. The constructor calls
 * init, which inflates the layout into this view and fills the invitation title with the current
 * user's nickname and the hint with the reward text. init also starts loading the avatar and a QR
 * image whose URL carries the task URL. setImage then loads one poster template, sizes the frame
 * to a fixed 240dp width plus a 70dp footer, lays the view out, draws it into a new ARGB_8888
 * bitmap and passes it to the listener.
 */
package com.elnovia.android.ui.sharepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.MineTaskInfoBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class SharePosterView extends FrameLayout {
    /**
     * Context used for inflation, Glide requests and the user lookup; it is set before init runs.
     */
    public Context mContext;

    public FrameLayout baseLayout;
    public ImageView coverImage;
    public ImageView qrcodeImage;
    public TextView title;
    public TextView hint;
    public CircleImageView avatar;
    public ConstraintLayout clFooter;
    /**
     * Supplies the reward text, the task URL and the poster templates; init and setImage both
     * dereference it, so it must not be null.
     */
    public MineTaskInfoBean.DataBean data;
    public String avatarUrl;
    public String qrCodeUrl;

    /**
     * data and mContext are assigned before init because init reads both.
     */
    public SharePosterView(@NonNull Context context, MineTaskInfoBean.DataBean data) {
        super(context);
        this.data = data;
        this.mContext = context;
        init();
    }

    /**
     * The layout is inflated with this view as root, so every view found below is a descendant of
     * this FrameLayout.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_share_poster, this);
        coverImage = view.findViewById(R.id.iv_poster_share_cover);
        qrcodeImage = view.findViewById(R.id.iv_poster_share_user_qrcode);
        title = view.findViewById(R.id.tv_poster_share_user_title);
        hint = view.findViewById(R.id.tv_poster_share_user_hint);
        avatar = view.findViewById(R.id.iv_poster_share_user_avatar);
        baseLayout = view.findViewById(R.id.base_layout);
        clFooter = view.findViewById(R.id.cl_poster_share_footer);

        UserBean userinfo = UserManager.getUserBean(mContext);
        String nickname = userinfo.getUsername();
        title.setText("来自" + nickname + "的邀请");
        hint.setText(data.getBuy_reward_text());
        // The global account avatar wins; otherwise the avatar URL is derived from the stored
        // user's uid.
        if (MyApp.accountInfo != null) {
            avatarUrl = MyApp.accountInfo.getAvatar();
        } else {
            avatarUrl = ApiUrls.getUserAvatarUrl(userinfo.getUid());
        }
        LogUtils.log("avatarUrl:" + avatarUrl);
        // The task URL is passed through Uri.encode so that its own '&' and '=' stay inside the
        // single url parameter appended to the share URL.
        qrCodeUrl = ApiUrls.getShareUrl(mContext, ApiUrls.getBaseUrl()) + "&url=" + Uri.encode(data.getUrl());
        ImageLoader.loadImage(mContext, qrCodeUrl, qrcodeImage);
        // The default avatar drawable is shown both while loading and if the load fails.
        Glide.with(mContext)
                .load(avatarUrl).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                .into(avatar);
    }

    /**
     * position indexes poster_template. An empty list returns before onStart, so the listener
     * hears nothing at all. An index past the end throws from List.get.
     */
    public void setImage(int position, OnBitmapResultListener listener) {
        if (data.getPoster_template().isEmpty()) return;
        listener.onStart();
        String url = data.getPoster_template().get(position).getUrl();
        Glide.with(mContext)
                .asBitmap()// 强制Glide返回一个Bitmap对象
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // 成功回调，可以在这里使用bitmap
                        coverImage.setImageBitmap(resource);
                        // The cover height is scaled to the frame width, keeping the bitmap's
                        // aspect ratio. For a 1080 by 900 cover at density 3, the footer is 210px,
                        // the frame is 720 by 810, and the cover is 600.
                        int footerHeight = DensityUtils.dpToPx(mContext,70);
                        int frameWidth = DensityUtils.dpToPx(mContext,240);
                        // The long cast keeps height times frame width from overflowing int before
                        // the division.
                        int coverHeight = (int) ((long) resource.getHeight() * frameWidth / resource.getWidth());
                        int frameHeight = coverHeight + footerHeight;
                        baseLayout.setLayoutParams(new FrameLayout.LayoutParams(frameWidth, frameHeight));
                        clFooter.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, footerHeight));
                        coverImage.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, coverHeight));

                        // Exact specs plus an explicit layout give the tree its final sizes
                        // without waiting for a layout pass, so draw renders at exactly frameWidth
                        // by frameHeight.
                        int widthSpec = MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY);
                        int heightSpec = MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY);
                        SharePosterView.this.measure(widthSpec, heightSpec);
                        SharePosterView.this.layout(0, 0, frameWidth, frameHeight);
                        //create bitmap
                        Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        SharePosterView.this.draw(canvas);
                        // onBitmapResult always comes before onFinish on success.
                        listener.onBitmapResult(bitmap);
                        listener.onFinish();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure only onFinish is called, with no bitmap.
                        super.onLoadFailed(errorDrawable);
                        listener.onFinish();
                    }
                });
    }

    /**
     * Callback order is onStart, then optionally onBitmapResult, then onFinish, all issued from
     * setImage's Glide request.
     */
    public interface OnBitmapResultListener {

        void onStart();

        void onBitmapResult(Bitmap bitmap);

        void onFinish();
    }
}
