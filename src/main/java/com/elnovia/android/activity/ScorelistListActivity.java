/*
 * Shows a paged list of score lists or song lists for one model id. A tag grid and a
 * hottest/newest switch in the list header filter and sort it, and both swipe callbacks call
 * loadPage. Each request passes page+1, the chosen tag id and the order to
 * CollegeRequest.getScorelistList. The reply's total stops further loading once the list holds
 * that many items. Choosing a tag or order, or refreshing, resets page and total and reloads. A
 * sequence number drops replies to requests that a newer one has superseded. Each non-empty reply
 * also supplies the tags shown in the grid.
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
import com.elnovia.android.adapter.score.ScoreListAdapter;
import com.elnovia.android.adapter.score.TagAdapter2;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.api.CollegeRequest;
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoUtils;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

/**
 * @see {@link ScoreColumnListActivity}
 * 
 */
public class ScorelistListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener
{

	SimpleTopbar topbar;

	SwipeToLoadLayout swipeLayout;
	ListView listView;
	View headView;

	boolean isScore;

	ScoreListAdapter adapter;

	String modelId;

	String title;

	ArrayList<ContentBean> lists = new ArrayList<ContentBean>();

	int page = 0;

	ScorelistListActivity activity;

	// 标签
	NoScrollGridView tagList;
	TagAdapter2 tagAdapter;
	View hottestView, newestView;
	String tagId;
	int selectedTag;
	ArrayList<TagBean> tags = new ArrayList<TagBean>();

	// 排序，空为最新，hits为最热
	String order;

	/**
	 * Item count reported by the server; 0 means not yet known, and while it is 0 loadPage never
	 * stops early.
	 */
	int total = 0;

	// Incremented for each request; only the response to the latest request is applied.
	int requestSeq = 0;

	/**
	 * The current items stay on screen until the new first page replaces them; responses still
	 * pending for the old filter are dropped through requestSeq.
	 */
	private void resetAndReload()
	{
		page = 0;
		total = 0;
		loadPage();
	}

	private void stopLoading()
	{
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
		// The header is shown here, so it first appears once a load succeeds, fails or stops
		// because the list is complete.
		headView.setVisibility(View.VISIBLE);
	}

	private void selectOrder(boolean hot)
	{
		order = hot ? "hits" : null;

		hottestView.setSelected(hot);
		newestView.setSelected(!hot);

	}

