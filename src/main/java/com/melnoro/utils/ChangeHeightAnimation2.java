/*
 * Runs an ordinary alpha fade, and on every frame also passes the interpolated time to a
 * CallbackChangeHeight. This lets the caller tie other changes to the fade's timing.
 */
package com.melnoro.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

public class ChangeHeightAnimation2 extends AlphaAnimation{
	
	private CallbackChangeHeight callbackChangeHeight;
	
	public ChangeHeightAnimation2(float fromAlpha, float toAlpha,CallbackChangeHeight callbackChangeHeight) {
		super(fromAlpha, toAlpha);
		this.callbackChangeHeight = callbackChangeHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The alpha is applied first, then the progress is reported. The callback must not be
		// null, because it is called on every frame.
		super.applyTransformation(interpolatedTime, t);
		callbackChangeHeight.setCurrentProgress(interpolatedTime);
	}

}
