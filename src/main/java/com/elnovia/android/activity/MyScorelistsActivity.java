/*
 * Shows the user's own content lists for the model id passed in the "modelid" extra, labelled 曲单
 * when the id is "24" and 谱单 otherwise. The list is fetched once in onCreate. It is fetched again
 * whenever a broadcast arrives with one of the create, modify, remove, add or order actions, so
 * changes made on other screens appear here. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.ContentAdapter2;
import com.elnovia.android.data.ContentListRequest;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class MyScorelistsActivity extends ImmesionThemeActivity {
    MyScorelistsActivity activity;
    ListView listView;
    ContentAdapter2 adapter;
    ArrayList<ContentBean> scorelists;
    SimpleTopbar topbar;
    /**
     * listTypeName has to be set before initViews, which builds both the top bar title and
     * pageName from it.
     */
    String modelId, listTypeName = "";
    private void initViews() {
        topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.init(activity);
        topbar.setTitle("我的" + listTypeName);
        this.pageName = "我的" + listTypeName;

        listView = (ListView) findViewById(R.id.listview);
        // scorelists is still null here; loadScorelists fills the adapter through setData once a
        // response arrives.
        adapter = new ContentAdapter2(activity, false, scorelists, modelId);
        listView.setAdapter(adapter);
    }

    public static void start(BaseActivity context, String modelid) {
        Intent intent = new Intent(context, MyScorelistsActivity.class);
        intent.putExtra("modelid", modelid);
        context.startActivity(intent);
    }

    private void loadScorelists() {
        ContentListRequest.getMyContentLists(activity, modelId, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                //display error
                CommonUtils.showToast(activity, "获取我的" + listTypeName + "失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                Gson g = new Gson();
                ContentlistListBean b = g.fromJson(response, ContentlistListBean.class);
                // A missing result leaves the previously shown lists in place.
                if(b!=null&&b.getLists()!=null) {
                    scorelists = b.getLists();
                    adapter.setData(scorelists);
                }
            }
        });
    }

    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is not null here because the filter only delivers the listed actions. Any
            // action added to the filter must also be listed in this switch for it to trigger a
            // reload.
            switch (action) {
                case "CREATE_SCORELIST":
                case "MODIFY_SCORELIST":
                case "CREATE_SONGLIST":
                case "MODIFY_SONGLIST":
                case "DELETE_ALBUM":
                case "REMOVE_FROM_SCORELIST":
                case "REMOVE_FROM_SONGLIST":
                case "ADDTO_SONG":
                case "ADDTO_SCORE":
                case "PUDAN_ORDER_SCORE":
                    loadScorelists();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerUpdateReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction("CREATE_SCORELIST");
        f.addAction("MODIFY_SCORELIST");
        f.addAction("CREATE_SONGLIST");
        f.addAction("MODIFY_SONGLIST");
        f.addAction("DELETE_ALBUM");
        f.addAction("REMOVE_FROM_SCORELIST");
        f.addAction("REMOVE_FROM_SONGLIST");
        f.addAction("ADDTO_SONG");
        f.addAction("ADDTO_SCORE");
        f.addAction("REMOVE_FROM_SONGLIST");
        f.addAction("PUDAN_ORDER_SCORE");
        registerReceiver(updateReceiver, f);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myscorelists);
        activity = this;

        modelId = getIntent().getStringExtra("modelid");
        listTypeName = "谱单";
        // Any id other than "24" keeps the first label.
        if (modelId.equals("24")) {
            listTypeName = "曲单";
        }
        initViews();
        loadScorelists();

        registerUpdateReceiver();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Exceptions from unregistering are swallowed, so destruction completes even if the
        // receiver is no longer registered.
        try {
            unregisterReceiver(updateReceiver);
        }catch (Exception e){

        }
    }
}
