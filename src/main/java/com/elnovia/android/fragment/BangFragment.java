/*
 * Shows a ranked list under three tabs, TV, song and chart, filled from one JSON response fetched
 * in the background. onCreateView builds the tab bar and the list, then starts MyTask, whose
 * onPostExecute passes the text to setView. setView parses the song, tv and chart arrays into
 * three lists and shows the TV list. The type field records the current tab and is shared by the
 * tab click listener, which swaps the adapter's list, and by MyAdapter, which uses it to pick each
 * row's layout and click target. reFresh repeats the fetch.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.PuSingleActivity;
import com.elnovia.android.activity.TVViewActivity;
import com.elnovia.android.bean.GridingSong;
import com.elnovia.android.service.MusicService;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BangFragment extends IndexFragment{

	// TV,曲目,曲谱
	TextView tab_tv, tab_music, tab_pu;
	Activity activity;
	private MyAdapter mAdapter;
	ListView listView;
	String resultJson;
	ArrayList<GridingSong> songList = new ArrayList<GridingSong>();
	ArrayList<GridingSong> tvList = new ArrayList<GridingSong>();
	ArrayList<GridingSong> chartList = new ArrayList<GridingSong>();
	boolean isTv = true;
	boolean isSong = false;
	boolean isChart = false;
	ImageView backView;
	/**
	 * Holds 0 for TV, 1 for song and 2 for chart. It is set by setView and the tab listener and
	 * read by MyAdapter on every getView and row click.
	 */
	private int type;
	/**
	 * Passed unchanged to PuSingleActivity as the kind extra.
	 */
	int kind = IBoxUtil.HITS;
	private File cacheDir =null;
	private List<TextView> tabs = new ArrayList<TextView>();
	private boolean isActivity = false;
	private boolean hasNew = false;
	/**
	 * Builds the fragment with both flags in its arguments, which onCreate reads back. isActivity
	 * turns the more icon into a back arrow, and hasNew is forwarded to initTitleBar.
	 */
	public static BangFragment newInstance(boolean isActivity,boolean hasNew){
		Bundle bundle = new Bundle();
		bundle.putBoolean("isActivity",isActivity);
		bundle.putBoolean("hasNew", hasNew);
		BangFragment bf = new BangFragment();
		bf.setArguments(bundle);
		return bf;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the Context for the cache lookup in onCreate and for the adapter and listeners.
		this.activity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cacheDir= ConfigUtil.getCacheDir(activity);
		// Requires creation through newInstance, because without arguments getArguments returns
		// null.
		this.hasNew= getArguments().getBoolean("hasNew");
		isActivity = getArguments().getBoolean("isActivity");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_bang, null);
		init(v);
		// The fetch starts after init so that mAdapter and the tab views exist when onPostExecute
		// calls setView.
		new MyTask().execute();
		return v;
	}

	public void init(View v) {
		initTitleBar(v, getString(R.string.text_bang), hasNew);
		// In activity mode the more icon becomes a back arrow, and its click finishes the host
		// activity.
		if(isActivity){
			backView =  (ImageView)v.findViewById(R.id.more);
			backView.setImageResource(R.drawable.audio_cell_arrow_selector);
			backView.setOnClickListener(onClickListener);
		}
		v.findViewById(R.id.box).setVisibility(View.GONE);
		
		tab_tv = (TextView) v.findViewById(R.id.tab_tvbar);
		tab_music = (TextView) v.findViewById(R.id.tab_musicbar);
		tab_pu = (TextView) v.findViewById(R.id.tab_pubar);
		tabs.clear();
		tabs.add(tab_tv);
		tabs.add(tab_music);
		tabs.add(tab_pu);
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnClickListener(onClickListener);
		}
		// Starts with the TV tab highlighted, which matches type 0 and the adapter's initial
		// tvList.
		changleTabShowP(R.id.tab_tvbar, tabs);
		FrameLayout fL = (FrameLayout) v.findViewById(R.id.banglistlayout);
		// The list is wrapped in a bottom swipe-refresh layout built in code and added to the
		// banglistlayout frame.
		final SwipeRefreshLayoutBottom sbRefreshLayoutBottom= new SwipeRefreshLayoutBottom(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View listViewLayout = inflater.inflate(R.layout.listview_layout, null);
		listView = (ListView) listViewLayout;
		mAdapter = new MyAdapter(tvList);
		listView.setAdapter(mAdapter);
		
		sbRefreshLayoutBottom.addView(listView);
		fL.addView(sbRefreshLayoutBottom);
	   
		sbRefreshLayoutBottom.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	   
		sbRefreshLayoutBottom.setOnRefreshListener(new SwipeRefreshLayoutBottom.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pulling up only ends the spinner and shows a toast; no new data is loaded.
				sbRefreshLayoutBottom.setRefreshing(false);
				Toast.makeText(activity, getString(R.string.finish), Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	public void setView(String json) {
		// Runs on the main thread from onPostExecute. The loading dialog is dismissed even when
		// the fetch returned null, and in that case the lists stay as they were.
		getLoaddingDialog().dismiss();
		if (json != null) {
			// The arrays are parsed in order, so if tv is missing, songList is already replaced
			// while tvList and chartList keep their old contents, and the toast is still shown.
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
				JSONArray arraySong = jsonObject.getJSONArray("song");
				songList = toDemo(arraySong);
				JSONArray arrayTv = jsonObject.getJSONArray("tv");
				tvList = toDemo(arrayTv);
				JSONArray arrayChart = jsonObject.getJSONArray("chart");
				chartList = toDemo(arrayChart);
			} catch (Exception e) {
				Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// 加载到列表中去
			type = 0;
			// After any parse the view returns to the TV tab and resets type, so rows and clicks
			// match tvList.
			changleTabShowP(R.id.tab_tvbar, tabs);
			mAdapter.refresh(tvList);

		}
	}

	/**
	 * Converts each array element into a GridingSong using opt getters, so a missing key gives an
	 * empty string or 0. If reading any element throws, null is returned, and the adapter shows
	 * that as an empty list.
	 */
	public ArrayList<GridingSong> toDemo(JSONArray array) {

		ArrayList<GridingSong> demoList = new ArrayList<GridingSong>();
		GridingSong demo;
		try {
			for (int i = 0; i < array.length(); i++) {
				demo = new GridingSong();

				demo.setTitle(array.getJSONObject(i).optString("title"));
				demo.setDescription(array.getJSONObject(i).optString("description"));
				demo.setYanzouzhe(array.getJSONObject(i).optString("yanzouzhe"));
				demo.setId(array.getJSONObject(i).optInt("id"));
				demo.setCatid(array.getJSONObject(i).optInt("catid"));
				demo.setZhengqudizhi(array.getJSONObject(i).optString("zhengqudizhi"));
				demo.setThumb(array.getJSONObject(i).optString("thumb"));
				demo.setCid(array.getJSONObject(i).optInt("cid"));
				demoList.add(demo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			demoList = null;
		}
		return demoList;
	}

	/**
	 * The chosen tab's text turns white and the others turn red; views are matched by view id.
	 */
	public void changeTabTextColor(int id, List<TextView> views) {
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i).getId() == id) {
				views.get(i).setTextColor(Color.parseColor("#ffffff"));
			} else {
				views.get(i).setTextColor(Color.parseColor("#e33123"));
			}
		}
	}

	/**
	 * Each tab has its own left, middle or right background, so each branch sets all three views
	 * rather than only the chosen one.
	 */
	public void changleTabShowP(int id, List<TextView> views) {
		if (id == tab_music.getId()) {
			tab_music.setBackgroundResource(R.drawable.choice_midbg);
			tab_tv.setBackgroundResource(R.drawable.default_leftbg);
			tab_pu.setBackgroundResource(R.drawable.default_rightbg);
		}
		if (id == tab_tv.getId()) {
			tab_tv.setBackgroundResource(R.drawable.choice_leftbg);
			tab_music.setBackgroundResource(R.drawable.default_midbg);
			tab_pu.setBackgroundResource(R.drawable.default_rightbg);
		}
		if (id == tab_pu.getId()) {
			tab_pu.setBackgroundResource(R.drawable.choice_rightbg);
			tab_tv.setBackgroundResource(R.drawable.default_leftbg);
			tab_music.setBackgroundResource(R.drawable.default_midbg);
		}
		changeTabTextColor(id, views);
	}

	class MyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://api.music-app.example/api.php?op=hits";
			String json = null;
			try {
				HTTPConnectionDemo httpConnectionDemo = new HTTPConnectionDemo(activity);
				// Any IOException leaves json null, which setView treats as no data.
				json = httpConnectionDemo.getUrl(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return json;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resultJson = result;
			setView(resultJson);
		}
	}

	public class MyAdapter extends BaseAdapter {
		List<GridingSong> demos = new ArrayList<GridingSong>();

		public MyAdapter(List<GridingSong> objects) {
			demos = objects;
		}

		/**
		 * Replaces the list by reference, so the adapter shows whichever of the three lists the
		 * caller passes, null included.
		 */
		public void refresh(List<GridingSong> objects) {
			this.demos = objects;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return demos == null ? 0 : demos.size();
		}

		@Override
		public Object getItem(int position) {
			return demos == null ? null : demos.size() == 0 ? null : demos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (demos == null || demos.size() == 0) {
				return null;
			}

			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.bang_item, parent, false);
			}
			final GridingSong demo = demos.get(position);
			final ImageView image = (ImageView) convertView.findViewById(R.id.mechanism_logo);
			ImageView image_shandow = (ImageView) convertView.findViewById(R.id.mechanism_logo_shandow);
			ImageView usertag = (ImageView) convertView.findViewById(R.id.usertag);
			TextView title = (TextView) convertView.findViewById(R.id.mechanism_title);
			TextView title2 = (TextView)  convertView.findViewById(R.id.mechanism_description);
			// The row layout depends on the shared type. TV rows load the thumbnail through
			// ImageLoaderHelper and show the description, song rows hide the image, chart rows
			// show a fixed drawable, and song and chart rows both show yanzouzhe.
			switch (type) {
			case 0:
				image.setVisibility(View.VISIBLE);
				image_shandow.setVisibility(View.VISIBLE);
				usertag.setVisibility(View.GONE);
				new ImageLoaderHelper().showImage(activity,
						 cacheDir, demo.getThumb(), image, null, R.drawable.tv_default);
				title2.setText(demo.getDescription());
				break;
			case 1:
				usertag.setVisibility(View.VISIBLE);
				image_shandow.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
				title2.setText(demo.getYanzouzhe());
				break;
			case 2:
				usertag.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
				image_shandow.setVisibility(View.GONE);
				image.setImageResource(R.drawable.pu);
				title2.setText(demo.getYanzouzhe());
				break;

			default:
				break;
			}

			title.setText(demo.getTitle());

			TextView tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			View viewline = convertView.findViewById(R.id.lilayout);
			// The rank is position plus one, and the first three ranks are red; for example,
			// position 2 shows 3 in red and position 3 shows 4 in grey.
			tvNum.setText((position + 1) + "");
			if (position == 0 || position == 1 || position == 2) {
				tvNum.setTextColor(Color.parseColor("#cc3333"));
			} else {
				tvNum.setTextColor(Color.parseColor("#b1b1b1"));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;

					switch (type) {
					case 0:
						intent = new Intent(activity, TVViewActivity.class);
						intent.putExtra("id", demo.getId());
						intent.putExtra("catid", demo.getCatid());
						intent.putExtra("cid", demo.getCid());
						break;
					case 1:
						// The song tab hands the whole songList and the clicked position to
						// MusicService before opening the player screen.
						MusicService.startMusicService(activity, "musicservice.play_music", songList, position,getString(R.string.text_bang),null,0);
						intent = new Intent(activity, MusicShowActivity.class);
						break;
					case 2:
						intent = new Intent(activity, PuSingleActivity.class);
						intent.putExtra("catid", demo.getCatid());
						intent.putExtra("id", demo.getId());
						intent.putExtra("kind", kind);
						intent.putExtra("yanzouzhe", demo.getYanzouzhe());
						break;

					default:
						break;
					}
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	/**
	 * Tab clicks set type, swap the adapter's list, update the tab styling and scroll to the top.
	 * The more icon, which gets this listener only in activity mode, finishes the activity.
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tab_tvbar:
				type = 0;
				mAdapter.refresh(tvList);
				changleTabShowP(id, tabs);
				listView.setSelection(0);
				break;
			case R.id.tab_musicbar:
				type = 1;
				mAdapter.refresh(songList);
				changleTabShowP(id, tabs);
				listView.setSelection(0);
				break;
			case R.id.tab_pubar:
				type = 2;
				mAdapter.refresh(chartList);
				 changleTabShowP(id, tabs);
				 listView.setSelection(0);
				break;
			case R.id.more:
				activity.finish();
			break;
			default:
				break;
			}

		}
	};

	@Override
	public void reFresh() {
		// Starts a new fetch, whose result goes through setView again and returns the view to the
		// TV tab.
		new MyTask().execute();
	}
}
