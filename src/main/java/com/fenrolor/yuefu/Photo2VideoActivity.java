/*
 * Records a video or takes a photo inside a square camera frame, then previews the result and
 * hands it on for publishing. currentDoing picks the mode: the main button records in mode 0 and
 * shoots in mode 1, and the switch button flips between them. Each capture callback hides the
 * camera, shows the result in the player container and stores imagePath and playPath, which the
 * "确定" action wraps in an UploadFileInfo for PublishWishActivity. A background thread reads the
 * gallery and posts its first photo to the main thread as the gallery button's thumbnail.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melveren.yuefu.photo.CameraContainer2;
import com.melveren.yuefu.photo.VideoPlayerContainer2;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.Util;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.UploadFileInfo;
import com.renvoria.camera.view.CameraViewSizeChangeListener;
import com.renvoria.camera.view.RecordListener;
import com.renvoria.camera.view.TakePictureListener;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class Photo2VideoActivity extends BaseActivity implements View.OnClickListener{

	private View parent;
	private CameraContainer2 mCameraContainer2;
	private FrameLayout mFrame;
	private VideoPlayerContainer2 mVideoPlayerContainer2;
	private ImageView image_list,image_do,image_switch;
	private String imagePath;
	private String playPath;
	/**
	 * Toggled by changeBG; doing reads it to choose between recording and taking a picture.
	 */
	private int currentDoing=0;//0录制视频//1拍照
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent=getLayoutInflater().inflate(R.layout.activity_photo2_video, null);
		setContentView(parent);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//禁止休眠
		iniActionBar();
		iniCamera();
		iniBottom();
	}
	
	private void iniCamera() {
		DisplayMetrics metrics = Utils.getInstance().getDisplayMetrics(context);
		mFrame = (FrameLayout) findViewById(R.id.frame);
		// Width is used for both sides, so the frame is a square as wide as the screen, e.g. 1080
		// by 1080 on a 1080-pixel-wide display.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels);
		mFrame.setLayoutParams(params);
		mVideoPlayerContainer2=(VideoPlayerContainer2) findViewById(R.id.videoPlayerContainer2);
		mCameraContainer2=(CameraContainer2) findViewById(R.id.cameraContainer2);
		// Each size reported by the camera container is forwarded to the player container's
		// onSizeChanged.
		mCameraContainer2.switchCamera(new CameraViewSizeChangeListener(){
			@Override
			public void onSizeChanged(int width, int height) {
				System.out.println("switchCamera//onSizeChanged///"+width+"/"+height);
				mVideoPlayerContainer2.onSizeChanged(width, height);
			}
		});
		mCameraContainer2.setRootPath(getResources().getString(R.string.app_name));
	}
	
	private void iniBottom() {
		image_list=(ImageView) findViewById(R.id.image_list);
		image_list.setOnClickListener(this);
		image_do=(ImageView) findViewById(R.id.image_do);
		image_do.setOnClickListener(this);
		image_switch=(ImageView) findViewById(R.id.image_switch);
		image_switch.setOnClickListener(this);
		// Created on the main thread, so handleMessage runs there and may update image_list, which
		// the worker thread must not touch.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				PhotoInfo photoInfo=(PhotoInfo) msg.obj;
				MultiUtils.disPlay(image_list, photoInfo, 0);
			}
		};
		new Thread(){
			public void run() {
				ArrayList<PhotoInfo> galleryPhotos = Util.getGalleryPhotos(Photo2VideoActivity.this);
				// With no gallery photos nothing is posted and the thumbnail is left unchanged.
				if (galleryPhotos!=null&&galleryPhotos.size()>0) {
					PhotoInfo photoInfo=galleryPhotos.get(0);
					Message message = handler.obtainMessage(0,photoInfo);
					handler.sendMessage(message);
				}
			};
		}.start();
	}

	private void iniActionBar() {
		View.OnClickListener rightTitleListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one path must be set; after a video both are set, after a photo only
				// imagePath.
				if (TextUtils.isEmpty(imagePath)&&TextUtils.isEmpty(playPath)) {
					MultiUtils.showToast(context, "请选择图片或视频!");
				}else {
					Intent intent = new Intent(context,PublishWishActivity.class);
					intent.putExtra(UploadFileInfo.class.getName(), new UploadFileInfo(imagePath,playPath));
					startActivity(intent);
					overridePendingTransition(0, 0);
					// Finishing here means going back from PublishWishActivity does not return to
					// the camera.
					finish();
				}
			}
		};
		MultiUtils.iniActionBar(this, parent, true, true, true, null, null, "确定", rightTitleListener, null, null);
		findViewById(R.id.linear_actionbar).setBackgroundColor(getResources().getColor(R.color.two22424));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_list:
			Intent intent=new Intent(context,ImageListActivity.class);
			// Opens the picker limited to one image, naming PublishWishActivity as the screen to
			// receive the choice.
			intent.putExtra("Extra_maxSelectedCount", 1);
			intent.putExtra("Extra_Activity", PublishWishActivity.class.getName());
			startActivity(intent);
			break;
		case R.id.image_do:
			doing();
			break;
		case R.id.image_switch:
			changeBG();
			break;
		default:
			break;
		}
	}
	private void doing() {
		// Each capture starts from the live camera view, hiding any previous result.
		mCameraContainer2.show();
		mVideoPlayerContainer2.hiden();
		if (currentDoing==0) {
			RecordListener listener=new RecordListener() {
				@Override
				public void recordComplete(Bitmap bm, String imagePath,
						String playPath) {
					mCameraContainer2.hiden();
					mVideoPlayerContainer2.showVideo(bm, imagePath, playPath, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mVideoPlayerContainer2.setProgress(100);
						}
					});
					System.out.println("播放路径:"+playPath);
					Photo2VideoActivity.this.imagePath=imagePath;
					Photo2VideoActivity.this.playPath=playPath;
					image_list.setClickable(true);
					image_switch.setClickable(true);
				}
			};
			mCameraContainer2.startRecord(listener);
			// The gallery and mode buttons stay disabled until recordComplete re-enables them, so
			// the mode cannot change mid-recording.
			image_list.setClickable(false);
			image_switch.setClickable(false);
		}else {
			TakePictureListener listener=new TakePictureListener() {
				@Override
				public void onTakePictureEnd(Bitmap bm, String imagePath) {
					mCameraContainer2.hiden();
					mVideoPlayerContainer2.showPhoto(bm, imagePath);
					Photo2VideoActivity.this.imagePath=imagePath;
					// A new photo discards any earlier video path, so only the image is published.
					Photo2VideoActivity.this.playPath=null;
				}
				@Override
				public void onAnimtionEnd(Bitmap bm, boolean isVideo) {
				}
			};
			mCameraContainer2.takePicture(listener);
		}
	}
	private void changeBG() {
		mCameraContainer2.show();
		mVideoPlayerContainer2.hiden();
		// Stops any preview playback before the mode changes.
		mVideoPlayerContainer2.stopPlay();
		if (currentDoing==0) {
			image_do.setImageResource(R.drawable.selector_image_vp_photobt);
			image_switch.setImageResource(R.drawable.selector_image_vp_video);
			currentDoing=1;
			// Photo mode hides the recording progress bar; video mode shows it again.
			mCameraContainer2.getmProgressBar().setVisibility(View.GONE);
		}else {
			image_do.setImageResource(R.drawable.selector_image_vp_videobt);
			image_switch.setImageResource(R.drawable.selector_image_vp_photo);
			currentDoing=0;
			mCameraContainer2.getmProgressBar().setVisibility(View.VISIBLE);
		}
	}
}
