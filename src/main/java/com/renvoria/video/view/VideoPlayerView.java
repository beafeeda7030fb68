/*
 * Nests PlayerListener, one interface that combines MediaPlayer's prepared, completion and
 * seek-complete callbacks, so a single object can be registered for all three.
 */
package com.renvoria.video.view;

import android.media.MediaPlayer;

/**
 * 视频播放:只保留播放器容器实现的监听接口
 */
public class VideoPlayerView {

	public interface PlayerListener extends MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
	}
}
