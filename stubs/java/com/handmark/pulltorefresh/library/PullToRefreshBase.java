/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): wraps a scrolling
 * view; pulling down at its top or up at its end past the indicator's height starts a refresh: the indicator
 * shows the refreshing text and OnRefreshListener2 is told which end was pulled. onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view and starts a refresh from either end. A pull past the touch slop, made
 * where the view cannot scroll further that way, moves the view and that end's indicator by half
 * the finger's travel, capped at twice the indicator height. Letting go at one indicator height or
 * more leaves the indicator showing its refreshing text and calls the listener, until
 * onRefreshComplete is called. A shorter pull or a cancel snaps straight back. No touches are
 * intercepted while refreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final T refreshableView;
    private final Indicator header;
    private final Indicator footer;
    private final int touchSlop;
    private final int indicatorHeight;
    private OnRefreshListener2<T> listener;
    private int pulling = NONE;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        header = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新…");
        footer = new Indicator(context, "上拉加载更多", "松开加载", "正在加载…");
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.BOTTOM));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * In this stub the view jumps back at once, with no animation, and the reset runs even when no
     * refresh is under way; the library scrolls back smoothly and resets only while refreshing.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        pulling = NONE;
        setOffset(0, NONE);
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) {
                    header.setSubText(label);
                }
                if (includeEnd) {
                    footer.setSubText(label);
                }
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    header.pull = pullLabel;
                }
                if (includeEnd) {
                    footer.pull = pullLabel;
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    header.refreshingText = refreshingLabel;
                }
                if (includeEnd) {
                    footer.refreshingText = refreshingLabel;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    header.release = releaseLabel;
                }
                if (includeEnd) {
                    footer.release = releaseLabel;
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Either end can start a refresh here, since the stub has no mode setting. In the
                // library the mode, which defaults to pulling from the start, decides which ends
                // respond.
                if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
                    pulling = PULL_DOWN;
                    return true;
                }
                if (dy < -touchSlop && !refreshableView.canScrollVertically(1)) {
                    pulling = PULL_UP;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == NONE || refreshing) {
            return super.onTouchEvent(event);
        }
        float distance = (event.getY() - downY) / 2f;
        float offset = pulling == PULL_DOWN ? Math.max(0, distance) : Math.max(0, -distance);
        offset = Math.min(offset, indicatorHeight * 2f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(offset, pulling);
                return true;
            case MotionEvent.ACTION_UP:
                if (offset >= indicatorHeight) {
                    startRefresh(pulling);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(int end) {
        refreshing = true;
        setOffset(indicatorHeight, end);
        (end == PULL_DOWN ? header : footer).showRefreshing();
        if (listener != null) {
            if (end == PULL_DOWN) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private void setOffset(float offset, int end) {
        header.setVisibility(end == PULL_DOWN && offset > 0 ? VISIBLE : GONE);
        footer.setVisibility(end == PULL_UP && offset > 0 ? VISIBLE : GONE);
        if (end == PULL_DOWN) {
            header.setTranslationY(offset - indicatorHeight);
            header.showPulling(offset >= indicatorHeight);
            refreshableView.setTranslationY(offset);
        } else if (end == PULL_UP) {
            footer.setTranslationY(indicatorHeight - offset);
            footer.showPulling(offset >= indicatorHeight);
            refreshableView.setTranslationY(-offset);
        } else {
            refreshableView.setTranslationY(0);
        }
    }

    /** The indicator at one end: the state text and the "last updated" text. */
    private static final class Indicator extends LinearLayout {

        CharSequence pull;
        CharSequence release;
        CharSequence refreshingText;
        private final TextView state;
        private final TextView sub;

        Indicator(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            this.pull = pull;
            this.release = release;
            this.refreshingText = refreshing;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
            state = new TextView(context);
            state.setTextColor(0xFF666666);
            sub = new TextView(context);
            sub.setTextColor(0xFF999999);
            sub.setVisibility(GONE);
            addView(state);
            addView(sub);
        }

        void showPulling(boolean canRelease) {
            state.setText(canRelease ? release : pull);
        }

        void showRefreshing() {
            state.setText(refreshingText);
        }

        void setSubText(CharSequence text) {
            sub.setText(text);
            sub.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }
    }
}
