/*
 * Shows one score list or score column, chosen by the id, type and title in the launching intent,
 * as a header with cover, tags, owner and action buttons above a RecyclerView of items. The first
 * load starts when the swipe layout is set refreshing, and the whole list arrives in one request.
 * The fetched ScorelistBean and its items are kept in the fields scoreList and contentList, which
 * the header clicks, the more-menu dialog, the adapter, the download-status handler and the
 * broadcast receiver all read. Collect and follow actions call FollowApi and update their buttons
 * either directly or through broadcasts this screen also receives. Scrolling fades in a blurred
 * top bar background and moves the title into the top bar.
 */
package com.elnovia.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.bean.gson.score.list.ScoreDataBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.elnovia.android.helper.history.HistoryRecorder;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.FlowLayout;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.ui.self.dialog.DoAlbumDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Serves as both the refresh and the load-more listener of its SwipeToLoadLayout: refresh reloads
 * everything, while load-more only ends the spinner.
 */
public class ScorelistActivity extends ImmesionTransActivity implements OnRefreshListener, com.aspsine.swipetoloadlayout.OnLoadMoreListener {

    SwipeToLoadLayout swipeLayout;
    RecyclerView recyclerView;
    BackMoreMusicTopbar topbar;
    ImageView topBgView;
    ImageView bgView;

    View headHead;


    ImageView thumbView;
    View thumbLayout;


    TextView titleView;
    View titleLayout;
    /**
     * Extra top gap in pixels between the top bar plus status bar and the cover, applied on
     * Lollipop and later.
     */
    private int titleMargin;
    private int minHeight;

    /**
     * The collect or subscribe button; its icon and label are set in initHeadView and afterwards
     * only by setCollectState.
     */
    public ImageView subscribeIcon;
    public TextView subscribeText;
    public LinearLayout shareLayout;
    public LinearLayout subscribeLayout;
    /**
     * Follow button for the list owner; its selected state mirrors isSubscribed, and it is hidden
     * when the signed-in user owns the list.
     */
    public ImageView forkIcon;
    String title;

    TextView tipView;


    View userLayout;


    ImageView avatarView;
    TextView usernameView;
    TextView countView;
    VipView vipView;
    FlowLayout tagLayout;


    /**
     * Null until the first successful load; every click handler that reads it first checks for
     * null and a non-empty uid, and otherwise shows the no-data toast.
     */
    ScorelistBean scoreList;
    /**
     * Id from the launching intent; sent with the list and collect requests and compared with the
     * id extra of incoming broadcasts.
     */
    String scoreListId;
    ViewGroup emptyView;
    ScoreV1Adapter adapter;
    /**
     * Same object as this, kept so anonymous listeners can pass it as a Context.
     */
    ScorelistActivity activity;
    /**
     * 模块类型 28曲谱专栏 27谱单
     */
    String modelId;
    /**
     * Whether the signed-in user has collected or subscribed this list; on click it picks
     * deleteCollect or addCollect, and it is written only by setCollectState.
     */
    public boolean isCollected = false;
    /**
     * Whether the signed-in user follows the list owner; set from the getFollowState reply and
     * from successful follow or unfollow replies.
     */
    public boolean isSubscribed = false;
    /**
     * Top bar height in pixels; added to the status bar height to size the top background and to
     * push the cover down.
     */
    private int topBarHeight;

    /**
     * Latest dialog handed over by the adapter through RankView.OnDialogListener; dismissed when
     * an ADDTO_NEW_SCORELIST broadcast arrives.
     */
    AlertDialog dialog;

    /**
     * 曲谱列表
     */
    ArrayList<ContentBean> contentList = new ArrayList<>();
    /**
     * Starts at -1; while it is -1, messageHandler drops messages whose what is 1.
     */
    int selectedIndex = -1;
    /**
     * The two helpers draw the list thumb, blurred, into the header background and into the top
     * bar background.
     */
    private BlurringUtil bgBlurHelper;
    private BlurringUtil topBlurHelper;

