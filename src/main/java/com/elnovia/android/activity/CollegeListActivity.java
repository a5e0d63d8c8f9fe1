/*
 * Pages through the exam bodies of one modelId in a grid; tapping one with a non-empty title opens
 * CollegeLevelListActivity for it, passing modelId and isScore on. Refresh and load-more both go
 * through loadNextPage. It requests page pageIndex + 1 and advances pageIndex only after a
 * non-empty page. The total from the server, kept in totalCount, stops further requests once items
 * reaches it.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.CollegeAdapter;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.api.CollegeRequest;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.gridlistview.HeaderGridView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * 考级机构列表
 */
public class CollegeListActivity extends ImmesionThemeActivity implements OnLoadMoreListener,
		OnRefreshListener {
	// view
	SwipeToLoadLayout swipeLayout;
	HeaderGridView gridView;
	SimpleTopbar topbar;
	// adapter
	CollegeAdapter adapter;
	// data
	CollegeListActivity host;
	ArrayList<ContentBean> items = new ArrayList<>();
	String modelId, title;
	/**
	 * pageIndex counts pages loaded so far; a totalCount of 0 means the total is not yet known.
	 */
	int pageIndex = 0, totalCount = 0;
	boolean isScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collegelist);
		host = this;
		readIntentExtras();
		initViews();
		swipeLayout.setRefreshing(true);
	}

	private void initViews() {
		topbar = (SimpleTopbar) findViewById(R.id.topbar);
		topbar.setTitle(title);
		topbar.init(host);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
		swipeLayout.setOnLoadMoreListener(this);
		swipeLayout.setOnRefreshListener(this);

		gridView = (HeaderGridView) swipeLayout.findViewById(R.id.swipe_target);
		adapter = new CollegeAdapter(this, items, modelId);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (items != null && position < items.size()) {
					ContentBean itemBean = items.get(position);
					if (itemBean != null && CommonUtils.isNotEmpty(itemBean.getTitle())) {
						CollegeLevelListActivity.start(host, modelId,
								itemBean.getTitle(), itemBean.getId(), isScore);
					}
				}
			}
		});
	}

	private void readIntentExtras() {
		modelId = getIntent().getStringExtra("modelid");
		title = getIntent().getStringExtra("title");
		// The default is the field's current value, which is still false here, so a missing extra
		// means the song exam list.
		isScore = getIntent().getBooleanExtra("isScore", isScore);
		this.pageName = isScore ? "谱考级学院" : "曲考级学院";
	}

	/**
	 * 
	 * @param context
	 * @param modelId
	 * @param title
	 * @param isScore
	 *            谱考级or曲考级学院
	 */
	public static void start(Context context, String modelId, String title,
			boolean isScore) {
		Intent intent = new Intent(context, CollegeListActivity.class);
		intent.putExtra("modelid", modelId);
		intent.putExtra("title", title);
		intent.putExtra("isScore", isScore);
		context.startActivity(intent);
	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage() {
		// For example, with totalCount 25 and 25 items loaded, no request is made and the finished
		// toast shows; while totalCount is 0 the request always goes out.
		if (items.size() >= totalCount && totalCount != 0) {
			stopLoading();
			CommonUtils.showToast(host, getString(R.string.finish));
			return;
		}
		// The page number is pageIndex + 1, so the first request after a refresh asks for page 1.
		CollegeRequest
				.getCollegeList(host, modelId, null, pageIndex + 1,
						 null,
						new OkGoHelper.ResponseCallback() {
							@Override
							public void onFailure(Exception e) {
								stopLoading();
								CommonUtils.showToast(host, "获取考级机构列表数据失败~");
							}

							@Override
							public void onResponse(String response) throws Exception {
								stopLoading();
								ContentlistListBean bean = new Gson().fromJson(
										response, ContentlistListBean.class);
								// A response without a total is dropped, leaving items, pageIndex
								// and totalCount unchanged.
								if (bean == null
										|| !CommonUtils.isNotEmpty(bean.getTotal())) {
									return;
								}
								ArrayList<ContentBean> moreItems = bean.getLists();
								if (moreItems != null && moreItems.size() > 0) {
									topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {
										@Override
										public void onSlipeToTop() {
											gridView.smoothScrollToPosition(0);
										};
									});
									totalCount = CommonUtils.parseInt(bean.getTotal());
									// The first page replaces the list and later pages append;
									// after a refresh, page 1 replaces it, pageIndex becomes 1,
									// and the next load-more requests page 2 and appends.
									if (pageIndex == 0) {
										items = moreItems;
									} else {
										items.addAll(moreItems);
									}
									// Read before setItems, so scrolling to one past the old last
									// visible cell brings the first newly added cell into view;
									// this is skipped for the first page.
									int visiblePosi = gridView
											.getLastVisiblePosition();
									adapter.setItems(items);
									if (visiblePosi != 0
											&& pageIndex != 0) {
										gridView.smoothScrollToPosition(visiblePosi + 1);
									}
									// Advanced only after a non-empty page, so an empty page
									// leaves pageIndex as is and the next load-more asks for the
									// same page again.
									pageIndex++;
								}
							}
						});
	}

	private void stopLoading() {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
	}

	@Override
	public void onRefresh() {
		// Resetting both counters makes loadNextPage skip the end check and fetch page 1 afresh.
		pageIndex = 0;
		totalCount = 0;
		loadNextPage();
	}

	@Override
	public void onLoadMore() {
		loadNextPage();
	}

}
