/*
 * Shows a paged, three-column grid of topics fetched from the server, with pull-to-refresh and
 * load-more. The `page` field is shared by the two refresh listeners and the response callback.
 * Refresh sets it to 1 and load-more increments it before calling `loadTopics`. A failed load-more
 * decrements it again. Page 1 replaces the adapter data and sets the total text, later pages
 * append, and load-more is closed once the adapter holds `total` rows. A broadcast receiver,
 * registered in `onCreate` and unregistered in `onDestroy`, starts or stops the embedded player on
 * "playing" and "paused" actions.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.qu_topic.QuTopicRecommendAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.databinding.ActivityQuTopicRecommendBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;

public class QuTopicRecommendActivity extends ImmesionTransActivity{
    private ActivityQuTopicRecommendBinding binding;
    /**
     * 1-based page number sent to the server; it is always at least 1, because `onFailure` only
     * decrements it when it is above 1.
     */
    private int page = 1;
    private QuTopicRecommendAdapter adapter;

    private BroadcastReceiver playbackReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added in `registerPlaybackReceiver` arrive here: "playing"
            // calls `play` on the player and "paused" calls `stop`.
            switch (action){
                case "playing":
                    binding.player.play();
                    break;
                case "paused":
                    binding.player.stop();
                    break;
            }
        }
    };

    /**
     * 获取列表
     */
    private void loadTopics() {
        // Requests a fixed page size of 20, so page 3 appends "&page=3&num=20" to the topic list
        // URL.
        String url = ApiUrls.buildUrl(this, ApiUrls.topicListUrl()+"&page="+page+"&num="+20);
        LogUtils.log("url:"+url);
        request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Undoing the increment made in `onLoadMore` makes the next load-more ask for the
                // same page again instead of skipping it.
                if(page > 1){
                    page--;
                }
                // Both indicators are finished because the failure may come from either a refresh
                // or a load-more.
                binding.refreshLayout.finishLoadMore();
                binding.refreshLayout.finishRefresh();
                CommonUtils.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response) throws Exception {
                try{
                    // The refresh spinner is stopped before parsing, so it stops even if parsing
                    // throws and control jumps to the catch block.
                    binding.refreshLayout.finishRefresh();
                    // `TypeToken` keeps the nested generic type so Gson can build
                    // `Response<RowData<QuTopic>>` rather than raw maps.
                    Type type = new TypeToken<Response<RowData<QuTopic>>>(){}.getType();
                    Response<RowData<QuTopic>> t =  new Gson().fromJson(response,type);
                    if(t!=null){
                        if(t.getError() == 0){
                            RowData<QuTopic> datas = t.getData();
                            if(datas != null){
                                // The first page replaces whatever the grid showed, so a refresh
                                // discards previously appended pages; only the first page updates
                                // the total label.
                                if(page ==1){
                                    adapter.setNewData(datas.getRows());
                                    binding.totalText.setText(datas.getTotal()+"");
                                }else{
                                    adapter.addData(datas.getRows());
                                }
                                // 判断是否加载完毕
                                if(adapter.getData().size() <  datas.getTotal()){
                                    // Load-more stays open while fewer rows are shown than the
                                    // server's total; e.g. with total 45, after page 2 the adapter
                                    // holds 40 < 45, and after page 3 it holds 45 and no-more-data
                                    // is set.
                                    binding.refreshLayout.finishLoadMore();
                                }
                                else
                                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }else {
                                // A missing data block, a non-zero error code and a null parse
                                // result all go through `onFailure`, so they also roll back `page`
                                // and stop both indicators.
                                onFailure(new RuntimeException("获取数据失败"));
                            }
                        }else {
                            onFailure(new RuntimeException(t.getMsg()));
                        }
                    }else {
                        onFailure(new RuntimeException("获取数据失败"));
                    }
                }catch (Exception e){
                    // Any exception from parsing or from updating the views is reported the same
                    // way as a network failure.
                    onFailure(e);
                }
            }
        });
    }

    public static void start(Context context) {

        // Opens this screen with no extras.
        Intent intent = new Intent(context, QuTopicRecommendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data binding inflates the layout and gives typed access to `player`, `recyclerView`,
        // `refreshLayout` and `totalText`.
        binding  = DataBindingUtil.setContentView(this, R.layout.activity_qu_topic_recommend);
        binding.player.init(this);
        // The grid span of 3 matches the column count passed to the item decoration below.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        binding.recyclerView.addItemDecoration(new PicItemDecoration(context, 3, 10, true));
        adapter = new QuTopicRecommendAdapter(this);
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 刷新
                page = 1;
                // Page reset to 1 makes the response replace the adapter data.
                loadTopics();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载更多
                ++page ;
                // Page was already incremented; `onFailure` decrements it again if this request
                // fails.
                loadTopics();
            }
        });
        // Initial load of page 1; the adapter must already be created, because the callback writes
        // into it.
        loadTopics();
        binding.setHandler(this);
        registerPlaybackReceiver();
    }

    private void registerPlaybackReceiver() {
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction("playing");
        intentFilter.addAction("paused");
        registerReceiver(playbackReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in `onCreate`, pairing the two calls over the
        // activity's lifetime.
        unregisterReceiver(playbackReceiver);
    }
}
