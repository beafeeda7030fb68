/*
 * Shows a square photo or video card with a cover image and play button, and plays video on a
 * SurfaceView through the MediaPlayer returned by MultiUtils. For video, a caller first calls
 * showVideo to store the path and click listener, then feeds download progress through
 * setProgress. At 100, and only while the card's parent sits low enough on screen, realPlay
 * prepares the player asynchronously. onPrepared starts playback, sizes the surface to the video's
 * aspect ratio and posts playerRunnable. That loop polls every 200 ms to advance the progress bar,
 * and calls onCompletion to restore the cover when playback stops, reaches the duration or the
 * card leaves the band checked by isStopOk.
 */
package com.melveren.yuefu.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melnoro.utils.MultiUtils;
import com.fenrolor.yuefu.MusicService;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.view.PlayButton;
import com.renvoria.video.view.VideoPlayerOperation;
import com.renvoria.video.view.VideoPlayerView;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.utils.Utils;

import java.io.File;

public class VideoPlayerContainer2 extends LinearLayout implements
		View.OnClickListener, VideoPlayerView.PlayerListener, VideoPlayerOperation {

	private static final String TAG = "VideoPlayerContainer";
	public PlayButton mPlayButton;
	private ProgressBar mProgressBar;
	public ImageView mRectImageView;
	/**
	 * Assigned from MultiUtils.getMediaPlayer() in realPlay; stays null until then, which
	 * isPlaying and getCurrentPosition check for.
	 */
	private MediaPlayer mediaPlayer;

	private String playPath;
	private MusicService service2;
	private SurfaceView mSurfaceView;
	/**
	 * Captured when the surface is created; realPlay falls back to mSurfaceView.getHolder() while
	 * it is still null.
	 */
	protected SurfaceHolder holder;
	private Handler mHandler;
	/**
	 * Last value passed to setProgress, stored even when that call returns early.
	 */
	private int progress;
	private Surface surface;

	public VideoPlayerContainer2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		mHandler = new Handler();
	}

	private void initView(Context context) {
		inflate(context, R.layout.video_bottom_bar2, this);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mRectImageView = (ImageView) findViewById(R.id.rectImageView1);
		mPlayButton = (PlayButton) findViewById(R.id.playButton1);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		// Registers the surface callback during construction, so the holder is captured before any
		// playback starts.
		playReady();
	}

	@Override
	public void playVideo(String mVideoURL) {
		realPlay();
	}

	private void playReady() {
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				MultiUtils.getMediaPlayer();
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				holder.setKeepScreenOn(true);
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				VideoPlayerContainer2.this.holder = holder;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});

	}

	private void realPlay() {
		// With no path nothing is prepared and the card keeps its current look.
		if (TextUtils.isEmpty(playPath)) {
			System.out.println("播放异常///播放路劲为空...........");
			return;
		}
		try {
			mediaPlayer = MultiUtils.getMediaPlayer();
			// reset returns the player to the idle state that setDataSource requires, dropping
			// whatever it held before.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(playPath);
			mediaPlayer.setDisplay(this.holder == null ? mSurfaceView
					.getHolder() : this.holder);
			mediaPlayer.setLooping(false);
			// Preparation runs in the background; playback begins in onPrepared.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			System.out.println("播放异常///" + e.toString());
			// On failure, a file at playPath is deleted, the card is reset through onCompletion
			// and a retry toast is shown; if no such file exists, nothing visible changes.
			File videoFile = new File(playPath);
			if (videoFile.exists()) {
				videoFile.delete();
				mediaPlayer = MultiUtils.getMediaPlayer();
				onCompletion(mediaPlayer);
				MultiUtils.showToast(getContext(), "播放异常,点击重试!");
			}

		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returns the card to its idle look: progress cleared and hidden, cover image and play
		// button shown, surface hidden. Exceptions from reset are swallowed so the UI still
		// resets.
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.INVISIBLE);
		try {
			if (mp != null) {
				mp.reset();
			}
		} catch (Exception e) {
		}
		mRectImageView.setVisibility(View.VISIBLE);
		mPlayButton.setVisibility(View.VISIBLE);
		mSurfaceView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		resumePlay();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		int videoMaxDuration = mp.getDuration();
		// The bar counts whole seconds: a 95,400 ms duration gives a max of 95, matching the
		// second values playerRunnable sets.
		mProgressBar.setMax((int) Math.floor(videoMaxDuration / 1000));
		mp.start();
		// Removing before posting leaves only one polling loop running.
		mHandler.removeCallbacks(playerRunnable);
		mHandler.post(playerRunnable);
		changeSize(mp);
		setVisibility(View.VISIBLE);
		// The cover stays for 200 ms after start, then is removed from layout so the surface
		// shows.
		mRectImageView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRectImageView.setVisibility(View.GONE);
			}
		}, 200);
	}

	// Updates the progress bar while playing and stops once the view scrolls out of range or playback ends
	Runnable playerRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (mediaPlayer.isPlaying()) {
					if (isStopOk()) {
						mHandler.removeCallbacks(playerRunnable);
						onCompletion(mediaPlayer);
					} else {
						// Position is shown in whole seconds, so 12,750 ms sets the bar to 12.
						int mProgressBarPro = getCurrentPosition();
						mProgressBarPro = (int) Math
								.floor(mProgressBarPro / 1000);
						mProgressBar.setProgress(mProgressBarPro);
						// The next poll is queued before the end check, so reaching the duration
						// must remove it again before resetting.
						mHandler.postDelayed(this, 200);
						if (getCurrentPosition() >= mediaPlayer.getDuration()) {
							mHandler.removeCallbacks(playerRunnable);
							onCompletion(mediaPlayer);
						}
					}
				} else {
					mHandler.removeCallbacks(playerRunnable);
					onCompletion(mediaPlayer);
				}
			} catch (Exception e) {
				// Any exception stops the loop and resets the card.
				mHandler.removeCallbacks(playerRunnable);
				onCompletion(mediaPlayer);
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void resumePlay() {
		// Restarts polling after 500 ms; onSeekComplete relies on this to resume progress updates
		// after a seek.
		mHandler.removeCallbacks(playerRunnable);
		mHandler.postDelayed(playerRunnable, 500);
	}

	@Override
	public void pausedPlay() {
	}

	@Override
	public void seekPosition(int musicPositions) {
	}

	@Override
	public void stopPlay() {
		setVisibility(View.INVISIBLE);
		mHandler.removeCallbacks(playerRunnable);
		onCompletion(mediaPlayer);
		System.out.println("stopPlay");
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Photo-only mode: clearing playPath means setProgress can no longer start playback. A bitmap
	 * takes precedence over a path. A path is loaded square at screen width minus 20 dp, e.g. 1080
	 * px width and 60 px for 20 dp give 1020×1020.
	 */
	public void showPhoto(Bitmap bm, String path) {
		playPath = null;
		setVisibility(View.VISIBLE);
		mRectImageView.setVisibility(View.VISIBLE);
		mPlayButton.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mSurfaceView.setVisibility(View.INVISIBLE);
		if (bm != null) {
			mRectImageView.setImageBitmap(bm);
		} else if (!TextUtils.isEmpty(path)) {
			DisplayMetrics metrics = Utils.getInstance().getDisplayMetrics(
					getContext());
			int dp20 = Utils.getInstance().getSpecificDP(20, getContext());
			int length = metrics.widthPixels - dp20;
			ImageSize size = new ImageSize(length, length);
			MultiUtils.disPlay(mRectImageView, path, size, 0);
		}
	}

	public void setPlayPath(String playPath) {
		this.playPath = playPath;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// Cards outside the playable range ignore the value for display but keep it stored.
		if (!isPlayingOk()) {
			return;
		}
		// Reaching 100 with a path switches to playback and zeroes the button's progress; any
		// other value is drawn on the button.
		if (progress == 100 && !TextUtils.isEmpty(playPath)) {
			mPlayButton.setVisibility(View.INVISIBLE);
			mSurfaceView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			playVideo(playPath);
			mPlayButton.setProgress(0);
		} else {
			mPlayButton.setProgress(progress);
		}
	}

	public int getProgress() {
		return this.progress;
	}

	/**
	 * True when the parent or grandparent is a LinearLayout or FrameLayout whose bottom is at
	 * least one screen width: on a 1080 px wide screen, a bottom of 1200 passes and 900 fails.
	 */
	public boolean isPlayingOk() {
		int space = Utils.getInstance().getDisplayMetrics(getContext()).widthPixels;
		ViewParent parent = getParent();
		return isPlayingOk(space, parent)
				|| isPlayingOk(space, parent.getParent());
	}

	private boolean isPlayingOk(int space, ViewParent parent) {
		return (parent instanceof LinearLayout && ((LinearLayout) parent)
				.getBottom() >= space)
				|| (parent instanceof FrameLayout && ((FrameLayout) parent)
						.getBottom() >= space);
	}

	/**
	 * True when the parent or grandparent leaves a band: bottom above half the screen width, or
	 * top below 70% of the screen height. On 1080×1920 the band is 540 to 1344, so a bottom of 500
	 * or a top of 1400 stops playback.
	 */
	public boolean isStopOk() {
		int topSpace = Utils.getInstance().getDisplayMetrics(getContext()).widthPixels / 2;
		int bottomSpace = Utils.getInstance().getDisplayMetrics(getContext()).heightPixels * 7 / 10;
		ViewParent parent = getParent();
		return isStopOk(topSpace, bottomSpace, parent)
				|| isStopOk(topSpace, bottomSpace, parent.getParent());
	}

	private boolean isStopOk(int topSpace, int bottomSpace, ViewParent parent) {
		return (parent instanceof LinearLayout && ((((LinearLayout) parent)
				.getBottom() < topSpace) || (((LinearLayout) parent).getTop() > bottomSpace)))
				|| (parent instanceof FrameLayout && ((((FrameLayout) parent)
						.getBottom() < topSpace) || (((FrameLayout) parent)
						.getTop() > bottomSpace)));
	}

	/**
	 * Video mode: shows the cover and play button at zero progress, and stores videoPath for
	 * setProgress to start. The click listener goes to the play button, so the caller decides what
	 * a tap does.
	 */
	public void showVideo(Bitmap bm, String path, String videoPath,
			View.OnClickListener listener) {
		setVisibility(View.VISIBLE);
		mSurfaceView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mPlayButton.setVisibility(View.VISIBLE);
		mPlayButton.setProgress(0);
		mRectImageView.setVisibility(View.VISIBLE);
		if (bm != null) {
			mRectImageView.setImageBitmap(bm);
		} else if (!TextUtils.isEmpty(path)) {
			DisplayMetrics metrics = Utils.getInstance().getDisplayMetrics(
					getContext());
			int dp20 = Utils.getInstance().getSpecificDP(20, getContext());
			int length = metrics.widthPixels - dp20;
			ImageSize size = new ImageSize(length, length);
			MultiUtils.disPlay(mRectImageView, path, size, 0);
		}
		playPath = videoPath;
		mPlayButton.setOnClickListener(listener);
	}

	/**
	 * Hides the card and its children without stopping or resetting the player.
	 */
	public void hiden() {
		setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mRectImageView.setVisibility(View.INVISIBLE);
		mPlayButton.setVisibility(View.INVISIBLE);
		mSurfaceView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec for both dimensions makes the card measure as a square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	private void changeSize(MediaPlayer mp) {
		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();
		System.out.println("changeSize:" + videoWidth + "/" + videoHeight);
		DisplayMetrics metrics = Utils.getInstance().getDisplayMetrics(
				getContext());
		int width = metrics.widthPixels;
		// Scales the video to screen width, keeping its aspect ratio: a 640×480 video on a 1080 px
		// screen gives a height of 810.
		int height = (int) (width * (videoHeight / (videoWidth * 1.0f)));
		// The surface buffer keeps the video's own pixel size; only the view is scaled.
		mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
		onSizeChanged(width, height);
	}

	public void onSizeChanged(int w, int h) {
		// Only a square size resizes the card itself, using its parent's layout params type; the
		// surface is resized in every case.
		if (w == h) {
			if (getParent() instanceof FrameLayout) {
				setLayoutParams(new FrameLayout.LayoutParams(w, h));
			} else if (getParent() instanceof LinearLayout) {
				setLayoutParams(new LinearLayout.LayoutParams(w, h));
			}
		}
		mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		System.out.println("onSizeChanged/" + w + "/" + h);
	}
}
