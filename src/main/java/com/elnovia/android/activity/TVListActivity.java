/*
 * Shows one TV category: a header with the category's image, name, description and a membership
 * buy or days-left area, above a paged list of programmes split into a newest tab and a hot tab.
 * Each tab keeps its own list and page counter. MyTask fetches the current page on a background
 * thread and stores the raw reply in resultJson. setView then parses that reply with toArrInfo and
 * toResInfos and either replaces or extends the tab's list. Pull-up, tab switches, a login
 * broadcast and reFresh all start a new MyTask, and tapping a row opens that programme.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.TVListArrInfo;
import com.elnovia.android.bean.TVListResInfo;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.util.ParamsUtil;
import com.elnovia.android.util.TitleTextUtil;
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

public class TVListActivity extends BaseActivity
{

	/**
	 * Page size used to turn the reply's total item count into a page count for the end-of-list
	 * toast.
	 */
	private static final int PERPAGE = 10;
    PullToRefreshListView listView;
	MyAdapter mAdapter;
	TextView titleText;
	TextView priceText;
	TextView lastText;
	ImageView titleImage;
	TextView desText;
	TextView titleText2;
	LinearLayout buylayout;
	LinearLayout redybuylayout;
	Activity activity;
	private String title;
	private int catid;
	private int vip;
	/**
	 * 1-based page numbers of the newest and hot tabs; a pull-up raises one before loading, and a
	 * failed load lowers it back.
	 */
	private int Npage = 1;
	private int Hpage = 1;

	/**
	 * Header data from the last parsed reply; set to null when parsing fails, which the buy button
	 * checks.
	 */
	private TVListArrInfo arrinfo = new TVListArrInfo();
	private ArrayList<TVListResInfo> newinfoList = new ArrayList<TVListResInfo>();
	private ArrayList<TVListResInfo> hotinfoList = new ArrayList<TVListResInfo>();
	/**
	 * Raw reply of the most recently finished MyTask, read by setView and both parsers; null when
	 * the request failed.
	 */
	private String resultJson = null;
	private int uid = 0;
	/**
	 * Tab currently shown; each MyTask copies it when constructed.
	 */
	private boolean isHot = false;
	File cacheDir = null;
	/**
	 * True once a load has completed; cleared whenever a new load starts, and pull-up does nothing
	 * while it is false.
	 */
	private boolean isAlready = false;

	/** Opens the programmes of a TV category; the app's version passes the category id as text. */
	public static void start(Context context, String catid, String title) {
		Intent intent = new Intent(context, TVListActivity.class);
		try {
			intent.putExtra("catid", Integer.parseInt(catid));
		} catch (NumberFormatException e) {
			// no category: the screen asks for catid 0
		}
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		// Registered with the app's activity list here and removed again in onDestroy.
		MyApp.getInstance().addActivtiy(this);
		setContentView(R.layout.activity_tv_list);
		initTitleBar(findViewById(R.id.title_index), getString(R.string.tab_tv), TVListActivity.class);
		((ImageView) findViewById(R.id.more)).setImageResource(R.drawable.audio_cell_arrow_selector);
		findViewById(R.id.box).setVisibility(View.GONE);
		// Paired with unregisterReceiver in onDestroy; the screen must not outlive one without the
		// other.
		registLoginReceiver();

		cacheDir = StorageUtils.getOwnCacheDirectory(this, "ElnoViaNet/imageloader/Cache");
		// A uid of 0 counts as logged out: the newest-tab URL then carries no uid, and the buy
		// area stays hidden.
		uid = MyApp.getInstance().getUser(activity).getUidInt();
		catid = getIntent().getIntExtra("catid", 0);
		title = getIntent().getStringExtra("title");
		// start() never puts a "vip" extra, so screens opened through it get 0 and keep the buy
		// area hidden.
		vip = getIntent().getIntExtra("vip", 0);
		// init must run before the first task, because onPostExecute uses listView and mAdapter.
		init();

		// First load: the newest tab, page 1.
		new MyTask().execute();
	}

	public void init()
	{
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		// The header scrolls with the list; its views are filled in later by setView.
		View headView = getLayoutInflater().inflate(R.layout.head_list_tv_list, null);
		titleImage = (ImageView) headView.findViewById(R.id.titleimage);
		titleText = (TextView) headView.findViewById(R.id.titletext);
		desText = (TextView) headView.findViewById(R.id.destext);
		buylayout = (LinearLayout) headView.findViewById(R.id.buylayout);
		priceText = (TextView) headView.findViewById(R.id.buydes);
		TextView buybar = (TextView) headView.findViewById(R.id.buybar);
		buybar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// optString returns an empty string, not null, for a missing key, so this check
				// also passes when the reply had no mall_url.
				if(arrinfo != null && arrinfo.getMall_url() != null)
				{
					String url = arrinfo.getMall_url();
					Intent intent = new Intent(TVListActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		});
		redybuylayout = (LinearLayout) headView.findViewById(R.id.redybuylayout);
		lastText = (TextView) headView.findViewById(R.id.lastdays);
		titleText2 = (TextView) headView.findViewById(R.id.title2Bar);
		titleText2.setText(title);
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.getRefreshableView().addHeaderView(headView);
        View footView = getLayoutInflater().inflate(R.layout.head_list, null);
        ((TextView)footView.findViewById(R.id.title2Bar)).setText("");
        ((ImageView)footView.findViewById(R.id.imagetip)).setVisibility(View.GONE);
        listView.getRefreshableView().addFooterView(footView);

		// The adapter keeps a reference to the list it is given; setView swaps in new list
		// objects, so refresh is called each time to repoint it.
		mAdapter = new MyAdapter(newinfoList);
		listView.setAdapter(mAdapter);

		final TextView newest = (TextView) findViewById(R.id.newest);
		final TextView hot = (TextView) findViewById(R.id.hot);
		newest.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				newest.setBackgroundColor(Color.parseColor("#cc3333"));
				hot.setBackgroundColor(Color.parseColor("#cccccc"));
				isHot = false;
				// A tab is fetched only while its list is empty; otherwise its cached list is
				// shown without a request, and its page counter is kept.
				if(newinfoList.size() == 0)
                {
					isAlready = false;
                    new MyTask().execute();
                }
				else
                    mAdapter.refresh(newinfoList);
			}
		});

		hot.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hot.setBackgroundColor(Color.parseColor("#cc3333"));
				newest.setBackgroundColor(Color.parseColor("#cccccc"));
				isHot = true;
				if(hotinfoList.size() == 0)
                {
					isAlready = false;
                    new MyTask().execute();
                }
				else
                    mAdapter.refresh(hotinfoList);
			}
		});

        // Pull-down does nothing; only pull-up loads more.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Ignored until the previous load finishes, so each completed load advances a page
                // counter at most once. For example, Npage 2 becomes 3 and one request for page 3
                // is sent.
                if(isAlready) {
                    if(isHot) {
                        Hpage ++;
                        isAlready = false;
                        new MyTask().execute();
                    }
                    else {
                        Npage++;
                        isAlready = false;
                        new MyTask().execute();
                    }
                }
            }
        });

        initIndicator(listView);
	}

    private void initIndicator(PullToRefreshListView pl) {
        // The arguments (false, true) pick only the pull-up (end) loading layout.
        ILoadingLayout endLabels = pl.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以加载");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开可以加载");
    }

	@Override
	public void goBack()
	{
		finish();
	}

	class MyTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * Captured at construction so that a tab switch during the request changes neither the URL
		 * nor the list that this task fills.
		 */
		private final boolean hot = isHot;

		@Override
		protected String doInBackground(Void... params)
		{

			String json = null;
			try
			{
				// The hot tab uses op=tv_hits with Hpage. The newest tab uses op=list with Npage
				// and adds uid when logged in. Page numbers are read when the background work
				// runs.
				if(hot)
				{
					json = new HTTPConnectionDemo(activity)
							.getUrl("http://api.music-tv.example/api.php?op=tv_hits&catid=" + catid + "&page=" + Hpage);
				}
				else
				{
					if(uid == 0)
					{
						json = new HTTPConnectionDemo(activity)
						.getUrl("http://api.music-tv.example/api.php?&op=list&catid=" + catid + "&page=" + Npage);
					}
					else
					{
						json = new HTTPConnectionDemo(activity)
						.getUrl("http://api.music-tv.example/api.php?op=list&catid=" + catid + "&page=" + Npage + "&uid=" + uid);
					}
				}
			} catch (IOException e)
			{
				// On an IOException json stays null, and onPostExecute treats it as a failed load.
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			resultJson = result;
			// Undoes the pull-up increment so that the next pull-up retries the same page. For
			// example, Npage 3 rises to 4, the request fails, and Npage returns to 3; page 1 is
			// never lowered.
			if(result == null)
			{
				if(hot && Hpage > 1)
					Hpage--;
				else if(!hot && Npage > 1)
					Npage--;
			}
			// setView chooses its list through isHot. It is set to the task's tab for that call so
			// the reply lands in the list it was fetched for, then restored so that the visible
			// tab's list is shown.
			boolean current = isHot;
			isHot = hot;
			setView();
			isHot = current;
			mAdapter.refresh(isHot ? hotinfoList : newinfoList);
            // Reopens pull-up now that this load has finished.
            isAlready = true;
			listView.onRefreshComplete();
		}

	}

	/**
	 * Reads the reply's "arr" object into a new header bean; absent fields become 0 or "" through
	 * the opt getters. If the body is not an object or has no "arr", the error is caught, a toast
	 * is shown, and null is returned.
	 */
	public TVListArrInfo toArrInfo()
	{
		TVListArrInfo arrInfo = new TVListArrInfo();
		try
		{
			JSONObject jResInfo = (JSONObject) new JSONTokener(resultJson).nextValue();
			JSONObject jsonArr = jResInfo.getJSONObject("arr");
			arrInfo.setNum(jsonArr.optInt("num"));
            arrInfo.setCatid(jsonArr.optInt("catid"));
            arrInfo.setThumb(jsonArr.optString("thumb"));
            arrInfo.setCatname(jsonArr.optString("catname"));
            arrInfo.setDescription(jsonArr.optString("description"));
            arrInfo.setPeople_name(jsonArr.optString("people_name"));
            arrInfo.setPeople_thumb(jsonArr.optString("people_thumb"));
            arrInfo.setPeople_zhiwu(jsonArr.optString("people_zhiwu"));
            arrInfo.setPeople_description(jsonArr.optString("people_description"));
            arrInfo.setMall_vip(jsonArr.optInt("mall_vip"));
            arrInfo.setMall_jiage(jsonArr.optInt("mall_jiage"));
            arrInfo.setMall_url(jsonArr.optString("mall_url"));
            arrInfo.setMall_description(jsonArr.optString("mall_description"));
            arrInfo.setMall_vip_startime(jsonArr.optString("mall_vip_startime"));
            arrInfo.setMall_vip_endtime(jsonArr.optString("mall_vip_endtime"));
            arrInfo.setMall_vip_ture_days(jsonArr.optString("mall_vip_ture_days"));
		} catch (Exception e)
		{
			Toast.makeText(activity, getString(R.string.finish), Toast.LENGTH_SHORT).show();
			arrInfo = null;
			e.printStackTrace();
		}

		return arrInfo;
	}

	/**
	 * Builds one bean per element of the reply's "res" array, in order. Any parse error shows a
	 * toast and returns null, so a partly read array is never returned.
	 */
	public ArrayList<TVListResInfo> toResInfos()
	{
		ArrayList<TVListResInfo> resInfos = new ArrayList<TVListResInfo>();
		TVListResInfo resInfo;
		try
		{
			JSONObject jResInfo = (JSONObject) new JSONTokener(resultJson).nextValue();
			JSONArray jsonArray = jResInfo.getJSONArray("res");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				resInfo = new TVListResInfo();
				resInfo.setTitle(jsonArray.getJSONObject(i).optString("title"));
				resInfo.setId(jsonArray.getJSONObject(i).optInt("id"));
				resInfo.setCatid(jsonArray.getJSONObject(i).optInt("catid"));
				resInfo.setThumb(jsonArray.getJSONObject(i).optString("thumb"));
				resInfo.setDescription(jsonArray.getJSONObject(i).optString("description"));
				resInfo.setQishu(jsonArray.getJSONObject(i).optInt("qishu"));
				resInfo.setBiaoti(jsonArray.getJSONObject(i).optString("biaoti"));
				resInfo.setVip(jsonArray.getJSONObject(i).optInt("vip"));
				resInfos.add(resInfo);

			}
		} catch (Exception e)
		{
			Toast.makeText(activity, getString(R.string.finish), Toast.LENGTH_SHORT).show();
			resInfos = null;
			e.printStackTrace();
		}
		return resInfos;
	}

	public void setView()
	{
		// The loading dialog is dismissed even when the request failed.
		super.getLoadDialog().dismiss();
		if(resultJson != null)
		{
			arrinfo = toArrInfo();
			// With no parsable header, the list is left untouched as well.
			if(arrinfo != null)
			{
				// An empty or missing catname keeps the previous header image and texts.
				if(arrinfo.getCatname() != null && !arrinfo.getCatname().equals(""))
				{
					new ImageLoaderHelper().showImage(this, cacheDir, arrinfo.getThumb(), titleImage,
							null, 0);
					titleText.setText(arrinfo.getCatname());
					TitleTextUtil.setText((TextView) findViewById(R.id.title), arrinfo.getCatname(), activity);
					desText.setText(arrinfo.getDescription());
				}

				// The buy area appears only when a user is logged in and the screen was opened
				// with a nonzero vip extra.
				if(uid != 0 && vip != 0)
				{
					// 已开通会员时显示剩余天数，否则按价格显示购买入口
					if(arrinfo.getMall_vip() == 99)
					{
						buylayout.setVisibility(View.GONE);
						redybuylayout.setVisibility(View.VISIBLE);
						lastText.setText(getString(R.string.remainning) + arrinfo.getMall_vip_ture_days() + getString(R.string.days));
					}
					else
					{
						// A price of 0 hides both the buy entry and the days-left line.
						if(arrinfo.getMall_jiage() == 0){
							buylayout.setVisibility(View.GONE);
							redybuylayout.setVisibility(View.GONE);
						}else{
							buylayout.setVisibility(View.VISIBLE);
							redybuylayout.setVisibility(View.GONE);
							priceText.setText(getString(R.string.vipitems) + arrinfo.getMall_jiage() + getString(R.string.year));
						}
					}

				}
				else
				{
					buylayout.setVisibility(View.GONE);
					redybuylayout.setVisibility(View.GONE);
				}

				// Both counters at 1 means a first load or a reset, so the tab's list is replaced
				// with a new object, or an empty list if parsing failed. Otherwise the page is
				// appended.
				if(Npage == 1 && Hpage ==1)
				{
					if(isHot)
					{
					    hotinfoList = toResInfos();
					    if(hotinfoList == null)
					        hotinfoList = new ArrayList<TVListResInfo>();
						mAdapter.refresh(hotinfoList);
					}
					else
					{
					    newinfoList = toResInfos();
					    if(newinfoList == null)
					        newinfoList = new ArrayList<TVListResInfo>();
						mAdapter.refresh(newinfoList);
					}

				}
				else
			    {
					if(isHot)
					{
						// The reply is parsed a second time for the append; a failed parse appends
						// nothing.
						if(toResInfos() != null)
						    hotinfoList.addAll(toResInfos());
						mAdapter.refresh(hotinfoList);
					}
					else
					{
						if(toResInfos() != null)
						    newinfoList.addAll(toResInfos());
						mAdapter.refresh(newinfoList);
					}
				}

				// Page count is the total rounded up. For example, num 25 gives 25/10 = 2, plus 1
				// for the remainder, so 3 pages; Hpage 4 then shows the finish toast. num 0 gives
				// 0 pages, so page 1 already shows it.
				int num = arrinfo.getNum() / PERPAGE;
				if(arrinfo.getNum() % PERPAGE != 0)
					num++;
				if(isHot)
				{
					if(Hpage > num)
					{
						Toast.makeText(activity, getString(R.string.finish), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					if(Npage > num)
					{
						Toast.makeText(activity, getString(R.string.finish), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Displays whichever list was last passed to refresh. Items appended to that same list by
	 * setView appear after the next notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter
	{
		ArrayList<TVListResInfo> infoList = new ArrayList<TVListResInfo>();

		public MyAdapter(ArrayList<TVListResInfo> objects)
		{
			infoList = objects;
		}

		public void refresh(ArrayList<TVListResInfo> objects)
		{
			this.infoList = objects;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty.
			return infoList == null ? 0 : infoList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return infoList != null && infoList.size() != 0 ? infoList.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(infoList != null && infoList.size() != 0)
			{
				if(convertView == null)
				{
					// Rows are recycled, so every field and listener below is set again on each
					// call rather than only on inflation.
					convertView = getLayoutInflater().inflate(R.layout.kj_item, parent, false);
				}

				ImageView image = (ImageView) convertView.findViewById(R.id.mechanism_logo);
				ImageView imageShadow = (ImageView) convertView.findViewById(R.id.mechanism_logo_shandow);
				// Logo and its shadow are both sized 64×40 dp, converted to pixels for this
				// device.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ParamsUtil.dip2px(activity, 64),
						ParamsUtil.dip2px(activity, 40));
				image.setLayoutParams(params);
				imageShadow.setLayoutParams(params);

				convertView.findViewById(R.id.usertag).setVisibility(View.GONE);
				TextView title = (TextView) convertView.findViewById(R.id.mechanism_title);
				TextView description = (TextView) convertView.findViewById(R.id.mechanism_description);
				final TVListResInfo info = infoList.get(position);
				title.setText(info.getTitle());
				description.setText(info.getDescription());
				image.setBackgroundColor(Color.parseColor("#ffffff"));
				new ImageLoaderHelper().showImage(TVListActivity.this, cacheDir, info.getThumb(), image, null,
						R.drawable.tv_default);

				// Replaced on every bind so that a recycled row opens the item it now shows,
				// passing the screen's catid and the item's id.
				convertView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(TVListActivity.this, TVViewActivity.class);
						intent.putExtra("catid", catid);
						intent.putExtra("id", info.getId());
						startActivity(intent);
					}
				});
				return convertView;
			}
			return null;
		}
	}

	public void registLoginReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("logined");
		registerReceiver(loginBroadcastReceiver, intentFilter);
	}

	/**
	 * On a "logined" broadcast the uid is re-read, both pages are reset, and the visible tab
	 * reloads; requests then carry the uid and the buy area is re-evaluated.
	 */
	public BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			uid = MyApp.getInstance().getUser(activity).getUidInt();
			Npage = 1;
			Hpage = 1;
			isAlready = false;
			new MyTask().execute();
		}
	};

	@Override
	public void reFresh()
	{
		// Same reset as after login: back to page 1 of both tabs, then the visible tab is
		// reloaded, replacing its list.
		Npage = 1;
		Hpage = 1;
		isAlready = false;
		new MyTask().execute();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate via registLoginReceiver.
		unregisterReceiver(loginBroadcastReceiver);
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}

}
