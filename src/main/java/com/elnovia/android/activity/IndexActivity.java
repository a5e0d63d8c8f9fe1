package com.elnovia.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.TabDemo;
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
import com.elnovia.android.service.NewsService;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.VersionUpdate;
import com.elnovia.android.util.ui.SlidingPaneLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Hosts the sliding menu and one content fragment. The position field decides which content is
 * shown: 0 to 5 are fixed pages, and 6 and above are web tabs from the sidebar list.
 */
public class IndexActivity extends BaseActivity implements
		MenuFragment.MenuListener {

	FragmentActivity activity;
	IndexService indexService;
	SlidingPaneLayout spl = null;// 左侧面板

	ArrayList<TabDemo> tabs = new ArrayList<TabDemo>();
	
	FragmentManager fm = null;
	int position = 0;// 用于判断当前加载页面位置

	boolean hasNew = false;

	HTTPConnectionDemo httpdemo;

	ArrayList<TabDemo> tabsFromT = new ArrayList<TabDemo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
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
				afterOpenMenu();
			}

			@Override
			public void onPanelClosed(View view) {

			}
		});
		initFragment();
		updateFragment();
		// The version check runs only after both fragments have been queued.
		new VersionUpdate(activity).checkVersion();
	}

	private void updateFragment() {
		menuFresh();
	}

	/**
	 * Fetches the sidebar in the background and keeps only entries of type 0. It sets hasNew when
	 * any fetched tab matches no stored tab.
	 */
	void menuFresh() {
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
				// A failed fetch returns null. In that case tabs and hasNew keep their previous
				// values.
				if (result != null) {
					try {
						JSONObject jo = (JSONObject) new JSONTokener(result)
								.nextValue();
						JSONArray resultArray = jo.getJSONArray("res");
						// Cleared before parsing, so tabs mirrors only the latest response. A
						// parse error partway through leaves it partly filled.
						tabs.clear();
						int type = 0;
						for (int i = 0; i < resultArray.length(); i++) {
							type = resultArray.getJSONObject(i).optInt("type");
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
						if (tabs != null && tabs.size() != 0) {

							tabsFromT = indexService.getTabsFromT();
							hasNew = false;
							int index = -1;
							for (TabDemo td : tabs) {
								index = -1;
								if (tabsFromT != null) {
									for (int i = 0; i < tabsFromT.size(); i++) {
										// Here a match on any one of navid, title or url counts as
										// known. afterOpenMenu below requires all three to match.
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
	 * Pages at position 6 and above are skipped. For 0 to 5, the content fragment is cast to
	 * IndexFragment, and its title bar is redrawn with the hasNew flag.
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

	@Override
	public void reFresh() {
		getLoadDialog().dismiss();
		updateFragment();
	}

	/**
	 * The first menu is built from stored tabs. Content starts on NewsFragment, which matches the
	 * initial position of 0.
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
		// Does nothing unless menuFresh flagged a difference. hasNew is reset at the end, so later
		// openings skip this until the next refresh.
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
					if (t.getNavid() == td.getNavid()
							&& TextUtils.equals(t.getTitle(), td.getTitle())
							&& TextUtils.equals(t.getUrl(), td.getUrl())) {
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
				// A fetched tab with no full match is marked new. Index -1 adds it to the store,
				// and other negative values update its stored flag.
				if (index < 0) {
					t.setIsNew(true);
					if (index == -1) {
						addTabs.add(t);
					} else {
						new IndexService(activity).updateIsNew(t);
					}
				}
			}
			if(tabsFromT != null){
			// Stored tabs whose navid is absent from the fetched list are removed.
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

			indexService.addTabs(addTabs);

			indexService.delTabs(delTabs);

			hasNew = false;
			updateTitleBar();

			MenuFragment mf = (MenuFragment) fm
					.findFragmentById(R.id.menufragment);

			// An existing menu fragment is refreshed in place. A new one is added only when none
			// is attached.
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
		// Choosing the current page again only closes the pane, without rebuilding the fragment.
		if (position == this.position) {
			spl.closePane();
			return;
		}
		this.position = position;
		IndexFragment cf = null;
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
		if (url == null) {
			return;
		}
		this.position = position;
		// Web tabs are numbered from 6, so position minus 6 must index the same entry in tabs as
		// the menu shows.
		if (position >= 6) {
			tabs.get(position - 6).setIsNew(false);
		}
	
		MyApp.getInstance().pauseMusicBox(activity);
		Fragment fragment = fm.findFragmentById(R.id.contentfragment);
		// An already shown WebViewFragment is reused by loading the new url, rather than being
		// replaced.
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

	@Override
	public void goBack() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		Fragment fragment = fm.findFragmentById(R.id.contentfragment);
		// Whenever the content is not the news page on resume, NewsService is started.
		if (!(fragment instanceof NewsFragment)) {
			startService(new Intent(activity, NewsService.class));
		}
	}

}
