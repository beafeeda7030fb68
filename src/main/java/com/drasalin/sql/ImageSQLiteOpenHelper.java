/*
 * Defines the schema of a local SQLite database with two tables. One table holds named image blobs
 * with a stored date, and the other holds product rows whose columns are all TEXT. The nested
 * classes hold the column-name constants used both by the CREATE statements here and by callers
 * building ContentValues and queries, so renaming a constant changes the schema. onCreate builds
 * both tables the first time the database file is opened.
 */
package com.drasalin.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 图片数据库
 */
public class ImageSQLiteOpenHelper extends SQLiteOpenHelper {



	public static final String DATABASE_NAME = "image.db";
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases already on a device, and
	 * onUpgrade here leaves the existing tables as they are.
	 */
	public static final int DATABASE_VERSION =1;
	/**
	 * 存放图片的表结构
	 */
	public static final String TABLE_NAME ="imageInfos";
	
	
	/**
	 * Column names of the image table; "_id" is declared INTEGER PRIMARY KEY, so SQLite assigns it
	 * as the rowid when an insert leaves it out.
	 */
	public static class ImageInfos {
		public static final String ID = "_id";
		public static final String IMAGE_NAME = "imageName";
		public static final String IMAGE_ICON = "imageIcon";
		public static final String STORE_DATE = "storeDate";
	}
	
	/**
	 * 存储产品相关信息的表结构
	 */
	public static final String PRODUCT_TABLE_NAME ="productInfos";
	
	/**
	 * Column names of the product table; prices and buy count are stored as TEXT, so readers must
	 * parse them back, as queryProducts does with the buy count.
	 */
	public static class ProductInfo {
		public static final String ID = "_id";
		public static final String PRODUCT_NAME = "productName";
		public static final String PRODUCT_CONTENT = "productContent";
		public static final String PRODUCT_ID = "productId";
		public static final String PRODUCT_IMAG_URL = "productImageUrl";
		public static final String PRODUCT_COLOR = "productColor";
		public static final String PRODUCT_FIRST_PRICE = "productFirstPrice";
		public static final String PRODUCT_SECOND_PRICE = "productSecondPrice";
		public static final String PRODUCT_BUY_NUM = "productBuyNum";
	}

	public ImageSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file does not exist yet; IF NOT EXISTS keeps each statement from
	 * failing if its table is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**
		 * 存放图片的表结构
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_NAME+"  ( "+ImageInfos.ID +" INTEGER PRIMARY KEY,"+ImageInfos.IMAGE_NAME +" TEXT, "+ImageInfos.IMAGE_ICON +"  BLOB,"+ImageInfos.STORE_DATE+"  TEXT);");
		/**
		 * 存放产品相关信息
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ PRODUCT_TABLE_NAME+" ("+ProductInfo.ID +" INTEGER PRIMARY KEY,"+ProductInfo.PRODUCT_NAME +" TEXT,"+ProductInfo.PRODUCT_CONTENT +" TEXT," +
				""+ProductInfo.PRODUCT_ID +" TEXT,"+ProductInfo.PRODUCT_IMAG_URL +" TEXT,"+ProductInfo.PRODUCT_COLOR +" TEXT,"+ProductInfo.PRODUCT_FIRST_PRICE +" TEXT,"+ProductInfo.PRODUCT_SECOND_PRICE +" TEXT," +
						""+ProductInfo.PRODUCT_BUY_NUM+" TEXT);");
	}

	/**
	 * Empty, so a version change keeps the old tables and data without altering them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
