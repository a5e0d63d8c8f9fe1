/*
 * Persists download records in the filedownlog table. save inserts a row per item, update rewrites
 * the progress of every row with a given path, delete removes those rows, and getDownloadItems
 * reads them back as DownloadItem objects. Each method opens its own database through the shared
 * MySQLite helper and closes it before returning, so the only required order is construction
 * before any call.
 */
package com.elnovia.android.dbService;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elnovia.android.bean.DownloadItem;

import java.io.Serializable;
import java.util.ArrayList;

public class FileService implements Serializable {
	private MySQLite openHelper;

	public FileService(Context context) {
		openHelper = new MySQLite(context);
	}

	public void save(DownloadItem item) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// The item's url goes into the path column, and every other method in this class uses that
		// column as the key.
		db.execSQL("insert into filedownlog(path, progress,filesize,downname,filename) values(?,?,?,?,?)",
				new Object[] { item.getUrl(), item.getProgress(), item.getFilesize(), item.getDownname(), item.getFilename() });
		db.close();
	}

	/**
	 * 在下载的过程中保存下载完成的百分比
	 * 
	 * @param path
	 * @param pos
	 */
	public void update(String path, int pos) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("update filedownlog set progress=? where path=? ", new Object[] { pos, path });
		db.close();
	}

	public void delete(String path) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("delete from filedownlog where path=?", new Object[] { path });
		Log.d("dy", "deletepath:" + path);
		db.close();
	}

	/**
	 * 查询所有下载记录及其完成进度
	 * 
	 * @return
	 */
	public ArrayList<DownloadItem> getDownloadItems() {
		ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		DownloadItem item;
		// Grouping by path yields one item per url even if save ran twice for it. The column order
		// here fixes the cursor indexes read below; for example, index 3 is path, which becomes
		// the url.
		Cursor cursor = db.rawQuery("select progress,downname,filesize,path,filename from filedownlog group by path",
				null);
		while (cursor.moveToNext()) {
			item = new DownloadItem();
			item.setProgress(cursor.getInt(0));
			item.setDownname(cursor.getString(1));
			item.setFilesize(cursor.getInt(2));
			item.setUrl(cursor.getString(3));
			item.setFilename(cursor.getString(4));
			items.add(item);
		}
		Log.d("dy", "getDownloadItems.size:" + items.size());
		cursor.close();
		db.close();
		return items;
	}

}
