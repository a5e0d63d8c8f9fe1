/*
 * Shows a paged list of score columns, or song columns when the isScore extra is false. The list
 * sits inside a SwipeToLoadLayout whose refresh and load-more callbacks both call loadPage. Each
 * request asks for page+1 with 20 items. The first page replaces the list and fills a header with
 * a horizontal row of people and at most two hot columns, while later pages append. An empty reply
 * sets noMore, and load-more then stops at once with a "finished" toast until a refresh clears it.
 * onCreate makes no direct loadPage call; it puts the swipe layout into the refreshing state so
 * that the first load comes through onRefresh.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.HotAlbumAdapter;
import com.elnovia.android.adapter.score.PersonAdapter;
import com.elnovia.android.adapter.score.ScoreListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ContentlistListBean;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;

import java.util.ArrayList;

/**
 * @see {@link ScorelistListActivity}
 * 
 */
public class ScoreColumnListActivity extends ImmesionThemeActivity implements OnLoadMoreListener, OnRefreshListener
{

	SimpleTopbar topbar;

	SwipeToLoadLayout swipeLayout;
	ListView listView;
	View headView;

	/**
	 * Selects both the endpoint (score or song columns) and the header labels; read once from the
	 * intent.
	 */
	boolean isScore;

	PersonAdapter personAdapter;
	HotAlbumAdapter hotAdapter;
	private TextView allTip;
	private TextView hotTip;

	private View hotListLayout;
	private NoScrollListView hotList;

	ScoreListAdapter adapter;

	String modelId;

	String title;

	ArrayList<ContentBean> lists = new ArrayList<ContentBean>();
	ArrayList<PersonBean> persons = new ArrayList<PersonBean>();

	/**
	 * Number of pages already loaded; the next request asks for page + 1, and 0 marks the next
	 * reply as a first page that replaces content.
	 */
	int page = 0;

	/**
	 * Set when a reply has no items; from then on loadPage returns without a request until
	 * onRefresh clears it.
	 */
	boolean noMore = false;

	ScoreColumnListActivity activity;

	RecyclerView personView;

	private void initHeadView(View head)
	{
		// 人员列表
		personView = (RecyclerView) head.findViewById(R.id.personView);
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		personView.setLayoutManager(manager);

		personAdapter = new PersonAdapter(activity);
		personView.setAdapter(personAdapter);

		// 热门专栏列表
		hotListLayout = head.findViewById(R.id.hotlistlayout);

		hotTip = (TextView) head.findViewById(R.id.hottip);
		hotTip.setText(isScore ? "热门专栏" : "热门曲专栏");

		allTip = (TextView) head.findViewById(R.id.alltip);
		allTip.setText(isScore ? "全部专栏" : "全部曲专栏");

		hotList = (NoScrollListView) head.findViewById(R.id.hotlist);
		hotAdapter = new HotAlbumAdapter(activity, isScore, null);
		hotList.setAdapter(hotAdapter);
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
		headView = View.inflate(activity, R.layout.head_activity_scorealbumlist, null);
		// Stays hidden until the first reply arrives, so an empty header does not show during the
		// initial load. A failed load leaves it hidden.
		headView.setVisibility(View.GONE);
		initHeadView(headView);
		// The header is added before setAdapter; older Android versions reject a header that is
		// added after the adapter is set.
		listView.addHeaderView(headView);

		adapter = new ScoreListAdapter(ScoreColumnListActivity.this, lists, modelId, isScore);
		listView.setAdapter(adapter);
	}

	private void readExtras()
	{
		modelId = getIntent().getStringExtra("modelid");
		title = getIntent().getStringExtra("title");
		isScore = getIntent().getBooleanExtra("isScore", false);
		pageName = isScore ? "曲谱专栏列表" : "曲专栏列表";
	}

