/*
 * Shows the detail page of a song list: intent extras choose the list, a swipe-refresh load
 * fetches it, and the result fills a header, a buy or renew bar and a track list. onCreate reads
 * the extras before building views, because the header and the adapter both depend on modelId and
 * title. The first load comes from onRefresh, which is the only caller of loadSonglist; that
 * method also starts the collect-state and follow-state requests. A broadcast receiver keeps the
 * collect icon, refresh, closing and per-track download status in step with events sent elsewhere,
 * including the collect broadcasts this page sends itself. songlist, contents, isCollected and
 * isFollowing are shared state between the network callbacks and the click handlers.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.api.SonglistApi;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.bean.gson.song.list.SongDataBean;
import com.elnovia.android.bean.gson.song.list.SonglistBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.blur.BlurImageLoader;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.elnovia.android.helper.history.HistoryRecorder;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.FlowLayout;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.ui.self.dialog.DoAlbumDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Also acts as the refresh and load-more listener of its own SwipeToLoadLayout, so swipe gestures
 * call back into onRefresh and onLoadMore.
 */
public class SonglistActivity extends ImmesionTransActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * After readIntentExtras, modelId is always "20" or "24", because any other value, null
     * included, is replaced by "24". songlistId and title come from the intent extras, and title
     * is overwritten by the server title after a load.
     */
    String modelId, songlistId, title;
    View headHead, thumbLayout, playAllLayout, userLayout;
    private View titleLayout;
    ImageView bgView, topBg, tagGoods;
    BackMoreMusicTopbar topBar;
    ImageView thumb, avatar;
    TextView titleView, tipView, usernameView, countView;
    FlowLayout tagLayout;
    ViewGroup emptyView, buyLayout, toBuyLayout, renewLayout;
    TextView buyButton, renewButton;
    CircleImageView myAvatar;
    TextView overdateInfo;
    RecyclerView recyclerView;
    private BlurImageLoader bgBlurLoader;
    private BlurImageLoader topBlurLoader;
    private SwipeToLoadLayout swipeLayout;
    SongV1Adapter adapter;
    AlertDialog dialog;
    /**
     * Pixel sizes read once in onCreate; headerHeight sizes the top background, and p15Offset
     * spaces the thumbnail below it.
     */
    private int headerHeight, p60Offset, p15Offset;

    public LinearLayout subscribeLayout;
    public ImageView subscribeIcon;
    public ImageView forkIcon;
    public LinearLayout shareLayout;
    public TextView subscribeText;
    VipView vipView;

    /**
     * Mirrors the selected state of subscribeIcon and is written only through setCollected; the
     * subscribe tap reads it to choose between add and cancel.
     */
    public boolean isCollected = false;
    /**
     * Set only after a follow, unfollow or follow-state response; the fork icon's click handler
     * reads it to choose which request to send.
     */
    public boolean isFollowing = false;

    /**
     * Alias for this, assigned first in onCreate, so that anonymous callbacks can pass the
     * activity without writing SonglistActivity.this.
     */
    SonglistActivity activity;
    /**
     * Null until the first successful load. The share, more, fork and play-all handlers depend on
     * it, and most of them check for null first.
     */
    SonglistBean songlist;
    /**
     * Starts empty and is replaced by the server list on a load whose list is non-null;
     * updateDownloadState and the handler work on this same instance.
     */
    ArrayList<ContentBean> contents = new ArrayList<>();
    /**
     * The handler forwards message 1 to ContentStatusLoader only while this is not -1.
     */
    int playingIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any other step, because the helpers below pass activity into views,
        // loaders and callbacks.
        activity = this;
        setContentView(R.layout.activity_scorelist);
        headerHeight = (int) getResources().getDimension(R.dimen.p45);
        p60Offset = getResources().getDimensionPixelOffset(R.dimen.p60);
        p15Offset = getResources().getDimensionPixelOffset(R.dimen.p15);
        // Has to run before initViews, since bindHeadView and the SongV1Adapter constructor read
        // modelId and title.
        readIntentExtras();
        initViews();
        // Shows the refresh indicator; the data itself is loaded in onRefresh, so nothing else
        // here fetches the list.
        swipeLayout.setRefreshing(true);
        registerActions();
    }

    /**
     * Asks the server for the collect state only when a user with a non-empty uid is logged in.
     * Otherwise the icon keeps the not-collected label set in bindHeadView. The LOGIN_SUCCESS
     * broadcast calls this again after login.
     */
    private void loadSubscribeStatus() {
        UserBean userBean = UserManager.getUser(activity);
        if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
            FollowApi.getCollectState(activity, songlistId, modelId, new OkGoHelper.ResultCallback() {
                @Override
                public void onFailure(Exception error) {
                    // The toast wording changes with modelId, matching the collect versus
                    // subscribe labels used in setCollected.
                    CommonUtils.showToast(activity, "获取" + (modelId.equals("24") ? "收藏" : "订阅") + "状态失败~");
                }

                @Override
                public void onResponse(String response) throws Exception {
                    // The response is a JSON array whose first int is the state: "[1]" gives
                    // collected, while "[0]" or any other number gives not collected.
                    JSONArray jsonArray = new JSONArray(response);
                    boolean isCollect = jsonArray.getInt(0) == 1;
                    setCollected(isCollect);
                }
            });
        }
    }

    /**
     * Both the icon drawable and the label depend on modelId. Because modelId is normalized to
     * "20" or "24", one of the two branches always runs. The selected state is then set from the
     * flag in either case.
     */
    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
        if (modelId.equals("24")) {
            subscribeIcon.setImageResource(R.drawable.selector_column_collection);
            subscribeText.setText(isCollected ? "已收藏" : "+收藏");
        } else if (modelId.equals("20")) {
            subscribeIcon.setImageResource(R.drawable.selector_column_subscribe);
            subscribeText.setText(isCollected ? "已订阅" : "+订阅");
        }
        subscribeIcon.setSelected(isCollected);
    }

    /**
     * The extra keys "modelid", "title" and "id" must match those read in readIntentExtras; any
     * caller opens the page this way.
     */
    public static void start(Context context, String modelid, String title, String id) {
        Intent intent = new Intent(context, SonglistActivity.class);
        intent.putExtra("modelid", modelid);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        modelId = intent.getStringExtra("modelid");
        songlistId = intent.getStringExtra("id");
        // History is recorded with the raw modelid extra, before the normalization below, so a
        // null or other value is stored as it came in.
        HistoryRecorder.record(activity, modelId, songlistId);
        // The null check guards equals. For example, "20" keeps its value and sets the column page
        // name, while "21" or a missing extra sets the song-list page name and turns modelId into
        // "24".
        if (modelId != null && modelId.equals("20")) {
            pageName = "曲专栏详细页";
        } else {
            pageName = "曲单详细页";
            modelId = "24";
        }
    }

    /**
     * Runs from initViews after topBg has been found, because topBlurLoader wraps topBg; calling
     * it earlier would hand that loader a null view.
     */
    private void bindHeadView(View headView) {
        emptyView = headView.findViewById(R.id.empty_view);
        headHead = headView.findViewById(R.id.head_head);
        bgView = headView.findViewById(R.id.bgview);
        thumbLayout = headView.findViewById(R.id.thumblayout);
        thumb = headView.findViewById(R.id.thumb);
        titleView = headView.findViewById(R.id.title);
        tipView = headView.findViewById(R.id.tip);
        titleLayout = headView.findViewById(R.id.title_layout);

        View tag_radio = headView.findViewById(R.id.tag_radio);
        tagGoods = headView.findViewById(R.id.tag_goods);
        // The radio tag is shown only for modelId "20"; writing the literal first keeps the
        // comparison null-safe.
        tag_radio.setVisibility("20".equals(modelId) ? View.VISIBLE : View.GONE);
        String tip = DynamicTypeFormatter.format(modelId);
        if (CommonUtils.isNotEmpty(tip)) {
            tipView.setText(tip);
        } else {
            // INVISIBLE, not GONE, so the header layout keeps the tip's space when the formatter
            // returns nothing.
            tipView.setVisibility(View.INVISIBLE);
        }
        titleView.setText(title);

        tagLayout = headView.findViewById(R.id.taglayout);
        userLayout = headView.findViewById(R.id.userlayout);
        avatar = headView.findViewById(R.id.avator);
        usernameView = headView.findViewById(R.id.username);
        vipView = headView.findViewById(R.id.vip);

        subscribeText = headView.findViewById(R.id.tv_column_subscribe);
        subscribeIcon = headView.findViewById(R.id.iv_column_subscribe);
        subscribeLayout = headView.findViewById(R.id.ll_column_subscribe);
        shareLayout = headView.findViewById(R.id.ll_column_share);
        forkIcon = headView.findViewById(R.id.iv_column_fork);

        countView = headView.findViewById(R.id.count);
        bgBlurLoader = new BlurImageLoader(activity, bgView, 15, 5);
        topBlurLoader = new BlurImageLoader(activity, topBg, 15, 5);

        // Sets the not-collected label and icon for the model; loadSubscribeStatus or the receiver
        // switches it later.
        if (modelId.equals("24")) {
            subscribeIcon.setImageResource(R.drawable.selector_column_collection);
            subscribeText.setText("+收藏");
        } else if (modelId.equals("20")) {
            subscribeIcon.setImageResource(R.drawable.selector_column_subscribe);
            subscribeText.setText("+订阅");
        }

        playAllLayout = headView.findViewById(R.id.playalllayout);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays from index -1 over the whole loaded list. contents only becomes non-empty
                // in the same load that assigns songlist, so songlist is set whenever this branch
                // runs.
                if (contents != null && contents.size() > 0) {
                    MusicPlayHelper.play(activity, contents, -1, modelId.equals("20"), songlist.getTitle(), songlist.getId(), songlist.getThumb(), null);
                }
            }
        });
        // The tap toggles on isCollected when logged in and opens the login screen otherwise.
        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean userBean = UserManager.getUser(activity);
                if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                    if (isCollected) {
                        FollowApi.cancelCollect(activity, songlistId, modelId, new OkGoHelper.ResultCallback() {
                            @Override
                            public void onFailure(Exception error) {
                                CommonUtils.showToast(context, "取消收藏失败");
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                                // Success is an error field equal to "0". The icon is not changed
                                // here: the DELETE_COLLECT broadcast reaches this activity's own
                                // receiver, which calls setCollected(false) when id and modelid
                                // match, and it reaches any other registered screen as well.
                                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                                    Intent intent = new Intent("DELETE_COLLECT");
                                    intent.putExtra("id", songlistId);
                                    intent.putExtra("modelid", modelId);
                                    activity.sendBroadcast(intent);
                                } else {
                                    CommonUtils.showToast(context, "取消收藏失败");
                                }
                            }
                        });
                    } else {
                        FollowApi.addCollect(activity, songlistId, modelId, new OkGoHelper.ResultCallback() {
                            @Override
                            public void onFailure(Exception error) {
                                CommonUtils.showToast(context, "收藏失败");
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                                // As with cancel, success sends ADD_COLLECT, and the receiver,
                                // this page included, flips the state to collected.
                                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                                    Intent intent = new Intent("ADD_COLLECT");
                                    intent.putExtra("id", songlistId);
                                    intent.putExtra("modelid", modelId);
                                    activity.sendBroadcast(intent);
                                } else {
                                    CommonUtils.showToast(context, "收藏失败");
                                }
                            }
                        });
                    }
                } else {
                    LoginActivityV1.start(activity);
                }
            }
        });
        // Follows or unfollows the song list's owner. Login and a loaded song list with an owner
        // are required first, and each failed check returns before any request is sent.
        forkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isNotEmpty(UserManager.getUid(baseActivity))) {
                    LoginActivityV1.start(baseActivity);
                    return;
                }
                if (songlist == null || !CommonUtils.isNotEmpty(songlist.getUid()) || songlist.getUser() == null) {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                    return;
                }
                // The icon stays unclickable while a request is pending, so repeated taps cannot
                // send overlapping requests; both callbacks of each request make it clickable
                // again.
                forkIcon.setClickable(false);
                if (isFollowing) {
                    FollowApi.unfollow(baseActivity, songlist.getUser().getUid(), new OkGoHelper.ResultCallback() {
                        @Override
                        public void onFailure(Exception error) {
                            forkIcon.setClickable(true);
                            CommonUtils.showToast(baseActivity, "取消关注失败~");
                        }

                        @Override
                        public void onResponse(String response) throws Exception {
                            forkIcon.setClickable(true);
                            ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                            // A follow result counts as success when the fans field is non-empty,
                            // not when the error field has some value. Otherwise the server's msg
                            // is shown if there is one, and the state stays as it was.
                            if (bean != null && CommonUtils.isNotEmpty(bean.getFans())) {
                                forkIcon.setSelected(false);
                                isFollowing = false;
                            } else if (bean != null && CommonUtils.isNotEmpty(bean.getMsg())) {
                                CommonUtils.showToast(baseActivity, bean.getMsg());
                            }
                        }
                    });
                } else {
                    FollowApi.follow(baseActivity, songlist.getUser().getUid(), new OkGoHelper.ResultCallback() {
                        @Override
                        public void onFailure(Exception error) {
                            forkIcon.setClickable(true);
                            CommonUtils.showToast(baseActivity, "关注失败~");
                        }

                        @Override
                        public void onResponse(String response) throws Exception {
                            forkIcon.setClickable(true);
                            ResultBean resultBean = new Gson().fromJson(response, ResultBean.class);
                            if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getFans())) {
                                forkIcon.setSelected(true);
                                isFollowing = true;
                            } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                CommonUtils.showToast(baseActivity, resultBean.getMsg());
                            }
                        }
                    });
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a loaded song list with a uid; url, thumb, title and content are
                // all taken from it.
                if (songlist == null || !CommonUtils.isNotEmpty(songlist.getUid())) {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                    return;
                }
                ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(songlist.getUrl(), songlist.getThumb(), songlist.getTitle(), songlist.getContent());
                ShareHelper.share(context, shareInfo);
            }
        });

    }

    private void initViews() {
        topBar = findViewById(R.id.topbar);
        topBar.back(activity);
        // The more menu opens a DoAlbumDialog built from the loaded list's fields. Before the
        // first successful load it only shows the no-data toast.
        topBar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songlist == null || !CommonUtils.isNotEmpty(songlist.getUid())) {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                    return;
                }
                new DoAlbumDialog(activity, modelId, songlist.getUrl(), songlist.getId(), songlist.getUid(), songlist.getTitle(),
                        songlist.getThumb(), songlist.getContent(), songlist.getTags(), songlist.getIs_original(),songlist.getLists()).show();
            }
        });
        topBg = findViewById(R.id.topbg);

        swipeLayout = findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // The RecyclerView is the swipe layout's target child, so pull-to-refresh wraps the list.
        recyclerView = swipeLayout.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));

        buyLayout = findViewById(R.id.buy_layout);
        toBuyLayout = findViewById(R.id.to_buy_layout);
        renewLayout = findViewById(R.id.renew_layout);
        myAvatar = findViewById(R.id.my_avatar);
        overdateInfo = findViewById(R.id.overdateInfo);
        buyButton = findViewById(R.id.buy_btn);
        renewButton = findViewById(R.id.renew_btn);
        // Inflated without a parent and added below as the adapter's header, so it scrolls with
        // the tracks.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_activity_songlist_new, null);
        bindHeadView(headView);
        // songlist is still null at this point; setScoreList supplies it once a load succeeds.
        adapter = new SongV1Adapter(activity, modelId, songlist, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog dialog) {
                // Keeps the rank dialog so that the ADDTO_NEW_SONGLIST broadcast can dismiss it.
                SonglistActivity.this.dialog = dialog;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headView);

        // On Lollipop and later, the top background is sized to the bar height plus the status bar
        // height, and the thumbnail is pushed below both plus p15Offset, so content starts under
        // the translucent status bar.
        int offset = getStatusBarHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight + offset);
            topBg.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(activity, 162), ScreenUtils.dpToPx(activity, 130));
            params2.setMargins(0, headerHeight + offset + p15Offset, 0, 0);
            params2.gravity = Gravity.CENTER_HORIZONTAL;
            thumbLayout.setLayoutParams(params2);
        }
        // Starts fully transparent; the scroll listener fades it in as the title area moves up.
        topBg.setAlpha(0F);
        topBg.setVisibility(View.VISIBLE);
        // Fades the top background with scroll position. layoutTop is the title area's top edge
        // measured below the top bar and status bar. Fading starts once layoutTop drops under 70%
        // of bgWhiteHeight. For example, with bgWhiteHeight 500, maxOffset is 150 and the
        // threshold is 350; layoutTop 175 gives alpha (350-175)/350 = 0.5, 350 or more gives 0,
        // and 0 or less gives 1 and shows the title in the bar.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (titleLayout != null) {
                    int[] location = new int[2];
                    titleLayout.getLocationInWindow(location);
                    int layoutTop = location[1] - topBar.getHeight() - getStatusBarHeight();
                    int bgWhiteHeight = headView.getHeight() - titleLayout.getHeight() - topBar.getHeight() - getStatusBarHeight();
                    int maxOffset = (int) (bgWhiteHeight * 0.3);
                    if (layoutTop > 0) {
                        topBar.setTitle("");
                        if (layoutTop < bgWhiteHeight - maxOffset) {
                            float bodyAlpha = (float) (bgWhiteHeight - maxOffset - layoutTop) / (bgWhiteHeight - maxOffset);
                            topBg.setAlpha(bodyAlpha);
                        } else {
                            topBg.setAlpha(0);
                        }
                    } else {
                        topBg.setAlpha(1F);
                        topBar.setTitle(title);
                    }
                }
            }
        });

    }

    /**
     * Runs on each refresh. It sends the song-list request, then at once calls
     * loadSubscribeStatus, so the two requests run in parallel rather than one after the other.
     */
    private void loadSonglist() {
        SonglistApi.getSonglistData(activity, modelId, songlistId, new OkGoHelper.ResultCallback() {
            @Override
            public void onFailure(Exception error) {
                stopRefreshing();
                CommonUtils.showToast(activity, "获取曲单数据失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                // The count is reset to 0 first, so a response that fails or carries no tracks
                // shows 0 instead of the previous count.
                countView.setText(String.valueOf(0));
                stopRefreshing();
                SongDataBean songDataBean = new Gson().fromJson(response, SongDataBean.class);
                // An error field of "0" marks success; any other response only shows the server
                // msg when one is present.
                if (songDataBean != null && CommonUtils.isNotEmpty(songDataBean.getError()) && songDataBean.getError().equals("0")) {
                    SonglistBean dataBean = songDataBean.getData();
                    if (dataBean != null) {
                        //标签
                        if (CommonUtils.isNotEmpty(dataBean.getGoods_tags())) {
                            Glide.with(context).load(dataBean.getGoods_tags()).into(tagGoods);
                            tagGoods.setVisibility(View.VISIBLE);
                        } else {
                            tagGoods.setVisibility(View.GONE);
                        }
                        // 续费
                        ProductBean productBean = dataBean.getGoods();
                        if (productBean != null && CommonUtils.isNotEmpty(productBean.getId())) {
                            buyLayout.setVisibility(View.VISIBLE);
                            // Renewal applies when bought is 1 and overdue days are positive. For
                            // example, bought 1 with 7 days shows the renew bar with 7 in the
                            // text, while bought 0 shows the buy bar. Both bars open the same
                            // product page.
                            boolean needRenew = (dataBean.getBought() == 1 && productBean.getOverduedate_days() > 0);
                            if (needRenew) {
                                AccountInfoBean accountInfoBean = MyApp.accountInfo;
                                ImageLoader.load(baseActivity, accountInfoBean.getAvatar(), myAvatar);
                                String name = accountInfoBean.getUsername();
                                // A name longer than 9 characters is cut to its first 9 plus an
                                // ellipsis; a 12-character name becomes 9 characters and "…".
                                if (name != null && name.length() > 9) {
                                    name = name.substring(0, 9) + "…";
                                }
                                overdateInfo.setText(name + "，您的会员" + productBean.getOverduedate_days() + "天后到期");
                                renewLayout.setVisibility(View.VISIBLE);
                                toBuyLayout.setVisibility(View.GONE);
                                renewButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ProductActivityV1.start(baseActivity, productBean.getId());
                                    }
                                });
                            } else {
                                renewLayout.setVisibility(View.GONE);
                                toBuyLayout.setVisibility(View.VISIBLE);
                                toBuyLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ProductActivityV1.start(baseActivity, productBean.getId());
                                    }
                                });
                            }
                        } else {
                            buyLayout.setVisibility(View.GONE);
                        }
                        // songlist is assigned here, which enables the share, more, fork and
                        // play-all handlers that check it.
                        adapter.setUserId(dataBean.getUid());
                        songlist = dataBean;
                        ImageLoader.load(activity, dataBean.getThumb(), thumb);
                        title = dataBean.getTitle();
                        titleView.setText(title);

                        // Both the header and the top bar blur from the same thumbnail, and only
                        // when it is non-empty, so an empty thumb keeps any earlier background.
                        if (CommonUtils.isNotEmpty(dataBean.getThumb())) {
                            bgBlurLoader.load(dataBean.getThumb());
                            topBlurLoader.load(dataBean.getThumb());
                        }
                        ArrayList<TagBean> tags = dataBean.getTags();
                        // Tags are rebuilt only when the list is non-empty; an empty or missing
                        // list leaves the chips of an earlier load in place.
                        if (tags != null && tags.size() > 0) {
                            showTags(tags);
                        }
                        PersonBean user = dataBean.getUser();

                        if (user != null) {
                            ImageLoader.load(activity, user.getAvatar(), avatar);
                            usernameView.setText(user.getUsername());
                            vipView.init(user.getModelid());

                            if (userLayout != null) {
                                userLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PersonActivity.start(activity, user.getUid());
                                    }
                                });
                            }
                            String uid = UserManager.getUid(context);
                            // On the viewer's own song list the follow icon is hidden, so the fork
                            // handler cannot reach its own uid.
                            if (CommonUtils.isNotEmpty(uid) && uid.equals(user.getUid())) {
                                forkIcon.setVisibility(View.GONE);
                            }

                        }

                        final ArrayList<ContentBean> lists = dataBean.getLists();
                        // contents is replaced only when the server list is non-null; a null list
                        // keeps the previous contents, and the double-tap-to-top listener is not
                        // set.
                        if (lists != null) {
                            topBar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                                @Override
                                public void onSlipeToTop() {
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            });
                            contents = lists;
                        }

                        if (contents != null && contents.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            countView.setText(String.valueOf(contents.size()));
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // The adapter gets the song list before the rows, so rows bound by
                        // setNewData already see the current list.
                        adapter.setScoreList(songlist);
                        adapter.setNewData(contents);
                        // Asks ContentStatusLoader for the status of each item in contents;
                        // results arrive through handler, which applies them to the same list and
                        // adapter.
                        ContentStatusLoader.loadStatus(activity, 21 + "", contents, 2, handler);
                        if (user != null) {
                        FollowApi.getFollowState(baseActivity, user.getUid(), new OkGoHelper.ResultCallback() {
                            @Override
                            public void onFailure(Exception error) {
                                CommonUtils.showToast(baseActivity, "获取关注状态失败~");
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                // The follow state comes back as a bracketed list; brackets are
                                // stripped and only a single element is read. "[1]" means
                                // following and "[0]" means not; a response with several elements
                                // leaves the state unchanged.
                                if (CommonUtils.isNotEmpty(response) && response.startsWith("[") && response.endsWith("]")) {
                                    String value = response.substring(1, response.length() - 1);
                                    String[] nums = value.split(",");
                                    if (nums.length == 1) {
                                        forkIcon.setSelected(nums[0].equals("1"));
                                        isFollowing = nums[0].equals("1");
                                    }
                                }
                            }
                        });
                        }
                    }
                    // Sent after any successful response, even one with no data; the handler acts
                    // on message 1 only when playingIndex is not -1.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    if (songDataBean != null && CommonUtils.isNotEmpty(songDataBean.getMsg())) {
                        CommonUtils.showToast(activity, songDataBean.getMsg());
                    }
                }
            }
        });

        loadSubscribeStatus();
    }

    /**
     * Clears the flow layout first, so a refresh replaces the chips instead of adding to them.
     * Each tag becomes one centered 12sp TextView with white text at 0xcc alpha, 4dp by 3dp
     * padding and a p5 right margin.
     */
    private void showTags(ArrayList<TagBean> beans) {
        tagLayout.removeAllViews();
        for (TagBean tag : beans) {
            TextView textView = new TextView(activity);
            textView.setText(tag.getName());
            textView.setBackgroundResource(R.drawable.bg_white_un60);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xccffffff);
            textView.setTextSize(12);
            int padH = ScreenUtils.dpToPx(activity, 4), padV = ScreenUtils.dpToPx(activity, 3);
            textView.setPadding(padH, padV, padH, padV);
            FlowLayout.FlowLayoutParams layoutParams = new FlowLayout.FlowLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.p5);
            tagLayout.addLayoutChild(textView, layoutParams);
        }
    }

    /**
     * Reacts to app-wide broadcasts. The collect and delete events compare both id and modelid
     * with this page, so events for other lists are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Resets the icon to the not-collected state.
                case "USER_EXIST":
                    setCollected(false);
                    break;
                case "DELETE_COLLECT":
                    String id = intent.getStringExtra("id");
                    String modelid = intent.getStringExtra("modelid");
                    if (songlistId.equals(id) && modelId.equals(modelid)) {
                        setCollected(false);
                    }
                    break;
                case "ADD_COLLECT":
                    String id1 = intent.getStringExtra("id");
                    String modelid1 = intent.getStringExtra("modelid");
                    if (songlistId.equals(id1) && modelId.equals(modelid1)) {
                        setCollected(true);
                    }
                    break;
                case "ADDTO_NEW_SONGLIST":
                    // Closes the rank dialog kept by the adapter callback, if one was shown.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case "MODIFY_RADIO":
                case "MODIFY_SONGLIST":
                case "REMOVE_FROM_SONGLIST":
                case "QUDAN_ORDER_SCORE":
                case "DIANTAI_ORDER_SCORE":
                    // These edits change the list contents, so the refresh is restarted and
                    // onRefresh reloads everything.
                    swipeLayout.setRefreshing(true);
                    break;
                case "LOGIN_SUCCESS":
                    loadSubscribeStatus();
                    break;
                case "DELETE_ALBUM":
                    String id2 = intent.getStringExtra("id");
                    String modelid2 = intent.getStringExtra("modelid");
                    if (songlistId.equals(id2) && modelId.equals(modelid2)) {
                        // Closes this page when the album it shows has been deleted.
                        finish();
                    }
                    break;
                case "DELETE_LOCAL":
                    updateDownloadState(intent, false);
                    break;
                case "DOWNLOAD_SUCCESS":
                    updateDownloadState(intent, true);
                    break;
            }
        }
    };

    /**
     * Only the actions added here reach the receiver, so each case in its switch needs a matching
     * addAction; the receiver stays registered from onCreate until onDestroy.
     */
    private void registerActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADDTO_NEW_SONGLIST");
        intentFilter.addAction("MODIFY_SONGLIST");
        intentFilter.addAction("MODIFY_RADIO");
        intentFilter.addAction("REMOVE_FROM_SONGLIST");
        intentFilter.addAction("DELETE_ALBUM");
        intentFilter.addAction("LOGIN_SUCCESS");
        intentFilter.addAction("USER_EXIST");
        intentFilter.addAction("DELETE_COLLECT");
        intentFilter.addAction("ADD_COLLECT");
        intentFilter.addAction("DELETE_LOCAL");
        intentFilter.addAction("DOWNLOAD_SUCCESS");
        intentFilter.addAction("QUDAN_ORDER_SCORE");
        intentFilter.addAction("DIANTAI_ORDER_SCORE");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Clears both indicators, because a load, a failure or a load-more attempt can end either one.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Runs on the main thread. Both message codes pass the result to
     * ContentStatusLoader.updateStatus over the shared contents and adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (playingIndex != -1) {
                        ContentStatusLoader.updateStatus(msg, contents, adapter);
                    }
                    break;
                case 2:
                    ContentStatusLoader.updateStatus(msg, contents, adapter);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception thrown while unregistering is ignored, so destruction still completes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * The whole list arrives in one response, so load-more only shows the finished toast and stops
     * the indicators.
     */
    @Override
    public void onLoadMore() {
        CommonUtils.showToast(activity, getString(R.string.finish));
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // Every refresh reloads the whole page, header and list together.
        loadSonglist();
    }

    /**
     * Updates one track after a local delete (state false) or a finished download (state true).
     * Both extras must be non-empty, and the event's modelid must be "21". Since modelId is always
     * "20" or "24", the first half of the check always holds; an event with modelid "21" and id
     * "42" marks the first track whose id is "42".
     */
    private void updateDownloadState(Intent intent, boolean state) {
        String modelid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (CommonUtils.isNotEmpty(modelid) && CommonUtils.isNotEmpty(id)) {
            boolean add = (modelId.equals("24") || modelId.equals("20")) && modelid.equals("21");
            if (add) {
                for (int i = 0; i < contents.size(); i++) {
                    if (contents.get(i).getId().equals(id)) {
                        // True marks the item DOWNLOADED and false with status 0. Only the
                        // first item with a matching id is updated.
                        contents.get(i).setDownload_status(state ? ContentStatusLoader.DOWNLOADED : 0);
                        // The whole list is rebound, because the adapter's position for this item
                        // is not computed here.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

}
