/*
 * Checks the server for a newer app version and starts its download. checkVersion posts a
 * {"service":"version"} request to Constant.server. On a success code it reads version and
 * downloadUrl, turns the dotted version into an integer and compares it with the installed
 * versionName in isNewVersionFound. If the server version is newer, showUpdateDialog asks the
 * user, creates the target file and hands the URL to DownloadService. doUpdateVersion downloads
 * into mFile on a worker thread and reports through mUpdateProgressListener, which forwards each
 * event as a Message to mHandler, so dialog updates, file deletion and installation all run on the
 * handler's thread.
 */
package com.melnoro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenrolor.yuefu.Constant;
import com.melnoro.yuefu.bean.BeanBase;
import com.drasalin.http.AsynJsonLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionMgr {

    private static final String TAG = AppVersionMgr.class.getSimpleName();
    /**
     * Connect and read timeout in milliseconds, 10 seconds each.
     */
    private static final int TIME_OUT = 10 * 1000;
    /**
     * Message.what codes sent from mUpdateProgressListener to mHandler; DOWNLOAD_RATE carries a
     * percentage in arg1, and the other two carry an error string or the finished File in obj.
     */
    private static final int DOWNLOAD_FAILED = -1;
    private static final int DOWNLOAD_RATE = 0;
    private static final int DOWNLOAD_SUCCESS = 1;
    private Activity mActivity;
    private PackageManager mPackageManager;
    /**
     * Target APK file: set by showUpdateDialog through createFile, written by downloadUpdateFile
     * and deleted by mHandler on failure.
     */
    protected File mFile;
	private ProgressDialog mProgressDialog;
    /**
     * The streams are fields rather than locals so that doUpdateVersion's finally block can close
     * whatever downloadUpdateFile opened, even when it throws.
     */
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private String mPackageName;
    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that constructs this
     * object; the download thread reaches the UI only through it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAILED:
                    // On failure the progress dialog is closed and the partly written file is
                    // removed.
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    if (mFile != null) {
                        mFile.delete();
                    }
                    String info = (String) msg.obj;
                break;
                case DOWNLOAD_RATE:
                    int rate = msg.arg1;
                    // arg1 holds the percentage from downloadUpdateFile; the dialog's default
                    // maximum of 100 matches it.
                    mProgressDialog.setProgress(rate);
                break;
                case DOWNLOAD_SUCCESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    File file = (File) msg.obj;
                    // Opens the system installer from mActivity, then finishes that activity.
                    install(mActivity, file);
                    mActivity.finish();
                break;
            }
            // Returning false lets Handler.handleMessage run as well; the base version does
            // nothing.
            return false;
        }
    });
    /**
     * Called on the download thread; each method only wraps its argument in a Message for
     * mHandler.
     */
    private UpdateProgressListener mUpdateProgressListener = new UpdateProgressListener() {

        @Override
        public void onFailed(String errInfo) {
            Message msg = mHandler.obtainMessage();
            msg.what = DOWNLOAD_FAILED;
            msg.obj = errInfo;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRate(int rate) {
            Message msg = mHandler.obtainMessage();
            msg.what = DOWNLOAD_RATE;
            msg.arg1 = rate;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(File file) {
            Message msg = mHandler.obtainMessage();
            msg.what = DOWNLOAD_SUCCESS;
            msg.obj = file;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Caches the package manager and package name that isNewVersionFound uses; mActivity also
     * hosts the dialogs and starts the installer.
     */
    public AppVersionMgr(Activity activity) {
        mActivity = activity;
        mPackageManager = activity.getPackageManager();
        mPackageName = activity.getPackageName();
    }

    /**
     * With showToast false the check stays silent unless an update exists. The request is one form
     * field, api, whose value is the JSON text {"service":"version"}.
     */
    public void checkVersion(final boolean showToast ,final Activity context) {
    	MultiUtils.showDataDownLoading(context);
    	List<NameValuePair> list = new ArrayList<NameValuePair>();
    	JSONObject jsonObject = new JSONObject();
    	MultiUtils.put( jsonObject, "service", "version");
    	list.add(new BasicNameValuePair("api",jsonObject.toString()));
    	
        new AsynJsonLoader().loadJson(Constant.server,list, new AsynJsonLoader.JsonCallback() {
			
			@Override
			public void restart() {
				// Failure path of the loader: hide the loading indicator and show a network-error
				// toast.
				MultiUtils.dismissDataDownLoading(context);
				MultiUtils.showToast(context, "网络异常!");
			}
			
			@Override
			public void parseJson(String result) {
				MultiUtils.dismissDataDownLoading(context);
				 BeanBase beanBase = JsonParser.parse(result, null);
	             // Code 0 means success; any other code is dropped without a message.
	             if (beanBase.getCode() == 0) {
	            	 String serverVersionName = null;
	       			 String url = null;
	       			Object data = beanBase.getData();
	       			// data must be a JSONObject with a non-null version; otherwise
	       			// serverVersionName stays null and the check below skips everything.
	       			if ((data instanceof JSONObject) && !((JSONObject) data).isNull("version")) {
	       				try {
	       					serverVersionName = ((JSONObject) data).getString("version");
	       					url = ((JSONObject) data).getString("downloadUrl");
	       					System.out.println("服务器版本信息:" + serverVersionName + "/" + url);
	       				} catch (JSONException e) {
	       					e.printStackTrace();
	       				}
	       			}
	       			// Dots are removed to form an integer, e.g. "2.1.0" becomes 210; a name with
	       			// no dot is ignored.
	       			if (!TextUtils.isEmpty(serverVersionName) && serverVersionName.contains(".")) {
	       				Integer serverVersion = Integer.valueOf(serverVersionName.replace(".", ""));
	       				if (isNewVersionFound(serverVersion)) {
	       					showUpdateDialog(url, serverVersion,context);
	       				} else if (showToast){
	       					MultiUtils.showToast(context, "当前已是最新版本");
	       				}
	       				
	       			}
	             }
				
			}

        });
    }

    /**
     * 生成文件
     */
    private File createFile(String versionCode) {
        File updateDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Named after the stripped version number, e.g. 210 gives yuefu_210.apk at the root of
        // external storage.
        String fileName =  "yuefu_" + versionCode + ".apk";
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }
        File updateFile = new File(updateDir, fileName);
        try {
            // An existing file is kept; downloadUpdateFile opens it with append false, so its old
            // contents are replaced.
            if (!updateFile.exists()) {
                updateFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null signals failure; showUpdateDialog checks for it and shows a toast instead of
            // downloading.
            updateFile = null;
        }
        return updateFile;
    }

    private void doUpdateVersion(final String urlStr, final UpdateProgressListener listener) {

        // The dialog is shown before the worker starts, so the first rate message has a dialog to
        // update.
        showProgressDialog();

        new Thread() {

            @Override
            public void run() {
                try {
                    // A zero byte count counts as a failure, as does any exception, such as the
                    // one thrown for a 404.
                    int downloadCount = downloadUpdateFile(urlStr);
                    if (downloadCount > 0) {
                        listener.onSuccess(mFile);
                    } else {
                        listener.onFailed("文件大小出错");
                    }
                } catch (Exception e) {
                    // 下载错误
                    e.printStackTrace();
                    listener.onFailed(e.getMessage());
                } finally {
                    // Closing here releases the streams whatever the outcome of the download.
                    if (mInputStream != null) {
                        try {
                            mInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mOutputStream != null) {
                        try {
                            mOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }.start();
    }

    /**
     * Needs mFile to be set first. Streams a GET response into mFile in 1024-byte chunks, sends
     * percentages through mUpdateProgressListener and returns the number of bytes written.
     */
    private int downloadUpdateFile(String urlStr) throws Exception {
        int down_step = 1;// 提示step
        int totalSize;// 文件总大小
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已经通知的进度
        HttpURLConnection conn = null;
        URL url = new URL(urlStr);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept",
                "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwaveflash, application/xaml+xml, application/vnd.ms-xpsdocument,application/x-ms-xbap, application/vnd.ms-excel, application/msword, application/vnd.ms-powerpoint, */*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("User-Agent",
                "Mozilla/4.0(compatible; MSIE 7.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Connection", "Keep-Alive");
        // Content-Length is the divisor for the percentage below.
        totalSize = conn.getContentLength();
        // Only a 404 becomes an exception; other status codes go on to read the body.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new Exception("404 fail!");
        }
        mInputStream = conn.getInputStream();
        mOutputStream = new FileOutputStream(mFile, false);
        byte[] buffer = new byte[1024];
        int readsize = 0;
        while ((readsize = mInputStream.read(buffer)) != -1) {
            mOutputStream.write(buffer, 0, readsize);
            downloadCount += readsize;// 时时获取下载到的大小
                               /*
                                * 每当超过了下载大小的1%的时候,刷新一下界面
                                */
            if (updateCount == 0 || ((downloadCount * 100 / totalSize - down_step) >= updateCount)) {
                updateCount += down_step;
                mUpdateProgressListener.onRate(updateCount);
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
        return downloadCount;
    }

    /**
     * onRate gets a percentage, onFailed an error text and onSuccess the written file.
     */
    public interface UpdateProgressListener {
        void onSuccess(File file);

        void onFailed(String errInfo);

        void onRate(int rate);
    }

    private void install(Context context, File file) {
        // A file Uri with the APK MIME type makes the intent resolve to the package installer.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private boolean isNewVersionFound(int latestVersion) {
    	int localVersion = -1;
        try {
            PackageInfo pInfo = mPackageManager.getPackageInfo(mPackageName, 0);
            // The installed versionName is reduced the same way as the server's, e.g. "2.0.5" to
            // 205; any exception leaves -1, and the method then returns false.
            localVersion = Integer.valueOf(pInfo.versionName.replace(".", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("localVersion=" + localVersion + ", latestVersion=" + latestVersion);
        // Example: local 205 and latest 210 give true; equal numbers give false.
        return localVersion != -1 && latestVersion != -1 && (localVersion < latestVersion);
    }

    private void showProgressDialog() {
        // Any previous dialog is closed first so only one is on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("发现新版本，正在更新...");
        // Not cancelable, so it stays up until mHandler dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

	private void showUpdateDialog(final String url, final Integer serverVersion,final Activity activity) {
		// The dialog is built on mActivity, while the toast and the service start use the activity
		// argument.
		new AlertDialog.Builder(mActivity).setMessage("检测到新版本,点击下载更新。").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) 

			{
				// The file is created only after the user accepts; a null result stops the
				// download.
				mFile = createFile(serverVersion.toString());
				if (mFile == null)
					MultiUtils.showToast(activity, "文件创建失败");
				else {
					// DownloadService reads this bean from the recommend_data extra; its name also
					// names the file the service saves.
					BeanAppRecommendation mBean = new BeanAppRecommendation();
					mBean.setName("约付");
					mBean.setDescription("有新版本是否下载?");
					mBean.setUrl(url);
					Intent intent = new Intent(activity, DownloadService.class);
					intent.putExtra("recommend_data", mBean);
					activity.startService(intent);
				}
			}

		}).setNegativeButton("取消", null).show();
	}
}
