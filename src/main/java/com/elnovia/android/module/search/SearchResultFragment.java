/*
 * Shows search results for one keyword and one search type ("qu", "pu", "video", "member" or
 * "live"), with pull-to-refresh for the first page and load-more paging after it. onCreate reads
 * the type and keyword, and onCreateView builds the views once through initView. Each reload puts
 * the swipe layout into its refreshing state, and its refresh listener is this fragment's
 * onRefresh, which calls requestSearch. For "qu", "pu" and "video" the response holds two lists: a
 * primary list shown as up to five rows in the header, and a secondary list that fills the
 * RecyclerView and is paged by loadMore. The fields page and totalCount are shared by the
 * first-page and load-more paths and decide when paging stops. Intents passed to onNewIntent, and
 * messages posted to handler, update download and follow state in the rows already loaded.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LiveIndexActivity;
import com.elnovia.android.activity.SearchResultListActivity;
import com.elnovia.android.adapter.live.LiveItemAdapterV2;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.PersonItemAdapterV2;
import com.elnovia.android.adapter.search.SearchContentAdapter;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.adapter.tv.list.TvColumnAdapter;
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
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the swipe layout's refresh listener in initView, so pulling down or calling
 * setRefreshing(true) leads to onRefresh.
 */
public class SearchResultFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Kept after the first inflation, so onCreateView returns the same view each time and initView
     * runs only once per instance.
     */
    View rootView;
    String typeId;//搜索类型 曲 谱 视频 成员 直播
    String keyword;//搜索词

    SwipeToLoadLayout swipeLayout;
    RecyclerView recyclerView;
    /**
     * Header list for the primary results, such as lists of pieces or video columns, that shows at
     * most five rows (see updateTipList); it is bound only for "qu", "pu" and "video".
     */
    NoScrollListView albumListView;
    View allView;
    /**
     * contentAdapter serves the header list for both "qu" and "pu". tvListAdapter serves it for
     * "video". The other adapters each back the RecyclerView for one type.
     */
    SearchContentAdapter contentAdapter;
    SongV1Adapter songAdapter;
    ScoreV1Adapter scoreAdapter;
    TvColumnAdapter tvListAdapter;
    TvSearchAdapterV2 tvSearchAdapter;
    PersonItemAdapterV2 personAdapter;
    LiveItemAdapterV2 liveAdapter;
    TextView tip1Text;
    TextView tip2Text;
    View tip1Layout;
    View tip2Layout;

    /**
     * Last AlertDialog reported through dialogListener by the score or song rows; onNewIntent
     * dismisses it on the ADDTO_NEW_SCORELIST and ADDTO_NEW_SONGLIST actions.
     */
    Dialog dialog;
    /**
     * True only when typeId is "member" (set in onCreate); both request paths then parse
     * PersonListBean instead of content lists.
     */
    boolean isMember = false;
    /**
     * Receives the results of ContentStatusLoader.loadStatus. The what codes match those passed in
     * appendContentData: 1 for the score list and 2 for the song list. The no-argument Handler
     * runs on the looper of the thread that created the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ContentStatusLoader.bindStatus(msg, scoreAdapter);
                    break;
                case 2:
                    ContentStatusLoader.bindStatus(msg, songAdapter);
                    break;
            }
        }
    };

    /**
     * Adapter currently attached to the RecyclerView, chosen by typeId in initView; it stays null
     * for any other typeId, which is why every use checks it.
     */
    private BaseQuickAdapter currentAdapter;
    private CustomLoadMoreView loadMoreView;
    private LinearLayoutManager layoutManager;
    /**
     * Count of pages loaded so far. It is 0 before the first response, set to 1 when a first page
     * arrives, and raised by each load-more success; the next request asks for page + 1.
     */
    int page = 0;
    /**
     * Server-reported total for the paged list; 0 means unknown and never stops paging in
     * loadMore.
     */
    int totalCount = 0;

    /*
     曲谱tip contentAdapter
     1.谱单 pudan
     2.曲谱 qupu

     曲目tip contentAdapter
     1.曲单 qudan
     2.整曲 zhengqu

     视频tip tvListAdapter
     1.栏目 tv
     2.节目 jiemu
     */
    boolean isResumed = true;

    /**
     * Configures the header that initView inflated. For types other than "live" it shows either
     * the person header or the other header, binds the two section titles and the header list, and
     * hooks up the "see all" view. For "live" the whole header just opens the live index. "member"
     * has no case in the switch, so only the visibility toggle applies to it.
     */
    private void initHeaderView(View rootView) {
        if (!"live".equals(typeId)) {
            View headPerView = rootView.findViewById(R.id.head_person);
            View headOtherView = rootView.findViewById(R.id.head_other);
            headOtherView.setVisibility(isMember ? View.GONE : View.VISIBLE);
            headPerView.setVisibility(isMember ? View.VISIBLE : View.GONE);

            tip1Text = (TextView) rootView.findViewById(R.id.tip1);
            tip2Text = (TextView) rootView.findViewById(R.id.tip2);
            tip1Layout = rootView.findViewById(R.id.tip1layout);
            tip2Layout = rootView.findViewById(R.id.tip2layout);
            albumListView = (NoScrollListView) rootView.findViewById(R.id.album);
            switch (typeId) {
                case "qu": {
                    albumListView.setAdapter(contentAdapter);
                    tip1Text.setText("曲专栏/曲单");
                    tip2Text.setText("古筝曲");
                }
                break;
                case "pu": {
                    albumListView.setAdapter(contentAdapter);
                    tip1Text.setText("曲谱专栏/谱单");
                    tip2Text.setText("曲谱");
                }
                break;
                case "video": {
                    albumListView.setAdapter(tvListAdapter);
                    tip1Text.setText("视频栏目");
                    tip2Text.setText("视频节目");
                }
                break;
            }
            // Shown only when the primary list's server total exceeds five (decided in
            // requestSearch), because the header lists at most five rows.
            allView = rootView.findViewById(R.id.allview);
            allView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMoreList();
                }
            });
        } else {
            // For "live" the header has no tips or album list, so none of the fields above are
            // bound; only a tap that opens the live index screen is set.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveIndexActivity.start(activity);
                }
            });
        }
    }

    /**
     * Builds the header adapters before initHeaderView, which binds them, then picks the main
     * adapter by typeId. Each case adds the header, the shared load-more footer and a listener
     * that calls loadMore.
     */
    private void initView(View rootView) {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        // typeId must be non-null here, that is, the fragment needs the arguments from
        // newInstance. The third argument is true only for "pu" searches.
        contentAdapter = new SearchContentAdapter(activity, new ArrayList<>(), typeId.equals("pu"));
        tvListAdapter = new TvColumnAdapter(activity, new ArrayList<>());
        // The header is inflated without a parent because the adapter attaches it as its header
        // view.
        View head = null;
        if (!"live".equals(typeId)) {
            head = LayoutInflater.from(activity).inflate(R.layout.head_s_song, null);
        } else {
            head = LayoutInflater.from(activity).inflate(R.layout.head_search_live, null);
        }
        // Must follow the two adapter constructions above, since the header list is bound to
        // contentAdapter or tvListAdapter.
        initHeaderView(head);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadMoreView = new CustomLoadMoreView();
        recyclerView.setLayoutManager(layoutManager);
        switch (typeId) {
            case "pu": {
                // dialogListener lets dialogs opened from score rows be recorded in dialog; the
                // song adapter gets the same listener below.
                scoreAdapter = new ScoreV1Adapter(activity, dialogListener, false);
                scoreAdapter.addHeaderView(head);
                scoreAdapter.setLoadMoreView(loadMoreView);
                scoreAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadMore();
                    }
                }, recyclerView);
                recyclerView.setAdapter(scoreAdapter);
                // Only the adapter assigned to currentAdapter is used by requestSearch, loadMore
                // and appendContentData; the typed field stays set for the status and download
                // updates.
                currentAdapter = scoreAdapter;
            }
            break;
            case "qu": {
                songAdapter = new SongV1Adapter(activity, dialogListener);
                songAdapter.addHeaderView(head);
                songAdapter.setLoadMoreView(loadMoreView);
                songAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadMore();
                    }
                }, recyclerView);
                recyclerView.setAdapter(songAdapter);
                currentAdapter = songAdapter;
            }
            break;
            case "video": {
                tvSearchAdapter = new TvSearchAdapterV2(activity);
                tvSearchAdapter.addHeaderView(head);
                tvSearchAdapter.setLoadMoreView(loadMoreView);
                tvSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadMore();
                    }
                }, recyclerView);
                recyclerView.setAdapter(tvSearchAdapter);
                currentAdapter = tvSearchAdapter;
            }
            break;
            case "member": {
                personAdapter = new PersonItemAdapterV2(activity);
                personAdapter.addHeaderView(head);
                personAdapter.setLoadMoreView(loadMoreView);
                personAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadMore();
                    }
                }, recyclerView);
                recyclerView.setAdapter(personAdapter);
                currentAdapter = personAdapter;
            }
            break;
            case "live": {
                liveAdapter = new LiveItemAdapterV2(activity);
                liveAdapter.addHeaderView(head);
                liveAdapter.setLoadMoreView(loadMoreView);
                liveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        loadMore();
                    }
                }, recyclerView);
                recyclerView.setAdapter(liveAdapter);
                currentAdapter = liveAdapter;
            }
            break;
        }
    }

    /**
     * Opens the full primary list for the current keyword. The flag names the primary list:
     * "qudan" for "qu", "pudan" for "pu" and "tv" for "video". "member" and "live" do nothing, and
     * their headers never bind this click anyway.
     */
    private void openMoreList() {
        switch (typeId) {
            case "qu": {
                SearchResultListActivity.launch(activity, keyword, "qudan");
            }
            break;
            case "pu": {
                SearchResultListActivity.launch(activity, keyword, "pudan");
            }
            break;
            case "video": {
                SearchResultListActivity.launch(activity, keyword, "tv");
            }
            break;
        }
    }

    /**
     * The "typeid" and "keyword" keys must match the ones read back in onCreate.
     */
    public static SearchResultFragment newInstance(String typeId, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("typeid", typeId);
        bundle.putString("keyword", keyword);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Selects the list shown in the header (first tip section) for the current type; it returns
     * null for "member" and "live", which have no header list.
     */
    private ContentlistListBean getPrimaryList(SearchSongBean songBean) {
        switch (typeId) {
            case "qu":
                return songBean.getQudan();
            case "pu":
                return songBean.getPudan();
            case "video":
                return songBean.getTv();
            default:
                return null;
        }
    }

    /**
     * Selects the paged main list. The same lists are requested by loadMore through the flags
     * "zhengqu", "qupu" and "jiemu".
     */
    private ContentlistListBean getSecondaryList(SearchSongBean songBean) {
        switch (typeId) {
            case "qu":
                return songBean.getZhengqu();
            case "pu":
                return songBean.getQupu();
            case "video":
                return songBean.getJiemu();
            default:
                return null;
        }
    }

    /**
     * Caps the header at five rows and turns null or empty input into an empty list, so the header
     * adapter is cleared rather than left with stale rows. For example, eight items leave items 0
     * to 4 shown, while the see-all view depends separately on the server total.
     */
    private void updateTipList(ArrayList<ContentBean> arrayList) {
        ArrayList<ContentBean> tempList = new ArrayList<>();
        if (arrayList != null && arrayList.size() > 0) {
            if (arrayList.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    tempList.add(arrayList.get(i));
                }
                arrayList = tempList;
            }
        } else {
            arrayList = tempList;
        }
        // "member" and "live" have no header adapter, so nothing is notified for them.
        switch (typeId) {
            case "pu":
                contentAdapter.notifyDataSetChanged(arrayList);
                break;
            case "qu":
                contentAdapter.notifyDataSetChanged(arrayList);
                break;
            case "video":
                tvListAdapter.notifyDataSetChanged(arrayList);
                break;
        }
    }

    /**
     * Replaces the adapter's rows when page is 1 and appends otherwise, so callers must set page
     * first. requestSearch sets it to 1 and loadMore increments it before calling. Null or empty
     * input changes nothing and starts no status load.
     */
    private void appendContentData(ArrayList<ContentBean> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            if (currentAdapter != null) {
                if (page == 1) {
                    currentAdapter.setNewData(arrayList);
                } else {

                    currentAdapter.addData(arrayList);
                }
            }
            //更新状态
            switch (typeId) {
                // Each load asks for the status of the whole list, not only the new page, and
                // passes a new ArrayList built from the adapter's rows. The song list uses code
                // "21" with what 2 and the score list code "29" with what 1, which handler routes
                // back to the matching adapter.
                case "qu": {
                    ContentStatusLoader.loadStatus(activity, "21", new ArrayList<>(songAdapter.getData()), 2, handler);
                }
                break;
                case "pu": {
                    ContentStatusLoader.loadStatus(activity, "29", new ArrayList<>(scoreAdapter.getData()), 1, handler);
                }
                break;
            }
        }
    }

    /**
     * Fetches the first page without page or num parameters and fills the views for the current
     * type. synchronized only serializes concurrent calls to this method; the callbacks run later,
     * outside that lock.
     */
    private synchronized void requestSearch() {
        try {
            // The keyword is sent UTF-8 URL-encoded, and the URL is signed after all parameters
            // are in place. Any exception while building it is caught at the end of the method and
            // only printed.
            String url = ApiUrls.getSearchBaseUrl() + "&typeid=" + typeId + "&keyword=" + URLEncoder.encode(keyword, "utf-8");
            url = ApiUrls.signUrl(activity, url);
            LogUtils.log("url:" + url);
            activity.request(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    // The refresh indicator is stopped on both failure and success, and a pending
                    // load-more footer is marked failed.
                    stopRefresh();
                    if (currentAdapter != null) {
                        currentAdapter.loadMoreFail();
                    }
                    CommonUtils.showToast(activity, "搜索失败~");
                }

                @Override
                public void onResponse(String s) throws Exception {
                    stopRefresh();
                    // Follow state is only looked up for a logged-in user with a uid. The reply
                    // must be a bracketed, comma-separated list with one flag per person in the
                    // same order, where "1" means followed; for example "[1,0,1]" for three people
                    // gives true, false, true. If the reply has another shape or count,
                    // setPersonData is not called and the adapter keeps its previous rows.
                    if (isMember) {//成员搜索
                        PersonListBean bean = new Gson().fromJson(s, PersonListBean.class);
                        boolean isNoContent = false;
                        if (bean != null) {
                            final ArrayList<PersonBean> list = bean.getLists();
                            if (list != null && list.size() > 0) {
                                final UserBean userBean = UserManager.getUser(activity);
                                if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                                    FollowApi.checkFollow(activity, list, new OkGoHelper.ResponseCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            CommonUtils.showToast(activity, "获取关注状态失败~");
                                        }

                                        @Override
                                        public void onResponse(String s) throws Exception {
                                            if (CommonUtils.isNotEmpty(s) && s.startsWith("[") && s.endsWith("]")) {
                                                String substring = s.substring(1, s.length() - 1);
                                                String[] split = substring.split(",");
                                                if (split.length == list.size()) {
                                                    for (int i = 0; i < list.size(); i++) {
                                                        list.get(i).setFollow(split[i].equals("1"));
                                                    }
                                                    setPersonData(list, bean.getTotal());
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    setPersonData(list, bean.getTotal());
                                }
                            } else {
                                isNoContent = true;
                            }
                        } else {
                            isNoContent = true;
                        }
                        // Decided before any follow lookup returns, so the empty view is hidden as
                        // soon as the list is non-empty, even while its rows wait for follow
                        // state.
                        if (isNoContent) {
                            showNoContent(rootView);
                        } else {
                            hideNoContent();
                        }
                    } else if ("live".equals(typeId)) { // 直播搜索
                        ContentlistListBean listBean = new Gson().fromJson(s, ContentlistListBean.class);
                        if (listBean != null && listBean.getLists() != null && listBean.getLists().size() > 0) {
                            hideNoContent();
                            liveAdapter.setNewData(listBean.getLists());
                        } else {
                            showNoContent(rootView);
                        }
                        page = 1;
                        totalCount = listBean != null ? CommonUtils.toInt(listBean.getTotal()) : 0;
                    } else {
                        // Other types parse a combined result. The primary list goes to the header
                        // and the secondary list to the RecyclerView, and each section's title is
                        // hidden when it has nothing.
                        SearchSongBean songBean = new Gson().fromJson(s, SearchSongBean.class);
                        boolean tip1isNoContent = false;
                        boolean tip2isNoContent = false;
                        if (songBean != null) {
                            ContentlistListBean primaryList = getPrimaryList(songBean);
                            if (primaryList != null) {
                                // The server total, not the number of rows returned, decides the
                                // see-all view. For example, a total of 12 with five rows listed
                                // shows it; a total of 5 hides it.
                                int pudanTotal = CommonUtils.toInt(primaryList.getTotal());
                                if (pudanTotal > 5) {
                                    allView.setVisibility(View.VISIBLE);
                                } else {
                                    allView.setVisibility(View.GONE);
                                }
                                updateTipList(primaryList.getLists());
                                // A non-null primary list hides its section only when its total is
                                // 0, even if it carries rows.
                                if (pudanTotal == 0) {
                                    tip1isNoContent = true;
                                }
                            } else {
                                updateTipList(new ArrayList<>());
                                tip1isNoContent = true;
                            }
                            ContentlistListBean secondaryList = getSecondaryList(songBean);
                            if (secondaryList != null && secondaryList.getLists() != null && secondaryList.getLists().size() > 0) {
                                // page is set to 1 before appending so that appendContentData
                                // replaces the old rows instead of adding to them.
                                page = 1;
                                totalCount = CommonUtils.toInt(secondaryList.getTotal());
                                appendContentData(secondaryList.getLists());
                            } else {
                                // appendContentData ignores empty input, so the adapter is cleared
                                // explicitly here; the appendContentData call that follows with an
                                // empty list has no effect.
                                page = 1;
                                totalCount = 0;
                                if (currentAdapter != null) {
                                    currentAdapter.setNewData(new ArrayList<>());
                                }
                                appendContentData(new ArrayList<>());
                                tip2isNoContent = true;
                            }
                        } else {
                            tip1isNoContent = true;
                            tip2isNoContent = true;
                        }
                        // Each tip layout hides its own empty section, and the full no-content
                        // view appears only when both are empty or the body failed to parse.
                        tip1Layout.setVisibility(tip1isNoContent ? View.GONE : View.VISIBLE);
                        tip2Layout.setVisibility(tip2isNoContent ? View.GONE : View.VISIBLE);
                        if (tip1isNoContent && tip2isNoContent) {//空白页
                            showNoContent(rootView);
                        } else {
                            hideNoContent();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends paging once all known rows are loaded; otherwise it requests page + 1 with 20 rows per
     * page for the current type.
     */
    private void loadMore() {
        List dataList = null;
        if (currentAdapter != null) {
            dataList = currentAdapter.getData();
        }
        // Paging stops only when the total is known (non-zero) and the adapter already holds at
        // least that many rows. For example, with a total of 45 and 40 rows loaded, page 3 is
        // requested; once 45 rows are in, loadMoreEnd is called instead.
        if (totalCount != 0 && dataList != null && dataList.size() >= totalCount) {
            stopRefresh();
            if (currentAdapter != null) {
                currentAdapter.loadMoreEnd();
            }
            // When the number of data rows is not beyond the last fully visible position, the
            // whole list fits on screen, so the end-of-list footer is set to be hidden.
            if (layoutManager != null && currentAdapter != null) {
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if ((currentAdapter.getData().size()) <= lastPosition) {
                    loadMoreView.setLoadMoreEndGone(true);
                }
            }
            return;
        }

        // The flag picks the secondary list of the combined result; "member" and "live" send no
        // flag.
        String flag = "";
        switch (typeId) {
            case "qu":
                flag = "zhengqu";
                break;
            case "pu":
                flag = "qupu";
                break;
            case "video":
                flag = "jiemu";
                break;
        }

        try {
            // page + 1 is requested, but page only advances when a response is handled, so a
            // failed page is requested again on the next load-more.
            String url = ApiUrls.getSearchBaseUrl() + "&typeid=" + typeId + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + (page + 1) + "&num=20";
            if (CommonUtils.isNotEmpty(flag)) {
                url += "&flag=" + flag;
            }
            url = ApiUrls.signUrl(activity, url);
            LogUtils.log("url:" + url);
            activity.request(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    stopRefresh();
                    if (currentAdapter != null) {
                        currentAdapter.loadMoreFail();
                    }
                    CommonUtils.showToast(activity, "搜索失败~");
                }

                @Override
                public void onResponse(String s) throws Exception {
                    stopRefresh();
                    // Same follow lookup and reply format as in requestSearch, but rows are
                    // appended; page and totalCount advance inside appendPersonData only once rows
                    // are added. An empty or unparsable person page adds nothing and leaves page
                    // as it is.
                    if (isMember) {//成员搜索
                        PersonListBean bean = new Gson().fromJson(s, PersonListBean.class);
                        if (bean != null) {
                            final ArrayList<PersonBean> list = bean.getLists();
                            if (list != null && list.size() > 0) {
                                final UserBean userBean = UserManager.getUser(activity);
                                if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                                    FollowApi.checkFollow(activity, list, new OkGoHelper.ResponseCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            CommonUtils.showToast(activity, "获取关注状态失败~");
                                        }

                                        @Override
                                        public void onResponse(String s) throws Exception {
                                            if (CommonUtils.isNotEmpty(s) && s.startsWith("[") && s.endsWith("]")) {
                                                String substring = s.substring(1, s.length() - 1);
                                                String[] split = substring.split(",");
                                                if (split.length == list.size()) {
                                                    for (int i = 0; i < list.size(); i++) {
                                                        list.get(i).setFollow(split[i].equals("1"));
                                                    }
                                                    appendPersonData(list, bean.getTotal());
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    appendPersonData(list, bean.getTotal());
                                }
                            }
                        }
                    } else {
                        ContentlistListBean bean = new Gson().fromJson(s, ContentlistListBean.class);
                        if (bean != null && bean.getLists() != null) {
                            // page is incremented before appending so that page 2 onward adds to
                            // the list. An empty list still advances page and refreshes
                            // totalCount, but adds no rows.
                            page++;
                            int total = CommonUtils.toInt(bean.getTotal());
                            totalCount = total;
                            appendContentData(bean.getLists());
                        }
                    }
                    // The footer is completed right after parsing, before any follow-state reply
                    // for member rows arrives.
                    if (currentAdapter != null) {
                        currentAdapter.loadMoreComplete();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRefresh() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * Download intents carry "modelid" and "id". A change applies only when the model id fits the
     * list type: "29" with "pu" and "21" with "qu". The first row with the same id is set to
     * DOWNLOADED when added or 0 when deleted, then its adapter is refreshed; later rows with the
     * same id are not touched.
     */
    private void updateDownloadStatus(Intent intent, boolean isAdd) {
        String modelid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (CommonUtils.isNotEmpty(typeId) && CommonUtils.isNotEmpty(modelid) && CommonUtils.isNotEmpty(id)) {
            boolean isScore = false;
            boolean isSong = false;
            if (typeId.equals("pu")) {//曲谱搜索结果列表
                if (modelid.equals("29")) {
                    isScore = true;
                }
            } else if (typeId.equals("qu")) {//曲目搜索结果列表
                if (modelid.equals("21")) {
                    isSong = true;
                }
            }
            if (isScore || isSong) {
                List<ContentBean> source = new ArrayList<>();
                if (isScore && scoreAdapter != null) {
                    source = scoreAdapter.getData();
                } else if (songAdapter != null) {
                    source = songAdapter.getData();
                }
                // When the matching adapter is null, source stays the empty list from above and
                // the loop does nothing.
                for (int i = 0; i < source.size(); i++) {
                    String id1 = source.get(i).getId();
                    if (id1.equals(id)) {
                        source.get(i).setDownload_status(isAdd ? ContentStatusLoader.DOWNLOADED : 0);
                        if (isScore && scoreAdapter != null) {
                            scoreAdapter.notifyDataSetChanged();
                        }
                        if (isSong && songAdapter != null) {
                            songAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Load-more path for member results: it counts one more page, takes the latest server total
     * and appends the rows.
     */
    private void appendPersonData(ArrayList<PersonBean> arrayList, String total) {
        page++;
        totalCount = CommonUtils.toInt(total);
        personAdapter.addData(arrayList);
    }

    /**
     * First-page path for member results: it resets page to 1, takes the server total and replaces
     * the rows.
     */
    private void setPersonData(ArrayList<PersonBean> arrayList, String total) {
        page = 1;
        totalCount = CommonUtils.toInt(total);
        if (personAdapter != null) {
            personAdapter.setNewData(arrayList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and initialized only once; later calls return the kept rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_s, null);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * isResumed is set here and cleared in onResume. It gates the follow-change reload in onNewIntent.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(SearchEvents.SearchKeywordEvent bean) {
        keyword = bean.keyword;
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void loadData() {
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Resets paging before the first-page request, so the previous search's totalCount and
        // page cannot end paging early.
        page = 0;
        totalCount = 0;
        requestSearch();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // swipeLayout is already set, because onCreateView runs before this, so the first search
        // starts here.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Member results reload on login, user and payment actions. Follow changes reload only
        // while isResumed is true, which holds from creation until the first onResume and again
        // after each onPause.
        if (isMember) {
            // getAction must be non-null, since a switch on a null String throws.
            switch (intent.getAction()) {
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                case "PAY_SUCCESS":
                    swipeLayout.setRefreshing(true);
                    break;
                case "ADD_FOLLOW":
                case "DELETE_FOLLOW":
                    if (isResumed){
                        swipeLayout.setRefreshing(true);
                    }
                    break;
            }
        }
        // Applies to every type. PAY_SUCCESS is in both switches, so member results set the
        // refreshing state twice for it.
        switch (intent.getAction()) {
            case "DELETE_LOCAL":
                updateDownloadStatus(intent, false);
                break;
            case "DOWNLOAD_SUCCESS":
                updateDownloadStatus(intent, true);
                break;
            case "LIVE_FINISH":
            case "PAY_SUCCESS":
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(true);
                }
                break;
            case "ADDTO_NEW_SCORELIST":
            // After an item is added to a new list, the dialog recorded by dialogListener is
            // dismissed.
            case "ADDTO_NEW_SONGLIST":
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void initViews() {
        // Scrolls the result list back to its first row.
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Records each dialog the score and song rows open, so that onNewIntent can dismiss it later.
     */
    private final RankView.OnDialogListener dialogListener=new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog dialog) {
            SearchResultFragment.this.dialog=dialog;
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            typeId = arguments.getString("typeid");
            keyword = arguments.getString("keyword");
            isMember = "member".equals(typeId);
        }
    }

}
