/*
 * Extends TranslateAnimation so that each animation frame also passes its progress to a
 * CallbackChangeHeight, letting a caller resize a view in step with the movement.
 */
package com.melnoro.utils;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class ChangeHeightAnimation extends TranslateAnimation{
	
	private CallbackChangeHeight callbackChangeHeight;
	
	public ChangeHeightAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta,CallbackChangeHeight callbackChangeHeight) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		this.callbackChangeHeight = callbackChangeHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// interpolatedTime is the fraction after the interpolator, from 0 to 1.
		callbackChangeHeight.setCurrentProgress(interpolatedTime);
	}

}
