/*
 * Checks which tabs MainTabActivity builds for a user's level, that each refused or failed login
 * shows its message and stays on the login screen, and that a missing network is reported without
 * any login attempt.
 */
package jlu.ccst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/**
	 * Compares the class that each tab's content Intent starts, without opening the tab.
	 */
	private static void assertTab(MainTabActivity tabs, String tag, Class<?> cls) {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tag);
		assertEquals(cls.getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void levelFourOrMoreGetsAllTabs() {
		MainTabActivity tabs = logIn("admin", "123456");
		assertTab(tabs, "info", MainInfo.class);
		assertTab(tabs, "weibo", MainWeibo.class);
		assertTab(tabs, "Search", MainSearch.class);
		assertTab(tabs, "More", SettingActivity.class);
	}

	@Test
	public void belowLevelFourGetsEmptyWeiboAndSearchTabs() {
		MainTabActivity tabs = logIn("guest", "654321");
		assertTab(tabs, "weibo", MainNullActivity.class);
		assertTab(tabs, "Search", MainNullActivity.class);
		assertTab(tabs, "More", SettingActivity.class);
	}

	@Test
	public void refusedLoginsAreToldAndStayOnLoginScreen() throws Exception {
		LoginActivity login = openLogin();
		assertToast("用户名密码错误", () -> typeAndLogin(login, "admin", "wrong"));
		assertToast("用户余额不足", () -> typeAndLogin(login, "poor", "111111"));
		assertToast("登录失败", () -> typeAndLogin(login, "nobody", "123456"));
		// A user name made only of spaces counts as none.
		assertToast("请输入用户名", () -> typeAndLogin(login, "  ", "123456"));
		// With the service down, the login fails with the same message as an unknown user.
		whileServiceDown(() -> assertToast("登录失败", () -> typeAndLogin(login, "admin", "123456")));
		// The last dialog shown must be closed after the failed attempt.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noNetworkIsToldWithoutALoginFailure() {
		LoginActivity login = openLogin();
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The action is empty, so the message must come from the login screen itself once the
		// shadow reports no active network, not from a login press.
		assertToast("网络未连接，请检查网络", () -> { });
		assertTrue(ShadowToast.showedToast("网络未连接，请检查网络"));
		assertFalse(ShadowToast.showedToast("登录失败"));
	}
}
