/*
 * Shows one category's collections. onCreate reads catid, thumb and kind from the launching
 * intent, then starts MyTsak, which fetches the category's JSON off the main thread and hands it
 * to setView through the shared resultJson field. setView parses that string twice: toBaseDate
 * reads the header fields and toLevelList builds the collection list. It then fills the header and
 * a grid backed by MyAdapter. Tapping a grid cell opens SongsListActivity, and reFresh reruns the
 * same fetch.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.GridingLevelDemo;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.ui.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 曲集的列表页<br>
 * to show the Song Griding Activity
 */
public class SongGridingActivity extends BaseActivity {
	Activity activity;
	String resultJson;
	int catid;// 分类id
	int kind;
	String thumb;// 该曲集的图标
	ArrayList<GridingLevelDemo> levelList = new ArrayList<GridingLevelDemo>();// 曲集list的集合
	File cacheDir = null;

	TextView showMusic;
	String catname;
	String description;
	int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		MyApp.getInstance().addActivtiy(this);
		final ScrollView scrollView;
		setContentView(R.layout.activity_griding_itemlist);
		// catid defaults to 0 when the extra is absent and goes into the request; toBaseDate later
		// overwrites it with the value from the response.
		catid = getIntent().getIntExtra("catid", 0);
		thumb = getIntent().getStringExtra("thumb");
		kind = getIntent().getIntExtra("kind", 0);
		cacheDir = ConfigUtil.getCacheDir(activity);
		// The task is asynchronous, so the header and grid are filled only after onPostExecute,
		// and the scroll below runs before any content arrives.
		new MyTsak().execute();
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 0);

	}

	/**
	 * JSOn串解析-字典集合 <br>
	 * to resolve the json data-dictionary Set
	 */
	public void toBaseDate(String json) {
		JSONObject jsonParser;
		try {
			// nextValue returns the top-level value; a non-object top level throws
			// ClassCastException, which the catch handles like a missing "arr" key.
			jsonParser = (JSONObject) new JSONTokener(json).nextValue();
			JSONObject arrearray = jsonParser.getJSONObject("arr");
			catname = arrearray.optString("catname");
			// optInt yields 0 when a key is missing, so catid and num become 0 rather than
			// failing.
			catid = arrearray.optInt("catid");
			num = arrearray.optInt("id");
			description = arrearray.optString("description");
		} catch (Exception e) {
			Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * JSOn串解析-曲集列表 <br>
	 * to Resolute the JSON str-list of Song Griding
	 */
	public ArrayList<GridingLevelDemo> toLevelList(String json) {
		JSONObject jsonParser;
		// This local list shadows the field; setView stores the returned list itself.
		ArrayList<GridingLevelDemo> levelList = new ArrayList<GridingLevelDemo>();
		try {
			jsonParser = (JSONObject) new JSONTokener(json).nextValue();
			JSONArray outerarray = jsonParser.getJSONArray("res");
			// Each element of "res" becomes one GridingLevelDemo in the same order, with "" or 0
			// for missing keys; a three-object array yields three items.
			for (int i = 0; i < outerarray.length(); i++) {
				GridingLevelDemo demoInstance = new GridingLevelDemo();
				demoInstance.setTitle(outerarray.getJSONObject(i).optString("title"));
				demoInstance.setDescription(outerarray.getJSONObject(i).optString("description"));
				demoInstance.setCatid(outerarray.getJSONObject(i).optInt("catid"));
				demoInstance.setThumb(outerarray.getJSONObject(i).optString("thumb"));
				demoInstance.setId(outerarray.getJSONObject(i).optInt("id"));
				levelList.add(demoInstance);
			}

		} catch (Exception e) {
			Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// Returning null on any parse failure makes setView skip the header and grid entirely.
			levelList = null;
		}

		return levelList;
	}

	/**
	 * 获取json完成后执行该方法 <br>
	 * to setView() after obtain the json
	 */
	public void setView() {
		getLoadDialog().dismiss();
		// resultJson is null when getUrl threw IOException in doInBackground or returned null.
		if (resultJson == null) {
			Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
		} else {
			getLoadDialog().dismiss();
			toBaseDate(resultJson);
			levelList = toLevelList(resultJson);
			if (levelList != null) {
				ImageView imageView = (ImageView) findViewById(R.id.mechanism_logo);
				ImageLoaderHelper imageHelper = new ImageLoaderHelper();
				// The header image uses the thumb received in the intent, not a value from the
				// response.
				imageHelper.showImage(SongGridingActivity.this, cacheDir, thumb, imageView, null, 0);
				ImageView imageShadow = (ImageView) findViewById(R.id.mechanism_logo_shandow);
				imageShadow.setVisibility(View.GONE);
				TextView textView = (TextView) findViewById(R.id.mechanism_title);
				textView.setText(catname);
				initTitleBar(findViewById(R.id.title_index), catname, SongGridingActivity.class);
				TextView textView2 = (TextView) findViewById(R.id.mechanism_description);
				textView2.setText(description);
				// optString returns "" for a missing key, so the empty check hides the description
				// view in that case too.
				if (description == null || description.equals("")) {
					textView2.setVisibility(View.GONE);
				}
				final NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.gridView);
				if (levelList == null) {
					gridView.setAdapter(null);
				} else
					gridView.setAdapter(new MyAdapter(levelList));
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The item comes from the adapter, so the position maps directly to the
						// order of the parsed list.
						GridingLevelDemo model = (GridingLevelDemo) gridView.getAdapter().getItem(position);
						int levelid = model.getId();
						int levelcatid = model.getCatid();
						Intent intent = new Intent(SongGridingActivity.this, SongsListActivity.class);
						intent.putExtra("id", levelid);
						intent.putExtra("catid", levelcatid);
						// thumb and kind are passed on unchanged from this activity's own intent.
						intent.putExtra("thumb", thumb);
						intent.putExtra("kind", kind);
						startActivity(intent);
					}
				});

			}
		}
	}

	/**
	 * 异步获取该分类下的所有曲集下的json串 <br>
	 * to get the json String of all griding of this class
	 */
	class MyTsak extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The request uses the current catid, so on reFresh it may carry the value parsed from
			// the previous response.
			String url = "http://api.music-lessons.example/api.php?op=list&catid=" + catid;
			String jsonstr = null;
			try {
				jsonstr = new HTTPConnectionDemo(activity).getUrl(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jsonstr;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, which lets setView touch views.
			resultJson = result;
			setView();
		}
	}

	class MyAdapter extends ArrayAdapter<GridingLevelDemo> {

		private List<GridingLevelDemo> objects = new ArrayList<GridingLevelDemo>();

		public MyAdapter(List<GridingLevelDemo> objects) {
			// The resource id is 0 because getView inflates its own layout for every cell.
			super(SongGridingActivity.this, 0, objects);
			this.objects = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			if (objects == null) {
				view = null;
			} else {
				view = getLayoutInflater().inflate(R.layout.griding_level_text, parent, false);
				TextView leveltext = (TextView) view.findViewById(R.id.leveltext);
				GridingLevelDemo level = getItem(position);
				// Each cell shows only the item's title; the other parsed fields are used only on
				// click.
				leveltext.setText(level.getTitle());

			}

			return view;

		}
	}

	@Override
	public void reFresh() {
		new MyTsak().execute();
	}

	@Override
	public void goBack() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		try {
			// Only the "Receiver not registered" IllegalArgumentException is swallowed, so an
			// activity that never registered can still finish; any other message is rethrown.
			unregisterReceiver(musicBoxBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
			} else {
				// unexpected, re-throw
				throw e;
			}
		}
		// This pairs with addActivtiy in onCreate and removes the activity from MyApp's tracking
		// before the platform teardown.
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}

}
