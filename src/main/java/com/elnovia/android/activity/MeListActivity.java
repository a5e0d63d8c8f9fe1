/*
 * Shows one of five lists picked by the "inputtype" extra: nearby songs (0), downloads (1),
 * collected songs, themes and pu (2), nearby videos (3) and collected videos (4). Inside modes 1
 * and 2, the song, theme and pu tabs set tabtype. onCreate must run initDate, init and initView in
 * that order, because initView switches on the mode that initDate reads and fills the views and
 * the single ListViewAdapter that init creates. The adapter is repointed through refresh at
 * whichever list is current: songs and videos from MyApp, file names found on external storage, or
 * collected items fetched by the AsyncTask classes. In download mode, FileService records are
 * grouped into progress rows by a key built from each file name, and a receiver for
 * "download_progress" broadcasts updates those rows until a group is done.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.CollectedPu;
import com.elnovia.android.bean.CollectedSong;
import com.elnovia.android.bean.CollectedTheme;
import com.elnovia.android.bean.CollectedTv;
import com.elnovia.android.bean.DownloadItem;
import com.elnovia.android.bean.GridingSong;
import com.elnovia.android.bean.TVViewListInfo;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.dbService.FileService;
import com.elnovia.android.service.DownloadService;
import com.elnovia.android.service.MusicService;
import com.elnovia.android.util.CollectDemoUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ui.LoaddingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的列表界面 0-附近的曲; 1-下载的曲; 2-我收藏的曲; 3-附近录像; 4-我收藏的录像
 */
public class MeListActivity extends BaseActivity {

    /**
     * Sent as the "kind" extra when a pu row opens PuSingleActivity.
     */
    public static final int MED = 41;

    /**
     * Set to this in onCreate. The listeners, handlers and tasks below use it as their Context,
     * since inside an anonymous class this would not be the activity.
     */
    private Activity activity;

    private Handler handler;

    private View backView, nextView;
    /**
     * The three tab labels. The theme tab is hidden in download mode, and the whole tab bar is
     * hidden in modes 0, 3 and 4.
     */
    private TextView title, tab_song, tab_theme, tab_pu;

    /**
     * The list mode from the "inputtype" extra, 0 when absent. Almost every branch in this class
     * tests it, and nothing changes it after initDate.
     */
    private int inputtype = 0;

    private View tabView;

    /**
     * 0 is song, 1 is theme and 2 is pu, and only tab clicks change it. In download mode,
     * refreshDownloadingView treats 0 as the mp3 rows and any other value as the image rows.
     */
    private int tabtype = 0;// 条目类型:分为音频和图片

    private ListView listView;
    private LinearLayout downloadingView;
    /**
     * Backing list for modes 0, 1 and 3, holding GridingSong items, bare file names or
     * TVViewListInfo items. Modes 0 and 3 replace the reference with a list from MyApp, and mode 1
     * clears and refills it in place. In every case mAdapter only sees the new contents after
     * refresh.
     */
    private List listDate = new ArrayList();

    /**
     * Maps with a "title" key. search leaves out any file whose name without extension equals one
     * of these titles.
     */
    private List<HashMap> downloadData = new ArrayList<HashMap>();

    /**
     * The fetch tasks append to these lists and the delete action trims them. Play and delete use
     * the row position as an index into the list of the current tab, so their order must match
     * what the adapter shows.
     */
    private List<CollectedSong> collectedSongs = new ArrayList<CollectedSong>();
    private List<CollectedTheme> collectedThemes = new ArrayList<CollectedTheme>();
    private List<CollectedPu> collectedPus = new ArrayList<CollectedPu>();
    private List<CollectedTv> collectedTvs = new ArrayList<CollectedTv>();

    /**
     * The tabs in song, theme, pu order, handed to changeTabColor so it can recolour all of them.
     */
    private List<TextView> listTextView = new ArrayList<TextView>();

    /**
     * The only adapter of the list view. refresh swaps its backing list, so no new adapter is
     * created per mode or tab.
     */
    private ListViewAdapter mAdapter;

    /**
     * Bare file names collected by search. getLocalFiles clears it before every scan so results do
     * not pile up.
     */
    private List<String> localFiles = new ArrayList<String>();

    /**
     * Read from the "upclass" extra and passed on unchanged to PuSingleActivity.
     */
    private Class upclass;

    private boolean isPlayed = false;
    /**
     * Taken from the user in onCreate. A value of 0 is handled as no login: nearby songs are all
     * marked uncollected, and the collect action shows a login toast.
     */
    private int uid;

    /**
     * Position of the one expanded row, or -1 for none. Rows read it when they are built, so a
     * toggle followed by notifyDataSetChanged closes any other open row.
     */
    private int currentExpand = -1;

    private UserBean user;

    /**
     * Progress row per download group, keyed by getCatidIdType, for example "12-345.mp3".
     * initDowanloadingView fills it, deleteItemView removes from it, and refreshDownloadingView
     * shows the entries that fit the current tab.
     */
    private HashMap<String, View> downloaditemViewmap = new HashMap<String, View>();

