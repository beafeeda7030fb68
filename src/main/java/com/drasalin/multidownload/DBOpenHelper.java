/*
 * Opens download.db, whose single table info holds one row per path and thread id with a done
 * value. An upgrade drops that table and recreates it empty, so saved rows are lost.
 */
package com.drasalin.multidownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载进度数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "download.db";
	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS info(path TEXT, thid INTEGER, done INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS info");
		onCreate(db);
	}
}
