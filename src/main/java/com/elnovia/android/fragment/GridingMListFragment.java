/*
 * Shows a pull-to-refresh list of rows fetched as JSON for one of three kinds given in the "kind"
 * argument, and opens a song activity when a row is tapped. onCreate starts the first MyTask,
 * which builds a URL from kind, parses the "res" array on a background thread and hands the page
 * to setupAdapter on the UI thread through listpage. Only theme URLs carry a page number: pulling
 * up bumps Npage or Hpage according to the newest/hot tab, and theme pages pile up in list or
 * hotlist. isAlready stays false while a fetch is pending, so pull-up requests one page at a time.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.activity.SongGridingActivity;
import com.elnovia.android.activity.SongsListActivity;
import com.elnovia.android.app.BaseFragment;
import com.elnovia.android.bean.GridingMechanismDemo;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GridingMListFragment extends BaseFragment{
    /**
     * Rows of the newest tab; for the griding and genre kinds, setupAdapter replaces this
     * reference with each fetched page.
     */
    ArrayList<GridingMechanismDemo> list=new ArrayList<GridingMechanismDemo>();
    /**
     * Rows of the hot tab, filled only for the theme kind.
     */
    ArrayList<GridingMechanismDemo> hotlist=new ArrayList<GridingMechanismDemo>();
    PullToRefreshListView listView;
    File cacheDir=null;
    private View tabView;
    private MyAdapter mAdapter;
    private TextView newestBar;
    private TextView hotestBar;
    /**
     * Read from the arguments in onCreate and compared with IBoxUtil.GRIDING, GENRE and THEME to
     * choose the URL, the JSON fields, the tab bar and the activity a row opens.
     */
    int kind;
    private Activity activity;
    /**
     * Divisor that turns arr_num into a page count in setupAdapter.
     */
    public static final int PERPAGE = 10;
    //最新
    private int Npage =1;
    //最热
    private int Hpage=1;
    /**
     * Selected tab; each MyTask copies it when constructed, and onPostExecute swaps it in briefly.
     */
    private boolean isHot = false;
    /**
     * Starts false, so a pull-up before the first result arrives is ignored.
     */
    private boolean isAlready=false;
    /**
     * Total row count used for the last-page check: the server's "arr"."num" for genre and theme,
     * the parsed row count for griding.
     */
    int arr_num;
    /**
     * Last page posted by MyTask; null when the request or the JSON parsing failed.
     */
    ArrayList<GridingMechanismDemo> listpage;
    /** Fetches still running; cancelled at destroy, so no result reaches a detached fragment. */
    private final ArrayList<MyTask> tasks = new ArrayList<MyTask>();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    /**
     * kind travels in the arguments Bundle, which the framework restores with the fragment;
     * onCreate reads it back.
     */
    public static GridingMListFragment newInstance(int kind) {
        Bundle args = new Bundle();
        args.putInt("kind", kind);
        GridingMListFragment gridingMListFragment = new GridingMListFragment();
        gridingMListFragment.setArguments(args);
        return gridingMListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed to ImageLoaderHelper for every row thumbnail.
        cacheDir = StorageUtils.getOwnCacheDirectory(getActivity(), "ElnoViaNet/imageloader/Cache");
         kind=getArguments().getInt("kind");
        // The first fetch starts before the view exists; its onPostExecute uses mAdapter and
        // listView, which onCreateView assigns.
        new MyTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sw_listview, container, false);
        listView = (PullToRefreshListView) v.findViewById(R.id.listView);
        // head_list is reused as the list footer with its title emptied and its tip image hidden.
        View footView=inflater.inflate(R.layout.head_list, null);
        TextView titleBr=(TextView) footView.findViewById(R.id.title2Bar);
        titleBr.setText("");
        ImageView imagetip=(ImageView) footView.findViewById(R.id.imagetip);
        imagetip.setVisibility(View.GONE);

        listView.getRefreshableView().addFooterView(footView);
        // The adapter holds the very list object that setupAdapter appends to, so appending and
        // then calling refresh shows the new rows.
        mAdapter = new MyAdapter(list);
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Example: Npage is 1 and page 1 is shown, so isAlready is true; a pull-up makes
                // Npage 2, clears isAlready and fetches page 2, and further pulls are ignored
                // until onPostExecute sets isAlready again.
                if (isAlready) {
                    //是否最热
                    if (isHot) {
                        Hpage++;
                        //请求标识
                        isAlready = false;
                        new MyTask().execute();
                    } else {
                        Npage++;
                        isAlready = false;
                        new MyTask().execute();
                    }
                }
            }
        });
        initIndicator(listView);
        tabView = v.findViewById(R.id.tabView);
        // The newest/hot tab bar is only used by the theme kind, the only kind that pages.
        if(kind==IBoxUtil.THEME)
        {
            tabView.setVisibility(View.VISIBLE);
        }else
        {
            tabView.setVisibility(View.GONE);
        }
        newestBar = (TextView)v.findViewById(R.id.newestBar);
        hotestBar = (TextView)v.findViewById(R.id.hotestBar);
        newestBar.setOnClickListener(clickListener);
        hotestBar.setOnClickListener(clickListener);
        return v;
    }
    /**
     * getLoadingLayoutProxy(false, true) selects only the end (pull-up) indicator, so only the
     * load-more labels change.
     */
    private void initIndicator(PullToRefreshListView pl) {
        ILoadingLayout endLabels = pl.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以加载");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开可以加载");
    }
    /**
     * Newest just shows the rows already in list. Hot fetches while Hpage is still 1 and otherwise
     * shows hotlist; a repeat fetch of hot page 1 is not appended, because setupAdapter skips page
     * 1 when hotlist already has rows.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int vid = v.getId();

            switch (vid) {
                case R.id.newestBar:// 最新

                    isHot = false;

                    mAdapter.refresh(list);
                    break;
                case R.id.hotestBar:// 最热

                    isHot = true;
                    if(Hpage==1) {
                        isAlready = false;
                        new MyTask().execute();
                    }else
                    {
                        mAdapter.refresh(hotlist);
                    }
                    break;
                default:
                    break;
            }
            // Tab colours change at once, before any fetch started above returns.
            changetabColor(isHot);
        }

    };
    /**
     * The selected tab gets a choice_* background and white text; the other gets a default_*
     * background and #e33124 text.
     */
    public void changetabColor(boolean isHot) {

        if (!isHot) {
            // 输改为新
            newestBar.setBackgroundResource(R.drawable.choice_leftbg);
            int red = Color.parseColor("#ffffff");
            newestBar.setTextColor(red);

            hotestBar.setBackgroundResource(R.drawable.default_rightbg);
            int black = Color.parseColor("#e33124");
            hotestBar.setTextColor(black);


        } else {

            int red = Color.parseColor("#e33124");
            newestBar.setTextColor(red);

            newestBar.setBackgroundResource(R.drawable.default_leftbg);


            int white = Color.parseColor("#ffffff");
            hotestBar.setTextColor(white);

            hotestBar.setBackgroundResource(R.drawable.choice_rightbg);
        }
    }
    /**
     * Dismisses the BaseFragment load dialog first, so it closes even when the fetch failed and
     * listpage is null. Theme pages are appended to the list of the tab in isHot; every other kind
     * replaces list outright, so the adapter has to be re-pointed at it, as the refresh calls
     * below do.
     */
    public void setupAdapter() {
        super.getLoadDialog().dismiss();
        if (list == null || listpage==null)
            return;
        if (kind == IBoxUtil.THEME) {
            if (isHot) {
                // Page 1 is appended only to an empty list, so fetching page 1 again adds no
                // duplicates; later pages are always appended.
                if (Hpage != 1 || hotlist.size() == 0) {
                    hotlist.addAll(listpage);//最热
                }
            } else {
                if (Npage != 1 || list.size() == 0) {
                    list.addAll(listpage);//最新
                }
            }
        } else {
            list=listpage;
        }
        if (isHot) {
            mAdapter.refresh(hotlist);
            // Ceiling of arr_num / PERPAGE: arr_num 23 gives 2 with remainder 3, so 3 pages; once
            // Hpage reaches 4 the "finish" toast shows.
            int num = arr_num / PERPAGE;
            if (arr_num % PERPAGE != 0) {
                num = num + 1;
            }
            if (Hpage > num) {
                Toast.makeText(activity, getString(R.string.finish), Toast.LENGTH_SHORT).show();
            }
        } else {
            mAdapter.refresh(list);
            int num = arr_num / PERPAGE;
            if (arr_num % PERPAGE != 0) {
                num = num + 1;
            }
            if (Npage > num) {
                Toast.makeText(activity, getString(R.string.finish), Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        for (MyTask task : tasks) task.cancel(true);
        super.onDestroy();
    }
    /**
     * Only list is cleared; hotlist keeps its rows, and with Hpage back at 1 setupAdapter will not
     * append a hot page 1 to it while it has rows. The new fetch uses the tab selected now.
     */
    @Override
    public void reFresh() {
        list.clear();
        Npage=1;
        Hpage=1;
        isAlready=false;
        new MyTask().execute();
    }
    /**
     * Keeps a reference to the list it is given, not a copy, so changes to that list show after
     * notifyDataSetChanged; refresh switches it to another list.
     */
    public class MyAdapter extends BaseAdapter {
        ArrayList<GridingMechanismDemo> mlist = new ArrayList<GridingMechanismDemo>();
        public MyAdapter(ArrayList<GridingMechanismDemo> list) {
            mlist = list;
        }
        public void refresh(ArrayList<GridingMechanismDemo> list) {
            mlist = list;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mlist == null ? 0 : mlist.size();
        }
        @Override
        public Object getItem(int position) {
            return (mlist == null || mlist.size() == 0) ? null : mlist.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (mlist == null || mlist.size() == 0) {
                return view;
            }
            // Rows are recycled, so every child view is set again below on each call, hidden ones
            // included.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.kj_item, parent,false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.mechanism_logo);
            ImageView imageShadow = (ImageView) convertView.findViewById(R.id.mechanism_logo_shandow);
            imageShadow.setVisibility(View.GONE);
            TextView title =(TextView) convertView.findViewById(R.id.mechanism_title);
            TextView description =(TextView) convertView.findViewById(R.id.mechanism_description);
            View user_tag = convertView.findViewById(R.id.usertag);
            user_tag.setVisibility(View.GONE);
            final GridingMechanismDemo demo=mlist.get(position);
            title.setText(demo.getCatname());
            description.setVisibility(View.GONE);
            String url=demo.getThumb();
            //自定义的类
            ImageLoaderHelper helper=new ImageLoaderHelper();
            image.setBackgroundColor(Color.parseColor("#ffffff"));
            // Loads the thumbnail URL into the row image, using the fragment's cache directory.
            helper.showImage(getActivity(),cacheDir,url,image,null,0);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=null;
                    // The griding kind opens SongGridingActivity; genre and theme open
                    // SongsListActivity and also pass the item's listorder as "id".
                    if(kind==IBoxUtil.GRIDING) {
                        i= new Intent(getActivity(), SongGridingActivity.class);
                        i.putExtra("catid", demo.getCatid());
                        i.putExtra("thumb", demo.getThumb());
                        i.putExtra("kind",kind);
                    }else if(kind==IBoxUtil.GENRE||kind==IBoxUtil.THEME)
                    {
                        i= new Intent(getActivity(), SongsListActivity.class);
                        i.putExtra("catid", demo.getCatid());
                        i.putExtra("thumb", demo.getThumb());
                        i.putExtra("id",demo.getListorder());
                        i.putExtra("kind",kind);
                    }
                    startActivity(i);
                }
            });
            view = convertView;
            return view;
        }
    }


    /**
     * Fetches and parses one page off the UI thread; onPostExecute merges it into the fragment's
     * state.
     */
    class MyTask extends AsyncTask<Void, Void, ArrayList<GridingMechanismDemo>> {
        /**
         * Captured when the task is created, so a tab switch during the fetch changes neither the
         * URL nor the list the result goes into.
         */
        private final boolean hot = isHot;

        @Override
        protected void onPreExecute() {
            tasks.add(this);
        }

        @Override
        protected ArrayList<GridingMechanismDemo> doInBackground(Void... params) {
            ArrayList<GridingMechanismDemo> json_list = new ArrayList<GridingMechanismDemo>();
            String url="";
            // Only the theme URLs include a page, read from Hpage or Npage when doInBackground
            // runs; the hot tab uses the tv_hits op.
            switch(kind)
            {
                case IBoxUtil.GRIDING:
                    url="http://api.music-service.example/api.php?op=category&catid=130";
                    break;
                case IBoxUtil.GENRE:
                    url ="http://api.music-service.example/api.php?&op=list&catid=129";
                    break;
                case IBoxUtil.THEME://hot,new
                    if(hot)
                    {
                        url= "http://api.music-service.example/api.php?version=8&op=tv_hits&catid=149&page="+Hpage;
                    }else
                    {
                        url="http://api.music-service.example/api.php?version=8&op=list&catid=149&page="+Npage;
                    }
                    break;
                default:
                    break;
            }
            String response = null;
            try {
                // An IOException and a null response both end in a null result, which
                // onPostExecute treats as a failure.
                response = new HTTPConnectionDemo(activity).getUrl(url);
            } catch (IOException e) {
                response = null;
                e.printStackTrace();
            }
            if (response == null) {
                return null;
            }
            try {
                // A top-level JSON object with a "res" array is expected; any parse error, a
                // missing "res" included, goes to the catch below.
                JSONObject object = (JSONObject) new JSONTokener(response).nextValue();
                JSONArray array = object.getJSONArray("res");
                if (kind == IBoxUtil.GRIDING) {// 类别
                    for (int i = 0; i < array.length(); i++) {
                        GridingMechanismDemo item = new GridingMechanismDemo();
                        item.setCatname(array.getJSONObject(i).optString("catname"));
                        item.setDescription(array.getJSONObject(i).optString("description"));
                        item.setCatid(array.getJSONObject(i).optInt("catid"));
                        item.setThumb(array.getJSONObject(i).optString("thumb"));
                        item.setListorder(array.getJSONObject(i).optInt("listorder"));
                        json_list.add(item);
                        // For griding, arr_num ends up as the number of parsed rows.
                        arr_num=json_list.size();
                    }

                } else if (kind == IBoxUtil.GENRE || kind==IBoxUtil.THEME) {// 经典名曲
                    for (int i = 0; i < array.length(); i++) {
                        GridingMechanismDemo item = new GridingMechanismDemo();
                        // Genre and theme rows take "title" as catname and "id" as listorder; a
                        // row click sends listorder as the "id" extra.
                        item.setCatname(array.getJSONObject(i).optString("title"));
                        item.setDescription(array.getJSONObject(i).optString("description"));
                        item.setCatid(array.getJSONObject(i).optInt("catid"));
                        item.setThumb(array.getJSONObject(i).optString("thumb"));
                        item.setListorder(array.getJSONObject(i).optInt("id"));
                        json_list.add(item);
                    }
                    // The server's total count across all pages, used for the last-page check.
                    JSONObject arr = object.getJSONObject("arr");
                    arr_num = arr.optInt("num");
                }
            } catch (Exception e) {
                // Toasts must be shown on the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancelled()) Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
                    }
                });
                // null marks a failed page for onPostExecute.
                json_list = null;
                e.printStackTrace();
            }
            return json_list;
        }
        protected void onPostExecute(ArrayList<GridingMechanismDemo> result) {
            tasks.remove(this);
            listpage=result;
            // A failed theme fetch undoes the page increment, so the next pull-up asks for the
            // same page again: Npage 3 fails, goes back to 2, and the next pull requests 3. A page
            // never drops below 1.
            if (result == null && kind == IBoxUtil.THEME) {
                if (hot && Hpage > 1) Hpage--;
                else if (!hot && Npage > 1) Npage--;
            }
            // Example: a hot fetch is pending when the user taps newest; hot is true and isHot
            // false. setupAdapter runs with isHot true and appends to hotlist, then isHot goes
            // back to false and the next line shows list.
            boolean current = isHot;
            isHot = hot;
            setupAdapter();
            isHot = current;
            mAdapter.refresh(isHot ? hotlist : list);
            // Re-enables pull-up after a failure too, so the user can retry.
            isAlready=true;
            listView.onRefreshComplete();
        }
    }
}
