/*
 * Main screen with a sliding side menu, an older content pane, and a newer five-page tab area
 * layered over that pane. On start it adds the menu and a news section. It fetches the sidebar
 * list in the background and compares it with tabs stored through IndexService to set hasNew, then
 * builds the tab area. When the menu opens while hasNew is set, afterOpenMenu brings the stored
 * tabs in line with the fetch and refreshes the menu. Menu choices replace the older content and
 * hide the tab area; tab bar clicks and UserToBean events show it again.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.TabDemo;
import com.elnovia.android.bean.gson.index.UserToBean;
import com.elnovia.android.dbService.IndexService;
import com.elnovia.android.fragment.BangFragment;
import com.elnovia.android.fragment.IndexFragment;
import com.elnovia.android.fragment.MeFragment;
import com.elnovia.android.fragment.MenuFragment;
import com.elnovia.android.fragment.NewsFragment;
import com.elnovia.android.fragment.PusFragment;
import com.elnovia.android.fragment.SongIndexFragment;
import com.elnovia.android.fragment.TVIndexFragment;
import com.elnovia.android.fragment.WebViewFragment;
import com.elnovia.android.fragment.index.dynamic.DynamicFragment;
import com.elnovia.android.fragment.index.index.IndexV2Fragment;
import com.elnovia.android.fragment.index.mine.MineV2Fragment;
import com.elnovia.android.fragment.index.songscore.SongScoreFragment;
import com.elnovia.android.fragment.index.tv.TvFragment;
import com.elnovia.android.listener.VisibilityListener;
import com.elnovia.android.service.NewsService;
import com.elnovia.android.ui.self.TabView;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.VersionUpdate;
import com.elnovia.android.util.ui.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexActivity extends BaseActivity implements
		MenuFragment.MenuListener {

	FragmentActivity activity;
	IndexService indexService;
	SlidingPaneLayout spl = null;// 左侧面板

	/**
	 * Sidebar entries of type 0 from the last parsed fetch; menuFresh clears and refills it, while
	 * afterOpenMenu and onChangeWebmark read it.
	 */
	ArrayList<TabDemo> tabs = new ArrayList<TabDemo>();
	
	FragmentManager fm = null;
	/**
	 * Values 0 to 5 are the older sections and 6 upward are web tabs; updateTitleBar and
	 * onChangeBookmark both key on it.
	 */
	int position = 0;// 用于判断当前加载页面位置

	/**
	 * Set when a fetched entry matches no stored tab; passed to newly built sections and title
	 * bars, and cleared by afterOpenMenu.
	 */
	boolean hasNew = false;

	HTTPConnectionDemo httpdemo;

	/**
	 * Stored tabs as last read from IndexService, refreshed before each comparison.
	 */
	ArrayList<TabDemo> tabsFromT = new ArrayList<TabDemo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_tabs);
		activity = this;
		MyApp.getInstance().addActivtiy(activity);
		fm = activity.getSupportFragmentManager();
		this.httpdemo = new HTTPConnectionDemo(this);
		indexService = new IndexService(activity);
		spl = (SlidingPaneLayout) findViewById(R.id.slidingpanellayout);
		spl.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View view, float slideOffset) {
			}

			@Override
			public void onPanelOpened(View viw) {
				Log.d("dy", "菜单打开");
				// Does work only while hasNew is true, so most openings change nothing.
				afterOpenMenu();
			}

			@Override
			public void onPanelClosed(View view) {

			}
		});
		initFragment();
		updateFragment();
		new VersionUpdate(activity).checkVersion();
		initTabs();
	}

	private void updateFragment() {
		menuFresh();
	}

	void menuFresh() {
		// The fetch runs off the UI thread; parsing and comparison run in onPostExecute on the UI
		// thread. Any fetch exception yields null, which leaves every field unchanged.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = "http://api.instrument-portal.example/api.php?op=sidebar";
				String result = null;
				try {
					result = httpdemo.getUrl(url);
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject jo = (JSONObject) new JSONTokener(result)
								.nextValue();
						JSONArray resultArray = jo.getJSONArray("res");
						// The list is cleared only once the reply has parsed and has a "res"
						// array, so a reply that fails before this point keeps the previous list.
						tabs.clear();
						int type = 0;
						for (int i = 0; i < resultArray.length(); i++) {
							type = resultArray.getJSONObject(i).optInt("type");
							// Only entries of type 0 are kept; optInt reads a missing type as 0,
							// so such entries are kept too.
							if (type == 0) {
								TabDemo item = new TabDemo();
								item.setType(type);
								item.setTitle(resultArray.getJSONObject(i)
										.optString("title"));
								item.setIcon(resultArray.getJSONObject(i)
										.optString("icon"));
								item.setNavid(resultArray.getJSONObject(i)
										.optInt("navid"));
								item.setUrl(resultArray.getJSONObject(i)
										.optString("url"));
								tabs.add(item);
							}
						}
						// With an empty list, hasNew and the title bar keep their previous state.
						if (tabs != null && tabs.size() != 0) {

							tabsFromT = indexService.getTabsFromT();
							hasNew = false;
							// Scanning stops at the first fetched entry that matches nothing. For
							// example, fetched navids 1, 2, 3 against stored 1, 2 set hasNew once
							// 3 is reached, provided its title and url also differ from both
							// stored tabs.
							int index = -1;
							for (TabDemo td : tabs) {
								index = -1;
								if (tabsFromT != null) {
									for (int i = 0; i < tabsFromT.size(); i++) {
										// Here a match on any one of navid, title or url counts as
										// known. afterOpenMenu below matches on navid and updates title or url.
										if (td.getNavid() == tabsFromT.get(i)
												.getNavid()
												|| TextUtils.equals(td.getTitle(), tabsFromT
														.get(i).getTitle())
												|| TextUtils.equals(td.getUrl(), tabsFromT
														.get(i).getUrl())) {
											index = i;
											break;
										}
									}
								}
								if (index == -1) {
									hasNew = true;
									break;
								}
							}
							// The title bar is redrawn after every non-empty fetch, whether or not
							// hasNew changed.
							updateTitleBar();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/**
	 * Positions 6 and up are left alone. For 0 to 5, the content fragment is taken as an
	 * IndexFragment and its title bar is rebuilt with that position's title and the hasNew flag.
	 */
	void updateTitleBar() {
		switch (position) {
		case 6:
			break;
		default:
			if (position < 6) {
				IndexFragment f = (IndexFragment) fm
						.findFragmentById(R.id.contentfragment);
				String title = "";
				switch (position) {
				case 0:
					title = getString(R.string.app_name);
					break;
				case 1:
					title = getString(R.string.tab_tv);
					break;
				case 2:
					title = getString(R.string.text_bang);
					break;
				case 3:
					title = getString(R.string.tab_music);
					break;
				case 4:
					title = "曲谱大全";
					break;
				case 5:
					title = "个人中心";
					break;
				default:
					break;
				}
				f.initTitleBar(f.getView(), title, hasNew);
			}
			break;
		}
	}

	/**
	 * Hides the loading view and starts a fresh sidebar fetch.
	 */
	public void reFresh() {
		hideLoadingView();
		updateFragment();
	}

	/**
	 * The menu is built from stored tabs, so it can show before any fetch finishes. Content starts
	 * at news, matching position 0.
	 */
	private void initFragment() {
		ArrayList<TabDemo> tabs = indexService
				.getTabsFromT();
		MenuFragment mf = MenuFragment.newInstance(tabs);
		fm.beginTransaction().add(R.id.menufragment, mf).commit();
		NewsFragment nf = NewsFragment.newInstance(false);
		fm.beginTransaction().add(R.id.contentfragment, nf).commit();
	}

	// 菜单打开后更新菜单数据
	void afterOpenMenu() {
		// The index code records each fetched tab's fate. A value of -1 means no stored tab has
		// its navid, so the tab is queued for adding. A value of -2 means the title changed and
		// the stored title was updated. A value of -3 means the url changed; it overrides -2. For
		// example, fetched {navid 5, title A} against stored {navid 5, title B} calls
		// updateTab("title", "A", 5) and ends at -2. Any negative code marks the tab new; the
		// changed ones are also saved through updateIsNew.
		if (hasNew) {
			ArrayList<TabDemo> addTabs = new ArrayList<TabDemo>();
			ArrayList<TabDemo> delTabs = new ArrayList<TabDemo>();
			tabsFromT = indexService.getTabsFromT();
			TabDemo td;
			if( tabs != null){
			for (TabDemo t : tabs) {
				int index = -1;
				if(tabsFromT != null ){
				for (int i = 0; i < tabsFromT.size(); i++) {
					td = tabsFromT.get(i);
					if (t.getNavid() == td.getNavid()) {
						index = i;
						if (!TextUtils.equals(t.getTitle(), td.getTitle())) {
							indexService.updateTab("title", t.getTitle(),
									t.getNavid());
							index = -2;
						}
						if (!TextUtils.equals(t.getUrl(), td.getUrl())) {
							indexService.updateTab("url", t.getUrl(),
									t.getNavid());
							index = -3;
						}
						break;
					} 
				}}
				if (index < 0) {
					t.setIsNew(true);
					if (index == -1) {
						addTabs.add(t);
					} else {
						new IndexService(activity).updateIsNew(t);
					}
				}
			}
			// Second pass: stored tabs whose navid no longer appears in the fetched list are
			// queued for deletion.
			if(tabsFromT != null){
			for (TabDemo td_1 : tabsFromT) {
				int index = -1;
				for (int j = 0; j < tabs.size(); j++) {
					if (td_1.getNavid() == tabs.get(j).getNavid()) {
						index = j;
						break;
					}
				}
				if (index == -1) {
					delTabs.add(td_1);
				}
			}}

			// After the adds and deletes, the stored navids equal the fetched ones.
			indexService.addTabs(addTabs);

			indexService.delTabs(delTabs);

			// Cleared before the title bar is redrawn, so the bar no longer flags new entries once
			// the menu has them.
			hasNew = false;
			updateTitleBar();

			MenuFragment mf = (MenuFragment) fm
					.findFragmentById(R.id.menufragment);

			// An existing menu fragment is refreshed in place; only when none exists is a new one
			// added with the fetched list.
			if (mf != null) {
				mf.refreshMenu(tabs);
				return;
			} else {
				mf = MenuFragment.newInstance(tabs);
				fm.beginTransaction().add(R.id.menufragment, mf).commit();
			}
		}
		}
	}

	public SlidingPaneLayout getSpl() {
		return spl;
	}

	@Override
	public void onChangeBookmark(int position) {
		// The tab area is hidden even when the position is unchanged, so a menu choice always
		// reveals the older section.
		tabContent.setVisibility(View.GONE);
		// Choosing the current section only closes the pane and keeps its fragment.
		if (position == this.position) {
			spl.closePane();
			return;
		}
		this.position = position;
		IndexFragment cf = null;
		// Positions 1 to 5 map to their sections; 0 and anything else fall back to news. For
		// example, choosing 3 from 0 replaces the content with a SongIndexFragment.
		switch (position) {
		case 1:
			cf = TVIndexFragment.newInstance(hasNew);
			break;
		case 2:
			cf = BangFragment.newInstance(false, hasNew);
			break;
		case 3:
			cf = SongIndexFragment.newInstance(hasNew);
			break;
		case 4:
			cf = PusFragment.newInstance(false, hasNew);
			break;
		case 5:
			cf = MeFragment.newInstance(hasNew, false);
			break;
		default:
			cf = NewsFragment.newInstance(hasNew);
			break;
		}
		fm.beginTransaction().replace(R.id.contentfragment, cf).commit();
		spl.closePane();
	}

	@Override
	public void onChangeWebmark(int position, String url, String title) {
		// A null url is ignored outright, and the tab area stays visible.
		if (url == null) {
			return;
		}
		tabContent.setVisibility(View.GONE);
		// Unlike onChangeBookmark, choosing the same web tab again still reloads it.
		this.position = position;
		// Web tabs are numbered from 6; the matching entry in tabs is found by its url, since the
		// menu may have been built from stored tabs.
		if (position >= 6) {
			for (TabDemo t : tabs) {
				if (TextUtils.equals(t.getUrl(), url)) {
					t.setIsNew(false);
					break;
				}
			}
		}
	
		// Music is paused before any web page is shown.
		MyApp.getInstance().pauseMusicBox(activity);
		Fragment fragment = fm.findFragmentById(R.id.contentfragment);
		// An open web page is reused and simply loads the new url; otherwise a new WebViewFragment
		// replaces the content.
		if (fragment instanceof WebViewFragment) {
			WebViewFragment webViewFragment = (WebViewFragment) fragment;
			webViewFragment.setUrl(url);
			webViewFragment.setTitle(title);
			webViewFragment.getWebView().loadUrl(url);
		} else {
			WebViewFragment wf = WebViewFragment.newInstance(url, title,
					hasNew, false);
			fm.beginTransaction().replace(R.id.contentfragment, wf).commit();
		}
		spl.closePane();
	}

	public void goBack() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// NewsService is started on every resume while the content is not the news section.
		Fragment fragment = fm.findFragmentById(R.id.contentfragment);
		if (!(fragment instanceof NewsFragment)) {
			startService(new Intent(activity, NewsService.class));
		}
	}


	/** Brings the main screen to the front; the screens above it close. */
	public static void start(Context context) {
		Intent intent = new Intent(context, IndexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A context that is not an Activity has no task to start into, so Android requires
		// NEW_TASK here.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void launchIndex(Context context) {
		start(context);
	}

	/** What the app version's tab pages listen to; forwarded to their onNewIntent. */
	private static final String[] TAB_ACTIONS = {"LOGIN_SUCCESS", "USER_EXIST", "UPDATE_LOCAL_CITY", "PAY_SUCCESS",
			"PAY_MONEY_SUCCESS", "REFRESH_PRODUCT", "ACTION_EXCHANGE_SUCCESS", "ACTION_GET_COUPON", "LIVE_FINISH",
			"INIT_DIR", "RECORD_ZHENG_REN_ADD", "RECORD_ZHENG_NEWS_ADD", "SIGN_SUCCESS", "ADD_COLLECT",
			"DELETE_COLLECT", "CHANGE_FAVORITE_STATUS", "DELETE_ALBUM", "MODIFY_USERNAME", "MODIFY_THUMB",
			"MODIFY_INTRO", "ADDTO_SCORE", "ADDTO_SONG", "ADDTO_NEW_SCORELIST", "ADDTO_NEW_SONGLIST",
			"REMOVE_FROM_SONGLIST", "REMOVE_FROM_SCORELIST", "CREATE_SONGLIST", "CREATE_SCORELIST", "CREATE_RADIO",
			"CREATE_COLUMN", "MODIFY_SONGLIST", "MODIFY_SCORELIST", "ADD_TO_TVRECORD", "ADD_TO_SONGRECORD",
			"REMOVE_FROM_TVRECORD", "REMOVE_FROM_SONGRECORD", "DOWNLOAD_SUCCESS", "DELETE_LOCAL", "ADD_FOLLOW",
			"DELETE_FOLLOW", "SHARE_DIARY_SUCCESS", "MESSAGE_COUNT_CHANGE", "ADD_COMMENT", "DELETE_DYNAMIC",
			"DYNAMIC_ZAN", "FEED_DIARY", "PUBLISH_DYNAMIC", "SHARETO_DYNAMIC", "playing", "paused"};

	/** The app version's tab pages by tab tag: 0 首页, 1 曲谱, 2 视频, 3 动态, 4 我的. */
	private final BaseFragment[] tabFragments = new BaseFragment[5];
	private FrameLayout tabContent;
	private TabView tabBar;

	/**
	 * Every added tab page gets every action, including hidden pages; pages not yet created
	 * receive nothing.
	 */
	private final BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (BaseFragment fragment : tabFragments) {
				if (fragment != null && fragment.isAdded()) {
					fragment.onNewIntent(intent);
				}
			}
		}
	};

	/**
	 * The app version's tab pages live in the content pane above the older sections and open
	 * first; choosing an older section in the side menu shows that section, a tab its page again.
	 */
	private void initTabs() {
		// The tab area is a FrameLayout added as a child of the content container, filling it.
		tabContent = new FrameLayout(this);
		// showTab's transactions use this id as their container, so it must be set before the
		// first showTab.
		tabContent.setId(R.id.index_tab_content);
		// Above the older section's page, which the pane may add later.
		tabContent.setTranslationZ(1);
		((ViewGroup) findViewById(R.id.contentfragment)).addView(tabContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tabBar = (TabView) findViewById(R.id.index_tab_bar);
		// A tab bar click passes the tab's tag, 0 to 4, to showTab.
		tabBar.init(0, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int tag, long id) {
				showTab(tag);
			}
		});
		// The home page, tag 0, is created and shown first.
		showTab(0);
		// The EventBus registration feeds onUserTo; it is released in onDestroy along with the
		// local receiver.
		EventBus.getDefault().register(this);
		IntentFilter filter = new IntentFilter();
		for (String action : TAB_ACTIONS) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);
	}

	/**
	 * Shows the tab area and hides each other page that is added and visible, telling
	 * VisibilityListener pages. It then shows or creates the requested page, and tag must be
	 * within the array's five slots. For example, a first showTab(2) hides the home page, tells it
	 * that it went invisible, and adds a new TvFragment.
	 */
	private void showTab(int tag) {
		tabContent.setVisibility(View.VISIBLE);
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			if (i != tag && tabFragments[i] != null && tabFragments[i].isAdded() && !tabFragments[i].isHidden()) {
				ft.hide(tabFragments[i]);
				if (tabFragments[i] instanceof VisibilityListener) {
					((VisibilityListener) tabFragments[i]).onVisibilityChanged(false);
				}
			}
		}
		// Pages are created on first show and then reused. A newly added page gets no
		// onVisibilityChanged(true) call.
		if (tabFragments[tag] == null) {
			// Tag 0 is the only value that reaches the IndexV2Fragment branch.
			tabFragments[tag] = tag == 1 ? SongScoreFragment.newInstance() : tag == 2 ? TvFragment.newInstance()
					: tag == 3 ? DynamicFragment.newInstance() : tag == 4 ? MineV2Fragment.newInstance()
					: IndexV2Fragment.newInstance();
			ft.add(R.id.index_tab_content, tabFragments[tag]);
		} else {
			ft.show(tabFragments[tag]);
			if (tabFragments[tag] instanceof VisibilityListener) {
				((VisibilityListener) tabFragments[tag]).onVisibilityChanged(true);
			}
		}
		// Allowing state loss lets a switch go through after the state is saved, but such a switch
		// is not restored if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	/** The home menu asks for a tab: 1001 我的, 2101/2102 曲库 (曲谱), 2103 视频. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserTo(UserToBean event) {
		// Codes not listed are ignored.
		switch (event.getCode()) {
		case 1001:
			tabBar.selectTab(4);
			break;
		case 2101:
		case 2102:
			tabBar.selectTab(1);
			break;
		case 2103:
			tabBar.selectTab(2);
			break;
		default:
			break;
		}
	}

	/**
	 * The older sections in this screen wait for system broadcasts (the older music service, the
	 * network), the app version's parts for in-app ones; receivers registered here get both.
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Both registrations are made; the intent returned is the one from the ContextCompat call,
		// made with RECEIVER_NOT_EXPORTED.
		super.registerReceiver(receiver, filter);
		return ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// After super, the base context is also asked to drop the receiver; if it was never
		// registered there, Android throws IllegalArgumentException, which is ignored.
		super.unregisterReceiver(receiver);
		try {
			getBaseContext().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// registered in-app only
		}
	}

	/** The feed's camera button (DynamicListFragment) picks pictures here (1002) for a new post. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1002, with RESULT_OK and data present, continues; the "select_result"
		// string list goes to PublishActivity.
		if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
			PublishActivity.startWithPics(this, data.getStringArrayListExtra("select_result"));
		}
	}

	/** Back on the main screen asks before the app closes. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press opens the dialog, and that event is consumed.
		// Held-key repeats and other keys go to super, and choosing no just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setTitle(R.string.exit).setMessage(R.string.isexit)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MyApp.exitApp();
						}
					}).setNegativeButton(R.string.no, null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The EventBus registration and the local receiver from initTabs are released before
		// super.onDestroy.
		EventBus.getDefault().unregister(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
		super.onDestroy();
	}

}
