/*
 * Contract for a video player that plays from a URL, pauses, resumes, stops, reports its state and
 * position, and seeks by milliseconds.
 */
package com.renvoria.video.view;

import java.io.IOException;

public interface VideoPlayerOperation {
	/**播放*/
	void playVideo(String url) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;
	/**停止播放*/
	void stopPlay();
	/**继续播放*/
	void resumePlay();
	/**暂停播放*/
	void pausedPlay();
	/**是否播放中*/
	boolean isPlaying();
	/**获取当前播放时间*/
	int getCurrentPosition();
	/**设置播放位置*/
	void seekPosition(int msec);
}
