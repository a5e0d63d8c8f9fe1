/*
 * Stand-in for XBanner, androidx flavour (com.stx.xhb.androidx.XBanner): a banner on an androidx ViewPager.
 * Each page is inflated from the layout given to setBannerData (an ImageView by default) and filled by the
 * XBannerAdapter; pages turn by themselves while auto play is on, a tap reports the page to the
 * OnItemClickListener, and the clip-children mode shows the neighbours beside the current page.
 */
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final int AUTO_PLAY_INTERVAL = 5000;

    private final BannerViewPager viewPager;
    private final List<Object> models = new ArrayList<>();
    private int layoutResId = -1;
    private XBannerAdapter adapter;
    private OnItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlayAble = true;
    private boolean playing;
    private boolean clipChildrenMode;
    private int clipLeftMargin;
    private int clipRightMargin;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = models.size();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                // In this stub the pager has exactly one page per model, so auto play wraps from
                // the last page to page 0 with a jump and no animation. With 3 models, page 2
                // leads to next 0 and smoothScroll false. XBanner instead keeps paging forward
                // through a looping adapter.
                viewPager.setCurrentItem(next, next != 0);
            }
            if (playing) {
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set goes only to RelativeLayout here, so XBanner's own XML attributes are
     * ignored, such as auto play time, indicator settings and clip-children mode. Only the setters
     * change these values.
     */
    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int margin = (int) (30 * context.getResources().getDisplayMetrics().density);
        clipLeftMargin = margin;
        clipRightMargin = margin;
        viewPager = new BannerViewPager(context);
        viewPager.setId(View.generateViewId());
        // Only the pager is added in this stub. XBanner also lays indicator dots over the banner,
        // and these never appear here.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Pages are ImageViews, one a model. */
    public void setBannerData(List<?> models) {
        setBannerData(-1, models);
    }

    /** Pages are inflated from {@code layoutResId}, one a model. */
    public void setBannerData(int layoutResId, List<?> models) {
        this.layoutResId = layoutResId;
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        applyClipMode();
        viewPager.setAdapter(new BannerPagerAdapter());
        if (autoPlayAble) {
            startAutoPlay();
        }
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (!autoPlayAble) {
            stopAutoPlay();
        }
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        viewPager.scrollable = allowUserScrollable;
    }

    public void setIsClipChildrenMode(boolean mode) {
        clipChildrenMode = mode;
        applyClipMode();
    }

    /** Space left of and right of the current page in the clip-children mode. */
    public void setClipChildrenLeftRightMargin(int left, int right) {
        clipLeftMargin = left;
        clipRightMargin = right;
        applyClipMode();
    }

    public void setCustomPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (autoPlayAble && models.size() > 1) {
            playing = true;
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (playing) {
                removeCallbacks(autoPlayTask);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (playing) {
                removeCallbacks(autoPlayTask);
                postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            removeCallbacks(autoPlayTask);
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void applyClipMode() {
        LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        if (clipChildrenMode) {
            setClipChildren(false);
            viewPager.setClipChildren(false);
            viewPager.setOffscreenPageLimit(3);
            lp.leftMargin = clipLeftMargin;
            lp.rightMargin = clipRightMargin;
        } else {
            setClipChildren(true);
            viewPager.setClipChildren(true);
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }
        viewPager.setLayoutParams(lp);
    }

    private final class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final View page;
            if (layoutResId == -1) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page = image;
            } else {
                page = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
            }
            final Object model = models.get(position);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, model, v, position);
                    }
                }
            });
            if (adapter != null) {
                adapter.loadBanner(XBanner.this, model, page, position);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    private static final class BannerViewPager extends ViewPager {

        boolean scrollable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
