/*
 * Shows search results for a keyword across nine tabbed result pages and keeps them in step with
 * the search box and app-wide broadcasts. launch puts a tab index and a keyword into the intent.
 * onCreate reads them, builds the topbar, tab strip and pager, and then registers a receiver. A
 * handler message sent during setup later posts the keyword on the EventBus and writes it back
 * into the search box. The destroyed flag, set first in onDestroy, stops later refreshes and
 * broadcasts from reaching the fragments.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elnovia.android.R;
import com.elnovia.android.adapter.ChannelPagerAdapter;
import com.elnovia.android.adapter.search.SearchHistoryAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.module.search.SearchEvents;
import com.elnovia.android.module.search.SearchResultArticleFragment;
import com.elnovia.android.module.search.SearchResultFragmentV2;
import com.elnovia.android.module.search.SearchResultIndexFragment;
import com.elnovia.android.module.search.SearchResultLiveFragment;
import com.elnovia.android.module.search.SearchResultNewsFragment;
import com.elnovia.android.module.search.SearchZrResultFragment;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.HistoryView;
import com.elnovia.android.ui.self.topbar.SearchIndexTopbar;
import com.elnovia.android.ui.tablayout.TabLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SearchResultActivity extends ImmesionThemeActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Index of the selected tab; it picks both a title and a fragment from the two lists below and
     * is also handed to the topbar and the history view.
     */
    int type;
    String keyword;
    SearchIndexTopbar topbar;
    /**
     * Titles and fragments are parallel lists: entry i of each belongs to the same tab, so both
     * must change together and keep the same order.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    HistoryView historyView;
    SearchResultActivity activity;

    /**
     * True once onDestroy has begun; checked before the receiver or onRefreshData touches any
     * fragment.
     */
    boolean destroyed;
    // Set after a search so the next click on the search box does not reopen the history
    boolean skipHistory = false;

    private void readIntentExtras(){
        // With no "type" extra the current value is kept, which is 0 (the first tab) on a freshly
        // created activity.
        type = getIntent().getIntExtra("type", type);
        keyword = getIntent().getStringExtra("keyword");
        // An absent keyword becomes empty, so the length() calls and the posted event never see
        // null.
        if(keyword == null){
            keyword = "";
        }
    }

    /**
     * Both lists are cleared first, so a repeated call rebuilds nine tabs instead of appending
     * nine more. Every fragment gets the launch keyword, and the four V2 pages differ only by the
     * type string passed in.
     */
    private void initTitlesAndFragments(){
        titles.clear();
        titles.add("综合");
        titles.add("直播课");
        titles.add("古筝曲");
        titles.add("曲谱");
        titles.add("视频");
        titles.add("筝人");
        titles.add("新闻");
        titles.add("文章");
        titles.add("用户");

        fragments.clear();
        fragments.add(SearchResultIndexFragment.newInstance(keyword));
        fragments.add(SearchResultLiveFragment.newInstance(keyword));
        fragments.add(SearchResultFragmentV2.newInstance("qu", keyword));
        fragments.add(SearchResultFragmentV2.newInstance("pu", keyword));

        fragments.add(SearchResultFragmentV2.newInstance("video", keyword));
        fragments.add(SearchZrResultFragment.newInstance(keyword));
        fragments.add(SearchResultNewsFragment.newInstance(keyword));
        fragments.add(SearchResultArticleFragment.newInstance(keyword));
        fragments.add(SearchResultFragmentV2.newInstance("member", keyword));
    }

    /**
     * The order matters: topbar first, then the pager and adapter, then the handler message, and
     * the history view last. The click listeners only reach historyView when the user acts, which
     * is after it is assigned.
     */
    private void initViews(){
        topbar = (SearchIndexTopbar) findViewById(R.id.topbar);
        topbar.init(activity);
        topbar.setType(type);
        topbar.search.setText(keyword);
        // Puts the cursor at the end of the prefilled text, e.g. after the fourth character for a
        // four-character keyword.
        if(CommonUtils.isNotEmpty(keyword)){
            topbar.search.setSelection(keyword.length());
        }
        topbar.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!skipHistory){
                    showHistory(type);
                }else{
                    skipHistory = false;
                }
            }
        });
        // A submitted search hides the history and sets skipHistory, so the next tap on the box
        // only clears the flag instead of reopening the list.
        topbar.setOnStateChangeListener(new SearchIndexTopbar.OnStateChangeListener(){
            @Override
            public void onSearch() {
                historyView.hideHistory();
                skipHistory = true;
            }
        });
        topbar.cancle.setVisibility(View.VISIBLE);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.contentlayout);
        // The tab strip is bound to the pager before the adapter is set; ChannelPagerAdapter
        // receives the fragment and title lists together.
        tabLayout.setupWithViewPager(viewPager);
        initTitlesAndFragments();
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The type is the page index, as in the launch intent and the topbar's hints.
                type = position;
                topbar.setType(type);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the tab named by the launch type, e.g. type 2 opens the third page, the "qu"
        // result list.
        viewPager.setCurrentItem(type);

        // Sent as a message rather than called directly, so the keyword event is handled on a
        // later main-thread turn, after onCreate has returned.
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);

        historyView = (HistoryView) findViewById(R.id.historyview);
        // A tapped history entry only replaces the box text; the keyword field and the result
        // pages stay unchanged until a search is run.
        historyView.setOnSearchListener(new SearchHistoryAdapter.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                topbar.search.setText(keyword);
            }
        });
    }

    /**
     * Static entry point: type is the tab index to open, and keyword is both the search text and
     * the prefilled box text.
     */
    public static void launch(Context context, int type, String keyword){
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "搜索结果页";
        activity = this;
        setContentView(R.layout.activity_searchresult);

        // The extras must be read before initViews, which uses both type and keyword.
        readIntentExtras();
        initViews();
        registerActionFilters();
    }

    @Override
    protected void onDestroy() {
        // Set before the superclass teardown, so callbacks that arrive during it already see the
        // activity as destroyed.
        destroyed = true;
        super.onDestroy();

        // Any exception from unregistering, such as the receiver not being registered, is
        // swallowed.
        try {
            unregisterReceiver(refreshReceiver);
        }catch (Exception e){}
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the activity, the main thread. Only messages with what == 1 are acted on.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // Post the keyword to the result pages, then put it back into the search box
                EventBus.getDefault().post(new SearchEvents.SearchKeywordEvent(keyword));
                restoreKeyword();
            }
        }
    };

    /**
     * Uses the keyword field, which holds the launch keyword and not any text typed since.
     */
    private void restoreKeyword(){
        topbar.search.setText(keyword);
        topbar.search.setSelection(keyword.length());
    }

    private void showHistory(int type){
        historyView.showHistory(type);
    }

    /**
     * Asks every result page to reload through reloadIfConnected, unless the activity is being
     * destroyed.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();
        if(destroyed) return;
        for(Fragment fragment : fragments){
            ((BaseFragment)fragment).reloadIfConnected();
        }
    }

    /**
     * Ten actions are listened for; the receiver is registered in onCreate and unregistered in
     * onDestroy.
     */
    private void registerActionFilters() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_FOLLOW");
        filter.addAction("DELETE_FOLLOW");
        filter.addAction("ADDTO_NEW_SONGLIST");
        filter.addAction("ADDTO_NEW_SCORELIST");
        filter.addAction("DELETE_LOCAL");
        filter.addAction("DOWNLOAD_SUCCESS");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("USER_EXIST");
        filter.addAction("LIVE_FINISH");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * Passes each matching broadcast unchanged to the onNewIntent of every fragment, in tab order.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(destroyed) return;
            for(Fragment fragment : fragments){
                ((BaseFragment)fragment).onNewIntent(intent);
            }
        }
    };
}
