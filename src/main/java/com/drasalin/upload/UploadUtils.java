/*
 * Sends a file or an in-memory bitmap to a fixed server URL as a one-part multipart/form-data POST
 * and reports the server's reply or the exception text through IUpload. Each upload creates a
 * Handler on the calling thread, then does the HTTP work on a new background thread. That thread
 * posts message 0 with the response body or 1 with the exception string, which the Handler turns
 * into uploadSuccess or uploadFailed on the calling thread. The sent filename is replaced by the
 * hash-based name from handleFileName.
 */
package com.drasalin.upload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 上传文件工具类
 */
@SuppressWarnings("deprecation")
public class UploadUtils {
	
	/**
	 * A part opens with "--" + boundary + CRLF and the body closes with "--" + boundary + "--" +
	 * CRLF; the boundary must match the one in the Content-Type header.
	 */
	public static final String twoHyphens = "--";													//分割线
	public static final String boundary =  "*****";												// 分隔边界
	public static final String end = "\r\n";															//结束分割符 
	public static final String IMAGE_TYPE_JPG = "JPG";
	public static final String IMAGE_TYPE_PNG = "PNG";
	
	private String url;																						//服务器地址
	/**
	 * Written as the form field name in the part's Content-Disposition header.
	 */
	private String fileNameKey;																	//类似于用户名，上传到服务器 作为服务端接受键值 

	/**
	 * 上传文件回调接口
	 * 
	 */
	public interface IUpload {
		/**
		 * 上传成功
		 * 
		 * @param response 服务器返回的参数
		 */
		public void uploadSuccess(String response);
		/**
		 * 上传失败
		 * 
		 * @param err 异常信息
		 */
		public void uploadFailed(String err);
		/**
		 * 上传文件进度
		 * 
		 * @param progress 上传的进度
		 * @param max 文件的总大小
		 */
		public void uploadProgress(int progress, int max);
	}

