/*
 * Wraps ImageSQLiteOpenHelper in a process-wide singleton that stores image blobs, reads them back
 * as decoded bitmaps, and replaces or reads the cached product list. Every public data method is
 * synchronized, lazily builds the shared helper from the stored Context, opens the database, does
 * its work and closes both database and helper, so no connection is held between calls.
 * getInstance must run before any data method so that mContext is set when the helper is first
 * built. Products are mapped to and from ProductInfo objects, with the color column taken from the
 * selected spec info.
 */
package com.drasalin.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.drasalin.info.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageSqlUtils {

	/**
	 * Replaced on every getInstance call but read only when the helper is first created, so the
	 * context given before the first data call is the one the helper keeps.
	 */
	private static Context mContext;
	private static ImageSqlUtils sqlUtils;
	
	/**
	 * Built once and closed after each operation; getWritableDatabase reopens it on the next call.
	 */
	private static ImageSQLiteOpenHelper helper;

	private ImageSqlUtils() 
	{
		
	}
	
	/**
	 * 初始化Helper
	 * 
	 */
	private void iniHelper() 
	{
		if (helper == null) 
		{
			helper = new ImageSQLiteOpenHelper(
					mContext, "image.db", null, ImageSQLiteOpenHelper.DATABASE_VERSION);
		}
	}
	

	/**
	 * 工具类实体化
	 * @param context
	 * @return
	 */
	public static ImageSqlUtils getInstance(Context context) {
		mContext = context;
		if (sqlUtils == null) {
			sqlUtils = new ImageSqlUtils();
		}
		return sqlUtils;
	}
	/**
	 * 存储图片到数据库中
	 * @param cv
	 * @return
	 */
	public synchronized long insert(ContentValues cv) {
		iniHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the new row ID, or -1 if the insert fails; cv keys must be ImageInfos column
		// names.
		long row = db.insert(ImageSQLiteOpenHelper.TABLE_NAME, null, cv);
		db.close();
		helper.close();
		return row;
	}
	/**
	 * 从图库中拿到图片
	 * @param selectionArgs
	 * @return
	 */
	public synchronized Bitmap getBitmap(String[] selectionArgs) {
		Bitmap bitmap=null;
		iniHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Selects the blob of every row whose imageName equals selectionArgs[0]; only the first
		// matching row is read.
		Cursor rawQuery = db.rawQuery(
				"select imageIcon from imageInfos where imageName=?;",
				(selectionArgs));
		if (rawQuery != null && rawQuery.moveToFirst()) {
			if (!rawQuery.isAfterLast()) {
				byte[] blob = rawQuery.getBlob(rawQuery
						.getColumnIndex(ImageSQLiteOpenHelper.ImageInfos.IMAGE_ICON));
				// The bytes are already copied into blob, so the cursor and database are closed
				// before the slower decode.
				rawQuery.close();
				db.close();
				helper.close();
				if (blob == null) {
					System.out.println("数据库getBitmap()blob==null///");
				}else {
					System.out.println("数据库getBitmap()blob!=null///");
					BitmapFactory.Options opts=new BitmapFactory.Options();
					opts.inInputShareable=true;
					opts.inPurgeable=true;
					// RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the
					// cost of alpha.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					
					// Always 1 here, so the image is decoded at full resolution.
					int sampleSize = getSampleSize(blob.length);
					opts.inSampleSize=sampleSize;
					bitmap= BitmapFactory.decodeByteArray(blob, 0, blob.length, opts);
				}
			}else {
				System.out.println("没经过数据库...............");
			}
		}else {
			System.out.println("数据库getBitmap()no bitmap///");
			rawQuery.close();
			db.close();
			helper.close();
		}
		return bitmap;
	}
	

	/**
	 * 计算其inSampleSize（目前始终为1）
	 */
	private int getSampleSize(int length){
		double time = length/155520.0;
		Math.ceil(time);
		// Fixed at 1 whatever the blob length.
		return 1;
	}


	/**
	 * 存储数据到数据库
	 */
	public  synchronized void insertProducts(List<ProductInfo> datas) {
		iniHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears every existing product first, so afterwards the table holds exactly the passed
		// list; an empty list leaves it empty.
		db.execSQL("delete from productInfos");
		// Groups all inserts into one commit; marking it successful before endTransaction is what
		// commits rather than rolls back.
		db.beginTransaction();
		for (int i = 0; i < datas.size(); i++) {
			ProductInfo productInfo2 = datas.get(i);
			ContentValues values = new ContentValues();
			values.put(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_NAME, productInfo2.getTitle());
			values.put(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_CONTENT, productInfo2.getSummary());
			values.put(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_ID, productInfo2.getId());
			String img = productInfo2.getImg();
			String guigeimg = productInfo2.getSelectGuiGeInfo().getGuigeimg();
			// A non-empty spec image overrides the product's own image URL, so the stored URL is
			// the one of the selected spec.
			if (!TextUtils.isEmpty(guigeimg)) {
				img=guigeimg;
			}
			values.put(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_IMAG_URL, img);
			values.put(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_COLOR,productInfo2.getSelectGuiGeInfo().getGuigename());
			values.put(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_FIRST_PRICE,productInfo2.getMarketprice());
			values.put(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_SECOND_PRICE,productInfo2.getSellprice());
			values.put(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_BUY_NUM,productInfo2.getBuyNum());
			db.insert(ImageSQLiteOpenHelper.PRODUCT_TABLE_NAME, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		helper.close();
	}

	/**
	 * 从数据库中取得数据
	 * 
	 */
	public synchronized void queryProducts(ArrayList<ProductInfo> productInfos) {
		iniHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor rawQuery = db.rawQuery("select * from productInfos", null);
		if (rawQuery.moveToFirst()){
			while(!rawQuery.isAfterLast()){
				String productName = rawQuery.getString(rawQuery.getColumnIndex(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_NAME));
				String productContent = rawQuery.getString(rawQuery.getColumnIndex(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_CONTENT));
				String productId = rawQuery.getString(rawQuery.getColumnIndex(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_ID));
				String productImageUrl = rawQuery.getString(rawQuery.getColumnIndex(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_IMAG_URL));
				String productColor = rawQuery.getString(rawQuery.getColumnIndex(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_COLOR));
				String productFirstPrice = rawQuery.getString(rawQuery.getColumnIndex(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_FIRST_PRICE));
				String productSecondPrice = rawQuery.getString(rawQuery.getColumnIndex(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_SECOND_PRICE));
				String productBuyNum = rawQuery.getString(rawQuery.getColumnIndex(ImageSQLiteOpenHelper.ProductInfo.PRODUCT_BUY_NUM));
				// The stored image URL is passed for two constructor parameters, since the table
				// keeps only one URL.
				ProductInfo productInfo = new ProductInfo(productId,productName,productImageUrl,productContent,productImageUrl,productFirstPrice,productSecondPrice);
				productInfo.getSelectGuiGeInfo().setGuigename(productColor);
				// Buy count comes back as TEXT; Integer.valueOf throws NumberFormatException if it
				// is null or not an integer.
				productInfo.setBuyNum(Integer.valueOf(productBuyNum));
				productInfos.add(productInfo);
				rawQuery.moveToNext();
			}
			rawQuery.close();
			db.close();
			helper.close();
		}
	}
}
