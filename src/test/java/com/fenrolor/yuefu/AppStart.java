package com.fenrolor.yuefu;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's start here: the replacement server runs in-process, Robolectric creates MyApplication, the launcher
 * GuidePageActivity opens and what it shows is printed. Run with `mvn -B -q test -Dtest=AppStart`.
 */
public class AppStart extends AppTest {

	@Test
	public void start() {
		System.out.println("yuefu: server at " + server.url());
		GuidePageActivity a = open(GuidePageActivity.class);
		// Runs what the guide has posted to the main looper before the tree is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("yuefu: " + a.getClass().getSimpleName() + " shows:");
		print(a.getWindow().getDecorView());
	}

	/**
	 * Depth first in child order. A hidden view is skipped with its whole subtree, and empty texts
	 * are left out.
	 */
	private void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
