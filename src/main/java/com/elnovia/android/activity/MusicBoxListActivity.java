/*
 * Shows a two-tab playlist screen: one tab lists the songs passed in the starting intent, or the
 * app's recent-songs list when none were passed, and the other lists songs fetched from a remote
 * JSON endpoint by a background task. onCreate registers a receiver for the music service's
 * now-playing broadcast, reads the intent, starts the fetch and builds both tabs. When the fetch
 * finishes, updateView marks which songs the user has collected and refreshes both adapters. Each
 * row expands to offer play, download, collect and delete actions, which hand work to the music
 * and download services or to the collect helper, whose Handler replies update the row. The tab
 * flags and the currently playing song are shared fields that rows read when drawn or clicked.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.GridingSong;
import com.elnovia.android.service.DownloadService;
import com.elnovia.android.service.MusicService;
import com.elnovia.android.util.CollectDemoUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ParamsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MusicBoxListActivity extends BaseActivity {
	
	public static final int DELETE_FROM_LIST = 1;
	
	Activity activity;
	/**
	 * Set by the tab listener: isList for the first tab, isRandom for the second; rows read them
	 * at click time to choose how playback starts. isRecent is set in initView when the play list
	 * falls back to the recent-songs list.
	 */
	boolean isList = true;
	boolean isRandom = false;
	boolean isRecent = false;
	
	TabHost tabhost;
	TextView titlebar_title;//当前界面标题
	TextView title_title;
	TextView title_author;
	private TabWidget tabWidget;//tab
	ScrollView scrollView;
	
	ArrayList<GridingSong> playsongList = new ArrayList<GridingSong>();//播放栏表
	ArrayList<GridingSong> randomsongList = new ArrayList<GridingSong>();//随机播放表

	private ListView pListView; // 播放栏ListView
	private ListView rListView; // 随机播放ListView
	private MyAdapter pAdapter; // 设置播放栏的Adapter
	private MyAdapter rAdapter; // 设置随机播放栏的Adapter
	
	/**
	 * Zero is treated as no logged-in user: collecting is refused and all collected flags are
	 * cleared.
	 */
	private int uid = 0;
	
	String title;
	
	/**
	 * Only the field currentSong changes here; the highlight in getView shows once rows are
	 * rebuilt, for instance by the next notifyDataSetChanged.
	 */
	private BroadcastReceiver musicserviceBroadcastReceiver = new BroadcastReceiver() {

		@Override
        public void onReceive(Context context, Intent intent) {
			// 接收服务发回来的消息，动态得到常正在播放的音乐信息
			if(intent.getAction().equals("musicservice.musicinfo")) {
				
				GridingSong currentsong = (GridingSong)intent.getSerializableExtra("musicinfo.currentpath");
				if(currentsong != null) {
					
					// Compares by id, so a new object for the same song does not replace the
					// stored one.
					if(currentSong == null || currentSong.getId() != currentsong.getId()) {
						currentSong = currentsong;
					}
				}
			}
        }
	};

	@Override
	public void goBack() {
		this.finish();
	}

	/**
	 * Song reported by the music service; it stays null until the first broadcast arrives, and
	 * then no row is highlighted.
	 */
	private GridingSong currentSong = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("dy", "musicboxlistactivity--onCreate");
		super.onCreate(savedInstanceState);
		
		activity = this;
		MyApp.getInstance().addActivtiy(this);
		
		setContentView(R.layout.activity_music_list);
		// Registered before any views are built; onDestroy unregisters it.
		registerMusicInfoReceiver();
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 0);
		
		// initDate must run before initView, which falls back to the recent list when the intent
		// gave no play list. The task started there delivers onPostExecute on the main thread only
		// after onCreate returns, so both adapters exist when updateView uses them.
		initDate();
		initView();
	}

	public void initDate() {
		
		playsongList = (ArrayList<GridingSong>)getIntent().getSerializableExtra("playsongList");
		new MyTask().execute();
		title = getIntent().getStringExtra("title");
		// uid is set only here in this class, so the collect actions and updateView use the user
		// found at this moment.
		uid = MyApp.getInstance().getUser(activity).getUidInt();
	}
	
	/**
	 * Sets each tab title's text size in sp and each tab's height to 36 dp converted to pixels by
	 * ParamsUtil.dip2px; every tab child must contain a view with the platform title id.
	 */
	public void setTabWidgetTitle(TabWidget tw,int font_size){  
        int count = tw.getChildCount();  
        for (int i=0; i<count;i++){  
           ((TextView) tw.getChildAt(i).findViewById(android.R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,font_size);  
            tw.getChildAt(i).getLayoutParams().height =ParamsUtil.dip2px(activity, 36);
        }  
        
    }
	
	//初始化界面
	public void initView() {
		
		tabhost = (TabHost)this.findViewById(R.id.tabHost);
		// setup() is required before addTab when the TabHost is found by id rather than hosted in
		// a TabActivity.
		tabhost.setup();
		tabhost.addTab(tabhost.newTabSpec(getString(R.string.nowlist)).setContent(R.id.info_include01).setIndicator(getString(R.string.nowlist)));
		tabhost.addTab(tabhost.newTabSpec(getString(R.string.play_randomly)).setContent(R.id.info_include03).setIndicator(getString(R.string.play_randomly)));
		initTitleBar(findViewById(R.id.title_index), getString(R.string.playlist), MusicBoxListActivity.class);
		findViewById(R.id.box).setVisibility(View.GONE);
		//设置Tab属性
		tabWidget = tabhost.getTabWidget();
		setTabWidgetTitle(tabWidget,12);
	    // The listener below recolours these two title views and the tab backgrounds; inittab
	    // applies the same colours for the starting state, with tab 0 selected.
	    TextView nowtab = (TextView) tabWidget.getChildAt(0).findViewById(android.R.id.title);
	    TextView randomtab = (TextView) tabWidget.getChildAt(1).findViewById(android.R.id.title);
	    inittab(nowtab,randomtab);
	    tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tag) {
				int index=tabhost.getCurrentTab();
				switch (index) {
					case 0:
						isList = true;
						isRandom = false;
						nowtab.setTextColor(Color.parseColor("#ffcc55"));
						tabWidget.getChildAt(0).setBackgroundColor(Color.parseColor("#363636"));
						randomtab.setTextColor(Color.parseColor("#999999"));
						tabWidget.getChildAt(1).setBackgroundColor(Color.parseColor("#1b1b1b"));
						break;
					case 1:
						isList = false;
						isRandom = true;
						nowtab.setTextColor(Color.parseColor("#999999"));
						tabWidget.getChildAt(0).setBackgroundColor(Color.parseColor("#1b1b1b"));
						randomtab.setTextColor(Color.parseColor("#ffcc55"));
						tabWidget.getChildAt(1).setBackgroundColor(Color.parseColor("#363636"));
						break;
					default:
						break;
				}
			}
		});
		//设置播放栏list
		View v = findViewById(R.id.info_include01);
		pListView = (ListView) v.findViewById(R.id.listViewmusic);
		TextView title_title = (TextView) v.findViewById(R.id.songname);
		title_title.setVisibility(View.VISIBLE);
		
		// An empty or missing list from the intent switches to recent-songs mode, which changes
		// how play and delete behave.
		if(playsongList== null || playsongList.size()==0)
		{
			isRecent = true;
			title = getString(R.string.nearlymusic);
			playsongList =(ArrayList<GridingSong>) MyApp.getInstance().getSongList(activity);
		}
		title_title.setText(title);
		
		pAdapter = new MyAdapter(playsongList);
		pListView.setAdapter(pAdapter);
		// The list height is fixed to the measured total of its rows; the random list gets the
		// same treatment in updateView after its data arrives.
		setListViewHeightBasedOnChildren(pListView);
		pListView.setFocusable(false);

		//设置随机播放list
		v = findViewById(R.id.info_include03);
		rListView = (ListView)v.findViewById(R.id.listViewmusic);
		TextView title_title1 = (TextView) v.findViewById(R.id.songname);
		title_title1.setVisibility(View.VISIBLE);
		title_title1.setText(getString(R.string.play_randomly));
		
		// randomsongList is still empty here; MyTask replaces it and updateView hands the new list
		// to this adapter.
		rAdapter = new MyAdapter(randomsongList);
		rListView.setAdapter(rAdapter);
		rListView.setFocusable(false);
		
	}
	 //初始化tab 
	private void inittab( TextView nowtab,  TextView randomtab)
	{
		tabWidget.getChildAt(0).setBackgroundColor(Color.parseColor("#363636"));
		tabWidget.getChildAt(1).setBackgroundColor(Color.parseColor("#1b1b1b"));
		nowtab.setTextColor(Color.parseColor("#ffcc55"));
		randomtab.setTextColor(Color.parseColor("#999999"));
	}
	
	/**
	 * Backs both tab lists; each row expands to show action buttons, and every action reads the
	 * activity's shared flags and lists.
	 */
	public class MyAdapter extends BaseAdapter {
		
		List<GridingSong> songList;
		/**
		 * Index of the one expanded row, or -1 for none. Each MyAdapter keeps its own index, so a
		 * row opened in one tab does not affect the other tab's rows.
		 */
		private int currentExpand = -1;
		
		public MyAdapter(List<GridingSong> objects) {
			songList = objects;
		}

		public void refresh(List<GridingSong> objects){
			songList = objects;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// A null list, as MyTask gives on failure, shows as zero rows.
			return songList == null ? 0 : songList.size();
		}

		@Override
		public Object getItem(int position) {
			return songList == null ? null : songList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return songList == null ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are discarded, so each call inflates a new row; notifyDataSetChanged
			// therefore rebuilds every row, which is how the single expanded row and the
			// playing-song highlight stay current.
			convertView = null;
			if(songList != null && songList.size() != 0){
				final GridingSong song = songList.get(position);
				
				convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.music_list_view_item, parent, false);
				TextView songname = (TextView) convertView.findViewById(R.id.songname);
				songname.setText(song.getTitle());
				TextView songplayer = (TextView) convertView.findViewById(R.id.songplayer);
				songplayer.setText(song.getYanzouzhe());
				
				if(currentSong != null && song.getId() == currentSong.getId()) {
					songname.setTextColor(Color.parseColor("#ffcc55"));
				} else {
					songname.setTextColor(Color.parseColor("#ffffff"));
				}
				
				final ImageView image = (ImageView) convertView
						.findViewById(R.id.image);
				final FrameLayout f = (FrameLayout) convertView
						.findViewById(R.id.childView);
				// Example: after row 2 is opened, currentExpand is 2 and the refresh redraws row 2
				// open and every other row closed, so opening one row closes the previous one.
				if (position == currentExpand) {
					f.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.arrowup_w);
				} else {
					f.setVisibility(View.GONE);
					image.setImageResource(R.drawable.arrowdown);
				}
				image.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The clicked row's state is read from its own child view's visibility
						// rather than from currentExpand.
						boolean isExpand = (f.getVisibility() == View.VISIBLE);

						if(isExpand) {
							f.setVisibility(View.GONE);
							currentExpand = -1;
							image.setImageResource(R.drawable.arrowdown);
							notifyDataSetChanged();
						}else {
							f.setVisibility(View.VISIBLE);
							currentExpand = position;
							image.setImageResource(R.drawable.arrowup_w);
							notifyDataSetChanged();
						}
					}
					
				});
				
				final LinearLayout playLayout = (LinearLayout) f.findViewById(R.id.play_layout);
				final LinearLayout downloadLayout = (LinearLayout) f.findViewById(R.id.download_layout);
				final LinearLayout collectLayout = (LinearLayout) f.findViewById(R.id.collect_layout);
				final LinearLayout deleteLayout = (LinearLayout) f.findViewById(R.id.delete_layout);
				
				// Delete is hidden only for rows drawn while the random tab is selected; the flag
				// is read at draw time.
				if(isRandom) {
					deleteLayout.setVisibility(View.GONE);
				}
				
				playLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Recent mode hands the whole list and the position to the service;
						// otherwise only the song id is sent. The random tab sends the fetched
						// list. The screen closes after any of these choices.
						if(isList) {
							if(isRecent) {
								MusicService.startMusicService(activity, "musicservice.play_music",(ArrayList<GridingSong>) songList, position, getString(R.string.nearlymusic),null,0);
							}else {
								MusicService.operateMusicSerrviceById(activity, "play the one now", songList.get(position).getId());
							}
						} else if(isRandom) {
							MusicService.startMusicService(activity, "musicservice.play_music",randomsongList, position, getString(R.string.play_randomly),null,0);
						}
						MusicBoxListActivity.this.finish();
					}
				});
				
				downloadLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!HTTPConnectionDemo.isNetworkConnected(activity)){
							Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
						} else {
							// Stays disabled until the row is rebuilt by a refresh, so repeated
							// taps on this row do not queue the same file again.
							downloadLayout.setEnabled(false);
							String url = song.getZhengqudizhi();
							// The name joins yanzouzhe, title, catid and id with dashes and keeps
							// the URL's extension from its last dot; example: yanzouzhe A, title
							// B, catid 3, id 7 and a URL ending in .mp3 give A-B-3-7.mp3.
							String filename = song.getYanzouzhe() + "-" + song.getTitle() + "-" + song.getCatid() + "-" + song.getId() + url.substring(url.lastIndexOf("."));
							DownloadService.startDownload(activity,
									url, filename, null);
							Toast.makeText(activity, getString(R.string.adddownload), Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				ImageView collectImage = (ImageView) collectLayout.findViewById(R.id.collectImage);
				TextView collectText = (TextView) collectLayout.findViewById(R.id.collectText);
				boolean isCollected = song.isCollected();
				final int catid = song.getCatid();
				final int id = song.getId();
				if(isCollected) {
					collectImage.setImageResource(R.drawable.dy_cell_like2);
					collectText.setTextColor(Color.parseColor("#ffc000"));
				} else {
					collectImage.setImageResource(R.drawable.dy_cell_like);
					collectText.setTextColor(Color.parseColor("#666666"));
				}
				
				collectLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With uid 0 the button stays clickable. Otherwise it is disabled until
						// the handler replies, so taps cannot start overlapping requests.
						if(uid == 0) {
							Toast.makeText(activity, getString(R.string.loginfirst),Toast.LENGTH_SHORT).show();
							collectLayout.setClickable(true);
						} else if(!HTTPConnectionDemo.isNetworkConnected(activity)){
							Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
						} else {
							collectLayout.setClickable(false);
							// The toast shows before the request ends; the handler treats what ==
							// 0 as success and flips the song's flag and icon, and on any other
							// value restores the previous look and shows a failure toast.
							if(song.isCollected()) {
								Toast.makeText(activity, getString(R.string.discollect),Toast.LENGTH_SHORT).show();
								Handler handler = new Handler() {
									public void handleMessage(android.os.Message msg) {
										int result = msg.what;
										if(result == 0) {
											collectImage.setImageResource(R.drawable.dy_cell_like);
											collectText.setTextColor(Color.parseColor("#666666"));
											song.setCollected(false);
										} else {
											collectImage.setImageResource(R.drawable.dy_cell_like2);
											collectText.setTextColor(Color.parseColor("#ffc000"));
											Toast.makeText(activity, getString(R.string.faildisCollect), Toast.LENGTH_SHORT).show();
										}
										collectLayout.setClickable(true);
									}
								};
								new CollectDemoUtil().disCollect(activity, handler, catid, uid, id);
							} else {
								Toast.makeText(activity, getString(R.string.addcollect),Toast.LENGTH_SHORT).show();
								Handler handler = new Handler() {
									public void handleMessage(android.os.Message msg) {
										int result = msg.what;
										if(result == 0) {
											collectImage.setImageResource(R.drawable.dy_cell_like2);
											collectText.setTextColor(Color.parseColor("#ffc000"));
											song.setCollected(true);
										} else {
											collectImage.setImageResource(R.drawable.dy_cell_like);
											collectText.setTextColor(Color.parseColor("#666666"));
											Toast.makeText(activity, getString(R.string.failCollect), Toast.LENGTH_SHORT).show();
										}
										collectLayout.setClickable(true);
									}
								};
								new CollectDemoUtil().toCollect(activity, handler, catid, uid,id);
							}
						}
					}
				});
				
				deleteLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Recent mode removes the song only from the app's stored recent list;
						// otherwise the music service is told to drop it by id, and the recent
						// store is updated too when the title matches the recent-songs label.
						if(isRecent) {
							MyApp.getInstance().removeSong(song,activity);
						} else {
							if(title.equals(getString(R.string.nearlymusic))) {
								MyApp.getInstance().removeSong(song,activity);
							}
							MusicService.operateMusicSerrviceById(activity, "delete_from_songList", songList.get(position).getId());
						}

						
						// Every entry with the clicked id is removed, so duplicates go too; the id
						// is read before the loop because songList may be this same playsongList
						// object, whose positions shift as entries are removed.
						Iterator<GridingSong> iter = playsongList.iterator();
						int id = songList.get(position).getId();
						while (iter.hasNext()) {
							GridingSong t = iter.next();
							if (t.getId() == id) {
								iter.remove();
							}
						}
						
						notifyDataSetChanged();

						// Both heights are recomputed because the removal changes the row count.
						setListViewHeightBasedOnChildren(pListView);
						setListViewHeightBasedOnChildren(rListView);
					}
				});
			}
			return convertView;
		}
	}
	
	public void updateView() {
		// Runs after every fetch, including a failed one, and first dismisses the loading dialog
		// provided by BaseActivity.
		super.getLoadDialog().dismiss();
		
		//重置所有的收藏状态
		if(uid == 0) {
			if(playsongList != null) {
				for(GridingSong song : playsongList) {
					song.setCollected(false);
				}
				pAdapter.refresh(playsongList);
			}
			if(randomsongList != null) {
				for(GridingSong song : randomsongList) {
					song.setCollected(false);
				}
				rAdapter.refresh(randomsongList);
				setListViewHeightBasedOnChildren(rListView);
			}
		} else {
			// The helper replies with what == 0 and a list of collected song ids in obj; each song
			// is marked collected only if its id appears. Example: ids [5, 9] mark songs 5 and 9
			// and clear all others. Any other what leaves flags and adapters untouched.
			Handler handler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					if(msg.what==0) {
						@SuppressWarnings("unchecked")
						ArrayList<Integer> idList = (ArrayList<Integer>) msg.obj;
						if(playsongList != null) {
							for(GridingSong song : playsongList) {
								int id = song.getId();
								song.setCollected(false);
								for(int i : idList) {
									if(i == id) {
										song.setCollected(true);
										break;
									}
								}
							}
						}
						if(randomsongList != null) {
							for(GridingSong song : randomsongList) {
								int id = song.getId();
								song.setCollected(false);
								for(int i : idList) {
									if(i == id) {
										song.setCollected(true);
										break;
									}
								}
							}
						}
						pAdapter.refresh(playsongList);
						rAdapter.refresh(randomsongList);
						setListViewHeightBasedOnChildren(rListView);
					}
				}
			};
			new CollectDemoUtil().getCollectId(activity, handler,49, uid);
		}
	}
	
	/**
	 * Measures every row unconstrained and sums their heights, adds the first row's height once
	 * more, then adds one divider per gap. Example: three 60 px rows with 2 px dividers give 180 +
	 * 60 + 4 = 244 px. The adapter is cast to MyAdapter, so only lists backed by it can be passed.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView != null) {
			MyAdapter listAdapter = (MyAdapter) listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			if (listAdapter.getCount() != 0) {
				View listItem = listAdapter.getView(0, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	@Override
	protected void onDestroy() {
		MyApp.getInstance().removeActivity(activity);
		
		// The receiver may already be unregistered; that case is ignored, while any other
		// IllegalArgumentException is rethrown.
		try {
			unregisterReceiver(musicserviceBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
			}
			else {
				throw e;
			}
		}
		
		super.onDestroy();
	}

	//注册一个接收器
	public void registerMusicInfoReceiver() {
		Log.d("dy", "MusicBoxList--registerMusicInfoReceiver()");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("musicservice.musicinfo");
		registerReceiver(musicserviceBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void reFresh() {
		// Refetches the random list; its onPostExecute reruns updateView, which reloads the
		// collected flags.
		new MyTask().execute();
	}
	
	//得到随机播放Json列表
	public class MyTask extends AsyncTask<Void, Void, ArrayList<GridingSong>> {

		@Override
		protected ArrayList<GridingSong> doInBackground(Void... voids) {
			String url = "http://api.music-site.example/api.php?op=position";
			HTTPConnectionDemo http = new HTTPConnectionDemo(activity);
			ArrayList<GridingSong> demoList = new ArrayList<GridingSong>();
			try {
				String content = http.getUrl(url);
				Object json = null;
				if (content == null) {
					return null;
				} else {
					json = new JSONTokener(content).nextValue();
					JSONObject jsonObject = (JSONObject) json;
					JSONArray jsonArray = jsonObject.optJSONArray("res");
					for (int i = 0; i < jsonArray.length(); i++) {
						GridingSong demo = new GridingSong();
						demo.setTitle(jsonArray.getJSONObject(i)
								.optString("title"));
						demo.setDescription(jsonArray.getJSONObject(i)
								.optString("description"));
						demo.setYanzouzhe(jsonArray.getJSONObject(i)
								.optString("yanzouzhe"));
						demo.setId(jsonArray.getJSONObject(i).optInt("id"));
						demo.setCatid(jsonArray.getJSONObject(i).optInt("catid"));
						demo.setZhengqudizhi(jsonArray.getJSONObject(i).optString("zhengqudizhi"));
						demo.setThumb(jsonArray.getJSONObject(i).optString("thumb"));
						demoList.add(demo);
					}
				}
			} catch (Exception e) {
				demoList = null;
				e.printStackTrace();
			}
			return demoList;
		}

		@Override
		protected void onPostExecute(ArrayList<GridingSong> result) {
			super.onPostExecute(result);
			
			// The result, null or not, replaces the list; updateView still runs to close the
			// dialog and refresh the collected flags.
			randomsongList = result;
			if(randomsongList == null) {
				Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
			}
			updateView();
		}
	}
}
