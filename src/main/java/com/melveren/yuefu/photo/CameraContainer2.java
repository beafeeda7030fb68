/*
 * Holds a preview SurfaceView and a horizontal progress bar along the bottom, and opens the camera
 * only when it is needed. The camera opens from show, switchCamera, surfaceCreated, takePicture or
 * startRecord. Preview needs both an open camera and a created surface, and whichever arrives
 * second starts it. When the surface is destroyed, any recording is stopped and the camera is
 * released. Photos are rotated, cut to a centred square and saved as JPEG. Videos are recorded
 * through the unlocked camera while a 100 ms tick advances the progress bar until the limit stops
 * the recording.
 */
package com.melveren.yuefu.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melnoro.utils.MultiUtils;
import com.renvoria.camera.view.CameraViewSizeChangeListener;
import com.renvoria.camera.view.RecordListener;
import com.renvoria.camera.view.TakePictureListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照/录像的相机视图:竖屏预览,照片裁成正方形保存,录像最长MAX_DURATION,底部进度条显示录制时间。
 * 相机在需要时才打开,随预览的Surface销毁而释放
 */
public class CameraContainer2 extends FrameLayout implements SurfaceHolder.Callback {

	private static final int MAX_DURATION = 10000;// 录像最长10秒
	/**
	 * Milliseconds between progress updates, and also the amount each update adds, so progress
	 * counts recorded milliseconds.
	 */
	private static final int TICK = 100;
	private SurfaceView mSurfaceView;
	private ProgressBar mProgressBar;
	private Camera mCamera;
	/**
	 * -1 means no camera has been chosen yet, and openCamera then falls back to camera 0.
	 */
	private int mCameraId = -1;
	/**
	 * True only between surfaceCreated and surfaceDestroyed, and startPreview does nothing while
	 * it is false.
	 */
	private boolean mSurfaceReady;
	private String mRootPath = "";
	private CameraViewSizeChangeListener mSizeListener;
	private MediaRecorder mRecorder;
	private RecordListener mRecordListener;
	/**
	 * The output file of the current or last recording, which stopRecord uses to make the
	 * thumbnail.
	 */
	private String mPlayPath;
	/**
	 * The handler is bound to the thread that builds the view, and it runs recordTick there.
	 */
	private Handler mHandler = new Handler();

