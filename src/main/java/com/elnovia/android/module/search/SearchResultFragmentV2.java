/*
 * Shows search results for one keyword and one result type, paging them through a pull-to-refresh
 * layout. onCreate reads the type and keyword from the arguments. onCreateView then builds the
 * views and the adapter for that type in setupViews, and each refresh or load-more calls
 * requestSearch with the shared pageIndex. The reply is routed by type: member results may first
 * fetch follow states, live results fill one list, and qu, pu and video results fill a topic grid,
 * a top section of up to five items and a paged bottom list. Download status for qu and pu rows is
 * queried after each append and applied through messageHandler, while intents arriving in
 * onNewIntent dismiss dialogs, update download marks or reload the list.
 */
package com.elnovia.android.module.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveIndexActivity;
import com.elnovia.android.activity.SearchResultListActivity;
import com.elnovia.android.adapter.live.LiveItemAdapterV2;
import com.elnovia.android.adapter.qu_topic.QuTopicSearchAdapter;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.PersonItemAdapterV2;
import com.elnovia.android.adapter.search.SSAlbumAdapterV2;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.adapter.tv.list.TvColumnAdapterV2;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.person.PersonListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.search.SearchSongBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.FragmentSearchResultV2Binding;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves one result type for its whole life: typeId is read once in onCreate and
 * every later branch switches on it, while the keyword can change through doMusic.
 */
