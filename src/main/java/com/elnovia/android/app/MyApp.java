/*
 * Keeps app-wide state for the process and a small local store. Static lists track live activities
 * and services, so screens can be found or finished and the app shut down. The class also caches
 * the signed-in user read from "logintable", and keeps played songs, TV items and seen news ids in
 * "songtable", "tvtable" and "localitemtable". The database methods each build a new MySQLite on
 * the caller's context, open a database and close it before returning, except the sign-in path of
 * setUser, which closes it from the download handler. Static fields hold account and player state,
 * filled through static setters and loadUserInfo.
 */
package com.elnovia.android.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.GridingSong;
import com.elnovia.android.bean.NewsDemo;
import com.elnovia.android.bean.TVViewListInfo;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountDataBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.feature.tic.core.ImManager;
import com.elnovia.android.dbService.MySQLite;
import com.elnovia.android.service.MusicService;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyApp extends Application {

	/**
	 * Assigned in onCreate(), or in getInstance() if that is called first.
	 */
	private static MyApp myApplication;
	/**
	 * Live activities and services registered through addActivtiy and addService. Being static,
	 * one list serves the whole process and is read by stopMusicShow, getActivity, isServiceExist,
	 * exit and exitApp. Entries stay until removeActivity or removeService is called.
	 */
	private static List<Activity> listActivity = new ArrayList<Activity>();
	private static List<Service> listService = new ArrayList<Service>();

	private ArrayList<HashMap> downloadList = new ArrayList<HashMap>();

	public static boolean isPlaying = false;

	/**
	 * Helper for the local database. Most database methods replace it with a new MySQLite built on
	 * the context they are given before opening a database.
	 */
	private MySQLite sqlite = new MySQLite(this);

	/**
	 * Cached signed-in user. A uid of 0 means none is loaded: getUser then reads it from
	 * logintable.
	 */
	UserBean user = new UserBean();

	/**
	 * Last song passed to addSong, read back through getCurrentPlaying.
	 */
	public GridingSong currentPlaying = null;

	/** The running application, for the app's version. */
	public static MyApp instance;
	/** The signed-in account of the app's version; null when signed out or not loaded yet. */
	public static AccountInfoBean accountInfo;
	/** The song, the playlist and its title of the app's version's player (moudle.music.MusicService). */
	public static SongBean currentSong;
	public static ArrayList<SongBean> songList;
	public static String title;
	/** The product to buy for a song the player could not play unpaid. */
	public static ProductBean productToBuy;
	public static boolean isOnStudy = false;
	public static int appMode = 1;
	public static boolean cacheDirSet = false;
	/** Push registration of this device, and the push service's app id and key. */
	public String pushToken;
	public String pushChannel;
	public String pushAppId;
	public String pushAppKey;
	/**
	 * Null until initImManager creates it on first use.
	 */
	private ImManager imManager;

	public MyApp() {
		super();

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static references point at this object from here on, so getInstance returns the
		// running app once onCreate has run.
		instance = this;
		myApplication = this;

		// CrashHandler is a singleton. Its init gets the application context rather than this
		// object, plus a directory path.
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext(), "/ElnoViaNet/cash/");

		new MySQLite(this);
		// Opening and closing a writable database once at start-up makes any work MySQLite does on
		// first open happen here rather than inside a later call.
		sqlite.getWritableDatabase().close();
	}

	/**
	 * Returns the running app; only a call before onCreate() creates an object of its own. It is
	 * synchronized so that concurrent such calls cannot each create their own object.
	 */
	public synchronized static MyApp getInstance() {
        if (myApplication == null) {
        	myApplication = new MyApp();
        }
        return myApplication;
    }

	/**
	 * Finishes every tracked activity whose class is MusicShowActivity. Activities never
	 * registered through addActivtiy are not reached, and finished ones stay in the list until
	 * removeActivity is called.
	 */
	public void stopMusicShow(){
		for (Activity activity : listActivity) {
			String activityName = MusicShowActivity.class.getName();
			if (activity.getClass().getName().equals(activityName)) {
				activity.finish();
			}
		}
	}

	/**
	 * The "stop playing music" command is sent only when a MusicService has been registered
	 * through addService. The new MusicService passed to isServiceExist is used only for its class
	 * name.
	 */
	public void pauseMusicBox(Activity act) {
		if (isServiceExist(new MusicService())) {
			MusicService.startMusicService(act, "stop playing music",
					null, 0, null, null, 0);
		}
	}

	public void addActivtiy(Activity activity) {
		listActivity.add(activity);
	}

	public void removeActivity(Activity activity) {
		listActivity.remove(activity);
	}

	/**
	 * Returns the first tracked activity of the same class as the argument, or null when none is
	 * tracked. The argument serves only as a class sample.
	 */
	public Activity getActivity(Activity activity) {
		for (Activity act : listActivity) {
			if (act.getClass().getName() == activity.getClass().getName()) {
				return act;
			}
		}
		return null;
	}

	public void addService(Service service) {
		listService.add(service);
	}

	public void removeService(Service service) {
		listService.remove(service);
	}

	/**
	 * Matches by class name, so any tracked service of the same class counts, whatever instance is
	 * passed.
	 */
	public boolean isServiceExist(Service s) {
		for (Service service : listService) {
			if (service.getClass().getName().equals(s.getClass().getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finishes tracked activities, stops tracked services, notifies MobclickAgent, then kills the
	 * process. onKillProcess has to come before killProcess, because nothing runs after the kill.
	 */
	public void exit() {
		Log.d("dy", "listService.size():" + listService.size());

		for (Activity activity : listActivity) {
			if (activity != null)
				activity.finish();
		}

		for (Service service : listService) {
			if (service != null) {
				service.stopSelf();
				Log.d("dy", "service.stopSelf()");
			}
		}
		MobclickAgent.onKillProcess(this);

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/**
	 * Returns the cached user, reading logintable only while its uid is 0. Rows with islogin 0
	 * count as signed in. Each row overwrites the previous one and the order is "_id desc", so the
	 * row read last, the one with the smallest _id, wins. With no matching row the uid stays 0,
	 * and the table is read again on the next call.
	 */
	public UserBean getUser(Activity activity) {

		if (user.getUidInt() == 0) {
			sqlite = new MySQLite(activity);
			SQLiteDatabase database = sqlite.getReadableDatabase();

			String[] columns = { "_id", "uid", "uname", "uimg", "islogin" };
			Cursor cursor = database.query("logintable",
					columns,
					"islogin=?",
					new String[] {
							0 + "" },
					null,
					null,
					"_id desc");

			while (cursor.moveToNext()) {
				user.setUid(cursor.getInt(1));
				user.setUname(cursor.getString(2));
				user.setUimg(cursor.getString(3));
			}
			cursor.close();

			database.close();
		}
		return user;
	}

	/**
	 * Signs a user in when its uid is non-zero, or signs the stored one out when it is 0. Stored
	 * rows use islogin 0 for signed in and 1 for signed out, matching the query in getUser.
	 */
	public void setUser(UserBean user, final Activity activity) {

		sqlite = new MySQLite(activity);
		final SQLiteDatabase database = sqlite.getWritableDatabase();

		String[] columns = { "_id", "uid", "islogin" };
		final ContentValues values = new ContentValues();

		boolean hasExist = false;
		if (user.getUidInt() != 0) {

			// Nothing is stored unless external storage is mounted, since the avatar is saved
			// there. Otherwise the database is only closed.
			if (Environment.getExternalStorageState().equals("mounted")) {

				// save user
				Cursor cursor = database.query(
						"logintable",
						columns,
						"uid=?",
						new String[] { user.getUid() + "" },
						null,
						null,
						"_id desc");

				// Chooses update or insert: true when a row with this uid already exists.
				hasExist = cursor.moveToFirst();
				cursor.close();

				// Final copies for the anonymous Handler below, which can capture only final
				// locals.
				final boolean hasExist2 = hasExist;
				final UserBean user2 = user;
				String url = user.getUimg();
				// The avatar file is named after the uid: uid 42 gives "42.jpg" under
				// /ElnoViaNet/User/ on external storage.
				final String filename = user.getUid() + ".jpg";

				Log.d("dy", "filename：" + filename);
				
				// stores the user once the avatar download reports success (what == 1)
				Handler saveFileHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The row is written and "logined" is broadcast only after the download
						// reports success. The database is closed at the end, whatever the result.
						if (msg.what == 1) {
							values.put("islogin", 0);
							values.put("uname",
									user2.getUname());
							values.put("uimg",
									Environment.getExternalStorageDirectory()
											.getPath() + "/ElnoViaNet/User/" + filename);

							if (hasExist2) {
								database.update("logintable", values,
										"uid=?",
										new String[] { user2.getUid() + "" });
							} else {
								// uid is put only for a new row. An update finds its row by uid
								// instead.
								values.put("uid",
										user2.getUid());
								database.insert("logintable", null, values);
							}

							// Sent only after the row is written, so receivers of "logined" can
							// read the new user from logintable.
							Intent intent = new Intent();
							intent.setAction("logined");
							activity.sendBroadcast(intent);
						}
						database.close();
					}
				};

				// 下载图像到手机
				HTTPConnectionDemo.downloadImage(
						url,
						Environment.getExternalStorageDirectory().getPath()
								+ "/ElnoViaNet/User/" + filename,
						saveFileHandler);

			} else {
				database.close();
			}
		} else {

			// 清除旧的登录信息
			Cursor cursor = database.query("logintable",
					columns,
					"islogin=?",
					new String[] {
							0 + "" },
					null,
					null,
					"_id desc");

			// Walks every signed-in row, keeping the uid of the last one read, the smallest _id
			// under "_id desc". With no such row the uid stays as passed, which is 0 here.
			while (cursor.moveToNext()) {
				user.setUid(cursor.getInt(1));
			}

			// Marks that uid signed out with islogin 1, then resets the uid of the passed object.
			// The cached user field is not changed in this method.
			values.put("islogin", 1);
			database.update("logintable",
					values,
					"uid=?",
					new String[] { user.getUid() + "" });
			user.setUid(0);

			cursor.close();
			database.close();
		}
	}

	/**
	 * Records a song as played: it becomes currentPlaying, and removeSong first deletes any row
	 * with the same id and catid. Each song is therefore stored once and moves to the newest _id.
	 * For example, adding A, B, then A again gives A _id 3 and B _id 2, so getSongList returns A,
	 * B.
	 */
	public void addSong(GridingSong song, Context act) {
		currentPlaying = song;

		removeSong(song, act);
		sqlite = new MySQLite(act);
		SQLiteDatabase db = sqlite.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("title", song.getTitle());
		values.put("description",
				song.getDescription());
		values.put("yanzouzhe",
				song.getYanzouzhe());
		values.put("zhengqudizhi",
				song.getZhengqudizhi());
		values.put("id", song.getId());
		values.put("catid",
				song.getCatid());
		db.insert("songtable", null, values);

		db.close();
	}

	/**
	 * Reads songtable newest first. Cursor indexes follow the columns array, where index 0 is _id,
	 * which is not copied. An empty table gives an empty list.
	 */
	public List<GridingSong> getSongList(Activity act) {
		List<GridingSong> list = new ArrayList<GridingSong>();

		sqlite = new MySQLite(act);
		SQLiteDatabase db = sqlite.getWritableDatabase();

		String[] columns = { "_id", "title",
				"description",
				"yanzouzhe",
				"zhengqudizhi",
				"id",
				"catid" };
		Cursor cursor = db.query("songtable",
				columns,
				null,
				null,
				null,
				null,
				"_id desc");

		while (cursor.moveToNext()) {
			GridingSong song = new GridingSong();
			song.setTitle(cursor.getString(1));
			song.setDescription(cursor.getString(2));
			song.setYanzouzhe(cursor.getString(3));
			song.setZhengqudizhi(cursor.getString(4));
			song.setId(cursor.getInt(5));
			song.setCatid(cursor.getInt(6));
			list.add(song);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void removeSong(GridingSong song, Context act) {
		sqlite = new MySQLite(act);
		SQLiteDatabase db = sqlite.getWritableDatabase();

		String where = "id=?and catid=?";
		String[] ids = { song.getId() + "", song.getCatid() + "" };
		db.delete("songtable", where, ids);
		db.close();
	}

	/**
	 * Same replace-then-insert as addSong. Here an item's identity is id, lid and lcatid together.
	 */
	public void addTv(TVViewListInfo tv, Activity act) {

		removeTv(tv, act);
		sqlite = new MySQLite(act);
		SQLiteDatabase db = sqlite.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("title", tv.getTitle());
		values.put("description",
				tv.getDescription());
		values.put("id", tv.getId());
		values.put("lid", tv.getLid());
		values.put("lcatid", tv.getLcatid());
		values.put("people_name", tv.getPeople_name());
		db.insert("tvtable", null, values);

		db.close();
	}

	/**
	 * Reads tvtable newest first, mapping each field by its index in the columns array and
	 * skipping _id.
	 */
	public List<TVViewListInfo> getTvList(Activity act) {
		List<TVViewListInfo> list = new ArrayList<TVViewListInfo>();

		sqlite = new MySQLite(act);
		SQLiteDatabase db = sqlite.getWritableDatabase();

		String[] columns = { "_id", "title",
				"description",
				"id", "lid",
				"lcatid",
				"people_name" };
		Cursor cursor = db.query("tvtable",
				columns,
				null,
				null,
				null,
				null,
				"_id desc");

		while (cursor.moveToNext()) {
			TVViewListInfo info = new TVViewListInfo();
			info.setTitle(cursor.getString(1));
			info.setDescription(cursor.getString(2));
			info.setId(cursor.getInt(3));
			info.setLid(cursor.getInt(4));
			info.setLcatid(cursor.getInt(5));
			info.setPeople_name(cursor.getString(6));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void removeTv(TVViewListInfo tv, Activity act) {
		sqlite = new MySQLite(act);
		SQLiteDatabase db = sqlite.getWritableDatabase();

		String where = "id=?and lid=?and lcatid=?";
		String[] ids = { tv.getId() + "", tv.getLid() + "",
				tv.getLcatid() + "" };
		db.delete("tvtable", where, ids);
		db.close();
	}

	/**
	 * Stores the ids of news items not seen before; null or empty input returns before any
	 * database is opened. Each item is checked with isLocalNewsItemNew, which opens its own
	 * database. New items are inserted with the current time as Date.toString() text. The method
	 * is synchronized, so two calls on this app cannot interleave their checks and inserts.
	 */
	public synchronized void setLocalNewsItem(
			ArrayList<NewsDemo> mNewsDemoList, Activity act) {

		if (mNewsDemoList == null || mNewsDemoList.size() == 0)
			return;
		
		sqlite = new MySQLite(act);
		SQLiteDatabase db = sqlite.getWritableDatabase();

		for (NewsDemo item : mNewsDemoList) {
			if (isLocalNewsItemNew(act, item)) {
				ContentValues values = new ContentValues();
				values.put("catid",
						item.getCatid());
				values.put("id", item.getId());
				values.put("time", new Date()
						.toString());
				db.insert("localitemtable", null, values);
			}
		}
		db.close();
	}

	/**
	 * An item counts as new when no localitemtable row has its id. catid is not part of the match,
	 * so items with the same id under different catids count as one.
	 */
	public boolean isLocalNewsItemNew(Context act, NewsDemo demo) {
		boolean isNew = false;

		sqlite = new MySQLite(act);
		SQLiteDatabase db = sqlite.getWritableDatabase();
		String[] columns = { "_id", "catid",
				"id",
				"time" };
		Cursor cursor = db.query("localitemtable",
				columns,
				"id=?",
				new String[] { demo.getId() + "" },
				null,
				null,
				"_id");

		if (cursor != null) {
			isNew = cursor.getCount() == 0;
		}
		cursor.close();
		db.close();

		return isNew;
	}

	public GridingSong getCurrentPlaying() {
		return currentPlaying;
	}

	public static void setAccountInfo(AccountInfoBean info) {
		accountInfo = info;
	}

	public static void setPlayingSong(SongBean song) {
		currentSong = song;
	}

	public static void setPlaySongs(ArrayList<SongBean> songs) {
		songList = songs;
	}

	/**
	 * Closes the app (CLOSE_APP): finishes the tracked screens and stops the tracked services.
	 */
	public static void exitApp() {
		// Iterating copies keeps the loops working when finish or stopSelf leads to removeActivity
		// or removeService changing the lists. Screens in ActivityStack.activities are finished
		// too, skipping those already finishing. Unlike exit, this does not kill the process.
		for (Activity activity : new ArrayList<Activity>(listActivity)) {
			if (activity != null)
				activity.finish();
		}
		for (Activity activity : new ArrayList<Activity>(ActivityStack.activities)) {
			if (!activity.isFinishing())
				activity.finish();
		}
		for (Service service : new ArrayList<Service>(listService)) {
			if (service != null)
				service.stopSelf();
		}
	}

	public AccountInfoBean getUserInfo() {
		return accountInfo;
	}

	/** Fetches the account of the signed-in user into accountInfo, off the main thread. */
	public void loadUserInfo() {
		// The url is built on the calling thread, while the request and the parsing run on the new
		// thread.
		final String url = ApiUrls.buildUrl(this, ApiUrls.getAccountInfoPath());
		new Thread() {
			@Override
			public void run() {
				try {
					String result = new HTTPConnectionDemo(MyApp.this).getUrl(url);
					AccountDataBean bean = new Gson().fromJson(result, AccountDataBean.class);
					// Only an error value that prints as "0" stores the data. Any other reply, a
					// parse that yields null or a thrown exception leaves accountInfo unchanged.
					if (bean != null && "0".equals(String.valueOf(bean.getError()))) {
						setAccountInfo(bean.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The ImManager is created on the first call, and the same one is returned after that.
	 */
	public ImManager getImManager() {
		initImManager();
		return imManager;
	}

	public void initImManager() {
		if (imManager == null) {
			imManager = new ImManager();
		}
	}

}
