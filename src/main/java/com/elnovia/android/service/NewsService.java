/*
 * Checks whether the newest item from a remote news feed is one the app has not stored, and
 * broadcasts the result. onHandleIntent starts MyTask on the worker thread and then sleeps in
 * one-second steps until isFinished is set. MyTask downloads JSON, getNewestNews parses the first
 * entry of "res", and onPostExecute either ends the wait or passes catid and id to the handler.
 * The handler asks MyApp whether the item is new, broadcasts YOUHAVENEWS when it is, and sets
 * isFinished.
 */
package com.elnovia.android.service;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.NewsDemo;
import com.elnovia.android.util.HTTPConnectionDemo;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取最新的新闻看是否有更新，如果有发广播
 */
public class NewsService extends IntentService {

	public static final String YOUHAVENONEWS = "you have no news";
	public static final String YOUHAVENEWS="you have new newses";
	private int catid = 0;// 获取的最新新闻的catid
	private int id = 0;// 获取的最新新闻的id
	private volatile boolean isFinished = false;
	private Service service;
	/**
	 * Created when the service is constructed, so its messages are handled on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				boolean isNew = false;
					// A zero catid or id skips the lookup and leaves isNew false.
					if(catid!=0&&id!=0){
						NewsDemo news=new NewsDemo();
						news.setId(id);
						news.setCatid(catid);
						isNew = MyApp.getInstance().isLocalNewsItemNew(service, news);
						Log.d("dy", ""+isNew);
					}
				Intent intent = new Intent();
				// When isNew is false, the broadcast is sent with no action.
				if (isNew) {
					intent.setAction(YOUHAVENEWS);
				}
				sendBroadcast(intent);
				// Releases the waiting loop in onHandleIntent.
				isFinished = true;
			}
		};
	};

	public NewsService() {
		super("NewsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Stored as the Context that MyTask and the handler pass on.
		service = this;
		isFinished = false;
		new MyTask().execute();
		// 等待任务完成
		while (!isFinished) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	// 获取最新新闻
	public class MyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String json;
			String defaultnews = "http://api.music-app.example/api.php?op=dongtai";
			try {
				json = new HTTPConnectionDemo(service).getUrl(defaultnews);
			} catch (IOException e) {
				e.printStackTrace();
				json = null;
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {

			NewsDemo news = getNewestNews(result);
			if (news != null) {
				// Copied into fields because the handler reads them later from its message.
				catid = news.getCatid();
				id = news.getId();
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				isFinished = true;
			}
		}
	}

	/**
	 * 得到返回的json来解析的方法
	 * 
	 * @param json
	 *            获取的数据结构
	 * @return NewsDemo 最新的一条新闻，解析失败时为null
	 */
	public NewsDemo getNewestNews(String json) {
		if (json == null) {
			return null;
		} else {
			NewsDemo news = new NewsDemo();
			try {
				JSONArray jsonArray = ((JSONObject) (new JSONTokener(json))
						.nextValue()).getJSONArray("res");
				int i = 0;
				// Only the first entry is read; an empty array returns an unfilled NewsDemo rather
				// than null.
				if (i < jsonArray.length()) {
					news.setTitle(jsonArray.getJSONObject(i).optString("title"));
					news.setDescription(jsonArray.getJSONObject(i).optString(
							"description"));
					news.setCatid(jsonArray.getJSONObject(i).optInt("catid"));
					news.setThumb(jsonArray.getJSONObject(i).optString("thumb"));
					news.setId(jsonArray.getJSONObject(i).optInt("id"));
					news.setModelid(jsonArray.getJSONObject(i).optInt("modelid"));
					news.setUrl(jsonArray.getJSONObject(i).optString("url"));
					news.setInputtime(jsonArray.getJSONObject(i)
							.optString("sjc"));
					news.setType(jsonArray.getJSONObject(i).optInt("type"));
					news.setCid(jsonArray.getJSONObject(i).optInt("cid"));
				}
			} catch (Exception e) {
				news = null;
				e.printStackTrace();
			}
			return news;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
