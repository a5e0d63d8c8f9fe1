/*
 * Shows the home feed as a pull-to-refresh list. On create it fetches page 1 in the background.
 * Pulling down refetches page 1 and puts only the items newer than the current top item above it.
 * Pulling up increments page and appends the next page. Every fetch ends in onPostExecute, which
 * hands the list to the adapter, stores it through MyApp, dismisses the loading dialog and stops
 * the refresh indicator. Tapping an item's image opens a screen chosen by the item's type, and on
 * a first visit a guide overlay is stepped through by taps.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.library21.custom.SwipeRefreshLayoutBottom;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.NoWifiActivity;
import com.elnovia.android.activity.PuSingleActivity;
import com.elnovia.android.activity.SongsListActivity;
import com.elnovia.android.activity.TVViewActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.GridingSong;
import com.elnovia.android.bean.NewsDemo;
import com.elnovia.android.dbService.IndexService;
import com.elnovia.android.service.MusicService;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.util.ParamsUtil;
import com.elnovia.android.util.TitleTextUtil;
import com.elnovia.android.util.ui.materia.MaterialImageView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 首页 动态 列表
 */
public class NewsFragment extends IndexFragment {
    /**
     * Set in onAttach and used as the context by the fetch task, the parser and the adapter;
     * onAttach runs before onCreate starts the first fetch.
     */
    Activity activity = null;
    PullToRefreshListView listView;

