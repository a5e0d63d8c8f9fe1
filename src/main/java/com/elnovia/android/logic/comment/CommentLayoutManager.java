/*
 * Drives a comment panel whose views are handed in through bindViews. bindViews must run before
 * setData, onShow or any load, because those use the swipe layout and adapters it sets. Loading
 * goes through loadPage, which asks CommentApi for the next page and passes the parsed
 * CommentListBean to showPage. showPage fills the comments list behind the main adapter, fills the
 * separate wonderful list on the first page, and reports empty or filled state to the
 * CommentListener. Posting, deleting and refreshing all restart from page 0, while like broadcasts
 * change counts in place.
 */
package com.elnovia.android.logic.comment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.adapter.comment.CommentAdapter;
import com.elnovia.android.api.CommentApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.CommentBean;
import com.elnovia.android.bean.gson.CommentListBean;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.dialog.CommentControllerDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

import sj.keyboard.EmoticonsKeyBoard;

/**
 * The comments of one item (catid + id) in a list with an input bar: pages them 20 at a time,
 * posts new ones (when the item may be commented on), likes, copies and deletes them. Comments on
 * a post (setDataById / setContentId) use the catid "dynamic".
 */
public class CommentLayoutManager {

    /**
     * Also decides the isDynamic extra of the ACTION_ADD_COMMENT broadcast.
     */
    public static final String DYNAMIC_CATID = "dynamic";
    /**
     * Broadcast after each successful post, with the item id and whether it was a post.
     */
    public static final String ACTION_ADD_COMMENT = "ADD_COMMENT";

    /**
     * showNocontentView and hideNocontentView are called for every page shown, according to total.
     * onRefresh is called only for a first page, and onClose only from onFinish.
     */
    public interface CommentListener {
        void showNocontentView();

        void hideNocontentView();

        void onClose();

        void onRefresh(CommentListBean comment);
    }

    private final BaseActivity activity;
    private TextView titleView;
    private EmoticonsKeyBoard keyboard;
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private View wonderfulLayout;
    private NoScrollListView wonderfulList;
    private CommentAdapter adapter;
    private CommentAdapter wonderfulAdapter;
    /**
     * Owned here and given to the main adapter, so changes to this list appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<CommentBean> comments = new ArrayList<>();

    private String catid;
    private String id;
    private CommentListener listener;
    private String title = "评论";
    /**
     * Kept even before the keyboard is bound, and checked again in send.
     */
    private boolean canSay = true;
    /**
     * Set by showPage. onShow uses it so the refresh indicator starts only while nothing has been
     * shown yet.
     */
    private boolean loaded = false;
    /** Pages already shown; the next request asks for page + 1. */
    private int page = 0;
    /**
     * The server's comment count. 0 also means not yet known, so loadMoreComments only stops once
     * it is non-zero.
     */
    private long total = 0;

    public CommentLayoutManager(BaseActivity activity) {
        this.activity = activity;
    }