public class SearchResultFragmentV2 extends BaseFragment {
    /**
     * The values handled below are member, live, qu, pu and video; for any other value setupViews
     * creates no result adapter and currentAdapter stays null.
     */
    String typeId;
    String keyword;
    SSAlbumAdapterV2 albumAdapter;
    /**
     * Only one of songAdapter, scoreAdapter, tvSearchAdapter, personAdapter and liveAdapter is
     * created, chosen by typeId. It is the same object as currentAdapter, and the other typed
     * fields stay null.
     */
    SongV1Adapter songAdapter;
    ScoreV1Adapter scoreAdapter;
    TvColumnAdapterV2 tvColumnAdapter;
    TvSearchAdapterV2 tvSearchAdapter;
    PersonItemAdapterV2 personAdapter;
    LiveItemAdapterV2 liveAdapter;
    /**
     * Holds the last dialog reported by the song or score adapter through dialogListener;
     * onNewIntent dismisses it when an add-to-list action arrives.
     */
    Dialog currentDialog;
    /**
     * Set in onCreate from typeId being member; it selects the person parsing path in
     * requestSearch and the member-only intent handling.
     */
    boolean isMemberSearch = false;
    private FragmentSearchResultV2Binding binding;
    private BaseQuickAdapter currentAdapter;
    private QuTopicSearchAdapter topicAdapter;
    /**
     * Bound to the looper of the thread that constructs the fragment. The what codes must match
     * the ones passed to ContentStatusLoader.queryStatus in appendResults: 1 for the pu score list
     * and 2 for the qu song list.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //更新PU下载数据
                case 1:
                    ContentStatusLoader.updateAdapter(msg, scoreAdapter);
                    break;
                //更新QU下载数据
                case 2:
                    ContentStatusLoader.updateAdapter(msg, songAdapter);
                    break;
            }
        }
    };
    /**
     * Changed by onPause and onResume and read only for follow intents in onNewIntent.
     */
    boolean isVisible = true;
    /**
     * Page number sent as the page parameter, starting at 1. onRefresh resets it to 1, onLoadMore
     * raises it before the request, and a failed request steps it back.
     */
    private int pageIndex = 1;
    /**
     * Row total reported by the server for the paged list; the adapter size is compared against it
     * to decide whether the footer still offers more.
     */
    private int totalCount = 0;
    /**
     * True only for qu, pu and video, the types whose first page carries an entry topic list.
     */
    private boolean hasTopicSection = false;
    /**
     * Passed to the song and score adapters so that the dialog they open is remembered in
     * currentDialog.
     */
    private final RankView.OnDialogListener dialogListener = new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog dialog) {
            currentDialog = dialog;
        }
    };

    // 创建带参数的实例
    public static SearchResultFragmentV2 newInstance(String typeid, String keyword) {
        // onCreate reads these same two keys back, so a recreated fragment gets its type and
        // keyword again.
        Bundle args = new Bundle();
        args.putString("typeid", typeid);
        args.putString("keyword", keyword);
        SearchResultFragmentV2 frag = new SearchResultFragmentV2();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Picks the top section from the first-page payload: qudan for qu, pudan for pu and tv for
     * video. Any other type returns null, which requestSearch treats as an empty top list.
     */
    private ContentlistListBean getMainList(SearchSongBean searchSongBean) {
        ContentlistListBean result = null;
        switch (typeId) {
            case "qu":
                result = searchSongBean.getQudan();
                break;
            case "pu":
                result = searchSongBean.getPudan();
                break;
            case "video":
                result = searchSongBean.getTv();
                break;
        }
        return result;
    }

    /**
     * Picks the paged bottom section: zhengqu for qu, qupu for pu and jiemu for video. These are
     * the same names requestSearch sends as flag from page 2 on, so later pages continue this
     * list.
     */
    private ContentlistListBean getSubList(SearchSongBean searchSongBean) {
        ContentlistListBean result = null;
        switch (typeId) {
            case "qu":
                result = searchSongBean.getZhengqu();
                break;
            case "pu":
                result = searchSongBean.getQupu();
                break;
            case "video":
                result = searchSongBean.getJiemu();
                break;
        }
        return result;
    }

    /**
     * Needs a non-null typeId, because both equals and a String switch throw on null. It runs on
     * every onCreateView and recreates all adapters, so the autoRefresh at the end loads the rows
     * again from page 1.
     */
    private void setupViews() {
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting totalCount along with the page makes the first-page branches store a
                // new total instead of comparing against an old one.
                pageIndex = 1;
                totalCount = 0;
                requestSearch();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request, and onFailure lowers it again so that a
                // retry asks for the same page.
                pageIndex++;
                requestSearch();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        binding.topList.setLayoutManager(manager);

        LinearLayoutManager manager1 = new LinearLayoutManager(activity);
        binding.resultList.setLayoutManager(manager1);
        // Member results have no result title of their own and use memberLayout instead.
        binding.memberLayout.setVisibility(isMemberSearch ? View.VISIBLE : View.GONE);
        if (isMemberSearch) {
            binding.resultTitle.setVisibility(View.GONE);
        }

        // Both top-section adapters are built for every type, but only qu and pu attach
        // albumAdapter and only video attaches tvColumnAdapter.
        albumAdapter = new SSAlbumAdapterV2(activity, new ArrayList<>(), typeId.equals("pu"));
        tvColumnAdapter = new TvColumnAdapterV2(activity, new ArrayList<>());

        if ("live".equals(typeId)) {
            binding.liveLayout.setVisibility(View.VISIBLE);
            binding.liveMore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LiveIndexActivity.start(activity);
                }
            });
        } else {
            binding.liveLayout.setVisibility(View.GONE);
        }

        // Topic section setup
        binding.topicList.setLayoutManager(new GridLayoutManager(activity, 2));
        // Keeps a second decoration from being stacked when setupViews runs again on a binding
        // reused from an earlier onCreateView.
        if (binding.topicList.getItemDecorationCount() == 0) {
            binding.topicList.addItemDecoration(new PicItemDecoration(activity, 2, 12, true));
        }
        topicAdapter = new QuTopicSearchAdapter(activity);
        binding.topicList.setAdapter(topicAdapter);

        // Show topic section only for qu, pu, video
        if ("qu".equals(typeId) || "pu".equals(typeId) || "video".equals(typeId)) {
            // topicLayout is left as it is here; requestSearch shows or hides it once the first
            // page arrives.
            hasTopicSection = true;
        } else {
            hasTopicSection = false;
            binding.topicLayout.setVisibility(View.GONE);
        }

        // Each case stores the new adapter in its typed field and in currentAdapter. The paging
        // code works through currentAdapter, while the download and person logic use the typed
        // field.
        switch (typeId) {
            case "member":
                currentAdapter = personAdapter = new PersonItemAdapterV2(activity);
                break;
            case "live":
                binding.resultTitle.setText("直播课");
                currentAdapter = liveAdapter = new LiveItemAdapterV2(activity);
                break;
            case "qu":
                binding.topList.setAdapter(albumAdapter);
                binding.topTitle.setText("曲专栏/曲单");
                binding.resultTitle.setText("古筝曲");
                currentAdapter = songAdapter = new SongV1Adapter(activity, dialogListener);
                break;
            case "pu":
                binding.topList.setAdapter(albumAdapter);
                binding.topTitle.setText("曲谱专栏/谱单");
                binding.resultTitle.setText("曲谱");
                currentAdapter = scoreAdapter = new ScoreV1Adapter(activity, dialogListener, false);
                break;
            case "video":
                binding.topList.setAdapter(tvColumnAdapter);
                binding.topTitle.setText("视频栏目");
                binding.resultTitle.setText("视频节目");
                currentAdapter = tvSearchAdapter = new TvSearchAdapterV2(activity);
                break;
        }
        // For a typeId that no case handles, currentAdapter is null and the result list gets no
        // adapter.
        binding.resultList.setAdapter(currentAdapter);

        binding.topMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openMoreList();
            }
        });
        // Trigger data load
        binding.refreshLayout.autoRefresh();
        binding.setFragment(this);
    }

    /**
     * Builds the search URL from typeId, the encoded keyword and pageIndex, fetches it through the
     * activity and parses the reply by type. Each branch finishes the refresh and load-more
     * indicators, either with more data available or with none.
     */
    private void requestSearch() {
        try {
            // 构建URL
            String url = ApiUrls.getSearchUrl() + "&typeid=" + typeId + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + pageIndex + "&num=20";
            // Pages after the first name the bottom list they continue, because the first page is
            // parsed as several sections at once and later pages as that one list alone.
            if (pageIndex != 1) {
                String flagType = "";
                switch (typeId) {
                    case "video": flagType = "jiemu"; break;
                    case "pu":    flagType = "qupu";  break;
                    case "qu":    flagType = "zhengqu"; break;
                }
                url += "&flag=" + flagType;
            }

            // 获取最终URL
            String finalUrl = ApiUrls.buildUrl(activity, url);
            LogUtils.d("url:" + finalUrl);

            // 执行网络请求
            activity.httpGet(finalUrl, new OkGoHelper.ResponseCallback() {
                @Override
                public void onResponse(String result) throws Exception {

                    // The refresh indicator is finished at once for every reply; load-more is
                    // finished further down by the branch that knows whether more rows exist.
                    binding.refreshLayout.finishRefresh();
                    boolean isPersonEmpty = true;
                    if (isMemberSearch) {
                        // Member search is parsed as a person list rather than as content
                        // sections.
                        PersonListBean listBean = new Gson().fromJson(result, PersonListBean.class);
                        if (listBean != null) {
                            ArrayList<PersonBean> lists = listBean.getLists();
                            if (lists != null && lists.size() > 0) {
                                isPersonEmpty = false;
                                UserBean userBean = UserManager.getUser(activity);
                                // For a logged-in user the follow states are fetched first, so
                                // setPersonData runs only inside that callback. A guest gets the
                                // rows at once, with no follow marks set.
                                if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                                    FollowApi.loadFollowStatus(activity, lists, new OkGoHelper.ResponseCallback() {
                                        @Override
                                        public void onFailure(Exception error) {
                                            CommonUtils.showToast(activity, "获取关注状态失败~");
                                        }

                                        @Override
                                        public void onResponse(String profileResult) throws Exception {
                                            //开始处理关注状态
                                            if (CommonUtils.isNotEmpty(profileResult) && profileResult.startsWith("[") && profileResult.endsWith("]")) {
                                                profileResult = profileResult.substring(1, profileResult.length() - 1);
                                                String[] stateArray = profileResult.split(",");
                                                // If the count differs from the person list, nothing
                                                // is marked and the page is not shown, because the
                                                // states cannot be matched to rows.
                                                if (stateArray.length == lists.size()) {
                                                    for (int index = 0; index < lists.size(); index++) {
                                                        lists.get(index).setFollow(stateArray[index].equals("1"));
                                                    }
                                                    setPersonData(lists, listBean.getTotal());
                                                }
                                            }
                                        }
                                    });
                                    // Only the footer is ended here. setPersonData decides whether
                                    // there is more once the follow status is in.
                                    binding.refreshLayout.finishLoadMore();
                                } else {
                                    setPersonData(lists, listBean.getTotal());
                                }
                            }
                        }
                        // This runs before the follow-state reply arrives, so on the logged-in
                        // path a non-empty page shows resultLayout while its rows are still
                        // pending.
                        if (isPersonEmpty) {
                            binding.resultLayout.setVisibility(View.GONE);
                            showNoContent(binding.contentLayout);
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            binding.resultLayout.setVisibility(View.VISIBLE);
                            hideNoContent();
                        }
                        return;
                    }

                    // Handle live type
                    if ("live".equals(typeId)) {
                        // Live results come as one content list with no top or topic section.
                        ContentlistListBean listBean = new Gson().fromJson(result, ContentlistListBean.class);
                        if (listBean != null && listBean.getLists() != null && listBean.getLists().size() > 0) {
                            hideNoContent();
                            // First page
                            if (pageIndex == 1) {
                                // The total is taken from page 1 only; later pages just append and
                                // compare against it. With a total of 30 and a first page of 20
                                // rows, 20 < 30 keeps load-more on; once a second page brings the
                                // adapter to 30, it closes.
                                totalCount = CommonUtils.toInt(listBean.getTotal());
                                liveAdapter.setNewData(listBean.getLists());
                                binding.resultLayout.setVisibility(View.VISIBLE);
                            } else {
                                liveAdapter.addData(listBean.getLists());
                            }
                            // Check if we have more data to load
                            if (liveAdapter.getData().size() < totalCount) {
                                binding.refreshLayout.finishLoadMore();
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            // No content for live
                            binding.resultLayout.setVisibility(View.GONE);
                            showNoContent(binding.contentLayout);
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        return;
                    }

                    // Other non-member, non-live types: use the same layout structure
                    boolean isTopEmpty = true;
                    boolean isBottomEmpty = true;

                    ContentlistListBean subList = null;
                    // Only the first page carries the topic, top and bottom sections together;
                    // later pages are parsed as the bottom list alone.
                    if (pageIndex == 1) {
                        // First page returns data package
                        SearchSongBean searchSongBean = new Gson().fromJson(result, SearchSongBean.class);
                        if (searchSongBean != null) {
                            ContentlistListBean mainList = getMainList(searchSongBean);

                            // Show topic section if available
                            if (hasTopicSection && searchSongBean.getEntry() != null
                                    && searchSongBean.getEntry().getLists() != null
                                    && searchSongBean.getEntry().getLists().size() > 0) {
                                binding.topicLayout.setVisibility(View.VISIBLE);
                                topicAdapter.setNewData(searchSongBean.getEntry().getLists());
                                // Show "more" button if more than 4 topics
                                if (searchSongBean.getEntry().getTotal() > 4) {
                                    binding.topicMore.setVisibility(View.VISIBLE);
                                } else {
                                    binding.topicMore.setVisibility(View.GONE);
                                }
                            } else {
                                binding.topicLayout.setVisibility(View.GONE);
                            }
                            if (mainList != null) {
                                int mainTotal = CommonUtils.toInt(mainList.getTotal());
                                // The top section shows at most five items, so topMore appears
                                // only when the server total is above five. A total of 12 shows
                                // five rows and the button, and a total of 3 shows three rows and
                                // hides it.
                                if (mainTotal > 5) {
                                    binding.topMore.setVisibility(View.VISIBLE);
                                } else {
                                    binding.topMore.setVisibility(View.GONE);
                                }
                                // Top list (mainList) - show up to 5 items
                                showTopItems(mainList.getLists());
                                // Emptiness follows the reported total, not the size of the
                                // returned list.
                                isTopEmpty = (mainTotal == 0);
                            } else {
                                // Top list empty
                                showTopItems(new ArrayList<>());
                            }
                            subList = getSubList(searchSongBean);
                        } else {
                            // Calls this callback's own onFailure, which shows the failure toast
                            // and ends both indicators. Execution then continues with subList
                            // still null, so the bottom list gets no rows and load-more is closed.
                            onFailure(new RuntimeException("请求服务器失败"));
                        }
                    } else {

                        subList = new Gson().fromJson(result, ContentlistListBean.class);
                    }
                    // Bottom list (subList) - use traditional list adapter
                    if (subList != null && subList.getLists() != null && subList.getLists().size() > 0) {
                        // Here totalCount is updated from every page, unlike the live and member
                        // paths; an empty page resets it to 0 so that load-more closes.
                        totalCount = CommonUtils.toInt(subList.getTotal());
                        appendResults(subList.getLists());
                        isBottomEmpty = false;
                    } else {
                        totalCount = 0;
                        appendResults(new ArrayList<>());
                    }
                    // Determine if we should enable loading more for the current adapter
                    boolean shouldEnableLoad = false;
                    // Without a parsed bottom list there is no total to page against, so loading
                    // more stays off. Example: a total of 45 keeps load-more on after 20 and after
                    // 40 rows, and closes it at 45.
                    if (subList != null) {
                        if (currentAdapter.getData().size() < totalCount) {
                            shouldEnableLoad = true;
                        }
                    }
                    if (shouldEnableLoad) {
                        binding.refreshLayout.finishLoadMore();
                    } else {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // Update layout visibility
                    if (pageIndex == 1) {
                        binding.topLayout.setVisibility(isTopEmpty ? View.GONE : View.VISIBLE);
                        binding.resultLayout.setVisibility(isBottomEmpty ? View.GONE : View.VISIBLE);
                        if (isTopEmpty && isBottomEmpty) {
                            showNoContent(binding.contentLayout);
                        } else {
                            hideNoContent();
                        }
                    }
                }

                @Override
                public void onFailure(Exception error) {
                    CommonUtils.showToast(activity, "搜索失败~");
                    binding.refreshLayout.finishRefresh(false);
                    binding.refreshLayout.finishLoadMore(false);
                    // Undoes the raise from onLoadMore so that the next load-more asks for the
                    // failed page again. A failed page 3 leaves pageIndex at 2, and the retry asks
                    // for 3; page 1 is never lowered.
                    if (pageIndex > 1) pageIndex--;
                }
            });
        } catch (UnsupportedEncodingException e) {
            // A keyword that cannot be encoded ends both indicators as failed, so neither is left
            // running.
            binding.refreshLayout.finishRefresh(false);
            binding.refreshLayout.finishLoadMore(false);
            CommonUtils.showToast(activity, "关键词错误，搜索失败");
            e.printStackTrace();
        }
    }

    /**
     * Opens the full list for the top section, using the same section names that getMainList
     * reads; member, live and other types open nothing.
     */
    private void openMoreList() {
        switch (this.typeId) {
            case "qu":
                SearchResultListActivity.launch(activity, keyword, "qudan");
                break;
            case "pu":
                SearchResultListActivity.launch(activity, keyword, "pudan");
                break;
            case "video":
                SearchResultListActivity.launch(activity, keyword, "tv");
                break;
        }
    }

    /**
     * Opens the full result list for a section type chosen by the caller, using the current
     * keyword.
     */
    public void openResultList(String type) {
        SearchResultListActivity.launch(activity, keyword, type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated once and reused when the view is created again, so setupViews
        // has to cope with views that already carry listeners, adapters and decorations.
        if (binding == null) {
            binding = (FragmentSearchResultV2Binding) DataBindingUtil.inflate(
                    inflater, R.layout.fragment_search_result_v2, container, false);
        }
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(SearchEvents.SearchKeywordEvent bean) {
        // Receive keyword updates
        this.keyword = bean.keyword;
        // autoRefresh also runs the onRefresh listener, which resets pageIndex and totalCount
        // again before requestSearch reads the new keyword.
        this.pageIndex = 1;
        binding.refreshLayout.autoRefresh();
    }

    @Override
    public void loadData() {
        // Trigger data load
        binding.refreshLayout.autoRefresh();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handle global events that may need to refresh lists
        String action = intent.getAction();
        // Member results are reloaded after login, payment or user events. Follow changes reload
        // them only while isVisible is true, which onPause and onResume maintain.
        if (isMemberSearch) {
            switch (action) {
                case "LOGIN_SUCCESS":
                case "PAY_SUCCESS":
                case "USER_EXIST":
                    if (binding != null && binding.refreshLayout != null) {
                        binding.refreshLayout.autoRefresh();
                    }
                    break;
                case "ADD_FOLLOW":
                case "DELETE_FOLLOW":
                    if (isVisible) {
                        if (binding != null && binding.refreshLayout != null) {
                            binding.refreshLayout.autoRefresh();
                        }
                    }
                    break;
            }
        }
        switch (action) {
            case "ADDTO_NEW_SCORELIST":
            case "ADDTO_NEW_SONGLIST":
                // Closes the add-to-list dialog last reported by dialogListener once the item has
                // been added to a new list.
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                break;
            case "DOWNLOAD_SUCCESS":
                // Marks one row as downloaded, while DELETE_LOCAL below clears that mark.
                updateDownloadStatus(intent, true);
                break;
            case "DELETE_LOCAL":
                updateDownloadStatus(intent, false);
                break;
            case "PAY_SUCCESS":
            case "LIVE_FINISH":
                // Reloads from page 1 for any type. For member search, a PAY_SUCCESS has already
                // triggered a refresh in the switch above as well.
                if (binding != null && binding.refreshLayout != null) {
                    binding.refreshLayout.autoRefresh();
                }
                break;
        }
    }

    @Override
    public void initViews() {
        // Scroll back to the top
        binding.scrollView.scrollTo(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read the arguments passed to the fragment
        Bundle bundle = getArguments();
        if (bundle != null) {
            // setupViews needs typeId, so the fragment has to be created through newInstance or
            // given the typeid argument some other way.
            typeId = bundle.getString("typeid");
            keyword = bundle.getString("keyword");
            isMemberSearch = "member".equals(typeId);
        }
    }

    /**
     * Caps the top section at five items by copying the first five: eight items become items 0 to
     * 4, and three items stay as they are. A null or empty list becomes an empty one. Only qu and
     * pu fill albumAdapter and only video fills tvColumnAdapter; other types change nothing.
     */
    private void showTopItems(ArrayList<ContentBean> items) {
        ArrayList<ContentBean> lists = new ArrayList<>();
        if (items != null && items.size() > 0) {
            if (items.size() > 5) {
                for (int index = 0; index < 5; index++) {
                    lists.add(items.get(index));
                }
                items = lists;
            }
        } else {
            items = lists;
        }
        switch (typeId) {
            case "qu":
            case "pu":
                albumAdapter.setNewData(items);
                break;
            case "video":
                tvColumnAdapter.setNewData(items);
                break;
        }
    }

    /**
     * Page 1 replaces the rows of currentAdapter and later pages append to them; a null or empty
     * list changes nothing. After a non-empty append, the download status of every row now in the
     * adapter is queried, not only the new ones.
     */
    private void appendResults(ArrayList<ContentBean> beans) {
        if (beans != null && beans.size() > 0) {
            if (currentAdapter != null) {
                if (pageIndex == 1) {
                    currentAdapter.setNewData(beans);
                } else {
                    currentAdapter.addData(beans);
                }
            }
            //查询下载状态
            switch (typeId) {
                case "qu":
                    // A copy of the rows is passed with what code 2 and model id 21, which
                    // messageHandler routes back to songAdapter; the pu case uses 1 and 29 for
                    // scoreAdapter.
                    ContentStatusLoader.queryStatus(activity, "21", new ArrayList<>(songAdapter.getData()), 2, messageHandler);
                    break;
                case "pu":
                    ContentStatusLoader.queryStatus(activity, "29", new ArrayList<>(scoreAdapter.getData()), 1, messageHandler);
                    break;
            }
        }
    }

    /**
     * Applies a download or delete intent to the row with the matching id, but only when the
     * intent's modelid agrees with this fragment's type: 29 with pu, 21 with qu. Only the first
     * matching row is changed before returning, and a null adapter leaves an empty list so nothing
     * happens.
     */
    private void updateDownloadStatus(Intent intent, boolean isDownloaded) {
        String modelId = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (CommonUtils.isNotEmpty(typeId) && CommonUtils.isNotEmpty(modelId) && CommonUtils.isNotEmpty(id)) {
            boolean isPu = typeId.equals("pu") && modelId.equals("29");
            boolean isQu = typeId.equals("qu") && modelId.equals("21");
            if (isPu || isQu) {
                List<ContentBean> list = new ArrayList<>();
                if (isPu) {
                    if (scoreAdapter != null) {
                        list = scoreAdapter.getData();
                    }
                } else {
                    if (songAdapter != null) {
                        list = songAdapter.getData();
                    }
                }
                for (int index = 0; index < list.size(); index++) {
                    if (list.get(index).getId().equals(id)) {
                        // Downloaded rows take ContentStatusLoader.DOWNLOADED and deleted rows
                        // take 0.
                        list.get(index).setDownload_status(isDownloaded ? ContentStatusLoader.DOWNLOADED : 0);
                        if (isPu) {
                            if (scoreAdapter != null) {
                                scoreAdapter.notifyDataSetChanged();
                            }
                        }
                        if (isQu) {
                            if (songAdapter != null) {
                                songAdapter.notifyDataSetChanged();
                            }
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * totalCount is set only on page 1. Later pages keep that total and only append. Both the
     * logged-in and the guest path come here, so whether there is more to load is decided here.
     */
    private void setPersonData(ArrayList<PersonBean> beans, String total) {
        if (personAdapter != null) {
            if (pageIndex == 1) {
                totalCount = CommonUtils.toInt(total);
                personAdapter.setNewData(beans);
            } else {
                personAdapter.addData(beans);
            }
        }
        // Check if we have more data to load
        if (personAdapter != null && personAdapter.getData().size() < totalCount) {
            binding.refreshLayout.finishLoadMore();
        } else {
            binding.refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}
