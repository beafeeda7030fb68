/*
 * Downloads one URL into a file on external storage with three threads. Each thread fetches one
 * contiguous byte range through an HTTP Range request and writes it at its own offset with
 * RandomAccessFile. download(url, ...) starts fresh: it preallocates the file and saves one
 * FileInfo per thread. download(list, ...) resumes from saved FileInfo rows, and wipes the file
 * and the rows when the saved counts exceed the file length. Workers add to their FileInfo's done
 * and post messages to a main-looper Handler. The Handler sums done over arrayList, reports
 * throttled progress, saves counts through DbUtis, and reports success once the sum reaches
 * fileLen. pause and resume flip a volatile flag that the workers check between reads.
 */
package com.drasalin.multidownload;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {


	/**
	 * These state codes also serve as the Handler message what values.
	 */
	public static final int DOWNLOAD_NONE= -1;
	public static final int DOWNLOAD_FAILD = 0;
	public static final int DOWNLOAD_PROGRESS = 1;
	public static final int DOWNLOAD_SUCCESS = 2;

	public interface IDownloadProgress {
		void downloadProgress(int currentSize, int allSize);
		void downloadSuccess(File file);
		void downloadFaild(String reason);
	}

	/**
	 * Also the number of FileInfo rows made per URL; the thread with index threadNums-1 takes the
	 * tail of the file.
	 */
	private final int threadNums = 3;
	/**
	 * Server Content-Length; HttpURLConnection.getContentLength gives -1 when the length is
	 * unknown.
	 */
	private int fileLen;
	/**
	 * Time of the last progress report, used to throttle reports to about every 500 ms.
	 */
	private long currentTimeMillis;
	private File file;
	/**
	 * The same FileInfo objects the workers update; the handler sums their done values.
	 */
	private List<FileInfo> arrayList;
	private Handler handler;
	private Context context;
	private IDownloadProgress iDownloadProgress;
	/**
	 * volatile so worker threads see a change made from another thread without locking.
	 */
	private volatile boolean isPause = false;
	private int downLoadState  = DOWNLOAD_NONE;
	/**
	 * Counts DOWNLOAD_FAILD messages handled; each failing worker posts its own.
	 */
	private int downLoadFaildTimes = 0;
	public static final int MAX_DOWNLOAD_FAILDTIMES = 3;
	/**
	 * Set by setFolder and reused by getFileByFileName.
	 */
	private String folderName;
	/**only for download*/
	private ArrayList<DownloadThread> threadList;
	/**
	 * When external storage is not mounted, the handler stays null and only a toast is shown, so
	 * nothing is reported later.
	 */
	public Downloader(Context context) {
		this.context = context;
		arrayList = new ArrayList<>();
		threadList = new ArrayList<>();
		iniHandler();
	}
	/**
	 * Does blocking network and file work, so DownloaderManager calls it from a pool thread.
	 */
	public void download(String url,final IDownloadProgress iDownloadProgress){
		this.iDownloadProgress = iDownloadProgress;
		try {
			final URL mUrl = new URL(url);
			final HttpURLConnection conn = (HttpURLConnection) mUrl
					.openConnection();
			// Asking for identity encoding makes Content-Length match the bytes written to disk.
			conn.setRequestProperty("Accept-Encoding", "identity");//禁止GZIP搞乱文件长度
			conn.setConnectTimeout(5 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				fileLen = conn.getContentLength();
				System.out.println("文件的长度001="+fileLen);
				//文件名从url提取
				String name = getFileNameByUrl(url);
				//1.获取文件
				file = getFileByFileName(name);
				// Any existing file at the target path is replaced.
				if(file.exists()){
					file.delete();
				}
				file.createNewFile();
				//2.建立一个文件并设置大小
				RandomAccessFile raf = new RandomAccessFile(file, "rws");
				// Preallocating to the full length lets each thread seek to its offset and write
				// independently.
				raf.setLength(fileLen);
				raf.close();
				conn.disconnect();

				// Each thread starts with a done value of 0 and a saved row, so an interrupted run
				// can resume from the database.
				int oneThreadTask = getOneThreadTask();
				for (int i = 0; i < threadNums; i++) {
					FileInfo info = new FileInfo(url, i, 0);
					arrayList.add(info);
					DbUtis.getInstance(context).insert(info);
					new DownloadThread(info, oneThreadTask,i).start();
				}
				return;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on a non-200 response or an exception. sendEmptyMessage leaves msg.obj null, so
		// downloadFaild receives a null reason.
		if (handler != null) {
			handler.sendEmptyMessage(DOWNLOAD_FAILD);
		}
	}

	/**
	 * Ceiling division so the parts cover the whole file; for example, fileLen 10 gives 10/3+1 =
	 * 4, making ranges 0-3, 4-7, and 8 to the end, while fileLen 9 gives 3.
	 */
	private int getOneThreadTask(){
		int partLen = 0;
		if(fileLen%threadNums==0){
			partLen = fileLen/threadNums;
		}else{
			partLen = (fileLen/threadNums) + 1;
		}
		return partLen; 
	}
	/**
	 * Registers itself in threadList so that resume can wake it.
	 */
	private final class DownloadThread extends Thread {
		private FileInfo info;
		private int partLen;
		private int id;
		public DownloadThread(FileInfo info,int partLen,int id) {
			this.info = info;
			this.partLen = partLen;
			this.id = id;
			threadList.add(this);
		}
		/**
		 * start skips the bytes already written. For example, fileLen 10 and partLen 4 with done 2
		 * on thread 1 give start 6 and end 7. The last thread ends at fileLen, one past its final
		 * byte index.
		 */
		@Override
		public void run() {
			//每次读取的位置=第几块(即i)*平均每块的长度(int)块长度+写了多少(done)
			int start = id* partLen + info.getDone();
			//尾下标,如果是最后一块则下载到文件的最末尾
			int end = (id + 1) * partLen - 1;
			if (id == (threadNums-1)) { 
				end = fileLen;
			}
			// A finished part still posts progress so the handler recomputes the total.
			if (start >= end) {
				//该块已下载完毕,只通知进度
				System.out.println("线程id="+id+"已下载完毕,无需再下载!!!"+info.getDone());
				handler.sendEmptyMessage(DOWNLOAD_PROGRESS);
				return;
			}
			System.out.println("线程id="+id+"/start="+start+"/end="+end+"差="+(end-start));
			try {
				URL url = new URL(info.getUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestProperty("Accept-Encoding", "identity");

				conn.setReadTimeout(3 * 1000);
				// HTTP ranges include both ends, and a server clamps an end past the last byte to
				// the final byte.
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				RandomAccessFile randomAccessFile = getRandomAccessFile();
				randomAccessFile.seek(start);
				InputStream inputStream = conn.getInputStream();
				byte[] buffer = new byte[1024 * 1024];
				int len = 0;
				int sum = 0;//设立一个假数记录已下载长度,在线程完毕打印
				while ((len = inputStream.read(buffer)) != -1) {
					// The flag is checked after a read returns, so the chunk already read is
					// written once the thread resumes.
					if(isPause){
						//暂停时,提示下载。
						handler.sendEmptyMessage(DOWNLOAD_PROGRESS);
						// The thread waits on its own monitor, the one resumeR notifies. The while
						// loop re-checks the flag so that a wakeup while still paused waits again.
						synchronized(this){
							try {
								Log.e("synchronized门里:","线程id:"+id);
								while (isPause) {
									this.wait();
								}
								Log.e("synchronized/wait后:","线程id:"+id);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					randomAccessFile.write(buffer, 0, len);
					sum += len;
					// done is changed on this worker thread and read by the handler on the main
					// thread.
					info.setDone(info.getDone() + len);

					handler.sendEmptyMessage(DOWNLOAD_PROGRESS);
				}
				inputStream.close();
				randomAccessFile.close();
				Log.e("synchronized////","线程id="+id+"已下载完毕"+sum+"/一般任务长度/"+partLen+"/该任务的长度/"+(end-start));
				// The handler acts on this only when the sum equals fileLen, so success messages
				// from threads that finish early change nothing.
				handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
			} catch(IOException e) {
				Log.e("下载异常////",e.toString());
				handler.sendEmptyMessage(DOWNLOAD_FAILD);
			}
		}
		/**
		 * notifyAll requires holding the same monitor that run waits on.
		 */
		public void resumeR() {
			synchronized(this) {
				notifyAll();
			}
		}
		/**
		 * rwd mode writes content to storage synchronously; this returns null when the file cannot
		 * be opened.
		 */
		private RandomAccessFile getRandomAccessFile() {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(file, "rwd");
			} catch (FileNotFoundException e) {
				System.out.println("FileNotFoundException"+e.toString());
			}
			return raf;
		}

	}

	/**
	 * Uses the folder from the last setFolder call and runs setFolder again, which recreates the
	 * directory if it is missing.
	 */
	public File getFileByFileName(String name) {
		return new File(setFolder(folderName), name);
	}
	/**
	 * 到 sd卡目录下面 创建 folderName 文件夹
	 */
	public File setFolder(String folderName) {
		// folder stays null when storage is not mounted; File with a null parent then resolves
		// name on its own.
		this.folderName = folderName;
		File folder = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			folder = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + folderName);
			if (!folder.exists())
				folder.mkdirs();
		}
		return folder;
	}
	public void deleteFile() {
		if(file!=null&&file.exists()){
			file.delete();
		}
	}
	/**
	 * Takes the text after the last '/', for example ".../dl/app.apk" gives "app.apk"; any query
	 * string stays part of the name.
	 */
	public String getFileNameByUrl(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}
	private void iniHandler() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, "SD卡不可用，不支持下载!!!!", Toast.LENGTH_LONG).show();
		} else {
			// Bound to the main looper, so messages run one at a time on the main thread and the
			// listener callbacks run there too.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Once success is reported, later messages are ignored.
					if (downLoadState == DOWNLOAD_SUCCESS) {
						return;
					}
					// The total is recomputed from the live FileInfo objects on every message.
					int sum = 0;
					for (FileInfo fileInfo : arrayList) {
						sum += fileInfo.getDone();
					}
					switch (msg.what) {
					case DOWNLOAD_FAILD:
						downLoadState = DOWNLOAD_FAILD;
						downLoadFaildTimes++;
						if(iDownloadProgress!=null){
							iDownloadProgress.downloadFaild((String)msg.obj);
						}
						break;
					case DOWNLOAD_PROGRESS:
						// Reports and saves at most once per 500 ms unless the sum equals fileLen;
						// for example, messages at 0, 300 and 600 ms report at 0 and 600.
						downLoadState = DOWNLOAD_PROGRESS;
						//这里开始获取系统执行到此句的时间
						long currentTime = System.currentTimeMillis();
						//如果和上一次记录的时间不超过500毫秒直接不执行下边步骤提高效率
						if ((currentTime - currentTimeMillis <= 500) && sum != fileLen)
							return;
						//调用更新进度的接口,进度和最大值设置上去进行更新.
						if (iDownloadProgress != null) {
							iDownloadProgress.downloadProgress(sum, fileLen);
						}
						// Saves done for all threads, so a later resume starts from these values.
						DbUtis.getInstance(context).update(arrayList);
						//更新完进度后把当前系统时间置进去下次条件满足后使用.
						currentTimeMillis = currentTime;
						// Completion is detected here as well as from a worker's success message.
						if (sum == fileLen) {
							handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
						}
						break;
					case DOWNLOAD_SUCCESS:
						if (sum == fileLen) {
							downLoadState  = DOWNLOAD_SUCCESS;
							if(iDownloadProgress!=null){
								iDownloadProgress.downloadSuccess(file);
							}
							// Removing the rows makes DownloaderManager's next lookup find none
							// and check for the file instead.
							DbUtis.getInstance(context).deleteAll(arrayList.get(0).getUrl(), fileLen);
						}
						break;
					default:
						break;
					}
				}
			};
		}
	}
	/**
	 * Resumes from saved rows. list must be non-empty and hold rows for one URL, since the path
	 * comes from its first entry.
	 */
	public void download(List<FileInfo> list, final IDownloadProgress iDownloadProgress) {
		this.iDownloadProgress = iDownloadProgress;
		try {
			String path = list.get(0).getUrl();
			URL url = new URL(path);
			final HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout(5 * 1000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The length is re-read from the server; saved counts larger than it are treated
				// as invalid below.
				fileLen = conn.getContentLength();
				String name = getFileNameByUrl(path);
				System.out.println("文件的长度002="+fileLen+"name"+name);
				file = getFileByFileName(name);

				int total = 0;
				//为了防止下载有误时的清空本下载相关缓存的标志位目前采用方式为在此处遍历判断
				for (FileInfo fileInfo : list) {
					Integer done = fileInfo.getDone();
					total+=done;
					if(done>fileLen){
						System.out.println("某一线程的下载长度大于文件长度,下载有误.............."+done+"///"+fileLen);
						if(file.exists()){
							check(list,path,name);
						}
						break;
					}
				}
				
				
				// A total above fileLen also means the saved progress cannot be trusted.
				if(total>fileLen){
					/*
					 * 所有下载线程长度的加和,如果大于文件当前长度
					 * 表示下载有误,
					 * 过滤掉下载出现问题的文件
					 * */
					if(file.exists()){
						check(list,path,name);
						System.out.println("总长度超过文件长度,下载有误!!!!");
					}
				}else{
					// 1.获取文件
					if (file == null) {
						file = getFileByFileName(name);
						file.createNewFile();
					}
					// 2.建立一个文件并设置大小
					RandomAccessFile raf = new RandomAccessFile(file, "rwd");
					raf.setLength(fileLen);
					raf.close();
				}
				if(conn!=null){
					conn.disconnect();
				}
				//set eachthreadTask step length
				int oneThreadTask = getOneThreadTask();
				for (FileInfo fileInfo : list) {
					arrayList.add(fileInfo);
					// The saved thid serves as the thread index, so each worker finds its original
					// range.
					new DownloadThread(fileInfo, oneThreadTask,fileInfo.getThid()).start();
				}
				return;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (handler != null) {
			handler.sendEmptyMessage(DOWNLOAD_FAILD);
		}
	}
	/**
	 * Deletes the file and the URL's rows, zeroes every entry's done, then recreates the file at
	 * fileLen. The file is created only on the first pass because file is no longer null after
	 * that.
	 */
	private void check(List<FileInfo> list, String path, String name) {
		file.delete();
		file=null;
		DbUtis.getInstance(context).deleteAll(path, 0);
		for (FileInfo fileInfo2 : list) {
			fileInfo2.setDone(0);
			try {
				// 1.获取文件
				if (file == null) {
					file = getFileByFileName(name);
					file.createNewFile();
				}
				// 2.建立一个文件并设置大小
				RandomAccessFile raf = new RandomAccessFile(file, "rwd");
				raf.setLength(fileLen);
				raf.close();
			} catch (FileNotFoundException e) {
				System.out.println("FileNotFoundException="+e.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each worker stops at its next completed read.
	 */
	public void pause(){
		isPause = true;
	}
	public void resume(){
		// The flag is cleared before notifying, so woken threads leave their wait loop.
		isPause = false;
		for (int i = 0; i < threadList.size(); i++) {
			DownloadThread downloadThread = threadList.get(i);
			downloadThread.resumeR();
		}
	}
	public boolean isPause() {
		return isPause;
	}
	public String getLock(FileInfo info){//当相同的url且相同的线程id时候就获取到的唯一的Locked值lockstring
		// The result is the hashCode of the URL joined with the thread id, written as decimal
		// text.
		return  (info.getUrl() + info.getThid()).hashCode()+"";
	}
	public int getDownLoadState() {
		return downLoadState;
	}
	public int getDownLoadFaildTimes() {
		return downLoadFaildTimes;
	}
	/**
	 * Only swaps the listener; DownloaderManager passes null to detach it while the download keeps
	 * running.
	 */
	public void download(IDownloadProgress iDownloadProgress) {
		this.iDownloadProgress = iDownloadProgress;
	}
}