    /**
     * Starts this screen; readIntentArgs reads the three extras back under the same keys, and any
     * modelid other than "28" is shown as a score list.
     */
    public static void launch(Context context, String modelid, String title, String id) {

        Intent intent = new Intent(context, ScorelistActivity.class);
        intent.putExtra("modelid", modelid);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_scorelist);
        // getDimension returns a float that the cast truncates to whole pixels; the two values
        // below use getDimensionPixelOffset, which also truncates.
        topBarHeight = (int) getResources().getDimension(R.dimen.p45);
        titleMargin = getResources().getDimensionPixelOffset(R.dimen.p15);
        minHeight = getResources().getDimensionPixelOffset(R.dimen.p60);
        readIntentArgs();
        // Must run after readIntentArgs, because the header is built from modelId and title;
        // setRefreshing(true) right after it starts the first load through onRefresh, and the
        // receiver is registered last so broadcasts only reach built views.
        initContentView();
        //主动加载数据
        swipeLayout.setRefreshing(true);
        registerActionReceiver();
    }

    /**
     * Records the visit with the raw modelid, then normalises modelId to "28" or "27": a null or
     * any other value becomes "27". Later code calls modelId.equals with no null check and relies
     * on this; it also sets the inherited pageName.
     */
    private void readIntentArgs() {
        title = getIntent().getStringExtra("title");
        modelId = getIntent().getStringExtra("modelid");
        scoreListId = getIntent().getStringExtra("id");
        HistoryRecorder.record(activity, modelId, scoreListId);
        if (modelId != null && modelId.equals("28")) {
            pageName = "曲谱专栏详情页";
        } else {
            modelId = "27";
            pageName = "谱单详情页";
        }

    }

    /**
     * Binds the header views, shows the type tip and the title from the intent, and wires the
     * collect, follow and share clicks. It needs topBgView already found, because topBlurHelper is
     * built from it here.
     */
    private void initHeadView(View headView) {
        emptyView = headView.findViewById(R.id.empty_view);

        headHead = headView.findViewById(R.id.head_head);
        bgView = headView.findViewById(R.id.bgview);


        thumbLayout = headView.findViewById(R.id.thumblayout);
        thumbView = headView.findViewById(R.id.thumb);

        titleView = headView.findViewById(R.id.title);
        tipView = headView.findViewById(R.id.tip);
        titleLayout = headView.findViewById(R.id.title_layout);
        // When the formatter gives empty text the tip is made INVISIBLE rather than GONE, so it
        // still keeps its space in the header.
        String typeText = DynamicTypeFormatter.format(modelId);
        if (CommonUtils.isNotEmpty(typeText)) {
            tipView.setText(typeText);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }

        titleView.setText(title);

        tagLayout = headView.findViewById(R.id.taglayout);


        userLayout = headView.findViewById(R.id.userlayout);
        avatarView = headView.findViewById(R.id.avator);
        usernameView = headView.findViewById(R.id.username);
        vipView = headView.findViewById(R.id.vip);
        countView = headView.findViewById(R.id.count);
        subscribeText = headView.findViewById(R.id.tv_column_subscribe);
        subscribeIcon = headView.findViewById(R.id.iv_column_subscribe);
        subscribeLayout = headView.findViewById(R.id.ll_column_subscribe);
        shareLayout = headView.findViewById(R.id.ll_column_share);
        forkIcon = headView.findViewById(R.id.iv_column_fork);
        bgBlurHelper = new BlurringUtil(activity, bgView, 15, 5);
        topBlurHelper = new BlurringUtil(activity, topBgView, 15, 5);
        // After readIntentArgs modelId is only "27" or "28", so exactly one branch runs;
        // setCollectState later makes the same choice and adds the selected label.
        if (modelId.equals("27")) {
            subscribeIcon.setImageResource(R.drawable.selector_column_collection);
            subscribeText.setText("+收藏");
        } else if (modelId.equals("28")) {
            subscribeIcon.setImageResource(R.drawable.selector_column_subscribe);
            subscribeText.setText("+订阅");
        }
        // Needs a signed-in user with a uid, otherwise opens login. A reply counts as success only
        // when its error field equals "0"; the button is then not changed here, but an ADD_COLLECT
        // or DELETE_COLLECT broadcast with this id and modelid is sent, and actionReceiver calls
        // setCollectState when it arrives.
        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean user = UserManager.getUser(activity);

                if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
                    LoginActivityV1.start(activity);
                    return;
                }
                if (isCollected) {
                    FollowApi.deleteCollect(activity, scoreListId, modelId, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            if (modelId.equals("27")) {
                                CommonUtils.showToast(appContext, "取消收藏失败");
                            } else if (modelId.equals("28")) {
                                CommonUtils.showToast(appContext, "取消订阅失败");
                            }
                        }

                        @Override
                        public void onResponse(String s) throws Exception {
                            ResultBean result = new Gson().fromJson(s, ResultBean.class);
                            if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                                Intent intent = new Intent("DELETE_COLLECT");
                                intent.putExtra("id", scoreListId);
                                intent.putExtra("modelid", modelId);
                                activity.sendBroadcast(intent);
                            } else {
                                if (modelId.equals("27")) {
                                    CommonUtils.showToast(appContext, "取消收藏失败");
                                } else if (modelId.equals("28")) {
                                    CommonUtils.showToast(appContext, "取消订阅失败");
                                }
                            }

                        }
                    });
                } else {
                    FollowApi.addCollect(activity, scoreListId, modelId, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            if (modelId.equals("27")) {
                                CommonUtils.showToast(appContext, "收藏失败");
                            } else if (modelId.equals("28")) {
                                CommonUtils.showToast(appContext, "订阅失败");
                            }
                        }

                        @Override
                        public void onResponse(String s) throws Exception {
                            ResultBean result = new Gson().fromJson(s, ResultBean.class);
                            if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                                Intent intent = new Intent("ADD_COLLECT");
                                intent.putExtra("id", scoreListId);
                                intent.putExtra("modelid", modelId);
                                activity.sendBroadcast(intent);
                            } else {
                                if (modelId.equals("27")) {
                                    CommonUtils.showToast(appContext, "收藏失败");
                                } else if (modelId.equals("28")) {
                                    CommonUtils.showToast(appContext, "订阅失败");
                                }
                            }

                        }
                    });
                }
            }
        });

        // Follows or unfollows the list owner; needs a signed-in user and a loaded list that has
        // an owner. The icon stays unclickable from the tap until one of the callbacks runs, so a
        // second tap cannot send another request while one is pending.
        forkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = UserManager.getUserId(hostActivity);
                if (!CommonUtils.isNotEmpty(userid)) {
                    LoginActivityV1.start(hostActivity);
                    return;
                }

                if (scoreList == null || !CommonUtils.isNotEmpty(scoreList.getUid()) || scoreList.getUser() == null) {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                    return;
                }
                forkIcon.setClickable(false);
                if (isSubscribed) {
                    FollowApi.unfollow(hostActivity, scoreList.getUser().getUid(), new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            forkIcon.setClickable(true);
                            CommonUtils.showToast(hostActivity, "取消关注失败~");
                        }

                        @Override
                        public void onResponse(String s) throws Exception {
                            forkIcon.setClickable(true);
                            ResultBean result = new Gson().fromJson(s, ResultBean.class);
                            // Success is recognised by a non-empty fans value in the reply;
                            // otherwise only the server message, if any, is shown and isSubscribed
                            // keeps its value.
                            if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                                forkIcon.setSelected(false);
                                isSubscribed = false;
                            } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                CommonUtils.showToast(hostActivity, result.getMsg());
                            }
                        }
                    });
                } else {
                    FollowApi.follow(hostActivity, scoreList.getUser().getUid(), new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            forkIcon.setClickable(true);
                            CommonUtils.showToast(hostActivity, "关注失败~");
                        }

                        @Override
                        public void onResponse(String s) throws Exception {
                            forkIcon.setClickable(true);
                            ResultBean result = new Gson().fromJson(s, ResultBean.class);
                            if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                                forkIcon.setSelected(true);
                                isSubscribed = true;
                            } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                CommonUtils.showToast(hostActivity, result.getMsg());
                            }
                        }
                    });
                }
            }
        });
        // Builds the share payload from the loaded list's url, thumb, title and content, so
        // nothing can be shared before a load succeeds.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scoreList == null || !CommonUtils.isNotEmpty(scoreList.getUid())) {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                    return;
                }
                ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(scoreList.getUrl(), scoreList.getThumb(), scoreList.getTitle(), scoreList.getContent());
                ShareHelper.share(appContext, shareInfo);
            }
        });
    }

    /**
     * Sets up the top bar, swipe layout, list and header, sizes the top views for the status bar,
     * and installs the scroll listener that fades the top bar background.
     */
    private void initContentView() {
        topbar = findViewById(R.id.topbar);
        topbar.back(activity);

        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scoreList == null || !CommonUtils.isNotEmpty(scoreList.getUid())) {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                    return;
                }
                // The dialog gets the whole loaded list, including tags and items, so it acts on
                // the same data the screen shows.
                new DoAlbumDialog(activity, modelId, scoreList.getUrl(), scoreList.getId(), scoreList.getUid(), scoreList.getTitle(), scoreList.getThumb(), scoreList.getContent(), scoreList.getTags(), scoreList.getIs_original(), scoreList.getLists()).show();

            }
        });
        topBgView = findViewById(R.id.topbg);
        swipeLayout = findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView = swipeLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        // Inflated with a null parent, so the XML layout params of the header root are not applied
        // by the inflater.
        final View headerView = LayoutInflater.from(this).inflate(R.layout.head_activity_scorelist_new, null);
        initHeadView(headerView);
        // The adapter starts while scoreList is still null; loadScoreList passes in the owner uid,
        // the list and its items later.
        recyclerView.setAdapter(adapter = new ScoreV1Adapter(activity, scoreList, modelId, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                ScorelistActivity.this.dialog = dialog;

            }
        }));
        adapter.addHeaderView(headerView);
        int topBarHeightStatus = getStatusBarHeight();
        // On Lollipop and later the top background covers the status bar plus top bar, and the
        // cover's top margin equals both heights plus titleMargin; e.g. with a 135 px bar, 72 px
        // status bar and 45 px titleMargin the cover starts 252 px down.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams topbarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topBarHeight + topBarHeightStatus);
            topBgView.setLayoutParams(topbarLayoutParams);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.p130), getResources().getDimensionPixelOffset(R.dimen.p160));
            layoutParams.setMargins(0, topBarHeight + topBarHeightStatus + titleMargin, 0, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            thumbLayout.setLayoutParams(layoutParams);

        }

        // The top background starts fully transparent; the scroll listener raises its alpha as the
        // title rises.
        topBgView.setAlpha(0);
        topBgView.setVisibility(View.VISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (titleLayout != null) {
                    int[] arr = new int[2];
                    titleLayout.getLocationInWindow(arr);
                    // top is the title's distance below the bottom of the top bar in window
                    // pixels; it falls to 0 or less once the title slides under the bar.
                    int top = arr[1] - topbar.getHeight() - getStatusBarHeight();

                    // parentHeight is how far the title can travel inside the header, and
                    // threshold is 30% of it, cut to an int.
                    int parentHeight = headerView.getHeight() - titleLayout.getHeight() - topbar.getHeight() - getStatusBarHeight();
                    int threshold = (int) (parentHeight * 0.3);
                    // Example: parentHeight 1000 gives threshold 300 and value 700; top 350 gives
                    // alpha (1000 - 300 - 350) / 700 = 0.5, top 700 or more gives 0, and top 1
                    // gives nearly 1.
                    if (top > 0) {

                        float percent;
                        topbar.setTitle("");
                        int value = parentHeight - threshold;
                        if (top < value) {
                            percent = ((float) (parentHeight - threshold - top)) / value;
                        } else {
                            percent = 0;
                        }
                        topBgView.setAlpha(percent);
                    } else {
                        // Once the title is under the bar, the background is opaque and the bar
                        // shows the title, which the branch above clears again on scrolling back.
                        topBgView.setAlpha(1.0f);
                        topbar.setTitle(title);
                    }
                }
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadScoreList() {

        // Fetches the whole list in one request; the collect state is requested right after the
        // call, alongside it, not after this reply.
        ProductApi.getScorelist(activity, modelId, scoreListId, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(activity, "获取谱单数据失败~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                // Both spinners are stopped before the body is parsed, so the layout stops
                // refreshing even when the reply is rejected below.
                stopRefreshing();
                // The count shows 0 until a non-empty item list is found below.
                countView.setText(String.valueOf(0));
                ScoreDataBean result = new Gson().fromJson(s, ScoreDataBean.class);
                if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                    ScorelistBean scoreList = result.getData();
                    if (scoreList != null) {
                        final String uid = scoreList.getUid();
                        // The adapter gets the owner uid and the field scoreList is replaced, so
                        // the click handlers and the more menu use the new data.
                        adapter.setUserId(uid);
                        activity.scoreList = scoreList;
                        ImageLoader.loadWithPlaceholder(activity, scoreList.getThumb(), thumbView, R.drawable.default_squre, null);
                        // The server title replaces the one from the intent, both in the header
                        // and as the title the scroll listener puts in the top bar.
                        title = scoreList.getTitle();

                        titleView.setText(title);

                        // Only a non-empty thumb is blurred; otherwise both backgrounds stay as
                        // they were.
                        if (CommonUtils.isNotEmpty(scoreList.getThumb())) {
                            bgBlurHelper.blur(scoreList.getThumb());
                            topBlurHelper.blur(scoreList.getThumb());
                        }
                        ArrayList<TagBean> tags = scoreList.getTags();
                        // When the reply has no tags, tags from an earlier load stay in tagLayout.
                        if (tags != null && tags.size() > 0) {
                            showTags(tags);
                        }
                        final PersonBean user = scoreList.getUser();
                        if (user != null) {
                            ImageLoader.load(activity, user.getAvatar(), avatarView);
                            usernameView.setText(user.getUsername());
                            vipView.init(user.getModelid());
                            if (userLayout != null) {
                                userLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PersonActivity.start(activity, user.getUid());
                                    }
                                });
                            }
                            // The follow button is hidden when the signed-in user owns the list;
                            // nothing in this class shows it again.
                            String userid = UserManager.getUserId(appContext);
                            if (CommonUtils.isNotEmpty(userid) && userid.equals(user.getUid())) {
                                forkIcon.setVisibility(View.GONE);
                            }
                        }

                        // contentList is replaced only when the reply has a list, and only then
                        // does a double tap on the top bar scroll back to the first row.
                        ArrayList<ContentBean> beanList = scoreList.getLists();
                        if (beanList != null) {
                            topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                                @Override
                                public void onSlipeToTop() {
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            });
                            contentList = beanList;


                        }
                        // Example: a reply with 12 items hides the empty view and shows 12; with
                        // an empty list the empty view shows and the count stays 0.
                        if (contentList != null && contentList.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            countView.setText(String.valueOf(contentList.size()));

                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // The adapter gets the list first and then the items; setNewData redraws
                        // the rows.
                        adapter.setScorelist(scoreList);
                        adapter.setNewData(contentList);
                        //更新下载状态
                        ContentStatusLoader.loadStatus(activity, "29", contentList, 2, messageHandler);
                        // Requested only when the list has an owner. The reply is read as a
                        // bracketed list and only a single value counts, "1" meaning followed:
                        // "[1]" selects the icon, "[0]" clears it, and "[1,0]" changes nothing.
                        if (user != null) FollowApi.getFollowState(hostActivity, user.getUid(), new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {

                                CommonUtils.showToast(hostActivity, "获取关注状态失败~");
                            }

                            @Override
                            public void onResponse(String s) throws Exception {
                                if (CommonUtils.isNotEmpty(s) && s.startsWith("[") && s.endsWith("]")) {
                                    String result = s.substring(1, s.length() - 1);
                                    String[] arr = result.split(",");
                                    if (arr.length == 1) {
                                        forkIcon.setSelected(arr[0].equals("1"));
                                        isSubscribed = arr[0].equals("1");
                                    }

                                }
                            }
                        });

                    }
                    // A message with what 1 is posted after every reply whose error is "0", even
                    // when its data was null; messageHandler drops it while selectedIndex is -1.
                    Message message = Message.obtain();
                    message.what = 1;
                    messageHandler.sendMessage(message);
                } else {

                    if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                        CommonUtils.showToast(activity, result.getMsg());
                    }
                }

            }
        });
        // Runs each time the list is loaded, so every refresh also refreshes the collect button.
        loadSubscribeState();
    }

    /**
     * Does nothing for signed-out users, so the button keeps its default label. The reply is read
     * as a JSON array whose first number decides the state: 1 means collected, any other number
     * means not collected.
     */
    private void loadSubscribeState() {
        UserBean user = UserManager.getUser(activity);
        if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
            return;
        }
        FollowApi.getCollectState(activity, scoreListId, modelId, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取" + (modelId.equals("27") ? "收藏" : "订阅") + "状态失败~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                boolean collect = (new JSONArray(s)).getInt(0) == 1;
                setCollectState(collect);
            }
        });
    }


    /**
     * Reached by a pull-down and by setRefreshing(true) from onCreate and actionReceiver; each
     * call reloads the whole list.
     */
    @Override
    public void onRefresh() {

        loadScoreList();

    }

    /**
     * The whole list arrives in one response, so load-more only shows the finished toast and ends
     * the spinner.
     */
    @Override
    public void onLoadMore() {
        CommonUtils.showToast(activity, getString(R.string.finish));

        stopRefreshing();
    }

    /**
     * Clears both the refresh and the load-more spinner, because either may be running when a
     * reply or load-more ends.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);

    }

    /**
     * Handles the actions listed in registerActionReceiver. Content changes cause a full reload,
     * while actions carrying an id change this screen only when both the id and the modelid extras
     * match its own.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {

                // MODIFY_SCORE has no break and falls through to the six cases below, so all seven
                // actions restart the refresh and so loadScoreList.
                case "MODIFY_SCORE"://修改曲谱

                case "PUDAN_ORDER_SCORE":
                case "MODIFY_COLUMN"://修改专栏
                case "ORDER_SCORE"://调整排序
                case "MODIFY_SCORELIST"://修改谱单
                case "REMOVE_FROM_SCORELIST"://从谱单中删除曲谱
                case "UPLOAD_SCORE"://上传曲谱
                    swipeLayout.setRefreshing(true);
                    break;
                // Closes the dialog the adapter handed over, if one was stored.
                case "ADDTO_NEW_SCORELIST"://添加到新谱单
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

                // Closes the screen when the deleted album is the one shown here.
                case "DELETE_ALBUM":
                    String id = intent.getStringExtra("id");
                    String modelid = intent.getStringExtra("modelid");

                    if (scoreListId.equals(id) && modelId.equals(modelid)) {
                        finish();
                    }
                    break;
                // A login may change the collect state, so it is fetched again.
                case "LOGIN_SUCCESS":
                    loadSubscribeState();

                    break;
                // Resets the button to not collected without a request.
                case "USER_EXIST":
                    setCollectState(false);
                    break;

                // This and ADD_COLLECT are also sent by this screen's own button after a
                // successful request, so these cases are how its label changes.
                case "DELETE_COLLECT":
                    String deleteScoreListId = intent.getStringExtra("id");
                    String deletemodelId = intent.getStringExtra("modelid");

                    if (scoreListId.equals(deleteScoreListId) && modelId.equals(deletemodelId)) {
                        setCollectState(false);
                    }
                    break;
                case "ADD_COLLECT":

                    String aScoreListId = intent.getStringExtra("id");
                    String amodelId = intent.getStringExtra("modelid");

                    if (scoreListId.equals(aScoreListId) && modelId.equals(amodelId)) {
                        setCollectState(true);
                    }

                    break;
                // DELETE_LOCAL clears and DOWNLOAD_SUCCESS sets the download status of the
                // matching item.
                case "DELETE_LOCAL"://删除本地
                    updateDownloadStatus(intent, false);
                    break;
                case "DOWNLOAD_SUCCESS"://添加本地
                    updateDownloadStatus(intent, true);
                    break;
            }
        }
    };


    /**
     * Keeps isCollected, the icon's selected state and the label in step; e.g. modelId "27" with
     * true gives 已收藏, and "28" with false gives +订阅. The drawable is set again on each call.
     */
    public void setCollectState(boolean b) {
        isCollected = b;
        subscribeIcon.setSelected(b);
        if (modelId.equals("27")) {
            subscribeIcon.setImageResource(R.drawable.selector_column_collection);
            subscribeText.setText(b ? "已收藏" : "+收藏");
        } else if (modelId.equals("28")) {
            subscribeIcon.setImageResource(R.drawable.selector_column_subscribe);
            subscribeText.setText(b ? "已订阅" : "+订阅");
        }

    }

    /**
     * 更新曲谱下载状态
     */
    private void updateDownloadStatus(Intent intent, boolean b) {
        String modelid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (!CommonUtils.isNotEmpty(modelid) || !CommonUtils.isNotEmpty(id)) {
            return;
        }
        boolean contentModel = modelId.equals("27") || modelId.equals("28");
        if (!contentModel || !modelid.equals("29")) {
            return;
        }
        // Only the first item with a matching id is changed. It is set to DOWNLOADED after
        // DOWNLOAD_SUCCESS and to 0 after DELETE_LOCAL.
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).getId().equals(id)) {
                contentList.get(i).setDownload_status(b ? ContentStatusLoader.DOWNLOADED : 0);
                adapter.notifyDataSetChanged();
                break;
            }
        }


    }

    /**
     * Unregisters the receiver added in onCreate; any exception thrown while doing so is caught
     * and dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * The filter must list an action for its case in actionReceiver to run; each action added here
     * has such a case.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADDTO_NEW_SCORELIST");
        intentFilter.addAction("MODIFY_SCORELIST");
        intentFilter.addAction("MODIFY_COLUMN");
        intentFilter.addAction("REMOVE_FROM_SCORELIST");
        intentFilter.addAction("UPLOAD_SCORE");
        intentFilter.addAction("MODIFY_SCORE");
        intentFilter.addAction("ORDER_SCORE");
        intentFilter.addAction("DELETE_ALBUM");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("DELETE_COLLECT");
        intentFilter.addAction("ADD_COLLECT");
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        intentFilter.addAction("PUDAN_ORDER_SCORE");

        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Clears the old tag views first, so a reload does not add duplicates, then adds one TextView
     * per tag. 0xccffffff is ARGB white with alpha 0xcc, about 80% opaque, on 12sp text with 4dp
     * by 3dp padding and a p5 right margin.
     */
    private void showTags(ArrayList<TagBean> tags) {
        tagLayout.removeAllViews();

        for (TagBean tagBean : tags) {
            TextView tv = new TextView(activity);
            tv.setText(tagBean.getName());
            tv.setBackgroundResource(com.elnovia.android.R.drawable.bg_white_un60);
            tv.setIncludeFontPadding(false);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xccffffff);
            tv.setTextSize(12);
            int hor = ScreenUtils.dp2px(activity, 4.0);
            int ver = ScreenUtils.dp2px(activity, 3.0);
            tv.setPadding(hor, ver, hor, ver);
            FlowLayout.FlowLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(FlowLayout.FlowLayoutParams.WRAP_CONTENT, FlowLayout.FlowLayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.p5);
            tagLayout.addLayoutChild(tv, layoutParams);

        }
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created the activity, where the
     * adapter can be touched. Case 1 applies the status only once selectedIndex is not -1, while
     * case 2 applies it at once to contentList.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (selectedIndex == -1) {
                        return;
                    }
                    ContentStatusLoader.applyStatus(msg, contentList, adapter);

                    break;
                case 2:
                    ContentStatusLoader.applyStatus(msg, contentList, adapter);

                    break;
            }
        }
    };

}
