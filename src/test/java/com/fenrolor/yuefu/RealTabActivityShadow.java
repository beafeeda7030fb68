package com.fenrolor.yuefu;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.app.TabActivity;
import android.widget.TabHost;

/** Robolectric's own TabActivity shadow hands out a new, empty TabHost; this one lets TabActivity find the layout's. */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivityGroup {

	/**
	 * The TabActivity this shadow stands beside.
	 */
	@RealObject
	private TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		// Calls the framework's own getTabHost, which finds the layout's TabHost.
		return reflector(TabActivityReflector.class, real).getTabHost();
	}

	/**
	 * Binds the reflector to TabActivity's real methods.
	 */
	@ForType(TabActivity.class)
	interface TabActivityReflector {
		/**
		 * Direct skips this shadow; without it the call would come back here and recurse.
		 */
		@Direct
		TabHost getTabHost();
	}
}
