/*
 * Lists a user's downloaded and downloadable content under two tabs, scores and songs, plus a
 * banner counting downloads in progress. For each kind, the cloud list fetched by DownloadApi is
 * matched against DownloadStats records. Finished items go to a local list and items with no
 * record go to a swipe-to-delete cloud list. The isScore flag is state shared by every refresh
 * helper and picks which pair of lists and adapters they read. Each fetch replaces the list
 * objects wholesale, so adapters are re-pointed through setData. Broadcasts from elsewhere in the
 * app trigger reloads, single removals or a banner refresh, and onCreate must set activity and
 * noContentLayout before the loads and view setup that use them.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.CloudAdapter;
import com.elnovia.android.adapter.score.CloudScoreAdapter;
import com.elnovia.android.adapter.score.LocalScoreAdapter;
import com.elnovia.android.adapter.song.CloudSongAdapter;
import com.elnovia.android.adapter.song.LocalSongAdapter;
import com.elnovia.android.api.DownloadApi;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.song.list.SonglistBean;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.module.download.DownloadStats.DownloadRecord;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;

public class DownloadActivity extends ImmesionThemeActivity {
    /**
     * Set to this in onCreate and used as the Context for API calls, adapters and navigation. It
     * is null until then, so initData must not run earlier.
     */
    DownloadActivity activity;
    View downloadingLayout, cloudLayout;
    TextView downloadingTitle, scoreTab, songTab;
    View scoreLine, songLine;
    NoScrollListView localListView;
    SwipeMenuListView cloudListView;
    LocalScoreAdapter localScoreAdapter;
    CloudScoreAdapter cloudScoreAdapter;
    ScrollView scrollView;
    ImageView arrowView;
    LocalSongAdapter localSongAdapter;
    CloudSongAdapter cloudSongAdapter;
    /**
     * These three lists are reassigned to new objects by loadScores, loadSongs and
     * refreshDownloading rather than mutated in place. Code holding an old reference will see
     * stale data unless it is passed to setData again.
     */
    ArrayList<DownloadRecord> localScoreList = new ArrayList<>();//本地下载乐谱列表
    ArrayList<DownloadRecord> localSongList = new ArrayList<>();//本地下载歌曲列表
    ArrayList<DownloadRecord> downloadingList = new ArrayList<>();//正在下载列表
    /**
     * Holds only cloud items that have no download record at all. Items whose download is still in
     * progress are in neither this list nor the local one.
     */
    ArrayList<ContentBean> cloudScoreList = new ArrayList<>();//云端未下载乐谱列表
    ArrayList<ContentBean> cloudSongList = new ArrayList<>();//云端未下载歌曲列表
    /**
     * True shows the scores tab, false the songs tab. initData overwrites it from the launch
     * intent and defaults it to false when the extra is missing.
     */
    boolean isScore = true;
    /**
     * Toggled by tapping the cloud header. It only hides or shows the cloud list and is never
     * reset when tabs switch.
     */
    boolean isCloudExpanded = true;
    private View noContentLayout;

    /**
     * The rating dialog last reported by a local adapter. It is kept so the ADDTO_NEW_SCORELIST
     * broadcast can close it.
     */
    private Dialog dialog;
    //记录手势状态，横向滑动时阻止ScrollView拦截触摸事件
    private int downX = 0;
    private int downY = 0;
    /**
     * Once a gesture is judged horizontal, this lock stops later move events from re-deciding the
     * direction. It clears on up or cancel.
     */
    private boolean isDirectionLocked = false;
    private boolean isSwiping = false;

    /**
     * One listener is attached to both the cloud list and the enclosing ScrollView. On the list it
     * classifies the gesture. On the ScrollView it consumes events while a horizontal swipe is
     * running, so the page neither scrolls nor clicks under the swipe menu.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.scrollView) {
                // Returning true consumes the event for the ScrollView only during a swipe.
                // Otherwise the ScrollView behaves normally.
                return isSwiping;// 如果是滑动的状态就不响应父类的点击事件
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isDirectionLocked) {
                        int mCurrentX = (int) event.getX();
                        int currentScrollX = Math.abs(mCurrentX - downX);
                        int mCurrentY = (int) event.getY();
                        int currentScrollY = Math.abs(mCurrentY - downY);
                        // Example: a move from (100,200) to (130,210) gives dx 30 and dy 10, so it
                        // counts as horizontal and the ScrollView is told not to intercept. A move
                        // to (105,240) gives dx 5 and dy 40, which leaves vertical scrolling to
                        // the ScrollView.
                        if (currentScrollY < currentScrollX) {
                            isSwiping = true;
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            isDirectionLocked = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isSwiping = false;
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    isDirectionLocked = false;
                    break;
            }
            // Always false for the list, so the list itself still receives every event and can
            // open its swipe menu.
            return false;
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy. Every action string here must also be
     * added in registerReceivers, or it will never arrive.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "REFRESH_PRODUCT":
                case "PAY_SUCCESS":
                    // Both kinds are refetched whatever tab is showing, since either kind's
                    // availability may have changed.
                    loadScores();
                    loadSongs();
                    break;
                case "DELETE_LOCAL":
                    // The id and modelid extras are read without checks and passed on to
                    // removeLocal.
                    String id = intent.getStringExtra("id");
                    String modelid = intent.getStringExtra("modelid");
                    removeLocal(id,modelid);
                    break;
                case "ADDTO_NEW_SCORELIST":
                    // Closes the dialog that a local adapter reported through onDialog. Nothing
                    // happens if none was opened.
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    break;
                case "DOWNLOAD_SUCCESS":
                    // With no break, this case falls through after reloading the current tab, so
                    // the downloading banner is refreshed too.
                    if (isScore){
                        loadScores();
                    }else {
                        loadSongs();
                    }
                case "DOWNLOAD_ADD":
                case "DOWNLOAD_CANCLE":
                    refreshDownloading();
                    break;
            }
        }
    };

    String []storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Handles the download button on a cloud score row. The item starts downloading, leaves the
     * cloud list at once and reappears as local after a reload.
     */
    private CloudAdapter.OnDownloadClickListener scoreDownloadListener = new CloudAdapter.OnDownloadClickListener() {
        @Override
        public void onDownloadClick(int pos) {
            ArrayList<ContentBean> list = cloudScoreList;
            // The bounds check guards against a tap on a row that a refresh has already removed.
            if (list!=null&&pos<list.size()){
                if (EasyPermission.build().hasPermission(storagePermissions)){
                    ContentBean bean = cloudScoreList.get(pos);
                    DownloadStateHelper.downloadScore(activity, bean);
                    cloudScoreList.remove(pos);
                    refreshCloudList();
                }else {
                    // Without permission, the same download-and-remove steps run in the callback
                    // once access is granted. The callback reads the position captured at tap
                    // time.
                    EasyPermission.build()
                            .mRequestCode(1008)
                            .mPerms(storagePermissions)
                            .mAlertInfo(new PermissionAlertInfo("示例应用需要存储权限",
                                    "示例应用需要获取存储权限，用于存储下载的曲谱文件，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                            .mResult(new EasyPermissionResult() {
                                @Override
                                public void onPermissionsAccess(int permissionCode) {
                                    super.onPermissionsAccess(permissionCode);
                                    ContentBean bean = cloudScoreList.get(pos);
                                    DownloadStateHelper.downloadScore(activity, bean);
                                    cloudScoreList.remove(pos);
                                    refreshCloudList();
                                }
                            })
                            .requestPermission();
                }
            }

        }
    };
    /**
     * Same flow as the score listener but for songs. It uses its own copy of the permission array
     * and passes 0 and null as the extra downloadSong arguments.
     */
    private CloudAdapter.OnDownloadClickListener songDownloadListener = new CloudAdapter.OnDownloadClickListener() {
        @Override
        public void onDownloadClick(int pos) {
            String []permissions = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
            ArrayList<ContentBean> list = cloudSongList;
            if (list!=null&&pos<list.size()){
                if (EasyPermission.build().hasPermission(permissions)){
                    ContentBean bean = cloudSongList.get(pos);
                    DownloadStateHelper.downloadSong(activity, bean,  0, null);
                    cloudSongList.remove(pos);
                    refreshCloudList();
                }else {
                    EasyPermission.build()
                            .mRequestCode(1007)
                            .mPerms(permissions)
                            .mAlertInfo(new PermissionAlertInfo("示例应用需要存储权限",
                                    "示例应用需要获取存储权限，用于存储下载的曲谱文件，拒绝或取消授权将影响以上功能，不影响使用其他服务\""))
                            .mResult(new EasyPermissionResult() {
                                @Override
                                public void onPermissionsAccess(int permissionCode) {
                                    super.onPermissionsAccess(permissionCode);
                                    ContentBean bean = cloudSongList.get(pos);
                                    DownloadStateHelper.downloadSong(activity, bean,  0, null);
                                    cloudSongList.remove(pos);
                                    refreshCloudList();
                                }
                            })
                            .requestPermission();
                }
            }

        }
    };

    /**
     * 当正在下载、本地和云端列表都为空时显示提示语
     */
    private void updateNoContentLayout() {
        // The downloading list is shared by both tabs. A tab counts as empty only when it has no
        // downloads in progress and neither of its own lists has entries.
        boolean isEmpty;
        if (isScore){
            isEmpty = downloadingList.size()<=0&&localScoreList.size()<=0&&cloudScoreList.size()<=0;
        }else {
            isEmpty = downloadingList.size()<=0&&localSongList.size()<=0&&cloudSongList.size()<=0;
        }
        noContentLayout.setVisibility(isEmpty?View.VISIBLE:View.GONE);

    }

    /**
     * Removes one entry from a local list after a DELETE_LOCAL broadcast. In this class "29" is
     * the model id used for scores and "21" for songs; any other id changes no list.
     */
    private void removeLocal(String id,String modelid){
        if (modelid.equals("29")){
            if (localScoreList!=null){
                for (DownloadRecord item:localScoreList){
                    if (item.getId().equals(id)){
                        localScoreList.remove(item);
                        // The loop breaks right after the removal, because modifying an ArrayList
                        // during a for-each and then continuing would throw
                        // ConcurrentModificationException. Only the first matching id is removed.
                        break;
                    }
                }
                localScoreAdapter.setData(localScoreList);
            }
        }else if (modelid.equals("21")){
            if (localSongList!=null){
                for (DownloadRecord item:localSongList){
                    if (item.getId().equals(id)){
                        localSongList.remove(item);
                        break;
                    }
                }
                localSongAdapter.setData(localSongList);
            }
        }
        updateNoContentLayout();
    }

    /**
     * 区分下载记录中的云端内容
     *
     * @param cloudData 云端列表
     * @param modelid   内容类型
     * @return [0] 未下载的云端内容，[1] 已下载完成的记录
     */
    private ArrayList[] splitCloudData(ArrayList<ContentBean> cloudData, String modelid) {
        // Example: cloud items A, B and C with records A finished and B in progress give a cloud
        // list of [C] and a local list of [A]. B is dropped from both because a record exists but
        // is not finished.
        ArrayList<ContentBean> cloudList = new ArrayList<>();
        ArrayList<DownloadRecord> downloadSuccessList = new ArrayList<>();
        // Records of any state are fetched for this model id, so every known download, finished or
        // not, can keep an item off the cloud list.
        ArrayList<DownloadRecord> downloadRecords = DownloadStats.getRecords(activity, DownloadStats.ANY,modelid);
        for (ContentBean item:cloudData){
            boolean isCloud = true;
            for (DownloadRecord downloadItem:downloadRecords){
                if (downloadItem.getId().equals(item.getId())){
                    if (downloadItem.getState() == DownloadStats.FINISHED){
                        // The fresh cloud item is serialized into the record. Local click handlers
                        // later deserialize it, for example as SongBean for playback.
                        downloadItem.setJson(new Gson().toJson(item));
                        downloadSuccessList.add(downloadItem);
                    }
                    isCloud = false;
                    break;
                }
            }
            if (isCloud){
                cloudList.add(item);
            }
        }
        // A raw array of lists is returned, so callers cast index 0 to ContentBean and index 1 to
        // DownloadRecord.
        return new ArrayList[]{cloudList, downloadSuccessList};
    }

    private void initData() {
        // Both kinds are loaded regardless of the starting tab, so switching tabs later needs no
        // new request.
        isScore = getIntent().getBooleanExtra("isScore", false);
        loadScores();
        loadSongs();
    }

    private void initCloudList() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF4, 0x34,
                        0x35)));
                // set item width
                deleteItem
                        .setWidth(getResources().getDimensionPixelOffset(R.dimen.p75));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

        };
        // The creator builds exactly one item per row, so the menu click handler only needs index
        // 0.
        cloudListView.setMenuCreator(creator);
        cloudListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // 删除
                        if (isScore) {
                            // position indexes the current tab's cloud list, the same list backing
                            // the adapter that switchTab installed.
                            ContentBean bean = cloudScoreList.get(position);
                            // Deletes the stored record for this id under the tab's model id and
                            // drops the row locally. No list is refetched.
                            ContentStatusLoader.deleteRecord(activity, bean.getId(),"29");
                            cloudScoreList.remove(position);
                            refreshCloudList();
                        } else {
                            ContentBean bean = cloudSongList.get(position);
                            ContentStatusLoader.deleteRecord(activity, bean.getId(),"21");
                            cloudSongList.remove(position);
                            refreshCloudList();
                        }
                        break;
                }
                return false;
            }
        });
        // 左滑显示菜单
        cloudListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        cloudListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isScore) {
                    if (i < cloudScoreList.size()) {
                        ContentBean bean = cloudScoreList.get(i);
                        ScoreActivity.startWithId(activity, bean.getId());
                    }
                } else {
                    if (i < cloudSongList.size()) {
                        if(cloudSongList!=null) {
                            // Plays the tapped cloud song, passing 1 when its triangle value is
                            // "2" and 0 otherwise.
                            MusicPlayHelper.play(activity,cloudSongList.get(i),"2".equals(cloudSongList.get(i).getTriangle()) ? 1 : 0);
                        }

                    }
                }
            }
        });
        cloudListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int pos) {
                setTodoHidden(pos, true);
            }

            @Override
            public void onMenuClose(int pos) {
                setTodoHidden(pos, false);
            }
        });
        // The cloud list and the ScrollView share the same listener and gesture fields. See
        // touchListener.
        cloudListView.setOnTouchListener(touchListener);
        scrollView.setOnTouchListener(touchListener);
    }

    private void initView() {
        SimpleTopbar topbar = (SimpleTopbar) findViewById(R.id.topbar);
        topbar.setBackToIndex(false);
        topbar.init(activity);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        downloadingLayout = findViewById(R.id.downloaddinglayout);
        downloadingTitle = (TextView) findViewById(R.id.ingtitle);
        // Called as soon as the banner views are found, because it writes to them. It also reads
        // noContentLayout, which onCreate sets first.
        refreshDownloading();
        downloadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadingActivity.start(activity);
            }
        });
        scoreTab = (TextView) findViewById(R.id.scoretext);
        scoreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isScore = true;
                switchTab();
            }
        });
        songTab = (TextView) findViewById(R.id.songtext);
        songTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isScore = false;
                switchTab();
            }
        });
        scoreLine = findViewById(R.id.line1);
        songLine = findViewById(R.id.line2);

        localListView = (NoScrollListView) findViewById(R.id.locallist);
        localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isScore) {
                    if (i < localScoreList.size()) {
                        ScoreActivity.startWithData(activity, localScoreList.get(i));
                    }
                } else {
                    if (i < localSongList.size()) {
                        if(localSongList!=null) {
                            ArrayList<SongBean> songList = new ArrayList<>();
                            for (DownloadRecord item:localSongList){
                                songList.add(new Gson().fromJson(item.getJson(),SongBean.class));
                            }
                            MusicPlayHelper.playList(activity, songList, i, false, "我的下载");
                        }

                    }
                }
            }
        });
        localListView.setFocusable(false);

        cloudLayout = findViewById(R.id.cloudlayout);
        arrowView = (ImageView) findViewById(R.id.arrow);
        cloudLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCloudExpanded = !isCloudExpanded;
                updateCloudExpand();
            }
        });
        cloudListView = (SwipeMenuListView) findViewById(R.id.cloudlist);
        cloudListView.setFocusable(false);
        // Adapters start with the list objects current at this point. Loads that finish later swap
        // in new lists through setData.
        cloudScoreAdapter = new CloudScoreAdapter(activity, cloudScoreList, scoreDownloadListener);
        cloudSongAdapter = new CloudSongAdapter(activity, cloudSongList, songDownloadListener);
        // Both local adapters report their AlertDialog here, so the dialog field always refers to
        // the most recent one.
        localScoreAdapter = new LocalScoreAdapter(activity, localScoreList, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog alertDialog) {
                dialog = alertDialog;
            }
        });
        localSongAdapter = new LocalSongAdapter(activity, localSongList, new RankView.OnDialogListener() {
            @Override
            public void onDialog(AlertDialog alertDialog) {
                dialog = alertDialog;
            }
        });
        // This order matters: initCloudList needs cloudListView and scrollView, and switchTab
        // needs all four adapters built above.
        initCloudList();
        switchTab();
        updateCloudExpand();
    }

    /**
     * The boolean is read back in initData to choose the starting tab.
     */
    public static void launch(Context context, boolean isScore) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("isScore", isScore);
        context.startActivity(intent);
    }

    private void loadScores() {
        // "29" is the model id this class uses for scores. The same id is passed to splitCloudData
        // so that only score records are compared.
        DownloadApi.getCloudList(activity, "29", new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                ContentlistListBean bean = new Gson().fromJson(response, ContentlistListBean.class);
                // An empty or missing list leaves the previous lists and views untouched. Once the
                // cloud side has nothing left, earlier local entries are therefore not cleared by
                // this path.
                if (bean != null && bean.getLists() != null && bean.getLists().size() > 0) {
                    ArrayList[] result = splitCloudData(bean.getLists(),"29");
                    cloudScoreList = (ArrayList<ContentBean>) result[0];
                    localScoreList = (ArrayList<DownloadRecord>) result[1];
                    // The null check covers a response that arrives before initView has built the
                    // adapter.
                    if (localScoreAdapter!=null) {
                        localScoreAdapter.setData(localScoreList);
                    }
                    updateNoContentLayout();
                    refreshCloudList();
                    // Scrolls back to the top after each reload, since the list heights may have
                    // changed.
                    scrollView.scrollTo(0, 0);
                }
            }

            // Failures are ignored, and whatever the lists held before is kept.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void loadSongs() {
        // The song counterpart of loadScores, using model id "21" and SonglistBean for parsing.
        DownloadApi.getCloudList(activity, "21", new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                SonglistBean bean = new Gson().fromJson(response, SonglistBean.class);
                if (bean != null && bean.getLists() != null && bean.getLists().size() > 0) {
                    ArrayList[] result = splitCloudData(bean.getLists(),"21");
                    cloudSongList = (ArrayList<ContentBean>) result[0];
                    localSongList = (ArrayList<DownloadRecord>) result[1];
                    if (localSongAdapter!=null) {
                        localSongAdapter.setData(localSongList);
                    }
                    updateNoContentLayout();
                    refreshCloudList();
                    scrollView.scrollTo(0, 0);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Both cloud adapters get new data even though only one is shown, so a later tab switch shows
     * current rows. The height is then re-measured for the visible adapter.
     */
    private void refreshCloudList() {
        cloudScoreAdapter.setData(cloudScoreList);
        cloudSongAdapter.setData(cloudSongList);
        setListViewHeight(cloudListView);
        updateNoContentLayout();
        //每次云端列表刷新后都要调用这个方法进行显示隐藏
        updateCloudLayout();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELETE_LOCAL");
        filter.addAction("ADDTO_NEW_SCORELIST");
        filter.addAction("DOWNLOAD_SUCCESS");
        filter.addAction("DOWNLOAD_CANCLE");
        filter.addAction("DOWNLOAD_ADD");
        filter.addAction("PAY_SUCCESS");
        filter.addAction("REFRESH_PRODUCT");
        registerReceiver(receiver, filter);
    }

    /**
     * Swaps both list views to the selected tab's adapters. The cloud list is re-measured because
     * its fixed height was computed for the other adapter's row count.
     */
    private void switchTab() {
        scoreTab.setSelected(isScore);
        songTab.setSelected(!isScore);
        scoreLine.setVisibility(isScore ? View.VISIBLE : View.GONE);
        songLine.setVisibility(!isScore ? View.VISIBLE : View.GONE);
        //切换
        localListView.setAdapter(isScore ? localScoreAdapter : localSongAdapter);
        cloudListView.setAdapter(isScore ? cloudScoreAdapter : cloudSongAdapter);
        setListViewHeight(cloudListView);
        scrollView.scrollTo(0, 0);
        //显示隐藏 暂无下载记录的布局
        updateNoContentLayout();
        updateCloudLayout();

    }

    /**
     * The arrow points up at 0 degrees when expanded and is turned 180 degrees when collapsed.
     */
    private void updateCloudExpand() {
        cloudListView.setVisibility(isCloudExpanded ? View.VISIBLE : View.GONE);
        arrowView.setRotation(isCloudExpanded ? 0.0f : 180.0f);
    }

    /**
     * The whole cloud section, header included, is hidden when the current tab has no undownloaded
     * items.
     */
    private void updateCloudLayout() {
        if (isScore) {
            cloudLayout.setVisibility(cloudScoreList!=null&&cloudScoreList.size()>0?View.VISIBLE:View.GONE);
        } else {
            cloudLayout.setVisibility(cloudSongList!=null&&cloudSongList.size()>0?View.VISIBLE:View.GONE);
        }
    }

    private void setTodoHidden(int pos, boolean hide) {
        // Turns an adapter position into a child index of the visible views. Example: with the
        // first visible position at 5, position 7 maps to child 2. Positions outside the visible
        // range return without changes.
        int visiblePos = pos - cloudListView.getFirstVisiblePosition();
        if (visiblePos == -1 || visiblePos >= cloudListView.getChildCount())
            return;
        View view = cloudListView.getChildAt(visiblePos);
        if (view != null)
            view.findViewById(R.id.todo).setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshDownloading() {
        // Replaces the list with a fresh query each time. The banner shows the count, for example
        // "正在下载(3)", and is hidden when nothing is downloading.
        downloadingList = DownloadStats.getDownloading(activity);
        if (downloadingList != null && downloadingList.size() != 0) {
            downloadingTitle.setText("正在下载(" + downloadingList.size() + ")");
            downloadingLayout.setVisibility(View.VISIBLE);
        } else {
            downloadingLayout.setVisibility(View.GONE);
        }
        updateNoContentLayout();
    }

    /**
     * The list sits inside a ScrollView, so its height is set to the sum of all its rows.
     * Otherwise it would be given only a small height and scroll inside the page.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int h = 0;
        int cnt = listAdapter.getCount();
        for (int i = 0; i < cnt; i++) {
            // Each row is inflated fresh and measured with zero specs, which mean UNSPECIFIED, so
            // a row reports its natural height without width limits.
            View view = listAdapter.getView(i, null, listView);
            view.measure(0, 0);
            h += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Example: three rows of 120px with a 2px divider give 360
        // + 2 × 2 = 364px. With no rows, max keeps the divider term at 0.
        params.height = h + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Must be set before initData, whose API calls and later callbacks all use activity as
        // their Context.
        activity = this;
        // Found before initView, because refreshDownloading there calls updateNoContentLayout,
        // which writes to this view.
        noContentLayout = findViewById(R.id.nocontentlayout);
        initData();
        initView();
        // Registered last, after views and adapters exist, since every broadcast handler touches
        // them.
        registerReceivers();
        pageName = "下载记录";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering, such as from a receiver that was never registered,
            // is caught and ignored so that destruction goes ahead.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }
}
