/*
 * Shows one post, fetched by its id, above a paged comment list, with a comment keyboard for
 * replies. The post and the featured comments live in a header view that stays hidden until the
 * post loads, and a failed or empty load closes the screen. Pull-to-refresh reloads the post and
 * the comments, load-more fetches further comments, and all comment work goes through a
 * CommentLayoutManager. A broadcast receiver and an EventBus subscriber keep the shown post, its
 * product state and the comments current after changes made elsewhere.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.dynamic.DynamicAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.CommentListBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.dynamic.DynamicBean;
import com.elnovia.android.bean.gson.dynamic.DynamicContentBean;
import com.elnovia.android.bean.gson.tv.list.CommentEventBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.logic.comment.CommentLayoutManager;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sj.keyboard.EmoticonsKeyBoard;

public class DynamicContentActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {

    View headerView;

    /**
     * Every comment refresh, load-more, touch and like update on this screen is delegated to this
     * manager.
     */
    public CommentLayoutManager commentManager;
    public View commentLayout;
    View noCommentView;
    public NoScrollListView commentListView;

    EmoticonsKeyBoard keyboard;

    String dynamicId;

    SwipeToLoadLayout swipeLayout;
    ListView listView;

    private RecyclerView dynamicRecycler;

    private TextView tipText;

    DynamicContentActivity activity;

    private DynamicAdapter adapter;

    /**
     * Holds either nothing or the single loaded post; the receiver treats a size of one as proof
     * that loading succeeded and the adapter exists.
     */
    ArrayList<DynamicBean> dynamics = new ArrayList<>();

    SimpleTopbar topbar;

    /**
     * Starts from whether a stored user has a non-empty uid, then follows login and logout
     * broadcasts.
     */
    boolean loggedIn = false;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "USER_EXIST":
                    loggedIn = false;
                    break;
                case "LOGIN_SUCCESS":
                    loggedIn = true;
                    break;
                case "DELETE_DYNAMIC":
                    //删除动态
                    String id = intent.getStringExtra("id");
                    // Closes the screen only when the deleted post is the one shown here.
                    if (dynamicId.equals(id)) {
                        finish();
                    }
                    break;
                case "DYNAMIC_ZAN":
                    //点赞
                    String resId = intent.getStringExtra("id");
                    String likes = intent.getStringExtra("likes");
                    // A like count for another post is ignored; the new count replaces the stored
                    // one as the string it arrived as.
                    if (dynamicId.equals(resId)) {
                        if (null != dynamics && dynamics.size() == 1) {
                            dynamics.get(0).setLikes(likes);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Playback start and pause redraw the post once it has loaded.
                case "playing":
                case "paused":
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    //只更新支付后的产品
                    String goodsId = intent.getStringExtra("goodsid");
                    // The purchase counts only if its goods id equals the shown post's goods id.
                    // The try keeps a post without data from breaking the receiver.
                    if (null != goodsId && null != dynamics && dynamics.size() == 1) {
                        try {
                            if (goodsId.equals(dynamics.get(0).getData().getGoodsid())) {
                                dynamics.get(0).getData().setBought("1");
                                // 更新这个商品
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "REFRESH_PRODUCT":
                    //设置成已购买
                    // Only a loaded post with data is marked bought.
                    if (null != dynamics && dynamics.size() == 1 && null != dynamics.get(0).getData()) {
                        dynamics.get(0).getData().setBought("1");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "COMMENT_ZAN":
                    // Like changes on comments are passed to the comment manager as the whole
                    // intent.
                    commentManager.updateCommentLike(intent);
                    break;
            }
        }
    };

    /**
     * All ten actions handled by the receiver above are registered here. An action added to the
     * switch needs a matching addAction, or it never arrives.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("DELETE_DYNAMIC");
        filter.addAction("DYNAMIC_ZAN");
        filter.addAction("playing");
        filter.addAction("paused");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        filter.addAction("COMMENT_ZAN");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void readArgsAndUser() {
        dynamicId = getIntent().getStringExtra("id");
        // Without an id there is no post to fetch, so the screen is finished and a toast explains
        // why.
        if (null == dynamicId) {
            finish();
            CommonUtils.showToast(activity, "动态信息缺失");
        }
        UserBean user = UserManager.getUser(activity);
        loggedIn = null != user && CommonUtils.isNotEmpty(user.getUid());
    }

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.init(activity);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = swipeLayout.findViewById(R.id.swipe_target);
        // The post, the no-comment notice and the featured comment list all live in this one
        // header view, which bindViews receives together with the list.
        headerView = LayoutInflater.from(activity).inflate(R.layout.head_dynamic_content, null);
        dynamicRecycler = headerView.findViewById(R.id.dynamic);
        // The post sits in a vertical RecyclerView inside the header, which holds at most one
        // item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dynamicRecycler.setLayoutManager(layoutManager);
        tipText = headerView.findViewById(R.id.tiptext);
        noCommentView = headerView.findViewById(R.id.no_comment);
        commentListView = headerView.findViewById(R.id.wonderfullist);
        commentLayout = headerView.findViewById(R.id.wonderfullayout);
        //先隐藏，加载成功后再显示
        headerView.setVisibility(View.GONE);
        keyboard = (EmoticonsKeyBoard) findViewById(R.id.ek_bar);
        commentManager.bindViews(tipText, keyboard, swipeLayout, headerView, listView, commentListView, commentLayout);
        // The listener only toggles the no-comment notice; the close and refresh callbacks are
        // left empty.
        commentManager.setContentId(dynamicId, new CommentLayoutManager.CommentListener() {
            @Override
            public void showNocontentView() {
                noCommentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideNocontentView() {
                noCommentView.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onRefresh(CommentListBean comment) {
            }
        });
        commentManager.setCommentTitle("评论");
        commentManager.setCommentEnabled(true);
    }

    public static void start(BaseActivity context, String id) {
        Intent intent = new Intent(context, DynamicContentActivity.class);
        intent.putExtra("id", id);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Reports whether the touch should close the keyboard exactly as the base class decides, but
     * first lets the comment manager act on that decision and the touch.
     */
    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean needCloseKeyBoard = super.isTouchOutsideEditText(v, event);
        commentManager.handleTouch(needCloseKeyBoard, v, event);
        return needCloseKeyBoard;
    }

    /**
     * Reloads the post and asks the comment manager to refresh its comments; the two requests are
     * started one after the other without waiting.
     */
    @Override
    public void onRefresh() {
        loadDynamic();
        commentManager.refreshComments();
    }

    @Override
    public void onLoadMore() {
        commentManager.loadMoreComments();
    }

    /**
     * Any failure, or a reply whose error is not "0" or whose data or data id is missing, finishes
     * the screen with a toast. Success replaces the list with just this post, builds a new adapter
     * and shows the header.
     */
    private void loadDynamic() {
        String url = ApiUrls.appendCommonParams(activity, ApiUrls.getDynamicContentApi()) + "&id=" + dynamicId;
        LogUtils.debug("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                finish();
                CommonUtils.showToast(activity, "动态信息获取失败！");
            }

            @Override
            public void onResponse(String response) throws Exception {
                DynamicContentBean contentBean = new Gson().fromJson(response, DynamicContentBean.class);
                if (null != contentBean
                        && "0".equals(contentBean.getError())
                        && null != contentBean.getData()
                        && null != contentBean.getData().getId()) {
                    DynamicBean dynamic = contentBean.getData();
                    dynamics.clear();
                    dynamics.add(dynamic);
                    // Each successful load builds a fresh adapter over the same list, and the
                    // field keeps the latest one for the receiver.
                    adapter = new DynamicAdapter(activity, dynamics, true);
                    dynamicRecycler.setAdapter(adapter);
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    finish();
                    CommonUtils.showToast(activity, "动态信息获取失败!");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // On Lollipop and later the layout extends under a transparent status bar, with the
        // light-status-bar flag asking for dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_dynamic_content);
        // Must precede readArgsAndUser and initViews, because initViews binds views into the
        // manager and registers the post id with it.
        commentManager = new CommentLayoutManager(activity);
        readArgsAndUser();
        initViews();
        // loadDynamic is reached only through onRefresh, so the first fetch of the post depends on
        // this refreshing state reaching the listener.
        swipeLayout.setRefreshing(true);
        // The receiver is registered after the views and the manager exist, since its cases touch
        // both.
        registerActionReceiver();
        title = "动态内容页";
    }


    /**
     * Runs on the main thread when an EventBus comment event arrives. Only flag 1 reloads the
     * comments; other flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean commentEventBean) {
        if (commentEventBean.getFlag() == 1) {
            commentManager.refreshComments();
        }

    }

    /**
     * Every way out, including the failure paths, slides the screen down to match the slide-in
     * used by start.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out_from_bottom);
    }
}
