/*
 * Shows one paged list of search results for a keyword. The flag extra picks the adapter, the grid
 * or list layout, and which search endpoint and JSON shape loadData uses. Pull-to-refresh resets
 * page to 1 and load-more increments it. Each response replaces the adapter data on page 1 or
 * appends it on later pages, then compares the adapter size with the server total to decide
 * whether more pages exist. A broadcast receiver reloads the list, dismisses a dialog or patches
 * download flags on rows, while messageHandler applies ContentStatusLoader results; the shared
 * page, totalCount, adapter and dialog fields tie these callbacks together.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.live.LiveListAdapter;
import com.elnovia.android.adapter.qu_topic.QuTopicSearchAdapter;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.NewsAdapter;
import com.elnovia.android.adapter.search.SSAlbumAdapterV2;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.adapter.tv.list.TvColumnAdapterV2;
import com.elnovia.android.adapter.zhengren.ZhenrenSearchAdapterV2;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.search.NewsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.bean.gson.zhengren.ZrSerachBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Extends ImmesionThemeActivity, whose httpGet, pageName, showEmptyView and hideEmptyView members
 * this class relies on.
 */
public class SearchResultListActivity extends ImmesionThemeActivity {

    ViewGroup rootView;
    BackTitleTopbar topbar;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    String keyword;
    String flag;//跳转来源 搜索去哪个模块
    BaseQuickAdapter adapter;
    /**
     * Self reference so the anonymous listeners and HTTP callbacks can pass this activity without
     * writing SearchResultListActivity.this.
     */
    SearchResultListActivity activity;

    /**
     * Handler given to ContentStatusLoader.loadStatus in loadData. Cases 1 and 2 match the codes
     * loadData passes there for qupu and zhengqu lists, and both hand the message and the current
     * adapter to applyStatus. Any other what value is ignored.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    ContentStatusLoader.applyStatus(msg, adapter);
                    break;
            }
        }
    };
    /**
     * 1-based number of the page being requested. onRefresh resets it and onLoadMore increments it
     * before loading. Every failure path rolls it back by one when above 1, so the same page is
     * asked for again: a failed page 3 leaves page at 2, and the next load-more requests 3.
     */
    int page = 1;
    /**
     * Server total for the zr and generic search branches. It is only written when a non-empty
     * list arrives, and the generic branch uses it to choose between the empty view and the list.
     */
    int totalCount = 0;

    /**
     * The two extras are read back by readIntentExtras under the same keys. flag must be non-null
     * because initViews switches on it, and a switch on a null String throws NullPointerException.
     */
    public static void launch(Context context, String keyword, String flag) {
        Intent intent = new Intent(context, SearchResultListActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * Order matters: extras are read before initViews because the topbar title, adapter and layout
     * manager depend on keyword and flag. The receiver is registered last and removed in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srlist);
        this.activity = this;
        readIntentExtras();
        initViews();
        // autoRefresh fires the OnRefreshListener set in initViews, which resets page to 1 and
        // calls loadData.
        refreshLayout.autoRefresh();
        this.pageName = "搜索结果" + flag + "列表";
        registerActions();
    }

