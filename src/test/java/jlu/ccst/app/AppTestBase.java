/*
 * Shared setup and helpers for Robolectric tests of the app's screens. Before each test a
 * JsonInterfaceStub is started, the JVM proxy properties point at its port, and the statics the
 * screens share are reset, so no test sees an earlier test's lists or login. The helpers drive the
 * app as a user would, with clicks, typed text and touch events, while waitUntil keeps running the
 * main looper until worker threads finish.
 */
package jlu.ccst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.JsonInterfaceStub;

// Each test gets a fresh stand-in service, reached through the JVM proxy setting.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected JsonInterfaceStub service;
	static ActivityController<MainTabActivity> mainTab;// the last login's main screen

	@Before
	public void startService() throws Exception {
		service = new JsonInterfaceStub(0, JsonInterfaceStub.DATA);
		// HTTP clients that honour these JVM properties send their requests to the service,
		// whatever host the app's addresses name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		// These statics survive between tests in one JVM; resetting them to null lets the
		// waitUntil checks detect a fresh load.
		MainTabActivity.contentsinfo = null;
		MainTabActivity.userNameinfo = null;
		KeywordActivity.changekeyflag = 0;
		ServiceDemo.exitinfo = 1;
		UnReadActivity.tost = null;
		ReadActivity.tostread = null;
		WeiboActivity.tostweibo = null;
		SearchActivity.tostsearch = null;
	}

	@After
	public void stopService() {
		LoginActivity.flagchecknet = false;
		service.stop();
	}

	// the service can't be reached while the action runs, then it is back as it started
	void whileServiceDown(Runnable action) throws Exception {
		// Restarts on the same port, so the proxy properties set in startService still reach the
		// new service.
		int port = service.port();
		service.stop();
		action.run();
		service = new JsonInterfaceStub(port, JsonInterfaceStub.DATA);
	}

	/**
	 * Polls the condition and drains the main looper between checks, so Handler messages posted by
	 * worker threads get delivered; fails after 15 seconds.
	 */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	// the action leads to a Toast with the expected text
	static void assertToast(String expected, Runnable action) {
		// Counting toasts first means an identical earlier toast cannot satisfy the wait; a newer
		// toast with the expected text is required.
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > shown
				&& expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	// the app's start: WelcomeActivity, then the login screen that it opens
	static LoginActivity openLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper past WelcomeActivity's two-second delay, so its posted runnable
		// starts the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent login = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
	}

	// types as a user does, the field keeping the focus, and presses the login button
	static void typeAndLogin(LoginActivity login, String user, String passwd) {
		EditText userEdit = (EditText) login.findViewById(R.id.login_user_edit);
		userEdit.setText(user);
		((EditText) login.findViewById(R.id.login_passwd_edit)).setText(passwd);
		userEdit.requestFocus();
		shadowOf(login).setCurrentFocus(userEdit);// the host's record of the focused view
		login.findViewById(R.id.loginButton).performClick();
	}

	static MainTabActivity logIn(String user, String passwd) {
		LoginActivity login = openLogin();
		typeAndLogin(login, user, passwd);
		Intent main = nextStarted(login);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		mainTab = Robolectric.buildActivity(MainTabActivity.class, main).setup();
		// Waits until both statics, cleared in startService, are set again by the new main screen,
		// so tests begin after its data has arrived.
		waitUntil(() -> MainTabActivity.contentsinfo != null && MainTabActivity.userNameinfo != null);
		return mainTab.get();
	}

	// a list screen's row, as its adapter makes it
	static View row(ListActivity list, int position) {
		ListView lv = list.getListView();
		// Asks the adapter for a fresh view with no convertView, so the row's buttons are bound to
		// the item at that position even though nothing is laid out.
		return lv.getAdapter().getView(position, null, lv);
	}

	static void clickLoadMore(ListActivity list) {
		list.findViewById(R.id.loadmore).performClick();
	}

	// a pull down from the top of the list, released
	static void pullDown(ListActivity list) {
		View pull = list.findViewById(R.id.pull_refresh_list);
		// Three synthetic events move the touch 390 pixels down from near the top, and the release
		// then triggers the refresh listener.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	// puts the first two rows into read, the second tap before the first answer
	static void putFirstTwoIntoRead(ListActivity list) {
		// Both buttons are taken before any click, so the second tap targets the original second
		// row even though the first removal has not been answered yet.
		View tap0 = row(list, 0).findViewById(R.id.imagebutton), tap1 = row(list, 1).findViewById(R.id.imagebutton);
		assertToast("成功放入已读", () -> {
			tap0.performClick();
			tap1.performClick();
		});
	}

	// the pull-to-refresh header is gone again
	static boolean refreshed(ListActivity list) {
		return ((ViewGroup) list.findViewById(R.id.pull_refresh_list)).getChildAt(0).getVisibility() == View.GONE;
	}

	// a load more that fails gives the button back
	void loadMoreWhileServiceDown(ListActivity list) throws Exception {
		whileServiceDown(() -> {
			clickLoadMore(list);
			// Both visibilities flip back only when addData's handler gets the failed reply, so
			// the wait also ensures the page number has been rolled back.
			waitUntil(() -> list.findViewById(R.id.loadmore).getVisibility() == View.VISIBLE
					&& list.findViewById(R.id.waitload).getVisibility() == View.INVISIBLE);
		});
	}

	// a list whose first load failed survives a refresh, and a later one loads its first page
	void refreshAfterAFailedFirstLoad(Supplier<ListActivity> open) throws Exception {
		ListActivity[] list = new ListActivity[1];
		whileServiceDown(() -> {
			// Opening while the service is down makes the first load fail, so the list has no
			// adapter when the first pull happens.
			list[0] = open.get();
			pullDown(list[0]);
			waitUntil(() -> refreshed(list[0]));
		});
		pullDown(list[0]);
		waitUntil(() -> refreshed(list[0]) && list[0].getListView().getAdapter() != null
				&& list[0].getListView().getAdapter().getCount() == 11);// with the load-more footer
	}

	// the view that shows the text, as a user finds it
	static View withText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	// opens a tab's screen as the host would
	static <T extends Activity> T openTab(TabActivity host, String tag, Class<T> cls) {
		// Takes the Intent the tab spec was built with and starts that activity directly, after
		// checking that it is the expected class.
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