	public static void start(Context context, String modelid, String title, boolean isScore)
	{
		Intent intent = new Intent(context, ScoreColumnListActivity.class);
		intent.putExtra("modelid", modelid);
		intent.putExtra("title", title);
		intent.putExtra("isScore", isScore);
		context.startActivity(intent);
	}

	private void loadPage()
	{
		if (noMore)
		{
			stopLoading();
			CommonUtils.showToast(activity, getString(R.string.finish));
			return;
		}

		// With page = 2 this appends "&page=3&num=20" to the built column URL.
		String url = ApiUrls.buildUrl(activity, isScore ? ApiUrls.getScoreColumnUrl() : ApiUrls.getSongColumnUrl()) + "&page=" + (page + 1) + "&num=20";
		LogUtils.log("url:" + url);
		requestWithCache(url, new OkGoUtils.ResponseCallback()
		{
			@Override
			public void onFailure(Exception e)
			{
				stopLoading();
				CommonUtils.showToast(activity, "获取" + (isScore ? "专栏" : "曲专栏") + "列表数据失败~");
			}

			@Override
			public void onResponse(String result) throws Exception
			{
				stopLoading();
				Gson gson = new Gson();
				ContentlistListBean bean = gson.fromJson(result, ContentlistListBean.class);

				headView.setVisibility(View.VISIBLE);

				// A null or empty reply ends paging via noMore without advancing page. When it is
				// the first page, the list is replaced by an empty one so stale items disappear.
				if (null == bean || null == bean.getLists() || bean.getLists().size() <= 0)
				{
					noMore = true;
					if (page == 0)
					{
						lists = new ArrayList<ContentBean>();
						adapter.setList(lists);
					}
					return;
				}

				ArrayList<ContentBean> contentBeans = bean.getLists();
				// Re-registered on each non-empty page; a double tap on the top bar scrolls the
				// list back to the first row.
				topbar.setDoubleClickListener(new Topbar.OnDoubleListener()
				{
					@Override
					public void onSlipeToTop()
					{
						listView.smoothScrollToPosition(0);
					}
				});
				// Only the first page carries the people row and the hot columns; later pages only
				// extend lists.
				if (page == 0)
				{
					lists = contentBeans;

					// 人员
					ArrayList<PersonBean> yes = bean.getYinyueren();
					if (null == yes || 0 == yes.size())
						personView.setVisibility(View.GONE);
					else
					{
						personView.setVisibility(View.VISIBLE);
						persons = yes;
						personAdapter.notifyDataSetChanged(persons);
					}

					// 热门专栏，最多显示两条
					ArrayList<ContentBean> hotLists = bean.getHot_lists();
					if (null == hotLists || 0 == hotLists.size())
						hotListLayout.setVisibility(View.GONE);
					else
					{
						hotListLayout.setVisibility(View.VISIBLE);
						ArrayList<ContentBean> contentBeans2 = new ArrayList<ContentBean>();
						// Keeps only the first two hot columns; with five returned, items 0 and 1
						// are shown and the rest are dropped.
						if (hotLists.size() > 2)
						{
							for (int i = 0; i < 2; i++)
							{
								contentBeans2.add(hotLists.get(i));
							}
							hotLists = contentBeans2;
						}
						hotAdapter.notifyDataSetChanged(hotLists);
					}
				}
				else
					lists.addAll(contentBeans);

				// Read before setList so it reflects the rows visible before the new items. On a
				// later page, the list scrolls one row past that position to bring new items into
				// view. Positions count the header row as well.
				int nowSelect = listView.getLastVisiblePosition();

				adapter.setList(lists);

				if (nowSelect != 0 && page != 0)
					listView.smoothScrollToPosition(nowSelect + 1);

				// page advances only after a non-empty reply, so a failed or empty load asks for
				// the same page next time.
				page++;
			}
		});
	}

	private void stopLoading()
	{
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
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
		// Resetting both page and noMore makes the next reply replace the list and rebuild the
		// header.
		page = 0;
		noMore = false;
		loadPage();
	}

}
