/*
 * Checks both ways the launch screen can go. Without a session, GuidePageActivity fills a
 * five-page pager and its login and register links start those screens. After login, it finishes
 * itself and starts MainActivity without ever setting a pager adapter. The adapter appears only
 * after opening returns, so the first test polls for it.
 */
package com.fenrolor.yuefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StartTest extends AppTest {

	@Test
	public void notLoggedInShowsGuidePagerWithLoginAndRegister() {
		GuidePageActivity a = open(GuidePageActivity.class);
		waitFor(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
		assertEquals(5, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_login).getVisibility());
		click(a, R.id.tv_login);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(a, R.id.tv_register);
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void loggedInGoesStraightToMain() throws Exception {
		login("13800000001", "小明");
		GuidePageActivity a = open(GuidePageActivity.class);
		waitFor(() -> a.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(((ViewPager) a.findViewById(R.id.viewPager)).getAdapter());
	}
}
