/*
 * Shows a paged list of genre entries, either score or song genres depending on the isScore extra,
 * loaded through RecommendApi and parsed with Gson. A pull-to-refresh resets the paging counters
 * and fetches the first page. A load-more fetches the next page until the server's total is
 * reached. Tapping a titled entry opens ScorelistActivity or SonglistActivity with that entry's
 * model id, title and id.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.CollegeLevelAdapter;
import com.elnovia.android.api.RecommendApi;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.recommend.RecommendListBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * 曲流派、谱流派列表
 *
 */
public class GenreListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener {

	SwipeToLoadLayout swipeLayout;
	ListView listView;
	CollegeLevelAdapter adapter;
	GenreListActivity activity;
	String modelId;
	String title;
	SimpleTopbar topbar;
	boolean isScore;
	/**
	 * Shared by the adapter and the click handler; a first-page response replaces this reference,
	 * so adapter.setData must follow each change for the list to show it.
	 */
	ArrayList<ContentBean> contents = new ArrayList<>();
	/**
	 * Number of pages already loaded; the next request asks for pageIndex + 1, so page numbers
	 * sent to the server start at 1.
	 */
	int pageIndex = 0;
	/**
	 * Total reported by the server; 0 means not known yet, which turns off the end-of-list check
	 * in loadData.
	 */
	int totalCount = 0;

	private void initViews() {
		topbar = (SimpleTopbar) findViewById(R.id.topbar);
		topbar.setTitle(title);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
		swipeLayout.setOnLoadMoreListener(this);
		swipeLayout.setOnRefreshListener(this);
		listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
		topbar.init(activity);
		adapter = new CollegeLevelAdapter(this, contents, modelId, isScore);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These guards keep a tap on a position past the list, a null entry or an untitled
				// entry from opening anything.
				if (contents == null) {
					return;
				}
				if (position >= contents.size()) {
					return;
				}
				ContentBean content = contents.get(position);
				if (content == null) {
					return;
				}
				if (!CommonUtils.isNotEmpty(content.getTitle())) {
					// 标题为空时不跳转
					return;
				}
				if (isScore) {
					ScorelistActivity.launch(activity, content.getModelid(), content.getTitle(), content.getId());
				} else {
					SonglistActivity.start(activity, content.getModelid(), content.getTitle(), content.getId());
				}
			}
		});
	}

	private void readIntent() {
		modelId = getIntent().getStringExtra("modelid");
		title = getIntent().getStringExtra("title");
		isScore = getIntent().getBooleanExtra("isScore", false);
		pageName = isScore ? "谱流派" : "曲流派";
	}

	public static void start(Context context, String modelid, String title, boolean isScore) {
		Intent intent = new Intent(context, GenreListActivity.class);
		intent.putExtra("modelid", modelid);
		intent.putExtra("title", title);
		intent.putExtra("isScore", isScore);
		context.startActivity(intent);
	}

	private void loadData() {
		// Stops only once a total is known: with total 40 and 40 items held, the finish toast
		// shows and no request is sent; right after a refresh totalCount is 0, so the request
		// always goes out.
		if (contents.size() >= totalCount && totalCount != 0) {
			stopRefreshing();
			CommonUtils.showToast(activity, getString(R.string.finish));
			return;
		}
		// The sub-model id depends on isScore alone; modelId from the intent is sent alongside it.
		String subModelId = isScore ? "59" : "53";
		RecommendApi.requestRecommendList(activity, subModelId, modelId, pageIndex + 1, new OkGoHelper.ResponseCallback() {

			@Override
			public void onFailure(Exception e) {
				stopRefreshing();
				CommonUtils.showToast(activity, "获取流派推荐列表数据失败~");
			}

			@Override
			public void onResponse(String response) throws Exception {
				stopRefreshing();
				RecommendListBean bean = new Gson().fromJson(response, RecommendListBean.class);
				if (bean != null) {
					totalCount = CommonUtils.parseInt(bean.getTotal());
					ArrayList<ContentBean> newdatas = bean.getLists();
					// An empty page returns before pageIndex advances, so the next load asks for
					// the same page again.
					if (newdatas == null || newdatas.size() <= 0) {
						return;
					}
					topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {

						@Override
						public void onSlipeToTop() {
							listView.smoothScrollToPosition(0);
						}
					});
					totalCount = CommonUtils.parseInt(bean.getTotal());
					// Page 0 comes from a refresh and replaces the old items; later pages append.
					if (pageIndex == 0) {
						contents = newdatas;
					} else {
						contents.addAll(newdatas);
					}
					// The last visible position is read before the adapter changes; on later pages
					// the list then glides one row past it so the new rows come into view.
					int index = listView.getLastVisiblePosition();
					adapter.setData(contents);
					if (index != 0 && pageIndex != 0) {
						listView.smoothScrollToPosition(index + 1);
					}
					pageIndex++;

				}
			}
		});
	}

	private void stopRefreshing() {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generlist);
		activity = this;
		readIntent();
		initViews();
		// Only the spinner is started here; the first request depends on the layout calling
		// onRefresh.
		swipeLayout.setRefreshing(true);
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onRefresh() {
		// Resetting both counters makes loadData skip the end-of-list check and fetch page 1,
		// which then replaces contents.
		pageIndex = 0;
		totalCount = 0;
		loadData();
	}

}
