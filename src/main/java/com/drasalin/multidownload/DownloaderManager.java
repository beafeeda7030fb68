/*
 * Keeps one Downloader per URL and runs each download setup call on a fixed pool of three threads.
 * For an unknown URL, download resumes from saved DbUtis rows, reports an existing file as
 * finished, or starts fresh. A cached Downloader still in progress just gets the new listener. A
 * failed or finished one is dropped and the lookup runs again. isNeedDelete discards the rows, the
 * file and the cache entry once failures reach the limit.
 */
package com.drasalin.multidownload;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloaderManager {

	/**
	 * Limits concurrent download() setup calls to three; each Downloader then starts its own
	 * worker threads and the pool task returns.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);
	//下载过的文件管理
	private HashMap<String, Downloader> hashMap = new HashMap<>();
	private static  DownloaderManager downloaderManager;
	private static  Context context;
	private DownloaderManager(){

	}
	/**
	 * The context from the first call is kept and later ones are not used.
	 */
	public static DownloaderManager getInstance(Context context){
		if(downloaderManager ==null){
			downloaderManager = new DownloaderManager();
			DownloaderManager.context = context;
		}
		return downloaderManager;
	}
	public void download(final String remoteUrl, String storeFolder, final Downloader.IDownloadProgress iDownloadProgress){
		Downloader downloader = hashMap.get(remoteUrl);
		if(downloader==null){
			List<FileInfo> fileInfos = DbUtis.getInstance(context).queryUndone(remoteUrl);
			downloader = new Downloader(context);
			downloader.setFolder(storeFolder);
			// No rows means the URL was never started or already finished, since rows are deleted
			// on success. An existing file is reported as done and not cached, unless the listener
			// is null, in which case a new download starts.
			if(fileInfos.size()==0){
				File fileByFileName = downloader.getFileByFileName(downloader.getFileNameByUrl(remoteUrl));
				if(fileByFileName.exists()&&iDownloadProgress!=null){
					iDownloadProgress.downloadSuccess(fileByFileName);
					return;
				}
				execute(remoteUrl, iDownloadProgress, downloader);
			}else{
				execute(iDownloadProgress, downloader, fileInfos);
			}
			// Cached before the pool task runs; the state stays DOWNLOAD_NONE until the first
			// message, and isDownloading counts that state as downloading.
			hashMap.put(remoteUrl, downloader);
		}else{
			// A cached downloader in DOWNLOAD_NONE matches no branch, so the call neither restarts
			// it nor attaches the new listener.
			if(downloader.getDownLoadState()  == Downloader.DOWNLOAD_PROGRESS){
				/*如果正在加载,改变该下载->downloadIProgress*/
				downloader.download(iDownloadProgress);
			}else if(downloader.getDownLoadState() == Downloader.DOWNLOAD_FAILD){
				hashMap.remove(remoteUrl);
				// After removal the lookup misses, so the recursive call takes the first branch
				// and resumes from the saved rows.
				download(remoteUrl, storeFolder, iDownloadProgress);
			}else if(downloader.getDownLoadState() == Downloader.DOWNLOAD_SUCCESS){
				hashMap.remove(remoteUrl);
				// After success the rows are gone, so the recursive call finds the file and
				// reports success.
				download(remoteUrl, storeFolder, iDownloadProgress);
			}
		}
	}

	private void execute(final Downloader.IDownloadProgress iDownloadProgress,
			final Downloader downloader,
			final List<FileInfo> queryUndone) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				downloader.download(queryUndone, iDownloadProgress);
			}
		});
	}

	private void execute(final String remoteUrl,
			final Downloader.IDownloadProgress iDownloadProgress,
			final Downloader downloader) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				downloader.download(remoteUrl, iDownloadProgress);
			}
		});
	}

	public boolean isDownloading(String remoteUrl){
		Downloader downloader = hashMap.get(remoteUrl);
		//如果对象不为空且状态值为正在下载/空闲的时候表示为正在下载。
		if(downloader!=null&&(downloader.getDownLoadState()==Downloader.DOWNLOAD_PROGRESS||downloader.getDownLoadState()==Downloader.DOWNLOAD_NONE)){
			return true;
		}
		return false;
	}
	/**
	 * Detaches the listener; the handler checks for null before each callback.
	 */
	public void clearIDownloadProgress(String remoteUrl){
		Downloader downloader = hashMap.get(remoteUrl);
		if(downloader!=null){
			downloader.download(null);
		}
	}
	public boolean isNeedDelete(String remoteUrl){
		Downloader downloader = hashMap.get(remoteUrl);
		// Acts only when the failure count equals MAX_DOWNLOAD_FAILDTIMES and the last state was a
		// failure.
		if(downloader!=null&&downloader.getDownLoadState() == Downloader.DOWNLOAD_FAILD&& downloader.getDownLoadFaildTimes() == Downloader.MAX_DOWNLOAD_FAILDTIMES){
			DbUtis.getInstance(context).deleteAll(remoteUrl, 0);
			downloader.deleteFile();
			hashMap.remove(remoteUrl);
			return true;
		}
		return false;
	}
}
