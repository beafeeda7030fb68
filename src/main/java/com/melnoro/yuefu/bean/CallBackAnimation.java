/*
 * Callback contract whose single method signals that an animation finished.
 */
package com.melnoro.yuefu.bean;

public interface CallBackAnimation {
	public void animationFinished();
}
