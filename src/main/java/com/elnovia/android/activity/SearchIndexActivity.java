/*
 * Runs the search entry screen: two tabs choose between song and score search, and a search from
 * the keyboard or a tap on a hot keyword opens SongsListActivity. Both routes pass the same three
 * extras: kind set to SEARCH, the keyword, and the current searchkind. On creation MyTask fetches
 * the hot keywords through HTTPConnectionDemo, and updateView parses the "res" array into keyWords
 * and hands it to the grid adapter. The tab chosen at start comes from the launch intent's type
 * extra.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.util.HTTPConnectionDemo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchIndexActivity extends BaseActivity {

	public static final int SCIA = 2;
	/**
	 * Sent to SongsListActivity as the "kind" extra to mark the list as a search result.
	 */
	public static final int SEARCH = 20;
	private Activity activity;
	private EditText search_bar;
	private String resultJson;
	private View titlebar_back;
	private TextView titleBar;
	private TextView tab_others;
	private TextView showMusic;
	private List<TextView> tabs = new ArrayList<TextView>();
	private TextView tab_song, tab_pu;
	private int searchkind;// SEARCH_SONG 或 SEARCH_PU
	private static final int SEARCH_SONG = 0;
	private static final int SEARCH_PU = 1;

	@Override
	public void goBack() {
		activity.finish();
	}

	/**
	 * Search of the app version: type 3 (scores) opens the score tab, any other type the song tab.
	 */
	public static void start(Context context, int type) {
		Intent intent = new Intent(context, SearchIndexActivity.class);
		intent.putExtra("type", type);
		// A context that is not an Activity can only start one with FLAG_ACTIVITY_NEW_TASK, as
		// Android requires.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void launchSearch(Context context, int type) {
		start(context, type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		MyApp.getInstance().addActivtiy(activity);

		setContentView(R.layout.activity_search);
		initView(findViewById(R.id.title_index));
		new MyTask().execute();
	}

	private GridView gridView;
	private GridViewBaseAdapter gAdapter;

	public void initView(View v) {
		initTitleBar(v, getString(R.string.search), SearchIndexActivity.class);
		tab_song = (TextView) findViewById(R.id.sq);
		tab_song.setText(getString(R.string.search_song));
		tab_pu = (TextView) findViewById(R.id.sp);
		tab_pu.setText(getString(R.string.search_pu));
		tabs.add(tab_song);
		tabs.add(tab_pu);
		// The song tab is selected first and is then replaced by the score tab when the intent's
		// type is 3.
		searchkind = 0;
		changeTabShowP(R.id.sq, tabs);
		if (getIntent().getIntExtra("type", 0) == 3) {
			searchkind = SEARCH_PU;
			changeTabShowP(R.id.sp, tabs);
		}
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnClickListener(onClickListener);
		}
		search_bar = (EditText) findViewById(R.id.searchBar);
		search_bar.setOnEditorActionListener(onEditorActionListener);
		gridView = (GridView) findViewById(R.id.gridView);
		// The adapter starts on the still empty keyWords list; updateView swaps in the fetched
		// list later.
		gAdapter = new GridViewBaseAdapter(keyWords);
		gridView.setAdapter(gAdapter);
	}

	public void changeTabTextColor(int ids, List<TextView> tabs) {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).getId() == ids) {
				// The selected tab's text is white and every other tab uses the accent red.
				tabs.get(i).setTextColor(Color.parseColor("#ffffff"));
			} else {
				tabs.get(i).setTextColor(Color.parseColor("#e33123"));
			}
		}
	}

	/**
	 * An id that matches neither tab leaves both backgrounds as they are, but still gives every
	 * tab the unselected text colour.
	 */
	void changeTabShowP(int ids, List<TextView> tabs) {
		if (ids == tab_song.getId()) {
			tab_song.setBackgroundResource(R.drawable.choice_leftbg);
			tab_pu.setBackgroundResource(R.drawable.default_rightbg);
		}
		if (ids == tab_pu.getId()) {
			tab_pu.setBackgroundResource(R.drawable.choice_rightbg);
			tab_song.setBackgroundResource(R.drawable.default_leftbg);
		}
		changeTabTextColor(ids, tabs);
	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isSearch = false;
			// Only the search action is consumed; any other action returns false so the default
			// editor handling still runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) search_bar
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the result screen opens, using the window token of
				// whichever view holds focus.
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent();
				intent.setClass(SearchIndexActivity.this,
						SongsListActivity.class);
				intent.putExtra("kind", SEARCH);
				intent.putExtra("keyword", search_bar.getText().toString());
				intent.putExtra("searchkind", searchkind);
				startActivity(intent);
				isSearch = true;
			}
			return isSearch;
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int ids = v.getId();
			switch (ids) {
			case R.id.sq:
				searchkind = SEARCH_SONG;
				changeTabShowP(ids, tabs);
				break;
			case R.id.sp:
				searchkind = SEARCH_PU;
				changeTabShowP(ids, tabs);
				break;
			default:
				break;
			}

		}
	};

	private ArrayList<String> keyWords = new ArrayList<String>();

	class GridViewBaseAdapter extends BaseAdapter {
		ArrayList<String> words = new ArrayList<String>();

		public GridViewBaseAdapter(ArrayList<String> words) {
			this.words = words;
		}

		public void refresh(ArrayList<String> words) {
			this.words = words;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null word list, which updateView passes in after a failed parse, shows as an empty
			// grid.
			return words == null ? 0 : words.size();
		}

		@Override
		public Object getItem(int position) {
			return words == null || words.size() == 0 ? null : words
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (words == null || words.size() == 0)
				return null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.search_hotword, parent, false);
			}
			final int location = position;
			TextView button = (TextView) convertView.findViewById(R.id.button);
			button.setText(words.get(position));
			// The listener is set again on every bind, so a recycled view opens its current
			// position and not the one it was first made for.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SearchIndexActivity.this,
							SongsListActivity.class);
					intent.putExtra("kind", SEARCH);
					// Reads the activity's keyWords rather than words; updateView sets both to the
					// same list, so they must be kept in step.
					intent.putExtra("keyword", keyWords.get(location));
					intent.putExtra("searchkind", searchkind);
					startActivity(intent);
				}
			});
			String color = "#aaaaaa";
			// Earlier positions are drawn darker: 0–1 black, then lighter greys in pairs up to
			// position 7, 8–10 lighter again, and position 11 onward keeps the default grey;
			// position 5, for example, gets "#535353".
			switch (position) {
			case 0:
				color = "#000000";
				break;
			case 1:
				color = "#000000";
				break;
			case 2:
				color = "#434343";
				break;
			case 3:
				color = "#434343";
				break;
			case 4:
				color = "#535353";
				break;
			case 5:
				color = "#535353";
				break;
			case 6:
				color = "#626262";
				break;
			case 7:
				color = "#626262";
				break;
			case 8:
				color = "#7d7d7d";
				break;
			case 9:
				color = "#7d7d7d";
				break;
			case 10:
				color = "#7d7d7d";
				break;

			default:
				break;
			}
			button.setTextColor(Color.parseColor(color));

			return convertView;
		}

	}

	/***
	 * 加载热门搜索词
	 */
	class MyTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			String url = "http://api.music-site.example/api.php?op=search";
			HTTPConnectionDemo conn = new HTTPConnectionDemo(activity);
			String reason = null;
			try {
				// An IOException leaves the result null, and updateView then stops after closing
				// the loading dialog.
				reason = conn.getUrl(url);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return reason;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			resultJson = result;
			updateView();
		}
	}

	public void updateView() {
		// The loading dialog closes even when nothing was fetched.
		super.getLoadDialog().dismiss();
		if (resultJson == null)
			return;
		keyWords = getKeyWords();
		gAdapter.refresh(keyWords);
	}

	public ArrayList<String> getKeyWords() {
		ArrayList<String> words = new ArrayList<String>();
		try {
			JSONObject jsobObject = (JSONObject) new JSONTokener(resultJson)
					.nextValue();
			// getJSONArray throws when "res" is missing, which takes the catch path and makes the
			// list null.
			JSONArray jsonArray = jsobObject.getJSONArray("res");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				words.add(jsonObject.optString("keyword"));
			}
		} catch (Exception e) {
			Toast.makeText(activity, getString(R.string.noNet),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			words = null;
		}
		return words;
	}

	@Override
	public void reFresh() {
		// Fetches the hot keywords again with a new task, since an AsyncTask can run only once.
		new MyTask().execute();
	}

	@Override
	protected void onDestroy() {
		// The activity leaves MyApp's registry before super.onDestroy, the reverse of onCreate's
		// order.
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}
}
