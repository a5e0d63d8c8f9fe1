/*
 * Shows a list of PusDemo entries under two header tabs, newest and hot. Each tab is filled by its
 * own AsyncTask, which fetches JSON over HTTP and parses it on the main thread. onAttach keeps the
 * activity, onCreate reads the two flags that newInstance put in the arguments, and onCreateView
 * builds the list and starts both tasks; reFresh starts them again. Each task ends in setView,
 * which switches the adapter to the newest list only once both lists hold entries. The tabs swap
 * the adapter between the two lists, and tapping a row opens PuSingleActivity for that entry.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.library21.custom.SwipeRefreshLayoutBottom;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.activity.PuSingleActivity;
import com.elnovia.android.bean.PusDemo;
import com.elnovia.android.util.HTTPConnectionDemo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PusFragment extends IndexFragment {
    /**
     * Sent as the kind extra when a row is tapped and isActivity is false.
     */
    public static final int PUS_FROMINDEX = 400;
    Activity activity;//activity
    //    adapter
    ListViewAdapter adapter;
    ImageView backView;
    //    组件
    ListView listView;
    LinearLayout ltitlelayout;
    /**
     * Written by both tasks, so it holds whichever response arrived last.
     */
    String resultJson;
    TextView showMusic;
    TextView tab_hot;
    TextView tab_new;
    TextView titlebar;
    int page = 1;
    /**
     * Kind extra used for row taps when isActivity is true.
     */
    int kind = IBoxUtil.OPERN;
    //    list
    ArrayList<PusDemo> pusList = new ArrayList<PusDemo>();
    /**
     * Both lists are replaced, not mutated, by the parsers. The adapter keeps its old reference
     * until refresh is called with the new list.
     */
    ArrayList<PusDemo> pushotList = new ArrayList<PusDemo>();
    //    Boolean
    boolean hasNew = false;
    boolean isActivity = false;
    //    其他
    ArrayList<TextView> textViewList = null;
     boolean isHot = false;
    /**
     * onCreate reads these two flags from the arguments Bundle, so the fragment is expected to be
     * created through this method.
     */
    public static PusFragment newInstance(boolean isActivity, boolean hasNew) {
        Bundle args = new Bundle();
        args.putBoolean("isActivity", isActivity);
        args.putBoolean("hasNew", hasNew);
        PusFragment pf = new PusFragment();
        pf.setArguments(args);
        return pf;
    }

    /**
     * The stored activity is later used for inflating rows, showing toasts, starting HTTP requests
     * and building intents.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasNew = getArguments().getBoolean("hasNew");
        isActivity = getArguments().getBoolean("isActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both requests start here in parallel. Their finish order is not fixed, which is why
        // setView waits for both lists.
        View v = inflater.inflate(R.layout.activity_pus, null);
        init(v);
        new PusTask().execute();
        new PusHotTask().execute();
        return v;
    }

    public void init(View v) {
        initTitleBar(v, getString(R.string.text_pu_title), hasNew);
        // When hosted as its own screen, the top-right image becomes a back arrow that finishes
        // the hosting activity.
        if (isActivity) {
            backView = (ImageView) v.findViewById(R.id.more);
            backView.setImageResource(R.drawable.audio_cell_arrow_selector);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        listView = (ListView) v.findViewById(R.id.listView);
        //头部
        View headView=activity.getLayoutInflater().inflate(R.layout.head_list_pus, null);
        // The tabs sit in a list header, so they scroll with the rows, and ListView offsets row
        // positions past the header before calling the adapter.
        listView.addHeaderView(headView);
        textViewList = new ArrayList<TextView>();
        tab_new = (TextView)headView.findViewById(R.id.newestBar);
        tab_hot = (TextView)headView.findViewById(R.id.hotestBar);
        textViewList.add(tab_new);
        textViewList.add(tab_hot);
        tab_new.setOnClickListener(myClick);
        tab_hot.setOnClickListener(myClick);
        // Newest is the initial tab, matching the list the adapter starts with.
        changleTabShowP(textViewList, tab_new.getId());
        //        list底部
        View footView=activity.getLayoutInflater().inflate(R.layout.head_list, null);
        ((TextView)footView.findViewById(R.id.title2Bar)).setText("");
        ((ImageView)footView.findViewById(R.id.imagetip)).setVisibility(View.GONE);
        // The footer reuses the list header layout, with its title blanked and its image hidden.
        listView.addFooterView(footView);
        //        listadapter
        adapter = new ListViewAdapter(pusList);
        // The adapter starts on the still empty pusList, so results appear only after setView or a
        // tab click calls refresh.
        listView.setAdapter(adapter);
        //        刷新
        final SwipeRefreshLayoutBottom swipeRefreshLayoutBottom = (SwipeRefreshLayoutBottom) v.findViewById(R.id.sw);
        swipeRefreshLayoutBottom.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // A bottom pull only stops the spinner and shows the finish toast; it loads nothing
        // further.
        swipeRefreshLayoutBottom.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //                停止刷新
                swipeRefreshLayoutBottom.setRefreshing(false);
                Toast.makeText(activity,getString(R.string.finish),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * A tab click points the adapter at that tab's current list and then restyles both tabs. A
     * list left null by a failed parse makes the adapter show zero rows.
     */
    View.OnClickListener   myClick = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.newestBar:
                    adapter.refresh(pusList);
                    break;
                case R.id.hotestBar:
                    adapter.refresh(pushotList);
                    break;
            }
            changleTabShowP(textViewList, v.getId());
        }
    };
    /**
     * The tab whose id matches gets one text color and every other tab gets the second color. A
     * null list does nothing.
     */
    void changeTabTextColor(ArrayList<TextView> textViewList ,int id) {
        if(null == textViewList)
            return;
        Iterator iterator = textViewList.iterator();

        while (iterator.hasNext()) {
            TextView textv = (TextView) iterator.next();
            if(textv.getId() == id) {
                textv.setTextColor(Color.parseColor("#ffffff"));
            } else {
                textv.setTextColor(Color.parseColor("#e33124"));
            }

        }
    }
    /**
     * Backgrounds are swapped in pairs so that the matching tab alone looks selected. An id that
     * matches neither tab only updates the text colors.
     */
    void changleTabShowP(ArrayList<TextView> textViewList ,int id) {
        if(id == tab_new.getId()) {
            tab_new.setBackgroundResource(R.drawable.choice_leftbg);
            tab_hot.setBackgroundResource(R.drawable.default_rightbg);
        }
        if(id == tab_hot.getId()) {
            tab_hot.setBackgroundResource(R.drawable.choice_rightbg);
            tab_new.setBackgroundResource(R.drawable.default_leftbg);
        }

        changeTabTextColor(textViewList,id);
    }
    /**
     * Dismisses the loading dialog only when both lists are non-null and non-empty. A failed
     * request dismisses it in onPostExecute; an empty or unreadable response on either side
     * leaves it showing. On success the view always goes back to the newest tab.
     */
    public void setView() {
        if(null == pusList || pusList.size() == 0 || null == pushotList || pushotList.size() == 0 )
            return;
        getLoaddingDialog().dismiss();
        changleTabShowP(textViewList,tab_new.getId());
        adapter.refresh(pusList);

    }

    /** A failed request toasts and dismisses the loading dialog. */
    private void showLoadFailed() {
        Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
        getLoaddingDialog().dismiss();
    }

    /**
     * Reads the res array of the top-level object. Text fields use optString and tolerate missing
     * keys, but catid and id use getInt. So a record without them, a response that is not an
     * object, or a missing array fails the whole parse, shows a toast and returns null.
     */
    public ArrayList<PusDemo> toPusList(String json) {
        ArrayList<PusDemo> list = new ArrayList<PusDemo>();
        try {
            JSONObject obj = (JSONObject) new JSONTokener(json).nextValue();
            JSONArray jsonArray = obj.getJSONArray("res");

            for (int i = 0; i < jsonArray.length(); i++) {
                PusDemo pusDemo = new PusDemo();
                pusDemo.setTitle(jsonArray.getJSONObject(i).optString("title"));
                pusDemo.setDescription(jsonArray.getJSONObject(i).optString("description"));
                pusDemo.setCatid(jsonArray.getJSONObject(i).getInt("catid"));
                pusDemo.setThumb(jsonArray.getJSONObject(i).optString("thumb"));
                pusDemo.setId(jsonArray.getJSONObject(i).getInt("id"));
                pusDemo.setYanzouzhe(jsonArray.getJSONObject(i).optString("yanzouzhe"));
                list.add(pusDemo);
            }
        } catch (Exception e) {

            Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same record parsing as toPusList, but reads the chart array, with the same null result on
     * any failure.
     */
    public ArrayList<PusDemo> toPusHotList(String json) {
        ArrayList<PusDemo> list = new ArrayList<PusDemo>();
        try {
            JSONObject obj = (JSONObject) new JSONTokener(json).nextValue();
            JSONArray jsonArray = obj.getJSONArray("chart");

            for (int i = 0; i < jsonArray.length(); i++) {

                PusDemo pusDemo = new PusDemo();
                pusDemo.setTitle(jsonArray.getJSONObject(i).optString("title"));
                pusDemo.setDescription(jsonArray.getJSONObject(i).optString("description"));
                pusDemo.setCatid(jsonArray.getJSONObject(i).getInt("catid"));
                pusDemo.setThumb(jsonArray.getJSONObject(i).optString("thumb"));
                pusDemo.setId(jsonArray.getJSONObject(i).getInt("id"));
                pusDemo.setYanzouzhe(jsonArray.getJSONObject(i).optString("yanzouzhe"));
                list.add(pusDemo);
            }
        } catch (Exception e) {

            Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Starts both tasks again. Once both have returned data, setView resets the view to the newest
     * tab.
     */
    @Override
    public void reFresh() {
        new PusTask().execute();
        new PusHotTask().execute();
    }

    //  ****************************************  AsyncTask ********************************************
    private class PusTask extends AsyncTask<Void, Void, String> {
        /**
         * Runs off the main thread and turns an IOException into a null result; other exceptions
         * are not caught here.
         */
        @Override
        protected String doInBackground(Void... params) {
            HTTPConnectionDemo http = new HTTPConnectionDemo(activity);
            String url="http://api.zither-app.example/api.php?op=list&catid=66";
            try {
                return http.getUrl(url);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;

        }

        /**
         * Runs on the main thread. On a failed request pusList keeps its previous value, so after
         * an earlier success setView may still show the old lists and reselect the newest tab.
         */
        @Override
        protected void onPostExecute(String result) {
            resultJson = result;
            if (null != resultJson) {
                pusList = toPusList(result);
            } else {
                showLoadFailed();
            }
            setView();
        }
    }
    private class PusHotTask extends AsyncTask<Void, Void, String> {
        /**
         * Fetches the hot ranking; a failure is handled the same way as in PusTask.
         */
        @Override
        protected String doInBackground(Void... params) {
            HTTPConnectionDemo http = new HTTPConnectionDemo(activity);
            String url="http://api.zither-app.example/api.php?op=hits";
            try {
                return http.getUrl(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            resultJson = result;
            if (null != resultJson) {
                pushotList = toPusHotList(result);
            } else {
                showLoadFailed();
            }
            setView();
        }
    }
    //    内部类
    class ListViewAdapter extends BaseAdapter {
        /**
         * Backing list swapped by refresh. It may be null after a failed parse, and getCount
         * reports that as zero rows.
         */
        public ArrayList<PusDemo> pl = new ArrayList<PusDemo>();

        public ListViewAdapter(ArrayList<PusDemo> objects) {
            pl = objects;
        }

        public void refresh(ArrayList<PusDemo> objects) {
            pl = objects;
            notifyDataSetChanged();
        }

        /**
         * Inflates a new row on every call without reusing convertView. It returns null only when
         * the list is empty, a case getCount already excludes.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (null != pl && pl.size() != 0) {
                final PusDemo pusDemo = pl.get(position);
                v = activity.getLayoutInflater().inflate(R.layout.kj_item, parent, false);
                ((ImageView) v.findViewById(R.id.mechanism_logo)).setImageResource(R.drawable.pu);
                ((ImageView)v.findViewById(R.id.mechanism_logo_shandow)).setVisibility(View.GONE);
                TextView title = (TextView) v.findViewById(R.id.mechanism_title);
                TextView author = (TextView) v.findViewById(R.id.mechanism_description);
                title.setText(pusDemo.getTitle());
                String yanzouzheStr = pusDemo.getYanzouzhe();
                if (yanzouzheStr != null && yanzouzheStr.equals("")) {
                }
                author.setText(pusDemo.getYanzouzhe());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PuSingleActivity.class);
                        intent.putExtra("catid", pusDemo.getCatid());
                        intent.putExtra("id", pusDemo.getId());
                        // The kind extra is the kind field when isActivity is set, and
                        // PUS_FROMINDEX otherwise.
                        if (isActivity)
                            intent.putExtra("kind", kind);
                        else
                            intent.putExtra("kind", PUS_FROMINDEX);
                        intent.putExtra("yanzouzhe", pusDemo.getYanzouzhe());
                        startActivity(intent);
                    }
                });
            }
            return v;
        }

        @Override
        public int getCount() {
            return pl == null ? 0 : pl.size();
        }

        @Override
        public Object getItem(int position) {
            return null == pl || pl.size() == 0 ? null : pl.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so the same id refers to a different entry once refresh
            // swaps the list.
            return position;
        }
    }
}
