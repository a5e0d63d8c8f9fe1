package com.elnovia.android.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collecting songs, song collections, scores and programmes through the older API: op=favorite2
 * with form catid + uid lists a user's collection (catid 49 songs, 149 collections, 60 scores, 14
 * programmes; an item's own catid lists everything), + id + del=1 removes an item; op=favorite
 * with catid, uid and id adds it.
 * Each call runs off the main thread and answers on the given handler: what 0 for success (for
 * checkCollect: collected), what 1 otherwise.
 */
public class CollectDemoUtil {
	public static final String FAVORITE_URL = "http://api.music-app.example/api.php?op=favorite2";
	public static final String ADD_URL = "http://api.music-app.example/api.php?op=favorite";

	/** Answers what 0 with the ArrayList<Integer> of the ids collected under catid. */
	public void getCollectId(final Activity activity, final Handler handler, final int catid, final int uid) {
		new Thread() {
			@Override
			public void run() {
				ArrayList<Integer> ids = list(activity, catid, uid);
				if (ids == null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendMessage(Message.obtain(handler, 0, ids));
				}
			}
		}.start();
	}

	/** Answers what 0 when the item is in the user's collection. */
	public void checkCollect(final Activity activity, final Handler handler, final int catid, final int uid,
			final int id) {
		new Thread() {
			@Override
			public void run() {
				ArrayList<Integer> ids = list(activity, catid, uid);
				handler.sendEmptyMessage(ids != null && ids.contains(id) ? 0 : 1);
			}
		}.start();
	}

	public void toCollect(Activity activity, Handler handler, int catid, int uid, int id) {
		change(activity, handler, catid, uid, id, false);
	}

	public void disCollect(Activity activity, Handler handler, int catid, int uid, int id) {
		change(activity, handler, catid, uid, id, true);
	}

	private void change(final Activity activity, final Handler handler, final int catid, final int uid,
			final int id, final boolean delete) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("catid", catid + "");
				map.put("uid", uid + "");
				map.put("id", id + "");
				if (delete) {
					map.put("del", "1");
				}
				int what = 1;
				try {
					String result = new HTTPConnectionDemo(activity).getUrlDataByPost(delete ? FAVORITE_URL : ADD_URL, map);
					JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
					what = json.optInt("errow", 1) == 0 ? 0 : 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	private ArrayList<Integer> list(Activity activity, int catid, int uid) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("catid", catid + "");
		map.put("uid", uid + "");
		try {
			String result = new HTTPConnectionDemo(activity).getUrlDataByPost(FAVORITE_URL, map);
			JSONArray array = ((JSONObject) new JSONTokener(result).nextValue()).getJSONArray("res");
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < array.length(); i++) {
				ids.add(array.getJSONObject(i).optInt("id"));
			}
			return ids;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
