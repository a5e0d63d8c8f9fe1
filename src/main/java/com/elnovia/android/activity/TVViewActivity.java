/*
 * Loads one programme's details over HTTP on a background task, then fills the views on the UI
 * thread in show(). show() starts the video or shows the locked notice, records the programme as
 * watched, rebuilds the list of other programmes and re-checks the collect state. catid, id and
 * cid are shared by these steps: they start from the intent, and a tap on another programme
 * replaces them and reloads this same screen. isCollected holds the collect state and changes only
 * when a collect call reports success. Playback pauses in onPause and stops in onDestroy.
 */
package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnovia.android.R;
import com.elnovia.android.app.BaseActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.TVListResInfo;
import com.elnovia.android.bean.TVViewListInfo;
import com.elnovia.android.util.CollectDemoUtil;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ImageLoaderHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * Plays one TV programme (extras "catid", "id" and optionally "cid"; op=show of the older API):
 * the video, its title and description, collecting it, and the other programmes of its category.
 * A programme is added to the recently watched list (table tvtable) when it opens. A member
 * programme the answer gives no video for shows the member notice, which opens the shop page.
 */
public class TVViewActivity extends BaseActivity {
	/**
	 * load() appends catid, id and, for a signed-in user, uid as query parameters to this base.
	 */
	public static final String SHOW_URL = "http://api.music-tv.example/api.php?op=show";

	private Activity activity;
	/**
	 * These identify the programme shown and are replaced in place when another programme in the
	 * list is tapped.
	 */
	private int catid;
	private int id;
	/**
	 * This stays 0 until known; show() then takes it from the answer, and it becomes the id of the
	 * watched record.
	 */
	private int cid;
	/**
	 * 0 means no user: the request carries no uid, no collect check runs, and collect() asks to
	 * log in first.
	 */
	private int uid;
	private boolean isCollected = false;
	/**
	 * Taken from the answer's mall_url; when it is empty, a tap on the locked notice does nothing.
	 */
	private String buyUrl;

	private VideoView videoView;
	private TextView lockedView;
	private TextView titleView;
	private TextView descriptionView;
	private TextView collectView;
	private OthersAdapter adapter;
	/**
	 * show() replaces this with a new list rather than filling it in place; the adapter and the
	 * click listener read the field, so both see the new list.
	 */
	private ArrayList<TVListResInfo> others = new ArrayList<TVListResInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Paired with removeActivity in onDestroy.
		MyApp.getInstance().addActivtiy(activity);
		setContentView(R.layout.legacy_activity_tv_view);
		catid = getIntent().getIntExtra("catid", 0);
		id = getIntent().getIntExtra("id", 0);
		cid = getIntent().getIntExtra("cid", 0);
		uid = MyApp.getInstance().getUser(activity).getUidInt();
		initTitleBar(findViewById(R.id.title_index), getString(R.string.legacy_tv_title), TVViewActivity.class);

