/*
 * Lists the levels under one exam body, identified by collegeId, as either score lists or song
 * lists depending on isScore. The whole list arrives in one request, so refresh calls requestData
 * while load-more only stops the spinner and shows a finished toast. requestData runs only from
 * onRefresh, so the first load relies on setRefreshing(true) in onCreate starting a refresh. A tap
 * opens ScorelistActivity or SonglistActivity with the tapped item's title and id, read from the
 * items field that requestData replaces.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.CollegeLevelAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.list.ScoreDataBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * 考级机构下的级别列表
 */
public class CollegeLevelListActivity extends ImmesionThemeActivity implements
		OnLoadMoreListener, OnRefreshListener {
	// view
	SimpleTopbar topbar;
	ListView listView;
	SwipeToLoadLayout swipeLayout;
	// adapter
	CollegeLevelAdapter adapter;
	// data
	CollegeLevelListActivity host;
	String collegeId;
	/**
	 * Begins as an empty list given to the adapter; it is replaced only when a non-empty list
	 * arrives, so an empty or failed response keeps the rows already shown.
	 */
	ArrayList<ContentBean> items = new ArrayList<>();
	boolean isScore;
	String modelId, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scorelistlist);
		host = this;
		readIntentExtras();
		initViews();
		// Nothing else calls requestData, so the initial load depends on this call starting a
		// refresh.
		swipeLayout.setRefreshing(true);
		// For example, isScore true gives "考级:谱" and false gives "考级:曲".
		this.pageName = "考级:" + (isScore ? "谱" : "曲");
	}

	private void initViews() {
		topbar = (SimpleTopbar) findViewById(R.id.topbar);
		topbar.setTitle(title);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
		swipeLayout.setOnLoadMoreListener(this);
		swipeLayout.setOnRefreshListener(this);
		listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
		topbar.init(host);
		adapter = new CollegeLevelAdapter(this, items, modelId, isScore);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (items != null && position < items.size()) {
					// 谱单
					if (isScore) {
						ScorelistActivity.launch(host, modelId, CollegeLevelListActivity.this.items.get(position).getTitle(), CollegeLevelListActivity.this.items.get(position).getId());
					// 曲单
					} else {
						SonglistActivity.start(host, modelId, CollegeLevelListActivity.this.items.get(position).getTitle(), CollegeLevelListActivity.this.items.get(position).getId());
					}
				}
			}
		});
	}

	private void readIntentExtras() {
		modelId = getIntent().getStringExtra("modelid");
		title = getIntent().getStringExtra("title");
		collegeId = getIntent().getStringExtra("id");
		// Defaults to false, so a caller that omits the extra gets song lists.
		isScore = getIntent().getBooleanExtra("isScore", false);
	}

	/**
	 * 考级级别列表
	 */
	public static void start(Context context, String modelId, String title,
			String id, boolean isScore) {
		Intent intent = new Intent(context, CollegeLevelListActivity.class);
		intent.putExtra("modelid", modelId);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("isScore", isScore);
		context.startActivity(intent);
	}

	/** 请求级别单列表数据 */
	private void requestData() {
		ProductApi.getLevelList(host, modelId, collegeId,
				new OkGoHelper.ResponseCallback() {

					@Override
					public void onFailure(Exception e) {
						stopLoading();
						CommonUtils.showToast(host, "获取机构级别列表数据失败~");
					}

					@Override
					public void onResponse(String response) throws Exception {
						// The spinner is stopped before parsing, so the error path and the success
						// path both end loading.
						stopLoading();
						ScoreDataBean res = new Gson().fromJson(response,
								ScoreDataBean.class);
						// Data is accepted only when the error field is exactly "0"; a null bean,
						// an empty error or any other code returns early, toasting msg if present,
						// and leaves the empty view untouched.
						if (res == null
								|| !CommonUtils.isNotEmpty(res.getError())
								|| !res.getError().equals("0")) {
							if (res != null && CommonUtils.isNotEmpty(res.getMsg())) {
								CommonUtils.showToast(host, res.getMsg());
							}
							return;
						}
						boolean isEmpty = true;
						ScorelistBean bean = res.getData();
						if (bean != null) {
							// 谱单
							ArrayList<ContentBean> listItems;
							// The same response carries both kinds of list; isScore picks which
							// one to show.
							if (isScore) {
								listItems = bean.getPudan_lists();
								// 曲单
							} else {
								listItems = bean.getQudan_lists();
							}
							if (listItems != null && listItems.size() > 0) {
								isEmpty = false;
								// The double-tap scroll-to-top listener is set only once there are
								// rows, and set again on each non-empty refresh.
								topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
									@Override
									public void onSlipeToTop() {
										listView.smoothScrollToPosition(0);
									};
								});
								// items and the adapter are updated together, so a click position
								// maps to the row the adapter shows.
								items = listItems;
								adapter.setItems(listItems);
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
	public void onRefresh() {
		requestData();
	}

	private void stopLoading() {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}

	@Override
	public void onLoadMore() {
		// This list has no paging: load-more just ends the gesture and reports that everything is
		// loaded.
		stopLoading();
		CommonUtils.showToast(host, getString(R.string.finish));
	}
}