    /**
     * Registered only in download mode. Each "download_progress" broadcast becomes a DownloadItem
     * passed to updateSingleView. A broadcast without "down_path" only shows a failure toast.
     */
    private BroadcastReceiver downloaderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any other action that reaches this receiver.
            if (intent.getAction().equalsIgnoreCase("download_progress")) {
                String path = intent.getStringExtra("down_path");
                if (path == null) {
                    Toast.makeText(activity, R.string.fail,
                            Toast.LENGTH_SHORT).show();
                }else {

                    String filename = intent.getStringExtra("down_filename");

                    String downname = intent.getStringExtra("down_downname");

                    // Absent size and progress extras default to 0. Then setMax(0) and
                    // setProgress(0) leave max equal to progress, so updateSingleView treats 0 of
                    // 0 as a finished download.
                    int filesize = intent.getIntExtra("down_filesize", 0);

                    int progress = intent.getIntExtra("download_progress", 0);

                    DownloadItem item = new DownloadItem();
                    item.setUrl(path);
                    item.setFilename(filename);
                    item.setFilesize(filesize);
                    item.setDownname(downname);
                    item.setProgress(progress);

                    Log.d("dy", "onreceive:" + item.getFilename() + "--" + item.getDownname() + "--" + item.getProgress() + "--" + item.getFilesize());

                    updateSingleView(item);
                }

            }
        }
    };


    @Override
    public void goBack() {
        // Closes this screen. onDestroy then unregisters the receiver and removes the activity
        // from MyApp.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("dy", "Melistactivity onCreate");
        super.onCreate(savedInstanceState);
        activity = this;

        // The uid is read from the user here, before any view or request needs it; every collect
        // and favourite request below sends it.
        user = MyApp.getInstance().getUser(activity);
        uid = user.getUidInt();

        // Paired with removeActivity in onDestroy.
        MyApp.getInstance().addActivtiy(activity);

        setContentView(R.layout.activity_me_list);
        // Reads the extras first, because init's tab handling and initView both depend on
        // inputtype.
        initDate();

        init();

        // Must follow init, because it uses tabView, downloadingView and mAdapter, which init
        // looks up or creates.
        initView();

        // The receiver is only needed while download rows exist. onDestroy unregisters it under
        // the same condition.
        if (inputtype == 1) {
            registerDownloadingReceiver();
        }
    }

    private void registerDownloadingReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_progress");
        registerReceiver(downloaderReceiver, intentFilter);
    }

    private void initDate() {
        inputtype = getIntent().getIntExtra("inputtype", 0);
        upclass = (Class) getIntent().getSerializableExtra("upclass");
        // A missing upclass is only logged here; the value is still forwarded as-is when a pu row
        // is opened.
        if (upclass == null) {
            Log.d("dy", "-----------");
        } else {
            Log.d("dy", "!!!");
        }

    }

    private void init() {
        // Wires the three tabs to ontabClickListener and starts with the song tab highlighted,
        // matching the default tabtype 0.
        tabView = findViewById(R.id.tabView);

        tab_song = (TextView) findViewById(R.id.tab_song);
        tab_theme = (TextView) findViewById(R.id.tab_theme);
        tab_pu = (TextView) findViewById(R.id.tab_pu);

        listTextView.add(tab_song);
        listTextView.add(tab_theme);
        listTextView.add(tab_pu);

        for (int i = 0; i < listTextView.size(); i++) {
            listTextView.get(i).setOnClickListener(ontabClickListener);
        }
        changeTabShowP(R.id.tab_song, listTextView);

        listView = (ListView) findViewById(R.id.listView);
        // The adapter starts on the empty listDate; initView repoints it for the chosen mode.
        mAdapter = new ListViewAdapter(listDate);
        listView.setAdapter(mAdapter);

        // Container for download progress rows, made visible only in download mode.
        downloadingView = (LinearLayout) findViewById(R.id.downloadlistView);
    }

    public void initView() {
        // Stays empty for an inputtype outside 0 to 4, and the title bar then gets an empty title.
        String titleStr = "";
        switch (inputtype) {
            case 0:// 附近的曲
                titleStr = getString(R.string.nearlymusic);
                tabView.setVisibility(View.GONE);
                // Replaces the list reference, so the adapter keeps showing the old list until
                // refresh is called below or in the handler.
                listDate = MyApp.getInstance().getSongList(activity);

                // Without a login, no collected ids are requested; every song is marked
                // uncollected and shown at once.
                if (uid == 0) {
                    for (GridingSong song : (ArrayList<GridingSong>) listDate) {
                        song.setCollected(false);
                    }
                    mAdapter.refresh(listDate);
                    break;
                }
                // Created on the main thread, so handleMessage runs there. A message with what 0
                // carries the collected ids, and each song's flag is reset, then set only if its
                // id is in that list: ids [5, 9] with songs 5 and 7 give true and false. Other
                // values of what change nothing and do not refresh.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            ArrayList<Integer> idList = (ArrayList<Integer>) msg.obj;
                            for (GridingSong song : (ArrayList<GridingSong>) listDate) {
                                int id = song.getId();
                                song.setCollected(false);
                                for (int i : idList) {
                                    if (i == id) {
                                        song.setCollected(true);
                                        break;
                                    }
                                }
                            }
                            mAdapter.refresh(listDate);
                        }
                    }
                };
                CollectDemoUtil collectDemoUtil = new CollectDemoUtil();
                // Asks for the user's collected ids with catid 49, the same value
                // GetCollectedSongs sends. The result arrives through the handler above.
                collectDemoUtil.getCollectId(activity, handler, 49, uid);
                break;
            case 1:// 下载管理
                titleStr = getString(R.string.download_manager);
                // Downloads only use the song (mp3) and pu (image) tabs, so the theme tab is
                // hidden.
                tab_theme.setVisibility(View.GONE);
                downloadingView.setVisibility(View.VISIBLE);

                tabtype = 0;
                // Builds the progress rows from the stored records before the local file list is
                // read. Both start on the song tab, since tabtype was just set to 0.
                initDowanloadingView();
                getLocalFiles(tabtype == 0);


                break;
            case 2:// 我的收藏(曲)
                titleStr = getString(R.string.mycollectedmusic);
                // The three requests are started one after another. Only GetCollectedSongs
                // repoints the adapter; the theme and pu tasks just fill their lists, which show
                // once their tab is clicked.
                new GetCollectedSongs().execute();
                new GetCollectedThemes().execute();
                new GetCollectedPus().execute();


                break;

            case 3:// 附近录像
                titleStr = getString(R.string.nearlywatch);
                tabView.setVisibility(View.GONE);
                // As in mode 0, the new list reaches the adapter only through refresh.
                listDate = MyApp.getInstance().getTvList(activity);
                mAdapter.refresh(listDate);
                break;
            case 4: // 我收藏的录像
                titleStr = getString(R.string.mycollectedtv);
                tabView.setVisibility(View.GONE);
                // The adapter is pointed at collectedTvs when this request finishes.
                new GetCollectedTvs().execute();
                break;
        }

        // Called after the switch so the title matches the mode.
        initTitleBar(findViewById(R.id.title_index), titleStr,
                MeListActivity.class);
    }

    /**
     * Latest download records read from FileService. initDowanloadingView and getLocalFiles both
     * reload it, and it may be null when FileService returns none.
     */
    private ArrayList<DownloadItem> itemsFromDataBase;

    //初始化Downloading的view
    private void initDowanloadingView() {
        // Groups the stored records by getCatidIdType, so all files of one pu set with the same
        // extension share one progress row. It then builds one view per group and shows those that
        // fit the current tab.
        FileService fileservice = new FileService(activity);
        itemsFromDataBase = fileservice.getDownloadItems();
        // With no records, no rows are built and refreshDownloadingView is not called.
        if (itemsFromDataBase == null) return;

        HashMap<String, ArrayList<DownloadItem>> tips = new HashMap<>();

        //初始化tips
        for (DownloadItem item : itemsFromDataBase) {
            // The search below compares existing group keys without regard to case. It then either
            // adds the item to that group's list or starts a new list.
            boolean isExist = false;
            String thistip = getCatidIdType(item);

            for (Map.Entry<String, ArrayList<DownloadItem>> entry : tips.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(thistip)) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                tips.get(thistip).add(item);
            } else {
                ArrayList<DownloadItem> items = new ArrayList<>();
                items.add(item);
                tips.put(thistip, items);
            }
        }
        //获取view
        for (Map.Entry<String, ArrayList<DownloadItem>> entry : tips.entrySet()) {
            // One row per group, stored under the group key so a broadcast for any file of the
            // group finds it.
            View downItemView = getDownloadItemView(entry.getValue());
            downloaditemViewmap.put(entry.getKey(), downItemView);
        }
        refreshDownloadingView();
    }

    //获取tip
    public String getCatidIdType(DownloadItem item) {
        // Builds the key from a download file name of the form "...-catid-id.ext".
        // "Player-Title-12-345.mp3" gives type ".mp3", id "345", mid "Player-Title-12", catid "12"
        // and the key "12-345.mp3"; a pu image "Song0-60-7.jpg" gives "60-7.jpg". A name with no
        // dash or no dot makes substring throw StringIndexOutOfBoundsException.
        String filename = item.getFilename();
        String type = filename.substring(filename.lastIndexOf("."));
        String id = filename.substring(filename.lastIndexOf("-") + 1, filename.lastIndexOf("."));
        String mid = filename.substring(0, filename.lastIndexOf("-"));
        String catid = mid.substring(mid.lastIndexOf("-") + 1);
        return catid + "-" + id + type;
    }

    //获取title
    public String getTitle(DownloadItem item) {
        // Strips trailing digits from the download name, so numbered pu images show their shared
        // name. For "Song12", the last non-digit is at index 3, so it returns "Song". A name with
        // no trailing digit, a name made only of digits, and an empty name come back unchanged,
        // because num then stays at length - 1.
        String downname = item.getDownname();
        String title = downname;
        int length = downname.toCharArray().length;
        int num = length - 1;
        for (int i = length - 1; i >= 0; i--) {
            if (!Character.isDigit(downname.charAt(i))) {
                num = i;
                break;
            }
        }
        if (num != length - 1) {
            title = downname.substring(0, num + 1);
        }
        return title;
    }

    /**
     * Builds one group row. The title comes from the first item; every group has one, because
     * groups are created with an item. The bar shows the summed sizes and progress: sizes 100 and
     * 200 with progress 100 and 50 give 150 of 300. The trash icon hands the whole group to
     * deleteDialog.
     */
    View getDownloadItemView(final ArrayList<DownloadItem> items) {
        View downloadItemView = getLayoutInflater().inflate(R.layout.download_progress, null);
        TextView title = (TextView) downloadItemView.findViewById(R.id.title);
        TextView tip = (TextView) downloadItemView.findViewById(R.id.tip);
        // The tip stays visible until the first broadcast for this group hides it in
        // updateSingleView.
        tip.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) downloadItemView.findViewById(R.id.progressBar);
        ImageView imageView = (ImageView) downloadItemView.findViewById(R.id.download_trash);

        title.setText(getTitle(items.get(0)));
        int max = 0;
        int progress = 0;
        for (DownloadItem item : items) {
            max += item.getFilesize();
            progress += item.getProgress();
        }
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        imageView.setImageResource(R.drawable.download_trash);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("dy", "imageView is clicked");
                deleteDialog(items);
            }
        });
        return downloadItemView;
    }

    /**
     * Redraws the group row for one progress broadcast. The bar is set to this file's own size and
     * progress, not the group totals. When they are equal and no other file of the group still has
     * a download record, the whole group row is removed and the local list is reloaded.
     */
    void updateSingleView(DownloadItem item) {
        String thistip = getCatidIdType(item);
        // A broadcast whose group has no row is ignored, such as one for a download started after
        // the rows were built.
        View downloadItemView = downloaditemViewmap.get(thistip);
        if (downloadItemView != null) {
            ProgressBar progressBar = (ProgressBar) downloadItemView.findViewById(R.id.progressBar);
            progressBar.setMax(item.getFilesize());
            progressBar.setProgress(item.getProgress());
            downloadItemView.findViewById(R.id.tip).setVisibility(View.GONE);

            // If a file reports 500 of 500 while another record of the same group remains, the row
            // stays. Once no other record has that key, the row is removed.
            if (progressBar.getMax() == progressBar.getProgress()
                    && !hasOtherRecord(thistip, item.getFilename())) {
                deleteItemView(thistip);
                // Rescans the local files for the current tab after the group row is gone.
                getLocalFiles(tabtype == 0);
                Toast.makeText(activity, R.string.success,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean hasOtherRecord(String tip, String filename) {
        // Reads the records again on each call, so it reflects what FileService holds at that
        // moment. A record counts only if its name differs from the given one, ignoring case, and
        // its group key matches. No records at all give false.
        ArrayList<DownloadItem> items = new FileService(activity).getDownloadItems();
        if (items == null) return false;
        for (DownloadItem other : items) {
            if (!other.getFilename().equalsIgnoreCase(filename)
                    && getCatidIdType(other).equalsIgnoreCase(tip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the files on external storage under ElnoViaNet/Music (.mp3) or ElnoViaNet/Image (.gif,
     * .png, .jpg). Names that still have a download record are skipped, so files in progress are
     * left out.
     */
    public void getLocalFiles(boolean isMusic) {
        // Cleared first so each call starts from a fresh scan.
        localFiles.clear();

        Activity activity = this.activity;
        FileService fileservice = new FileService(activity);
        itemsFromDataBase = fileservice.getDownloadItems();

        ArrayList<String> filenamesdatabase = new ArrayList<>();

        // With no records, no names are skipped.
        if (itemsFromDataBase != null) {
            for (DownloadItem item : itemsFromDataBase) {
                filenamesdatabase.add(item.getFilename());
            }
        }
        boolean isexist;
        // With no mounted external storage, only a toast is shown and the list keeps its old
        // contents.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Shown and dismissed within this same call on the main thread.
            ProgressDialog pd = ProgressDialog.show(activity, "", getString(R.string.loading), true);
            if (isMusic) {
                String[] ext = {".mp3"};
                String s = Environment.getExternalStorageDirectory().getPath() + "/ElnoViaNet/Music/";
                File file = new File(s);
                search(file, ext);

                // Cleared in place; the refresh after filling repoints the adapter in case it was
                // showing another list.
                listDate.clear();
                for (String s1 : localFiles) {
                    isexist = false;
                    for (String filename : filenamesdatabase) {
                        Log.d("dy", "filename:" + filename);
                        if (s1.equalsIgnoreCase(filename)) {
                            Log.d("dy", "filenameexist:" + filename);
                            isexist = true;
                            break;
                        }
                    }
                    if (!isexist) {
                        listDate.add(s1);
                        Log.d("dy", "s:" + s1);
                    }

                }
                mAdapter.refresh(listDate);
                pd.dismiss();
            } else {
                String[] ext = {".gif", ".png", ".jpg"};
                String s = Environment.getExternalStorageDirectory().getPath() + "/ElnoViaNet/Image/";
                File file = new File(s);

                search(file, ext);

                //处理pu
                Map<String, String> map = new HashMap<>();
                // Entries are keyed by "catid-id", so every image of one pu set collapses to one
                // row showing the file name put last. "Song0-60-7.jpg" and "Song1-60-7.png" both
                // map to "60-7". HashMap order decides the row order.
                for (String s1 : localFiles) {
                    isexist = false;
                    for (String filename : filenamesdatabase) {
                        if (filename.equalsIgnoreCase(s1)) {
                            isexist = true;
                            break;
                        }
                    }
                    if (isexist) {
                        continue;
                    }
                    try {
                        String s2 = s1.substring(s1.lastIndexOf("-") + 1, s1.lastIndexOf("."));
                        // Both fields must be decimal numbers, otherwise the file is skipped.
                        // Parsing also normalises the key, so "007" and "7" collapse to the same
                        // entry.
                        Integer id = new Integer(s2);
                        // catid is the field between the last two dashes: "Song0-60-7.jpg" gives
                        // "Song0-60" and then "60".
                        String s11 = s1.substring(0, s1.lastIndexOf("-"));
                        String s3 = s11.substring(s11.lastIndexOf("-") + 1);
                        Integer catid = new Integer(s3);
                        map.put(catid + "-" + id, s1);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                listDate.clear();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    listDate.add(entry.getValue());
                }
                mAdapter.refresh(listDate);
                pd.dismiss();
            }
        } else {
            Toast.makeText(this, getString(R.string.pleasecard),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 递归查找文件
     *
     * @param file 当前考察的文件夹
     */
    private void search(File file, String[] ext) {

        // A null path adds nothing. So does a path that does not exist, since it is neither a
        // directory nor ends with a listed extension.
        if (file != null) {
            if (file.isDirectory()) {

                File[] listFile = file.listFiles();

                // listFiles returns null when the directory cannot be read, and then nothing below
                // it is added.
                if (listFile != null) {

                    int i = 0;

                    for (; i < listFile.length; i++) {

                        search(listFile[i], ext);

                    }

                }
            } else {

                String filename = file.getAbsolutePath();

                // endsWith is case-sensitive, so files ending in ".MP3" or ".JPG" are not listed.
                for (int i = 0; i < ext.length; i++) {

                    if (filename.endsWith(ext[i])) {

                        // Only the last path segment is kept, so equal names in different
                        // subfolders end up in localFiles as the same string.
                        String optname = filename.substring(filename
                                .lastIndexOf("/") + 1);

                        boolean isLoading = false;

                        for (HashMap map : downloadData) {

                            if (map.get("title").equals(optname.substring(0,
                                    optname.lastIndexOf(".")))) {

                                isLoading = true;

                                break;

                            }

                        }

                        if (!isLoading) {
                            localFiles.add(filename.substring(filename
                                    .lastIndexOf("/") + 1));
                        }
                        // Stops after the first matching extension, so a file is listed at most
                        // once.
                        return;
                    }
                }
            }
        }
    }

    public void changeTabColor(int id, List<TextView> views) {
        // The selected tab gets dark text and the others white text.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).getId() == id) {
                views.get(i).setTextColor(Color.parseColor("#363636"));
            } else {
                views.get(i).setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Sets the backgrounds for the selected tab, then the text colours. An id that matches no tab
     * leaves the backgrounds alone and turns all labels white.
     */
    void changeTabShowP(int id, List<TextView> views) {
        if (id == tab_song.getId()) {
            tab_song.setBackgroundResource(R.drawable.choice_whiteleft);
            tab_theme.setBackgroundResource(R.drawable.default_whitemid);
            tab_pu.setBackgroundResource(R.drawable.default_rightbg);
        }
        if (id == tab_theme.getId()) {
            tab_song.setBackgroundResource(R.drawable.default_leftbg);
            tab_theme.setBackgroundColor(Color.parseColor("#ffffff"));
            tab_pu.setBackgroundResource(R.drawable.default_rightbg);
        }
        if (id == tab_pu.getId()) {
            tab_song.setBackgroundResource(R.drawable.default_leftbg);
            tab_theme.setBackgroundResource(R.drawable.default_whitemid);
            tab_pu.setBackgroundResource(R.drawable.choice_whiteright);
        }
        changeTabColor(id, views);
    }

    /**
     * Updates tabtype before reloading, because refreshDownloadingView and getLocalFiles read it.
     * In download mode the song and pu tabs rebuild the progress rows and the local list; in
     * collected mode each tab repoints the adapter at its own list.
     */
    public View.OnClickListener ontabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.tab_song:
                    tabtype = 0;

                    if (inputtype == 1) {
                        refreshDownloadingView();
                        getLocalFiles(true);
                    }
                    if (inputtype == 2) {
                        mAdapter.refresh(collectedSongs);
                    }


                    break;

                case R.id.tab_theme:
                    tabtype = 1;
                    if (inputtype == 2) {
                        mAdapter.refresh(collectedThemes);
                    }

                    break;

                case R.id.tab_pu:
                    tabtype = 2;
                    if (inputtype == 1) {
                        refreshDownloadingView();
                        getLocalFiles(false);
                    }
                    if (inputtype == 2) {
                        mAdapter.refresh(collectedPus);
                    }
                    break;
                default:
                    break;
            }
            // Highlighting runs on every click, after the content has been switched.
            changeTabShowP(id, listTextView);
        }
    };

    public void deleteDialog(final ArrayList<DownloadItem> items) {
        // On confirmation, stops every download in the group, deletes each file and removes the
        // group row. The No button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.delete_the_item));
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        String path = items.get(0).getUrl();
                        String dpath;
                        // The folder is chosen once, from the first URL's extension: ".mp3" means
                        // the Music folder, and anything else means the Image folder.
                        if (path.substring(path.lastIndexOf(".")).equalsIgnoreCase(".mp3")) {
                            dpath = "ElnoViaNet/Music/";
                        } else {
                            dpath = "ElnoViaNet/Image/";
                        }
                        // Taken from the first item, because every item of the group shares this
                        // key.
                        String thistip = getCatidIdType(items.get(0));

                        for (DownloadItem item : items) {
                            DownloadService.stopDownload(activity, item.getUrl());
                            new HTTPConnectionDemo(activity).deleteFile(dpath, item.getFilename());
                        }
                        deleteItemView(thistip);
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    void deleteItemView(String catididtype) {
        // Removes the first entry whose key equals the given one ignoring case, then redraws the
        // container.
        Iterator<Map.Entry<String, View>> iterator = downloaditemViewmap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, View> entry = iterator.next();
            if (entry.getKey().equalsIgnoreCase(catididtype)) {
                iterator.remove();
                break;
            }
        }
        refreshDownloadingView();
    }

    void refreshDownloadingView() {
        // Rebuilds the container from downloaditemViewmap. The song tab adds only keys ending in
        // ".mp3", and any other tab adds every other key, so "60-7.jpg" shows on the pu tab. Keys
        // come from getCatidIdType, whose result always contains a dot.
        downloadingView.removeAllViews();
        Iterator<Map.Entry<String, View>> iterator = downloaditemViewmap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, View> entry = iterator.next();
            String catididtype = entry.getKey();
            if (tabtype == 0) {
                if (catididtype.substring(catididtype.lastIndexOf(".")).equalsIgnoreCase(".mp3")) {
                    downloadingView.addView(entry.getValue());
                }
            } else {
                if (!catididtype.substring(catididtype.lastIndexOf(".")).equalsIgnoreCase(".mp3")) {
                    downloadingView.addView(entry.getValue());
                }
            }
        }
    }

    /**
     * Returns the number between the last dash and the last dot: "Song0-60-7.jpg" gives 7. A
     * non-numeric field throws NumberFormatException.
     */
    int  getIdForPu(String filename){
        int id;
        String s1;
        s1 = filename.substring(filename.lastIndexOf("-") + 1, filename.lastIndexOf("."));
        Integer b = new Integer(s1);
        id = b;
        return id;
    }

    /**
     * Returns the number between the last two dashes: "Song0-60-7.jpg" gives 60.
     */
    int getCatidForPu(String filename){
        int catid;
        String s1 = filename.substring(0, filename.lastIndexOf("-"));
        s1 = s1.substring(s1.lastIndexOf("-") + 1);
        Integer c = new Integer(s1);
        catid = c;
        return catid;
    }


    /**
     * Only dismisses the load dialog of the base class.
     */
    @Override
    public void reFresh() {
        super.getLoadDialog().dismiss();

    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration condition in onCreate. A "Receiver not registered" failure is
        // swallowed, and any other exception is rethrown.
        if (inputtype == 1) {
            try {
                unregisterReceiver(downloaderReceiver);
            } catch (Exception e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e;
                }
            }
        }

        Log.d("dy", "ondestory  melist");
        // Pairs with addActivtiy in onCreate.
        MyApp.getInstance().removeActivity(activity);
        super.onDestroy();
    }

    /**
     * Posts catid 14 and the uid to the favourite endpoint in the background. Then, on the main
     * thread, it turns each element of the "res" array into a CollectedTv appended to collectedTvs
     * and points the adapter at that list. A failed request yields null and changes nothing.
     */
    public class GetCollectedTvs extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            int catid = 14;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("catid", catid + "");
            map.put("uid", uid + "");

            String collectedUri = "http://api.music-app.example/api.php?op=favorite2";
            String result = null;
            try {
                result = new HTTPConnectionDemo(activity).getUrlDataByPost(collectedUri, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONArray array = ((JSONObject) new JSONTokener(result).nextValue()).getJSONArray("res");
                    for (int i = 0; i < array.length(); i++) {
                        CollectedTv tv = new CollectedTv();
                        tv.setTitle(array.getJSONObject(i).optString("title"));
                        tv.setId(array.getJSONObject(i).optInt("id"));
                        tv.setThumb(array.getJSONObject(i).optString("thumb"));
                        tv.setCatid(array.getJSONObject(i).optInt("catid"));
                        tv.setCatname(array.getJSONObject(i).optString("catname"));

                        collectedTvs.add(tv);
                    }
                    // The refresh is inside the try. A parse failure keeps the items read so far
                    // in the list but skips this refresh.
                    mAdapter.refresh(collectedTvs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the same request with catid 60. Each element also carries a "quputupian" array of
     * image URLs, which the row's download action later fetches one by one.
     */
    public class GetCollectedPus extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            int catid = 60;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("catid", catid + "");
            map.put("uid", uid + "");

            String collectedUri = "http://api.music-app.example/api.php?op=favorite2";
            String result = null;
            try {
                result = new HTTPConnectionDemo(activity).getUrlDataByPost(collectedUri, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONArray array = ((JSONObject) new JSONTokener(result).nextValue()).getJSONArray("res");
                    for (int i = 0; i < array.length(); i++) {
                        CollectedPu pu = new CollectedPu();
                        pu.setTitle(array.getJSONObject(i).optString("title"));
                        pu.setId(array.getJSONObject(i).optInt("id"));
                        pu.setThumb(array.getJSONObject(i).optString("thumb"));
                        pu.setCatid(array.getJSONObject(i).optInt("catid"));
                        pu.setCatname(array.getJSONObject(i).optString("catname"));
                        pu.setYanzouzhe(array.getJSONObject(i).optString("yanzouzhe"));
                        ArrayList<String> quputupian = new ArrayList<String>();
                        // getJSONArray throws when "quputupian" is missing. That ends parsing at
                        // this element, while earlier elements stay in collectedPus.
                        JSONArray array1 = array.getJSONObject(i).getJSONArray("quputupian");
                        for (int j = 0; j < array1.length(); j++) {
                            quputupian.add(array1.optString(j));
                        }
                        pu.setQuputupian(quputupian);
                        collectedPus.add(pu);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only notifies; the adapter is pointed at collectedPus when the pu tab is
                // clicked.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the same request with catid 149 for collected themes. A theme's song list is fetched
     * later, when its row is played.
     */
    public class GetCollectedThemes extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            int catid = 149;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("catid", catid + "");
            map.put("uid", uid + "");

            String collectedUri = "http://api.music-app.example/api.php?op=favorite2";
            String result = null;
            try {
                result = new HTTPConnectionDemo(activity).getUrlDataByPost(collectedUri, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONArray array = ((JSONObject) new JSONTokener(result).nextValue()).getJSONArray("res");
                    for (int i = 0; i < array.length(); i++) {
                        CollectedTheme theme = new CollectedTheme();
                        theme.setTitle(array.getJSONObject(i).optString("title"));
                        theme.setId(array.getJSONObject(i).optInt("id"));
                        theme.setThumb(array.getJSONObject(i).optString("thumb"));
                        theme.setCatid(array.getJSONObject(i).optInt("catid"));
                        theme.setCatname(array.getJSONObject(i).optString("catname"));
                        collectedThemes.add(theme);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Like the pu task, this only notifies and leaves the list to the theme tab.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends the same request with catid 49. Each song also keeps its "zhengqudizhi" address, which
     * play and download use.
     */
    public class GetCollectedSongs extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            int catid = 49;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("catid", catid + "");
            map.put("uid", uid + "");

            String collectedUri = "http://api.music-app.example/api.php?op=favorite2";
            String result = null;
            try {
                result = new HTTPConnectionDemo(activity).getUrlDataByPost(collectedUri, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONArray array = ((JSONObject) new JSONTokener(result).nextValue()).getJSONArray("res");
                    for (int i = 0; i < array.length(); i++) {
                        CollectedSong song = new CollectedSong();
                        song.setTitle(array.getJSONObject(i).optString("title"));
                        song.setId(array.getJSONObject(i).optInt("id"));
                        song.setThumb(array.getJSONObject(i).optString("thumb"));
                        song.setCatid(array.getJSONObject(i).optInt("catid"));
                        song.setCatname(array.getJSONObject(i).optString("catname"));
                        song.setYanzouzhe(array.getJSONObject(i).optString("yanzouzhe"));
                        song.setZhengqudizhi(array.getJSONObject(i).optString("zhengqudizhi"));
                        collectedSongs.add(song);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Outside the try, so songs parsed before a failure are still shown. The adapter
                // is pointed at the songs only while the song tab is selected.
                if (tabtype == 0) {
                    mAdapter.refresh(collectedSongs);
                }


            }
        }
    }

    /**
     * Keeps a reference to whatever list it is given, without copying it. Lists changed elsewhere
     * need notifyDataSetChanged or refresh before the change shows.
     */
    class ListViewAdapter extends BaseAdapter {
        List list = new ArrayList();

        public ListViewAdapter(List list) {
            this.list = list;
        }

        /**
         * Swaps the backing list and redraws in one step.
         */
        public void refresh(List list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            int count = 0;
            if (list == null || list.size() == 0) {
                count = 0;
            } else {
                count = list.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list; otherwise it uses list.get, which throws for a
            // position outside the list.
            Object item = null;

            if (list == null || list.size() == 0) {
                item = null;
            } else {
                item = list.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            // Each call inflates a new row and ignores convertView. Rows rebuilt after
            // notifyDataSetChanged therefore keep no state from before, except what currentExpand
            // and the items hold.
            View view = null;
            if (list == null || list.size() == 0) {
                view = null;
            } else {
                // Final copy of the position for the listeners below.
                final int item = position;
                view = getLayoutInflater().inflate(
                        R.layout.music_list_view_item, parent, false);
                TextView songname = (TextView) view
                        .findViewById(R.id.songname);
                TextView songplayer = (TextView) view
                        .findViewById(R.id.songplayer);

                final ImageView image = (ImageView) view.findViewById(R.id.image);


                //********************** childview***************************************
                final FrameLayout f = (FrameLayout) view.findViewById(R.id.childView);

                // Only the row at currentExpand shows its action area and the up arrow.
                if (position == currentExpand) {
                    f.setVisibility(View.VISIBLE);

                    image.setImageResource(R.drawable.arrowup_w);
                } else {
                    f.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.arrowdown);
                }

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling writes currentExpand and redraws every row, so opening row 5
                        // while row 2 is open closes row 2.
                        boolean expanded = f.getVisibility() == View.VISIBLE;
                        if (expanded) {
                            f.setVisibility(View.GONE);
                            currentExpand = -1;
                            image.setImageResource(R.drawable.arrowdown);
                            notifyDataSetChanged();
                        } else {
                            f.setVisibility(View.VISIBLE);
                            currentExpand = item;
                            image.setImageResource(R.drawable.arrowup_w);
                            notifyDataSetChanged();
                        }

                    }
                });

                //******************************************************************************

                final LinearLayout playLayout = (LinearLayout) f.findViewById(R.id.play_layout);
                TextView playerView = (TextView) playLayout.findViewById(R.id.playshow);

                final LinearLayout downloadLayout = (LinearLayout) f.findViewById(R.id.download_layout);

                final LinearLayout collectLayout = (LinearLayout) f.findViewById(R.id.collect_layout);

                final LinearLayout deleteLayout = (LinearLayout) f.findViewById(R.id.delete_layout);

                // Each row gets its own handler, which that row's download thread posts to when it
                // finishes. Any message re-enables this row's download button.
                final Handler rowHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        downloadLayout.setEnabled(true);
                        switch (msg.what) {
                            case 31:
                                break;
                        }
                    }
                };

                /* 播放器显示 */
                String name = "";
                String player = "";
                // Mode 0 rows read a GridingSong; the cast fails if the list holds another type.
                if (inputtype == 0) {
                    GridingSong song = (GridingSong) list.get(position);
                    name = song.getTitle();
                    player = song.getYanzouzhe();
                } else if (inputtype == 3) {
                    TVViewListInfo tv = (TVViewListInfo) list.get(position);
                    name = tv.getTitle();
                    player = tv.getPeople_name();
                } else if (inputtype == 1) {
                    // Mode 1 rows are file names. On the song tab, "Player-Title-12-345.mp3" shows
                    // player "Player" and name "Title". A name with a single dash, such as
                    // "A-B.mp3", shows only the player "A".
                    String filename = list.get(position).toString();
                    if (tabtype == 0) {
                        if (filename.indexOf("-") != -1) {
                            player = filename.substring(0, filename.indexOf("-"));
                            String s = filename.substring(filename.indexOf("-") + 1);
                            if (s.indexOf("-") != -1) {
                                name = s.substring(0, s.indexOf("-"));
                            }
                            playerView.setText(getString(R.string.play));
                        }
                    } else {
                        if (filename.indexOf("-") != -1) {
                            // On the pu tab, the name is the text before the first dash minus its
                            // last character, which drops a one-digit image index:
                            // "Song0-60-7.jpg" shows "Song".
                            name = filename.substring(0, filename.indexOf("-") - 1);
                            player = "";
                            playerView.setText(getString(R.string.checksee));
                        }
                    }
                } else if (inputtype == 2) {
                    // The element type is checked before each cast, and a mismatched row stays
                    // blank.
                    switch (tabtype) {
                        case 0:
                            if (list.get(position) instanceof CollectedSong) {
                                name = ((CollectedSong) list.get(position)).getTitle();
                                player = ((CollectedSong) list.get(position)).getYanzouzhe();
                                playerView.setText(getString(R.string.play));
                            }
                            break;
                        case 1:
                            if (list.get(position) instanceof CollectedTheme) {
                                name = ((CollectedTheme) list.get(position)).getTitle();
                                player = "";
                                playerView.setText(getString(R.string.play));
                            }
                            break;
                        case 2:
                            if (list.get(position) instanceof CollectedPu) {
                                name = ((CollectedPu) list.get(position)).getTitle();
                                player = ((CollectedPu) list.get(position)).getYanzouzhe();
                                playerView.setText(getString(R.string.checksee));
                            }
                            break;
                    }
                } else if (inputtype == 4) {
                    // Mode 4 rows show the title and category name of a CollectedTv.
                    name = ((CollectedTv) list.get(position)).getTitle();
                    player = ((CollectedTv) list.get(position)).getCatname();
                }

                songname.setText(name);
                songplayer.setText(player);

                //跳转：播放页面，谱子页面，录像页面
                playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Song-type rows start the music service and open MusicShowActivity. These
                        // are mode 0, the mode 1 song tab, and the mode 2 song and theme tabs.
                        if (inputtype == 0 || (inputtype == 1 && tabtype == 0) || (inputtype == 2 && tabtype == 0)
                                || (inputtype == 2 && tabtype == 1)) {
                            isPlayed = true;  //isplayed被赋为true

                            final ArrayList<GridingSong> clist = new ArrayList<GridingSong>();
                            int currentItem = item;
                            final Activity activity = MeListActivity.this.activity;
                            final Intent intentm = new Intent(activity, MusicShowActivity.class);

                            if (inputtype == 0) {
                                String sltitle = getString(R.string.nearlymusic);
                                // Passes the nearby list itself, with the row position as the
                                // starting song.
                                MusicService.startMusicService(activity, "musicservice.play_music", (ArrayList<GridingSong>) list, currentItem, sltitle, null, 0);
                            } else if (inputtype == 1) {
                                String sltitle = getString(R.string.localmusic);
                                ArrayList<GridingSong> dlist = new ArrayList<GridingSong>();
                                // Rebuilds each song from its filename. "Player-Title-12-345.mp3"
                                // gives yanzouzhe "Player", title "Title", catid 12 and id 345.
                                // Files that do not fit this shape raise a toast and are left out
                                // of dlist, and currentItem moves back for each one before the row.
                                int pos = -1;
                                for (String s : (ArrayList<String>) list) {
                                    pos++;
                                    try {
                                        String yanzouzhe, title, s1;
                                        Integer catid;
                                        Integer id;

                                        s1 = s;
                                        yanzouzhe = s.substring(0, s.indexOf("-"));
                                        s1 = s1.substring(s1.indexOf("-") + 1);
                                        title = s1.substring(0, s1.indexOf("-"));
                                        s1 = s1.substring(s1.indexOf("-") + 1);
                                        s1 = s1.substring(0, s1.indexOf("-"));
                                        catid = new Integer(s1);
                                        s1 = s;
                                        s1 = s1.substring(s1.indexOf("-") + 1);
                                        s1 = s1.substring(s1.indexOf("-") + 1);
                                        s1 = s1.substring(s1.indexOf("-") + 1);
                                        s1 = s1.substring(0, s1.indexOf("."));
                                        id = new Integer(s1);
                                        GridingSong song = new GridingSong();
                                        song.setCatid(catid);
                                        song.setId(id);
                                        song.setTitle(title);
                                        song.setYanzouzhe(yanzouzhe);
                                        //本地路径
                                        String path = Environment.getExternalStorageDirectory().getPath()
                                                + "/ElnoViaNet/Music/" + song.getYanzouzhe() + "-" + song.getTitle() + "-" + song.getCatid() + "-" + song.getId() + ".mp3";
                                        song.setZhengqudizhi(path);
                                        dlist.add(song);
                                    } catch (Exception e) {
                                        if (pos < item) currentItem--;
                                        Toast.makeText(activity, getString(R.string.filediffrent),
                                                Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }

                                MusicService.startMusicService(activity, "musicservice.play_music", dlist, currentItem, sltitle, null, 0);

                            } else if (inputtype == 2) {
                                if (tabtype == 0) {
                                    String sltitle = getString(R.string.mycollectedsong);

                                    // Converts every collected song in order, so the row position
                                    // selects the same song in the new list.
                                    clist.clear();
                                    for (CollectedSong s : collectedSongs) {
                                        String title = s.getTitle();
                                        int id = s.getId();
                                        int catid = s.getCatid();
                                        String yanzouzhe = s.getYanzouzhe();
                                        String zhengqudizhi = s.getZhengqudizhi();
                                        GridingSong song = new GridingSong();

                                        song.setCatid(catid);
                                        song.setId(id);
                                        song.setTitle(title);
                                        song.setYanzouzhe(yanzouzhe);
                                        song.setZhengqudizhi(zhengqudizhi);
                                        clist.add(song);
                                    }
                                    MusicService.startMusicService(activity, "musicservice.play_music", clist, currentItem, sltitle, null, 0);
                                } else if (tabtype == 1) {

                                    // A theme row first fetches the theme's songs. The service
                                    // start and the screen change both wait for onPostExecute.
                                    clist.clear();
                                    final int current_index = 0;

                                    final Activity activity1 = MeListActivity.this.activity;
                                    final LoaddingDialog dialog = new LoaddingDialog(activity1);
                                    // The loading dialog stays up until the request returns;
                                    // onPostExecute dismisses it first.
                                    dialog.show();
                                    new AsyncTask<String, Void, String>() {
                                        String sltitle;

                                        @Override
                                        protected String doInBackground(String... params) {
                                            if (params.length > 0) {
                                                sltitle = params[0];
                                            }
                                            // Built from the clicked theme's catid and id;
                                            // collectedThemes is read on the background thread
                                            // here.
                                            String url = "http://api.music-app.example/api.php?&op=show" + "&catid=" + collectedThemes.get(item).getCatid() + "&id=" + collectedThemes.get(item).getId();
                                            String result = null;
                                            try {
                                                result = new HTTPConnectionDemo(activity)
                                                        .getUrl(url);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            return result;
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            dialog.dismiss();

                                            if (result != null) {
                                                try {

                                                    // Each element of "song_list" becomes a GridingSong
                                                    // appended to clist in order. A failure at any point
                                                    // shows the no-network toast.
                                                    JSONArray arraySong = ((JSONObject) new JSONTokener(result)
                                                            .nextValue()).getJSONArray("song_list");

                                                    for (int i = 0; i < arraySong.length(); i++) {
                                                        GridingSong song = new GridingSong();

                                                        song.setTitle(arraySong.getJSONObject(i).optString("title"));
                                                        song.setDescription(arraySong.getJSONObject(i).optString("description"));
                                                        song.setYanzouzhe(arraySong.getJSONObject(i).optString("yanzouzhe"));
                                                        song.setQbid(arraySong.getJSONObject(i).optInt("qbid"));
                                                        song.setId(arraySong.getJSONObject(i).optInt("id"));
                                                        song.setCatid(arraySong.getJSONObject(i).optInt("catid"));
                                                        song.setZhengqudizhi(arraySong.getJSONObject(i).optString("zhengqudizhi"));

                                                        clist.add(song);
                                                    }
                                                } catch (Exception e) {
                                                    Toast.makeText(activity, getString(R.string.noNet),
                                                            Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Runs even when the request or the parsing failed, so
                                            // the service may receive an empty or partial list.
                                            // Playback starts at the first song of the theme's
                                            // song list.
                                            MusicService.startMusicService(activity, "musicservice.play_music", clist, current_index, collectedThemes.get(item).getTitle(), null, 0);
                                            activity.startActivity(intentm);
                                        }
                                    }.execute();
                                }
                            }
                            // 曲辑在加载完歌曲列表后再跳转
                            if (tabtype != 1)
                                activity.startActivity(intentm);
                        } else if ((inputtype == 1 && tabtype == 2) || (inputtype == 2 && tabtype == 2)) {//签谱单
                            // Pu rows from either mode open PuSingleActivity, passing kind MED,
                            // the mode and upclass.
                            final Activity activity = MeListActivity.this.activity;
                            Intent intentp = new Intent(activity, PuSingleActivity.class);
                            intentp.putExtra("kind", MED);
                            intentp.putExtra("inputtype", inputtype);
                            intentp.putExtra("upclass", upclass);

                            if (inputtype == 1) {
                                int catid, id;
                                // Mode 1 reads catid and id from the file name ("Song0-60-7.jpg"
                                // gives 60 and 7) and uses the title shown in the row.
                                String filename = (String) list.get(item);

                                catid = getCatidForPu(filename);
                                id = getIdForPu(filename);
                                intentp.putExtra("catid", catid);
                                intentp.putExtra("id", id);
                                intentp.putExtra("title", filename.substring(0, filename.indexOf("-") - 1));

                            } else {
                                // Mode 2 takes them from collectedPus, the adapter's list on the
                                // pu tab, so the row position indexes it directly.
                                int catid = collectedPus.get(item).getCatid();
                                int id = collectedPus.get(item).getId();
                                intentp.putExtra("catid", catid);
                                intentp.putExtra("id", id);
                            }
                            MeListActivity.this.startActivity(intentp);
                        } else if (inputtype == 3) {//录像界面
                            final Activity activity = MeListActivity.this.activity;
                            Intent intentv = new Intent(activity, TVViewActivity.class);
                            // The video screen gets the row's getLid as "id", getLcatid as "catid"
                            // and getId as "cid".
                            intentv.putExtra("id", ((TVViewListInfo) list.get(item)).getLid());
                            intentv.putExtra("catid", ((TVViewListInfo) list.get(item)).getLcatid());
                            intentv.putExtra("cid", ((TVViewListInfo) list.get(item)).getId());
                            startActivity(intentv);

                        } else if (inputtype == 4) {
                            int catid = 0;
                            int id = 0;
                            // collectedTvs is the adapter's list in mode 4, so the row position
                            // indexes it.
                            catid = collectedTvs.get(item).getCatid();
                            id = collectedTvs.get(item).getId();
                            final Activity activity = MeListActivity.this.activity;
                            Intent intent = new Intent(activity, TVViewActivity.class);
                            intent.putExtra("catid", catid);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                    }
                });

                //下载
                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Without a network, only a toast is shown. Otherwise the button is
                        // disabled until the worker thread posts to rowHandler, so a second tap on
                        // this row cannot queue the same download while the first is being handed
                        // over.
                        if (!HTTPConnectionDemo.isNetworkConnected(activity)) {
                            Toast.makeText(activity, getString(R.string.noNet),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            downloadLayout.setEnabled(false);
                            Toast.makeText(activity, getString(R.string.adddownload),
                                    Toast.LENGTH_SHORT).show();
                            new Thread() {
                                public void run() {
                                    String url;
                                    String name, yanzouzhe, filename;
                                    int catid, id;
                                    if (inputtype == 0) {
                                        url = ((GridingSong) list.get(item)).getZhengqudizhi();
                                        name = ((GridingSong) list.get(item)).getTitle();
                                        yanzouzhe = ((GridingSong) list.get(item)).getYanzouzhe();
                                        catid = ((GridingSong) list.get(item)).getCatid();
                                        id = ((GridingSong) list.get(item)).getId();
                                        // Builds the local name "yanzouzhe-title-catid-id.ext",
                                        // the shape that getCatidIdType and the play action parse
                                        // back. "Player", "Title", 12, 345 and a URL ending ".mp3"
                                        // give "Player-Title-12-345.mp3".
                                        filename = yanzouzhe + "-" + name + "-" + catid + "-" + id + url.substring(url.lastIndexOf("."));
                                        DownloadService.startDownload(activity, url, filename, null);  //交予服务
                                    } else if (inputtype == 2) {
                                        if (tabtype == 0) {
                                            url = ((CollectedSong) list.get(item)).getZhengqudizhi();
                                            name = ((CollectedSong) list.get(item)).getTitle();
                                            yanzouzhe = ((CollectedSong) list.get(item)).getYanzouzhe();
                                            catid = ((CollectedSong) list.get(item)).getCatid();
                                            id = ((CollectedSong) list.get(item)).getId();
                                            filename = yanzouzhe + "-" + name + "-" + catid + "-" + id + url.substring(url.lastIndexOf("."));
                                            DownloadService.startDownload(activity, url, filename, null);

                                        } else {
                                            ArrayList<String> putus = ((CollectedPu) list.get(item)).getQuputupian();
                                            name = ((CollectedPu) list.get(item)).getTitle();
                                            catid = ((CollectedPu) list.get(item)).getCatid();
                                            id = ((CollectedPu) list.get(item)).getId();
                                            // Starts one download per image, named by title,
                                            // index, catid, id and the URL's extension. Three
                                            // images of "Song" with catid 60 and id 7 give
                                            // "Song0-60-7.jpg", "Song1-60-7.jpg" and so on. Images
                                            // sharing an extension fall into one download group.
                                            for (int i = 0; i < putus.size(); i++) {
                                                url = putus.get(i);
                                                filename = name + i + "-" + catid + "-" + id + url.substring(url.lastIndexOf("."));
                                                DownloadService.startDownload(activity, url, filename, null);
                                            }
                                        }
                                    }

                                    // Sent after every download has been handed to the service;
                                    // rowHandler then re-enables the button.
                                    Message m = new Message();
                                    m.what = 0;
                                    rowHandler.sendMessage(m);

                                }
                            }.start();
                        }
                    }
                });

                //收藏：
                final ImageView collectImage = (ImageView) collectLayout.findViewById(R.id.collectImage);
                final TextView collectText = (TextView) collectLayout.findViewById(R.id.collectText);
                int catid = 0;
                int id = 0;
                boolean isCollected = false;
                // Only mode 0 reads catid, id and the collected flag; in other modes they stay 0
                // and false. The switch at the end of getView hides the collect area outside mode
                // 0.
                switch (inputtype) {
                    case 0:
                        catid = ((GridingSong) list.get(position)).getCatid();
                        id = ((GridingSong) list.get(position)).getId();
                        isCollected = ((GridingSong) list.get(position)).isCollected();
                        break;


                    case 2:

                        break;

                }


                if (isCollected) {
                    collectImage.setImageResource(R.drawable.dy_cell_like2);
                    collectText.setTextColor(Color.parseColor("#ffc000"));
                } else {
                    collectImage.setImageResource(R.drawable.dy_cell_like);
                    collectText.setTextColor(Color.parseColor("#666666"));
                }

                // Final copies for the collect listener.
                final int catidf = catid;
                final int idf = id;
                collectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!HTTPConnectionDemo.isNetworkConnected(activity)) {
                            Toast.makeText(activity, getString(R.string.noNet),
                                    Toast.LENGTH_SHORT).show();
                        } else {

                            // Made unclickable until the handler below answers, so a request
                            // cannot be sent twice.
                            collectLayout.setClickable(false);
                            if (uid == 0) {
                                Toast.makeText(activity, getString(R.string.loginfirst),
                                        Toast.LENGTH_SHORT).show();
                                collectLayout.setClickable(true);
                            } else {
                                CollectDemoUtil collectDemoUtil = new CollectDemoUtil();
                                // The current flag decides the direction: a collected song is
                                // uncollected, and any other song is collected. The cast relies on
                                // mode 0, the only mode where this area is visible.
                                if (((GridingSong) list.get(item)).isCollected()) {
                                    Toast.makeText(activity, getString(R.string.discollect),
                                            Toast.LENGTH_SHORT).show();

                                    Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            int result = msg.what;

                                            // what 0 means success and clears the stored flag. Any
                                            // other value puts back the collected look and shows a
                                            // failure toast.
                                            if (result == 0) {
                                                collectImage.setImageResource(R.drawable.dy_cell_like);
                                                collectText.setTextColor(Color.parseColor("#666666"));
                                                ((GridingSong) list.get(item)).setCollected(false);

                                            } else {
                                                collectImage.setImageResource(R.drawable.dy_cell_like2);
                                                collectText.setTextColor(Color.parseColor("#ffc000"));
                                                Toast.makeText(activity, getString(R.string.faildisCollect),
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                            collectLayout.setClickable(true);


                                        }
                                    };
                                    collectDemoUtil.disCollect(activity, handler, catidf, uid, idf);
                                } else {
                                    Toast.makeText(activity, getString(R.string.addcollect),
                                            Toast.LENGTH_SHORT).show();

                                    Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            int result = msg.what;

                                            // Mirror of the uncollect handler: success sets the
                                            // flag, and failure puts back the uncollected look.
                                            if (result == 0) {
                                                collectImage.setImageResource(R.drawable.dy_cell_like2);
                                                collectText.setTextColor(Color.parseColor("#ffc000"));
                                                ((GridingSong) list.get(item)).setCollected(true);
                                            } else {
                                                collectImage.setImageResource(R.drawable.dy_cell_like);
                                                collectText.setTextColor(Color.parseColor("#666666"));
                                                Toast.makeText(activity, getString(R.string.failCollect),
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                            collectLayout.setClickable(true);
                                        }
                                    };
                                    collectDemoUtil.toCollect(activity, handler, catidf, uid, idf);
                                }
                            }
                        }
                    }
                });

                //删除
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first. The Yes action depends on mode and tab, and
                        // the dialog is dismissed once the work is started, without waiting for
                        // any request.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(getString(R.string.delete));
                        builder.setPositiveButton(getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // For a nearby song, removes it from the service's play
                                        // list and from MyApp, then drops every row with the same
                                        // id. Ids 3, 8, 3 with row 0 deleted leave only 8.
                                        if (inputtype == 0) {//附近的曲
                                            MusicService.operateMusicSerrviceById(activity, "delete_from_songList", ((GridingSong) list.get(item)).getId());
                                            MyApp.getInstance().removeSong((GridingSong) list.get(item), activity);
                                            Iterator<GridingSong> iter = list.iterator();
                                            // The id is read before iterating, because the removal
                                            // loop changes what list.get(item) returns.
                                            int id = ((GridingSong) list.get(item)).getId();
                                            while (iter.hasNext()) {
                                                GridingSong t = iter.next();
                                                if (t.getId() == id) {
                                                    iter.remove();
                                                }
                                            }
                                            mAdapter.refresh(list);
                                        } else if (inputtype == 3) {
                                            MyApp.getInstance().removeTv((TVViewListInfo) list.get(item), activity);
                                            Iterator<TVViewListInfo> iter = list.iterator();
                                            int id = ((TVViewListInfo) list.get(item)).getId();
                                            while (iter.hasNext()) {
                                                TVViewListInfo t = iter.next();
                                                if (t.getId() == id) {
                                                    iter.remove();
                                                }
                                            }
                                            mAdapter.refresh(list);
                                        } else if (inputtype == 1) {//下载列表
                                            String filename = (String) list.get(item);
                                            if (tabtype == 0) {
                                                String s1;
                                                // Parses the name "Player-Title-12-345.mp3". Two
                                                // cuts leave "12-345.mp3", catid 12 is read, and
                                                // "345.mp3" then gives id 345. That id is removed
                                                // from the service's play list before the file is
                                                // deleted.
                                                s1 = filename.substring(filename.indexOf("-") + 1);
                                                s1.substring(0, s1.indexOf("-"));
                                                s1 = s1.substring(s1.indexOf("-") + 1);
                                                Integer catid = new Integer(s1.substring(0, s1.indexOf("-")));
                                                s1 = s1.substring(s1.indexOf("-") + 1);
                                                Integer id = new Integer(s1.substring(0, s1.indexOf(".")));
                                                MusicService.operateMusicSerrviceById(activity, "delete_from_songList", id);
                                                new HTTPConnectionDemo(activity).deleteFile("ElnoViaNet/Music/", filename);


                                            } else {//删除一套图
                                                int id, catid;
                                                id = getIdForPu(filename);
                                                catid = getCatidForPu(filename);
                                                // For a pu set, deletes from the Image folder every
                                                // file name that getPuNamesForThis returns for this
                                                // catid and id.
                                                ArrayList<String> filenames = PuSingleActivity.getPuNamesForThis(id, catid);

                                                for (String files : filenames) {
                                                    new HTTPConnectionDemo(activity).deleteFile("ElnoViaNet/Image/", files);
                                                }
                                            }
                                            // Rescans so the deleted files leave the list.
                                            getLocalFiles(tabtype == 0);

                                        } else if (inputtype == 2 || inputtype == 4) { //collected的图像或则声音
                                            Toast.makeText(activity, getString(R.string.discollect),
                                                    Toast.LENGTH_SHORT).show();
                                            // The pair sent to the server comes from the list of
                                            // the current tab, the list the row position refers
                                            // to.
                                            int catid = 0;
                                            int id = 0;


                                            if (inputtype == 2) {
                                                if (tabtype == 0) {
                                                    catid = collectedSongs.get(item).getCatid();

                                                    id = collectedSongs.get(item).getId();

                                                } else if (tabtype == 1) {
                                                    catid = collectedThemes.get(item).getCatid();
                                                    id = collectedThemes.get(item).getId();


                                                } else {

                                                    catid = collectedPus.get(item).getCatid();
                                                    id = collectedPus.get(item).getId();

                                                }

                                            } else if (inputtype == 4) {
                                                catid = collectedTvs.get(item).getCatid();
                                                id = collectedTvs.get(item).getId();
                                            }
                                            // The task's own catid and id fields are set from the
                                            // parameters, and onPostExecute matches entries
                                            // against them.
                                            new AsyncTask<Integer, Void, String>() {
                                                int catid = 0;
                                                int id = 0;

                                                @Override
                                                protected String doInBackground(
                                                        Integer... params) {
                                                    catid = params[0];
                                                    id = params[1];
                                                    String collectedUri = "http://api.music-app.example/api.php?op=favorite2";
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    map.put("catid", catid + "");
                                                    map.put("uid", uid + "");
                                                    map.put("id", id + "");
                                                    // Same request as the fetch tasks, with the row's id
                                                    // and "del" added.
                                                    map.put("del", "1");
                                                    String result = null;
                                                    try {
                                                        result = new HTTPConnectionDemo(
                                                                activity)
                                                                .getUrlDataByPost(
                                                                        collectedUri,
                                                                        map);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    return result;
                                                }

                                                @Override
                                                protected void onPostExecute(
                                                        String result) {
                                                    if (result != null) {
                                                        try {
                                                            int check = ((JSONObject) new JSONTokener(result).nextValue()).optInt("errow");
                                                            // When "errow" is 0, every entry with the same catid
                                                            // and id is removed, from the current tab's list or
                                                            // from collectedTvs, and the adapter is pointed at
                                                            // that list. Any other value shows a failure toast.
                                                            if (check == 0) {
                                                                if (inputtype == 2) {
                                                                    if (tabtype == 0) {
                                                                        Iterator<CollectedSong> iterator = collectedSongs.iterator();
                                                                        while (iterator.hasNext()) {
                                                                            CollectedSong song = iterator.next();
                                                                            if (song.getCatid() == catid && song.getId() == id) {
                                                                                iterator.remove();
                                                                            }
                                                                        }
                                                                        mAdapter.refresh(collectedSongs);
                                                                    } else if (tabtype == 1) {
                                                                        Iterator<CollectedTheme> iterator = collectedThemes.iterator();
                                                                        while (iterator.hasNext()) {
                                                                            CollectedTheme theme = iterator.next();
                                                                            if (theme.getCatid() == catid && theme.getId() == id) {
                                                                                iterator.remove();
                                                                            }
                                                                        }
                                                                        mAdapter.refresh(collectedThemes);
                                                                    } else if (tabtype == 2) {
                                                                        Iterator<CollectedPu> iterator = collectedPus.iterator();
                                                                        while (iterator.hasNext()) {
                                                                            CollectedPu pu = iterator.next();
                                                                            if (pu.getCatid() == catid && pu.getId() == id) {
                                                                                iterator.remove();
                                                                            }
                                                                        }
                                                                        mAdapter.refresh(collectedPus);

                                                                    }
                                                                } else if (inputtype == 4) {
                                                                    Iterator<CollectedTv> iterator = collectedTvs.iterator();
                                                                    while (iterator.hasNext()) {
                                                                        CollectedTv tv = iterator.next();
                                                                        if (tv.getCatid() == catid && tv.getId() == id) {
                                                                            iterator.remove();
                                                                        }
                                                                    }
                                                                    mAdapter.refresh(collectedTvs);
                                                                }
                                                            } else {
                                                                Toast.makeText(
                                                                        activity,
                                                                        getString(R.string.faildisCollect),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();

                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // Makes collectLayout clickable again, whatever the
                                                    // outcome.
                                                    collectLayout.setClickable(true);

                                                }
                                            }.execute(catid, id);
                                        }
                                        dialog.dismiss();
                                    }

                                });
                        builder.setNegativeButton(getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                });

                // Decides which actions a row offers. Download shows in mode 0 and in mode 2
                // except on the theme tab, and collect shows only in mode 0. The play and delete
                // areas stay as inflated.
                switch (inputtype) {
                    case 0://附近的曲
                        downloadLayout.setVisibility(View.VISIBLE);
                        collectLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1://下载的曲
                        downloadLayout.setVisibility(View.GONE);
                        collectLayout.setVisibility(View.GONE);
                        break;
                    case 2://我收藏的曲
                        downloadLayout.setVisibility(View.VISIBLE);
                        collectLayout.setVisibility(View.GONE);
                        if (tabtype == 1)
                            downloadLayout.setVisibility(View.GONE);
                        break;
                    case 3://附近的录像
                        downloadLayout.setVisibility(View.GONE);
                        collectLayout.setVisibility(View.GONE);
                        break;
                    case 4://我收藏的录像
                        downloadLayout.setVisibility(View.GONE);
                        collectLayout.setVisibility(View.GONE);
                        break;
                }
            }
            return view;
        }
    }
}
