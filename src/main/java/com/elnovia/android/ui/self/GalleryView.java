/*
 * Shows a paged row of banner pictures that advance on their own and open a target when tapped.
 * The items list backs the pager's adapter, and notifyDataSetChanged replaces that list and
 * returns to the first page. After init, MyHandler posts a MSG_NEXT to itself every INTERVAL
 * milliseconds on the main thread, moving one page forward and wrapping to the start. setPause
 * holds the current page without ending that loop, while setStop ends it. A tapped page passes its
 * GalleryBean to open, which tries a web link first, then live content, then plain content.
 */
package com.elnovia.android.ui.self;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.gallery.SettingBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The banner of an index page: its pictures turn over by themselves every few seconds, driven by
 * the screen's galleryHandler; a tap opens the banner's link or content.
 */
public class GalleryView extends FrameLayout {

    /** Time a picture stays before the next. */
    public static final long INTERVAL = 4000;
    /**
     * The only message kind handleMessage acts on; a message with any other what is ignored and
     * not posted again.
     */
    static final int MSG_NEXT = 1;

    /** Turns the banner over while it is neither paused nor stopped. */
    public static class MyHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep a discarded banner alive; once the view
         * is collected, the next message ends the loop.
         */
        private final WeakReference<GalleryView> gallery;

        MyHandler(GalleryView view) {
            super(Looper.getMainLooper());
            gallery = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GalleryView view = gallery.get();
            // A stopped banner returns before the next message is posted, and that is what ends
            // the loop for good.
            if (view == null || msg.what != MSG_NEXT || view.stopped) {
                return;
            }
            // While paused, or with fewer than two pictures, the page stays put, but the loop
            // still posts its next message below, so unpausing resumes turning without a new init.
            if (!view.paused && view.items.size() > 1) {
                // Wraps to the first page: with 3 items on page 2, (2 + 1) % 3 = 0, and the pager
                // animates back to the start.
                int next = (view.pager.getCurrentItem() + 1) % view.items.size();
                view.pager.setCurrentItem(next, true);
            }
            sendEmptyMessageDelayed(MSG_NEXT, INTERVAL);
        }
    }

    private final ViewPager pager;
    private final ArrayList<GalleryBean> items = new ArrayList<>();
    private BaseActivity activity;
    private MyHandler handler;
    private boolean paused;
    private boolean stopped;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final GalleryBean item = items.get(position);
                SettingBean setting = item.getSetting();
                // Without a setting the page stays blank, yet it still gets the click listener;
                // open then returns at once.
                if (setting != null) {
                    ImageLoader.load(container.getContext(), setting.getImageurl(), image);
                }
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(item);
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so replaced items do not keep old pictures.
                return POSITION_NONE;
            }
        });
    }

    /** Binds the banner to its screen, which keeps the handler that turns it over. */
    public void init(BaseActivity activity) {
        this.activity = activity;
        // The first turn comes one INTERVAL after init, and every later one is posted by
        // handleMessage itself.
        handler = new MyHandler(this);
        activity.galleryHandler = handler;
        handler.sendEmptyMessageDelayed(MSG_NEXT, INTERVAL);
    }

    public void notifyDataSetChanged(ArrayList<GalleryBean> galleries) {
        items.clear();
        if (galleries != null) {
            items.addAll(galleries);
        }
        pager.getAdapter().notifyDataSetChanged();
        // Starts the new list at its first picture, without animation.
        pager.setCurrentItem(0, false);
    }

    /** Holds the pictures while the screen is in the background. */
    public void setPause(boolean pause) {
        paused = pause;
    }

    /** Ends turning over for good (the screen is going away). */
    public void setStop(boolean stop) {
        stopped = stop;
        if (stop && handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** A link opens in the web page; otherwise the banner's content (or live class) opens. */
    private void open(GalleryBean item) {
        SettingBean setting = item.getSetting();
        // isFastClick drops repeated taps, and a banner tapped before init has no activity and
        // does nothing.
        if (activity == null || setting == null || CommonUtils.isFastClick()) {
            return;
        }
        // A non-empty link wins over any live or content target; it opens in WebViewActivity with
        // share info built from the same setting.
        if (CommonUtils.isNotEmpty(setting.getLinkurl())) {
            WebViewActivity.start(activity, setting.getLinkurl(), item.getName(),
                    new ShareHelper.ShareInfo2(setting.getLinkurl(), setting.getImageurl(),
                            item.getName(), setting.getDescription()));
            return;
        }
        LiveClassDataBean live = setting.getLive();
        if (live != null) {
            ContentNavigator.openLiveContent(activity, setting.getModelid(), item.getName(), setting.getId(),
                    live.getTeacher_uid(), live.getState(), live.getMode());
        } else {
            ContentNavigator.openContent(activity, setting.getModelid(), item.getName(), setting.getId());
        }
    }
}
