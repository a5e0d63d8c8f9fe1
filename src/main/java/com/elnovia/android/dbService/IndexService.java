/*
 * Reads and writes the exmenu table of tab entries, keyed by navid, and the install table, whose
 * single row marks that the app has been opened before. Tabs are mapped to and from TabDemo, with
 * the isNew flag stored as 1 or 0. Each method gets a database from its MySQLite helper and closes
 * it when done.
 */
package com.elnovia.android.dbService;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnovia.android.bean.TabDemo;

import java.util.ArrayList;

public class IndexService {
	String menuTable = "exmenu";
	String installTable = "install";
	MySQLite mySQLite;

	public IndexService(Activity activity) {
		mySQLite = new MySQLite(activity);
	}

	/**
	 * Returns every exmenu row in table order. The tags array fixes the cursor indexes, so title
	 * is index 0 and isNew is index 5, where any nonzero value reads as true.
	 */
	public ArrayList<TabDemo> getTabsFromT() {
		SQLiteDatabase db = mySQLite.getReadableDatabase();
		ArrayList<TabDemo> tabs = new ArrayList<TabDemo>();
		TabDemo tabDemo;
		String[] tags = new String[] { "title", "icon", "type", "navid", "url", "isNew" };
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = db.query(menuTable, tags, selection, selectionArgs, groupBy, having, orderBy);
		while (cursor.moveToNext()) {
			tabDemo = new TabDemo();
			tabDemo.setTitle(cursor.getString(0));
			tabDemo.setIcon(cursor.getString(1));
			tabDemo.setType(cursor.getInt(2));
			tabDemo.setNavid(cursor.getInt(3));
			tabDemo.setUrl(cursor.getString(4));
			tabDemo.setIsNew(cursor.getInt(5) == 0 ? false : true);
			tabs.add(tabDemo);
		}
		cursor.close();
		db.close();
		return tabs;

	}

	/**
	 * Inserts one row per tab, and a null or empty list opens no database. Because navid is unique
	 * in the schema, insert fails for an existing navid and returns -1, so that tab is skipped
	 * without an exception.
	 */
	public void addTabs(ArrayList<TabDemo> Tabs) {

		if (Tabs != null && Tabs.size() != 0) {
			SQLiteDatabase db = mySQLite.getWritableDatabase();
			ContentValues values;
			for (TabDemo tabDemo : Tabs) {
				values = new ContentValues();
				values.put("title", tabDemo.getTitle());
				values.put("icon", tabDemo.getIcon());
				values.put("navid", tabDemo.getNavid());
				values.put("type", tabDemo.getType());
				values.put("url", tabDemo.getUrl());
				values.put("isNew", tabDemo.isNew() ? 1 : 0);
				db.insert(menuTable, null, values);
			}
			db.close();
		}
	}

	/**
	 * Matches rows by navid only, and ignores every other field of each TabDemo.
	 */
	public void delTabs(ArrayList<TabDemo> tabs) {
		if (tabs != null && tabs.size() != 0) {
			SQLiteDatabase db = mySQLite.getWritableDatabase();

			for (TabDemo tabDemo : tabs) {
				int navid = tabDemo.getNavid();
				String whereClause = "navid =?";
				String[] whereArgs = { navid + "" };
				db.delete(menuTable, whereClause, whereArgs);
			}
			db.close();
		}
	}

	public void updateIsNew(TabDemo tabDemo) {
		if (tabDemo != null) {
			int navid = tabDemo.getNavid();
			ContentValues values = new ContentValues();
			values.put("isNew", tabDemo.isNew() ? 1 : 0);
			String whereClause = "navid=?";
			String[] whereArgs = { navid + "" };
			SQLiteDatabase db = mySQLite.getWritableDatabase();
			db.update(menuTable, values, whereClause, whereArgs);
			db.close();
		}
	}
	
	/**
	 * Writes value into the column named by key for the row with that navid. A navid of 0, or a
	 * null key or value, makes the call a no-op.
	 */
	public void updateTab(String key,String value,int nevid){
		if (nevid != 0 && key != null && value != null) {
			ContentValues values = new ContentValues();
			values.put(key, value);
			String whereClause = "navid=?";
			String[] whereArgs = { nevid + "" };
			SQLiteDatabase db = mySQLite.getWritableDatabase();
			db.update(menuTable, values, whereClause, whereArgs);
			db.close();
		}
	}
	
	 /**
	  * Returns false on its first run and inserts a marker row, so every later call finds that row
	  * and returns true. For example, on a fresh install the query is empty, b stays false, a row
	  * is added, and false is returned.
	  */
	 public boolean hasComeIn(){
		 boolean b = false;
		 SQLiteDatabase db = mySQLite.getReadableDatabase();
		 	String[] tags = new String[] { "isFirstComeIn" };
			String selection = null;
			String[] selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
	    	Cursor cursor = db.query(installTable, tags, selection, selectionArgs, groupBy, having, orderBy);
	    	if(cursor.moveToFirst()){
	    		
	    		b = true;
	    	}
	    	cursor.close();
	    	
	    	if(!b){
	    		db = mySQLite.getWritableDatabase();
	    		ContentValues values = new ContentValues();
	    		values.put("isFirstComeIn", 1);
	    		db.insert(installTable, null, values);
	    	}
	    	db.close();
	    	return b;
	    }

}
