/*
 * Shows favorite tracks sorted into three tabs, either for the signed-in user or for another space
 * when started through startWithAuthor. loadStatus fetches every group at once into tabContents.
 * Both its callback and the tab listener copy the selected group into currentContents, hand it to
 * the adapter and start ContentStatusLoader, whose results come back through dataHandler. A
 * CHANGE_FAVORITE_STATUS broadcast, registered in onCreate and removed in onDestroy, repeats
 * loadStatus so the tabs stay current.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.score.FavoriteAdapter;
import com.elnovia.android.api.FavoriteApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.SignBean;
import com.elnovia.android.bean.gson.SignStatusBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class FavoriteStatusActivity extends ImmesionThemeActivity {

    FavoriteStatusActivity activity;
    SimpleTopbar topbar;
    ChooseTabView chooseTab;
    ListView listView;

    FavoriteAdapter adapter;

    String spaceUid;
    String author;

    ViewGroup emptyView;

    /**
     * Holds one list per non-null group, in response order, and tab i reads entry i. Null groups
     * are skipped, so entries follow only the order of the groups that are present.
     */
    ArrayList<ArrayList<ContentBean>> tabContents = new ArrayList<>();
    private int selectedTab;

    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch(action) {
                case "CHANGE_FAVORITE_STATUS":
                    loadStatus();
                    break;

            }
        }
    };
    /**
     * The list currently shown. It is null until data for the selected tab arrives, and
     * dataHandler passes it on as it is.
     */
    ArrayList<ContentBean> currentContents = null;

    void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGE_FAVORITE_STATUS");
        registerReceiver(favoriteReceiver, filter);
    }

    void initViews() {
        emptyView = (ViewGroup)findViewById(R.id.empty_view);
        topbar = (SimpleTopbar)findViewById(R.id.topbar);
        topbar.init(activity);
        // An empty or missing author, as when started through start(), titles the page with 我,
        // meaning the viewer.
        topbar.setTitle((CommonUtils.isNotEmpty(author) ? author : "我") + "设为的曲目");
        chooseTab = (ChooseTabView)findViewById(R.id.choosetab);
        chooseTab.init(new String[]{"想弹的", "在弹的", "弹过的"}, new ChooseTabView.OnItemChooseListener() {
            @Override
            public void onChoose(int i) {
                selectedTab = i;
                // Before the first response tabContents is empty, so a tap only records
                // selectedTab, and loadStatus later shows that tab.
                if(selectedTab < tabContents.size()) {
                    currentContents = tabContents.get(selectedTab);
                    if(currentContents.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.GONE);
                    adapter.setData(currentContents);
                    ContentStatusLoader.loadStatus(activity, "29",
                            currentContents, 2, dataHandler);
                }
            }
        });
        listView = (ListView)findViewById(R.id.listview);
        // The adapter starts without data, and setData supplies the selected group once it is
        // loaded.
        adapter = new FavoriteAdapter(activity, null);
        listView.setAdapter(adapter);

    }
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, FavoriteStatusActivity.class);
        activity.startActivity(intent);
    }

    public static void startWithAuthor(BaseActivity activity, String spaceUid, String author) {
        Intent intent = new Intent(activity, FavoriteStatusActivity.class);
        intent.putExtra("space_uid", spaceUid);
        intent.putExtra("author", author);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_favoritestatus);
        activity = this;
        // Both extras are null when started through start(), and spaceUid is passed to the request
        // as it is.
        spaceUid = getIntent().getStringExtra("space_uid");
        author = getIntent().getStringExtra("author");
        initViews();
        loadStatus();
        registerStatusReceiver();
        title = "设为的曲目";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(favoriteReceiver);
        }
        catch(Exception e) {

        }
    }

    private void loadStatus() {
        FavoriteApi.getFavoriteStatus(activity, null, spaceUid, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取数据失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();
                SignStatusBean signStatusBean = gson.fromJson(response, SignStatusBean.class);
                // Cleared before parsing so that a reload replaces every group. A null result
                // leaves all tabs empty while the adapter keeps its previous data.
                tabContents.clear();

                if(signStatusBean != null && signStatusBean.getLists() != null) //生成每个分类的列表
                    for (SignBean bean : signStatusBean.getLists()) {
                        if(bean != null && bean.getLists() != null)
                            tabContents.add(bean.getLists());
                    }

                // The selected tab is kept across reloads. If the response has fewer groups than
                // that index, the adapter keeps showing its old list.
                if(selectedTab < tabContents.size()) {
                    currentContents = tabContents.get(selectedTab);
                    adapter.setData(currentContents);

                    ContentStatusLoader.loadStatus(activity, "29",
                            currentContents, 2, dataHandler);

                    if (currentContents.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Created on the main thread while the activity is built, so it handles messages there and
     * status results can update the adapter.
     */
    public Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContentStatusLoader.handleStatusMessage(msg, currentContents, adapter);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
