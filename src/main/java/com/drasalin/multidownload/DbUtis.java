/*
 * Saves each download thread's progress in a SQLite table named info, with one row per (path,
 * thid) pair and done holding the bytes that thread has written. One lazily created instance wraps
 * DBOpenHelper and a single writable database handle, which each method opens on first use.
 * Downloader inserts one row per thread when a fresh download starts, updates done in batches
 * while bytes arrive, and clears a URL's rows with deleteAll once the file completes or is reset.
 * DownloaderManager calls queryUndone(path) to decide whether a URL can be resumed.
 */
package com.drasalin.multidownload;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DbUtis {
	private DBOpenHelper helper = null;
	/**
	 * Shared instance created by getInstance and cleared by closeDB, so the next getInstance
	 * builds a new one.
	 */
	private static DbUtis dbUtis;
	private String TAG = "DbUtis";
	/**
	 * Reused by every method until closeDB; each method opens it first if it is still null.
	 */
	private SQLiteDatabase writableDatabase ;
	private DbUtis(Context context) {
		helper = new DBOpenHelper(context);
	}
	/**
	 * Once an instance exists, the context passed on later calls is not used.
	 */
	public static DbUtis getInstance(Context context) {
		if (dbUtis == null) {
			dbUtis = new DbUtis(context);
		}
		return dbUtis;
	}
	/**
	 * Adds the starting row for one thread; the URL goes into the path column and done is normally
	 * 0 here.
	 */
	public synchronized void insert(FileInfo info) {
		Log.d(TAG, "insert");
		try {
			if(writableDatabase==null){
				writableDatabase = helper.getWritableDatabase();
			}
			writableDatabase
			.execSQL(
					"INSERT INTO info(path, thid, done) VALUES(?, ?, ?)",
					new Object[] { info.getUrl(), info.getThid(),
							info.getDone() });
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Removes the row of one thread of one URL, matched on both columns.
	 */
	public void delete(String path, int thid) {
		Log.d(TAG, "delete");
		try {
			if(writableDatabase==null){
				writableDatabase = helper.getWritableDatabase();
			}
			writableDatabase.execSQL(
					"DELETE FROM info WHERE path=? AND thid=?", new Object[] {
							path, thid });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes done for every entry inside one transaction, so the rows change together. Entries
	 * with no matching (path, thid) row change nothing, and an empty list commits an empty
	 * transaction.
	 */
	public synchronized void update(List<FileInfo> arrayList) {
		if(writableDatabase==null){
			writableDatabase = helper.getWritableDatabase();
		}
		writableDatabase.beginTransaction();
		for (FileInfo fileInfo : arrayList) {
			writableDatabase
					.execSQL("UPDATE info SET done=? WHERE path=? AND thid=?",
							new Object[] { fileInfo.getDone(),
									fileInfo.getUrl(), fileInfo.getThid() });
		}
		// The transaction must be marked successful before it ends, or endTransaction rolls the
		// updates back.
		writableDatabase.setTransactionSuccessful();
		writableDatabase.endTransaction();

	}
	/**
	 * Returns the saved row for (path, thid), or null when no row matches or the query throws.
	 */
	public synchronized FileInfo query(String path, int thid) {
		Log.d(TAG, "query");
		FileInfo info = null;
		Cursor c = null;
		try {
			if(writableDatabase==null){
				writableDatabase = helper.getWritableDatabase();
			}
			c = writableDatabase
					.rawQuery(
							"SELECT path, thid, done FROM info WHERE path=? AND thid=?",
							new String[] { path, String.valueOf(thid) });
			// Only the first matching row is read.
			if (c.moveToNext()) {
				info = new FileInfo(c.getString(0), c.getInt(1), c.getInt(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return info;

	}
	/**
	 * An aggregate SUM with no GROUP BY returns one row even when nothing matches, so the DELETE
	 * of every row for path runs whenever the query succeeds.
	 */
	public synchronized void deleteAll(String path, int len) {
		Log.d(TAG, "deleteAll");
		Cursor c = null;
		try {
			if(writableDatabase==null){
				writableDatabase = helper.getWritableDatabase();
			}
			c = writableDatabase.rawQuery(
					"SELECT SUM(done) FROM info WHERE path=?",
					new String[] { path });
			if (c != null && c.moveToNext()) {
				c.getInt(0);
				writableDatabase
						.execSQL("DELETE FROM info WHERE path=? ",
								new Object[] { path });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}
	
	/**
	 * Reads every row in the table for every URL; the list is empty when there are no rows or the
	 * query fails.
	 */
	public List<FileInfo> queryUndone(){
		Log.d(TAG, "queryUndone");
		ArrayList<FileInfo> arrayList = new ArrayList<>();
		Cursor c = null;
		try {
			if(writableDatabase==null){
				writableDatabase = helper.getWritableDatabase();
			}
			c = writableDatabase
					.rawQuery(
							"SELECT path,thid,done FROM info",null);
			while (c.moveToNext()) {
				FileInfo fileInfo = new FileInfo(c.getString(0), c.getInt(1), c.getInt(2));
				arrayList.add(fileInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		System.out.println(arrayList);
		return arrayList;
	}
	/**
	 * Returns the rows for one URL in table order, normally one per thread. A non-empty result
	 * tells DownloaderManager to resume instead of starting over.
	 */
	public List<FileInfo> queryUndone(String path){
		Log.d(TAG, "queryUndone");
		ArrayList<FileInfo> arrayList = new ArrayList<>();
		Cursor c = null;
		try {
			if(writableDatabase==null){
				writableDatabase = helper.getWritableDatabase();
			}
			c = writableDatabase
					.rawQuery(
							"SELECT path,thid,done FROM info WHERE path=?",new String[]{path});
			while (c.moveToNext()) {
				FileInfo fileInfo = new FileInfo(c.getString(0), c.getInt(1), c.getInt(2));
				arrayList.add(fileInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		System.out.println(arrayList);
		return arrayList;
	}
	

	/**
	 * Does nothing unless the database was opened. Otherwise it closes both the handle and the
	 * helper and drops the shared instance.
	 */
	public  void closeDB() {
		if(helper !=null&&writableDatabase!=null){
			writableDatabase.close();
			writableDatabase=null;
			helper.close();
			helper=null;
			dbUtis=null;
		}
		
	}

}