		videoView = (VideoView) findViewById(R.id.legacy_tv_video);
		videoView.setMediaController(new MediaController(activity));
		lockedView = (TextView) findViewById(R.id.legacy_tv_locked);
		lockedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buyUrl != null && buyUrl.length() > 0) {
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("url", buyUrl);
					startActivity(intent);
				}
			}
		});
		titleView = (TextView) findViewById(R.id.legacy_tv_title);
		descriptionView = (TextView) findViewById(R.id.legacy_tv_description);
		collectView = (TextView) findViewById(R.id.legacy_tv_collect);
		collectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collect();
			}
		});
		ListView listView = (ListView) findViewById(R.id.legacy_tv_list);
		adapter = new OthersAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				TVListResInfo info = others.get(position);
				// An item whose catid is 0 keeps the current category.
				catid = info.getCatid() == 0 ? catid : info.getCatid();
				id = info.getId();
				// Cleared so that show() takes the new programme's cid from the answer instead of
				// keeping the old one.
				cid = 0;
				load();
			}
		});
		load();
	}

	private void load() {
		getLoadDialog().show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// For example, catid 5, id 12 and uid 7 add &catid=5&id=12&uid=7; with uid 0 the
				// uid part is left out.
				String url = SHOW_URL + "&catid=" + catid + "&id=" + id + (uid != 0 ? "&uid=" + uid : "");
				try {
					return new HTTPConnectionDemo(activity).getUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// The activity may have closed while the request ran; in that case its views are
				// left alone.
				if (isFinishing()) {
					return;
				}
				getLoadDialog().dismiss();
				// null means the request threw in the background.
				if (result == null) {
					Toast.makeText(activity, getString(R.string.legacy_no_net), Toast.LENGTH_SHORT).show();
					return;
				}
				show(result);
			}
		}.execute();
	}

	private void show(String result) {
		try {
			// The top-level value must be a JSON object; anything else fails the cast and ends in
			// the error toast below.
			JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
			JSONObject arr = json.optJSONObject("arr");
			// Details sit under arr when it is present and at the top level otherwise, while the
			// other programmes are always read from the top-level res.
			if (arr == null) {
				arr = json;
			}
			String title = arr.optString("title");
			titleView.setText(title);
			descriptionView.setText(arr.optString("description"));
			buyUrl = arr.optString("mall_url");
			// A cid from the intent is kept; only 0 is replaced by the answer's value.
			if (cid == 0) {
				cid = arr.optInt("cid");
			}
			String videoUrl = arr.optString("url");
			// The notice shows only when there is no video URL and vip is non-zero; an empty URL
			// with vip 0 still goes to the player.
			if (videoUrl.length() == 0 && arr.optInt("vip") != 0) {
				videoView.setVisibility(View.INVISIBLE);
				lockedView.setVisibility(View.VISIBLE);
			} else {
				lockedView.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				// Music playback is paused before the video starts.
				MyApp.getInstance().pauseMusicBox(activity);
				videoView.setVideoURI(Uri.parse(videoUrl));
				videoView.start();
			}

			// Every load records the programme, with cid as the record's id and the programme's id
			// and catid as lid and lcatid.
			TVViewListInfo watched = new TVViewListInfo();
			watched.setId(cid);
			watched.setLid(id);
			watched.setLcatid(catid);
			watched.setTitle(title);
			watched.setDescription(arr.optString("description"));
			watched.setPeople_name(arr.optString("people_name"));
			MyApp.getInstance().addTv(watched, activity);

			others = new ArrayList<TVListResInfo>();
			JSONArray res = json.optJSONArray("res");
			// A missing res array leaves the list empty.
			for (int i = 0; res != null && i < res.length(); i++) {
				JSONObject item = res.getJSONObject(i);
				TVListResInfo info = new TVListResInfo();
				info.setTitle(item.optString("title"));
				info.setId(item.optInt("id"));
				info.setCatid(item.optInt("catid"));
				info.setThumb(item.optString("thumb"));
				info.setDescription(item.optString("description"));
				others.add(info);
			}
			adapter.notifyDataSetChanged();
			// This runs after every load because catid and id may have changed.
			checkCollected();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, getString(R.string.unknowerror), Toast.LENGTH_SHORT).show();
		}
	}

	private void checkCollected() {
		// The not-collected label shows at once, so a signed-out user or a slow check never sees
		// the previous programme's state.
		isCollected = false;
		updateCollectView();
		if (uid == 0) {
			return;
		}
		new CollectDemoUtil().checkCollect(activity, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 0 is read as collected, and any other value as not collected.
				isCollected = msg.what == 0;
				updateCollectView();
			}
		}, catid, uid, id);
	}

	private void collect() {
		if (uid == 0) {
			Toast.makeText(activity, getString(R.string.legacy_login_first), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!HTTPConnectionDemo.isNetworkConnected(activity)) {
			Toast.makeText(activity, getString(R.string.legacy_no_net), Toast.LENGTH_SHORT).show();
			return;
		}
		// Captured so that the handler flips the state as it was at tap time; a non-zero result
		// leaves the label unchanged.
		final boolean wasCollected = isCollected;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					isCollected = !wasCollected;
					updateCollectView();
				}
			}
		};
		if (wasCollected) {
			new CollectDemoUtil().disCollect(activity, handler, catid, uid, id);
		} else {
			new CollectDemoUtil().toCollect(activity, handler, catid, uid, id);
		}
	}

	private void updateCollectView() {
		collectView.setText(isCollected ? R.string.legacy_collected : R.string.legacy_collect);
	}

	class OthersAdapter extends BaseAdapter {
		/**
		 * One helper serves every row of this adapter.
		 */
		private final ImageLoaderHelper helper = new ImageLoaderHelper();

		@Override
		public int getCount() {
			return others.size();
		}

		@Override
		public Object getItem(int position) {
			return others.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused; a new one is inflated only when convertView is null.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.legacy_tv_item, parent, false);
			}
			TVListResInfo info = others.get(position);
			((TextView) convertView.findViewById(R.id.legacy_tv_item_title)).setText(info.getTitle());
			helper.showImage(activity, ConfigUtil.getCacheDir(activity), info.getThumb(),
					(ImageView) convertView.findViewById(R.id.legacy_tv_item_thumb), null, 0);
			return convertView;
		}
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void reFresh() {
		// Closes any open load dialog before load() shows it again.
		getLoadDialog().dismiss();
		load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses rather than stops; onDestroy is where playback stops.
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		MyApp.getInstance().removeActivity(activity);
		super.onDestroy();
	}
}
