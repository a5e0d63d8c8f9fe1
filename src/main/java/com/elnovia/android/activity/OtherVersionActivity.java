/*
 * Shows a paged list of other versions of one content item, fetched ten rows at a time from the
 * other-version API. launch passes the model id, content id and name as extras. onCreate reads
 * them, picks one of three adapters by model id, then calls loadList and asks LockManager for the
 * total count. Refresh resets page to 1 and load-more advances it; both go through loadList, which
 * replaces or extends contentList. contentList is shared with a broadcast receiver that updates
 * download status by id, and with messageHandler, which applies ContentStatusLoader results to the
 * score or song adapter.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.other.OtherVersionEntity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivityOtherVersionBinding;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.util.okgo.OkGoUtils;

import java.util.ArrayList;

/**
 * Lists other versions of one piece of content, with a layout and adapter chosen by modelId. It
 * is the swipe layout's refresh (onRefresh) and load-more (onLoadMore) listener.
 */
public class OtherVersionActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {

    public ActivityOtherVersionBinding binding;
    /**
     * Holds this activity so the anonymous listeners below can reach its fields and pass it as a
     * Context.
     */
    public OtherVersionActivity thisActivity;


    /**
     * Chooses the heading, the adapter and the download-status handling; only "29", "21" and "30"
     * set an adapter.
     */
    public String modelId;
    public String contentId;
    public String name;
    /**
     * Only the adapter matching modelId is created and the other two stay null, so code that
     * touches an adapter checks modelId first.
     */
    public ScoreV1Adapter scoreAdapter;
    public TvSearchAdapterV2 tvAdapter;
    public SongV1Adapter songAdapter;
    /**
     * Last dialog reported by a score or song adapter through its OnDialogListener.
     */
    AlertDialog dialog;
    /**
     * Page the next request asks for, starting at 1; loadList steps it back when a later page
     * fails.
     */
    public int page = 1;
    /**
     * Rows shown by the active adapter. It is replaced on page 1 and extended on later pages, and
     * it is read by the receiver, the item click listener and messageHandler.
     */
    ArrayList<ContentBean> contentList = new ArrayList<>();



