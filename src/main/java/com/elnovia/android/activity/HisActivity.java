/*
 * Shows one user's creations in four tabs labelled video, pieces, scores and articles, with
 * parallel per-tab arrays of page counts, totals, expanded flags and loaded flags indexed 0 to 3.
 * A pull-to-refresh resets all four tabs and requests page 1 for each. A load-more requests the
 * next page only for currentTab, and every request needs a logged-in user. Each response fills the
 * tab's header category list on its first page, appends to its content list and updates the
 * empty-state view. The tab chooser only swaps adapters and views and sends no request itself.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.BaseListAdapter;
import com.elnovia.android.adapter.space.category.CategoryAdapterBase;
import com.elnovia.android.adapter.mine.tab.CategoryAdapter;
import com.elnovia.android.adapter.space.category.TabCategoryAdapter;
import com.elnovia.android.adapter.space.content.SongListAdapter;
import com.elnovia.android.adapter.space.content.TabListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.mine.CategoryBean;
import com.elnovia.android.bean.gson.mine.MineTabArticleBean;
import com.elnovia.android.bean.gson.mine.MineTabContentBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.topbar.SimpleTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @func TA的创建
 *
 */
public class HisActivity extends ImmesionThemeActivity implements OnRefreshListener, OnLoadMoreListener {
	ImageView arrowView;
	View contentLayout;
	View tipLayout;
	ViewGroup noContentView;
	/**
	 * Per-tab state of the header arrow; when false the content list is swapped out and load-more
	 * is turned off.
	 */
	boolean[] expanded = new boolean[] { true, true, true, true };
	/**
	 * Pages loaded per tab; the request asks for pageCounts[tab] + 1, and a value of 0 marks the
	 * next response as a first page.
	 */
	int[] pageCounts = new int[] { 0, 0, 0, 0 };
	/**
	 * Totals reported per tab; 0 means unknown or empty and turns off the end-of-list check.
	 */
	int[] totals = new int[] { 0, 0, 0, 0 };
	int currentTab;
	// 0为视频，1为古筝曲，2为曲谱，3为文章
	public String[] modelIds = new String[] { "31", "20", "28", "1" };
	/**
	 * Index 0 stays empty because the tip layout holding this title is hidden on tab 0.
	 */
	public String[] tabTitles = new String[] { "", "TA创建的曲单", "TA创建的谱单", "TA撰写的文章" };
	/**
	 * Set once a tab has had a parsed response, so onChoose can tell a real zero total from one
	 * not yet loaded.
	 */
	boolean[] loadedFlags = new boolean[] { false, false, false, false };
	/**
	 * One list per tab, built in initAdapters; loadPage appends to these and hands them to
	 * contentAdapters.
	 */
	ArrayList<ArrayList<ContentBean>> tabContents;
	CategoryAdapterBase[] categoryAdapters;
	BaseListAdapter[] contentAdapters;
	NoScrollListView categoryList;
	HisActivity activity;
	SwipeToLoadLayout swipeLayout;
	ChooseTabView chooseTab;
	ListView listView;
	TextView tipTitle;
	View headerView;
	String spaceId;
	String avatar;
	String author;
	SimpleTopbar topbar;
	int initialIndex = 0;

