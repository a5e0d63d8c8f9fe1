/*
 * Shows a member space's works in one scrolling list whose header holds the profile panel, a live
 * list and a four-tab switcher, and fetches the chosen tab's works 20 at a time. bindSpace fills
 * the header and asks for the first page, setOpusType switches tab and reloads, and the adapter's
 * load-more hook asks for each later page through loadOpusPage. page, total and loadGeneration are
 * shared by these paths. Each response is checked against them so an old request cannot write into
 * a newer list. scrollOffset adds up vertical scrolling and is passed to the scroller listener
 * with the tab bar's position.
 */
package com.elnovia.android.fragment.space;

import android.content.Context;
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
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.live.LiveIndexListAdapter;
import com.elnovia.android.adapter.mine.MineFlagAdapter;
import com.elnovia.android.adapter.space.SpaceItemDecoration;
import com.elnovia.android.adapter.space.SpaceOpusAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.ListData;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.mine.IdentityBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.space.ArticleContent;
import com.elnovia.android.bean.gson.space.ScoreContent;
import com.elnovia.android.bean.gson.space.SongContent;
import com.elnovia.android.bean.gson.space.SpaceBean;
import com.elnovia.android.bean.gson.space.TvContent;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.HeadSpaceOpusBinding;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OpusFragment extends BaseFragment implements OnRefreshListener {

    private HeadSpaceOpusBinding headBinding;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private String spaceId;
    /**
     * Indexed by opusType, so the order must match the tab cases in loadOpusPage and its response
     * parsing.
     */
    private String[] tabTitles = {"视频栏目","曲谱专栏","曲专栏","文章"};
    /**
     * Item count the server reported for the current tab. Zero means unknown, and while it is zero
     * loadOpusPage never stops paging.
     */
    private int total = 0;
    //当前页
    private int page = 0;
    //选项卡
    private int opusType = 0;
    //请求批次，选项卡切换或刷新时递增
    private int loadGeneration = 0;
    private SpaceOpusAdapter opusAdapter;
    private LiveIndexListAdapter liveAdapter;
    private MineFlagAdapter flagAdapter;
    //布局管理器
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    //监听器
    private OpusChangedListener changeListener;
    private SpaceScrollerListener scrollerListener;
    private OnOpusCountListener countListener;

    /**
     * Running sum of vertical scroll distance (dy) since the list was last put back at the top.
     * Both the scroll listener and the first-page handling in loadOpusPage reset or replace it.
     */
    private int scrollOffset = 0;

    /**
     * Needs spaceId, which onAttach reads before onCreateView calls this. The header view is
     * created here and added to opusAdapter, so the tab bar and profile panel scroll with the
     * works list.
     */
    private void initView(View view){
        swipeToLoadLayout = view.findViewById(R.id.swip_to_load);
        swipeToLoadLayout.setOnRefreshListener(this);

        flagAdapter = new MineFlagAdapter(activity);
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_space_opus, null);
        headBinding = DataBindingUtil.bind(headView);
        headBinding.spaceHeader.infoLayout.setVisibility(View.VISIBLE);
        headBinding.spaceHeader.statsLayout.setVisibility(View.VISIBLE);
        headBinding.spaceHeader.actionLayout.setVisibility(View.VISIBLE);
        headBinding.spaceHeader.menuLayout.setVisibility(View.VISIBLE);
        headBinding.spaceHeader.followButton.setVisibility(View.VISIBLE);

        opusAdapter = new SpaceOpusAdapter(null,activity,spaceId);
        headBinding.liveList.setFocusable(false);

        recyclerView = view.findViewById(R.id.swipe_target);
        recyclerView.setFocusable(false);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headBinding.spaceHeader.flagList.setLayoutManager(manager);
        headBinding.spaceHeader.flagList.setAdapter(flagAdapter);
        flagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IdentityBean idn = flagAdapter.getItem(position);
                WebViewActivity.start(activity,idn.getUrl(),idn.getTitle());
            }
        });

        // Video works show in two columns; the other tabs swap to linearLayoutManager when their
        // data arrives.
        gridLayoutManager = new GridLayoutManager(activity,2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.addItemDecoration(new SpaceItemDecoration(activity,15f,9f,true));

        opusAdapter.addHeaderView(headView);
        opusAdapter.setLoadMoreView(new CustomLoadMoreView());
        opusAdapter.bindToRecyclerView(recyclerView);
        // Every later page is fetched through loadOpusPage, using the current page and total.
        opusAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadOpusPage();
            }
        },recyclerView);

        liveAdapter = new LiveIndexListAdapter(activity,new ArrayList<>());
        liveAdapter.setShowTitle(false);
        headBinding.liveList.setAdapter(liveAdapter);

        // Every scroll reports the summed offset and the tab bar's top within the header, so the
        // listener can tell when the bar reaches the top of the screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                if(scrollerListener != null){
                    scrollerListener.onScroll(scrollOffset,headBinding.spaceHeader.tabBar.getTop(),2);
                }
            }
        });
    }

    /**
     * The space id travels in the arguments bundle under "spaceid", which onAttach reads back.
     */
    public static OpusFragment newInstance(String spaceid){
        Bundle bundle = new Bundle();
        bundle.putString("spaceid",spaceid);

        OpusFragment fragment = new OpusFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 获取作品列表
     */
    private void loadOpusPage(){
        // Fetches page (page + 1) of the current tab, or marks the list finished once the stored
        // total is reached. For example, with total 45 and 40 items held it asks for page 3 with
        // num=20, and with 45 items held it calls loadMoreEnd instead.
        headBinding.emptyView.setVisibility(View.GONE);
        if(total != 0 && opusAdapter.getData().size() >= total){
            opusAdapter.loadMoreEnd();
        }else{
            // An opusType outside 0..3 leaves the path empty, so the request carries only the page
            // arguments.
            String path = "";
            switch (opusType){
                case 0:
                    path = ApiUrls.getSpaceTvUrl(spaceId);
                    break;
                case 1:
                    path = ApiUrls.getSpaceScoreUrl(spaceId);
                    break;
                case 2:
                    path = ApiUrls.getSpaceSongUrl(spaceId);
                    break;
                case 3:
                    path = ApiUrls.getSpaceArticleUrl(spaceId);
                    break;
            }
            String url = ApiUrls.buildUrl(activity, path+"&page="+(page+1)+"&num=20");
            LogUtils.log("url:" + url);
            // The batch and page at send time are kept. A reply counts only if neither has
            // changed, so a reply that comes back after a tab switch or refresh, or a second reply
            // for a page already added, is dropped.
            final int requestGeneration = loadGeneration;
            final int requestPage = page;
            activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    if(requestGeneration != loadGeneration || requestPage != page){
                        return;
                    }
                    opusAdapter.loadMoreFail();
                    CommonUtils.showToast(activity,"获取作品数据是失败~");
                }

                @Override
                public void onResponse(String response) throws Exception {
                    if(requestGeneration != loadGeneration || requestPage != page){
                        return;
                    }
                    // The Gson target type follows the tab: video replies hold a SpaceBean with
                    // video and live lists, and the others a plain ListData of their item type.
                    Type type = null;
                    switch (opusType){
                        case 0:
                            type = new TypeToken<Response<SpaceBean>>() {
                            }.getType();
                            break;
                        case 1:
                            type = new TypeToken<Response<ListData<ScoreContent>>>() { }.getType();
                            break;
                        case 2:
                            type = new TypeToken<Response<ListData<SongContent>>>() { }.getType();
                            break;
                        case 3:
                            type = new TypeToken<Response<ListData<ArticleContent>>>() { }.getType();
                            break;
                    }

                    //开始解析数据
                    Response data = new Gson().fromJson(response,type);
                    // A reply with a nonzero error, no data or unparsable JSON adds nothing and
                    // leaves page and total as they were. loadMoreComplete still runs below, so
                    // the same page can be asked for again.
                    if(data != null && data.getError() == 0 && data.getData() != null){
                        List list = new ArrayList();
                        int tot = 0;
                        int listTotal = 0;

                        // The video tab also refreshes the header's live list, but only when it
                        // reports live items. Its live count is added to the title total.
                        if(opusType == 0){
                            recyclerView.setLayoutManager(gridLayoutManager);
                            SpaceBean spaceBean = (SpaceBean) data.getData();
                            ListData<TvContent> tvData = spaceBean.getTv();
                            tot = tvData.getTotal();
                            list = tvData.getLists();

                            ListData<ContentBean> liveData = spaceBean.getLive();
                            if(liveData.getTotal() > 0){
                                liveAdapter.notifyDataSetChanged(liveData.getLists());
                                listTotal = liveData.getTotal();
                            }
                        }else{
                            recyclerView.setLayoutManager(linearLayoutManager);
                            ListData listData = (ListData) data.getData();
                            tot = listData.getTotal();
                            list = listData.getLists();
                        }

                        // A first page replaces the list. The scroll position is then rebuilt,
                        // because the new content may be shorter than what was scrolled before.
                        if(page == 0){
                            opusAdapter.setNewData(list);

                            //重置位置
                            if(scrollerListener != null && scrollerListener.isTitleShown()){
                                recyclerView.scrollToPosition(0);
                                scrollOffset = 0;
                                // When the listener says the title is shown, the list is scrolled
                                // so the tab bar sits just below the top bar. If the new list is
                                // too short to reach that point, the listener is given the offset
                                // actually reached.
                                int targetScroller = headBinding.spaceHeader.tabBar.getTop() - scrollerListener.getTopbarHeight();
                                recyclerView.scrollBy(0,targetScroller);
                                int ofst = recyclerView.computeVerticalScrollOffset();
                                if(ofst < targetScroller){
                                    scrollOffset = ofst;
                                    scrollerListener.onScroll(scrollOffset,headBinding.spaceHeader.tabBar.getTop(),2);
                                }
                            }else{
                                // Otherwise the earlier offset is restored as far as the new list
                                // allows. For example, if 800 pixels were scrolled and the new
                                // content can only scroll 300, scrollOffset becomes 300.
                                int previous = scrollOffset;
                                recyclerView.scrollToPosition(0);
                                scrollOffset = 0;
                                recyclerView.scrollBy(0,previous);
                                int current = recyclerView.computeVerticalScrollOffset();
                                if(current < previous){
                                    scrollOffset = current;
                                }
                            }

                        }else{
                            // Later pages are appended after the items already held.
                            opusAdapter.addData(list);
                        }
                        // Only a successful parse moves page forward and stores the server total,
                        // which the end-of-list check in loadOpusPage reads.
                        page++;
                        total = tot;

                        if(opusType == 0){
                            // For example, 12 videos and 3 live items give the title 视频栏目(15). The
                            // empty view appears only when both counts are zero.
                            int tinitTotal = tot + listTotal;
                            if(tinitTotal <= 0){
                                headBinding.emptyView.setVisibility(View.VISIBLE);
                            }
                            headBinding.opusTitle.setText(tabTitles[opusType] + "(" + tinitTotal + ")");
                            // The listener hears the count after every successful page, later
                            // pages included, not only after the first.
                            if(countListener != null){
                                countListener.onCountChanged(tinitTotal);
                            }
                        }else {
                            if(tot <= 0){
                                headBinding.emptyView.setVisibility(View.VISIBLE);
                            }
                            headBinding.opusTitle.setText(tabTitles[opusType] + "(" + tot + ")");
                            if(countListener != null){
                                countListener.onCountChanged(tot);
                            }
                        }
                    }

                    //加载更多
                    opusAdapter.loadMoreComplete();
                }
            });

        }
    }

    /**
     * Left empty; this fragment builds its views in onCreateView through initView.
     */
    @Override
    public void initViews() {

    }

    /**
     * Left empty; loading begins from bindSpace or setOpusType.
     */
    @Override
    public void loadData() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain swip_to_load and swipe_target, which initView looks up.
        View view = inflater.inflate(R.layout.fargment_space_opus,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so spaceId is set by the time initView passes it to
        // SpaceOpusAdapter.
        spaceId = getArguments().getString("spaceid");
    }

    public void updateFollowButton(boolean isCare){
        // Followed shows grey text on the followed background; not followed shows white text on
        // the follow background.
        headBinding.spaceHeader.followButton.setText(isCare?"已关注":"+关注");
        headBinding.spaceHeader.followButton.setTextColor(isCare?0xff999999:0xffffffff);
        headBinding.spaceHeader.followButton.setBackgroundResource(isCare?R.drawable.bg_space_followed_btn:R.drawable.bg_space_follow_btn);
    }

    public void setChangeListener(OpusChangedListener listener){
        changeListener = listener;
    }

    /**
     * Only moves the header's tab highlight and jumps to the top, reporting offset 0 to the
     * listener. opusType and the data are changed by setOpusType, not here.
     */
    public void selectTab(int index){
        headBinding.spaceHeader.setTabIndex(index);
        recyclerView.scrollToPosition(0);
        scrollOffset = 0;
        if(scrollerListener != null){
            scrollerListener.onScroll(0,headBinding.spaceHeader.tabBar.getTop(),2);
        }
    }

    public void setScrollerListener(SpaceScrollerListener listener){
        scrollerListener = listener;
    }

    /**
     * Does nothing when the tab is unchanged. Otherwise total and page are cleared before
     * loadOpusPage, so the new tab's first page replaces the old items.
     */
    public void setOpusType(int opusType){
        if(opusType != this.opusType){
            this.opusType = opusType;
            headBinding.setOpusType(this.opusType);
            headBinding.opusTitle.setText(tabTitles[this.opusType]);
            this.total = 0;
            this.page = 0;
            // Bumping the batch makes loadOpusPage drop any reply still pending for the old tab.
            this.loadGeneration++;
            if(changeListener != null){
                // The listener is told before the new tab's first page is requested.
                changeListener.onChanged(opusType);
            }
            loadOpusPage();
        }
    }

    public void stopRefreshing(){
        if(swipeToLoadLayout != null){
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * Ends any pull-to-refresh and fills the header bindings. activity must be a PersonActivity,
     * since the header binding is given it through a cast. Then the first page of the current tab
     * is requested.
     */
    public void bindSpace(SpaceBean spaceBean){
        stopRefreshing();
        this.headBinding.setSpaceBean(spaceBean);
        this.headBinding.setActivity((PersonActivity)activity);
        this.headBinding.setFragment(this);

        //显示标签
        if(spaceBean.getMember() != null){
            String modelid = spaceBean.getMember().getModelid();
            int drawableId = 0;
            String txt = null;
            // A modelid outside the three listed cases leaves txt null and drawableId 0, so the
            // label shows no text and no background.
            switch (modelid){
                case "22":
                    drawableId = R.drawable.bg_companyer;
                    txt = "企业号";
                    break;
                case "34":
                    drawableId = R.drawable.bg_musicer;
                    txt = "音乐人";
                    break;
                case "56":
                    drawableId = R.drawable.bg_zhengtong;
                    txt = "璀璨筝童";
                    break;
            }
            headBinding.spaceHeader.modelLabel.setText(txt);
            headBinding.spaceHeader.modelLabel.setBackgroundResource(drawableId);

            // The identity flags row is shown only when the member has at least one identity.
            // Tapping a flag opens its url in WebViewActivity.
            if(!spaceBean.getMember().getIdentity().isEmpty()){
                flagAdapter.setNewData(spaceBean.getMember().getIdentity());
                headBinding.spaceHeader.flagLayout.setVisibility(View.VISIBLE);
            }else{
                headBinding.spaceHeader.flagLayout.setVisibility(View.GONE);
            }
        }

        // Runs with the page and total left by setOpusType or onRefresh. After a refresh, page is
        // 0, so this request replaces the list.
        loadOpusPage();
    }

    @Override
    public void onRefresh() {
        // Clears paging and bumps the batch, so replies still in flight are ignored. This method
        // requests no data itself; the next loadOpusPage call, for example from bindSpace, starts
        // again at page 1.
        this.total = 0;
        this.page = 0;
        this.loadGeneration++;
        if(scrollerListener != null){
            scrollerListener.onRefresh();
        }
    }

    /**
     * Given the new tab index each time setOpusType actually changes the tab.
     */
    public interface OpusChangedListener{
        void onChanged(int type);
    }

    /**
     * Told the number of works the shown tab reports, each time a first page arrives.
     */
    public interface OnOpusCountListener{
        void onCountChanged(int num);
    }

    /**
     * The count listener gets the tab's total: for videos, works plus live items.
     */
    public void setOnCountListener(OnOpusCountListener listener){
        countListener = listener;
    }
}
