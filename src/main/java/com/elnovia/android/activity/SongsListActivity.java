/*
 * Shows a two-tab list of songs and scores for one catalogue item, the popular list or a keyword
 * search, and lets the user play, collect, share and page through it. onCreate reads the intent
 * extras and init builds the header, footer, tabs and listeners. A MyTsak request then fetches
 * JSON, and its onPostExecute hands the text to setView, which parses it with toSongs, toPus and
 * toInfo and refreshes the single MyAdapter. isMusic is shared by the adapter, the pull-up handler
 * and the task: it picks which list is shown and which page counter, Spage or Ppage, moves.
 * isAlready lets only one pull-up request run at a time.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.GridingSong;
import com.elnovia.android.bean.PusDemo;
import com.elnovia.android.bean.SPTotalInfo;
import com.elnovia.android.fragment.IBoxUtil;
import com.elnovia.android.fragment.PaperUtil;
import com.elnovia.android.service.MusicService;
import com.elnovia.android.util.CollectDemoUtil;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.util.ParamsUtil;
import com.elnovia.android.util.ShareToWeiXin;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SongsListActivity extends BaseActivity {

	public static final int START_MUSIC = 0;
	/**
	 * Used only in setView to turn song_count or pu_count into a page count, rounded up: 23 items
	 * give 23/10 = 2 plus 1 for the remainder, so 3 pages.
	 */
	public static final int PERPAGE = 10;// 每页10首
	private Activity activity;

	/**
	 * The two tab data sets; MyAdapter keeps references to these same lists, so clearing or
	 * appending to them changes what the list shows after the next notify.
	 */
	private ArrayList<GridingSong> songList = new ArrayList<GridingSong>();
	private ArrayList<PusDemo> pusList = new ArrayList<PusDemo>();
	/**
	 * Header info parsed from the response's "arr" object; share and startMusicBox read its title.
	 */
	private SPTotalInfo arrInfo = new SPTotalInfo();

	private PullToRefreshListView slistView;
	private MyAdapter songAdapter;

	private EditText search_bar;
	private ImageView image;
	private View headView, pAllView, collectView, shareView;
	private TextView title2Bar, resultBar, descriptionBar;
	private TextView tab_music_text, tab_pu_text;

	/**
	 * Both default to 0 when the intent lacks them; they go into the detail request and into every
	 * collect call.
	 */
	private int catid, id;
	/**
	 * Chooses the request URL, the JSON keys, the header layout and the title text; submitting a
	 * search from the search box switches it to SEARCH.
	 */
	private int kind;
	/**
	 * 0 means the music tab, any other value the score tab; the tab listener writes 0 or 1 and
	 * reFresh reads it back.
	 */
	private int searchkind;
	private String thumb;
	private String keyword;
	private File cacheDir = null;
	/**
	 * One-based page counters, one per tab; when both are 1, setView treats the response as a
	 * first load and replaces the lists.
	 */
	private int Spage = 1, Ppage = 1;
	private boolean isMusic = true;
	/**
	 * Raw text of the last finished request, or null when that request threw.
	 */
	private String resultJson;
	private int uid = 0;
	/**
	 * Mirrors the server's collect state and flips only when a collect call reports success.
	 */
	private boolean isCollected = false;
	private Handler handler;  
	/**
	 * Starts false, so pull-up is ignored until the first request has returned.
	 */
	private boolean isAlready = false;  //上一次加载完成后才允许上拉加载下一页
	@Override
	public void goBack() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before init because init depends on kind, keyword and searchkind; a uid
		// of 0 means no user is logged in.
		super.onCreate(savedInstanceState);
		activity = this;
		MyApp.getInstance().addActivtiy(this);
		setContentView(R.layout.activity_gridingsongs_list);
		cacheDir = ConfigUtil.getCacheDir(activity);
		catid = getIntent().getIntExtra("catid", 0);
		id = getIntent().getIntExtra("id", 0);
		thumb = getIntent().getStringExtra("thumb");
		kind = getIntent().getIntExtra("kind", 0);
		uid = MyApp.getInstance().getUser(activity).getUidInt();
		keyword = getIntent().getStringExtra("keyword");
		searchkind = getIntent().getIntExtra("searchkind", 0);
		init();
		//判断是否收藏
		if(uid != 0){
			// Result of the collect check: what 0 means the item is already collected, any other
			// value means it is not.
			handler = new Handler(){
				public void handleMessage(Message msg) {
					if(msg.what == 0){
						isCollected = true;
						setViewImage(isCollected);
					}else{
						isCollected = false;
						setViewImage(isCollected);
					}
				}	
			};
			new CollectDemoUtil().checkCollect(activity, handler, catid, uid, id);
		}
		// Started after init so that slistView, the header views and the tabs exist when
		// onPostExecute calls setView.
		new MyTsak().execute();
	}
	
	/**
	 * Uses the hover drawable for the collected state; the icon sits inside collectView, so init
	 * must have run first.
	 */
	public void setViewImage(boolean isCollected){
		int imager = R.drawable.fenxiang_x;
		if(isCollected){
			imager = R.drawable.fenxiang_x_hover;
		}
		((ImageView)collectView.findViewById(R.id.cellecttag)).setImageResource(imager);
	}

	public void init() {
		//加入收藏
		collectView = findViewById(R.id.collectBar);
		// Checks login first, then network, then removes or adds the collect depending on
		// isCollected; on any reply other than what 0 a toast is shown and the state stays
		// unchanged.
		collectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(uid == 0)
				Toast.makeText(activity, getString(R.string.loginfirst), Toast.LENGTH_SHORT).show();
				else if(!HTTPConnectionDemo.isNetworkConnected(activity))
					Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
				else{
				if(isCollected){
					Handler handler = new Handler(){
						public void handleMessage(Message msg) {
							if(msg.what == 0){
								isCollected = false;
								setViewImage(isCollected);
							}else
								Toast.makeText(activity, getString(R.string.faildisCollect), Toast.LENGTH_SHORT).show();
						}	
					};
					new CollectDemoUtil().disCollect(activity, handler, catid, uid, id);
				}else{
					Handler handler = new Handler(){
						public void handleMessage(Message msg) {
							if(msg.what == 0){
								isCollected = true;
								setViewImage(isCollected);
							}else
								Toast.makeText(activity, getString(R.string.failCollect), Toast.LENGTH_SHORT).show();
						}	
					};
					new CollectDemoUtil().toCollect(activity, handler, catid, uid, id);
				}
				}
			}
		});
		// The collect button is shown only for themes and newspapers.
		if(kind == IBoxUtil.THEME || kind == PaperUtil.NEWSPAPER)
			collectView.setVisibility(View.VISIBLE);
		//分享
		shareView = findViewById(R.id.shareBar);
		// Sharing needs a parsed title, so taps before the first successful toInfo do nothing.
		shareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!HTTPConnectionDemo.isNetworkConnected(activity))
					Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
				else if(arrInfo != null && arrInfo.getTitle() != null){
					String descripton = arrInfo.getDescription();
					// Shares the response URL with the intent's thumb, except for the popular
					// kind, where setView has replaced thumb with the response's thumbnail.
					new ShareToWeiXin(activity, arrInfo.getUrl(), thumb, 
							arrInfo.getTitle(), descripton).shareWeiXin();
					}
			}
		});
		
		// Non-search kinds get a header with logo, title, description and play-all; a search gets
		// a header with a search box and a result label, and the share button is hidden.
		if (kind != SearchIndexActivity.SEARCH) {
			headView = getLayoutInflater().inflate(R.layout.head_list_sl, null);
			image = (ImageView) headView.findViewById(R.id.mechanism_logo);
			ImageView imageShadow = (ImageView) headView.findViewById(R.id.mechanism_logo_shandow);
			imageShadow.setVisibility(View.GONE);
			title2Bar = (TextView) headView.findViewById(R.id.mechanism_title);
			descriptionBar = (TextView) headView.findViewById(R.id.mechanism_description);
			pAllView = headView.findViewById(R.id.playall);
			pAllView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!HTTPConnectionDemo.isNetworkConnected(activity))
						Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
					else
					startMusicBox(0);
				}
			});
		} else {
			headView = getLayoutInflater().inflate(R.layout.head_search_result,
					null);
			search_bar = (EditText) headView.findViewById(R.id.searchBar);
			search_bar.clearFocus();
			resultBar = (TextView) headView.findViewById(R.id.resultbar);
			resultBar.setText(getString(R.string.halfy) + keyword
					+ getString(R.string.halfy) + getString(R.string.searchresult));
			search_bar
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Hides the keyboard, switches to a search for the typed text and
							// resets both counters to 1, so setView replaces both lists with the
							// new results instead of appending.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								InputMethodManager imm = (InputMethodManager) search_bar
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								kind = SearchIndexActivity.SEARCH;
								keyword = search_bar.getText().toString();
								Spage = 1;
								Ppage = 1;
								new MyTsak().execute();
								return true;
							}
							return false;
						}
					});
			shareView.setVisibility(View.GONE);

		}
		// Both header layouts must contain the tabmusic and tabpu views, which share one click
		// listener.
		tab_music_text = (TextView) headView.findViewById(R.id.tabmusic);
		tab_pu_text = (TextView) headView.findViewById(R.id.tabpu);
		tab_music_text.setOnClickListener(buttonOnClickListener);
		tab_pu_text.setOnClickListener(buttonOnClickListener);
		// isMusic is still true here, so the constructor stores songList in the adapter's songs
		// slot.
		songAdapter = new MyAdapter(songList);
		slistView = (PullToRefreshListView) findViewById(R.id.songView);
		// The header and the footer are added before setAdapter.
		slistView.getRefreshableView().addHeaderView(headView);
		// The head_list layout is reused as a footer with an empty title and its image hidden.
		View footView = getLayoutInflater().inflate(R.layout.head_list, null);
		((TextView) footView.findViewById(R.id.title2Bar)).setText("");
		ImageView imagetip = (ImageView) footView.findViewById(R.id.imagetip);
		imagetip.setVisibility(View.GONE);
		slistView.getRefreshableView().addFooterView(footView);
		slistView.setAdapter(songAdapter);
		// Pull-down does nothing. Pull-up advances the active tab's counter and fetches that page:
		// on the music tab with Spage 2 it asks for page 3, and if that request fails,
		// onPostExecute steps Spage back to 2.
		slistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isAlready)
					return;
				if (isMusic) {
					Spage++;
					isAlready = false;
					new MyTsak().execute();
				} else {
					Ppage++;
					isAlready = false;
					new MyTsak().execute();
				}
			}
		});
		initIndicator(slistView);
		// Picks the starting tab from the searchkind extra; isMusic is set before refresh because
		// the adapter stores the list in the slot that isMusic selects.
		if (searchkind == 0) {
			isMusic = true;
			tab_music_text.setBackgroundResource(R.drawable.choice_leftbg);
			tab_music_text.setTextColor(Color.parseColor("#ffffff"));
			tab_pu_text.setBackgroundResource(R.drawable.default_rightbg);
			tab_pu_text.setTextColor(Color.parseColor("#e33124"));
			songAdapter.refresh(songList);
			slistView.getRefreshableView().setSelection(0);
		} else {
			isMusic = false;
			tab_music_text.setBackgroundResource(R.drawable.default_leftbg);
			tab_music_text.setTextColor(Color.parseColor("#e33124"));
			tab_pu_text.setBackgroundResource(R.drawable.choice_rightbg);
			tab_pu_text.setTextColor(Color.parseColor("#ffffff"));
			songAdapter.refresh(pusList);
			slistView.getRefreshableView().setSelection(0);
		}
	}
	/**
	 * Only the bottom (pull-up) loading labels get custom text.
	 */
	private void initIndicator(PullToRefreshListView pl)
	{
		final ILoadingLayout endLabels = pl.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉可以加载");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开可以加载");
	}
	/**
	 * getJSONArray throws when the key is missing, so a response without a song array gives a
	 * toast and null, unlike toPus. Each field is read with opt methods, so a missing field
	 * becomes an empty string or 0.
	 */
	public ArrayList<GridingSong> toSongs(String json) {
		ArrayList<GridingSong> songList = new ArrayList<GridingSong>();
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json)
					.nextValue();
			JSONArray arraySong;
			if (kind == SearchIndexActivity.SEARCH)
				arraySong = jsonObject.getJSONArray("relation_song");
			else
				arraySong = jsonObject.getJSONArray("song_list");
			for (int i = 0; i < arraySong.length(); i++) {
				GridingSong song = new GridingSong();
				song.setTitle(arraySong.getJSONObject(i).optString("title"));
				song.setDescription(arraySong.getJSONObject(i).optString(
						"description"));
				song.setYanzouzhe(arraySong.getJSONObject(i)
						.optString("yanzouzhe"));
				song.setQbid(arraySong.getJSONObject(i)
						.optInt("qbid"));
				song.setId(arraySong.getJSONObject(i).optInt("id"));
				song.setCatid(arraySong.getJSONObject(i).optInt("catid"));
				song.setZhengqudizhi(arraySong.getJSONObject(i)
						.optString("zhengqudizhi"));
				songList.add(song);
			}
		} catch (Exception e) {
			Toast.makeText(activity, getString(R.string.noNet),
					Toast.LENGTH_SHORT).show();
			// A null result tells setView's popular and search branch to keep the current list.
			songList = null;
			e.printStackTrace();
		}
		return songList;
	}

	/**
	 * optJSONArray yields null for an absent key, so a missing score array gives an empty list;
	 * null is returned only when the text fails to parse as a JSON object.
	 */
	public ArrayList<PusDemo> toPus(String json) {
		ArrayList<PusDemo> pusList = new ArrayList<PusDemo>();
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json)
					.nextValue();
			JSONArray arrayPu;
			if (kind == SearchIndexActivity.SEARCH)
				arrayPu = jsonObject.optJSONArray("relation_pu");
			else
				arrayPu = jsonObject.optJSONArray("pu_list");
			//没有谱子数组时返回空列表
			if(arrayPu == null)
				return pusList;
			for (int i = 0; i < arrayPu.length(); i++) {
				PusDemo pusDemo = new PusDemo();
				pusDemo.setTitle(arrayPu.getJSONObject(i).optString("title"));
				pusDemo.setDescription(arrayPu.getJSONObject(i).optString(
						"description"));
				pusDemo.setYanzouzhe(arrayPu.getJSONObject(i).optString(
						"yanzouzhe"));
				pusDemo.setId(arrayPu.getJSONObject(i).optInt("id"));
				pusDemo.setCatid(arrayPu.getJSONObject(i).optInt("catid"));
				pusList.add(pusDemo);
			}
		} catch (Exception e) {
			Toast.makeText(activity, getString(R.string.noNet),
					Toast.LENGTH_SHORT).show();
			pusList = null;
			e.printStackTrace();
		}
		return pusList;
	}

	/**
	 * Never returns null: when parsing fails, it shows a toast and returns the object with
	 * whatever fields were set before the failure.
	 */
	public SPTotalInfo toInfo(String json) {
		SPTotalInfo arrInfo = new SPTotalInfo();
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json)
					.nextValue();
			JSONObject objectArr = jsonObject.getJSONObject("arr");
			arrInfo.setCatname(objectArr.optString("catname"));
			arrInfo.setCatid(objectArr.optInt("catid"));
			arrInfo.setId(objectArr.optInt("id"));
			arrInfo.setTitle(objectArr.optString("title"));
			arrInfo.setDescription(objectArr.optString("description"));
			arrInfo.setContent(objectArr.optString("content"));
			arrInfo.setThumb(objectArr.optString("thumb"));
			arrInfo.setUrl(objectArr.optString("url"));
			arrInfo.setSong_count(objectArr.optInt("song_count"));
			// Search and popular-kind responses carry the score count as chart_count; other kinds
			// use pu_count.
			if (kind == IBoxUtil.POPULAR || kind == SearchIndexActivity.SEARCH) {
				arrInfo.setPu_count(objectArr.optInt("chart_count"));
			} else
				arrInfo.setPu_count(objectArr.optInt("pu_count"));
		} catch (Exception e) {
			Toast.makeText(activity, getString(R.string.noNet),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return arrInfo;
	}

	public void setView() {
		// The loading dialog is dismissed first, even when the request failed and resultJson is
		// null.
		super.getLoadDialog().dismiss();
		if (kind == SearchIndexActivity.SEARCH) {
			resultBar.setText("\"" + keyword + "\""
					+ getString(R.string.searchresult));
		}
		if (resultJson != null) {

			// For popular and search, a first load replaces both lists, later pages append only to
			// the active tab's list, and a null parse leaves that list unchanged. Other kinds
			// replace the lists on every response. Each toSongs and toPus call parses the JSON
			// again.
			if (kind == IBoxUtil.POPULAR || kind == SearchIndexActivity.SEARCH) {
				if (Spage == 1 && Ppage == 1) {
					if(toSongs(resultJson) != null)
					songList = toSongs(resultJson);
					if(toPus(resultJson) != null)
					pusList = toPus(resultJson);
				} else {
					if (isMusic){
						if(toSongs(resultJson)!= null)
						songList.addAll(toSongs(resultJson));}
					else{
						if(toPus(resultJson)!= null)
						pusList.addAll(toPus(resultJson));}
				}
			} else {
				if (Spage == 1 && Ppage == 1) {
					songList = toSongs(resultJson);
					pusList = toPus(resultJson);
				} else if (isMusic)
					songList = toSongs(resultJson);
				else
					pusList = toPus(resultJson);
			}
			// If any of the three results is null, the method stops here and the header and
			// adapter keep their previous contents.
			arrInfo = toInfo(resultJson);
			if(arrInfo == null || songList ==null ||pusList == null)
				return ;
			// The popular kind takes its thumbnail from the response; other kinds keep the thumb
			// from the intent.
			if (kind == IBoxUtil.POPULAR)
				thumb = arrInfo.getThumb();
			
			new ImageLoaderHelper().showImage(this, cacheDir, thumb, image, null, 0);
			if (kind != SearchIndexActivity.SEARCH) {
				title2Bar.setText(arrInfo.getTitle());
				descriptionBar.setText(arrInfo.getContent());
				// The content is read with optString, so a missing field is an empty string and
				// the description is shown instead.
				if (arrInfo.getContent().equals(""))
					descriptionBar.setText(arrInfo.getDescription());
			}
			// These later assignments override the generic title set above: GRIDING prefixes the
			// category name and POPULAR uses a fixed heading.
			if (kind == IBoxUtil.GRIDING)
				title2Bar.setText(arrInfo.getCatname() + getString(R.string.point)
						+ arrInfo.getTitle());
			if (kind == IBoxUtil.POPULAR)
				title2Bar.setText("时下流行音乐改编");

			String titleString;
			if (kind != SearchIndexActivity.SEARCH) {
				titleString = arrInfo.getTitle();
				if (kind == IBoxUtil.POPULAR)
					titleString = arrInfo.getCatname();
			} else
				titleString = getString(R.string.search);
			initTitleBar(findViewById(R.id.title_index), titleString,
					SongsListActivity.class);
			// With no scores, the score tab is hidden and the music tab is styled as the only
			// choice.
			if (pusList.size() == 0) {
				tab_music_text.setTextColor(Color.parseColor("#ffffff"));
				tab_music_text
						.setBackgroundResource(R.drawable.justone_choiced);
				tab_pu_text.setVisibility(View.GONE);
			}
			if (isMusic){
				songAdapter.refresh(songList);
				// Page count is song_count divided by PERPAGE, rounded up: 25 songs give 2 plus 1,
				// so 3 pages, and the finish toast shows once Spage reaches 4. A count of 0 gives
				// 0 pages, so even page 1 shows it.
				int num = arrInfo.getSong_count()/PERPAGE;
				if(arrInfo.getSong_count()%PERPAGE != 0)
					num++;
				if(Spage > num)
					Toast.makeText(this, getString(R.string.finish), Toast.LENGTH_SHORT).show();
			}
			else{
				songAdapter.refresh(pusList);
				int num = arrInfo.getPu_count()/PERPAGE;
				if(arrInfo.getPu_count()%PERPAGE != 0)
					num++;
				if(Ppage > num)
					Toast.makeText(this, getString(R.string.finish), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Keeps one list per tab and picks between them on every call by the outer isMusic, so isMusic
	 * must already name the tab whose list is passed to refresh.
	 */
	public class MyAdapter extends BaseAdapter {

		ArrayList<GridingSong> songs = new ArrayList<GridingSong>();
		ArrayList<PusDemo> pus = new ArrayList<PusDemo>();

		/**
		 * Takes a raw ArrayList and stores the reference it is given, without copying.
		 */
		public MyAdapter(ArrayList objects) {
			if (isMusic)
				songs = objects;
			else
				pus = objects;
		}

		public void refresh(ArrayList objects) {
			if (isMusic)
				songs = objects;
			else
				pus = objects;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			if (isMusic) {
				return (songs != null) ? songs.size() : 0;
			} else
				return (pus != null) ? pus.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (isMusic) {
				if (songs != null && songs.size() != 0)
					return songs.get(position);
				else
					return null;
			} else {
				if (pus != null && pus.size() != 0)
					return pus.get(position);
				else
					return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (isMusic) {
				// Returns null for an empty active list; getCount is 0 then.
				if (songs == null || songs.size() == 0)
					return null;
			} else if (pus == null || pus.size() == 0)
				return null;
			final int itemid = position;
			// Rows are recycled; the click listener is set again on every bind, so a reused row
			// opens its current position.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.song_listitem, parent, false);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView yangzouzhe = (TextView) convertView
					.findViewById(R.id.yanzouzhe);
			ImageView image = (ImageView) convertView.findViewById(R.id.tu);
			if (isMusic) {
				image.setBackgroundResource(R.drawable.cell_music);
				GridingSong song = songs.get(position);
				title.setText(song.getTitle());
				String yanzouzheStr = song.getYanzouzhe();
				// A missing or empty performer is shown as "...".
				if (yanzouzheStr == null || yanzouzheStr.equals("")){
					yanzouzheStr = "...";
				}
				yangzouzhe.setText(yanzouzheStr);

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startMusicBox(itemid);
					}
				});

			} else {
				image.setBackgroundResource(R.drawable.cell_pu);
				final PusDemo pusdemo = pus.get(position);
				title.setText(pusdemo.getTitle());
				String yanzouzheStr = pusdemo.getYanzouzhe();
				if(yanzouzheStr != null && yanzouzheStr.equals("")){
					
				}
				yangzouzhe.setText(pusdemo.getYanzouzhe());

				// A score row opens PuSingleActivity for that score's catid and id.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SongsListActivity.this,
								PuSingleActivity.class);
						intent.putExtra("catid", pusdemo.getCatid());
						intent.putExtra("id", pusdemo.getId());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * One-shot request task. music records the tab at creation, so onPostExecute steps back the
	 * counter of the tab that made the request even if the user switches tabs meanwhile.
	 */
	class MyTsak extends AsyncTask<Void, Void, String> {
		private final boolean music = isMusic;

		@Override
		protected String doInBackground(Void... params) {
			int page;
			String url, json = null;
			// The popular kind pages through a fixed category list and a search pages through its
			// results. Any other kind fetches one item by catid and id, with no page.
			if (kind == IBoxUtil.POPULAR) {
				// The page sent is taken from the active tab's counter.
				if (isMusic)
					page = Spage;
				else
					page = Ppage;
				url = "http://api.zhongguoguzheng.com/api.php?&op=list&catid=499&page="
						+ page;
				try {
					json = new HTTPConnectionDemo(activity).getUrl(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (kind == SearchIndexActivity.SEARCH) {
				if (isMusic)
					page = Spage;
				else
					page = Ppage;
				try {
					// The keyword passes through ParamsUtil.getCode before going into the query,
					// and the broad catch covers any failure there as well as in the request.
					url = "http://api.zhongguoguzheng.com/api.php?op=search&q="
							+ ParamsUtil.getCode(keyword) + "&page=" + page;
					json = new HTTPConnectionDemo(activity).getUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				url = "http://api.zhongguoguzheng.com/api.php?&op=show&catid="
						+ catid + "&id=" + id;
				try {
					json = new HTTPConnectionDemo(activity).getUrl(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// json stays null when the request threw.
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			resultJson = result;
			// A failed pull-up steps its tab's page back, so the next pull-up asks for it again.
			if (result == null) {
				if (music && Spage > 1)
					Spage--;
				else if (!music && Ppage > 1)
					Ppage--;
			}
			// setView runs even for a null result so the loading dialog is dismissed; isAlready is
			// set afterwards to allow the next pull-up, and onRefreshComplete resets the pull
			// indicator.
			setView();
			isAlready = true;
			slistView.onRefreshComplete();
		}
	}

	/**
	 * Switches tabs without fetching: each list keeps the pages already loaded, the view scrolls
	 * to the top, and searchkind is stored so that reFresh reopens the same tab.
	 */
	public View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabmusic:
				tab_music_text.setTextColor(Color.parseColor("#ffffff"));
				tab_music_text.setBackgroundResource(R.drawable.choice_leftbg);
				tab_pu_text.setBackgroundResource(R.drawable.default_rightbg);
				tab_pu_text.setTextColor(Color.parseColor("#e33124"));
				isMusic = true;
				songAdapter.refresh(songList);
				slistView.getRefreshableView().setSelection(0);
				searchkind = 0;
				break;
			case R.id.tabpu:
				tab_pu_text.setTextColor(Color.parseColor("#ffffff"));
				tab_pu_text.setBackgroundResource(R.drawable.choice_rightbg);
				tab_music_text
						.setBackgroundResource(R.drawable.default_leftbg);
				tab_music_text.setTextColor(Color.parseColor("#e33124"));
				isMusic = false;
				songAdapter.refresh(pusList);
				slistView.getRefreshableView().setSelection(0);
				searchkind = 1;
				break;
			}
		}
	};

	/**
	 * Caps a count for display: 150 gives "99+", 42 gives "42".
	 */
	public String showNum(int num) {
		String snum;
		if (num > 99)
			snum = "99+";
		else
			snum = "" + num;
		return snum;
	}

	/*
	 * 启动音乐盒子
	 */
	public void startMusicBox(int position) {
		// Sends the whole songList and the start index to the music service, naming the playlist
		// after arrInfo's title, or its category name when the title is null, then opens
		// MusicShowActivity.
		MusicService.startMusicService(
				activity,
				"musicservice.play_music",
				songList,
				position,
				arrInfo.getTitle() == null ? arrInfo.getCatname() : arrInfo
						.getTitle(), null, 0);
		Intent i = new Intent(this, MusicShowActivity.class);
		startActivity(i);
	}

	/*
	 * 刷新页面
	 */
	@Override
	public void reFresh() {
		// Clears both lists in place so the adapter's references stay valid, blocks pull-up until
		// the reload returns, restores the tab from searchkind and fetches page 1 again.
		Spage = Ppage = 1;
		if (songList != null)
			songList.clear();
		if (pusList != null)
			pusList.clear();
		isAlready = false;
		isMusic = (searchkind == 0);
		new MyTsak().execute();
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// only that case is ignored, and any other exception is rethrown.
		try {
			unregisterReceiver(musicBoxBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
			} else {
				// unexpected, re-throw
				throw e;
			}
		}
		// Matches the addActivtiy call in onCreate.
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}
}
