/*
 * Shows one video column, fetched by id, as a ListView whose header holds the column's cover,
 * owner, member block, track strip, purchase bar and coupons, with the column's content items as
 * the rows below it. onCreate reads the intent extras, builds the views and starts a refresh. The
 * swipe layout's refresh callback runs loadColumnData, which fills each header block, stores the
 * column in `column`, hands contentList to the adapter and posts message 1 so the handler records
 * the scroll anchor. The scroll listener uses that anchor to fade in the top background and switch
 * the topbar title. Subscribe and follow toggles call FollowApi and keep their state in
 * `subscribed` and `isFollowing`; subscribe changes come back through broadcasts that the receiver
 * turns into setSubscribed calls, and login, payment and coupon broadcasts trigger reloads.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.column.ColumnContentAdapter;
import com.elnovia.android.adapter.tv.column.QuMuAdapter;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.column.QuMu;
import com.elnovia.android.bean.gson.tv.column.TvColumnBean;
import com.elnovia.android.bean.gson.tv.column.TvlistBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.dialog.SearchInTvColumnDialog;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.elnovia.android.helper.history.HistoryRecorder;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.share.ShareHelper.ShareInfo2;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.coupon.CouponGetView;
import com.elnovia.android.ui.recycleview.decoration.HLineItemDecoration;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.ui.self.dialog.DoAlbumDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;
import com.elnovia.android.ui.self.topbar.BackSearchMoreMusicTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.lzy.okgo.cache.CacheMode;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as both the refresh and the load-more listener of swipeLayout. A refresh reloads the
 * whole column, and load-more only ends the gesture, because every item arrives in the single
 * column response.
 */