	/**
	 * 上传文件
	 * 
	 * @param file 要上传的文件
	 * @param iUpload 上传文件回调
	 */
	public synchronized void uploadFile(final File file, final IUpload iUpload) {
		// A Handler built without a Looper binds to the current thread's Looper and throws if that
		// thread has none, so uploads must start on a Looper thread such as the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					iUpload.uploadSuccess((String) msg.obj);
					break;
				case 1:
					iUpload.uploadFailed((String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
		// The synchronized method returns once the thread starts, so two uploads can still run at
		// the same time.
		new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					// A malformed url throws here and is reported through uploadFailed.
					URL urlObject = new URL(url);
					HttpURLConnection con = (HttpURLConnection) urlObject.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false); 
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive"); 
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
					DataOutputStream ds = new DataOutputStream(con.getOutputStream());
					ds.writeBytes(twoHyphens + boundary + end);
					String filename = file.getName();
					// For example "photo.jpg" is sent as the hash of "photo" followed by ".jpg";
					// no part Content-Type is written for files.
					ds.writeBytes("Content-Disposition: form-data; name=\"" + fileNameKey + "\";filename="+ "\"" + handleFileName(filename) + "\"");
					ds.writeBytes(end);
					// The second CRLF leaves the blank line that separates part headers from the
					// file bytes.
					ds.writeBytes(end);

					FileInputStream fStream = new FileInputStream(file);
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					// Copies the file in 1024-byte chunks and flushes after each one.
					while ((length = fStream.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
						ds.flush();
					}
					ds.writeBytes(end);
					ds.writeBytes(end);
					// The closing delimiter with trailing "--" ends the multipart body.
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
					fStream.close();
					ds.flush();

					// Reading the response completes the request; HTTP error statuses make this
					// throw, so they arrive as failures.
					InputStream is = con.getInputStream();
					StringBuffer response = new StringBuffer();
					byte[] ch = new byte[1024];
					while (((length = is.read(ch)) != -1)) {
						// Each chunk is decoded with the platform default charset.
						response.append(new String(ch, 0, length));
					}
					Message msg = handler.obtainMessage(0, response.toString());
					handler.sendMessage(msg);
					ds.close();
				} catch (Exception e) {
					// Any exception, including I/O and HTTP errors, becomes message 1 carrying its
					// toString text.
					Message msg = handler.obtainMessage(1, e.toString());
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/***
	 * 利用提供的bitmap 上传到服务器
	 * @param bitmap
	 * @param imageType
	 * @param mFileName
	 * @param iUpload
	 */
	public synchronized void uploadBitmap(final Bitmap bitmap,final String imageType,
			final String mFileName, final IUpload iUpload) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					iUpload.uploadSuccess((String) msg.obj);
					break;
				case 1:
					iUpload.uploadFailed((String) msg.obj);
					break;
				default:
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					URL urlObject = new URL(url);
					HttpURLConnection con = (HttpURLConnection) urlObject.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
					DataOutputStream ds = new DataOutputStream(con.getOutputStream());
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; name=\"" + fileNameKey+ "\";filename=" + "\"" + handleFileName(mFileName)
									+ "\"");
					ds.writeBytes(end);
					// The type is PNG only when imageType is exactly "PNG"; null, empty or any
					// other value gives JPEG.
					if (!TextUtils.isEmpty(imageType)&&imageType.equals(IMAGE_TYPE_PNG)) {
						ds.writeBytes("Content-Type:image/png");
					}else {
						ds.writeBytes("Content-Type:image/jpeg");
					}
					ds.writeBytes(end);
					ds.writeBytes(end);
		// 将图片压缩为字节数组
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					if (!TextUtils.isEmpty(imageType)&&imageType.equals(IMAGE_TYPE_PNG)) {
						// Quality 100 has no effect on PNG, which is lossless.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
					}else {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
					}
					// The whole encoded image is held in memory before it is written.
					byte[] fileBuf = byteArrayOutputStream.toByteArray();
					ds.write(fileBuf);
					ds.writeBytes(end);
					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
					byteArrayOutputStream.close();
					ds.flush();
		// 取得Response内容
					InputStream is = con.getInputStream();
					StringBuffer response = new StringBuffer();
					byte[] ch = new byte[1024];
					int len = -1;
					while (((len = is.read(ch)) != -1)) {
						response.append(new String(ch, 0, len));
					}
					Message msg = handler.obtainMessage(0, response.toString());
					handler.sendMessage(msg);
					ds.close();
				} catch (Exception e) {
					Message msg = handler.obtainMessage(1, e.toString());
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Keeps the extension from the last dot and replaces the rest with its String hashCode:
	 * "a.b.png" gives hash("a.b") + ".png", "abc" gives hash("abc"), and ".png" gives "0.png". The
	 * hash may be negative, and equal names always give equal results. A null or empty name
	 * returns null, which the upload headers then write as the text "null".
	 */
	protected String handleFileName(String filename){
		String unique_name = null;
		if (!TextUtils.isEmpty(filename)) {
			if (filename.contains(".")) {				//xxx.png/xxxpng/xxx.
				int lastIndexOf = filename.lastIndexOf(".");
				String type = filename.substring(lastIndexOf);
				String no_type = filename.substring(0, lastIndexOf);
				int unique = no_type.hashCode();
				unique_name=unique+type;
				
			}else {
				unique_name=filename.hashCode()+"";
			}
		}
		return unique_name;
	}
	/**
	 * 根据URL上传文件
	 * 
	 * @param url 服务器地址
	 * @param fileNameKey 类似于用户名，上传到服务器 作为服务端接受键值 
	 */
	public UploadUtils(String url, String fileNameKey) {
		// Stores both values without checking them; a bad url shows up only when an upload fails.
		super();
		this.url = url;
		this.fileNameKey = fileNameKey;
	}
	
}