    /**
     * Sent as the kind extra when a collection or score item is opened from this list.
     */
    public static final int NEWS = 30;
    /**
     * Read from the arguments in onCreate and passed on to initTitleBar.
     */
    boolean hasNew = false;
    ArrayList<NewsDemo> news = new ArrayList<>();
    private NewsAdapter newsAdapter;
    /**
     * page is the server page last requested for the paged list and starts at 1; lastnum holds how
     * many items the last parse produced, 0 when parsing failed.
     */
    private int page = 1, pagenum = 7, lastnum = 0;
    private View newsView = null;
    /* 是否更新 */
    private boolean isAlready = true;
    /**
     * False until IndexService reports an earlier visit; while false, the guide overlay is shown
     * and touches reaching the root view count as guide taps.
     */
    boolean hadComeIn = false;
    View expLevel;
    ImageView moretag;
    ImageView boxtag;
    /**
     * Counts guide taps: the first swaps one hint image for another, the second hides the overlay.
     */
    int click = 0;
    private SwipeRefreshLayoutBottom slb;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    /**
     * Keeps the flag in the arguments so onCreate can read it back, including after the fragment
     * is recreated.
     */
    public static NewsFragment newInstance(boolean fromPrefence) {
        Bundle args = new Bundle();
        args.putBoolean("hasNew", fromPrefence);
        NewsFragment newsFragment = new NewsFragment();
        newsFragment.setArguments(args);
        return newsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments created by newInstance; getArguments() on a fragment built without
        // them gives null here.
        hasNew = getArguments().getBoolean("hasNew");
        hadComeIn = new IndexService(activity).hasComeIn();
        // Starts the first page fetch before any view exists; onPostExecute uses newsAdapter and
        // listView, so the result must arrive after onCreateView has run.
        getNewsData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        newsView = inflater.inflate(com.elnovia.android.R.layout.index_news, null);
        expLevel = newsView.findViewById(com.elnovia.android.R.id.explevel);
        initTitleBar(newsView, getString(com.elnovia.android.R.string.app_name), hasNew);
        listView = (PullToRefreshListView) newsView.findViewById(com.elnovia.android.R.id.newslist);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull-down header with the current date and time before page 1 is
                // fetched again.
                String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // 更新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
                getNewsData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances page before fetching; getNewsData steps it back if the fetch fails or
                // the page comes back empty.
                page++;
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                getNewsData(false);
            }
        });
        initIndicator();
        newsAdapter = new NewsAdapter(news);
        listView.setAdapter(newsAdapter);
        // First visit only: shows the guide overlay with its first hint, and each tap on it
        // advances the guide.
        if (!hadComeIn) {
            expLevel.setVisibility(View.VISIBLE);
            moretag = (ImageView) expLevel.findViewById(R.id.moretag);
            boxtag = (ImageView) expLevel.findViewById(R.id.boxtag);
            expLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click++;
                    clickChangView();
                }
            });
            moretag.setVisibility(View.VISIBLE);
        }
        // While the guide is showing, touches that reach the root view are consumed and each
        // finger-up counts as a tap; otherwise they pass through.
        newsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!hadComeIn) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        click++;
                        clickChangView();
                    }
                    return true;
                }
                return false;
            }
        });

        return newsView;
    }

    /**
     * Taps after the second change nothing, because click is not reset here.
     */
    void clickChangView() {
        if (click == 1) {
            moretag.setVisibility(View.GONE);
            expLevel.findViewById(R.id.boxtag).setVisibility(View.VISIBLE);
        } else if (click == 2) {
            boxtag.setVisibility(View.GONE);
            expLevel.setVisibility(View.GONE);
        }

    }

    /**
     * Gives the top (pull-down) and bottom (pull-up) indicators their own pull, refreshing and
     * release labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开可以刷新");

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以加载");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开可以加载");
    }

    /**
     * 根据条目类型打开对应页面
     *
     * @param thisnews
     */
    public void startTheActivity(NewsDemo thisnews) {
        // Types 1 to 3 open native detail screens with catid and id, type 4 starts playback at
        // once, and any other value, including 0, opens the item's url in a web view.
        int type = thisnews.getType();
        switch (type) {
            case 1:
                Intent i1 = new Intent(activity, SongsListActivity.class);
                i1.putExtra("catid", thisnews.getCatid());
                i1.putExtra("id", thisnews.getId());
                i1.putExtra("thumb", thisnews.getThumb());
                i1.putExtra("kind", NEWS);
                startActivity(i1);
                break;
            case 2:
                Intent i2 = new Intent(activity, TVViewActivity.class);
                i2.putExtra("catid", thisnews.getCatid());
                i2.putExtra("id", thisnews.getId());
                i2.putExtra("cid", thisnews.getCid());
                startActivity(i2);
                break;
            case 3:
                Intent i3 = new Intent(activity, PuSingleActivity.class);
                i3.putExtra("catid", thisnews.getCatid());
                i3.putExtra("id", thisnews.getId());
                i3.putExtra("kind", NEWS);
                startActivity(i3);
                break;
            case 4:
                startMusicBox(thisnews);
                break;
            default:
                Intent i = new Intent(activity, WebViewActivity.class);
                i.putExtra("url", thisnews.getUrl());
                startActivity(i);
                break;
        }
    }

    /**
     * Wraps the single item as a one-song playlist, opens the player screen, then asks
     * MusicService to play index 0 of that list.
     */
    public void startMusicBox(NewsDemo news) {
        ArrayList<GridingSong> songList = new ArrayList<GridingSong>();
        GridingSong song = new GridingSong();
        song.setTitle(news.getTitle());
        song.setDescription(news.getDescription());
        song.setThumb(news.getThumb());
        song.setCatid(news.getCatid());
        song.setId(news.getId());
        song.setYanzouzhe(news.getYanzouzhe());
        song.setZhengqudizhi(news.getZhengqudizhi());
        songList.add(song);
        Intent i = new Intent(activity, MusicShowActivity.class);
        startActivity(i);
        MusicService.startMusicService(activity,
                "musicservice.play_music", songList, 0, song.getTitle(),
                null, 0);
    }

    /**
     * Maps types 0 to 4 to short tab labels; any other type gives an empty string.
     */
    String typeLabel(int type) {
        String tag = "";
        switch (type) {
            case 0:
                tag = "动态";
                break;
            case 1:
                tag = "曲集";
                break;
            case 2:
                tag = "电视";
                break;
            case 3:
                tag = "曲谱";
                break;
            case 4:
                tag = "单曲";
                break;
        }
        return tag;
    }

    /**
     * isdown true is a pull-down refresh that always requests page 1 and merges newer items on
     * top; false requests the current page, replacing the list on page 1 and appending on later
     * pages.
     */
    void getNewsData(final boolean isdown) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String url;
                if (isdown) {
                    url = "http://api.zither-news.example/api.php?op=dongtai&page=1";
                } else {
                    url = "http://api.zither-news.example/api.php?op=dongtai&page=" + page;
                }
                String result = null;
                // Any exception becomes a null result, which onPostExecute treats as a network
                // failure.
                try {
                    result = new HTTPConnectionDemo(activity).getUrl(url);
                } catch (Exception e) {
                    result = null;
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    // Undoes the pull-up increment so the same page is retried next time, then
                    // opens the no-network screen.
                    if (!isdown && page > 1) page--;
                    Intent intent = new Intent(activity, NoWifiActivity.class);
                    startActivity(intent);
                } else {
                    if (isdown) {
                        // 当前列表有内容时，才往列表顶部加数据
                        if (news != null && news.size() != 0) {
                            ArrayList<NewsDemo> addNews = new ArrayList<>();
                            addNews = getNews(s);
                            if (addNews != null && addNews.size() != 0) {
                                // index ends one position before the current top item in the
                                // fetched list: -1 when that item comes first, meaning nothing is
                                // new, and -2 when it is not found.
                                int index = -2;
                                for (int i = 0; i < addNews.size(); i++) {
                                    if (addNews.get(i).getId() == news.get(0).getId()) {
                                        index = i - 1;//返回当前数据第一个的上一条数据，用于循环赋值，实现listview列表的顶部新增数据，手机维持原来的浏览状态
                                        break;
                                    }
                                }

                                // Example: current top id 50, fetched ids 53, 52, 50, 49. The
                                // match at i=2 gives index 1, so 53 and 52 are placed above the
                                // old list. If 50 is missing, index becomes size-1 and every
                                // fetched item goes on top.
                                if (index != -1) {
                                    ArrayList<NewsDemo> resultNews = new ArrayList<>();
                                    if (index == -2) {//没有找到重合的数据，全部加到顶部
                                        index = addNews.size() - 1;
                                    }
                                    for (int i = 0; i < index + 1; i++) {
                                        resultNews.add(addNews.get(i));
                                    }
                                    for (NewsDemo newsDemo : news) {
                                        resultNews.add(newsDemo);
                                    }
                                    news = resultNews;
                                }
                            }
                        }
                    } else {
                        // Page 1 replaces the whole list; if parsing fails, news becomes null,
                        // which the adapter shows as zero rows.
                        if (page == 1) {
                            if (news == null) {
                                news = new ArrayList<>();
                                page = 1;
                            }
                            news = getNews(s);
                        } else {
                            if (news == null) {
                                news = new ArrayList<>();
                                page = 1;
                            }
                            ArrayList<NewsDemo> addNews = new ArrayList<>();
                            addNews = getNews(s);
                            if (addNews == null) {
                                addNews = new ArrayList<>();
                            }
                            // An empty later page means the end was reached, so page steps back
                            // and the next pull-up asks for the same page again.
                            if (addNews.size() == 0 && page > 1) page--;
                            for (NewsDemo adddemo : addNews) {
                                news.add(adddemo);
                            }
                        }
                    }
                }
                // Runs after success and failure alike. The adapter keeps its own reference, so it
                // must be handed news again whenever news was replaced by a new list, and the
                // refresh indicator always stops.
                newsAdapter.adapterrefresh(news);
                MyApp.getInstance().setLocalNewsItem(news, activity);
                getLoaddingDialog().dismiss();
                isAlready = true;
                listView.onRefreshComplete();
            }
        }.execute();
    }

    /**
     * Parses the res array into NewsDemo items, taking sjc as the input time; missing fields fall
     * back to the optInt and optString defaults of 0 and an empty string, and any parse error
     * returns null.
     */
    ArrayList<NewsDemo> getNews(String json) {
        ArrayList<NewsDemo> news = new ArrayList<>();
        try {
            JSONObject root = (JSONObject) new JSONTokener(json).nextValue();
            JSONArray resultArray = root.getJSONArray("res");
            if (resultArray == null) {
                return null;
            }
            for (int i = 0; i < resultArray.length(); i++) {
                NewsDemo newsdemo = new NewsDemo();
                JSONObject dataJson = resultArray.getJSONObject(i);
                newsdemo.setCatid(dataJson.optInt("catid"));
                newsdemo.setId(dataJson.optInt("id"));
                newsdemo.setZhengqudizhi(dataJson.optString("zhengqudizhi"));
                newsdemo.setTitle(dataJson.optString("title"));
                newsdemo.setThumb(dataJson.optString("thumb"));
                newsdemo.setInputtime(dataJson.optString("sjc"));
                newsdemo.setCid(dataJson.optInt("cid"));
                newsdemo.setType(dataJson.optInt("type"));
                newsdemo.setModelid(dataJson.optInt("modelid"));
                newsdemo.setUrl(dataJson.optString("url"));
                newsdemo.setYanzouzhe(dataJson.optString("yanzouzhe"));
                newsdemo.setQbid(dataJson.optInt("qbid"));
                newsdemo.setDescription(dataJson.optString("description"));
                news.add(newsdemo);
            }
        } catch (Exception e) {
            news = null;
            e.printStackTrace();
        }
        // A failed parse and an empty array both count as zero items and show the finish toast,
        // even on a pull-down refresh.
        lastnum = news == null ? 0 : news.size();
        if (lastnum == 0) {
            Toast.makeText(activity, getString(R.string.finish), Toast.LENGTH_SHORT).show();
        }
        return news;
    }

    /**
     * Redraws the title bar with a new flag; newsView must already exist from onCreateView.
     */
    public void refreshTitle(Boolean hasNew) {
        initTitleBar(newsView, getString(R.string.app_name), hasNew);
    }

    /**
     * Resets to page 1 and reloads, so the whole list is replaced.
     */
    @Override
    public void reFresh() {
        page = 1;
        getNewsData(false);
    }

    /**
     * Holds its own reference to the list, so the fragment calls adapterrefresh after each fetch
     * to point it at the current list.
     */
    class NewsAdapter extends BaseAdapter {
        ArrayList<NewsDemo> news = new ArrayList<NewsDemo>();

        public NewsAdapter(ArrayList<NewsDemo> news) {
            this.news = news;
        }

        public void adapterrefresh(ArrayList<NewsDemo> news) {
            this.news = news;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return news == null ? 0 : news.size();
        }

        @Override
        public Object getItem(int position) {
            return news == null || news.size() == 0 ? null : news.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored; each call inflates either the large first-item layout or the
            // regular row layout.
            View v = null;
            if (news == null || news.size() == 0) {
                return null;
            } else {

                final NewsDemo demo = news.get(position);
                // Position 0 is drawn as a full-width banner that shows no type label and no time.
                if (position == 0) {
                    v = activity.getLayoutInflater().inflate(R.layout.firstnews_item, parent, false);
                    MaterialImageView newsimage = (MaterialImageView) v.findViewById(R.id.newsimage);
                    newsimage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Looks up the item at tap time, so it opens whatever list the adapter
                            // holds when the tap happens.
                            startTheActivity(news.get(position));
                        }
                    });
                    int width = ParamsUtil.getWidth(activity);
                    // Height is 12/25 of the screen width with integer division, e.g. 1080 px wide
                    // gives 12960 / 25 = 518 px.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 12 / 25);
                    newsimage.setLayoutParams(params);
                    ImageLoaderHelper helper = new ImageLoaderHelper();
                    helper.showImage(activity,
                            ConfigUtil.getCacheDir(activity),
                            news.get(0).getThumb(), newsimage, null, 0);
                    TextView title = (TextView) v.findViewById(R.id.newstitle);
                    title.setText(TitleTextUtil.toDBC(news.get(0).getTitle()));
                } else {
                    v = activity.getLayoutInflater().inflate(R.layout.news_item, parent, false);
                    MaterialImageView newsimage = (MaterialImageView) v.findViewById(R.id.newsimage);
                    newsimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startTheActivity(news.get(position));
                        }
                    });
                    int width = ParamsUtil.getWidth(activity);
                    float dimenp = activity.getResources().getDimension(R.dimen.p15);

                    // Subtracts the p15 margin on both sides, and the height is 10/23 of what
                    // remains, e.g. a 1080 px screen with 45 px margins gives 990 wide and 9900 /
                    // 23 = 430 high.
                    width = (int) (width - dimenp * 2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 10 / 23);
                    params.gravity = Gravity.CENTER;
                    newsimage.setLayoutParams(params);
                    ImageLoaderHelper helper = new ImageLoaderHelper();
                    helper.showImage(activity,
                            ConfigUtil.getCacheDir(activity),
                            news.get(position).getThumb(), newsimage, null, 0);
                    TextView title = (TextView) v.findViewById(R.id.newstitle);
                    title.setText(TitleTextUtil.toDBC(news.get(position).getTitle()));
                    TextView tabtitle = (TextView) v.findViewById(R.id.tabtitle);
                    tabtitle.setText(typeLabel(news.get(position).getType()));
                    TextView tabtime = (TextView) v.findViewById(R.id.tabtime);
                    tabtime.setText(news.get(position).getInputtime());
                }
            }
            return v;
        }
    }
}
