/*
 * Creates and versions the local message database: one table with an auto-assigned integer _id and
 * four text columns for title, text, ticker and date. The name, version and column constants are
 * shared with MessageSqlUtils, which opens the database through this helper.
 */
package com.melnoro.yuefu.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageSQLiteOpenHelper extends SQLiteOpenHelper {
	public final static String DATABASE_NAME = "message.db";
	public final static int DATABASE_VERSION = 1;
	public final static String TABLE_NAME = "messageInfos";
	
	public static class ProductInfo {
		public final static String PRODUCT_TITLE ="productTitle"; 
		public final static String PRODUCT_TEXT= "productText";
		public final static String PRODUCT_TICKER= "productTicker";
		public final static String PRODUCT_DATE= "productDate";
		public final static String ID = "_id";
	}

	public MessageSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// INTEGER PRIMARY KEY makes _id the SQLite rowid, so inserts that omit it get the next id
		// automatically.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ ProductInfo.ID + " INTEGER PRIMARY KEY,"// ID
				+ ProductInfo.PRODUCT_TITLE + " TEXT,"
				+ ProductInfo.PRODUCT_TEXT + " TEXT,"
				+ ProductInfo.PRODUCT_TICKER + " TEXT,"
				+ ProductInfo.PRODUCT_DATE + " TEXT"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