	/**
	 * 标签和排序
	 */
	private void initHeadView(View head)
	{
		tagList = (NoScrollGridView) head.findViewById(R.id.taglist);
		tagAdapter = new TagAdapter2(activity, tags);
		tagList.setAdapter(tagAdapter);
		tagList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Ignores a click that falls outside the current tags list, which is replaced
				// whenever a reply brings new tags.
				if (null == tags || position >= tags.size())
					return;
				selectedTag = position;
				tagAdapter.notifyDataSetChanged(position);
				tagId = tags.get(position).getId();
				resetAndReload();
			}
		});

		hottestView = head.findViewById(R.id.hotest);
		newestView = head.findViewById(R.id.newest);
		hottestView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectOrder(true);
				resetAndReload();
			}
		});
		newestView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				selectOrder(false);
				resetAndReload();
			}
		});

		// Sets the initial order to hottest without loading, so the first request sends "hits".
		selectOrder(true);
	}

	private void initViews()
	{
		topbar = (SimpleTopbar) findViewById(R.id.topbar);
		topbar.setTitle(title);

		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
		swipeLayout.setOnLoadMoreListener(this);
		swipeLayout.setOnRefreshListener(this);

		listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);

		topbar.init(activity);

		// 添加头部
		headView = View.inflate(activity, R.layout.head_activity_scorelistlist, null);
		initHeadView(headView);
		listView.addHeaderView(headView);

		adapter = new ScoreListAdapter(ScorelistListActivity.this, lists, modelId, isScore);
		listView.setAdapter(adapter);
		// Hidden until stopLoading runs after the first reply, and hidden again on each refresh.
		headView.setVisibility(View.GONE);
	}

	private void readExtras()
	{
		modelId = getIntent().getStringExtra("modelid");
		title = getIntent().getStringExtra("title");
		isScore = getIntent().getBooleanExtra("isScore", false);
		pageName = isScore ? "谱单列表" : "曲单列表";
	}

	public static void start(Context context, String modelid, String title, boolean isScore)
	{
		Intent intent = new Intent(context, ScorelistListActivity.class);
		intent.putExtra("modelid", modelid);
		intent.putExtra("title", title);
		intent.putExtra("isScore", isScore);
		context.startActivity(intent);
	}

	private void loadPage()
	{
		// With total = 45 and 45 items loaded, no request is made and the "finished" toast is
		// shown; with total = 0 a request always goes out.
		if (lists.size() >= total && total != 0)
		{
			stopLoading();
			CommonUtils.showToast(activity, getString(R.string.finish));
			return;
		}

		// Captured per request. For example, if a tag is tapped while page 2 is loading, that
		// page's reply carries an older seq and is ignored instead of being appended to the new
		// tag's list. A stale reply does not stop the loading indicator, since the newer request
		// will.
		final int seq = ++requestSeq;
		CollegeRequest.getScorelistList(activity, modelId, tagId, page + 1, order, new OkGoUtils.ResponseCallback()
		{
			@Override
			public void onFailure(Exception e)
			{
				if (seq != requestSeq)
					return;
				stopLoading();
				CommonUtils.showToast(activity, "获取" + "谱单列表数据失败~");
			}

			@Override
			public void onResponse(String result) throws Exception
			{
				if (seq != requestSeq)
					return;
				stopLoading();
				Gson gson = new Gson();
				ContentlistListBean bean = gson.fromJson(result, ContentlistListBean.class);
				// A reply without a total changes nothing: the list, page and tags stay as they
				// were.
				if (null == bean || !CommonUtils.isNotEmpty(bean.getTotal()))
					return;

				ArrayList<ContentBean> contentBeans = bean.getLists();
				// An empty page also leaves page unchanged, so the next load-more asks for the
				// same page. An empty first page clears the previous items.
				if (null == contentBeans || contentBeans.size() <= 0)
				{
					if (page == 0)
					{
						lists = new ArrayList<ContentBean>();
						adapter.setList(lists);
					}
					return;
				}

				topbar.setDoubleClickListener(new Topbar.OnDoubleListener()
				{
					@Override
					public void onSlipeToTop()
					{
						listView.smoothScrollToPosition(0);
					}
				});

				// total is refreshed from every non-empty reply, so a change on the server moves
				// the stop point in loadPage.
				total = CommonUtils.toInt(bean.getTotal());
				if (page == 0)
					lists = contentBeans;
				else
					lists.addAll(contentBeans);

				int nowSelect = listView.getLastVisiblePosition();

				adapter.setList(lists);

				// nowSelect is read before setList; on later pages the list scrolls one row past
				// the old last visible row, and header rows count in these positions.
				if (nowSelect != 0 && page != 0)
					listView.smoothScrollToPosition(nowSelect + 1);

				page++;

				// 标签
				ArrayList<TagBean> tagBeans = bean.getTags();
				// An empty tag list only hides the grid; the tags field keeps its previous
				// contents.
				if (null == tagBeans || 0 == tagBeans.size())
					tagList.setVisibility(View.GONE);
				else
				{
					tagList.setVisibility(View.VISIBLE);
					tags = tagBeans;
					tagAdapter.notifyDataSetChanged(tags);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scorelistlist);

		activity = this;
		readExtras();
		initViews();

		swipeLayout.setRefreshing(true);
	}

	@Override
	public void onLoadMore()
	{
		loadPage();
	}

	@Override
	public void onRefresh()
	{
		// Hiding the header until the reply lets the tags and order controls reappear with the
		// refreshed data.
		headView.setVisibility(View.GONE);
		resetAndReload();
	}

}
