/*
 * Shows the home tab of a user's space: one vertical RecyclerView whose only header holds the
 * profile header and the live, TV, score, song, article and organisation sections, and whose rows
 * are a paged feed of dynamics. The host pushes profile data in through bindSpaceData, which fills
 * the header sections and then starts the first feed page unless the space is forbidden.
 * Pull-to-refresh only resets the paging state and hands the reload to the SpaceScrollerListener.
 * Scroll offsets are summed here and reported to that listener. onNewIntent reacts to app-wide
 * action intents by reloading, patching or redrawing feed rows.
 */
package com.elnovia.android.fragment.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.RegionOrganActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.dynamic.DynamicAdapter;
import com.elnovia.android.adapter.live.LiveIndexListAdapter;
import com.elnovia.android.adapter.mine.MineFlagAdapter;
import com.elnovia.android.adapter.space.SpaceArticleAdapter;
import com.elnovia.android.adapter.space.SpaceItemDecoration;
import com.elnovia.android.adapter.space.SpaceScoreAdapter;
import com.elnovia.android.adapter.space.SpaceSongAdapter;
import com.elnovia.android.adapter.space.SpaceTvAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.ListData;
import com.elnovia.android.bean.gson.dynamic.DynamicBean;
import com.elnovia.android.bean.gson.dynamic.DynamicListBean;
import com.elnovia.android.bean.gson.mine.IdentityBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.space.ArticleContent;
import com.elnovia.android.bean.gson.space.ScoreContent;
import com.elnovia.android.bean.gson.space.SongContent;
import com.elnovia.android.bean.gson.space.SpaceBean;
import com.elnovia.android.bean.gson.space.TvContent;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.HeadSpaceIndexBinding;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Views exist only after onCreateView has run initViews(View), so every public method that touches
 * binding, recyclerView or the adapters assumes the view has been created.
 */
public class IndexFragment extends BaseFragment implements OnRefreshListener {
    private RecyclerView recyclerView;

    private HeadSpaceIndexBinding binding;

    private SwipeToLoadLayout swipeLayout;

    private LiveIndexListAdapter liveAdapter;
    private SpaceTvAdapter tvAdapter;
    private SpaceScoreAdapter scoreAdapter;
    private SpaceSongAdapter songAdapter;
    private SpaceArticleAdapter articleAdapter;

    private MineFlagAdapter flagAdapter;
    private DynamicAdapter dynamicAdapter;

    /**
     * Read from the "spaceid" argument in onAttach, which runs before onCreateView, so it is
     * already set when initViews passes it to SpaceTvAdapter and when feed URLs are built.
     */
    private String spaceId;

    /**
     * Number of feed pages loaded so far, zero-based; the request asks for page + 1, and 0 also
     * means the next successful response replaces the list instead of appending.
     */
    private int page = 0;
    /**
     * Server-reported total of dynamics; 0 means unknown, and in that state loadDynamics always
     * sends a request.
     */
    private int totalCount = 0;

    private SpaceScrollerListener scrollListener;
    /**
     * Running sum of vertical scroll deltas, used because RecyclerView has no absolute scroll
     * position; only scrollToTop resets it.
     */
    private int scrollY = 0;

    private final boolean canLoadMore = false;

    public IndexFragment() {
    }

    /**
     * Left empty; view setup needs the inflated root and is done by the private initViews(View)
     * overload called from onCreateView.
     */
    @Override
    public void initViews() {
    }

