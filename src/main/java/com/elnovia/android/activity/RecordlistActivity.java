/*
 * Shows play history in one list that switches between a TV-program tab and a song tab. Records
 * come from paged server requests when a user is signed in, and from local storage otherwise. The
 * tab flag isTv, the shared page counter and the signed-in check drive updateTabs. It swaps the
 * RecyclerView's adapter and then either requests page 1 or fills the adapter from local storage.
 * Every load or local refill ends in refreshRecordCount, and a broadcast receiver registered in
 * onCreate reloads a list when records are added or removed.
 */
package com.elnovia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.SongRecordAdapter;
import com.elnovia.android.adapter.TvRecordAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.record.OnRecordCountListener;
import com.elnovia.android.bean.gson.record.RecordProgramListBean;
import com.elnovia.android.bean.gson.record.RecordSongListBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.bean.gson.tv.program.ProgramRecordBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.data.record.HistoryStats;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class RecordlistActivity extends ImmesionThemeActivity {

    SimpleTopbar topbar;
	TextView scoreTab;
	TextView songTab;
	View line1;
	View line2;
	TextView titleText;
	TextView clearButton;
	View playAllLayout;
	View tvLayout;
	TextView countText;
	TextView countTvText;



	RecyclerView listView;
	/**
	 * Holds this activity so the anonymous listeners below can pass it where an activity or
	 * context is needed, since `this` inside them is the listener.
	 */
	RecordlistActivity self;

	TvRecordAdapter tvAdapter;
	SongRecordAdapter songAdapter;
	/**
	 * Chooses the active tab: true shows TV programs, false shows songs; onCreate overwrites the
	 * default from the intent extra.
	 */
	boolean isTv = true;
	/**
	 * Last dialog handed back by the song adapter's listener, kept so the ADDTO_NEW_SONGLIST
	 * broadcast can dismiss it.
	 */
	AlertDialog dialog;
	int recordCount;

	/**
	 * The isTv extra decides which tab the screen opens on; onCreate falls back to true when it is
	 * absent.
	 */
	public static void start(Context c, boolean isTv) {
		Intent intent = new Intent(c, RecordlistActivity.class);
		intent.putExtra("isTv", isTv);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		setContentView(R.layout.activity_recordlist);
		// Must be read before initViews, because initViews ends in updateTabs, which uses isTv to
		// pick the adapter and the records to load.
		isTv = getIntent().getBooleanExtra("isTv",true);
		initViews();
		// Registered after initViews so the adapters the receiver writes to already exist.
		registerRecordReceiver();
		pageName = "最近播放";

	}

	/**
	 * When signed in, the count arrives later through the listener as a string and is parsed to an
	 * int; otherwise it is read at once from local storage. Both paths write the same number to
	 * both count labels and show the empty view only for zero, e.g. "12" sets both labels to 12
	 * and shows the content view.
	 */
	private void refreshRecordCount() {
		//获取总数，刷新界面
		if(UserManager.getUser(mContext)!=null){
			if (isTv){
				PlayHistoryManager.fetchRecordCount(mContext, new OnRecordCountListener() {
					@Override
					public void onRecordCount(String count) {
						recordCount = Integer.parseInt(count);
						countText.setText(String.valueOf(recordCount));
						countTvText.setText(String.valueOf(recordCount));
						if (recordCount==0){
							showEmptyView();
						}else{
							showContentView();
						}
					}
				});
			}else{
				HistoryStats.fetchRecordCount(mContext, new OnRecordCountListener() {
					@Override
					public void onRecordCount(String count) {
						recordCount = Integer.parseInt(count);
						countText.setText(String.valueOf(recordCount));
						countTvText.setText(String.valueOf(recordCount));
						if (recordCount==0){
							showEmptyView();
						}else{
							showContentView();
						}
					}
				});
			}

		}else{
			if(isTv){
				recordCount = PlayHistoryManager.getRecordCount(mContext);
			}else {
				recordCount = HistoryStats.getRecordCount(mContext);
			}
			countText.setText(String.valueOf(recordCount));
			countTvText.setText(String.valueOf(recordCount));
			if (recordCount==0){
				showEmptyView();
			}else{
				showContentView();
			}
		}
	}

	private void initViews() {
		topbar = findViewById(R.id.topbar);
		topbar.init(self);
		scoreTab = findViewById(R.id.scoretext);
		clearButton = findViewById(R.id.tv_record_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AskAgainDialog(self, "确定删除全部最近播放记录吗?", "确认", new AskAgainDialog.OnAskListener() {
					@Override
					public void onSure() {
						// Clears only the records of the tab currently shown, online when signed
						// in and local otherwise.
						if (isTv){
							//清空电视节目
							if(UserManager.getUser(mContext)!=null){
								PlayHistoryManager.clearOnlineRecords(self);
							}else{
								PlayHistoryManager.clearLocalRecords(self);
							}
						}else{
							//清空古筝曲
							if (UserManager.getUser(mContext)!=null){
								HistoryStats.clearOnlineRecords(self);
							}else{
								HistoryStats.clearLocalRecords(self);
							}
						}
					}

					@Override
					public void onCancle() {

					}
				}).show();
			}
		});
		scoreTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// updateTabs also resets page to 1, so switching tabs always starts the new list
				// from its first page.
				isTv = true;
				updateTabs();
			}
		});
		songTab = findViewById(R.id.songtext);
		songTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isTv = false;
				updateTabs();
			}
		});
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		titleText = findViewById(R.id.text);
		countText = findViewById(R.id.count);
		countTvText = findViewById(R.id.count_tv);
		playAllLayout = findViewById(R.id.playalllayout);
		tvLayout = findViewById(R.id.tvlayout);

		playAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Plays nothing when the song list is empty.
				ArrayList<SongBean> songs = (ArrayList<SongBean>)songAdapter.getData();
				if(songs.size()>0) {
					MusicPlayHelper.playSongs(self,songs,-1,false,"最近播放");
				}

			}
		});

		listView = findViewById(R.id.listview);

		listView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		listView.setLayoutManager(manager);

		// The song adapter reports each dialog it opens so the receiver can close it later.
		songAdapter = new SongRecordAdapter(this,new RankView.OnDialogListener() {
			@Override
			public void onDialog(AlertDialog dialog_) {
				dialog = dialog_;
			}
		});

		tvAdapter = new TvRecordAdapter(this);
		// The TV adapter is bound here at start; updateTabs then replaces the RecyclerView's
		// adapter on every tab switch.
		tvAdapter.bindToRecyclerView(listView);
		tvAdapter.disableLoadMoreIfNotFullPage();


		tvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				ProgramBean tvdata = tvAdapter.getItem(position);
				TvActivity.launch(self,tvdata.getId());
			}
		});
		songAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				//点击播放
				ArrayList<SongBean> data = (ArrayList<SongBean>)songAdapter.getData();
				MusicPlayHelper.playSongs(self, data, position,false,"最近播放");
			}
		});

		// Load-more listeners are attached only if a user is signed in when the screen is built.
		// Both adapters share the one page counter, which is incremented before the request so it
		// names the page being fetched.
		if (UserManager.getUser(self)!=null){
			tvAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
				@Override
				public void onLoadMoreRequested() {
					page++;
					loadTvRecords();
				}
			});
			songAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
				@Override
				public void onLoadMoreRequested() {
					page++;
					loadSongRecords();
				}
			});
		}
		updateTabs();
	}


	/**
	 * 更新ui
	 */
	private void updateTabs() {
		scoreTab.setSelected(isTv);
		songTab.setSelected(!isTv);
		line1.setVisibility(isTv ? View.VISIBLE : View.GONE);
		line2.setVisibility(isTv ? View.GONE : View.VISIBLE);
		listView.setAdapter(isTv ? tvAdapter : songAdapter);
		titleText.setText(isTv?"节目列表" : "古筝曲列表");
		playAllLayout.setVisibility(isTv?View.GONE:View.VISIBLE);
		tvLayout.setVisibility(isTv?View.VISIBLE:View.GONE);
		// Page 1 also tells the load callbacks to replace the list rather than append to it.
		page = 1;


		// Signed in: paging is enabled and page 1 of the active tab is requested;
		// refreshRecordCount then runs from that response.
		if (UserManager.getUser(mContext)!=null){
			tvAdapter.setEnableLoadMore(true);
			songAdapter.setEnableLoadMore(true);

			if (isTv){
				loadTvRecords();
			}else{
				loadSongRecords();
			}


		}else{
			tvAdapter.setEnableLoadMore(false);
			songAdapter.setEnableLoadMore(false);
			//列表展示本地数据
			if (isTv){
				// Each local TV record gets its play progress and length from the stored record
				// matched by file id; null entries or entries without a file id are left as they
				// are.
				ArrayList<ProgramBean> tvShows = PlayHistoryManager.getTvRecords(self);
				for (int i = 0; i < tvShows.size(); i++) {
					ProgramBean bean = tvShows.get(i);
					if (bean!=null && bean.getFileId()!=null){
						ProgramRecordBean record = PlayHistoryManager.getRecord(mContext,bean.getFileId());
						bean.setPlayProgress(record.getPlayProgress());
						bean.setPlayLength(record.getPlayLength());
					}
				}
				tvAdapter.setNewData(tvShows);
			}else{
				ArrayList<SongBean> songs = HistoryStats.getSongRecords(self);
				songAdapter.setNewData(songs);

			}
			// Only the local branch recounts here; the online branch recounts when its response
			// arrives.
			refreshRecordCount();
		}
	}

	public int page = 1;

	/**
	 * 加载歌曲记录
	 */
	public void loadSongRecords() {
		// The page is captured so the callbacks act on the page this request asked for, even if
		// page changes meanwhile. On failure it rolls back one page so the next load-more retries
		// it: a failed page 3 leaves page at 2, and load-more raises it to 3 again. A failed page
		// 1 leaves page unchanged.
		final int requestedPage = page;
		String url = ApiUrls.buildUrl(mContext, ApiUrls.PLAY_RECORD);
		// Songs use modelid 21, TV uses 30; both ask for ten items per page.
		url+="&modelid=21&page="+page+"&num=10";

		LogUtils.log("URL:" + url);
		requestGet(url, new OkGoHelper.ResponseCallback() {

			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
				CommonUtils.showToast(mContext, e.getMessage());
				if (requestedPage > 1) page = requestedPage - 1;
				songAdapter.loadMoreFail();
			}

			@Override
			public void onResponse(String json) throws Exception {
				super.onResponse(json);
				LogUtils.log("返回信息：" + json);
				Gson gson = new Gson();
				RecordSongListBean bean = gson.fromJson(json, RecordSongListBean.class);
				if (bean!=null && bean.getError()==0){
					// A reload from the error view repeats this request, so the page it asked for counts.
					page = requestedPage;
					if (bean.getData()!=null){
						ArrayList<SongBean> songBeans = new ArrayList<>();
						// Each server entry is copied into a SongBean, which the adapter and
						// player use.
						for (RecordSongListBean.DataDTO.ListsDTO list:bean.getData().getLists()) {
							SongBean songDataBean = new SongBean(list.getId(),list.getTitle(),list.getDuration(),list.getGoods_tags());
							songDataBean.setZhengren(list.getZhengren());
							songDataBean.setUpdatetime(list.getUpdatetime());
							songDataBean.setQupuid(list.getQupuid());
							songDataBean.setJiemuid(list.getJiemuid());

							songBeans.add(songDataBean);

						}

						// Page 1 replaces the list and later pages append. An empty page 1 clears
						// the list, while an empty later page leaves it as it was.
						if (!songBeans.isEmpty()) {
							if (page==1){
								songAdapter.setNewData(songBeans);
							}else{
								songAdapter.addData(songBeans);
							}
						} else {
							if (page==1){
								songAdapter.setNewData(new ArrayList<>());
							}
						}

						// Paging continues while the adapter holds fewer items than the server
						// total. For example, 20 of 25 calls loadMoreComplete, and 25 of 25 calls
						// loadMoreEnd(true).
						int total = bean.getData()!=null?CommonUtils.toInt(bean.getData().getTotal()):0;
						if (songAdapter.getData().size() < total) {
							songAdapter.loadMoreComplete();
						} else {
							songAdapter.loadMoreEnd(true);
						}
					}
					refreshRecordCount();
				}else{
					// A null bean or a nonzero error goes through the same failure path: toast,
					// page rollback and loadMoreFail.
					onFailure(new Exception("数据加载失败"));
				}
			}
		});
	}

	/**
	 * 加载tv节目记录
	 */
	public void loadTvRecords() {
		final int requestedPage = page;
		String url = ApiUrls.buildUrl(mContext, ApiUrls.PLAY_RECORD);
		url+="&modelid="+30+"&page="+page+"&num=10";

		LogUtils.log("URL:" + url);
		requestGet(url, new OkGoHelper.ResponseCallback() {

			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
				CommonUtils.showToast(mContext, e.getMessage());
				if (requestedPage > 1) page = requestedPage - 1;
				tvAdapter.loadMoreFail();
			}

			@Override
			public void onResponse(String json) throws Exception {
				super.onResponse(json);
				LogUtils.log("返回信息：" + json);

				Gson gson = new Gson();
				RecordProgramListBean bean = gson.fromJson(json, RecordProgramListBean.class);
				if (bean!=null && bean.getError()==0){
					// A reload from the error view repeats this request, so the page it asked for counts.
					page = requestedPage;
					// TV lists are handed to the adapter as sent, with the same page 1 replace
					// versus append rule as songs.
					if (bean.getData()!=null){
						if (page==1){
							tvAdapter.setNewData(bean.getData().getLists());
						}else{
							tvAdapter.addData(bean.getData().getLists());
						}
						// Same stop rule as songs, comparing against the total field directly.
						if (tvAdapter.getData().size()<bean.getData().getTotal()){
							tvAdapter.loadMoreComplete();
						}else {
							tvAdapter.loadMoreEnd(true);
						}
					}
					refreshRecordCount();
				}else{
					onFailure(new Exception("数据加载失败"));
				}
			}
		});
	}

	private void registerRecordReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ADDTO_NEW_SONGLIST");
		filter.addAction("REMOVE_FROM_SONGRECORD");
		filter.addAction("ADD_TO_SONGRECORD");
		filter.addAction("REMOVE_FROM_TVRECORD");
		filter.addAction("ADD_TO_TVRECORD");

		registerReceiver(receiver, filter);
	}

	/**
	 * When signed in, a change to the tab not shown is ignored here, and that list is fetched
	 * again when updateTabs switches to it. When signed out, the local list is reread even if its
	 * tab is hidden.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Song and TV changes reload from page 1 when signed in and their tab is shown;
			// otherwise they reread local storage and then recount.
			switch (action){
				case "ADDTO_NEW_SONGLIST":
					if (dialog!=null){
						dialog.dismiss();
					}
					break;
				case "REMOVE_FROM_SONGRECORD":
				case "ADD_TO_SONGRECORD":
					//实时获取播放历史记录列表
//					刷新
					if (UserManager.getUser(mContext)!=null){
						//请求接口更新
						if (!isTv){
							// Page is reset so the response replaces the list instead of appending
							// to it.
							page = 1;
							loadSongRecords();
						}
					}else{
						ArrayList<SongBean> tvShows = HistoryStats.getSongRecords(self);
						songAdapter.setNewData(tvShows);
						refreshRecordCount();
					}
					break;
				case "REMOVE_FROM_TVRECORD":
				case "ADD_TO_TVRECORD"://添加播放电视节目完成
					//实时获取TV节目播放列表
					//刷新

					if (UserManager.getUser(mContext)!=null){
						//请求接口更新
						if (isTv){
							// Page is reset so the response replaces the TV list rather than
							// appending to it.
							page = 1;
							loadTvRecords();
						}
					}else{
						ArrayList<ProgramBean> tvShows = PlayHistoryManager.getTvRecords(self);
						tvAdapter.setNewData(tvShows);
						refreshRecordCount();
					}
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Removes the receiver that registerRecordReceiver added in onCreate.
			unregisterReceiver(receiver);
		}catch (Exception e){}
	}

}