	public CameraContainer2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(MAX_DURATION);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** 保存照片和视频的目录名(在外部存储根目录下) */
	public void setRootPath(String rootPath) {
		mRootPath = rootPath;
	}

	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}

	public void show() {
		setVisibility(VISIBLE);
		if (mCamera == null) {
			openCamera();
		}
	}

	public void hiden() {
		setVisibility(INVISIBLE);
	}

	/** 第一次打开后置相机,之后在前后相机间切换 */
	public void switchCamera(CameraViewSizeChangeListener listener) {
		mSizeListener = listener;
		releaseCamera();
		// The camera id goes -1 to 0, 0 to 1 and 1 to 0, and it stays 0 when the device has fewer
		// than two cameras. The old camera is released first, which also ends any recording.
		mCameraId = mCameraId < 0 || Camera.getNumberOfCameras() < 2 ? 0 : 1 - mCameraId;
		openCamera();
	}

	private boolean openCamera() {
		if (mCameraId < 0) {
			mCameraId = 0;
		}
		try {
			// Camera.open throws a RuntimeException when the camera cannot be opened. The camera
			// stays null, and the surface is then sized as a square of the screen width.
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			mCamera = null;
		}
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = width;
		if (mCamera != null) {
			mCamera.setDisplayOrientation(90);// 前置相机的预览是镜像的,竖屏时前后相机都转90度
			// 预览是横向的,竖屏显示时宽高互换
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			// The preview size is landscape, so the portrait height is width times long side over
			// short side: width 1080 with a 1920x1080 preview gives 1080*1920/1080 = 1920.
			height = width * size.width / size.height;
			// This does nothing if the surface does not exist yet, and surfaceCreated starts the
			// preview later.
			startPreview();
		}
		mSurfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
		if (mSizeListener != null) {
			mSizeListener.onSizeChanged(width, height);
		}
		// takePicture and startRecord use this result to decide whether to go on.
		return mCamera != null;
	}

	private int getCameraRotation() {
		// Camera 0 gets 90 degrees and any other id gets 270. The value is used both to rotate
		// photos and as the video orientation hint.
		return mCameraId == 0 ? 90 : 270;
	}

	private void startPreview() {
		if (mCamera == null || !mSurfaceReady) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		// The recorder holds the unlocked camera, so recording has to end before the camera can be
		// released.
		if (mRecorder != null) {
			stopRecord();
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera == null) {
			openCamera();
		} else {
			// A camera opened before the surface existed gets its preview here.
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		releaseCamera();
	}

	public void takePicture(final TakePictureListener listener) {
		// If the camera cannot be opened, the user sees a toast and the listener is never called.
		if (mCamera == null && !openCamera()) {
			MultiUtils.showToast(getContext(), "无法打开相机!");
			return;
		}
		// The callback saves the photo, then calls onTakePictureEnd and onAnimtionEnd with false.
		// The bitmap may be null, and the path is null when writing fails. Preview is restarted
		// afterwards because it stops after a picture is taken.
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap bm = squareBitmap(data);
				String imagePath = save(bm, data);
				listener.onTakePictureEnd(bm, imagePath);
				listener.onAnimtionEnd(bm, false);
				startPreview();
			}
		});
	}

	/** 照片按预览方向旋转,取中间的正方形(与取景框一致),缩到屏宽 */
	private Bitmap squareBitmap(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions, so the sample size can be chosen before any
		// pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int side = Math.min(opts.outWidth, opts.outHeight);
		int width = getResources().getDisplayMetrics().widthPixels;
		opts.inJustDecodeBounds = false;
		// The sample size is the shorter side divided by the screen width, and at least 1:
		// 3000x4000 on a 1080-wide screen gives 3000/1080 = 2.
		opts.inSampleSize = Math.max(1, side / width);
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bm == null) {
			return null;
		}
		side = Math.min(bm.getWidth(), bm.getHeight());
		Matrix matrix = new Matrix();
		matrix.postRotate(getCameraRotation());
		// The square of the shorter side is cut from the centre and rotated in one step: for a
		// 1500x2000 bitmap, side 1500 starts at x 0 and y 250.
		return Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side, matrix, true);
	}

	/** 存为jpg(没有解出图片时存原始数据),返回路径;写入失败时返回null */
	private String save(Bitmap bm, byte[] data) {
		File file = newFile("IMG_", ".jpg");
		// The stream is closed by try-with-resources on both paths. stopRecord passes null data
		// only together with a non-null bitmap.
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (bm != null) {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				out.write(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	private File newFile(String prefix, String suffix) {
		File dir = new File(Environment.getExternalStorageDirectory(), mRootPath);
		dir.mkdirs();
		// The directory mRootPath sits under the external storage root, and an empty mRootPath
		// means the root itself. Files are named by the current time in milliseconds.
		return new File(dir, prefix + System.currentTimeMillis() + suffix);
	}

	/** 开始录像;录像中再调用则提前结束 */
	public void startRecord(RecordListener listener) {
		// A second call while recording stops the recording instead of starting one.
		if (mRecorder != null) {
			stopRecord();
			return;
		}
		if (mCamera == null && !openCamera()) {
			MultiUtils.showToast(getContext(), "无法打开相机!");
			return;
		}
		mRecordListener = listener;
		mPlayPath = newFile("VID_", ".mp4").getAbsolutePath();
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		try {
			// MediaRecorder can use the camera only after it is unlocked. The setters follow the
			// recorder's required order: sources, then output format, then encoders, size and
			// file, then prepare and start.
			mCamera.unlock();
			mRecorder = new MediaRecorder();
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setVideoSize(size.width, size.height);
			mRecorder.setOrientationHint(getCameraRotation());
			mRecorder.setOutputFile(mPlayPath);
			mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the recorder is released and the camera relocked, so the camera can
			// take pictures again.
			mRecorder.release();
			mRecorder = null;
			mCamera.lock();
			MultiUtils.showToast(getContext(), "录像失败!");
			return;
		}
		mProgressBar.setProgress(0);
		// Progress starts from 0, and the first tick comes after TICK ms.
		mHandler.postDelayed(recordTick, TICK);
	}

	private Runnable recordTick = new Runnable() {
		@Override
		public void run() {
			// After 100 ticks of 100 ms, progress reaches MAX_DURATION and the recording stops by
			// itself.
			mProgressBar.setProgress(mProgressBar.getProgress() + TICK);
			if (mProgressBar.getProgress() >= MAX_DURATION) {
				stopRecord();
			} else {
				mHandler.postDelayed(this, TICK);
			}
		}
	};

	private void stopRecord() {
		// Pending ticks are removed so that a manual stop is not followed by another tick.
		mHandler.removeCallbacks(recordTick);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();// 录得太短时没有数据
		}
		// The recorder is released and the camera relocked even when stop threw.
		mRecorder.release();
		mRecorder = null;
		mCamera.lock();
		mProgressBar.setProgress(0);
		Bitmap bm = ThumbnailUtils.createVideoThumbnail(mPlayPath, MediaStore.Video.Thumbnails.MINI_KIND);
		// Without a thumbnail no image is saved, so the listener gets null for both the bitmap and
		// its path.
		String imagePath = bm == null ? null : save(bm, null);
		mRecordListener.recordComplete(bm, imagePath, mPlayPath);
	}
}
