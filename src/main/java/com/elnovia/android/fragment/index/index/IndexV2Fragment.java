/*
 * Builds the home screen: a tab strip over a ViewPager whose pages come from a menu fetched over
 * the network, plus header controls for the avatar, search, the music player and a navigation menu
 * dialog. loadMenu parses the menu, creates one child fragment per home-menu entry and appends its
 * title and entry at the same index, so fragments, tabTitles and tabItems stay aligned for the tab
 * listener, selectInnerTab and onVisibilityChanged. Clicks in the navigation dialog are routed by
 * action and target to a web view, an EventBus post, ContentNavigator or a tab switch. When
 * location is enabled and permitted, locateCity renames the local channel tab after the located
 * province. onResume wires the music icon, which shows the player when a song is loaded and
 * otherwise resumes the cached playlist or fetches a casual list.
 */
package com.elnovia.android.fragment.index.index;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MasterCourseActivity;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.SearchIndexActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.ChannelPagerAdapter;
import com.elnovia.android.adapter.index.NavigationMenuTypeAdapter;
import com.elnovia.android.api.UserApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.index.IndexFunctionTabBean;
import com.elnovia.android.bean.gson.index.Menu;
import com.elnovia.android.bean.gson.index.UserToBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.song.list.SongDataBean;
import com.elnovia.android.bean.gson.song.list.SonglistBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.FragmentIndexV2Binding;
import com.elnovia.android.dialog.NavigationMenuDialog;
import com.elnovia.android.event.LogoEvent;
import com.elnovia.android.event.PrivacyAgreeEvent;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.helper.location.LocationHelper;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.ui.self.dialog.LoadingDialog;
import com.elnovia.android.feature.popup.MenuAnimationHelper;
import com.elnovia.android.listener.VisibilityListener;
import com.elnovia.android.module.push.PushHelper;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.player.PlayerCache;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class IndexV2Fragment extends BaseIndexFragment implements VisibilityListener {
    /**
     * Created in onCreateView; nearly every method dereferences it, so they rely on the view
     * having been inflated first.
     */
    private FragmentIndexV2Binding binding;
    private NavigationMenuDialog navigationMenuDialog;
    /**
     * The close button hides this container, and MenuAnimationHelper animates it together with
     * menuImage after a menu load or a login.
     */
    public ViewGroup menuContainer;
    private ImageView menuImage;
    /**
     * Replaced on each successful menu load; any previous instance is dismissed first.
     */
    public LoadingDialog loadingDialog;
    private AppSettings appSettings;

    /**
     * Fine and coarse location are always checked together before locating and requested together
     * when missing.
     */
    private final static String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    private int tabCount; //总tab数
    /**
     * Every menu entry from the response, including entries that do not become tabs; the
     * navigation dialog shows this list and locateCity renames its local entries.
     */
    private List<IndexFunctionTabBean.DataBean> tabData;
    /**
     * Only home-menu entries, in tab order, so index i here is the same tab as fragments[i] and
     * tabTitles[i].
     */
    private List<IndexFunctionTabBean.DataBean> tabItems;
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> tabTitles;
    private ChannelPagerAdapter pagerAdapter;
    /**
     * Label of the "local" entry; locateCity finds the local tab by matching this text against
     * tabTitles and falls back to it when no province is known.
     */
    private String localLabel; //本地/省市频道标签
    /**
     * Set when the menu has a "local" entry; gates every call to locateCity in this class.
     */
    private boolean hasLocalTab; //是否有地区频道
    /**
     * Position of the "home" page, selected at the end of loadMenu; stays 0 when there is no home
     * entry, and the last one wins if there are several.
     */
    private int defaultTabIndex;

    /**
     * Static, so it is shared by all instances; captured just before the new adapter is installed
     * and restored by the adapter-change listener.
     */
    private static int savedTabPosition;

    private ImageView musicIconView;
    /**
     * Both drawables are loaded in setupMusicIcon from the resource ids it receives.
     */
    private Drawable staticDrawable; //静态播放图标
    private Drawable animatedDrawable; //动态播放图标
    /**
     * Non-null only while the playing animation runs; startMusicAnimation checks it to avoid
     * restarting, stopMusicAnimation clears it.
     */
    AnimationDrawable musicAnimation;

    /**
     * The lists start empty, so the methods that iterate them (onVisibilityChanged, locateCity,
     * onNewIntent) work before the menu has loaded.
     */
    public IndexV2Fragment() {
        tabData = new ArrayList<>();
        tabItems = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        hasLocalTab = false;
        defaultTabIndex = 0;
    }

    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            // The arrow is hidden on the last two pages; with 6 fragments, positions 4 and 5 hide
            // it and 0–3 show it. With fewer than two fragments the bound is negative or zero and
            // the arrow is always hidden.
            if (pos >= fragments.size() - 2) {
                binding.arrowView.setVisibility(View.GONE);
            }else {
                binding.arrowView.setVisibility(View.VISIBLE);
            }
            // Only the local channel page starts location. If the setting is on and permission is
            // held it locates at once; otherwise, when either is false, it asks for permission
            // with the rationale text.
            if (pos < fragments.size() && fragments.get(pos) instanceof IndexChannelFragment) {
                AppSettings appSettings = new AppSettings(indexActivity);
                if (appSettings.isLocationEnabled() && EasyPermission.build().hasPermission(LOCATION_PERMISSIONS)) {
                    LocationHelper.startLocating(indexActivity);
                } else {
                    PermissionAlertInfo rationale = new PermissionAlertInfo("琴韵需要定位权限",
                            "琴韵需要定位权限，用于获取当前城市显示本地信息，拒绝或取消授权将影响以上功能，不影响使用其他服务");
                    // Request code 1002 identifies this request; only the grant callback is
                    // overridden, so a denial does nothing here.
                    EasyPermission.build().mRequestCode(1002).mPerms(LOCATION_PERMISSIONS).mAlertInfo(rationale).mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            LocationHelper.startLocating(indexActivity);
                        }
                    }).requestPermission();
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Fetches profile info; the avatar is made visible and loaded only when the response has a
     * non-empty uid, otherwise its visibility is left unchanged.
     */
    private void loadUserAvatar() {
        UserApi.fetchPersonInfo(indexActivity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();
                PersonBean personBean = gson.fromJson(response, PersonBean.class);
                if (personBean != null && CommonUtils.isNotEmpty(personBean.getUid())) {
                    binding.avatarImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(indexActivity, personBean.getAvatar(), binding.avatarImage, R.drawable.default_avatar, new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            binding.avatarImage.setImageResource(R.drawable.default_avatar);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                binding.avatarImage.setImageResource(R.drawable.default_avatar);
            }
        });
    }

    private void openBlankTarget(Menu bean) {
        ContentNavigator.open(indexActivity, bean);
    }

    /**
     * Selects the first tab whose action matches. A blank or null menu id accepts the first action
     * match; otherwise the scan goes on until the id matches too, e.g. menu (video, "12") over
     * tabs [(video, "7"), (video, "12")] selects 1. No match leaves the page as is.
     */
    private void selectInnerTab(Menu bean) {
        for (int i = 0; i < tabItems.size(); i++) {
            IndexFunctionTabBean.DataBean tabItem = tabItems.get(i);
            if (tabItem.getAction().equals(bean.getAction())) {
                if (bean.getId() == null || bean.getId().trim().length() <= 0) {
                    //只有action 没有id就不判断id直接选中
                    binding.viewPager.setCurrentItem(i);
                    return;
                }

                if (bean.getId().equals(tabItem.getId())) {
                    binding.viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * 处理应用内弹窗回调
     */
    private void handleLocalMenu(Menu bean) {
        // The event is posted for every action, including MasterCourse and unknown actions, where
        // no code is set on it.
        UserToBean userToBean = new UserToBean();
        String action = bean.getAction();
        switch (action) {
            //用户中心-我的
            case "MyInfo":
                // Same code that refreshUser posts for a logged-in user.
                userToBean.setCode(1001);
                break;
            //用户中心-大师课
            case "MasterCourse":
                MasterCourseActivity.start(indexActivity);
                break;
            //古筝曲库
            case "AllSongScore":
                userToBean.setCode(2101);
                break;
            case "AllGuQinQu":
                userToBean.setCode(2102);
                break;
            case "AllVideo":
                userToBean.setCode(2103);
                break;
        }
        EventBus.getDefault().post(userToBean);
    }

    private void openWebMenu(Menu bean) {
        // Menus without a URL are ignored.
        if (!CommonUtils.isNotEmpty(bean.getUrl()))
            return;
        WebViewActivity.start(indexActivity, bean.getUrl(), bean.getLabel());
    }

    private void loadMenu() {
        binding.menuLoadingView.setVisibility(View.GONE);
        // The menu URL is built through ApiUrls and fetched through the activity's
        // requestWithCache helper.
        String menuUrl = ApiUrls.buildUrl(indexActivity, ApiUrls.getMenuUrl());
        LogUtils.logWithTag("请求URL", menuUrl);
        indexActivity.requestWithCache(menuUrl, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();
                IndexFunctionTabBean bean = gson.fromJson(response, IndexFunctionTabBean.class);
                // Error code 0 means success; any other value goes through onFailure, so both
                // cases give the same toast and error view.
                if (bean.getError() == 0) {
                    // New list instances are assigned rather than the old ones cleared, so the
                    // adapter built below receives only this response's tabs.
                    tabData = bean.getData();
                    fragments = new ArrayList<>();
                    tabTitles = new ArrayList<>();
                    tabItems = new ArrayList<>();
                    for (int i = 0; i < bean.getData().size(); i++) {
                        IndexFunctionTabBean.DataBean dataBean = bean.getData().get(i);
                        // Only entries of this type become pages; the others stay in tabData for
                        // the navigation dialog.
                        if (dataBean.getType().equals("首页菜单")) {
                            String action = dataBean.getAction();
                            if (action.equals("home")) {
                                fragments.add(IndexRecommendFragment.newInstance());
                                defaultTabIndex = fragments.size() - 1;
                            } else if (action.equals("home_live")) {
                                fragments.add(IndexLiveFragment.newInstance());
                            } else if (action.equals("local")) {
                                fragments.add(IndexChannelFragment.newInstance());
                                hasLocalTab = true;
                                localLabel = dataBean.getLabel();
                            } else {
                                // Any other action becomes a video page keyed by the entry id; the
                                // teaching flag is true only for "teaching_tv".
                                boolean isTeaching = dataBean.getAction().equals("teaching_tv");
                                String videoId = dataBean.getId();
                                Bundle bundle = new Bundle();
                                bundle.putString("VIDEO_ID", videoId);
                                bundle.putBoolean("VIDEO_IS_TEACHING", isTeaching);
                                IndexVideoModelFragment fragment = IndexVideoModelFragment.newInstance(bundle);
                                // A fragment created on the line above is not yet added, so it is
                                // appended here.
                                if (!fragment.isAdded())
                                    fragments.add(fragment);
                            }
                            // The title and item are appended along with the fragment. The same
                            // list position then means the same tab in fragments, tabTitles and
                            // tabItems, and selectInnerTab relies on this.
                            tabTitles.add(dataBean.getLabel());
                            tabItems.add(dataBean);
                            tabCount++;
                        }
                    }

                    // The child fragment manager makes the pages children of this fragment.
                    pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
                    // Read from the old adapter before the new one is set, so the listener below
                    // can return to the same position after later adapter swaps.
                    savedTabPosition = binding.viewPager.getCurrentItem();
                    // Linked before setAdapter, so TabLayout picks up the adapter change and
                    // builds its tabs from the adapter's titles.
                    binding.tabLayout.setupWithViewPager(binding.viewPager);
                    // Keeps up to five pages on each side of the current one alive instead of
                    // recreating them.
                    binding.viewPager.setOffscreenPageLimit(5);
                    binding.viewPager.setAdapter(pagerAdapter);
                    binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
                    // Registered after setAdapter, so it reacts to later adapter changes, not to
                    // this one.
                    binding.viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
                        @Override
                        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                            binding.viewPager.setCurrentItem(savedTabPosition);
                        }
                    });

                    //创建弹窗提示
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Created only after the menu succeeds; the old dialog is dismissed first, so
                    // only one is held.
                    loadingDialog = new LoadingDialog(indexActivity);
                    MenuAnimationHelper.startMenuAnimation(indexActivity, menuContainer, menuImage);

                    //加载定位城市
                    if (hasLocalTab && appSettings.isLocationEnabled()) {
                        locateCity();
                    }

                    //设置默认选中的tab
                    binding.viewPager.setCurrentItem(defaultTabIndex);
                } else {
                    // onFailure is called directly, giving the same handling as a network error.
                    onFailure(new Exception("数据获取失败"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(indexActivity, "获取菜单信息失败");

                showError();
            }
        });
    }

    public static IndexV2Fragment newInstance() {
        // No arguments are read; an empty bundle is attached.
        Bundle args = new Bundle();
        IndexV2Fragment fragment = new IndexV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with data binding; setting the lifecycle owner lets the layout observe
        // lifecycle-aware data. indexActivity must already be set, since appSettings and the
        // dialog use it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_index_v2, container, false);
        binding.setLifecycleOwner(this);
        // loadMenu reads appSettings, so it relies on this view having been created first.
        appSettings = new AppSettings(indexActivity);

        binding.searchIcon.setVisibility(View.VISIBLE);
        binding.musicIcon.setVisibility(View.VISIBLE);
        binding.searchInput.setHint("输入曲名或人名，搜筝曲");

        menuContainer = binding.menuContainer;
        menuImage = binding.menuImage;
        // The layout calls openSearch, showMenuDialog and refreshUser on this fragment.
        binding.setFragment(this);
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuContainer.setVisibility(View.GONE);
            }
        });
        // An action of "url" wins over the target; otherwise the target picks the handler, and
        // unknown targets are ignored.
        navigationMenuDialog = new NavigationMenuDialog(indexActivity, new NavigationMenuTypeAdapter.MenuClickListener() {
            @Override
            public void onMenuClick(Menu bean) {
                if (bean.getAction().equals("url")) {
                    openWebMenu(bean);
                } else {
                    switch (bean.getTarget()) {
                        case "local":
                            handleLocalMenu(bean);
                            break;
                        case "blank":
                            openBlankTarget(bean);
                            break;
                        case "inner":
                            selectInnerTab(bean);
                            break;
                    }
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume so the icon and its click behavior match current playback; the first
        // id is the static icon and the second the animated one.
        setupMusicIcon(binding.musicIcon, R.drawable.mw1, R.drawable.mw);
    }

    public void setupMusicIcon(ImageView musicIcon, int drawRes1, int drawRes2) {
        musicIconView = musicIcon;
        musicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null current song means nothing is loaded in the player; with a song loaded
                // the tap opens the player screen instead.
                if (MyApp.currentSong == null) {
                    PlayerCache playerCache = new PlayerCache(getActivity());
                    SongBean lastSong = playerCache.getLastSong();
                    ArrayList<SongBean> lastList = playerCache.getLastList();
                    // Falls back to a casual list when either cached item is missing or the cached
                    // list is empty.
                    if (null == lastSong || null == lastList || lastList.size() <= 0) {
                        //随便听听
                        String url = ApiUrls.getSongListUrl();
                        url += "&modelid=46&id=625&flag=casual";
                        LogUtils.log("url:" + url);
                        // With REQUEST_FAILED_READ_CACHE, a failed request falls back to the
                        // response cached under the "suibian" key.
                        OkgoUtils.requestGet(getActivity(), url, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onResponse(String response) throws Exception {
                                Gson gson = new Gson();
                                SongDataBean bean = gson.fromJson(response, SongDataBean.class);
                                // Error is a string here; "0" means success. Play starts at index
                                // 0, and the teaching flag is true only when the list's modelid is
                                // "20".
                                if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                                    SonglistBean songlistBean = bean.getData();
                                    if (null != songlistBean) {
                                        ArrayList<ContentBean> contentBeanList = songlistBean.getLists();
                                        if (null != contentBeanList && contentBeanList.size() > 0) {
                                            //播放曲单,从第一首歌开始播放
                                            MusicPlayHelper.playList((BaseActivity) getActivity(),
                                                    contentBeanList, 0,
                                                    "20".equals(songlistBean.getModelid()),
                                                    songlistBean.getTitle(),
                                                    songlistBean.getId(),
                                                    songlistBean.getThumb(),
                                                    null);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        }, CacheMode.REQUEST_FAILED_READ_CACHE,"suibian");
                    } else {
                        //播放上次播放的
                        boolean isTeaching = playerCache.isTeachingMode();
                        String title = playerCache.getTitle();
                        String id = playerCache.getId();
                        String thumb = playerCache.getThumb();
                        String modelId = playerCache.getModelId();

                        //获取上次播放的歌曲在内存列表中的索引位置
                        int lastPosition = -1;
                        // Finds the cached song in the cached list by id, e.g. ids [a, b, c] with
                        // last song b gives position 1. If no id matches, lastPosition stays -1
                        // and nothing plays.
                        for (int i = 0; i < lastList.size(); i++) {
                            if (lastList.get(i).getId().equals(lastSong.getId())) {
                                lastPosition = i;
                                break;
                            }
                        }

                        if (lastPosition != -1) {
                            MusicPlayHelper.play((BaseActivity) getActivity(),
                                    lastList,
                                    lastPosition,
                                    isTeaching,
                                    title, id, thumb,
                                    modelId);
                        }
                    }
                } else {
                    MusicShowActivity.start(getActivity());
                }
            }
        });

        // Must be loaded before the calls below, since both animation methods set these drawables
        // on the icon.
        staticDrawable = getResources().getDrawable(drawRes1);
        animatedDrawable = getResources().getDrawable(drawRes2);

        //进页面的时候去判定当前是否正在播放，更新对应图标和动画
        if (MyApp.isPlaying) {
            startMusicAnimation();
        } else {
            stopMusicAnimation();
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The bounds check covers an empty page list before the menu loads; only the current page
        // hears the change, and only if it is a BaseIndexFragment.
        if (binding != null && binding.viewPager != null) {
            int position = binding.viewPager.getCurrentItem();
            if (position >= 0 && position < fragments.size()) {
                BaseFragment fragment = fragments.get(position);
                if (fragment instanceof BaseIndexFragment) {
                    ((BaseIndexFragment) fragment).onPageVisibilityChanged(visible);
                }
            }
        }
    }

    @Override
    public void loadData() {
        // Menu and avatar are requested independently; neither waits for the other.
        loadMenu();
        loadUserAvatar();
    }

    /**
     * 已登录时打开个人中心，未登录时跳转登录
     */
    public void refreshUser() {
        // A non-empty user id counts as logged in; code 1001 is the same as the "MyInfo" menu
        // action.
        if (CommonUtils.isNotEmpty(UserManager.getUserId(indexActivity))) {
            UserToBean userToBean = new UserToBean();
            userToBean.setCode(1001);
            EventBus.getDefault().post(userToBean);
        } else {
            LoginActivityV1.start(indexActivity);
        }
    }

    /**
     * 定位
     */
    public void locateCity() {
        // A non-empty tabTitles shows the menu has loaded, so the local tab can be found by its
        // title.
        if (new AppSettings(indexActivity).isLocationEnabled() && !tabTitles.isEmpty() && EasyPermission.build().hasPermission(LOCATION_PERMISSIONS)) {
            LocationHelper.requestLocation(indexActivity, new LocationHelper.LocationListener2() {
                @Override
                public void onLocation(AddressBean bean) {
                    // tabTitles is never renamed, so later calls still find the local tab by
                    // localLabel even after its visible text changed.
                    for (int i = 0; i < tabTitles.size(); i++) {
                        if (tabTitles.get(i).equals(localLabel)) {
                            String provinceName = bean.getProvinceName();
                            if (CommonUtils.isNotEmpty(provinceName)) {
                                // Every occurrence of 省 and 市 is removed, not only a suffix, e.g.
                                // "广东省" becomes "广东".
                                provinceName = provinceName.replace("省", "").replace("市", "");
                                TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
                                if (tab != null)
                                    tab.setText(provinceName);
                            } else { //如果没有省份配置默认名字
                                TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
                                if (tab != null)
                                    tab.setText(localLabel);
                            }
                            // Renames each "local" entry in tabData too, so the navigation dialog
                            // shows the same name as the tab.
                            for (int j = 0; j < tabData.size(); j++) {
                                //如果菜单里面是省市频道，则同步改变导航栏名字
                                if (tabData.get(j).getAction().equals("local")) {
                                    if (CommonUtils.isNotEmpty(provinceName)) {
                                        provinceName = provinceName.replace("省", "").replace("市", "");
                                        tabData.get(j).setLabel(provinceName);
                                    } else { //如果没有省份配置默认名字
                                        tabData.get(j).setLabel(localLabel);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // The error is passed to LocationErrorHandler2 together with this listener.
                    LocationErrorHandler2.handle(this, e);
                }
            });
        }
    }

    /**
     * 显示导航页
     */
    public void showMenuDialog() {
        if (fragments != null) {
            // The dialog gets the whole tabData, including entries that are not tabs.
            navigationMenuDialog.setMenus(tabData);
            navigationMenuDialog.show();
        }
    }

    /**
     * 开始播放动画
     */
    public void startMusicAnimation() {
        if (musicIconView != null && musicAnimation == null) {
            musicIconView.setImageDrawable(animatedDrawable);  // 显示播放动画图标
            // The cast relies on the second drawable given to setupMusicIcon being an
            // AnimationDrawable. Stopping first makes start() run even if the drawable was already
            // marked running, because start() does nothing in that state.
            musicAnimation = (AnimationDrawable) musicIconView.getDrawable();
            musicAnimation.stop();
            musicAnimation.start(); // 开始动画
        }
    }

    /**
     * 停止动画
     */
    public void stopMusicAnimation() {
        if (musicIconView != null) {
            if (musicAnimation != null) {
                // Clearing the field lets a later startMusicAnimation run again.
                musicAnimation.stop();
                musicAnimation = null;
            }
            musicIconView.setImageDrawable(staticDrawable);
        }
    }

    /**
     * 打开搜索
     */
    public void openSearch() {
        SearchIndexActivity.start(indexActivity, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoLoaded(LogoEvent logoEvent) {
        // Only type 1 events change the logo; a transparent drawable is the placeholder while
        // loading.
        if (binding != null && logoEvent != null && logoEvent.getType() == 1) {
            ImageLoader.load(indexActivity, logoEvent.getUrl(), binding.logoImage, R.drawable.rec_transparent, null);
        }
    }

    /**
     * With the default thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void onPrivacyAgree(PrivacyAgreeEvent event) {
        // Location can be retried once privacy terms are accepted, but only when the menu had a
        // local tab.
        if (hasLocalTab) {
            locateCity();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads menu and avatar once the host activity exists.
        loadMenu();
        loadUserAvatar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The switch runs only while the host activity is alive; the forwarding loop below runs
        // regardless.
        if (null != indexActivity && !indexActivity.isDestroyed() && !indexActivity.isFinishing()) {
            switch (intent.getAction()) {
                case "LOGIN_SUCCESS":
                    loadUserAvatar();
                    try {
                        MyApp myApp = (MyApp) indexActivity.getApplication();
                        // Push is initialized only when an app id is present; any exception from
                        // the cast or init is swallowed so login handling continues.
                        if (myApp.pushAppId != null && myApp.pushAppId.length() > 0) {
                            PushHelper.init(indexActivity, myApp.pushAppId, myApp.pushAppKey);
                        }
                    } catch (Exception e) {
                    }
                    if (menuContainer != null) {
                        MenuAnimationHelper.startMenuAnimation(indexActivity, menuContainer, menuImage);
                    }
                    break;
                case "USER_EXIST":
                    // Resets the avatar to the default image.
                    binding.avatarImage.setImageResource(R.drawable.default_avatar);
                    break;
                case "UPDATE_LOCAL_CITY":
                    if (hasLocalTab) {
                        locateCity();
                    }
                    break;
            }
        }
        // Each child page receives the same intent after this fragment has handled it.
        for (BaseFragment fragment : fragments) {
            fragment.onNewIntent(intent);
        }
    }

}
