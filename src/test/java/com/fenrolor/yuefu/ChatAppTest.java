package com.fenrolor.yuefu;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.fenrolor.yuefu.easemob.HxAccountManager;
import com.fenrolor.yuefu.easemob.HxInit;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.UserInfo;
import com.melnoro.yuefu.sql.MessageSqlUtils;

/** What the chat and message tests share: logging users into chat through the app, and the stand-in's state cleared. */
public abstract class ChatAppTest extends AppTest {

	/**
	 * The Easemob stand-in keeps its accounts across tests while the server's ids (so the chat names) start over;
	 * MessageSqlUtils keeps the last app's database helper in a static field: both are cleared, as a new process would
	 * have them (AppTest forgets the login user).
	 */
	@Before
	public void clearStatics() throws Exception {
		((Map<?, ?>) field(EMChatManager.class, "accounts").get(null)).clear();
		field(MessageSqlUtils.class, "helper").set(null, null);
		HxAccountManager.logout();
	}

	/**
	 * Callers pass null as the instance, so this works only for static fields.
	 */
	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Logs a user in (after logging whoever was in out of chat), then into chat through HxInit as the main screen does. */
	protected UserInfo chatLogin(String mobile, String nickName) throws Exception {
		// Without this, the isLoggedIn wait below could pass at once on the previous user's chat
		// login.
		HxAccountManager.logout();
		login(mobile, nickName);
		HxInit.onInit(app);
		waitFor(() -> EMChat.getInstance().isLoggedIn());
		return SharePreferencesUtils.getLoginUserInfo(app);
	}

	/**
	 * The chat account the server gave this mobile. Tests read it here because chat names follow
	 * the server's ids.
	 */
	protected String hx(String mobile) throws Exception {
		return server.user(mobile).getString("hxAccount");
	}
}