    /**
     * The extra keys set here, "Id", "ModelId" and "Name", must match the ones onCreate reads.
     */
    public static void launch(BaseActivity activity, String modelId, String id, String name) {
        Intent intent = new Intent(activity, OtherVersionActivity.class);
        intent.putExtra("Id", id);
        intent.putExtra("ModelId", modelId);
        intent.putExtra("Name", name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_other_version);
        thisActivity = this;

        modelId = getIntent().getStringExtra("ModelId");
        contentId = getIntent().getStringExtra("Id");
        name = getIntent().getStringExtra("Name");

        // Registered here and unregistered in onDestroy.
        registerActionReceiver();

        binding.listLayout.swipeToLoadLayout.setOnRefreshListener(this);
        binding.listLayout.swipeToLoadLayout.setOnLoadMoreListener(this);

        binding.listLayout.swipeTarget.setLayoutManager(new LinearLayoutManager(thisActivity));

        // For "29" and "21" the adapter reports its dialog back into the dialog field. For "30" a
        // tap opens TvActivity with the tapped row's id. Any other modelId leaves the list without
        // an adapter.
        switch (modelId) {
            case "29":
                binding.typeText.setText("曲谱的其他版本");
                binding.listLayout.swipeTarget.setAdapter(scoreAdapter = new ScoreV1Adapter(thisActivity, new RankView.OnDialogListener() {
                    @Override
                    public void onDialog(AlertDialog dialog) {
                        thisActivity.dialog = dialog;
                    }
                }, false));
                break;
            case "21":
                binding.typeText.setText("筝曲的其他版本");
                binding.listLayout.swipeTarget.setAdapter(songAdapter = new SongV1Adapter(thisActivity, new RankView.OnDialogListener() {
                    @Override
                    public void onDialog(AlertDialog dialog) {
                        thisActivity.dialog = dialog;
                    }
                }));
                break;
            case "30":
                binding.typeText.setText("视频的其他版本");
                binding.listLayout.swipeTarget.setAdapter(tvAdapter = new TvSearchAdapterV2(thisActivity));
                tvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (contentList == null || position > contentList.size())
                            return;

                        TvActivity.launch(thisActivity, contentList.get(position).getId());
                    }
                });
                break;
        }


        binding.titleBar.init(this);
        binding.titleBar.setTitle("其他版本");
        binding.nameText.setText(name);

        // The first request uses page 1, the field's initial value.
        loadList();

        // The total comes from a separate request, so the count text may update before or after
        // the list does.
        LockManager.requestTotal(this, modelId, name, contentId, new LockManager.TotalResultListener() {
            @Override
            public void onTotalResult(int total) {
                binding.totalText.setText("共 " + total + " 个");
            }
        });
    }

    private void registerActionReceiver(){
        IntentFilter action_filter = new IntentFilter();
        action_filter.addAction("REMOVE_FROM_SCORELIST");
        action_filter.addAction("REMOVE_FROM_SONGLIST");
        action_filter.addAction("DELETE_LOCAL");
        action_filter.addAction("DOWNLOAD_SUCCESS");
        registerReceiver(receiver, action_filter);
    }

    /**
     * The two REMOVE actions put the swipe layout into its refreshing state. DELETE_LOCAL and
     * DOWNLOAD_SUCCESS change one row's download status without a reload.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "REMOVE_FROM_SCORELIST":
                case "REMOVE_FROM_SONGLIST":
                    binding.listLayout.swipeToLoadLayout.setRefreshing(true);
                    break;
                case "DELETE_LOCAL":
                    updateDownloadStatus(intent, false);
                    break;
                case "DOWNLOAD_SUCCESS":
                    updateDownloadStatus(intent, true);
                    break;
            }
        }
    };

    /**
     * Marks one row as downloaded (status 3) or not (status 0). It does nothing if the broadcast
     * lacks a modelid or id. It only acts when the broadcast's modelid is this screen's, "29" or "21".
     */
    private void updateDownloadStatus(Intent intent, boolean is_exist){
        String modelid = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (!CommonUtils.isNotEmpty(modelid) || !CommonUtils.isNotEmpty(id))
            return;

        boolean isupdate = false;
        // Example: a "29" broadcast on a "21" screen leaves isupdate false and returns, because
        // only the matching adapter exists here.
        if (modelId.equals("29") && modelid.equals("29")) {
            isupdate = true;
        } else if(modelId.equals("21") && modelid.equals("21")) {
            isupdate = true;
        }
        if (!isupdate)
            return;

        // Stops at the first row whose id matches, and notifies the whole adapter rather than just
        // that row.
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).getId().equals(id)) {
                contentList.get(i).setDownload_status(is_exist ? ContentStatusLoader.DOWNLOADED : 0);
                if (modelid.equals("29")) {
                    scoreAdapter.notifyDataSetChanged();
                }
                if (modelid.equals("21")) {
                    songAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception here is ignored.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, and loadList steps it back on failure. Example: at page 2,
        // load-more asks for 3; if that fails, page returns to 2, so the next load-more asks for 3
        // again.
        page++;
        loadList();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes loadList replace contentList instead of appending to it.
        page = 1;
        loadList();
    }

    public void loadList() {
        // Captured so the callback acts on the page this request asked for, even if page changes
        // meanwhile.
        final int requestedPage = page;
        // Only name is URL-encoded; the other values are appended as they are, and num=10 sets the
        // page size.
        String url = ApiUrls.getOtherVersionUrl() + "&id=" + contentId + "&name=" + Uri.encode(name) +
                "&modelid=" + modelId + "&page=" + page + "&num=10";
        url = ApiUrls.addCommonParams(this, url);
        LogUtils.log("url：" + url);
        requestWithCache(url, new OkGoUtils.ResultCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                // Clears both spinners, since either a refresh or a load-more may have started
                // this request.
                stopRefreshing();
                LogUtils.log("返回信息：" + result);
                // Gson returns null for empty input, and the null check below covers that case.
                OtherVersionEntity entity = new Gson().fromJson(result, OtherVersionEntity.class);
                if (entity != null && entity.getError() == 0) {
                    // A reload from the error view repeats this request, so the page it asked for
                    // is the one that counts.
                    page = requestedPage;
                    if (!entity.getRows().isEmpty()) {
                        // Page 1 replaces the list, so a refresh drops the rows from earlier
                        // pages; later pages append to it.
                        if (requestedPage == 1) {
                            contentList = entity.getRows();
                        } else {
                            contentList.addAll(entity.getRows());
                        }
                        switch (modelId) {
                            case "29":
                                scoreAdapter.setNewData(contentList);
                                // The numbers passed here, 2 and below 3, are the numbers of the
                                // messageHandler cases that apply status to scoreAdapter and
                                // songAdapter.
                                ContentStatusLoader.checkDownloadStatus(thisActivity, "29", contentList, 2, messageHandler);
                                break;
                            case "21":
                                songAdapter.setNewData(contentList);
                                ContentStatusLoader.checkDownloadStatus(thisActivity, "21", contentList, 3, messageHandler);
                                break;
                            case "30":
                                tvAdapter.setNewData(contentList);
                                break;
                        }
                        // A message with what=1 reaches messageHandler's first case, which does
                        // nothing while selectedPosition is -1.
                        Message message = Message.obtain();
                        message.what = 1;
                        messageHandler.sendMessage(message);
                    } else {
                        // An empty page leaves the current list as it is.
                        CommonUtils.showToast(context, "已全部加载");
                    }
                } else {
                    // A failed later page steps page back so the next load-more asks for it again;
                    // page 1 stays 1.
                    if (requestedPage > 1)
                        page = requestedPage - 1;
                    CommonUtils.showToast(context, "获取更多版本信息失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (requestedPage > 1)
                    page = requestedPage - 1;
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        binding.listLayout.swipeToLoadLayout.setRefreshing(false);
        binding.listLayout.swipeToLoadLayout.setLoadingMore(false);
    }


    /**
     * -1 means no row is selected, and messageHandler's case 1 returns early on that value.
     */
    int selectedPosition = -1;

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread and can
     * update the adapters.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (selectedPosition == -1)
                        return;
                    ContentStatusLoader.applyDownloadStatus(msg, contentList, scoreAdapter);
                    break;
                case 2:         //  曲谱
                    ContentStatusLoader.applyDownloadStatus(msg, contentList, scoreAdapter);
                    break;
                case 3:     //  音频
                    ContentStatusLoader.applyDownloadStatus(msg, contentList, songAdapter);
                    break;
            }
        }
    };
}
