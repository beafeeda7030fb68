/*
 * Sends text fields and files as one multipart/form-data POST on a new thread, and reports
 * progress and the result on the main thread. post builds the text parts and every file header in
 * memory first, so it can sum the exact body length before sending. It then streams each file in 8
 * KB chunks. An exception or a non-200 status yields null, which is reported as connectTimeOut;
 * otherwise the response text goes to uploadSuccess.
 */
package com.drasalin.upload;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多文件上传:multipart/form-data POST,先写文本参数,再写文件;回调在主线程
 */
public class MultiUpload {

	private static final String twoHyphens = "--";
	private static final String boundary = "----yuefuMultiUploadBoundary";
	private static final String end = "\r\n";

	private String url;
	private IuploadProgress iuploadProgress;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread even though the upload
	 * runs elsewhere.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 上传回调
	 */
	public interface IuploadProgress {
		/** 上传成功,服务器返回的内容 */
		void uploadSuccess(String response);

		/** 上传进度 0-100 */
		void uploadProgress(int progress);

		/** 连接失败或超时 */
		void connectTimeOut();
	}

	public MultiUpload(String url, IuploadProgress iuploadProgress) {
		this.url = url;
		this.iuploadProgress = iuploadProgress;
	}

	/**
	 * 上传
	 * 
	 * @param texts 文本参数
	 * @param files 文件 → 表单字段名
	 */
	public void upload(final List<? extends NameValuePair> texts, final Map<File, String> files) {
		new Thread() {
			@Override
			public void run() {
				String response = null;
				try {
					// Any exception is printed and swallowed, which leaves response null.
					response = post(texts, files);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = response;
				// Exactly one final callback is posted for each upload call.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							iuploadProgress.connectTimeOut();
						} else {
							iuploadProgress.uploadSuccess(result);
						}
					}
				});
			}
		}.start();
	}

	private String post(List<? extends NameValuePair> texts, Map<File, String> files) throws Exception {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (NameValuePair pair : texts) {
			head.write((twoHyphens + boundary + end
					+ "Content-Disposition: form-data; name=\"" + pair.getName() + "\"" + end
					+ "Content-Type: text/plain; charset=UTF-8" + end + end
					+ (pair.getValue() == null ? "" : pair.getValue()) + end).getBytes("UTF-8"));
		}
		// The closing delimiter is the boundary followed by two hyphens.
		byte[] tail = (twoHyphens + boundary + twoHyphens + end).getBytes("UTF-8");
		List<File> fileList = new ArrayList<File>(files.keySet());
		List<byte[]> fileHeads = new ArrayList<byte[]>();
		// The total counts the text parts and the closing delimiter, and the loop below adds each
		// file part. Every byte written later must be counted here.
		long total = head.size() + tail.length;
		for (File file : fileList) {
			byte[] fileHead = (twoHyphens + boundary + end
					+ "Content-Disposition: form-data; name=\"" + files.get(file)
					+ "\"; filename=\"" + file.getName() + "\"" + end
					+ "Content-Type: application/octet-stream" + end + end).getBytes("UTF-8");
			fileHeads.add(fileHead);
			// Each file adds its header, its length and the CRLF written after its data. For
			// example, a 120-byte header and a 1000-byte file add 1122.
			total += fileHead.length + file.length() + end.length();
		}

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10 * 1000);
		con.setReadTimeout(30 * 1000);
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestMethod("POST");
		con.setRequestProperty("Charset", "UTF-8");
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Fixed-length streaming sends the body without buffering it, so the bytes written must
		// equal total exactly.
		con.setFixedLengthStreamingMode(total);
		try {
			OutputStream os = con.getOutputStream();
			head.writeTo(os);
			// The count starts at the text bytes already written, so progress includes them.
			long sent = head.size();
			int lastProgress = -1;
			byte[] buffer = new byte[8192];
			for (int i = 0; i < fileList.size(); i++) {
				os.write(fileHeads.get(i));
				sent += fileHeads.get(i).length;
				FileInputStream fis = new FileInputStream(fileList.get(i));
				try {
					int len;
					while ((len = fis.read(buffer)) != -1) {
						os.write(buffer, 0, len);
						sent += len;
						// A progress callback is posted only when the whole percentage changes.
						lastProgress = publishProgress(sent, total, lastProgress);
					}
				} finally {
					fis.close();
				}
				// This CRLF ends the file data before the next boundary line.
				os.write(end.getBytes("UTF-8"));
			}
			os.write(tail);
			os.flush();
			os.close();
			// Posts 100 unless the last chunk already reached it.
			publishProgress(total, total, lastProgress);

			// Any status other than 200 returns null without reading the body.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int len;
			while ((len = is.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			is.close();
			return body.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}

	private int publishProgress(long sent, long total, int lastProgress) {
		// The multiplication is done in long to avoid overflow on large files. For example, 512
		// bytes sent of 2048 gives 25. total is never zero because the closing delimiter is always
		// counted.
		final int progress = (int) (sent * 100 / total);
		if (progress != lastProgress) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					iuploadProgress.uploadProgress(progress);
				}
			});
		}
		return progress;
	}
}
