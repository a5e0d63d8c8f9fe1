/*
 * Shows one search result list for a keyword and a type id, with the keyword as the page title.
 * launch stores both values in the intent. onCreate builds a SearchResultFragment from them,
 * places it in the frame layout and registers a receiver for seven actions. Each matching
 * broadcast is handed to that fragment until the activity is finishing or destroyed.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.module.search.SearchResultFragment;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

public class SearchResultList2Activity extends ImmesionThemeActivity{
    SearchResultFragment resultFragment;
    SearchResultList2Activity activity;
    /**
     * typeid and keyword are passed unchanged to SearchResultFragment.newInstance, and keyword
     * also becomes the title.
     */
    public static void launch(Context context, String keyword, String typeid){
        Intent intent = new Intent(context, SearchResultList2Activity.class);
        intent.putExtra("typeid", typeid);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_searchresultlist2);
        String typeid = getIntent().getStringExtra("typeid");
        String keyword = getIntent().getStringExtra("keyword");
        resultFragment = SearchResultFragment.newInstance(typeid, keyword);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so this fragment is the only one in the frame layout container.
        transaction.replace(R.id.framelayout, resultFragment);
        transaction.commit();

        BackTitleTopbar topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.init(this);
        topbar.setTitle(keyword);

        registerActionFilters();
    }

    /**
     * Set in onDestroy after the superclass teardown; the receiver checks it together with
     * isFinishing.
     */
    boolean destroyed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Exceptions from unregistering are ignored, e.g. when the receiver is not registered.
        try {
            unregisterReceiver(refreshReceiver);
        }catch (Exception e){}
    }

    private void registerActionFilters() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADDTO_NEW_SONGLIST");
        filter.addAction("ADDTO_NEW_SCORELIST");
        filter.addAction("DELETE_LOCAL");
        filter.addAction("DOWNLOAD_SUCCESS");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        registerReceiver(refreshReceiver, filter);
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isFinishing also covers the span after finish() is called and before onDestroy sets
            // destroyed.
            if(destroyed || activity.isFinishing() ) return;
            resultFragment.onNewIntent(intent);
        }
    };
}