    private void initViews(View rootView) {
        // The header is inflated without a parent and later attached to dynamicAdapter, so the
        // whole page scrolls as a single list.
        final View headView = LayoutInflater.from(activity).inflate(R.layout.head_space_index, null);
        binding = DataBindingUtil.bind(headView);
        binding.header.headTop.setVisibility(View.VISIBLE);
        binding.tagView.setVisibility(View.VISIBLE);
        binding.bannerView.setVisibility(View.VISIBLE);
        binding.sectionView.setVisibility(View.VISIBLE);
        binding.sectionTv.setVisibility(View.VISIBLE);
        binding.sectionSong.setVisibility(View.VISIBLE);
        binding.sectionScore.setVisibility(View.VISIBLE);
        binding.header.headIconA.setVisibility(View.VISIBLE);
        binding.header.headIconB.setVisibility(View.VISIBLE);
        binding.header.headIconC.setVisibility(View.VISIBLE);
        binding.header.followButton.setVisibility(View.VISIBLE);
        flagAdapter = new MineFlagAdapter(activity);

        liveAdapter = new LiveIndexListAdapter(activity, new ArrayList<ContentBean>());
        liveAdapter.setHorizontal(false);
        binding.liveRecycler.setAdapter(liveAdapter);

        //TV
        tvAdapter = new SpaceTvAdapter(activity, spaceId);
        // The second and third SpaceItemDecoration arguments are spacing values passed as they
        // are; TV items sit in a two-column vertical grid.
        GridLayoutManager tvManager = new GridLayoutManager(activity, 2);
        tvManager.setOrientation(RecyclerView.VERTICAL);
        tvAdapter.bindToRecyclerView(binding.tvRecycler);
        binding.tvRecycler.setLayoutManager(tvManager);
        binding.tvRecycler.addItemDecoration(new SpaceItemDecoration(activity,15,9,false));
        binding.tvRecycler.setAdapter(tvAdapter);

        //score
        scoreAdapter = new SpaceScoreAdapter(activity);
        LinearLayoutManager scoreManager = new LinearLayoutManager(activity);
        scoreManager.setOrientation(RecyclerView.VERTICAL);
        scoreAdapter.bindToRecyclerView(binding.scoreRecycler);
        binding.scoreRecycler.setLayoutManager(scoreManager);
        binding.scoreRecycler.setAdapter(scoreAdapter);

        //song
        songAdapter = new SpaceSongAdapter(activity);
        LinearLayoutManager songManager = new LinearLayoutManager(activity);
        songManager.setOrientation(RecyclerView.VERTICAL);
        binding.songRecycler.setLayoutManager(songManager);
        songAdapter.bindToRecyclerView(binding.songRecycler);
        binding.songRecycler.setAdapter(songAdapter);

        //article
        articleAdapter = new SpaceArticleAdapter(activity);
        LinearLayoutManager articleManager = new LinearLayoutManager(activity);
        articleManager.setOrientation(RecyclerView.VERTICAL);
        binding.articleRecycler.setLayoutManager(articleManager);
        articleAdapter.bindToRecyclerView(binding.articleRecycler);
        binding.articleRecycler.setAdapter(articleAdapter);

        // The swipe layout wraps the swipe_target list; this fragment is the refresh listener, so
        // a pull only calls onRefresh.
        swipeLayout = rootView.findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        binding.header.flagRecycler.setLayoutManager(manager);
        binding.header.flagRecycler.setAdapter(flagAdapter);
        // Tapping an identity flag opens its URL in the web view, with the flag's title as the
        // page title.
        flagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IdentityBean item = flagAdapter.getItem(position);
                WebViewActivity.start(activity, item.getUrl(), item.getTitle());
            }
        });

        recyclerView = rootView.findViewById(R.id.swipe_target);
        // The nested section lists must not take focus, otherwise focus can make the outer list
        // jump to them when data arrives.
        binding.liveRecycler.setFocusable(false);
        binding.tvRecycler.setFocusable(false);
        binding.scoreRecycler.setFocusable(false);
        binding.songRecycler.setFocusable(false);
        binding.articleRecycler.setFocusable(false);

        //recycler View
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The feed adapter starts empty; bindSpaceData or a refresh through the listener fills it,
        // and reaching the end of the list calls loadDynamics for the next page.
        dynamicAdapter = new DynamicAdapter(activity, new ArrayList<DynamicBean>());
        dynamicAdapter.bindToRecyclerView(recyclerView);
        dynamicAdapter.addHeaderView(headView);
        dynamicAdapter.setLoadMoreView(new CustomLoadMoreView());
        dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadDynamics();
            }
        }, recyclerView);
        recyclerView.setAdapter(dynamicAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy is the change since the last callback, so summing it gives the offset from
                // the top; the tab layout's top is sent along so the listener can compare the two.
                scrollY += dy;
                if (scrollListener != null)
                    scrollListener.onScroll(scrollY, binding.header.tabLayout.getTop(), 0);
            }
        });
    }



    /**
     * The space id travels in the fragment arguments so it can be read again after the system
     * recreates the fragment; onAttach reads it back.
     */
    public static IndexFragment newInstance(String spaceid) {
        Bundle args = new Bundle();
        args.putString("spaceid", spaceid);
        IndexFragment fragment = new IndexFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Stops the feed once every item is loaded: with totalCount 45, three pages of 20 give 60
     * requested but 45 held, and 45 >= 45 ends loading.
     */
    private void loadDynamics() {
        if (totalCount != 0 && dynamicAdapter.getData() != null && dynamicAdapter.getData().size() >= totalCount) {
            stopRefresh();
            dynamicAdapter.loadMoreEnd();
            return;
        }

        // Example: with page 0 this asks for page=1&num=20 for this space; a response holding 20
        // items sets page to 1, so the next call asks for page=2.
        String homeURI = ApiUrls.addCommonParams(activity, ApiUrls.getDynamicListUrl() + "&page=" + (page + 1) + "&num=" + 20);
        homeURI += "&space_uid=" + spaceId;
        LogUtils.log("url:" + homeURI);
        // Snapshot of the page this request was built for; if onRefresh resets page while the
        // request is in flight, the callbacks see a mismatch and drop the stale result.
        final int requestPage = page;

        activity.loadUrl(homeURI, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // A failure from an older request is ignored, so it can neither stop a newer
                // refresh nor mark load-more as failed.
                if (requestPage != page) {
                    return;
                }
                stopRefresh();
                dynamicAdapter.loadMoreFail();
                CommonUtils.showToast(activity, "获取动态列表是失败~");
            }

            @Override
            public void onResponse(String result) throws Exception {
                // The refresh spinner and load-more state are cleared even for a stale response;
                // only the data update depends on the page check.
                stopRefresh();
                Gson gson = new Gson();
                DynamicListBean object = gson.fromJson(result, DynamicListBean.class);
                if (object != null && requestPage == page) {
                    int total = CommonUtils.toInt(object.getTotal());
                    // The empty placeholder follows the server total, not the size of this page,
                    // so one empty later page does not show it.
                    if (total > 0)
                        binding.emptyView.setVisibility(View.GONE);
                    else
                        binding.emptyView.setVisibility(View.VISIBLE);
                    ArrayList<DynamicBean> lists = object.getLists();
                    // Paging advances only when items arrive; an empty list leaves page and
                    // totalCount unchanged, so the same page is asked for again on the next call.
                    if (lists != null && lists.size() > 0) {
                        if (page == 0)
                            dynamicAdapter.setNewData(lists);
                        else
                            dynamicAdapter.addData(lists);
                        totalCount = CommonUtils.toInt(object.getTotal());
                        page++;
                    }
                }
                dynamicAdapter.loadMoreComplete();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fargment_space_index, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Switches the follow button between its followed look (grey text, followed background) and
     * its follow look (white text).
     */
    public void setFollowState(boolean isFollow) {
        binding.header.followButton.setText(isFollow ? "已关注" : "+关注");
        binding.header.followButton.setTextColor(isFollow ? 0xFF999999 : 0xFFFFFFFF);
        binding.header.followButton.setBackgroundResource(isFollow ? R.drawable.bg_space_followed_btn : R.drawable.bg_space_follow_btn);
    }

    /**
     * Selects the given header tab and jumps back to the first row; scrollY is reset by hand
     * because scrollToPosition does not report the jump as a sum of deltas the counter could
     * follow.
     */
    public void scrollToTop(int tab) {
        binding.header.selectTab(tab);
        recyclerView.scrollToPosition(0);
        scrollY = 0;
        if (scrollListener != null)
            scrollListener.onScroll(0, binding.header.tabLayout.getTop(), 0);
    }

    @Override
    public void loadData() {
    }

    public void setScrollListener(SpaceScrollerListener listener) {
        scrollListener = listener;
    }

    /**
     * Null check lets this run before the view is created.
     */
    public void stopRefresh() {
        if (swipeLayout != null)
            swipeLayout.setRefreshing(false);
    }

    /**
     * Requires the host activity to be a PersonActivity because of the cast passed to the binding;
     * any other host throws ClassCastException here.
     */
    public void bindSpaceData(SpaceBean spaceBean){
        stopRefresh();
        // A value of 1 in forbidden marks the space as blocked: the blocked view replaces the
        // content, the feed is cleared instead of loaded, and the header info and follow button
        // are hidden further down.
        if(spaceBean.getForbidden() == 1) {
            binding.forbiddenView.setVisibility(View.VISIBLE);
            binding.contentView.setVisibility(View.GONE);
        }
        else {
            binding.forbiddenView.setVisibility(View.GONE);
            binding.contentView.setVisibility(View.VISIBLE);
        }

        binding.bindSpace(spaceBean);
        binding.setActivity((PersonActivity) activity);
        int total = 0;
        PersonBean member = spaceBean.getMember();
        if (member != null) {
            String label = null;
            int labelBc = 0;
            // A model id outside the three listed leaves label null and the background resource 0,
            // so the identity label shows no text and no background.
            switch (spaceBean.getMember().getModelid()) {
                case "56":
                    label = "璀璨筝童";
                    labelBc = R.drawable.bg_zhengtong;
                    break;
                case "34":
                    label = "音乐人";
                    labelBc = R.drawable.bg_musicer;
                    break;
                case "22":
                    label = "企业号";
                    labelBc = R.drawable.bg_companyer;
                    break;
            }
            binding.header.identityLabel.setText(label);
            binding.header.identityLabel.setBackgroundResource(labelBc);

            if (!spaceBean.getMember().getIdentity().isEmpty()) {
                flagAdapter.setNewData(spaceBean.getMember().getIdentity());
                binding.header.identityContainer.setVisibility(View.VISIBLE);
            } else
                binding.header.identityContainer.setVisibility(View.GONE);
        }

        // Content sections are filled only for members who are not common users; with no member,
        // or a common user, total stays 0 and the empty-content view is shown.
        if (member != null && !member.isCommonUser()) {
            ListData<ContentBean> live = spaceBean.getLive();
            ListData<TvContent> tv = spaceBean.getTv();
            // Each section adds its server total to total only when that total is positive; for
            // example live 2 and articles 3, all others empty, give 5 and hide the empty-content
            // view.
            if(live != null && live.getTotal() > 0){
                liveAdapter.notifyDataSetChanged(live.getLists());
                total += live.getTotal();
            }

            if(tv != null && tv.getTotal() > 0){
                // The raw List cast hands the typed content lists to adapters whose generic type
                // does not match them.
                tvAdapter.setNewData((List) tv.getLists());
                total += tv.getTotal();
            }

            ListData<ScoreContent> zhuanlan = spaceBean.getZhuanlan();
            if (zhuanlan != null && zhuanlan.getTotal() > 0) {
                scoreAdapter.setNewData((List) zhuanlan.getLists());
                total += zhuanlan.getTotal();
            }

            ListData<SongContent> diantai = spaceBean.getDiantai();
            if (diantai != null && diantai.getTotal() > 0) {
                songAdapter.setNewData((List) diantai.getLists());
                total += diantai.getTotal();
            }

            ListData<ArticleContent> wenzhang = spaceBean.getWenzhang();
            if (wenzhang != null && wenzhang.getTotal() > 0) {
                articleAdapter.setNewData((List) wenzhang.getLists());
                total += wenzhang.getTotal();
            }
        }
        if (total <= 0)
            binding.emptyContentView.setVisibility(View.VISIBLE);
        else
            binding.emptyContentView.setVisibility(View.GONE);


        if (spaceBean.getOrg() != null) {
            binding.orgNameView.setText(spaceBean.getOrg().getTitle());
            // Type ids other than the three listed leave orgTypeView's text unchanged.
            switch (spaceBean.getOrg().getTypeid()){
                case "181":
                    binding.orgTypeView.setText("家教");
                    break;
                case "182":
                    binding.orgTypeView.setText("工作室");
                    break;
                case "183":
                    binding.orgTypeView.setText("机构");
                    break;
            }
            ImageLoader.display(activity,spaceBean.getOrg().getThumb(),binding.orgImage,R.drawable.default_rec,null);
            // Only type 183 gets the selected badge, divider and blue auth icon; every other type
            // gets the unselected state and the yellow icon.
            if(spaceBean.getOrg().getTypeid().equals("183")){
                binding.orgAuthBadge.setSelected(true);
                binding.orgAuthDivider.setSelected(true);
                binding.orgAuthImage.setImageResource(R.drawable.ic_organ_auth_blue);
            }
            else {
                binding.orgAuthBadge.setSelected(false);
                binding.orgAuthDivider.setSelected(false);
                binding.orgAuthImage.setImageResource(R.drawable.ic_organ_auth_yellow);
            }

            if(spaceBean.getOrg().getCcds_identity().equals("1"))
                binding.orgCcdsView.setVisibility(View.VISIBLE);
            else
                binding.orgCcdsView.setVisibility(View.GONE);

            // The listener reads the org from spaceBean when tapped, so a later bind installs a
            // new listener for the new org.
            binding.orgClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegionOrganActivity.start(activity,spaceBean.getOrg().getId());
                }
            });
        }

        // For a space that is not forbidden the first feed page is loaded here; after onRefresh
        // page is 0, so that load replaces the list.
        if(spaceBean.getForbidden() != 1) {
            loadDynamics();
        }
        if (spaceBean.getForbidden() == 1) {
            dynamicAdapter.setNewData(new ArrayList<DynamicBean>());
        }
        if(spaceBean.getForbidden() == 1){
            binding.header.headerInfoView.setVisibility(View.GONE);
            binding.header.followButton.setVisibility(View.GONE);
            binding.header.headerSpaceView.setVisibility(View.GONE);
            binding.header.tabLayout.setLayoutBackground(0xFFFFFFFF);
        }else {
            binding.header.headerInfoView.setVisibility(View.VISIBLE);
            binding.header.followButton.setVisibility(View.VISIBLE);
            binding.header.headerSpaceView.setVisibility(View.VISIBLE);
            binding.header.tabLayout.setLayoutBackground(0xE6FFFFFF);
        }
    }

    /**
     * Only resets paging; the reload itself is left to the listener, and the swipe spinner keeps
     * turning until stopRefresh runs.
     */
    @Override
    public void onRefresh() {
        totalCount = 0;
        page = 0;
        if(scrollListener != null)
            scrollListener.onRefresh();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // LOGOFF is handled before the login check, because after logging off there may be no uid;
        // the feed reloads only if the logged-off uid owns this space.
        if (action.equals("LOGOFF")) {
            String uid = intent.getStringExtra("uid");
            if (uid.equals(spaceId))
                loadDynamics();
            return;
        }

        // The remaining actions need a logged-in user; with an empty uid none of them is handled.
        String uid = UserManager.getUid(activity);
        if (!CommonUtils.isNotEmpty(uid))
            return;

        // Deleting a dynamic and follow changes affect this feed only when the user is looking at
        // their own space.
        if (uid.equals(spaceId)) {
            action = intent.getAction();
            switch (action) {
                case "DELETE_DYNAMIC":
                    String id = intent.getStringExtra("id");
                    dynamicAdapter.removeDynamic(id);
                    break;
                case "ADD_FOLLOW":
                case "DELETE_FOLLOW":
                    // loadDynamics does not reset page, so this fetches the next page rather than
                    // reloading the first one.
                    loadDynamics();
                    break;
            }
        }
        action = intent.getAction();
        switch (action) {
            // Play state changes redraw every row so that any audio item shows the current playing
            // or paused state.
            case "playing":
            case "paused":
                dynamicAdapter.notifyDataSetChanged();
                break;
            case "REFRESH_PRODUCT":
                loadDynamics();
                break;
            case "ACTION_EXCHANGE_SUCCESS":
            // Every row whose goods id matches is marked bought, since one goods item can appear
            // in several dynamics; the list is redrawn only if something changed, and any
            // exception during the scan is caught and printed so a row that fails here cannot
            // crash the fragment.
            case "PAY_SUCCESS": {
                String goodsid = intent.getStringExtra("goodsid");
                boolean hasGoods = false;
                if (goodsid != null && dynamicAdapter.getData() != null) {
                    try {
                        for (int i = 0; i < dynamicAdapter.getData().size(); i++) {
                            if (goodsid.equals(dynamicAdapter.getData().get(i).getData().getGoodsid())) {
                                dynamicAdapter.getData().get(i).getData().setBought("1");
                                hasGoods = true;
                            }
                        }
                        if (hasGoods)
                            dynamicAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // A comment counts here only when the intent flags it as a dynamic's comment; the
            // adapter updates the matching row by id.
            case "ADD_COMMENT": {
                boolean isDyn = intent.getBooleanExtra("isDynamic", false);
                if (isDyn) {
                    String id = intent.getStringExtra("id");
                    dynamicAdapter.addComment(id);
                }
            }
            break;
            case "DYNAMIC_ZAN": {
                String lId = intent.getStringExtra("id");
                String nums = intent.getStringExtra("likes");

                // Only the first row with the matching id gets the new like count, since the loop
                // breaks after it; the count is stored as the string from the intent.
                if (lId != null) {
                    for (int i = 0; i < dynamicAdapter.getData().size(); i++) {
                        if (lId.equals(dynamicAdapter.getData().get(i).getId())) {
                            dynamicAdapter.getData().get(i).setLikes(nums);
                            // +1 skips the header view
                            dynamicAdapter.notifyItemChanged(i + 1);
                            break;
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        spaceId = getArguments().getString("spaceid");
    }
}