	private void loadPage(final int tab) {
		// Without a user id the spinner stops and nothing is sent.
		if (!CommonUtils.isNotEmpty(UserManager.getUserId(activity))) {
			// 加载时需要登录
			stopLoading();
			return;
		}
		// With total 45 and 45 items held for the tab, the finish toast shows instead of a
		// request.
		if (tabContents.get(tab).size() >= totals[tab] && totals[tab] != 0) {
			stopLoading();
			CommonUtils.showToast(activity, getString(R.string.finish));
			return;
		}
		String url = ApiUrls.buildUrl(activity, ApiUrls.getSpaceContentUrl());
		// Page numbers sent start at 1, and 20 items are asked for per page.
		final String params = "&modelid=" + modelIds[tab] + "&page=" + (pageCounts[tab] + 1) + "&space_uid=" + spaceId
				+ "&num=20";
		url = url + params;
		LogUtils.log("url:" + url);
		// The tag joins the tab index with a fixed suffix, giving each tab its own request tag.
		activity.sendRequest(url, new OkGoHelper.ResponseCallback() {
			@Override
			public void onFailure(Exception e) {
				stopLoading();
				CommonUtils.showToast(activity, "更多创建的数据获取异常~");
			}

			@Override
			public void onResponse(String response) throws Exception {
				// The header stays hidden from initHeader until a response arrives for any tab,
				// even one that then fails to parse.
				headerView.setVisibility(View.VISIBLE);
				stopLoading();
				try {
					Object obj = new JSONTokener(response).nextValue();
					if (obj == null) {
						return;
					}
					JSONObject jObj = (JSONObject) obj;
					// Categories are read only with the first page; each entry of the category
					// array becomes a CategoryBean from its title, icon, num, action and modelid
					// fields, and missing fields read as empty strings.
					if (pageCounts[tab] == 0) {
						// 第一页才做筛选项处理
						ArrayList<CategoryBean> categarys = new ArrayList<>();
						// 筛选项
						JSONArray jCategory = jObj.optJSONArray("category");
						if (jCategory != null) {
							for (int i = 0; i < jCategory.length(); i++) {
								JSONObject jCategory_ = jCategory.optJSONObject(i);
								if (jCategory_ != null) {
									String title = jCategory_.optString("title");
									String img = jCategory_.optString("icon");
									String num = jCategory_.optString("num");
									String actionUrl = jCategory_.optString("action");
									String modelId = jCategory_.optString("modelid");
									categarys.add(new CategoryBean(title, img, num, actionUrl, modelId));
								}
							}
						}
						categoryAdapters[tab].notifyDataSetChanged(categarys);
					}

					ArrayList<ContentBean> contents = new ArrayList<>();
					String total = "";
					// Tabs 1 and 2 parse as MineTabContentBean and tab 3 as MineTabArticleBean;
					// tab 0 parses no content, so its content adapter receives an empty list and
					// its page count stays at 0.
					if (tab == 1 || tab == 2) {
						MineTabContentBean tabBean = new Gson().fromJson(response, MineTabContentBean.class);
						if (tabBean != null) {
							contents = tabBean.getLists();
							total = tabBean.getTotal();
						}
					} else if (tab == 3) {
						MineTabArticleBean tabBean = new Gson().fromJson(response, MineTabArticleBean.class);
						if (tabBean != null) {
							contents = tabBean.getLists();
							total = tabBean.getTotal();
						}
					}
					// An empty page leaves tabContents, pageCounts and totals unchanged.
					if (contents == null || contents.size() <= 0) {
						contentAdapters[tab].notifyDataSetChanged(contents);
					} else {
						// A first page clears the tab's stored items before appending, so a reload
						// replaces them rather than duplicating them.
						if (pageCounts[tab] == 0) {
							tabContents.get(tab).clear();
						}
						tabContents.get(tab).addAll(contents);
						pageCounts[tab]++;
						totals[tab] = CommonUtils.parseInt(total);
						int index = listView.getLastVisiblePosition();
						contentAdapters[tab].notifyDataSetChanged(tabContents.get(tab));
						// Scrolling happens only for the tab on screen and only on pages after the
						// first, using the last visible position read before the adapter update.
						if (tab == currentTab && index != -1 && index <= tabContents.get(tab).size()
								&& pageCounts[tab] != 1) {
							listView.smoothScrollToPosition(index + 1);
						}
					}
					// The empty-state view follows only the tab on screen, and never tab 0.
					if (currentTab != 0 && tab == currentTab) {
						if (totals[currentTab] == 0) {
							noContentView.setVisibility(View.VISIBLE);
						} else {
							noContentView.setVisibility(View.GONE);
						}
					}
					loadedFlags[tab] = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, tab + "obtain");
	}

	/**
	 * Each reload method resets one tab index (3, 2, 1 and 0 in the order below), so loadPage
	 * treats the next response as page 1 and skips the end-of-list check.
	 */
	private void reloadArticles() {
		pageCounts[3] = 0;
		totals[3] = 0;
		loadPage(3);
	}

	private void reloadSheets() {
		pageCounts[2] = 0;
		totals[2] = 0;
		loadPage(2);
	}

	private void reloadScores() {
		pageCounts[1] = 0;
		totals[1] = 0;
		loadPage(1);
	}

	private void reloadSongs() {
		pageCounts[0] = 0;
		totals[0] = 0;
		loadPage(0);
	}

	/**
	 * Each state is cleared only if it is set, so the overlapping responses from reloadAll can
	 * each call this.
	 */
	private void stopLoading() {
		if (swipeLayout.isLoadingMore()) {
			swipeLayout.setLoadingMore(false);
		}
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Expanded sets the arrow to 0 degrees and enables load-more with the tab's content adapter;
	 * collapsed rotates it 180 degrees, disables load-more and puts a CategoryAdapter built with
	 * null arguments below the header.
	 */
	private void toggleCategory(View arrowView, boolean expaned) {
		arrowView.setRotation(expaned ? 0 : 180);
		swipeLayout.setLoadMoreEnabled(expaned);
		listView.setAdapter(expaned ? contentAdapters[currentTab]
				: new CategoryAdapter(activity, null, null, null, null));
	}

	private void initAdapters() {
		tabContents = new ArrayList<>();
		tabContents.clear();
		for (int i = 0; i < 4; i++) {
			tabContents.add(new ArrayList<ContentBean>());
		}
		// Adapters start with null data and are indexed like modelIds; tabs 1 to 3 pass their own
		// codes to TabCategoryAdapter, and contentAdapters use the same codes for tabs 1 and 2.
		categoryAdapters = new CategoryAdapterBase[] { new CategoryAdapter(activity, null, spaceId, avatar, author),
				new TabCategoryAdapter(activity, null, "21", spaceId, avatar, author),
				new TabCategoryAdapter(activity, null, "29", spaceId, avatar, author),
				new TabCategoryAdapter(activity, null, "1", spaceId, avatar, author) };
		contentAdapters = new BaseListAdapter[] { new SongListAdapter(activity, null),
				new TabListAdapter(activity, "21", null), new TabListAdapter(activity, "29", null),
				new SongListAdapter(activity, null) };
	}

	private void readIntent() {
		spaceId = getIntent().getStringExtra("spaceid");
		// The key is spelled exactly as start writes it, so both must change together.
		avatar = getIntent().getStringExtra("avator");
		author = getIntent().getStringExtra("author");
		initialIndex = getIntent().getIntExtra("index", 0);
		pageName = "TA的";
	}

	private void initHeader(View headerView) {
		contentLayout = headerView.findViewById(R.id.contentlayout);
		categoryList = (NoScrollListView) headerView.findViewById(R.id.categarylist);
		categoryList.setAdapter(categoryAdapters[0]);
		tipTitle = (TextView) headerView.findViewById(R.id.tiptitle);
		noContentView = (ViewGroup) headerView.findViewById(R.id.no_content_view);
		arrowView = (ImageView) headerView.findViewById(R.id.arrow_t);
		arrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded[currentTab] = !expanded[currentTab];
				toggleCategory(arrowView, expanded[currentTab]);
			}
		});
		tipLayout = headerView.findViewById(R.id.tiplayout);
		// this.headerView is the same view passed in, kept hidden until loadPage gets a response.
		this.headerView.setVisibility(View.GONE);
	}

	private void initViews() {
		topbar = (SimpleTopbar) findViewById(R.id.topbar);
		topbar.setDoubleClickListener(new Topbar.OnDoubleListener() {

			@Override
			public void onSlipeToTop() {
				listView.scrollTo(0, 0);
			}
		});
		topbar.init(activity);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		listView = (ListView) swipeLayout.findViewById(R.id.swipe_target);
		LayoutInflater inflater = LayoutInflater.from(activity);
		headerView = inflater.inflate(R.layout.head_his, null);
		initHeader(headerView);
		// The header is added before the first setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(contentAdapters[0]);
		// No request is sent directly; loading depends on the layout calling onRefresh, which
		// reloads every tab.
		swipeLayout.setRefreshing(true);
		// 选择格式
		chooseTab = (ChooseTabView) findViewById(R.id.choosetab);
		chooseTab.init(new String[] { "视频", "古筝曲", "曲谱", "文章" }, new ChooseTabView.OnItemChooseListener() {

			@Override
			public void onChoose(int index) {
				// currentTab changes even when logged out, though the adapters and views stay on
				// the old tab; onLoadMore then requests the new index and stops at the login
				// check.
				currentTab = index;
				if (!CommonUtils.isNotEmpty(UserManager.getUserId(activity))) {
					// 加载时需要登录
					return;
				}
				tipTitle.setText(tabTitles[currentTab]);
				categoryList.setAdapter(categoryAdapters[currentTab]);
				listView.setAdapter(contentAdapters[currentTab]);
				tipLayout.setVisibility(currentTab == 0 ? View.GONE : View.VISIBLE);
				toggleCategory(arrowView, expanded[currentTab]);
				if (currentTab != 0) {
					// A zero total counts as empty only after the tab has loaded.
					if (loadedFlags[currentTab] && totals[currentTab] == 0) {
						noContentView.setVisibility(View.VISIBLE);
					} else {
						noContentView.setVisibility(View.GONE);
					}
				}
			}
		}, initialIndex);
	}

	public static void start(Context c, String spaceid, String avator, String author, int index) {
		Intent intent = new Intent(c, HisActivity.class);
		intent.putExtra("spaceid", spaceid);
		intent.putExtra("avator", avator);
		intent.putExtra("author", author);
		intent.putExtra("index", index);
		c.startActivity(intent);
	}

	/**
	 * Four requests go out together, and the spinner stops at the first response or failure to
	 * arrive.
	 */
	private void reloadAll() {
		reloadSongs();
		reloadScores();
		reloadSheets();
		reloadArticles();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_his);
		readIntent();
		initAdapters();
		initViews();
	}

	@Override
	public void onLoadMore() {
		// Only the tab on screen gets its next page.
		loadPage(currentTab);
	}

	@Override
	public void onRefresh() {
		reloadAll();
	}
}