    public void bindViews(TextView titleView, EmoticonsKeyBoard keyboard, SwipeToLoadLayout swipeLayout, View headView,
                          ListView listView, NoScrollListView wonderfulListView, View wonderfulLayout) {
        this.titleView = titleView;
        this.keyboard = keyboard;
        this.swipeLayout = swipeLayout;
        this.listView = listView;
        this.wonderfulLayout = wonderfulLayout;
        this.wonderfulList = wonderfulListView;
        // The wonderful section stays hidden until a first page brings wonderful comments.
        wonderfulLayout.setVisibility(View.GONE);
        wonderfulListView.setVisibility(View.GONE);
        // The header takes position 0 of the main list, so item clicks check for a CommentBean
        // instead of assuming one.
        listView.addHeaderView(headView);
        adapter = new CommentAdapter(activity, comments);
        listView.setAdapter(adapter);
        wonderfulAdapter = new CommentAdapter(activity, new ArrayList<CommentBean>());
        wonderfulListView.setAdapter(wonderfulAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof CommentBean) {
                    openController((CommentBean) item);
                }
            }
        });
        wonderfulListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                openController((CommentBean) parent.getItemAtPosition(position));
            }
        });
        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Until a page arrives, total is 0 and the title shows without a count.
        showTitle();
    }

    /** Shows a first page already loaded (list, may be null: then it is requested). */
    public void setData(String catid, String id, CommentListBean list, CommentListener listener) {
        this.catid = catid;
        this.id = id;
        this.listener = listener;
        // A given first page is shown at once with page reset. Otherwise only the refresh
        // indicator turns on, and no request is sent here.
        if (list != null) {
            page = 0;
            showPage(list);
        } else {
            swipeLayout.setRefreshing(true);
        }
    }

    /** The comments of a post, loaded at once. */
    public void setDataById(String id, CommentListener listener) {
        setData(DYNAMIC_CATID, id, null, listener);
    }

    /** The comments of a post, loaded when the screen refreshes. */
    public void setContentId(String id, CommentListener listener) {
        // Unlike setDataById, this neither shows nor requests anything.
        this.catid = DYNAMIC_CATID;
        this.id = id;
        this.listener = listener;
    }

    public void setCommentTitle(String title) {
        this.title = title;
        showTitle();
    }

    public void setCommentEnabled(boolean enabled) {
        checkCanSay(enabled);
    }

    /** Unbought paid content may not be commented on. */
    public void checkCanSay(boolean canSay) {
        this.canSay = canSay;
        if (keyboard != null) {
            keyboard.getEtChat().setEnabled(canSay);
            // With canSay false, both the input and the send button are disabled, and the hint
            // explains why.
            keyboard.getEtChat().setHint(canSay ? "说点什么吧" : "购买后才能评论");
            keyboard.getBtnSend().setEnabled(canSay);
        }
    }

    public void refreshComments() {
        // Resetting both makes the next response count as a first page that replaces the list, and
        // keeps an old total from blocking loads.
        page = 0;
        total = 0;
        loadPage();
    }

    public void onRefresh() {
        refreshComments();
    }

    public void loadMoreComments() {
        // With total 45 and 45 comments shown, no request is sent; the indicators stop and a toast
        // appears.
        if (total != 0 && comments.size() >= total) {
            stopLoading();
            CommonUtils.showToast(activity, "没有更多评论了");
            return;
        }
        loadPage();
    }

    public void onLoadMore() {
        loadMoreComments();
    }

    public void onShow() {
        // A null id means no item has been set yet.
        if (!loaded && id != null) {
            swipeLayout.setRefreshing(true);
        }
    }

    public void onFinish() {
        hideInput();
        if (listener != null) {
            listener.onClose();
        }
    }

    /** A COMMENT_ZAN broadcast (id, support): the comment's like count changed. */
    public void onSupport(Intent intent) {
        String commentId = intent.getStringExtra("id");
        String support = intent.getStringExtra("support");
        // A null support value is still written as given; only a missing id is ignored.
        if (commentId == null) {
            return;
        }
        // A comment can appear in both the main and the wonderful list, so both are patched.
        setSupport(adapter, commentId, support);
        setSupport(wonderfulAdapter, commentId, support);
        adapter.notifyDataSetChanged();
        wonderfulAdapter.notifyDataSetChanged();
    }

    /** Sets the like count of the list's comments with this id. */
    private static void setSupport(CommentAdapter list, String commentId, String support) {
        // Every comment with the id is updated, not only the first.
        for (int i = 0; i < list.getCount(); i++) {
            CommentBean comment = (CommentBean) list.getItem(i);
            if (commentId.equals(comment.getId())) {
                comment.setSupport(support);
            }
        }
    }

    public void updateCommentLike(Intent intent) {
        onSupport(intent);
    }

    /** Closes the input when the screen decided the touch was outside it. */
    public boolean isShouldHideInput(boolean isHide, View v, MotionEvent event) {
        // v and event are not used; the caller has already decided whether the touch was outside.
        if (isHide) {
            hideInput();
        }
        return isHide;
    }

    public void handleTouch(boolean needCloseKeyBoard, View v, MotionEvent event) {
        isShouldHideInput(needCloseKeyBoard, v, event);
    }

    private void hideInput() {
        if (keyboard != null) {
            // Resets the emoticon panel, then hides the soft keyboard.
            keyboard.reset();
            CommonUtils.hideKeyboard(activity);
        }
    }

    private void showTitle() {
        if (titleView != null) {
            // With title "评论" and total 12, the title reads "评论(12)".
            titleView.setText(total > 0 ? title + "(" + total + ")" : title);
        }
    }

    private void stopLoading() {
        // Both indicators stop because loadPage serves refresh and load-more alike.
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    private void loadPage() {
        if (id == null) {
            stopLoading();
            return;
        }
        // The page is recorded per request. If page changes before the answer, the answer is
        // dropped. For example, a refresh resets page to 0 while a load-more sent with page 1 is
        // still running. The indicators stop either way.
        final int requested = page;
        // The server's pages are 1-based, so page 0 asks for page 1.
        CommentApi.list(activity, catid, id, page + 1, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopLoading();
                CommonUtils.showToast(activity, "获取评论失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                stopLoading();
                if (requested != page) {
                    return;
                }
                CommentListBean bean = new Gson().fromJson(response, CommentListBean.class);
                if (bean != null) {
                    showPage(bean);
                }
            }
        });
    }

    /** Shows a page arriving at the current page count (the first one replaces the list). */
    private void showPage(CommentListBean bean) {
        loaded = true;
        // Decided before page is incremented below.
        boolean first = page == 0;
        if (first) {
            comments.clear();
            ArrayList<CommentBean> wonderful = bean.getWonderful();
            boolean hasWonderful = wonderful != null && !wonderful.isEmpty();
            // The adapter gets the wonderful list, or an empty list when the page has none.
            wonderfulAdapter.notifyDataSetChanged(hasWonderful ? wonderful : new ArrayList<CommentBean>());
            wonderfulLayout.setVisibility(hasWonderful ? View.VISIBLE : View.GONE);
            wonderfulList.setVisibility(hasWonderful ? View.VISIBLE : View.GONE);
        }
        // An empty page does not advance page, so the next load-more asks for the same page again.
        if (bean.getData() != null && !bean.getData().isEmpty()) {
            comments.addAll(bean.getData());
            page++;
        }
        // total is overwritten from every page, so the latest server count wins.
        total = CommonUtils.toLong(bean.getTotal());
        adapter.notifyDataSetChanged();
        showTitle();
        if (listener != null) {
            if (total <= 0) {
                listener.showNocontentView();
            } else {
                listener.hideNocontentView();
            }
            // Only a first page, from a refresh or from setData, is handed to onRefresh.
            if (first) {
                listener.onRefresh(bean);
            }
        }
    }

    private void openController(final CommentBean comment) {
        CommentControllerDialog dialog = new CommentControllerDialog(activity, comment.getId(), comment.getContent());
        dialog.setOnCommentDeleteListener(new CommentControllerDialog.OnCommentDeleteListener() {
            @Override
            public void onSuccess() {
                // A deletion reloads from page 0, so counts and paging stay in step with the
                // server.
                refreshComments();
            }

            @Override
            public void onFailed() {
                CommonUtils.showToast(activity, "删除评论失败~");
            }
        });
        dialog.show();
    }

    private void send() {
        // Trimming makes whitespace-only input count as empty.
        final String content = keyboard.getEtChat().getText().toString().trim();
        if (!canSay) {
            CommonUtils.showToast(activity, "购买后才能评论");
            return;
        }
        if (!CommonUtils.isNotEmpty(content)) {
            CommonUtils.showToast(activity, "请输入评论内容");
            return;
        }
        // Returns silently when no item is set or CommonUtils.needLogin() is true.
        if (id == null || CommonUtils.needLogin()) {
            return;
        }
        // Blocks double posting until an answer comes; both callbacks enable the button again.
        keyboard.getBtnSend().setEnabled(false);
        CommentApi.post(activity, catid, id, content, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                keyboard.getBtnSend().setEnabled(true);
                CommonUtils.showToast(activity, "评论失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                keyboard.getBtnSend().setEnabled(true);
                ResultBean result = new Gson().fromJson(response, ResultBean.class);
                // Error "0" means success. The input is then cleared, the broadcast sent and the
                // list reloaded.
                if (result != null && "0".equals(result.getError())) {
                    keyboard.getEtChat().setText("");
                    hideInput();
                    Intent intent = new Intent(ACTION_ADD_COMMENT);
                    intent.putExtra("id", id);
                    intent.putExtra("isDynamic", DYNAMIC_CATID.equals(catid));
                    activity.sendBroadcast(intent);
                    refreshComments();
                } else {
                    // Shows the server's message when there is one, else a generic failure text.
                    CommonUtils.showToast(activity, result != null && CommonUtils.isNotEmpty(result.getMsg())
                            ? result.getMsg() : "评论失败~");
                }
            }
        });
    }
}
