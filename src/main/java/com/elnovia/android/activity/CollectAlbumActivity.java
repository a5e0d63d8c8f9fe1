/*
 * Shows the collected or subscribed items of one content type, chosen by the modelid extra, titled
 * with the given author or with "我" when none is passed. onCreate reads the extras, builds the
 * title and picks one of three adapters by modelId, then loads the list through
 * FollowApi.getCollectList. It reloads the list whenever one of five broadcast actions arrives.
 * The items field is shared: loadCollects replaces it and the click listener reads it to open a
 * page for the item's type. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.mine.CollectListAdapter;
import com.elnovia.android.adapter.mine.SubscribedTvAdapter;
import com.elnovia.android.adapter.score.ScoreListAdapter2;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class CollectAlbumActivity extends ImmesionThemeActivity {
	// view
	SimpleTopbar topbar;
	ListView listView;
	// adapter
	CollectListAdapter collectAdapter;
	SubscribedTvAdapter tvColumnAdapter;
	ScoreListAdapter2 scoreAdapter;
	CollectAlbumActivity host;
	/**
	 * Starts null and is handed to the adapter as null in initViews; it is only replaced after a
	 * successful response, which is why the click listener checks it for null.
	 */
	ArrayList<ContentBean> items;
	String spaceUid, author, modelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitity_collectalbum);
		host = this;
		// Extras must be read before initViews, because both switches there branch on modelId;
		// modelId must be non-null, as a switch on a null String throws NullPointerException.
		readIntentExtras();
		initViews();
		// Runs after initViews because the response callback calls the adapter field that
		// initViews created.
		loadCollects();
		registerReceivers();
	}

	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			switch (act) {
			// 收藏变更
			case "ADD_COLLECT":
			case "DELETE_COLLECT":
			// 登录
			case "LOGIN_SUCCESS":
			case "PAY_SUCCESS":
			case "USER_EXIST":
				// Every listed action triggers a full reload with the same modelId and spaceUid,
				// so a change in collections or login state is reflected here.
				loadCollects();
				break;

			default:
				break;
			}
		}
	};

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DELETE_COLLECT");
		intentFilter.addAction("ADD_COLLECT");
		intentFilter.addAction("LOGIN_SUCCESS");
		intentFilter.addAction("PAY_SUCCESS");
		intentFilter.addAction("USER_EXIST");
		registerReceiver(refreshReceiver, intentFilter);
	}

	private void readIntentExtras() {
		modelId = getIntent().getStringExtra("modelid");
		spaceUid = getIntent().getStringExtra("space_uid");
		author = getIntent().getStringExtra("author");
	}

	private void initViews() {
		// 标题
		topbar = (SimpleTopbar) findViewById(R.id.topbar);
		String sub;
		switch (modelId) {
		case "1":
			sub = "收藏的文章";
			break;
		case "20":
			sub = "订阅的曲专栏";
			break;
		case "24":
			sub = "收藏的曲单";
			break;
		case "27":
			sub = "收藏的谱单";
			break;
		case "28":
			sub = "订阅的曲谱专栏";
			break;
		case "31":
			sub = "订阅的视频栏目";
			break;
		default:
			sub = "";
			break;
		}
		// For example, author "A" with modelId "24" gives the title "A收藏的曲单" and pageName
		// "收藏的曲单:TA"; with no author the title is "我收藏的曲单" and pageName ends in ":我".
		String prefix = CommonUtils.isNotEmpty(author) ? author : "我";
		String title = prefix + sub;
		this.pageName = sub + ":" + (CommonUtils.isNotEmpty(author) ? "TA" : "我");
		topbar.init(host);
		topbar.setTitle(title);
		listView = (ListView) findViewById(R.id.listview);
		// Only the adapter field matching modelId is set ("1" collect, "31" TV column, every other
		// value the score adapter with modelId); loadCollects repeats this same switch, so it
		// always calls the adapter that exists.
		switch (modelId) {
		// 我的收藏
		case "1":
			listView.setAdapter(this.collectAdapter = new CollectListAdapter(
					host, items));
			break;
		// 订阅的视频栏目
		case "31":
			listView.setAdapter(this.tvColumnAdapter = new SubscribedTvAdapter(
					host, items));
			break;
		default:
			listView.setAdapter(this.scoreAdapter = new ScoreListAdapter2(host,
					items, false, modelId));
			break;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (items != null && position < items.size()) {
					ContentBean itemBean = items.get(position);
					// 20 and 24 both open SonglistActivity and 27 and 28 both open
					// ScorelistActivity, with modelId passed through; a modelId with no case does
					// nothing on click.
					switch (modelId) {
					// 文章收藏
					case "1":
						WebViewActivity.start(host, itemBean.getUrl(),
								itemBean.getTitle(), new ShareHelper.ShareInfo2(itemBean
										.getUrl(), itemBean.getThumb(),
										itemBean.getTitle(), itemBean
												.getDescription()));
						break;
					// 曲专栏、曲单，进入曲单，透传参数为modelid、title和id
					case "20":
					case "24":
						SonglistActivity.start(host, modelId,
								itemBean.getTitle(), itemBean.getId());
						break;
					// 视频栏目
					case "31":
						TvcolumnActivity.start(host, itemBean.getTitle(),
								itemBean.getId());
						break;
					// 谱单、曲谱专栏
					case "27":
					case "28":
						ScorelistActivity.launch(host, modelId,
								itemBean.getTitle(), itemBean.getId());
						break;
					}
				}
			}
		});
	}

	/**
	 * 我的收藏入口
	 * 
	 * @param context
	 */
	public static void start(BaseActivity context, String type) {
		// Only modelid is set, so spaceUid and author stay null and the title prefix falls back to
		// "我".
		Intent intent = new Intent(context, CollectAlbumActivity.class);
		intent.putExtra("modelid", type);
		context.startActivity(intent);
	}

	/**
	 * 专栏订阅入口
	 * 
	 * @param context
	 * @param type
	 * @param uid
	 * @param author
	 */
	public static void startWithAuthor(BaseActivity context, String type,
			String uid, String author) {
		Intent intent = new Intent(context, CollectAlbumActivity.class);
		intent.putExtra("modelid", type);
		intent.putExtra("space_uid", uid);
		intent.putExtra("author", author);
		context.startActivity(intent);
	}

	/**
	 * 获取我的收藏列表
	 */
	private void loadCollects() {
		FollowApi.getCollectList(host, modelId, spaceUid,
				new OkGoHelper.ResponseCallback() {
					@Override
					public void onFailure(Exception e) {
						// On failure the list, adapter and empty view are left as they were.
						CommonUtils.showToast(host, "获取数据异常~");
					}

					@Override
					public void onResponse(String response) throws Exception {
						// Stays true when the parsed bean or its list is null, so the empty view
						// is also shown for a response without a list.
						boolean isEmpty = true;
						ContentlistListBean bean = new Gson().fromJson(
								response, ContentlistListBean.class);
						if (bean != null && bean.getLists() != null) {
							// Replaces the list reference instead of filling the old one, so the
							// adapter is handed the new list explicitly below.
							items = bean.getLists();
							isEmpty = items == null || items.size() <= 0;
							switch (modelId) {
							case "1":
								collectAdapter.notifyDataSetChanged(items);
								break;
							case "31":
								tvColumnAdapter.notifyDataSetChanged(items);
								break;
							default:
								scoreAdapter.setItems(items);
								break;
							}
						}
						if (isEmpty) {
							showEmptyView();
						} else {
							hideEmptyView();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; any exception here is swallowed so destroy always completes.
		try {
			unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
	}
}
