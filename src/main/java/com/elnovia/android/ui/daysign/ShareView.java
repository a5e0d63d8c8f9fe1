/*
 * Builds a daily share card off screen, renders it to a fixed 1000x1500 bitmap and saves it to a
 * share path derived from the card's date. setInfo fills the card and starts loading the
 * thumbnail; once the thumbnail is ready, or the default image is used, goGenerate stamps
 * prepared_time. toGenerate may be called before or after that point, and isToGenerate and
 * prepared_time together make rendering run only once both have happened and at least one second
 * after preparation. Rendering, saving and the listener callbacks all run in mHandler's message 1.
 * The hosting context must be a BaseActivity, because the loading view is shown and hidden through
 * it.
 */
package com.elnovia.android.ui.daysign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.media.bitmap.BitmapSaver;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import java.io.File;
import java.text.SimpleDateFormat;

public class ShareView extends FrameLayout {

    private SelectableRoundedImageView thumbView;
    private TextView monthView, lineView, dayView;
    private TextView messageView;
    private TextView usernameView;
    private TextView durationView;
    private View durationLayout;


    /**
     * Set by toGenerate and cleared by setInfo. It lets goGenerate start rendering when generation
     * was requested before the thumbnail was ready.
     */
    private boolean isToGenerate = false;
    /**
     * True once a thumbnail, loaded or default, is in place. It gates goGenerate.
     */
    boolean isThumb;


    public ShareView(@NonNull Context context) {
        super(context);
        init();
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        View inflate = View.inflate(getContext(), R.layout.share_view_daysign, this);
        thumbView = inflate.findViewById(R.id.thumb);
        monthView = inflate.findViewById(R.id.month);
        lineView = inflate.findViewById(R.id.line);
        dayView = inflate.findViewById(R.id.day);
        messageView = inflate.findViewById(R.id.message);
        usernameView = inflate.findViewById(R.id.username);

        durationLayout = inflate.findViewById(R.id.durationlayout);
        durationView = inflate.findViewById(R.id.duration);
    }

    /**
     * Output size in pixels. An ARGB_8888 bitmap of this size takes 1000 × 1500 × 4 = 6,000,000
     * bytes.
     */
    public static final int IMAGE_WIDTH = 1000;
    public static final int IMAGE_HEIGHT = 1500;

    public Bitmap createImage() {

        // Exact measure specs followed by layout make the card render at this size even when it is
        // not attached to a window.
        measure(MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY));

