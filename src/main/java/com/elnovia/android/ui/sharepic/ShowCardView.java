/*
 * Builds a fixed-width share card for a live product and renders it into a bitmap for a caller.
 * setInfo fills the text views at once and starts three image loads: the live thumbnail, a code
 * image fetched from an API with the product link, and the account avatar. Each load callback sets
 * its own flag and calls goGenerate, and so does each fallback used when there is nothing to load.
 * Once all three flags are set, a message delayed by one second reaches mHandler, which draws the
 * view via createImage, passes the bitmap to the listener and hides the loading view. The context
 * must be a BaseActivity, because the loading view is hidden through that cast.
 */
package com.elnovia.android.ui.sharepic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShowCardView extends FrameLayout {

    /**
     * Fixed output width in pixels; the info bar built in setInfo takes this width too.
     */
    public static final float IMAGE_WIDTH = 916f;
    /**
     * Static and reassigned by setInfo for every card; a card whose live has no title gets the
     * initial height of 1498.
     */
    public static float IMAGE_HEIGHT = 1498f;

    /**
     * Bar below the thumbnail; setInfo swaps its height and background depending on how wide the
     * title text is.
     */
    private RelativeLayout infobar;
    private TextView sperkerView;
    private TextView timeView;
    private TextView titleView;
    private TextView usernameView;
    private TextView idView;
    private ImageView logintipView;
    private ImageView urlcodeView;
    private SelectableRoundedImageView thumbView;
    private CircleImageView avatarView;

    public ShowCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public ShowCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Inflates share_card_layout with this view as parent and caches the child views; both
     * constructors call it, so every view field is set before setInfo runs.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.share_card_layout, this);
        infobar = (RelativeLayout) view.findViewById(R.id.infobar);
        sperkerView = (TextView) view.findViewById(R.id.speaker);
        timeView = (TextView) view.findViewById(R.id.starttime);
        titleView = (TextView) view.findViewById(R.id.title);
        usernameView = (TextView) view.findViewById(R.id.username);
        idView = (TextView) view.findViewById(R.id.id);
        logintipView = (ImageView) view.findViewById(R.id.logintip);
        urlcodeView = (ImageView) view.findViewById(R.id.url_code);
        thumbView = (SelectableRoundedImageView) view.findViewById(R.id.thumb);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
    }

    /**
     * Forces the view to exactly IMAGE_WIDTH by the current IMAGE_HEIGHT with its own measure and
     * layout, so the size does not depend on any parent, then draws it into a new bitmap.
     */
    public Bitmap createImage() {
        this.measure(View.MeasureSpec.makeMeasureSpec((int) IMAGE_WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) IMAGE_HEIGHT, View.MeasureSpec.EXACTLY));
        this.layout(0, 0, (int) IMAGE_WIDTH, (int) IMAGE_HEIGHT);
        // ARGB_8888 uses four bytes per pixel, so a 916 by 1498 card takes 916 × 1498 × 4 =
        // 5,488,672 bytes.
        Bitmap bitmap = Bitmap.createBitmap((int) IMAGE_WIDTH, (int) IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        return bitmap;
    }

    /**
     * Receives the finished bitmap on the thread whose looper mHandler uses.
     */
    public interface OnDrawImageListener {
        void onDrawFinish(Bitmap bitmap);
    }

    OnDrawImageListener mOnDrawImageListener;
    ProductBean bean;

    /**
     * The listener is stored first so the handler can reach it whenever rendering ends; this
     * method also sets the static IMAGE_HEIGHT, which every ShowCardView shares.
     */
    public void setInfo(final ProductBean bean, OnDrawImageListener onDrawImageListener) {
        mOnDrawImageListener = onDrawImageListener;
        ((BaseActivity) getContext()).showLoadingView();
        this.bean = bean;
        String speaker = "";
        String title = "";
        String starttime = "";
        String thumb = "";

        // The product's own teacher is preferred; the live's teacher is used only when
        // teacher_info is null.
        PersonBean personBean = bean.getTeacher_info();
        if (personBean != null) {
            speaker = bean.getTeacher_info().getUsername();
        } else if (bean.getLive() != null && bean.getLive().getTeacher() != null) {
            speaker = bean.getLive().getTeacher().getUsername();
        }
        // Without a live, start time, title and thumbnail stay empty, so those views keep their
        // layout text and the default thumbnail is shown.
        if (bean.getLive() != null) {
            ContentBean l = bean.getLive();
            starttime = l.getStart_time();
            title = l.getTitle();
            thumb = l.getThumb();
        }
        // This speaker-based heading is replaced below whenever the live has a non-empty title.
        if (CommonUtils.isNotEmpty(speaker)) {
            titleView.setText(speaker + "老师的直播课");
            sperkerView.setText("主讲人：" + speaker);
        }
        if (CommonUtils.isNotEmpty(starttime)) {
            timeView.setText("开播时间：" + starttime);
        }
        if (CommonUtils.isNotEmpty(title)) {
            title = "《" + title + "》";
            titleView.setText(title);
            // 计算宽度
            float width = titleView.getPaint().measureText(title);
            // Titles wider than 822 px in the title view's current paint get the taller layout: a
            // 1498 px card with a 980 px bar; others get 1440 with 922. Both leave 518 px of card
            // height outside the bar, e.g. 1498 − 980 = 518.
            if ((int) width > 822) {
                IMAGE_HEIGHT = 1498f;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) IMAGE_WIDTH, 980);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.thumb);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                infobar.setLayoutParams(layoutParams);
                infobar.setBackgroundResource(R.drawable.bg_sharepic_2);
            } else {
                IMAGE_HEIGHT = 1440f;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) IMAGE_WIDTH, 922);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.thumb);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                infobar.setLayoutParams(layoutParams);
                infobar.setBackgroundResource(R.drawable.bg_sharepic_1);
            }
        } else {
            // With no title the card keeps the taller height, while the info bar keeps whatever
            // layout params it already has.
            IMAGE_HEIGHT = 1498f;
        }

        // The listeners return false so Glide still puts the image into the view; failure and
        // success both mark the thumbnail done, so a failed load does not hold back rendering.
        if (CommonUtils.isNotEmpty(thumb)) {
            ImageLoader.loadImage(getContext(), thumb, thumbView, 0, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    isThumb = true;
                    goGenerate();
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
            // With no thumbnail URL the default image is shown and the flag is set at once, so
            // goGenerate can run synchronously inside setInfo.
            thumbView.setImageResource(R.drawable.default_live_thumb);
            isThumb = true;
            goGenerate();
        }

        if (CommonUtils.isNotEmpty(bean.getUrl())) {
            // The product link is URL-encoded before being appended as the url parameter, so
            // characters such as & or ? in it do not split the query.
            final String integralcode = ApiUrls.buildRequestUrl(getContext(), ApiUrls.getUrlCodeApi()) + "&url=" + Uri.encode(bean.getUrl());
            ImageLoader.loadImage(getContext(), integralcode, urlcodeView, 0, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // A failed code load still sets isCode after the toast, so the card renders
                    // without a code image.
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
        } else {
            CommonUtils.showToast(getContext(), "获取分享链接失败！");
            isCode = true;
            goGenerate();
        }

        AccountInfoBean accountInfoBean = MyApp.accountInfo;
        if (accountInfoBean != null) {
            if (CommonUtils.isNotEmpty(accountInfoBean.getAvatar())) {
                ImageLoader.loadImage(getContext(), accountInfoBean.getAvatar(), avatarView, R.drawable.default_avatar, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        isAvatar = true;
                        goGenerate();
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
            // Names longer than seven characters are cut to seven plus an ellipsis, e.g.
            // "abcdefghij" becomes "abcdefg...".
            if (accountInfoBean.getUsername().length() > 7) {
                usernameView.setText(accountInfoBean.getUsername().substring(0, 7) + "...");
            } else {
                usernameView.setText(accountInfoBean.getUsername());
            }
        } else {
            // With no account info the avatar flag is set straight away, and the avatar and
            // username views keep their layout content.
            isAvatar = true;
            goGenerate();
        }

        idView.setText("ID:" + UserManager.getUserId(getContext()));
        // 11 and 12 share the mobile icon; any login type not listed leaves the icon from the
        // layout.
        int type = new AppSettings(getContext()).getLoginType();
        switch (type) {
            case 2:
                logintipView.setImageResource(R.drawable.icon_s_email);
                break;
            case 3:
                logintipView.setImageResource(R.drawable.icon_s_cutename);
                break;
            case 4:
                logintipView.setImageResource(R.drawable.icon_s_qq);
                break;
            case 5:
                logintipView.setImageResource(R.drawable.icon_s_wx);

                break;
            case 6:
                logintipView.setImageResource(R.drawable.icon_s_wb);
                break;
            case 11:
            case 12:
                logintipView.setImageResource(R.drawable.icon_s_mobile);
                break;
        }

    }

    /**
     * One readiness flag per image; the shown code only ever sets them to true.
     */
    boolean isAvatar, isThumb, isCode;
    /**
     * Built with the default constructor, so messages run on the looper of the thread that
     * constructed the view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one handled; it is the render request queued by goGenerate.
            if (msg.what == 1) {
                Bitmap bitmap = createImage();
                if (mOnDrawImageListener != null) {
                    mOnDrawImageListener.onDrawFinish(bitmap);
                }
                ((BaseActivity) getContext()).hideLoadingView();
            }
        }
    };

    // Renders the card once the thumbnail, avatar and share code are all ready
    private void goGenerate() {
        if (isThumb && isAvatar && isCode) {
            // Each call made after all three flags are set queues another render one second later,
            // so a later callback produces another bitmap and listener call.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

}
