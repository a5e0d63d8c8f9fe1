/*
 * Hosts a slide-up comment panel: the constructor inflates the comment layout, reads the
 * isHeightwrap attribute and hands the title, emoticon keyboard, swipe-to-load container, header
 * and both lists to a CommentLayoutManager, which does the loading and posting. Pull-to-refresh
 * and load-more from the SwipeToLoadLayout are forwarded to that manager. setData passes in a
 * listener through which the manager asks this view to show or hide the empty-state overlay and
 * reports refresh and close back to the caller. show and finish animate the panel in and out and
 * notify the manager, and isShouldHideInput lets the host close the panel on touches above it.
 */
package com.elnovia.android.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.CommentListBean;
import com.elnovia.android.logic.comment.CommentLayoutManager;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.NoScrollListView;

import sj.keyboard.EmoticonsKeyBoard;

public class CommentLayout extends RelativeLayout implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Cast from the constructor's Context, so this view must be inflated inside a BaseActivity; it
     * supplies the screen size, the status bar height and the animation context.
     */
    BaseActivity mActivity;

    SwipeToLoadLayout mSwipeToLoadLayout;

    ListView mListView;
    public CommentLayoutManager mCommentLayoutManager;
    View closeLayout;
    public NoScrollListView mWonderfulListView;
    public View mWonderfulLayout;
    /**
     * Emoticon keyboard container whose height sets how much of the screen the panel covers;
     * initView and setmarginTop replace its layout params.
     */
    EmoticonsKeyBoard ekBar;
    TextView topTitle;

    public interface OnCommentLayoutListener {
        void onClose();

        void onRefresh(CommentListBean commentListBean);
    }

    /**
     * Read from the isHeightwrap XML attribute; when false, initView pins the keyboard container
     * to two thirds of the screen height.
     */
    boolean isHeightwrap = false;

    /**
     * Inflates nothing and creates no manager; the other methods rely on the two-argument
     * constructor having run.
     */
    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mActivity = (BaseActivity) context;
        // Inflated without a parent and then added, so the root gets default layout params from
        // this RelativeLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.view_comment, null);
        addView(root);
        mCommentLayoutManager = new CommentLayoutManager(mActivity);
        //获取布局属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommentLayout);
        // Read before initView runs, since initView chooses the keyboard height from this flag.
        isHeightwrap = array.getBoolean(R.styleable.CommentLayout_isHeightwrap, false);
        array.recycle();
        initView(root);
    }

    private void initView(View root) {
        closeLayout = findViewById(R.id.closelayout);
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle = (TextView) root.findViewById(R.id.toptitle);
        ekBar = (EmoticonsKeyBoard) root.findViewById(R.id.ek_bar);
        // Example: a 1920 px tall screen gives the keyboard container 1920 * 2 / 3 = 1280 px,
        // aligned to the bottom so the panel fills the lower two thirds.
        if (!isHeightwrap) {
            int[] screenWidthHeight = ScreenUtils.getScreenSize(mActivity);
            int screenHeight = screenWidthHeight[1];
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    screenHeight * 2 / 3);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            ekBar.setLayoutParams(lp);
        }
        mSwipeToLoadLayout = (SwipeToLoadLayout) root.findViewById(R.id.swip_to_load);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mListView = (ListView) mSwipeToLoadLayout.findViewById(R.id.swipe_target);
        // The header is handed to the manager through bindViews together with its inner list and
        // layout; this view does not add it to mListView itself.
        View headview = LayoutInflater.from(mActivity).inflate(R.layout.head_comment, null);
        mWonderfulListView = (NoScrollListView) headview.findViewById(R.id.wonderfullist);
        mWonderfulLayout = headview.findViewById(R.id.wonderfullayout);
        mCommentLayoutManager.bindViews(topTitle, ekBar,
                mSwipeToLoadLayout, headview, mListView, mWonderfulListView, mWonderfulLayout);
    }

    View nocontentView;

    /**
     * The first call inflates the ViewStub, which makes the overlay visible and replaces the stub,
     * so later calls reuse nocontentView and only set it visible. If the stub is not found nothing
     * happens.
     */
    public void showNocontentView() {
        if (nocontentView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.nocontent);
            if (vs != null) {
                nocontentView = vs.inflate();
                View layout = nocontentView.findViewById(R.id.nocontentlayout);
                if (layout != null) {
                    // Consumes every touch on the overlay so taps and drags do not reach the list
                    // beneath it.
                    layout.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
        } else {
            nocontentView.setVisibility(VISIBLE);
        }
    }

    /**
     * Before the first show the overlay was never inflated, so there is nothing to hide.
     */
    public void hideNocontentView() {
        if (nocontentView != null) {
            nocontentView.setVisibility(GONE);
        }
    }

    /**
     * Both setData overloads wrap the caller's listener in a CommentListener that routes
     * empty-state requests to this view and forwards refresh and close only when listener is
     * non-null; this one gives the manager a category id, an id and a preloaded list.
     */
    public void setData(String catid, String id, CommentListBean list, OnCommentLayoutListener listener) {
        mCommentLayoutManager.setData(catid, id, list, new CommentLayoutManager.CommentListener() {
            @Override
            public void showNocontentView() {
                CommentLayout.this.showNocontentView();
            }

            @Override
            public void hideNocontentView() {
                CommentLayout.this.hideNocontentView();
            }

            @Override
            public void onRefresh(CommentListBean commentListBean) {
                if (listener != null) {
                    listener.onRefresh(commentListBean);
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

    }

    /**
     * Variant that gives the manager only an id, through setDataById.
     */
    public void setData(String id, OnCommentLayoutListener listener) {
        mCommentLayoutManager.setDataById(id, new CommentLayoutManager.CommentListener() {

            @Override
            public void showNocontentView() {
                CommentLayout.this.showNocontentView();
            }

            @Override
            public void hideNocontentView() {
                CommentLayout.this.hideNocontentView();
            }

            @Override
            public void onRefresh(CommentListBean commentListBean) {
                if (listener != null) {
                    listener.onRefresh(commentListBean);
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

    }

    /**
     * A touch whose raw Y lies above the top title counts as outside the panel: the panel closes
     * if visible and true is returned. Example: title top at 600 and a touch at 400 closes it; a
     * touch at 800 goes to the manager's own check.
     */
    public boolean isShouldHideInput(boolean isHide, View v, MotionEvent event) {
        int[] location = {0, 0};
        topTitle.getLocationInWindow(location);
        int top = location[1];
        if ((int) event.getRawY() < top) {
            if (getVisibility() == View.VISIBLE) {
                finish();
            }
            return true;
        } else {
            return mCommentLayoutManager.isShouldHideInput(isHide, v, event);
        }
    }

    @Override
    public void onRefresh() {
        mCommentLayoutManager.onRefresh();
    }

    @Override
    public void onLoadMore() {
        mCommentLayoutManager.onLoadMore();
    }

    /**
     * Starts the slide-out animation before hiding, then lets the manager react to the close.
     */
    public void finish() {
        this.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.out_from_bottom));
        this.setVisibility(View.GONE);
        mCommentLayoutManager.onFinish();
    }


    /**
     * Becomes visible before the slide-in animation starts, then notifies the manager.
     */
    public void show() {
        this.setVisibility(View.VISIBLE);
        this.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.in_from_bottom));
        mCommentLayoutManager.onShow();
    }

    public void onSupport(Intent intent) {
        mCommentLayoutManager.onSupport(intent);
    }

    public void checkCanSay(boolean canSay) {
        mCommentLayoutManager.checkCanSay(canSay);
    }

    /**
     * Sizes the panel so its top sits margintop below the top of the window area, overriding the
     * height set in initView. Example: a 1920 px screen, margintop 100 and a 60 px status bar when
     * not full screen give 1920 - 160 = 1760 px, aligned to the bottom.
     */
    public void setmarginTop(int margintop) {
        int[] screenWidthHeight = ScreenUtils.getScreenSize(mActivity);
        int screenHeight = screenWidthHeight[1];
        int top = margintop;
        if (!CommonUtils.isFullScreen(mActivity)) {
            top = top + mActivity.getStatusBarHeight();
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - top);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        ekBar.setLayoutParams(lp);
    }
}
