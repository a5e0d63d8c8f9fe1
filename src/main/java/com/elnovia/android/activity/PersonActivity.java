/*
 * Shows a member's personal space as a pager of pages that are filled from a space request keyed
 * by the "spaceid" extra. onCreate builds the views and the pager, then posts loadSpace. A
 * successful response goes through bindSpace, which rebuilds the page list, hands the SpaceBean to
 * each fragment and queries the follow state. All fragments report scrolling through one shared
 * SpaceScrollerListener, which shows or hides the top bar title, cover and opus header around a
 * threshold each fragment supplies. A receiver registered in onCreate forwards follow, playback,
 * payment and comment broadcasts to whichever pages are currently in the list.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.index.IndexPagerAdapter;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.space.SpaceBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivitySpaceBinding;
import com.elnovia.android.fragment.space.DynamicFragment;
import com.elnovia.android.fragment.space.IndexFragment;
import com.elnovia.android.fragment.space.OpusFragment;
import com.elnovia.android.fragment.space.SpaceScrollerListener;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.self.dialog.DoMoreDialog;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonActivity extends ImmesionTransActivity {

    /**
     * Reference to the activity for use inside anonymous callbacks, where `this` would mean the
     * callback object.
     */
    PersonActivity self;
    /**
     * Member id taken from the "spaceid" extra. It is used for the space, follow-state and forbid
     * requests and for every fragment factory.
     */
    String spaceId;
    /**
     * Null until bindSpace runs. The open* methods, follow() and the more-menu dialog all read it.
     */
    PersonBean person;
    ZhengrenBean zhengren;
    BackMoreMusicTopbar topbar;
    ImageView coverImage;

    private ActivitySpaceBinding binding;

    private IndexFragment indexFragment;
    private DynamicFragment dynamicFragment;
    private OpusFragment opusFragment;

    private ViewPager viewPager;
    private IndexPagerAdapter pagerAdapter;

    /**
     * Passed to IndexPagerAdapter. Pages are added and removed in place, and each change is
     * followed by notifyDataSetChanged so the pager rebuilds.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Last selected pager position. selectTab compares against it to skip switching to the tab
     * that is already showing.
     */
    private int currentTab = 0;

    /**
     * Current follow relation. follow() uses it to choose between the unfollow and follow
     * requests.
     */
    boolean following = false;
    boolean followChecked = false;
    /**
     * Whether the collapsed title state is showing. The scroll listener only touches views when
     * this flips, so repeated scroll events cost nothing.
     */
    private boolean titleVisible = false;

    /**
     * Zero means not yet measured. It is filled lazily on the first scroll event and then reused
     * as the threshold offset.
     */
    int topbarHeight = 0;

    private SpaceScrollerListener scrollListener = new SpaceScrollerListener() {

        @Override
        public boolean isTitleShown() {
            return titleVisible;
        }

        @Override
        public void onScroll(int scrollY, int index2TopbarHeight, int index) {
            // Pages kept alive off screen still report scrolling, but only the visible page may
            // drive the top bar.
            if (index == viewPager.getCurrentItem()) {
                if (topbarHeight == 0) {
                    // Below API 21 the status bar height is added to the bar's measured height. If
                    // the bar has not been laid out, getHeight gives 0 and the measurement is
                    // retried on the next event.
                    topbarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? topbar.getHeight() : topbar.getHeight() + getStatusBarHeight();
                }
                // Example: with topbarHeight 135 and index2TopbarHeight 600, the title appears
                // once scrollY reaches 465 and hides again below that.
                if (scrollY + topbarHeight >= index2TopbarHeight) {
                    if (!titleVisible) {//展示背景和标题
                        topbar.setTitle(person != null ? person.getUsername() : "");
                        coverImage.setVisibility(View.VISIBLE);
                        binding.titleView.setVisibility(View.VISIBLE);
                        // Only page 2 reveals the opus header and filter. The hide branch clears
                        // them whatever page is scrolling.
                        if (index == 2) {
                            binding.opusHeader.setVisibility(View.VISIBLE);
                            binding.opusFilter.setVisibility(View.VISIBLE);
                        }
                        titleVisible = true;
                    }
                } else {
                    if (titleVisible) {//隐藏背景和标题
                        coverImage.setVisibility(View.GONE);
                        topbar.setTitle("");
                        binding.opusHeader.setVisibility(View.GONE);
                        binding.opusFilter.setVisibility(View.GONE);
                        binding.titleView.setVisibility(View.GONE);
                        titleVisible = false;
                    }
                }
            }
        }

        @Override
        public int getTopbarHeight() {
            return topbarHeight;
        }

        @Override
        public void onRefresh() {
            // A refresh from any page reloads the whole space, which also rebuilds the page list.
            loadSpace();
        }
    };

    private void initIntentData() {
        spaceId = getIntent().getStringExtra("spaceid");
        // `title` is inherited from a superclass; it is set here before any view exists.
        title = "个人空间";
    }

    private void initViews() {
        topbar = binding.topbar;
        topbar.back(self);

        coverImage = binding.topbarBg;

        // From API 21 the cover is sized to the status bar height plus the p45 dimension, so it
        // spans the status bar area as well as the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight() + getResources().getDimensionPixelOffset(R.dimen.p45));
            coverImage.setLayoutParams(layoutParams);
        }

        viewPager = binding.viewPager;
        binding.headerLayout.setVisibility(View.VISIBLE);

        // Keeps up to three pages on each side alive, so every page keeps receiving scroll
        // callbacks and broadcasts.
        viewPager.setOffscreenPageLimit(3);
        // The titles list starts with two entries, but fragments holds only the index page.
        // bindSpace appends the dynamic page when the space is not forbidden.
        titles.add("首页");   //默认显示在前面
        titles.add("动态");
        indexFragment = IndexFragment.newInstance(spaceId);
        dynamicFragment = DynamicFragment.newInstance(spaceId);
        fragments.add(indexFragment);

        // The same listener is attached to both fragments before any data arrives, so the top bar
        // reacts from the first layout.
        indexFragment.setScrollListener(scrollListener);
        dynamicFragment.setSpaceScrollerListener(scrollListener);

        pagerAdapter = new IndexPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recording the position before notifying lets selectTab's equality check see
                // swipes as well as taps.
                currentTab = position;
                notifyTabChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Ids whose integer value is 0 or less are ignored. The context is cast to BaseActivity, so
     * callers must be one. A fast repeat click opens nothing.
     */
    public static void start(final Context context, String userid) {
        if (CommonUtils.toInt(userid) <= 0) {
            return;
        }
        if (!CommonUtils.isFastClick()) {
            Intent intent = new Intent(context, PersonActivity.class);
            intent.putExtra("spaceid", userid);
            ((BaseActivity) context).startActivityWithAnim(intent, R.anim.in_alpha);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_space);

        initIntentData();
        initViews();
        // Runs after initViews and the pager's first layout, because loading needs the pager
        // adapter and the pages' views, which the pager makes when it is first laid out.
        viewPager.post(this::loadSpace);

        registerFollowReceiver();
    }

    /**
     * Pushes the queried follow state to every page. The opus page is included only once it has
     * been created.
     */
    private void setFollowState(boolean b) {
        following = b;
        indexFragment.setFollowState(b);
        dynamicFragment.setFollowState(b);
        if (opusFragment != null) {
            opusFragment.updateFollowButton(b);
        }
    }

    /**
     * Changes only the tapped view and the flag. The pages learn of the change through the
     * ADD_FOLLOW and DELETE_FOLLOW broadcasts that follow() sends and refreshReceiver forwards.
     */
    private void setFollowButton(boolean b, TextView tv) {
        following = b;
        tv.setText(b ? "已关注" : "+关注");
        tv.setTextColor(b ? 0xff999999 : 0xffffffff);
        tv.setBackgroundResource(b ? R.drawable.bg_space_followed_btn : R.drawable.bg_space_follow_btn);
    }

    /**
     * Fans a tab change out: the index page scrolls to top, the dynamic and opus pages mirror the
     * tab, and the binding's tab variable updates any layout bound to it.
     */
    private void notifyTabChanged(int tab) {
        indexFragment.scrollToTop(tab);
        dynamicFragment.selectTab(tab);
        binding.setTab(tab);
        if (opusFragment != null) {
            opusFragment.selectTab(tab);
        }
    }

    /**
     * 初始化各Fragment视图和数据
     * */
    private void resetFragments() {
        // Stops the refresh indicators. Both failure paths of loadSpace call this so a
        // pull-to-refresh does not spin forever.
        indexFragment.stopRefresh();
        dynamicFragment.stopRefresh();
        if (opusFragment != null) {
            opusFragment.stopRefreshing();
        }
    }

    private void bindSpace(SpaceBean space) {
        // A forbidden value of 1 marks a blocked space. Then the overlay is shown and the dynamic
        // page stays out of the list, which loadSpace has already cleared.
        if (space.getForbidden() != 1) {
            fragments.add(dynamicFragment);
            pagerAdapter.notifyDataSetChanged();
            binding.forbiddenView.setVisibility(View.GONE);
        } else {
            binding.forbiddenView.setVisibility(View.VISIBLE);
        }
        person = space.getMember();
        zhengren = space.getZhengren();
        indexFragment.bindSpaceData(space);
        if (space.getForbidden() != 1) {
            dynamicFragment.bindSpaceInfo(space);
        }
        binding.setPerson(space.getMember());
        binding.setActivity(self);

        // The opus page exists only for unforbidden spaces whose member is not a common user. It
        // is created once, and its title is appended only at creation; later loads just re-add the
        // same instance.
        if (space.getForbidden() != 1 && (!space.getMember().isCommonUser())) {
            if (opusFragment == null) {
                opusFragment = OpusFragment.newInstance(spaceId);
                fragments.add(opusFragment);
                titles.add("作品");
                pagerAdapter.notifyDataSetChanged();

                opusFragment.setScrollerListener(scrollListener);
                binding.setOpusFragment(opusFragment);

                // The opus page reports its item count, which is pushed into the binding for the
                // header.
                opusFragment.setOnCountListener(new OpusFragment.OnOpusCountListener() {
                    @Override
                    public void onCountChanged(int num) {
                        binding.setOpusCount(num);
                    }
                });
            } else if (!fragments.contains(opusFragment)) {
                fragments.add(opusFragment);
                pagerAdapter.notifyDataSetChanged();
            }
            opusFragment.bindSpace(space);
        }

        // The listener is replaced on every bind so the dialog sees the latest forbidden flag.
        // onShield gives 1 for an already shielded user, and that reverses it through
        // unforbidUser; any other value calls forbidUser.
        topbar.setOnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DoMoreDialog(self, person.getUsername(), new ShareHelper.ShareInfo2(person.getUrl(), person.getAvatar(), person.getUsername() + "的个人空间", ""), "-1", space.getForbidden(), new DoMoreDialog.Callback() {
                    @Override
                    public void onShield(int isShield) {
                        if (isShield == 1) {
                            unforbidUser();
                        } else {
                            forbidUser();
                        }
                    }
                }, null).show();
            }
        });

        //获取自己对作者的关注关系
        if (space.getForbidden() != 1 && CommonUtils.isNotEmpty(UserManager.getUid(self))) {
            FollowApi.getFollowState(self, spaceId, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    CommonUtils.toast(self, "获取关注状态失败~");
                }

                @Override
                public void onResponse(String s) throws Exception {
                    if (CommonUtils.isNotEmpty(s)) {
                        // The expected body is a one-element array. "[1]" strips to "1" and sets
                        // following true, and "[0]" sets it false. A body such as "[1,0]" or one
                        // without brackets leaves the state unchanged.
                        if (s.startsWith("[") && s.endsWith("]")) {
                            s = s.substring(1, s.length() - 1);
                            String[] arr = s.split(",");
                            if (arr.length == 1) {
                                setFollowState(arr[0].equals("1"));
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Every listed action goes to one receiver, which forwards it unfiltered; each page decides
     * what to do with it.
     */
    private void registerFollowReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_FOLLOW");
        filter.addAction("DELETE_FOLLOW");
        filter.addAction("DELETE_DYNAMIC");
        filter.addAction("playing");
        filter.addAction("paused");
        filter.addAction("DYNAMIC_ZAN");//动态点赞
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        filter.addAction("ADD_COMMENT");
        filter.addAction("LOGOFF");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; any exception is ignored
        // here.
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {

        }
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only pages currently in the list receive broadcasts. Pages removed at the start of a
            // successful load miss events until bindSpace re-adds them.
            for (BaseFragment fragment : fragments) {
                fragment.onBroadcastReceived(intent);
            }
        }
    };

    /**
     * Sends forbidden=0 for this member. On error 0 it reloads the space, and the rebuilt page
     * list follows the new forbidden value.
     */
    public void unforbidUser() {
        String api = ApiUrls.getForbiddenUrl() + "&forbidden_uid=" + spaceId + "&forbidden=" + "0";
        requestWithCache(ApiUrls.withCommonParams(self, api), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.toast(self, "请求服务器失败");
            }

            @Override
            public void onResponse(String s) throws Exception {
                ResultV2Bean result = new Gson().fromJson(s, ResultV2Bean.class);
                if (result.getError() == 0) {
                    CommonUtils.toast(self, "已解除");
                    loadSpace();
                } else {
                    CommonUtils.toast(self, result.getMsg());
                }
            }
        });
    }

    /**
     * Called from onCreate via post, from a page's refresh, and after forbidding or unforbidding.
     */
    public void loadSpace() {
        String url = ApiUrls.withCommonParams(self, ApiUrls.getSpaceUrl(spaceId));
        LogUtils.log("url:" + url);

        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                resetFragments();
                CommonUtils.toast(self, "获取空间信息失败~");
            }

            @Override
            public void onResponse(String s) throws Exception {
                Type type = new TypeToken<Response<SpaceBean>>() {
                }.getType();
                Response<SpaceBean> response = new Gson().fromJson(s, type);
                // A load counts as successful only if the body parses, error is 0 and data is
                // present; anything else is treated as a failure.
                if (response != null && response.getError() == 0 && response.getData() != null) {
                    SpaceBean space = response.getData();
                    // Dynamic and opus pages are dropped once a load succeeds, so bindSpace
                    // re-adding the dynamic page does not duplicate it. On the first call
                    // opusFragment is null, and remove finds nothing.
                    fragments.remove(dynamicFragment);
                    fragments.remove(opusFragment);
                    pagerAdapter.notifyDataSetChanged();
                    bindSpace(space);
                } else {
                    resetFragments();
                    CommonUtils.toast(self, "加载空间数据失败");
                }
            }
        });
    }

    /**
     * The open* methods read person, or zhengren for openZhengren, which are set by bindSpace.
     */
    public void openHisActivity(int position) {
        HisActivity.start(self, spaceId, person.getAvatar(), person.getUsername(), position);
    }

    public void openFansList() {
        FansFollowActivity.start(self, true, person.getUsername(), person.getUid());
    }

    public void openFollowList() {
       FansFollowActivity.start(self, false, person.getUsername(), person.getUid());
    }

    public void openZhengren() {
        ZhengrenActivity.start(self, zhengren.getId());
    }

    /**
     * Sets currentTab before moving the pager, and jumps without animation.
     */
    public void selectTab(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
            notifyTabChanged(tab);
            viewPager.setCurrentItem(tab, false);
        }
    }

    /**
     * Sends forbidden=1 for this member, then reloads so the forbidden overlay replaces the
     * dynamic and opus pages.
     */
    public void forbidUser() {
        String api = ApiUrls.getForbiddenUrl() + "&forbidden_uid=" + spaceId + "&forbidden=" + "1";
        requestWithCache(ApiUrls.withCommonParams(self, api), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.toast(self, "请求服务器失败");
            }

            @Override
            public void onResponse(String s) throws Exception {
                ResultV2Bean result = new Gson().fromJson(s, ResultV2Bean.class);
                if (result.getError() == 0) {
                    CommonUtils.toast(self, "已屏蔽");
                    loadSpace();
                } else {
                    CommonUtils.toast(self, result.getMsg());
                }
            }
        });
    }

    /**
     * Position 2 is the opus page whenever it exists. position is passed through as the opus type
     * filter.
     */
    public void showOpus(int position) {
        if (opusFragment != null) {
            selectTab(2);
            opusFragment.setOpusType(position);
        }
    }

    /**
     * The view must be a TextView. It is made unclickable until a response or failure arrives, so
     * repeated taps cannot send overlapping requests.
     */
    public void follow(final View view) {
        final TextView button = (TextView) view;
        if (CommonUtils.isNotEmpty(UserManager.getUid(self))) {
            button.setClickable(false);
            if (following) {
                FollowApi.unfollow(self, person.getUid(), new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        button.setClickable(true);
                        // A failure whose message contains the R.string.cancle text is treated as
                        // a cancelled request, so no toast is shown.
                        if (e.getMessage() != null && e.getMessage().contains(self.getResources().getString(R.string.cancle))) {
                            //取消请求
                        } else {
                            CommonUtils.toast(self, "取消关注失败~");
                        }
                    }

                    @Override
                    public void onResponse(String s) throws Exception {
                        button.setClickable(true);
                        ResultBean result = new Gson().fromJson(s, ResultBean.class);
                        // Success is judged by a non-empty fans field. The broadcast then reaches
                        // this activity's pages through refreshReceiver, as well as any other
                        // receivers.
                        if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                            Intent intent = new Intent("DELETE_FOLLOW");
                            intent.putExtra("uid", person.getUid());
                            sendBroadcast(intent);
                            setFollowButton(false, button);
                        } else {
                            if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                CommonUtils.toast(self, result.getMsg());
                            }
                        }
                    }
                });
            } else {
                FollowApi.follow(self, person.getUid(), new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        button.setClickable(true);
                        CommonUtils.toast(self, "关注失败~");
                    }

                    @Override
                    public void onResponse(String s) throws Exception {
                        button.setClickable(true);
                        ResultBean result = new Gson().fromJson(s, ResultBean.class);
                        if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                            Intent intent = new Intent("ADD_FOLLOW");
                            intent.putExtra("uid", person.getUid());
                            sendBroadcast(intent);
                            setFollowButton(true, button);
                        } else {
                            if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                CommonUtils.toast(self, result.getMsg());
                            }
                        }
                    }
                });
            }
        } else {
            // Users without a uid are sent to the login screen instead.
            LoginActivityV1.start(self);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