    /**
     * Binds the views, wires refresh and load-more to loadData, and picks the adapter and layout
     * manager from flag. qudan and pudan share SSAlbumAdapterV2, differing only in its boolean
     * argument. The zhengqu and qupu adapters receive dialogListener so their dialogs can later be
     * dismissed by the receiver.
     */
    private void initViews() {
        rootView = findViewById(R.id.av_root_view);
        topbar = findViewById(R.id.topbar);
        topbar.init(activity);
        topbar.setTitle(keyword);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so the response replaces the adapter data
                // instead of appending to it.
                page = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; the failure paths in loadData undo this when the
                // request or the parse fails.
                page++;
                loadData();
            }
        });

        recyclerView = findViewById(R.id.list);
        // Each adapter must accept the item type that loadData's branch for the same flag feeds
        // it. For example, the zhengqu and qupu lists are filled with ContentBean rows, which
        // updateDownloadStatus casts to.
        switch (flag) {
            case "qudan":
                //搜索曲单
                adapter = new SSAlbumAdapterV2(activity, new ArrayList<>(), false);
                break;
            case "pudan":
                //搜索谱单
                adapter = new SSAlbumAdapterV2(activity, new ArrayList<>(), true);
                break;
            case "qu_topic":
                //搜索曲话题
                adapter = new QuTopicSearchAdapter(activity);
                break;
            case "zhengqu":
                //搜索正曲
                adapter = new SongV1Adapter(activity, dialogListener);
                break;
            case "qupu":
                //搜索曲谱
                adapter = new ScoreV1Adapter(activity, dialogListener, false);
                break;
            case "live_list":
                adapter = new LiveListAdapter(activity);
                break;
            case "zr":
                //搜索正人
                adapter = new ZhenrenSearchAdapterV2(activity);
                break;
            case "jiemu":
                //搜索节目
                adapter = new TvSearchAdapterV2(activity);
                break;
            case "news":
                //搜索新闻资讯
                adapter = new NewsAdapter(activity);
                break;
            case "tv":
                adapter = new TvColumnAdapterV2(activity, new ArrayList<>());
                break;
        }
        // zr uses a 3-column grid, which fits its num=21 page size in loadData as 7 full rows per
        // page. qu_topic uses a 2-column grid with PicItemDecoration, and every other flag is a
        // vertical list.
        if ("zr".equals(this.flag)) {
            GridLayoutManager manager = new GridLayoutManager(activity, 3);
            recyclerView.setLayoutManager(manager);
        } else if ("qu_topic".equals(this.flag)) {
            GridLayoutManager manager = new GridLayoutManager(activity, 2);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new PicItemDecoration(activity, 2, 12, true));
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(manager);
        }
        recyclerView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    /**
     * Handles the actions registered in registerActions. It returns early once onDestroy has run
     * or the activity is finishing, so no view or adapter work happens on a closing screen.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed) return;
            if (activity.isFinishing())
                return;
            String action = intent.getAction();
            switch (action) {
                // On these actions the dialog captured by dialogListener is closed. The null check
                // covers the case where no dialog was ever reported.
                case "ADDTO_NEW_SONGLIST":
                case "ADDTO_NEW_SCORELIST":
                    if (SearchResultListActivity.this.dialog != null)
                        SearchResultListActivity.this.dialog.dismiss();
                    break;
                // On PAY_SUCCESS, LOGIN_SUCCESS or USER_EXIST the list is reloaded from page 1
                // through the refresh listener.
                case "PAY_SUCCESS":
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                    refreshLayout.autoRefresh();
                    break;
                // DOWNLOAD_SUCCESS sets the download flag on matching rows and DELETE_LOCAL clears
                // it.
                case "DOWNLOAD_SUCCESS":
                    updateDownloadStatus(intent, true);
                    break;
                case "DELETE_LOCAL":
                    updateDownloadStatus(intent, false);
                    break;
            }
        }
    };

    /**
     * Passed to the zhengqu and qupu adapters. It keeps only the most recent AlertDialog they
     * report, overwriting any earlier one, so actionReceiver can dismiss it.
     */
    private RankView.OnDialogListener dialogListener = new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog dialog) {
            SearchResultListActivity.this.dialog = dialog;
        }
    };
    Dialog dialog;

    /**
     * Either value is null if the starting intent lacks that extra, for example when the activity
     * is not started through launch.
     */
    private void readIntentExtras() {
        flag = getIntent().getStringExtra("flag");
        keyword = getIntent().getStringExtra("keyword");
    }

    /**
     * Every action added here has a case in actionReceiver's switch; an action added without a
     * case would be received and ignored.
     */
    private void registerActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADDTO_NEW_SONGLIST");//添加正曲
        intentFilter.addAction("ADDTO_NEW_SCORELIST");//添加曲谱
        intentFilter.addAction("DELETE_LOCAL");//删除本地
        intentFilter.addAction("DOWNLOAD_SUCCESS");//下载成功
        intentFilter.addAction("LOGIN_SUCCESS");//登录成功
        intentFilter.addAction("PAY_SUCCESS");//支付成功
        intentFilter.addAction("USER_EXIST");
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Sends one request for the current page and handles the reply in a callback chosen by flag.
     * live_list, news and qu_topic parse a Response wrapper with an error code and RowData rows
     * and total. zr parses ZrSerachBean, and every other flag uses the shared search URL and
     * ContentlistListBean. Each branch finishes the refresh, updates the adapter, decides whether
     * load-more is exhausted and toggles the empty view. Keywords are URL-encoded as UTF-8, so "a
     * b" becomes "a+b".
     */
    private void loadData() {
        try {
            String url;
            if ("live_list".equals(flag)) {
                url = ApiUrls.buildUrl(activity, ApiUrls.liveSearchUrl() + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + page);
                activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Rolling back keeps page in step with the rows shown, and page never
                        // drops below 1.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String json) throws Exception {
                        refreshLayout.finishRefresh();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Response<RowData<ProductBean>>>() {
                        }.getType();
                        Response<RowData<ProductBean>> resp = gson.fromJson(json, type);
                        boolean empty = false;
                        // A non-zero error code counts as failure: the else branch marks load-more
                        // failed and rolls back page, leaving the existing rows untouched.
                        if (resp != null && resp.getError() == 0) {
                            RowData<ProductBean> rowData = resp.getData();
                            if (rowData != null && rowData.getRows() != null) {
                                // Page 1 replaces the rows and sets empty from the server total.
                                // Later pages append and leave empty false, so the empty view
                                // appears only for a first page whose total is 0.
                                if (page == 1) {
                                    adapter.setNewData(rowData.getRows());
                                    empty = rowData.getTotal() > 0 ? false : true;
                                } else {
                                    adapter.addData(rowData.getRows());
                                }
                            }
                            // More data exists while the rows held are fewer than total. With
                            // total 45 and 20 rows per page, page 1 (20 < 45) and page 2 (40 < 45)
                            // keep load-more open. After page 3, 45 is not below 45, so
                            // no-more-data is set.
                            if (rowData != null) {
                                //判断是否还有更多
                                if (adapter.getData().size() < rowData.getTotal()) {
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            if (empty) showEmptyView();
                            else hideEmptyView();
                        } else {
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        }
                    }
                });
            } else if ("zr".equals(flag)) {
                // zr uses the generic search URL with typeid zhengren and 21 rows per page.
                url = ApiUrls.buildUrl(activity, ApiUrls.searchUrl() + "&typeid=zhengren&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + page + "&num=21");
                LogUtils.log("url:" + url);
                activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (page > 1) page--;
                        CommonUtils.showToast(activity, "搜索失败~");
                    }

                    @Override
                    public void onResponse(String json) throws Exception {
                        refreshLayout.finishRefresh();
                        ZrSerachBean zrSerachBean = new Gson().fromJson(json, ZrSerachBean.class);
                        boolean empty = true;
                        // An empty or missing list counts as no more data. The empty view is shown
                        // only when this happens on page 1, so an empty later page keeps the rows
                        // already shown.
                        if (zrSerachBean != null && zrSerachBean.getLists() != null && zrSerachBean.getLists().size() > 0) {
                            empty = false;
                            ArrayList<ZhengrenBean> lists = zrSerachBean.getLists();
                            if (page == 1) {
                                adapter.setNewData(lists);
                            } else {
                                adapter.addData(lists);
                            }
                            // The adapter size is compared with this total. With total 30, page
                            // 1's 21 rows leave load-more open (21 < 30). If page 2 returns the
                            // remaining 9, the count reaches 30 and load-more closes.
                            totalCount = CommonUtils.parseInt(zrSerachBean.getTotal());
                            if (adapter.getData().size() < totalCount) {
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        if (empty && page == 1) showEmptyView();
                        else hideEmptyView();
                    }
                });
            } else if ("news".equals(flag)) {
                url = ApiUrls.buildUrl(activity, ApiUrls.newsSearchUrl() + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + page);
                activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String json) throws Exception {
                        refreshLayout.finishRefresh();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Response<RowData<NewsBean>>>() {
                        }.getType();
                        Response<RowData<NewsBean>> resp = gson.fromJson(json, type);
                        boolean empty = false;
                        if (resp != null && resp.getError() == 0) {
                            RowData<NewsBean> rowData = resp.getData();
                            // Unlike live_list, missing rows mark the result empty on any page.
                            // Page 1 is also marked empty when total is 0.
                            if (rowData != null && rowData.getRows() != null) {
                                if (page != 1) {
                                    adapter.addData(rowData.getRows());
                                } else {
                                    adapter.setNewData(rowData.getRows());
                                    empty = rowData.getTotal() > 0 ? false : true;
                                }
                            } else {
                                empty = true;
                            }
                            if (rowData != null) {
                                //判断是否还有更多
                                if (adapter.getData().size() < rowData.getTotal()) {
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            if (empty) showEmptyView();
                            else hideEmptyView();
                        } else {
                            refreshLayout.finishLoadMore(false);
                            if (page > 1) page--;
                        }
                    }
                });
            } else if ("qu_topic".equals(flag)) {
                // This local copy shadows the field. When it is empty no request is sent at all.
                String keyword = this.keyword;
                if (CommonUtils.isNotEmpty(keyword)) {
                    try {
                        CommonUtils.hideKeyboard(activity);
                        // Requests 20 qu_topic rows per page.
                        url = ApiUrls.buildUrl(activity, ApiUrls.quTopicSearchUrl() + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&page=" + page + "&num=20");
                        LogUtils.log("url:" + url);
                        activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                CommonUtils.showToast(activity, "请求服务器失败：" + e.getMessage());
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                if (page > 1) page--;
                            }

                            @Override
                            public void onResponse(String json) {
                                // Every failure inside the reply goes through onFailure: a
                                // non-zero error code, a null parse or a thrown exception. Each
                                // one therefore shows a toast, marks refresh and load-more failed
                                // and rolls back page.
                                try {
                                    refreshLayout.finishRefresh();
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<Response<RowData<QuTopic>>>() {
                                    }.getType();
                                    Response<RowData<QuTopic>> resp = gson.fromJson(json, type);
                                    if (resp != null && resp.getError() == 0) {
                                        RowData<QuTopic> rowData = resp.getData();
                                        if (rowData != null) {
                                            if (page == 1) {
                                                adapter.setNewData(rowData.getRows());
                                            } else {
                                                adapter.addData(rowData.getRows());
                                            }
                                            // Here the empty view follows the number of rows the
                                            // adapter holds, not the server total.
                                            if (adapter.getData().size() > 0) {
                                                hideEmptyView();
                                            } else {
                                                showEmptyView();
                                            }
                                            if (adapter.getData().size() < rowData.getTotal()) {
                                                refreshLayout.finishLoadMore();
                                            } else {
                                                refreshLayout.finishLoadMoreWithNoMoreData();
                                            }
                                        } else {
                                            refreshLayout.finishLoadMore();
                                            showEmptyView();
                                        }
                                    } else if (resp != null) {
                                        // The server message becomes the text shown in onFailure's
                                        // toast.
                                        onFailure(new RuntimeException(resp.getMsg()));
                                    } else {
                                        onFailure(new RuntimeException("加载数据失败"));
                                    }
                                } catch (Exception e) {
                                    onFailure(e);
                                }
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        // Raised by URLEncoder.encode when the charset is unsupported; only a
                        // toast is shown.
                        CommonUtils.showToast(activity, "错误的搜索关键字");
                    }
                }
            } else {
                // Shared search endpoint for qudan, zhengqu, pudan, qupu, tv and jiemu, and for
                // any other flag that reaches this branch.
                url = ApiUrls.buildUrl(activity, ApiUrls.searchUrl());
                // flag maps to a type index, and the index maps to a typeid. qudan 0 and zhengqu 1
                // give qu, pudan 2 and qupu 3 give pu, and tv 4 and jiemu 5 give video. Any other
                // flag keeps -1 and an empty typeid.
                int type = -1;
                switch (flag) {
                    case "qudan":
                        type = 0;
                        break;
                    case "zhengqu":
                        type = 1;
                        break;
                    case "pudan":
                        type = 2;
                        break;
                    case "qupu":
                        type = 3;
                        break;
                    case "tv":
                        type = 4;
                        break;
                    case "jiemu":
                        type = 5;
                        break;
                }
                String typeid = "";
                switch (type) {
                    case 0:
                    case 1:
                        typeid = "qu";
                        break;
                    case 2:
                    case 3:
                        typeid = "pu";
                        break;
                    case 4:
                    case 5:
                        typeid = "video";
                        break;
                }
                // Example for flag pudan on page 1: the URL gains &typeid=pu&flag=pudan, the
                // encoded keyword, &page=1&num=20.
                url += "&typeid=" + typeid + "&flag=" + flag + "&keyword=" + URLEncoder.encode(this.keyword, "utf-8") + "&page=" + page + "&num=" + 20;
                LogUtils.log("url:" + url);
                activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (page > 1) page--;
                        CommonUtils.showToast(activity, "搜索失败~");
                    }

                    @Override
                    public void onResponse(String json) throws Exception {
                        refreshLayout.finishRefresh();
                        ContentlistListBean zhengquListBean = new Gson().fromJson(json, ContentlistListBean.class);
                        // An empty or missing list marks no more data without touching the adapter
                        // rows or totalCount.
                        if (zhengquListBean != null && zhengquListBean.getLists() != null && zhengquListBean.getLists().size() > 0) {
                            totalCount = CommonUtils.parseInt(zhengquListBean.getTotal());
                            ArrayList<ContentBean> lists = zhengquListBean.getLists();
                            if (page == 1) {
                                adapter.setNewData(lists);
                            } else {
                                adapter.addData(lists);
                            }
                            if (adapter.getData().size() < totalCount) {
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // For qupu and zhengqu, download status is requested for every row in
                            // the adapter, not just the new page. The requests use content codes
                            // 29 and 21 with handler codes 1 and 2, and updateDownloadStatus
                            // checks the same 29 and 21.
                            boolean isqupu = flag.equals("qupu");
                            boolean iszq = flag.equals("zhengqu");
                            if (isqupu) {
                                ContentStatusLoader.loadStatus(activity, "29", (ArrayList<ContentBean>) adapter.getData(), 1, messageHandler);
                            }
                            if (iszq) {
                                ContentStatusLoader.loadStatus(activity, "21", (ArrayList<ContentBean>) adapter.getData(), 2, messageHandler);
                            }
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // The empty view follows totalCount, which keeps its previous value when
                        // this reply had no rows.
                        if (totalCount > 0) hideEmptyView();
                        else showEmptyView();
                    }
                });
            }
        } catch (Exception e) {
            // Catches exceptions raised while building a URL, such as from URLEncoder.encode, and
            // only prints them; no callback runs in that case.
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears download_status on rows whose id matches the broadcast id. This happens only
     * for qupu lists with modelid 29 and zhengqu lists with modelid 21, the same codes loadData
     * passes to ContentStatusLoader. Those checks also ensure the adapter holds ContentBean rows
     * before the cast. A missing flag, modelid or id changes nothing.
     */
    private void updateDownloadStatus(Intent intent, boolean downloaded) {
        String modelid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (CommonUtils.isNotEmpty(flag) && CommonUtils.isNotEmpty(modelid) && CommonUtils.isNotEmpty(id)) {
            boolean isqp = flag.equals("qupu") && modelid.equals("29");
            boolean iszq = flag.equals("zhengqu") && modelid.equals("21");
            if (adapter != null && (isqp || iszq)) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    ContentBean item = (ContentBean) adapter.getData().get(i);
                    if (item.getId().equals(id)) {
                        // DOWNLOADED marks the item as downloaded and 0 as not downloaded. The
                        // loop does not stop at the first match, so every row with a duplicate id
                        // is updated.
                        item.setDownload_status(downloaded ? ContentStatusLoader.DOWNLOADED : 0);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Set in onDestroy and checked first in actionReceiver, so broadcasts delivered after teardown
     * are dropped.
     */
    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the empty catch keeps onDestroy from failing in that case.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

}
