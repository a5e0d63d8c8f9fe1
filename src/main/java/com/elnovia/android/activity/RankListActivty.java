/*
 * Shows a ranking list for one model id in a pull-to-refresh list. start() packs the title and
 * model id into the intent, and onCreate reads them, builds the views and switches the swipe
 * layout into refreshing. The refresh listener fetches the list through RankRequest, and the
 * shared callback parses the JSON reply into the list handed to the adapter and clears both
 * loading indicators.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.RankListAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.score.index.RecommendBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.request.RankRequest;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 榜单分类
 */
public class RankListActivty extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {
    String title;

    SwipeToLoadLayout swipeToLoadLayout;
    ListView listView;
    RankListAdapter adapter;
    SimpleTopbar topbar;
    RankListActivty activity;
    /**
     * Model id from the intent extra; it is sent with each rank request and decides the page name.
     */
    String modelId;

    ArrayList<RecommendBean> rankList = new ArrayList<>();

    /**
     * Shared by every refresh. Both branches call stopLoading first, so the spinner clears whether
     * the request fails or succeeds, and before any parsing that could throw.
     */
    private OkGoHelper.ResponseCallback rankCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            stopLoading();
            CommonUtils.showToast(activity, "获取谱排行榜列表失败~");
        }

        @Override
        public void onResponse(String response) throws Exception {
            stopLoading();
            Type type = new TypeToken<ArrayList<RecommendBean>>() {
            }.getType();
            Gson gson = new Gson();
            // Replaces the field with a new list rather than filling the one the adapter was built
            // with, so the new list is handed to the adapter explicitly below.
            rankList = gson.fromJson(response, type);
            // A null or empty reply leaves the adapter showing whatever it showed before.
            if (rankList != null && rankList.size() > 0) {
                adapter.notifyDataSetChanged(rankList);
            }
        }
    };

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        modelId = getIntent().getStringExtra("modelid");
        // Only the exact string "29" selects the first page name; any other id gets the second.
        if (modelId.equals("29")) {
            pageName = "谱排行榜列表";
        } else {
            pageName = "曲排行榜列表";
        }
    }

    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setTitle(title);
        topbar.init(activity);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        listView = (ListView) swipeToLoadLayout.findViewById(R.id.swipe_target);
        // The adapter starts with the empty list, so rows appear only after the first successful
        // response.
        adapter = new RankListAdapter(activity, rankList);
        listView.setAdapter(adapter);
    }

    public static void start(Context context, String modelid, String title) {
        Intent intent = new Intent(context, RankListActivty.class);
        intent.putExtra("title", title);
        intent.putExtra("modelid", modelid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);
        // Set before readIntentExtras and initViews, which pass it to the top bar, the adapter and
        // the requests.
        activity = this;
        readIntentExtras();
        initViews();
        //刷新
        swipeToLoadLayout.setRefreshing(true);

    }

    private void loadRankList() {
        RankRequest.getRankList(activity, modelId, rankCallback);
    }

    private void stopLoading() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void onLoadMore() {
        // Load-more only clears the indicators; no further page is requested.
        stopLoading();
    }

    @Override
    public void onRefresh() {
        // This is the only caller of loadRankList, so the first load also depends on the
        // refreshing state set in onCreate reaching this listener.
        loadRankList();
    }
}