        //调用layout方法布局后，可以得到view的尺寸大小
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);

        Bitmap bmp = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);

        draw(new Canvas(bmp));

        return bmp;
    }

    public void setInfo(String text, String thumbpath) {
        setInfo(text, thumbpath, null, null, null);
    }


    public interface OnDrawImageListener {
        void onDrawFinish(Bitmap bitmap);

        void onSave(String path);

        void onFailed();
    }

    OnDrawImageListener mOnDrawImageListener;

    public void setOnDrawImageListener(OnDrawImageListener onDrawImageListener) {
        this.mOnDrawImageListener = onDrawImageListener;
    }

    boolean isSave;

    /**
     * If preparation has not happened yet (prepared_time is 0), only the flags are set and
     * goGenerate schedules rendering later. Otherwise the delay keeps rendering at least one
     * second after preparation. Prepared 300 ms ago gives a 700 ms delay; prepared 1500 ms ago
     * sends at once.
     */
    public void toGenerate(boolean issave) {
        this.isSave = issave;
        isToGenerate = true;

        long currentTime = System.currentTimeMillis();
        long duration = currentTime - prepared_time;
        if (prepared_time == 0) {
            return;
        }
        if (duration >= 1000) {
            mHandler.sendEmptyMessage(1);
        } else {
            mHandler.sendEmptyMessageDelayed(1, 1000L - duration);
        }


    }

    /**
     * Reuses an existing file at path. Otherwise it renders anew with isSave true, so the handler
     * also passes the result to FileOpenUtil.saveFile.
     */
    public void toSave(String path) {
        File file = new File(path);
        if (file.exists()) {
            FileOpenUtil.saveFile(getContext(), file);
        } else {
            toGenerate(true);
        }
    }

    String date;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1) {
                return;
            }

            // The bitmap passed to onDrawFinish is recycled at the end of this method, so the
            // listener must use or copy it before returning.
            Bitmap bitmap = createImage();
            if (mOnDrawImageListener != null) {
                mOnDrawImageListener.onDrawFinish(bitmap);
            }
            String externalCacheDir = BitmapSaver.getSharePath(getContext(), date);
            //生成图片
            if (CommonUtils.isNotEmpty(externalCacheDir)) {
                String save = BitmapSaver.saveBitmap(bitmap, externalCacheDir, new File(CommonUtils.getStorageDir(getContext()), "/ElnoViaNet/sharepic/"));

                if (isSave) {
                    FileOpenUtil.saveFile(getContext(), new File(save));
                }

                if (mOnDrawImageListener != null) {
                    mOnDrawImageListener.onSave(save);
                }
                //隐藏LoadingView
                ((BaseActivity) getContext()).hideLoadingView();

            }

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        }
    };


    /**
     * Time the card became ready to draw. 0 means not ready, which toGenerate checks.
     */
    private long prepared_time;

    private void goGenerate() {
        if (isThumb) {
            prepared_time = System.currentTimeMillis();
            if (isToGenerate) {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Clears pending generation first, so a render queued for earlier content cannot fire while
     * the new content is only partly set.
     */
    public void setInfo(String text, String thumbpath, String date, String timeString, String front_color) {
        isToGenerate = false;
        prepared_time = 0;
        mHandler.removeMessages(1);


        //显示LoadingView
        ((BaseActivity) getContext()).showLoadingView();


        if (CommonUtils.isNotEmpty(thumbpath)) {
            LogUtils.log("imagepath:" + thumbpath);
            ImageLoader.loadImage(getContext(), thumbpath, thumbView, 0, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // On failure isThumb and prepared_time stay unset, so no render is scheduled.
                    // onFailed is the only signal.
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
            thumbView.setImageResource(R.drawable.default_squre);
            isThumb = true;
            goGenerate();

        }

        monthView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Champagne & Limousines.ttf"));
        dayView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Champagne & Limousines.ttf"));

        // A null date falls back to today in yyyy-MM-dd form, which both the month/day split and
        // the share path use.
        if (date == null) {

            long timelong = System.currentTimeMillis();
            date = new SimpleDateFormat("yyyy-MM-dd").format(timelong);

        }

        this.date = date;
        // A yyyy-MM-dd string splits into three parts: the month comes from the second and the day
        // from the third. Any other shape leaves both views unchanged.
        String[] splits = date.split("-");
        if (splits != null && splits.length == 3) {
            monthView.setText(splits[1]);
            dayView.setText(splits[2]);
        }


        if (front_color == null) {
            monthView.setTextColor(Color.WHITE);
            lineView.setTextColor(Color.WHITE);
            dayView.setTextColor(Color.WHITE);
        } else {
            // front_color goes to Color.parseColor, which throws IllegalArgumentException on an
            // unparseable value.
            monthView.setTextColor(Color.parseColor(front_color));
            lineView.setTextColor(Color.parseColor(front_color));
            dayView.setTextColor(Color.parseColor(front_color));
        }


        // Text narrower than 540 px measured on one line is centered; anything wider is
        // left-aligned.
        float measureText = messageView.getPaint().measureText(text);
        if ((int) measureText < 540) {
            messageView.setGravity(Gravity.CENTER);
        } else {
            messageView.setGravity(Gravity.LEFT);
        }
        messageView.setText(text);


        //设置名字
        AccountInfoBean userInfo = MyApp.accountInfo;
        if (userInfo != null) {
            usernameView.setText(userInfo.getUsername());
        }

        // A null duration or the "无" label hides the duration row. Any other value is shown after
        // the fixed prefix.
        if (timeString == null || timeString.equals("无")) {
            durationLayout.setVisibility(GONE);
        } else {
            durationLayout.setVisibility(VISIBLE);
            durationView.setText("今日练琴" + timeString);
        }

    }

    private void onFailed() {
        if (mOnDrawImageListener != null) {
            mOnDrawImageListener.onFailed();
        }
    }
}
