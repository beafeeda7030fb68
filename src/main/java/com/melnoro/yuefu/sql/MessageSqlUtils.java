/*
 * Stores and reads messages in the local SQLite table through a single shared instance.
 * getInstance records the latest context, and the helper is built lazily from that context on
 * first use. Each synchronized operation opens a writable database, does one insert, query or
 * delete, then closes both the database and the helper. No connection stays open between calls,
 * and the next call reopens it. Queries sort by _id descending, so newer inserts come first.
 */
package com.melnoro.yuefu.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnoro.yuefu.bean.MessageInfo;
import com.melnoro.yuefu.bean.MessageListInfo;

import java.util.ArrayList;

public class MessageSqlUtils {
	private static MessageSQLiteOpenHelper helper;
	private static Context mContext;
	private static MessageSqlUtils sqlUtils;

	private MessageSqlUtils() {
	}

	private void iniHelper() {
		if (helper == null) {
			helper = new MessageSQLiteOpenHelper(mContext,
					MessageSQLiteOpenHelper.DATABASE_NAME, null, MessageSQLiteOpenHelper.DATABASE_VERSION);
		}
	}

	/**
	 * Each call replaces the stored context, but the helper is created only once, with the context
	 * current at its first use.
	 */
	public static MessageSqlUtils getInstance(Context context) {
		mContext = context;
		if (sqlUtils == null) {
			sqlUtils = new MessageSqlUtils();
		}
		return sqlUtils;
	}

	// 插入产品
	public synchronized long insert(ContentValues values) {
		// 插入返回行的ID
		long id = 0;
		iniHelper();
		// 打开数据库并获取可写入数据库的对象
		SQLiteDatabase db = helper.getWritableDatabase();

		// Returns the new row id, or -1 if SQLite rejects the insert.
		id = db.insert(MessageSQLiteOpenHelper.TABLE_NAME, null, values);
		// 关闭数据库
		db.close();
		helper.close();
		System.out.println("插入数据库insert  to database success///" + id);
		return id;
	}

	/**
	 * Appends to the caller's list without clearing it, so the list ends newest first. An empty
	 * table leaves the list unchanged.
	 */
	public synchronized void queryMessages(ArrayList<MessageInfo> messageInfos) {

		String title;
		String text;
		String date;
		String ticket;

		int id;

		iniHelper();
		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor cursor = null;
		// 查询数据
		cursor = db.rawQuery("select * from " + MessageSQLiteOpenHelper.TABLE_NAME + " order by " + MessageSQLiteOpenHelper.ProductInfo.ID + " desc", null);

		// moveToFirst returns false on an empty result, so the loop is skipped.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				title = cursor.getString(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TITLE));
				text = cursor.getString(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TEXT));
				ticket = cursor.getString(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TICKER));
				date = cursor.getString(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_DATE));
				id = cursor.getInt(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.ID));

				MessageInfo messageInfo = new MessageInfo(id, title, text, ticket, date);
				messageInfos.add(messageInfo);

				cursor.moveToNext();
				
				System.out.println("queryMessages:"+id + title + text + ticket);
			}
		}
		cursor.close();

		db.close();
		helper.close();
	}
	/**
	 * Fills info from the newest row only, using limit 1, and copies title, text as detail, and
	 * date. If the table is empty, info is left as it was.
	 */
	public synchronized void queryMessageListInfo(MessageListInfo info){		
		String title;
		String text;
		String date;
		String ticket;

		int id;

		iniHelper();
		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor cursor = null;
		// 查询数据
		cursor = db.rawQuery("select * from " + MessageSQLiteOpenHelper.TABLE_NAME + " order by " + MessageSQLiteOpenHelper.ProductInfo.ID + " desc limit 1", null);

		if (cursor.moveToFirst()) {
				title = cursor.getString(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TITLE));
				text = cursor.getString(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TEXT));
				ticket = cursor.getString(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TICKER));
				date = cursor.getString(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_DATE));
				id = cursor.getInt(cursor.getColumnIndex(MessageSQLiteOpenHelper.ProductInfo.ID));

				info.setTitle(title);
				info.setDetail(text);
				info.setDate(date);
				System.out.println("queryMessageListInfo:"+id + title + text + ticket);
			
		}
		cursor.close();

		db.close();
		helper.close();		
	}
	/**
	 * _id is left out so SQLite assigns it. The call delegates to the synchronized insert, so it
	 * shares that method's locking.
	 */
	public void insert(MessageInfo messageInfo){

		ContentValues values = new ContentValues();

		values.put(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TITLE, messageInfo.getTitle());
		values.put(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TEXT, messageInfo.getText());
		values.put(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_TICKER, messageInfo.getTicker());
		values.put(MessageSQLiteOpenHelper.ProductInfo.PRODUCT_DATE, messageInfo.getDate());

		insert(values);
	}
	
	public synchronized void clear(){
		iniHelper();
		SQLiteDatabase database = helper.getWritableDatabase();
		// A null where clause deletes every row but keeps the table.
		database.delete(MessageSQLiteOpenHelper.TABLE_NAME, null, null);
		database.close();
		helper.close();
	}

	
}
