/*
 * Shows a paged list of one space's fans or followed users, chosen by the isFans extra, inside a
 * swipe layout whose pull-down calls onRefresh and pull-up calls onLoadMore. Both go through
 * loadPersons, which requests the next page. When a user is logged in, it first asks for that
 * page's follow flags, and then showPersons merges the page into persons and advances pageIndex.
 * pageIndex and totalCount are shared state: onRefresh resets both so that the next response
 * replaces the list instead of appending to it. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, reloads or trims the list when follows or login change elsewhere.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.search.PersonListAdapter;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.person.PersonListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class FansFollowActivity extends ImmesionThemeActivity implements OnRefreshListener
        , OnLoadMoreListener {

    FansFollowActivity activity;

    BackTitleTopbar topbar;
    SwipeToLoadLayout swipeLayout;
    ListView listView;
    PersonListAdapter adapter;

    boolean isFans;
    String master;
    String spaceId;

    /**
     * Null until the first page arrives. After a refresh it becomes the first page's own list
     * object, and later pages are appended to that same object.
     */
    ArrayList<PersonBean> persons;
    /**
     * Count of pages already shown. The next request asks for page pageIndex + 1, so a value of 0
     * means the next response starts a fresh list.
     */
    int pageIndex = 0;
    /**
     * Total reported by the server. A value of 0 means unknown, which turns off the end-of-list
     * check in loadPersons.
     */
    int totalCount = 0;

    ViewGroup emptyView;

    public BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch(action) {
                // A follow added while this screen is hidden starts a full reload so the list is
                // current on return. While the screen is visible, nothing is done.
                case "ADD_FOLLOW":
                    if(paused) //如果暂停，则刷新数据
                        swipeLayout.setRefreshing(true);
                    break;
                case "DELETE_FOLLOW":
                    String uid = UserManager.getUid(activity);
                    //取消自己关注的列表
                    String deleteUid = intent.getStringExtra("uid");
                    // The list is trimmed locally only when it is the logged-in viewer's own
                    // follow list. Fans lists and other users' spaces are left as they are.
                    if(!isFans && CommonUtils.isNotEmpty(uid) && uid.equals(spaceId))
                        adapter.removePerson(deleteUid);
                    break;
                // Login state changes the follow flags fetched in loadPersons, so the whole list
                // is reloaded.
                case "LOGIN_SUCCESS":
                case "USER_EXIST":
                    swipeLayout.setRefreshing(true);
                    break;

            }
        }
    };

    void registerFollowReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_FOLLOW");
        filter.addAction("DELETE_FOLLOW");
        filter.addAction("LOGIN_SUCCESS");
        filter.addAction("USER_EXIST");
        registerReceiver(followReceiver, filter);
    }


    void readIntentExtras() {
        master = getIntent().getStringExtra("master");
        spaceId = getIntent().getStringExtra("spaceid");
        isFans = getIntent().getBooleanExtra("isFans", false);
        title = "XX的粉丝/关注";
    }

    void initViews() {
        topbar = (BackTitleTopbar)findViewById(R.id.topbar);
        topbar.setTitle(master + "的" + (isFans ? "粉丝" : "关注"));
        topbar.init(activity);
        emptyView = (ViewGroup)findViewById(R.id.empty_view);
        swipeLayout = (SwipeToLoadLayout)findViewById(R.id.swip_to_load);
        listView = (ListView)swipeLayout.findViewById(R.id.swipe_target);
        adapter = new PersonListAdapter(activity, persons);
        listView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Starting the refresh here makes the layout call onRefresh, which loads the first page.
        // No other code performs the initial load.
        swipeLayout.setRefreshing(true);
    }


    public static void start(Context context, boolean isFans, String master, String spaceid) {
        Intent intent = new Intent(context, FansFollowActivity.class);
        intent.putExtra("master", master);
        intent.putExtra("spaceid", spaceid);
        intent.putExtra("isFans", isFans);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_fansfollows);
        readIntentExtras();
        initViews();
        registerFollowReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, so that failure is ignored here.
        try {
            unregisterReceiver(followReceiver);
        }
        catch(Exception e) {

        }
    }

    private void showPersons(ArrayList<PersonBean> mPersons, String total) {
        // Page one replaces the list and later pages are appended. Example: after a refresh
        // pageIndex is 0, so page 1 replaces persons and pageIndex becomes 1; the next load-more
        // then asks for page 2 and appends it.
        if(pageIndex == 0)
            persons = mPersons;
        else
            persons.addAll(mPersons);
        pageIndex ++;
        this.totalCount = CommonUtils.toInt(total);
        // The last visible row is read before the adapter changes. After an appended page, the
        // list scrolls one row past it so the first new row comes into view. A first page, or a
        // list with no visible row (-1), keeps its position.
        int lastPosition = listView.getLastVisiblePosition();
        adapter.notifyDataSetChanged(persons);
        if(pageIndex != 1 && lastPosition != -1)
            listView.smoothScrollToPosition(lastPosition + 1);
    }

    private void loadPersons() {
        // Stops without a request once every reported row is loaded. Example: with a total of 25
        // and 25 rows held, the finish toast is shown. Right after a refresh totalCount is 0, so
        // the check is skipped.
        if(persons != null && persons.size() >= totalCount && totalCount != 0) {
            stopLoading();
            CommonUtils.showToast(activity, getString(R.string.finish));
            return;
        }
        FollowApi.getFansOrFollows(activity, isFans, spaceId, pageIndex + 1, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                stopLoading();
                CommonUtils.showToast(activity, "获取" + (isFans ? "粉丝" : "关注") + "列表失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                stopLoading();
                Gson gson = new Gson();
                PersonListBean personListBean = gson.fromJson(response, PersonListBean.class);
                if(personListBean != null) {
                    final ArrayList<PersonBean> persons = personListBean.getLists();
                    // The empty view follows the server's total, not the number of rows held
                    // locally.
                    if(CommonUtils.toInt(personListBean.getTotal()) == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.GONE);
                    // An empty or missing page leaves pageIndex as it is and changes nothing
                    // shown, except that on a refresh the old rows are cleared.
                    if(persons != null && persons.size() > 0) {
                        // Follow flags are fetched only for a logged-in user. Otherwise the page
                        // is shown with whatever follow values the parsed beans carry.
                        UserBean userBean = UserManager.getUser(activity);
                        if(userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                            FollowApi.getFollowStatus(activity, persons,
                                    new OkGoHelper.ResponseCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    CommonUtils.showToast(activity, "获取关注状态失败~");
                                }
                                //如果返回正确，则整理出每个人的关注情况
                                @Override
                                public void onResponse(String response) throws Exception {
                                    // Expects a bracketed comma list with one entry per person in
                                    // page order, such as [1,0,1], where only "1" marks a followed
                                    // person. If the count differs, the page is not shown and
                                    // pageIndex stays the same, so the same page is requested next
                                    // time.
                                    if(CommonUtils.isNotEmpty(response) && response.startsWith("[") && response.endsWith("]")) {
                                        String[] followStatus = response.substring(1, response.length()-1)
                                                .split(",");
                                        if(followStatus.length != persons.size())
                                            return;
                                        for(int i = 0; i < persons.size(); i ++) {
                                            persons.get(i)
                                                    .setFollow(followStatus[i].equals("1"));
                                        }
                                        showPersons(persons, personListBean.getTotal());
                                    }
                                }
                            });
                        }
                        else {
                            showPersons(persons, personListBean.getTotal());
                        }
                    }
                    else if(pageIndex == 0 && FansFollowActivity.this.persons != null) {
                        FansFollowActivity.this.persons.clear();
                        adapter.notifyDataSetChanged(FansFollowActivity.this.persons);
                    }
                }

            }
        });
    }

    /**
     * Stops both indicators because the callers do not track whether a refresh or a load-more
     * started the request.
     */
    private void stopLoading() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void onRefresh() {
        // Resetting totalCount as well makes loadPersons skip its end-of-list check, so a refresh
        // always sends a request.
        pageIndex = 0;
        totalCount = 0;
        loadPersons();
    }

    @Override
    public void onLoadMore() {
        loadPersons();
    }

    /**
     * True between onPause and onResume. The receiver uses it to decide whether an added follow
     * should reload the list.
     */
    boolean paused = false;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }
}
