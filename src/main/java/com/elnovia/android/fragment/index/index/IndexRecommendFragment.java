/*
 * Runs the home recommendation screen: a pull-to-refresh list whose header holds a banner
 * carousel, a shortcut grid, a tab chooser and live and bulletin lists, with the chosen tab's
 * content listed below. A refresh fetches the index data, which resets the header and fills every
 * tab's list at once, while load-more fetches only the next page for the current tab. Three
 * per-tab arrays, contentLists, loadedPages and totalCounts, share one index, the tab position,
 * and both request paths read and update them. onCreateView must build contentLists and the views
 * before any refresh, because every callback reads them.
 */
package com.elnovia.android.fragment.index.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.index.BulletinAdapter;
import com.elnovia.android.adapter.index.LiveIndexAdapter;
import com.elnovia.android.adapter.index.TapGridAdapter;
import com.elnovia.android.adapter.score.LastestAdpater;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.bean.gson.gallery.GalleryBean;
import com.elnovia.android.bean.gson.gallery.SettingBean;
import com.elnovia.android.bean.gson.index.IndexBean;
import com.elnovia.android.bean.gson.index.MoreListBean;
import com.elnovia.android.bean.gson.index.TapBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.mine.BannerInfoBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.event.LogoEvent;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.util.image.BannerPageTransformer;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.stx.xhb.androidx.XBanner;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexRecommendFragment extends BaseIndexFragment implements OnRefreshListener {
    /**
     * Type id sent as the typeid parameter on load-more for each tab slot, indexed the same way as
     * loadedPages, totalCounts and contentLists.
     */
    public String[] typeIds = new String[]{
            "",
            "144",
            "142",
            "143",
            "141"
    };
    /**
     * Pages already held per tab. Load-more asks for loadedPages+1, and a value of 0 makes the
     * next good page replace the list instead of adding to it.
     */
    int[] loadedPages = new int[]{
            0,
            0,
            0,
            0,
            0
    };
    /**
     * Total item count the server reported per tab. 0 means no total is known yet, so loadMoreData
     * keeps requesting for that tab.
     */
    int[] totalCounts = new int[]{
            0,
            0,
            0,
            0,
            0
    };
    /**
     * Shows contentLists.get(currentTab) below the header view, and also drives the load-more
     * footer state.
     */
    LastestAdpater latestAdapter;
    //广告
    XBanner banner;
    //图片
    ArrayList<GalleryBean> galleryList;
    //tab
    ChooseTabView chooseTabView;
    //view grid
    NoScrollGridView tapGridView;
    TapGridAdapter tapAdapter;
    /**
     * Index into all per-tab arrays for the tab on screen. Each index refresh resets it to 0.
     */
    int currentTab;
    /**
     * One list per tab slot, five in all, created in onCreateView. The adapter is handed these
     * list objects, so clearing or adding to the current one and then notifying changes what is
     * shown.
     */
    ArrayList<ArrayList<ContentBean>> contentLists;
    private AppSettings dialogHelper;
    /**
     * Banner entries in the same order as the data given to the banner. The click and image
     * callbacks look entries up by position, so this list must be rebuilt before setBannerData.
     */
    private final List<BannerInfoBean> bannerItems = new ArrayList<>();
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView recommendList;

    RelativeLayout galleryFrame;
    //直播精彩推荐
    RecyclerView liveList;
    //直播公告
    RecyclerView bulletinList;
    //直播精彩推荐
    private LiveIndexAdapter liveAdapter;
    //直播公告
    private BulletinAdapter bulletinAdapter;

    /**
     * Divider under the live and bulletin lists, hidden when both lists are hidden.
     */
    private View lineView;

    /**
     * Wires every header widget. It must run before the header is added to the adapter, and the
     * tap grid and live lists start empty until applyIndexData fills them.
     */
    private void initHeadView(View headView) {
        banner = headView.findViewById(R.id.galleryview);
        galleryFrame = headView.findViewById(R.id.galleryview_frame);
        // Posted so the frame has been laid out and its width is real. Example at 3 px per dp:
        // width 1080, item 795, padding (1080-795)/2 = 142, which is above the 90 px floor and is
        // used; with width 900 the padding is 52, so the 90 px floor applies.
        galleryFrame.post(new Runnable() {
            @Override
            public void run() {
                int width = galleryFrame.getWidth();
                int itemWidth = DensityUtils.dp2px(activity, 265);
                int padding = (width - itemWidth) / 2;
                if (padding > DensityUtils.dp2px(activity, 30)) {
                    banner.setClipChildrenLeftRightMargin(padding, padding);
                } else {
                    banner.setClipChildrenLeftRightMargin(DensityUtils.dp2px(activity, 30), DensityUtils.dp2px(activity, 30));
                }
            }
        });
        lineView = headView.findViewById(R.id.line0);
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The position maps straight into bannerItems, which was passed to setBannerData
                // in the same order.
                BannerInfoBean bean = bannerItems.get(position);
                GalleryBean item = bean.getGalleryItem();
                SettingBean setting = item.getSetting();
                // Acts only when CommonUtils.isFastClick returns false, so a click counted as too
                // quick does nothing.
                if (!CommonUtils.isFastClick()) {
                    // A banner with a link url opens the web page with share details. Otherwise it
                    // opens content by model id, taking the live route when the setting carries
                    // live data.
                    if (CommonUtils.isNotEmpty(setting.getLinkurl())) {
                        WebViewActivity.start(activity, setting.getLinkurl(), item.getName(),
                                new ShareHelper.ShareInfo2(setting.getLinkurl(),
                                        setting.getImageurl(),
                                        item.getName(), setting.getDescription()));
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("type", "WebView");
                        MobclickAgent.onEvent(activity, "gz_index_banner", map);

                    } else {
                        LiveClassDataBean liveBean = setting.getLive();
                        if (liveBean != null) {
                            ContentNavigator.openLiveContent(activity, setting.getModelid(), item.getName(),
                                    setting.getId(),
                                    liveBean.getTeacher_uid(), liveBean.getState(), liveBean.getMode());
                        } else {
                            ContentNavigator.openContent(activity, setting.getModelid(), item.getName(), setting.getId());
                        }
                        HashMap<String, String> map = new HashMap<String, String>();

                        // The analytics type is the formatted model id here, where the web branch
                        // uses the fixed value WebView.
                        map.put("type", DynamicTypeFormatter.format(setting.getModelid()));
                        MobclickAgent.onEvent(activity, "gz_index_banner", map);

                    }
                }
            }
        });
        banner.setCustomPageTransformer(new BannerPageTransformer());
        // Loads each banner page's image from the entry at the same position, using default_rec as
        // the placeholder.
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerInfoBean bean = bannerItems.get(position);
                String imgUrl = bean.getGalleryItem().getSetting().getImageurl();
                ImageView imageView = view.findViewById(R.id.iv_banner_pic);
                ImageLoader.loadImage(activity,
                        imgUrl,
                        imageView,
                        R.drawable.default_rec, null);
            }
        });

        tapGridView = headView.findViewById(R.id.gridview);
        // Starts with no items; applyIndexData later fills it with up to four taps.
        tapAdapter = new TapGridAdapter(activity, "", null);
        tapGridView.setAdapter(tapAdapter);
        chooseTabView = headView.findViewById(R.id.choosetab);

        /**
         * 首页列表选择
         */
        final String[] itemLists = new String[]{
                "最新",
                "视频",
                "古筝曲",
                "曲谱"
        };
        // Choosing a tab only swaps the adapter to that tab's list and sends no request. Picking
        // the tab already shown does nothing, and a tab with no data shows an empty list until
        // load-more fills it.
        chooseTabView.init(itemLists, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int position) {
                if (currentTab != position) {
                    currentTab = position;
                    latestAdapter.setNewData(contentLists.get(position));
                }
            }
        });
        liveList = headView.findViewById(R.id.live_list);
        bulletinList = headView.findViewById(R.id.bulletin_list);
        LinearLayoutManager liveLayout = new LinearLayoutManager(activity);

        LinearLayoutManager bulletinLayout = new LinearLayoutManager(activity);
        liveList.setLayoutManager(liveLayout);
        bulletinList.setLayoutManager(bulletinLayout);
        liveAdapter = new LiveIndexAdapter(activity);
        bulletinAdapter = new BulletinAdapter(activity);
        liveList.setAdapter(liveAdapter);
        bulletinList.setAdapter(bulletinAdapter);
    }

    /**
     * Order matters here: the header is built before the adapter exists, the adapter is bound to
     * the RecyclerView before the header is added, and the load-more listener is tied to the same
     * RecyclerView.
     */
    private void initSwipeList(View view) {

        dialogHelper = new AppSettings(activity);
        swipeToLoadLayout = view.findViewById(R.id.swip_to_load);
        swipeToLoadLayout.setOnRefreshListener(this);
        recommendList = view.findViewById(R.id.swipe_target);
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_fragment_index, null);
        initHeadView(headView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendList.setLayoutManager(linearLayoutManager);
        // Starts with no data; applyIndexData calls setNewData after the first refresh.
        latestAdapter = new LastestAdpater(activity, null);
        recommendList.setAdapter(latestAdapter);
        latestAdapter.bindToRecyclerView(recommendList);
        latestAdapter.addHeaderView(headView);
        latestAdapter.setLoadMoreView(new CustomLoadMoreView());
        latestAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recommendList);
    }

    public static IndexRecommendFragment newInstance() {
        Bundle bundle = new Bundle();
        IndexRecommendFragment fragment = new IndexRecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Decides whether the tab has more to fetch. Example: 20 items held with a total of 45
     * requests page loadedPages+1; 45 held with a total of 45 ends loading; a total of 0 always
     * requests.
     */
    private void loadMoreData(final int tabId) {
        int size = contentLists.get(tabId).size();
        if (size < totalCounts[tabId] || totalCounts[tabId] == 0) {
            String url = ApiUrls.buildUrl(activity, ApiUrls.getMoreListUrl())
                    + "&typeid="
                    + typeIds[tabId]
                    + "&page="
                    + (loadedPages[tabId] + 1);

            LogUtils.log("url:" + url);
            // tabId is fixed when the request starts. If the user switches tabs before the reply
            // arrives, the old tab's list is still updated but the adapter is not notified.
            activity.getRequest(url, new OkGoHelper.ResponseCallback() {

                @Override
                public void onFailure(Exception e) {
                    stopRefreshing();
                    latestAdapter.loadMoreFail();
                    CommonUtils.showToast(activity, "更多首页数据获取异常~");
                }

                @Override
                public void onResponse(String response) throws Exception {
                    stopRefreshing();
                    Gson gson = new Gson();
                    MoreListBean bean = gson.fromJson(response, MoreListBean.class);
                    if (bean != null) {

                        ArrayList<ContentBean> contentList = bean.getLists();
                        // An empty or missing page leaves the list, the page count and the total
                        // unchanged, yet loadMoreComplete still runs, so the footer can ask again.
                        if (contentList != null && contentList.size() > 0) {
                            // A tab not yet loaded may still hold stale items, so the first page
                            // clears the list before adding.
                            if (loadedPages[tabId] == 0) {
                                contentLists.get(tabId).clear();
                            }
                            contentLists.get(tabId).addAll(contentList);
                            loadedPages[tabId]++;
                            // The total is refreshed from each reply, so later calls compare the
                            // list size against the newest server count.
                            totalCounts[tabId] = CommonUtils.parseInt(bean.getTotal());
                            if (tabId == currentTab) {
                                latestAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    latestAdapter.loadMoreComplete();
                }
            });
        } else {
            // Nothing left to load: hide any swipe indicator and mark the footer as ended.
            stopRefreshing();
            latestAdapter.loadMoreEnd();
        }
    }

    /**
     * Fetches the whole index payload with OkGo's REQUEST_FAILED_READ_CACHE mode, which reads the
     * cached reply when the network request fails. Both outcomes clear the refresh indicator.
     */
    private void requestIndexData(Context context) {
        String url = ApiUrls.buildUrl(context, ApiUrls.getIndexUrl());
        LogUtils.log("url:" + url);
        activity.getCacheRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopRefreshing();
                CommonUtils.showToast(activity, "获取首页数据异常:" + e.getMessage());
            }

            @Override
            public void onResponse(String response) throws Exception {
                try {
                    stopRefreshing();
                    Gson gson = new Gson();
                    IndexBean result = gson.fromJson(response, IndexBean.class);
                    if (result != null) {
                        applyIndexData(result);
                    }
                } catch (Exception e) {
                    // Parsing or apply errors are sent to onFailure, so they show the same toast
                    // as a network failure.
                    onFailure(e);
                }
            }
        }, null, CacheMode.REQUEST_FAILED_READ_CACHE, null, true);

    }

    /**
     * Clears whichever swipe indicator is active. Every response path calls it, so the layout is
     * never left spinning.
     */
    private void stopRefreshing() {
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * Resets the screen to tab 0 and rebuilds the logo, banner, tab lists, tap grid and live
     * sections from one index reply.
     */
    private synchronized void applyIndexData(IndexBean result) {
        {
            currentTab = 0;
            chooseTabView.update(currentTab);
            if (CommonUtils.isNotEmpty(result.getLogo())) {
                EventBus.getDefault().post(new LogoEvent(1, result.getLogo()));
            }
            galleryList = result.getGallery();
            //recommend
            contentLists.get(0).clear();
            ArrayList<MoreListBean> recommendList = result.getRecommend();
            if (recommendList != null && recommendList.size() > 0) {
                for (int i = 0; i < recommendList.size(); i++) {
                    ArrayList<ContentBean> moreList = recommendList.get(i).getLists();
                    if (moreList != null && moreList.size() > 0) {
                        contentLists.get(i).clear();
                        contentLists.get(i).addAll(moreList);
                        // Page 1 now counts as loaded, so the next load-more for this tab asks for
                        // page 2 and appends.
                        loadedPages[i] = 1;
                        totalCounts[i] = CommonUtils.parseInt(recommendList.get(i).getTotal());

                    }
                }
            }
            // Rebuilt before setBannerData so the click and image callbacks index matching
            // entries.
            bannerItems.clear();
            if (!galleryList.isEmpty()) {
                galleryFrame.setVisibility(View.VISIBLE);
                for (GalleryBean galleryBean : galleryList) {

                    BannerInfoBean bannerInfoBean = new BannerInfoBean();
                    bannerInfoBean.setUrl(galleryBean.getSetting().getImageurl());
                    bannerInfoBean.setGalleryItem(galleryBean);
                    bannerItems.add(bannerInfoBean);
                }

                banner.setBannerData(R.layout.banner_index_template, bannerItems);
                banner.setCustomPageTransformer(new BannerPageTransformer());
            } else {
                galleryFrame.setVisibility(View.GONE);
            }

            // Shows tab 0's list again, matching currentTab, which was just reset.
            latestAdapter.setNewData(contentLists.get(currentTab));

            //tap
            if (result.getTap() != null) {
                TapBean maxbean = new TapBean("more", "更多");
                List<TapBean> fullTapList = result.getTap();
                ArrayList<TapBean> newList = new ArrayList<>();
                int fullSize = result.getTap().size();
                // Only the first four taps are shown: a list of 6 shows 4, a list of 3 shows all
                // 3. Visibility uses the full size, so an empty list hides the grid.
                if (fullSize > 4) {
                    List<TapBean> subListBean = fullTapList.subList(0, 4);
                    newList.addAll(subListBean);
                } else {
                    newList.addAll(fullTapList);
                }

                tapAdapter.notifyDataSetChanged(newList);
                tapGridView.setVisibility(fullSize > 0 ? View.VISIBLE : View.GONE);

            } else {
                tapGridView.setVisibility(View.GONE);
            }

            //直播相关
            //直播精彩推荐
            if (result.getLives() != null && result.getLives().size() > 0) {
                liveList.setVisibility(View.VISIBLE);
                liveAdapter.setNewData(result.getLives());
            } else {
                liveList.setVisibility(View.GONE);
            }

            //直播公告
            if (result.getBulletin() != null && result.getBulletin().size() > 0) {
                bulletinList.setVisibility(View.VISIBLE);
                bulletinAdapter.setNewData(result.getBulletin());
            } else {
                bulletinList.setVisibility(View.GONE);
            }
            // The divider is shown when at least one of the two live sections is visible.
            if (liveList.getVisibility() == View.GONE && bulletinList.getVisibility() == View.GONE) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Creates the per-tab lists before building the views, so every later callback finds all five
     * slots present.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_recommend, null);
        contentLists = new ArrayList<>();
        contentLists.clear();
        // Five slots, one for each entry in typeIds, loadedPages and totalCounts.
        for (int i = 0; i < 5; i++) {
            contentLists.add(new ArrayList<ContentBean>());
        }

        initSwipeList(view);
        pageName = "首页";
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Banner auto-play runs only between onStart and onStop, so it stops while the fragment is not
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Only shows the refresh state; the layout's refresh listener, onRefresh, is what requests the
     * data.
     */
    @Override
    public void loadData() {
        swipeToLoadLayout.setRefreshing(true);

    }

    @Override
    public void initViews() {
        recommendList.smoothScrollToPosition(0);
    }

    /**
     * Load-more always targets the tab currently shown.
     */
    public void onLoadMore() {
        loadMoreData(currentTab);
    }

    /**
     * Reloads the index data, which refills all tab lists and the header.
     */
    @Override
    public void onRefresh() {
        requestIndexData(activity);
    }

    /**
     * Starts the first refresh once the activity exists and the views from onCreateView are in
     * place.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * Skips the work when the activity is gone or finishing. The actions in the second group start
     * a full refresh, the first group is ignored, and any other action is only logged.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        switch (intent.getAction()) {
            case "UPDATE_LOCAL_CITY":
            case "RECORD_ZHENG_REN_ADD":
            case "RECORD_ZHENG_NEWS_ADD":
                break;
            case "LOGIN_SUCCESS":
            case "ACTION_EXCHANGE_SUCCESS":
            case "USER_EXIST":
            case "LIVE_FINISH":
            case "REFRESH_PRODUCT":
            case "INIT_DIR":
            case "PAY_SUCCESS":
                swipeToLoadLayout.setRefreshing(true);
                break;
            default:
                LogUtils.log(intent.getAction() + " " + intent.getCategories());
                break;
        }
    }
}
