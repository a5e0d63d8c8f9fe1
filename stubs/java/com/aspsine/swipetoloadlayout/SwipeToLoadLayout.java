/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeToLoadLayout): a layout around a
 * scrolling view (the child with id "swipe_target", else the first child). Pulling down while the target is
 * at its top refreshes, pulling up while it is at its end loads more; a header / footer text shows the state.
 * setRefreshing(true) / setLoadingMore(true) start the same work and call the listener. Written from the
 * app's call sites.
 */
package com.aspsine.swipetoloadlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwipeToLoadLayout extends FrameLayout {

    private static final int MODE_NONE = 0;
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final int indicatorHeight;
    private final TextView header;
    private final TextView footer;
    private View target;

    private float downY;
    private int mode = MODE_NONE;
    private float offset;
    private ValueAnimator animator;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        // The header and footer are plain text views built here, and no attributes are read from
        // attrs; the library instead drives the child views with ids swipe_refresh_header and
        // swipe_load_more_footer and reads its own layout attributes.
        header = indicator(context);
        footer = indicator(context);
    }

    private static TextView indicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF888888);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTarget();
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.BOTTOM));
    }

    private View findTarget() {
        if (target == null) {
            int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
            if (id != 0) {
                target = findViewById(id);
            }
            for (int i = 0; target == null && i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    target = child;
                }
            }
        }
        return target;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
    }

    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** true shows the header and calls OnRefreshListener.onRefresh(); false ends the refresh. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!refreshEnabled || this.refreshing || loadingMore) {
                return;
            }
            this.refreshing = true;
            mode = MODE_REFRESH;
            header.setText("正在刷新…");
            animateTo(indicatorHeight);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (SwipeToLoadLayout.this.refreshing && refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        } else if (this.refreshing) {
            this.refreshing = false;
            header.setText("刷新完成");
            animateTo(0);
        }
    }

    /** true shows the footer and calls OnLoadMoreListener.onLoadMore(); false ends loading. */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (!loadMoreEnabled || this.loadingMore || refreshing) {
                return;
            }
            this.loadingMore = true;
            mode = MODE_LOAD_MORE;
            footer.setText("正在加载…");
            animateTo(indicatorHeight);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (SwipeToLoadLayout.this.loadingMore && loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        } else if (this.loadingMore) {
            this.loadingMore = false;
            animateTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View view = findTarget();
        if (view == null || refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshEnabled && !view.canScrollVertically(-1)) {
                    mode = MODE_REFRESH;
                    return true;
                }
                if (dy < -touchSlop && loadMoreEnabled && !view.canScrollVertically(1)) {
                    mode = MODE_LOAD_MORE;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_NONE || refreshing || loadingMore) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - downY) / 2f;
                float distance = mode == MODE_REFRESH ? Math.max(0, dy) : Math.max(0, -dy);
                setOffset(Math.min(distance, indicatorHeight * 2f));
                if (mode == MODE_REFRESH) {
                    header.setText(offset >= indicatorHeight ? "释放立即刷新" : "下拉刷新");
                } else {
                    footer.setText(offset >= indicatorHeight ? "释放加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean reached = offset >= indicatorHeight && event.getActionMasked() == MotionEvent.ACTION_UP;
                int releasedMode = mode;
                mode = MODE_NONE;
                if (reached && releasedMode == MODE_REFRESH) {
                    setRefreshing(true);
                } else if (reached && releasedMode == MODE_LOAD_MORE) {
                    setLoadingMore(true);
                } else {
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateTo(float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        View view = findTarget();
        boolean down = refreshing || mode == MODE_REFRESH || (!loadingMore && header.getVisibility() == VISIBLE);
        header.setVisibility(down && value > 0 ? VISIBLE : GONE);
        footer.setVisibility(!down && value > 0 ? VISIBLE : GONE);
        if (down) {
            header.setTranslationY(value - indicatorHeight);
            if (view != null) {
                view.setTranslationY(value);
            }
        } else {
            footer.setTranslationY(indicatorHeight - value);
            if (view != null) {
                view.setTranslationY(-value);
            }
        }
    }
}