public class TvcolumnActivity extends ImmesionTransActivity implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeLayout;
    /**
     * Whether the current user follows the column's owner. checkFollowing sets it after each load,
     * and the fork icon's follow and unfollow callbacks flip it; its value picks which of the two
     * requests the next tap sends.
     */
    public boolean isFollowing;
    /**
     * Subscription state of this column. It is written only through setSubscribed, so the icon and
     * the label stay in step with it. It stays false for a logged-out user because
     * loadSubscribeState returns early.
     */
    private boolean subscribed = false;
    //得到后台结果之后, 是否return数据给上一个Activity
    private boolean returnResult = false;
    ListView listView;
    ColumnContentAdapter contentAdapter;
    private CircleImageView avatarView;
    /**
     * Pixel height assumed for one list row (dimension p60). The scroll listener divides header
     * heights by it to turn pixels into a row count.
     */
    private int itemHeight;
    /**
     * Blur loaders for the header background and for the fading top background. bindHeadView
     * creates them, so topBgView must already be found by then; initViews finds it before it
     * inflates the header.
     */
    private BlurringUtil bgImageHelper, thumbImageHelper;
    private TextView ascText, descText;
    View toIntroView;
    private ImageView ascIcon, descIcon;
    ImageView bgView;
    ImageView thumbView;
    ImageView avatorView;
    TextView titleView;
    private View orderLayout, ascLayout, descLayout;
    ViewGroup emptyView;
    BackSearchMoreMusicTopbar topbar;
    View headHeadView;
    View thumbLayout;
    View introLayout;
    ImageView topBgView;
    /**
     * Height of the topbar area (dimension p45). onCreate reads it before initViews, which uses it
     * to size topBgView and to push the thumbnail down; the scroll listener subtracts it from the
     * header height.
     */
    private int headerHeight;
    private View buyVipButton, buyLayout;
    private TextView vipTitleView, vipPriceView, originalPriceView, vipNameView;
    View userLayout;
    TextView introView;
    TextView chargeTipView;
    TextView typeNameView;
    VipView vipView;
    TextView usernameView;
    TextView countView;
    TextView tipView;
    CouponGetView couponView;
    public LinearLayout subscribeLayout;
    public ImageView subscribeIcon;
    public TextView subscribeText;
    public ImageView forkIcon;
    public LinearLayout shareLayout;
    String columnId, columnTitle;
    /**
     * True when the loaded column carries code coupons; in that case the regular coupon view is
     * hidden.
     */
    private boolean hasCodeCoupon;
    /**
     * Id of the goods that unlocks the column. It stays unset until a load returns goods, so until
     * then the buy button does nothing and updateBuyInfo treats the column as free.
     */
    private String goodsId;
    /**
     * Goods ids tied to this page: the member goods, the column's goods and each content item
     * whose goods id parses above zero. It is cleared at the start of every load and refilled only
     * when the response arrives. A PAY_SUCCESS or ACTION_EXCHANGE_SUCCESS broadcast reloads the
     * page only if its goodsid is in this list.
     */
    private List<String> purchasedIds = new ArrayList<String>();
    /**
     * Column record from the last successful load. It is null until then, which is why every click
     * handler that uses it checks for null first.
     */
    TvlistBean column;

    //活得有VIP权限的用户,显示的额相关界面
    private ViewGroup memberLayout;
    private TextView memberInfoView, memberNameView, userNameView, overdueDateView;
    /**
     * Link opened by the member "more" button. It is set only when the member block is shown, and
     * the click is ignored while it is empty.
     */
    private String vipUrl;
    private View memberMoreView, quMuMoreView, quMuLayout;
    private RecyclerView quMuList;
    private QuMuAdapter quMuAdapter;
    private TextView quMuMoreText;

    /**
     * Topbar height in pixels. It is zero until the posted runnable in initViews measures the
     * laid-out bar, and it is passed to QuMuAdapter and to the in-column search dialog.
     */
    private int topbarHeight = 0;
    /**
     * Last visible list position, captured once after the first successful load, or -1 before
     * that. The scroll listener measures scrolling as the current last visible position minus this
     * value; for example, anchor 4 with last visible 6 means two rows have moved past the first
     * screen. Only the first handler message sets it, so later reloads keep the original anchor.
     */
    int scrollAnchor = -1;
    TvcolumnActivity activity;

    /**
     * The only writer of `subscribed`, so the icon's selected state and the text ("已订阅" or "+订阅")
     * always match the flag.
     */
    private void setSubscribed(boolean isSubscribed) {
        this.subscribed = isSubscribed;
        subscribeIcon.setSelected(isSubscribed);
        subscribeText.setText(subscribed ? "已订阅" : "+订阅");
    }

    /**
     * Runs on the main thread. loadColumnData posts message 1 after it notifies the adapter, so
     * the anchor is read in a later main-loop turn than the data change. The -1 check makes the
     * first message the only one that counts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (scrollAnchor == -1) {
                    scrollAnchor = listView.getLastVisiblePosition();
                }
            }
        }
    };

    /**
     * Asks the server whether the logged-in user has collected this column under model id "31".
     * Without a user or uid it sends nothing and leaves `subscribed` as it is. The reply is read
     * as a JSON array: a first element of 1 marks the column subscribed, and any other number
     * clears the flag.
     */
    private void loadSubscribeState() {
        UserBean user = UserManager.getUserBean(activity);
        if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
            return;
        }
        FollowApi.getFollowState(activity, columnId, "31", new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取订阅状态失败~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                JSONArray array = new JSONArray(s);
                int is_follow = array.getInt(0);
                setSubscribed(is_follow == 1);
            }
        });
    }

    /**
     * Must run before initViews, because bindHeadView shows columnTitle in the header and later
     * listeners use columnId. It also records a history entry for this column, caches the row
     * height and sets the page title.
     */
    private void readIntentExtras() {
        columnTitle = getIntent().getStringExtra("title");
        columnId = getIntent().getStringExtra("id");
        returnResult = getIntent().getBooleanExtra("isResult", false);
        HistoryRecorder.record(activity, "31", columnId);
        itemHeight = getResources().getDimensionPixelOffset(R.dimen.p60);
        title = "视频栏目页";
    }

    /**
     * Finds the views of the inflated list header, fills in the type tip and title, and wires the
     * header's click handlers. topBgView and quMuAdapter must already exist, because this method
     * hands them to BlurringUtil and to the track RecyclerView.
     */
    private void bindHeadView(View view) {
        emptyView = view.findViewById(R.id.empty_view);
        subscribeIcon = view.findViewById(R.id.iv_column_subscribe);
        subscribeText = view.findViewById(R.id.tv_column_subscribe);
        forkIcon = view.findViewById(R.id.iv_column_fork);
        shareLayout = view.findViewById(R.id.ll_column_share);
        headHeadView = view.findViewById(R.id.head_head);
        bgView = view.findViewById(R.id.bgview);
        thumbLayout = view.findViewById(R.id.thumblayout);
        thumbView = view.findViewById(R.id.thumb);
        titleView = view.findViewById(R.id.title);
        tipView = view.findViewById(R.id.tip);
        subscribeLayout = view.findViewById(R.id.ll_column_subscribe);

        // The formatted type tip also serves as the topbar title while the header is on screen;
        // the scroll listener reads it back from tipView.
        String tip = DynamicTypeFormatter.formatType("31");
        tipView.setText(tip);
        titleView.setText(columnTitle);

        typeNameView = view.findViewById(R.id.typename);

        userLayout = view.findViewById(R.id.userlayout);
        avatorView = view.findViewById(R.id.avator);
        usernameView = view.findViewById(R.id.username);
        vipView = view.findViewById(R.id.vip);

        chargeTipView = view.findViewById(R.id.chargetip);
        couponView = view.findViewById(R.id.getcoupon);
        countView = view.findViewById(R.id.count);
        bgImageHelper = new BlurringUtil(activity, bgView, 15, 5);
        thumbImageHelper = new BlurringUtil(activity, topBgView, 15, 5);
        introLayout = view.findViewById(R.id.introlayout);
        introView = view.findViewById(R.id.intro);
        toIntroView = view.findViewById(R.id.tointro);
        //会员模块
        memberLayout = view.findViewById(R.id.member_layout);
        memberMoreView = view.findViewById(R.id.member_more);
        avatarView = view.findViewById(R.id.avatar);
        memberInfoView = view.findViewById(R.id.member_info);
        memberNameView = view.findViewById(R.id.member_name);
        userNameView = view.findViewById(R.id.user_name);
        overdueDateView = view.findViewById(R.id.overdue_date);

        //曲目模块
        quMuLayout = view.findViewById(R.id.qu_mu_layout);
        quMuList = view.findViewById(R.id.qu_mu_list);
        quMuMoreText = view.findViewById(R.id.qu_mu_more_text);
        quMuMoreView = view.findViewById(R.id.qu_mu_more);
        // Horizontal strip for tracks. It gets its items from quMuAdapter.setNewData after each
        // load.
        LinearLayoutManager llManager = new LinearLayoutManager(baseActivity);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        quMuList.setLayoutManager(llManager);
        quMuList.addItemDecoration(new HLineItemDecoration(baseActivity, 10, 15, 15));
        quMuList.setAdapter(quMuAdapter);
        // Opens the full track list of this column by id. This works even before a load, because
        // columnId comes from the intent.
        quMuMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuMuListActivity.start(baseActivity, columnId);
            }
        });


        memberMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // vipUrl is empty until a load shows the member block, so earlier taps do nothing.
                if (CommonUtils.isNotEmpty(vipUrl)) {
                    WebViewActivity.start(baseActivity, vipUrl, "更多");
                }
            }
        });
        toIntroView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intro dialog needs the loaded column, so the button does nothing before the
                // first successful load.
                if (column != null) {
                    IntroduceDialog introduceDialog = new IntroduceDialog(activity);
                    introduceDialog.show(column.getTitle(), column.getContent());
                }
            }
        });
        orderLayout = view.findViewById(R.id.orderlayout);
        ascText = view.findViewById(R.id.order_asc_text);
        descText = view.findViewById(R.id.order_desc_text);
        ascIcon = view.findViewById(R.id.order_asc_icon);
        descIcon = view.findViewById(R.id.order_desc_icon);
        ascLayout = view.findViewById(R.id.order_asc_layout);
        descLayout = view.findViewById(R.id.order_desc_layout);
        // The sort codes match column.getSort_type(): the asc button asks for "0" and the desc
        // button for "1". sortBy ignores a tap for the order already shown.
        ascLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy("0");
            }
        });
        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBy("1");
            }
        });
        subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribeClick();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a loaded column with a non-empty uid; otherwise a "no data" toast
                // is shown.
                if (column != null && CommonUtils.isNotEmpty(column.getUid())) {
                    ShareHelper.share(context,
                            new ShareInfo2(column.getUrl(), column.getThumb(), column.getTitle(),
                                    column.getContent()));
                } else {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                }
            }
        });
        // Follows or unfollows the column's owner, not the column itself. A missing uid sends the
        // user to log in first, and a column that is not loaded or has no owner only shows a
        // toast.
        forkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = UserManager.getUid(baseActivity);
                if (!CommonUtils.isNotEmpty(uid)) {
                    LoginActivityV1.start(baseActivity);
                    return;
                }
                if (column == null || !CommonUtils.isNotEmpty(column.getUid()) || column.getUser() == null) {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                    return;
                }
                // Kept unclickable until either callback runs, so a second tap cannot start
                // another request while one is pending.
                forkIcon.setClickable(false);
                if (isFollowing) {
                    FollowApi.unfollow(baseActivity, column.getUser().getUid(), new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            forkIcon.setClickable(true);
                            CommonUtils.showToast(baseActivity, "取消关注失败~");
                        }

                        @Override
                        public void onResponse(String s) throws Exception {
                            forkIcon.setClickable(true);
                            ResultBean data;
                            data = new Gson().fromJson(s, ResultBean.class);
                            // Success is judged by a non-empty fans field in the reply, and only
                            // then does the local state flip. Otherwise the server message is
                            // shown, if there is one, and isFollowing keeps its value.
                            if (data != null && CommonUtils.isNotEmpty(data.getFans())) {
                                forkIcon.setSelected(false);
                                isFollowing = false;
                            } else if (data != null && CommonUtils.isNotEmpty(data.getMsg())) {
                                CommonUtils.showToast(baseActivity, data.getMsg());
                            }
                        }
                    });


                } else {
                    FollowApi.follow(baseActivity, column.getUser().getUid(), new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            forkIcon.setClickable(true);
                            CommonUtils.showToast(baseActivity, "关注失败~");
                        }

                        @Override
                        public void onResponse(String s) throws Exception {
                            forkIcon.setClickable(true);
                            ResultBean data;
                            data = new Gson().fromJson(s, ResultBean.class);
                            // Same rule as for unfollow: a non-empty fans field marks success and
                            // selects the icon.
                            if (data != null && CommonUtils.isNotEmpty(data.getFans())) {
                                forkIcon.setSelected(true);
                                isFollowing = true;
                            } else if (data != null && CommonUtils.isNotEmpty(data.getMsg())) {
                                CommonUtils.showToast(baseActivity, data.getMsg());
                            }
                        }
                    });

                }

            }
        });

    }

    /**
     * Builds the activity-level views, then the list header, then the adapter and the listeners.
     * The order matters here: quMuAdapter and topBgView are created before bindHeadView uses them,
     * and the header is added before setAdapter, which older platform versions require.
     */
    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.back(activity);
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album dialog needs the loaded column's url, ids, thumb, content and item
                // list, so it is offered only after a successful load.
                if (column != null && CommonUtils.isNotEmpty(column.getUid())) {
                    DoAlbumDialog dialog = new DoAlbumDialog(activity, "31", column.getUrl(), column.getId(), column.getUid(),
                            column.getTitle(), column.getThumb(), column.getContent(), null, column.getIs_original(), column.getLists());
                    dialog.show();
                } else {
                    CommonUtils.showToast(activity, getString(R.string.nodatacantdo));
                }
            }
        });
        quMuAdapter = new QuMuAdapter(baseActivity);
        // The topbar has no height until it is laid out, so its height is read in a posted
        // runnable and then handed to the track adapter.
        topbar.post(new Runnable() {
            @Override
            public void run() {
                topbarHeight = topbar.getHeight();
                quMuAdapter.setTopHeight(topbarHeight);
            }
        });
        topBgView = (ImageView) findViewById(R.id.topbg);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
        //购买VIP相关View
        buyLayout = findViewById(R.id.buylayout);
        buyVipButton = findViewById(R.id.buy_vip_btn);
        vipTitleView = (TextView) findViewById(R.id.vip_title);
        vipPriceView = (TextView) findViewById(R.id.vip_price1);
        originalPriceView = (TextView) findViewById(R.id.vip_price2);
        vipNameView = (TextView) findViewById(R.id.vip_name);
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        buyVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodsId is set only when a load returns goods, so before that the button does
                // nothing.
                if (CommonUtils.isNotEmpty(goodsId)) {
                    ProductActivityV1.start(activity, goodsId);
                }
            }
        });

        View headView = LayoutInflater.from(this).inflate(R.layout.head_activity_tvcolumn_new, null);
        bindHeadView(headView);
        listView.addHeaderView(headView);
        // The adapter starts with the initially empty contentList. Each load later replaces
        // contentList with a new list object and passes it back through the adapter's
        // notifyDataSetChanged(list).
        listView.setAdapter(contentAdapter = new ColumnContentAdapter(activity, contentList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so rows start at 1 and map to contentList index
                // position - 1; a tap on position 3 opens contentList.get(2).
                if (position <= 0) {
                    return;
                }
                // This keeps position - 1 inside the list: with 5 items, position 5 reaches index
                // 4 and position 6 is ignored.
                if (contentList == null || position > contentList.size()) {
                    return;
                }
                if (returnResult) {
                    Intent intent = new Intent();
                    intent.putExtra("VideoId", contentList.get(position - 1).getId());
                    // Result code 200 carries the chosen video id in "VideoId" back to the caller
                    // of startForResult.
                    setResult(200, intent);
                    finish();
                } else {
                    TvActivity.launch(activity, contentList.get(position - 1).getId());
                }
            }
        });
        // On Lollipop and later the status bar height is added: topBgView covers the topbar plus
        // the status bar, and the thumbnail block starts below that total.
        int statusHeight = getStatusBarHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams topBgViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight + statusHeight);
            topBgView.setLayoutParams(topBgViewParams);


            // Thumbnail block is fixed at 204 by 136 dp and centred horizontally.
            LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(activity, 204.0), ScreenUtils.dpToPx(activity, 136.0));
            thumbParams.setMargins(0, headerHeight + statusHeight, 0, 0);
            thumbParams.gravity = Gravity.CENTER_HORIZONTAL;
            thumbLayout.setLayoutParams(thumbParams);
        }
        // Drives the topbar's look from how far the list has scrolled past scrollAnchor. It runs
        // on every scroll callback, including those that fire before the first load.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //改变topbar背景
                int lastVisibleItemPosition = view.getLastVisiblePosition();
                // Before the first load, scrollAnchor is -1 and the bar stays transparent with the
                // type tip as its title. Once the last visible row moves beyond the anchor, the
                // bar gets its background, and the title depends on how many rows the header's
                // height is worth.
                if (lastVisibleItemPosition > scrollAnchor && scrollAnchor != -1) {
                    topbar.setBackgroundResource(R.drawable.translate_01);

                    //计算视频栏目说明部分应该多少个才能占满一屏
                    int contentMargin = headHeadView.getHeight() + couponView.getHeight();
                    contentMargin = contentMargin - headerHeight;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        contentMargin = contentMargin - getStatusBarHeight();
                    }
                    contentMargin -= getResources().getDimensionPixelOffset(R.dimen.p35);
                    int showItemCount = contentMargin / itemHeight;
                    if (contentMargin - showItemCount * itemHeight > itemHeight / 2) {
                        showItemCount += 1;
                    }
                    // The column title replaces the type tip once the list has moved at least
                    // showItemCount rows past the anchor; with anchor 4 and count 4, that happens
                    // at last visible position 8.
                    if (lastVisibleItemPosition >= scrollAnchor + showItemCount) {//滑上去
                        topbar.setTitle(columnTitle);
                    } else {
                        topbar.setTitle(tipView.getText().toString());
                    }
                } else {
                    topbar.setBackgroundResource(R.color.translate);
                    topbar.setTitle(tipView.getText().toString());
                }
                //计算当前item能占满多少个头部, 即顶部颜色背景改变需要holder滑动多少个item的高度

                int totalContentMargin = headHeadView.getHeight() + couponView.getHeight();
                totalContentMargin = totalContentMargin - headerHeight;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    totalContentMargin -= getStatusBarHeight();
                }
                int showAlbumItemCount = totalContentMargin / itemHeight;
                if (totalContentMargin - showAlbumItemCount * itemHeight > itemHeight / 2) {
                    showAlbumItemCount += 1;
                }
                if (scrollAnchor != -1 && lastVisibleItemPosition != -1) {
                    topBgView.setVisibility(View.VISIBLE);
                    // Alpha grows with the rows scrolled past the anchor: anchor 4, last visible 6
                    // and a count of 4 give 0.5, and last visible 8 gives 1. Values outside that
                    // range are passed on as computed.
                    topBgView.setAlpha((lastVisibleItemPosition - scrollAnchor) * 1.0f / showAlbumItemCount);
                }


                final int[] topPosition = new int[2];
                int topbarYPosition = topPosition[1] + topbar.getHeight();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    topbarYPosition += getStatusBarHeight();
                }


            }
        });
    }


    /**
     * Plain launch with a title and a column id. Without the "isResult" extra, returnResult stays
     * false and row taps open the video page.
     */
    public static void start(Context from, String title, String id) {
        Intent intent = new Intent(from, TvcolumnActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        from.startActivity(intent);
    }

    /**
     * Launches with request code 200. When isResult is true, a row tap finishes this page and
     * returns the chosen video id.
     */
    public static void startForResult(BaseActivity from, String title, String id, boolean isResult) {
        Intent intent = new Intent(from, TvcolumnActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("isResult", isResult);
        from.startActivityForResult(intent, 200);
    }

    /**
     * headerHeight must be read before initViews, and readIntentExtras must run before it too.
     * Loading is started through the swipe layout's refreshing state instead of a direct call, and
     * the layout's refresh callback, onRefresh, then runs loadColumnData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_tvcolumn);
        headerHeight = (int) getResources().getDimension(R.dimen.p45);
        readIntentExtras();
        initViews();
        swipeLayout.setRefreshing(true);
        // Registered only after the views exist, because every receiver branch touches views or
        // the swipe layout.
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception from unregisterReceiver, for example when the receiver is not registered,
        // is swallowed so that destruction finishes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * All rows come from one column request, so pulling up only shows the "finished" toast and
     * resets both indicators.
     */
    @Override
    public void onLoadMore() {
        CommonUtils.showToast(activity, getString(R.string.finish));
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        loadColumnData();
    }

    /**
     * Reacts to app-wide broadcasts by reloading, toggling the subscribe state or closing the
     * page. It also receives the ADD_COLLECT and DELETE_COLLECT broadcasts that onSubscribeClick
     * sends, and those are what update the subscribe state here.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    String id = intent.getStringExtra("goodsid");
                    // A payment or exchange reloads the page only when its goods id was collected
                    // by the last load, for example the column's goods or one item's goods.
                    if (purchasedIds.contains(id)) {
                        swipeLayout.setRefreshing(true);
                    }
                    break;
                // These two actions always trigger a reload with the refresh indicator.
                case "SHIPIN_ORDER_SCORE":
                case "SHIPIN_COLUMN_ORDER_SCORE":
                    swipeLayout.setRefreshing(true);
                    break;
                // After a coupon is claimed, the data reloads directly, without showing the
                // refresh indicator.
                case "ACTION_GET_COUPON":
                    loadColumnData();
                    break;
                case "DELETE_COLLECT":
                    String uid = intent.getStringExtra("id");
                    String modelid = intent.getStringExtra("modelid");
                    // Applies only to this column: the id must match columnId and the model id
                    // must be "31", the same values onSubscribeClick sends.
                    if (columnId.equals(uid) && "31".equals(modelid)) {
                        setSubscribed(false);
                    }
                    break;
                case "ADD_COLLECT":
                    String uid2 = intent.getStringExtra("id");
                    String modelid2 = intent.getStringExtra("modelid");
                    if (columnId.equals(uid2) && "31".equals(modelid2)) {
                        setSubscribed(true);
                    }
                    break;
                // After a login or account change, the page reloads for the new user and the
                // subscribe flag is reset to false before being queried again, so a logged-out
                // state never keeps the old flag.
                case "USER_EXIST":
                case "LOGIN_SUCCESS":
                    swipeLayout.setRefreshing(true);
                    setSubscribed(false);
                    loadSubscribeState();
                    break;
                case "DELETE_ALBUM":
                    String dUid = intent.getStringExtra("id");
                    String dModelid = intent.getStringExtra("modelid");
                    // When this column is deleted, the page closes.
                    if (columnId.equals(dUid) && "31".equals(dModelid)) {
                        finish();
                    }
                    break;
                case "REFRESH_PRODUCT":
                    swipeLayout.setRefreshing(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears both gestures, because the layout keeps each indicator running until it is told to
     * stop.
     */
    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * 栏目是否需要付费, 据此显示收费提示和简介
     */
    private void updateBuyInfo() {
        // Requires `column` to be set; loadColumnData calls this only after assigning it and
        // goodsId. Purchase is needed when the goods id parses above zero and bought parses to 0;
        // for example, goods "12" with bought "0" is true, and an unset goods id is false.
        boolean needBuy;
        needBuy = CommonUtils.toInt(goodsId) > 0 && CommonUtils.toInt(column.getBought()) == 0;
        chargeTipView.setVisibility(needBuy ? View.VISIBLE : View.GONE);
        // Goods type ids 162 and 178 change the charge label text. The two checks exclude each
        // other, and any other type keeps the layout's text.
        if (column.getGoods() != null && "162".equals(column.getGoods().getTypeid())) {
            chargeTipView.setText("会员课");
        }
        if (column.getGoods() != null && "178".equals(column.getGoods().getTypeid())) {
            chargeTipView.setText("内参课");
        }
        // The intro block is shown only for a column that still has to be bought and has non-empty
        // content.
        introLayout.setVisibility(!needBuy || !CommonUtils.isNotEmpty(column.getContent()) ? View.GONE : View.VISIBLE);
        introView.setText(column.getContent());
    }

    /**
     * Rows shown below the header. Each successful load with items replaces it with the column's
     * own item list, and sortBy reverses it in place.
     */
    ArrayList<ContentBean> contentList = new ArrayList<>();

    /**
     * Fetches the column by id and fills every header block, the buy bar and the rows, then asks
     * for the owner's follow state. The subscribe state is requested alongside it on every call,
     * without waiting for the column response.
     */
    private void loadColumnData() {
        // Cleared before the request is sent. If the request fails, the list stays empty, so
        // payment broadcasts will not reload the page until a load succeeds.
        purchasedIds.clear();
        // OkGo's REQUEST_FAILED_READ_CACHE mode tries the network first and falls back to the
        // cached response when the request fails.
        requestInternal(ApiUrls.buildUrl(baseActivity, ApiUrls.getColumnPath() + "&id=" + columnId), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(activity, "获取视频专栏数据失败~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                // The indicator stops as soon as any reply arrives, whether or not it parses.
                stopRefreshing();
                try {
                    Gson gson = new Gson();
                    Response<TvColumnBean> response = gson.fromJson(s, new TypeToken<Response<TvColumnBean>>() {
                    }.getType());
                    // An error code of 0 means success; any other code shows the server's message
                    // and leaves the page as it was.
                    if (response.getError() == 0) {
                        TvColumnBean data = response.getData();
                        if (data != null) {
                            //设置会员信息
                            if (data.getR() != null && "1".equals(data.getR().getBought())) {
                                // The member block shows the signed-in account from
                                // MyApp.accountInfo and appears only when the column reports
                                // bought as "1".
                                ImageLoader.display(baseActivity, MyApp.accountInfo.getAvatar(), avatarView);
                                userNameView.setText(MyApp.accountInfo.getUsername());
                                if (CommonUtils.isNotEmpty(data.getVip_title())) {
                                    memberInfoView.setText("“" + data.getVip_title() + "”");
                                }
                                memberNameView.setText(data.getVip_label() + "权限收看");
                                overdueDateView.setText(data.getOverduedate_txt());
                                vipUrl = data.getVip_url();
                                memberLayout.setVisibility(View.VISIBLE);
                            } else {
                                memberLayout.setVisibility(View.GONE);
                            }
                            //设置曲目模块
                            RowData muData = data.getSonglist();
                            // The track strip appears only when the total is above zero. A blank
                            // QuMu of type 0 is placed before the real rows, so 3 rows become 4
                            // entries. For example, a total of 8 labels the more button "全部(8)"
                            // and shows it, since 8 is more than 5.
                            if (muData != null && muData.getTotal() > 0) {
                                quMuLayout.setVisibility(View.VISIBLE);
                                List<QuMu> list = new ArrayList<>();
                                QuMu addQuMu = new QuMu();
                                addQuMu.setType(0);
                                list.add(addQuMu);
                                list.addAll(muData.getRows());
                                quMuAdapter.setNewData(list);
                                quMuMoreText.setText("全部(" + muData.getTotal() + ")");
                                if (muData.getTotal() > 5) {
                                    quMuMoreView.setVisibility(View.VISIBLE);
                                } else {
                                    quMuMoreView.setVisibility(View.GONE);
                                }
                            } else {
                                quMuLayout.setVisibility(View.GONE);
                            }
                            //设置商品信息
                            ProductBean goodsBean = data.getGoods();
                            // The member goods id is collected even when the column has no goods
                            // of its own, so buying membership also reloads this page.
                            if (data.getZvip_goods() != null) {
                                purchasedIds.add(data.getZvip_goods().getId());
                            }
                            if (goodsBean != null) {
                                purchasedIds.add(goodsBean.getId());
                                vipTitleView.setText(goodsBean.getTitle());
                                // The purchase label depends on the goods type: 162 and 178 get
                                // their own labels, and every other type gets the member-course
                                // label.
                                if ("162".equals(goodsBean.getTypeid())) {
                                    vipNameView.setText("购买精品课：");
                                } else if ("178".equals(goodsBean.getTypeid())) {
                                    vipNameView.setText("购买内参课：");
                                } else {
                                    vipNameView.setText("购买会员课：");
                                }

                                // Goods of type 154 show the price per year; every other type
                                // shows the bare price.
                                if ("154".equals(goodsBean.getTypeid())) {//年卡
                                    vipPriceView.setText(goodsBean.getPrice() + "筝币/1年");
                                } else {
                                    vipPriceView.setText(goodsBean.getPrice() + "筝币");
                                }
                                // The struck-through original price is shown only when price2
                                // parses above zero.
                                if (CommonUtils.toDouble(goodsBean.getPrice2()) > 0) {
                                    originalPriceView.setText("原价:" + goodsBean.getPrice2() + "筝币");
                                    originalPriceView.setVisibility(View.VISIBLE);
                                } else {
                                    originalPriceView.setVisibility(View.GONE);
                                }
                            }
                            final TvlistBean r = data.getR();
                            if (r != null) {
                                //普通视频栏目设置
                                column = r;

                                // Stays empty when there is no goods, so couponView.init is never
                                // reached in that case, because the coupon branch below also
                                // checks goodsBean.
                                String buyId = "";
                                if (goodsBean != null) {
                                    goodsId = goodsBean.getId();
                                    buyId = goodsBean.getId();
                                }
                                // Must come after column and goodsId are assigned, because
                                // updateBuyInfo reads both.
                                updateBuyInfo();
                                String buy = column.getBought();
                                if (goodsBean != null) {
                                    // The buy bar is visible only when the column has goods and
                                    // bought parses to 0.
                                    buyLayout.setVisibility(CommonUtils.toInt(buy) == 0 ? View.VISIBLE : View.GONE);
                                } else {
                                    buyLayout.setVisibility(View.GONE);
                                }
                                //处理优惠券信息
                                if (goodsBean != null) {
                                    // Code coupons hide the regular coupon view. Otherwise the
                                    // view is initialised with the coupons, a flag that repeats
                                    // the need-to-buy rule, the goods id, the price and the type
                                    // id.
                                    hasCodeCoupon = r.getCode_coupons() != null && r.getCode_coupons().size() > 0;
                                    if (hasCodeCoupon) {
                                        couponView.setVisibility(View.GONE);
                                    } else {
                                        couponView.init(r.getCoupons(), CommonUtils.toInt(buyId) > 0 && CommonUtils.toInt(r.getBought()) == 0, buyId, goodsBean.getPrice(), goodsBean.getTypeid());
                                    }
                                } else {
                                    couponView.setVisibility(View.GONE);
                                }
                                //栏目相关信息
                                ImageLoader.display(activity, r.getThumb(), activity.thumbView);
                                columnTitle = r.getTitle();
                                activity.titleView.setText(columnTitle);
                                // Registered again on every load. The listener reads the
                                // columnTitle field when it is clicked, so the search dialog
                                // always gets the latest title.
                                activity.topbar.setOnSearchListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SearchInTvColumnDialog.start(baseActivity, topbarHeight, columnId, columnTitle);
                                    }
                                });
                                // The same thumb feeds both blurred backgrounds, and they are
                                // skipped when the thumb is empty.
                                if (CommonUtils.isNotEmpty(r.getThumb())) {
                                    bgImageHelper.load(r.getThumb());
                                    thumbImageHelper.load(r.getThumb());
                                }
                                if (CommonUtils.isNotEmpty(r.getTypename())) {
                                    activity.typeNameView.setText(r.getTypename().trim());
                                    activity.typeNameView.setVisibility(View.VISIBLE);
                                } else {
                                    activity.typeNameView.setVisibility(View.GONE);
                                }
                                final PersonBean owner = r.getUser();
                                if (owner != null) {
                                    ImageLoader.display(activity, owner.getAvatar(), avatorView);
                                    activity.usernameView.setText(owner.getUsername());
                                    activity.vipView.init(owner.getModelid());
                                    if (activity.userLayout != null) {
                                        activity.userLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PersonActivity.start(activity, owner.getUid());
                                            }
                                        });
                                    }
                                    // The follow button is hidden when the signed-in user owns the
                                    // column.
                                    String uid = UserManager.getUid(context);
                                    if (CommonUtils.isNotEmpty(uid) && uid.equals(owner.getUid())) {
                                        forkIcon.setVisibility(View.GONE);
                                    }
                                }
                                activity.countView.setText(column.getJiemus());
                                //收集栏目内容对应的商品id
                                ArrayList<ContentBean> temp = r.getLists();
                                // Only a non-empty item list replaces contentList, collects item
                                // goods ids, shows the sort bar and enables double-tap-to-top.
                                if (temp != null && temp.size() > 0) {
                                    for (ContentBean contentBean : temp) {
                                        if (CommonUtils.toInt(contentBean.getS_goodsid()) > 0) {
                                            purchasedIds.add(contentBean.getS_goodsid());
                                        }
                                    }
                                    emptyView.setVisibility(View.GONE);
                                    // A double tap on the topbar smooth-scrolls the list back to
                                    // the header.
                                    topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
                                        @Override
                                        public void onSlipeToTop() {
                                            listView.smoothScrollToPosition(0);
                                        }
                                    });
                                    // Takes the column's own list object; sortBy later reverses
                                    // this same object in place.
                                    contentList = temp;
                                    orderLayout.setVisibility(View.VISIBLE);
                                    //更新目录列表排序方式
                                    String sort_type = column.getSort_type();
                                    // The server's sort type sets which sort button looks
                                    // selected; values other than "0" or "1" leave the icons
                                    // unchanged.
                                    switch (sort_type) {
                                        case "0":
                                            ascIcon.setImageResource(R.drawable.ic_order_asc_selected);
                                            descIcon.setImageResource(R.drawable.ic_order_desc);
                                            ascText.setTextColor(0xff333333);
                                            descText.setTextColor(0xff999999);
                                            break;
                                        case "1":
                                            ascIcon.setImageResource(R.drawable.ic_order_asc);
                                            descIcon.setImageResource(R.drawable.ic_order_desc_selected);
                                            ascText.setTextColor(0xff999999);
                                            descText.setTextColor(0xff333333);
                                            break;
                                    }
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    orderLayout.setVisibility(View.GONE);
                                }
                                // Passes the list to the adapter in both branches, so when the new
                                // column has no items, contentList still holds the previous one.
                                contentAdapter.notifyDataSetChanged(contentList);
                                if (owner != null) {
                                    // The reply is read as bracketed text: "[1]" becomes "1" and
                                    // marks the owner followed, "[0]" clears the flag, and a reply
                                    // with more than one element is ignored.
                                    FollowApi.checkFollowing(baseActivity, owner.getUid(), new OkGoHelper.ResponseCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            CommonUtils.showToast(baseActivity, "获取关注状态失败~");
                                        }

                                        @Override
                                        public void onResponse(String s) throws Exception {
                                            if (CommonUtils.isNotEmpty(s) && s.startsWith("[") && s.endsWith("]")) {
                                                s = s.substring(1, s.length() - 1);
                                                String[] fans = s.split(",");
                                                if (fans.length == 1) {
                                                    forkIcon.setSelected(fans[0].equals("1"));
                                                    isFollowing = fans[0].equals("1");
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            // Posted after every successful response with data, even when it has
                            // no column record, so the scroll anchor is captured on the first such
                            // load.
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    } else {
                        CommonUtils.showToast(activity, response.getMessage());
                    }
                } catch (Exception e) {
                    // Any parse or view error is routed to onFailure, which stops the indicators
                    // again and shows the load-failure toast.
                    onFailure(e);
                    e.printStackTrace();
                }
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, false);

        // Runs alongside the column request on every load, so a refresh also brings the subscribe
        // state up to date.
        loadSubscribeState();

    }

    /**
     * Changes the order without asking the server, by reversing contentList in place; this assumes
     * the list currently matches column.getSort_type(). It does nothing before a load or when the
     * order is already shown; for example, [a, b, c] under "0" becomes [c, b, a] when "1" is
     * tapped.
     */
    private void sortBy(String sortType) {
        if (column != null && !sortType.equals(column.getSort_type())) {
            //只需要反转后 notify
            Collections.reverse(contentList);
            //更新视图
            column.setSort_type(sortType);
            String sort_type = column.getSort_type();
            switch (sort_type) {
                case "0":
                    ascIcon.setImageResource(R.drawable.ic_order_asc_selected);
                    descIcon.setImageResource(R.drawable.ic_order_desc);
                    ascText.setTextColor(0xff333333);
                    descText.setTextColor(0xff999999);
                    break;
                case "1":
                    ascIcon.setImageResource(R.drawable.ic_order_asc);
                    descIcon.setImageResource(R.drawable.ic_order_desc_selected);
                    ascText.setTextColor(0xff999999);
                    descText.setTextColor(0xff333333);
                    break;
            }
            contentAdapter.notifyDataSetChanged(contentList);
        }
    }

    /**
     * These action strings must match those sent elsewhere, including the ADD_COLLECT and
     * DELETE_COLLECT that onSubscribeClick broadcasts. Each action here has a branch in the
     * receiver.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELETE_ALBUM");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("DELETE_COLLECT");
        filter.addAction("ADD_COLLECT");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_GET_COUPON");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        filter.addAction("SHIPIN_ORDER_SCORE");
        filter.addAction("SHIPIN_COLUMN_ORDER_SCORE");
        registerReceiver(receiver, filter);
    }

    /**
     * Toggles the collect state of this column under model id "31", sending a logged-out user to
     * log in first. The layout stays disabled until the callback runs. On success the flag is not
     * set here directly: the broadcast that is sent reaches the receiver, which calls
     * setSubscribed.
     */
    public void onSubscribeClick() {
        //订阅或取消订阅该栏目
        UserBean user = UserManager.getUserBean(activity);
        if (user == null || !CommonUtils.isNotEmpty(user.getUid())) {
            LoginActivityV1.start(activity);
            return;
        }
        subscribeLayout.setEnabled(false);

        if (subscribed) {
            FollowApi.cancelCollect(activity, columnId, "31", new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    subscribeLayout.setEnabled(true);
                    // No failure toast appears when the exception message contains the
                    // R.string.cancle text; other failures, including ones with no message, still
                    // show it.
                    if (e.getMessage() == null || !e.getMessage().contains(activity.getResources().getString(R.string.cancle))) {
                        CommonUtils.showToast(activity, "取消" + "订阅" + "失败~");
                    }
                }

                @Override
                public void onResponse(String s) throws Exception {
                    subscribeLayout.setEnabled(true);
                    ResultBean data;
                    data = new Gson().fromJson(s, ResultBean.class);
                    // Success means an error field equal to "0". The DELETE_COLLECT broadcast then
                    // lets this page and any other listeners clear the subscribed state.
                    if (data != null && CommonUtils.isNotEmpty(data.getError()) && data.getError().equals("0")) {
                        CommonUtils.showToast(activity, "取消" + "订阅" + "成功~");
                        Intent d = new Intent("DELETE_COLLECT");
                        d.putExtra("id", columnId);
                        d.putExtra("modelid", "31");
                        activity.sendBroadcast(d);
                    } else if (data != null && CommonUtils.isNotEmpty(data.getMsg())) {
                        CommonUtils.showToast(activity, "取消" + "订阅" + "失败:" + data.getMsg());
                    }
                }
            });
        } else {
            FollowApi.addCollect(activity, columnId, "31", new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    subscribeLayout.setEnabled(true);
                    CommonUtils.showToast(activity, "订阅" + "失败~");
                }

                @Override
                public void onResponse(String s) throws Exception {
                    subscribeLayout.setEnabled(true);
                    ResultBean data;
                    data = new Gson().fromJson(s, ResultBean.class);
                    // An error field of "0" means the collect succeeded, and the ADD_COLLECT
                    // broadcast then sets the subscribed state through the receiver.
                    if (data != null && CommonUtils.isNotEmpty(data.getError()) && data.getError().equals("0")) {
                        CommonUtils.showToast(activity, "订阅" + "成功~");
                        Intent a = new Intent("ADD_COLLECT");
                        a.putExtra("id", columnId);
                        a.putExtra("modelid", "31");
                        activity.sendBroadcast(a);
                    } else if (data != null && CommonUtils.isNotEmpty(data.getMsg())) {
                        CommonUtils.showToast(activity, "订阅" + "失败:" + data.getMsg());
                    }
                }
            });
        }


    }
}
