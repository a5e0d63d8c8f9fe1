/*
 * Defines the SQLite schema for the app's local data, stored in MySQLite.db at version 2, and is
 * the open helper that each service here constructs. onCreate builds seven tables with IF NOT
 * EXISTS. onUpgrade drops them and calls onCreate, so moving from any older version discards all
 * stored rows.
 */
package com.elnovia.android.dbService;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.Serializable;

public class MySQLite extends SQLiteOpenHelper implements Serializable {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases the next
	 * time one is opened.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "MySQLite.db";

	private String create_login = "CREATE TABLE if not exists logintable(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,uname text not null,uimg text not null,islogin INTEGER);";
	private String creat_song = "CREATE TABLE if not exists songtable(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL,description TEXT,yanzouzhe TEXT,zhengqudizhi TEXT,id INTEGER,catid INTEGER);";
	private String creat_tv = "CREATE TABLE if not exists tvtable(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT NOT NULL,description TEXT,id INTEGER,lid INTEGER,lcatid INTEGER,people_name TEXT);";
	private String creat_newsitem = "CREATE TABLE if not exists localitemtable(_id INTEGER PRIMARY KEY AUTOINCREMENT,catid Integer,id Integer,time TEXT);";

	public MySQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(create_login);
		db.execSQL(creat_song);
		db.execSQL(creat_tv);
		db.execSQL(creat_newsitem);
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, path TEXT,  progress INTEGER, filesize INTEGER, downname TEXT,filename TEXT )");
		// navid is unique here, which lets IndexService update and delete one tab per navid and
		// makes a second insert with the same navid fail.
		db.execSQL("CREATE TABLE IF NOT EXISTS exmenu (id integer primary key autoincrement, title TEXT, type INTEGER, navid INTEGER unique,  icon TEXT,url TEXT ,isNew INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS install (id integer primary key autoincrement, isFirstComeIn INTEGER)");
		
		Log.d("dy", "onCreate(SQLiteDatabase db)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("dy", "onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)");
		// Also drops downloadingtable, which onCreate does not create, so that table is gone after
		// the upgrade.
		db.execSQL("DROP TABLE IF EXISTS logintable");
		db.execSQL("DROP TABLE IF EXISTS songtable");
		db.execSQL("DROP TABLE IF EXISTS tvtable");
		db.execSQL("DROP TABLE IF EXISTS downloadingtable");
		db.execSQL("DROP TABLE IF EXISTS localitemtable");
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		db.execSQL("DROP TABLE IF EXISTS exmenu");
		db.execSQL("DROP TABLE IF EXISTS install");
		onCreate(db);
	}

}
