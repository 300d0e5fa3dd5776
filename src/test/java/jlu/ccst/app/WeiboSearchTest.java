package jlu.ccst.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class WeiboSearchTest extends AppTestBase {

	@Test
	public void weiboListPagesPutsIntoReadAndOpensFullText() throws Exception {
		MainWeibo frame = openTab(logIn("admin", "123456"), "weibo", MainWeibo.class);
		WeiboActivity weibo = openTab(frame, "weibo", WeiboActivity.class);
		waitUntil(() -> WeiboActivity.tostweibo != null);
		assertEquals(10, WeiboActivity.tostweibo.size());
		assertEquals("未读微博第1条", WeiboActivity.tostweibo.get(0).get("title"));
		clickLoadMore(weibo);
		waitUntil(() -> WeiboActivity.tostweibo.size() == 12);
		pullDown(weibo);
		waitUntil(() -> WeiboActivity.tostweibo.size() == 10 && MainWeibo.proBar3.getVisibility() == View.INVISIBLE);
		loadMoreWhileServiceDown(weibo);
		assertEquals(View.INVISIBLE, MainWeibo.proBar3.getVisibility());
		clickLoadMore(weibo);// the second page again, after the refresh and the failure
		waitUntil(() -> WeiboActivity.tostweibo.size() == 12);

		HashMap<String, Object> first = WeiboActivity.tostweibo.get(0);
		putFirstTwoIntoRead(weibo);
		waitUntil(() -> WeiboActivity.tostweibo.size() == 10);
		assertEquals("未读微博第3条", WeiboActivity.tostweibo.get(0).get("title"));
		pullDown(weibo);
		waitUntil(() -> refreshed(weibo) && MainWeibo.proBar3.getVisibility() == View.INVISIBLE);
		assertEquals("未读微博第3条", WeiboActivity.tostweibo.get(0).get("title"));
		for (HashMap<String, Object> item : WeiboActivity.tostweibo) {
			assertTrue(!item.get("pno").equals(first.get("pno")));
		}

		row(weibo, 0).findViewById(R.id.fullbutton).performClick();
		Intent page = shadowOf(weibo.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(WeiboActivity.tostweibo.get(0).get("url"), page.getStringExtra("url"));
	}

	@Test
	public void searchFindsTheGroupsKeywordsPutsIntoReadAndOpensFullText() {
		MainSearch frame = openTab(logIn("admin", "123456"), "Search", MainSearch.class);
		SearchActivity search = openTab(frame, "search", SearchActivity.class);
		waitUntil(() -> SearchActivity.tostsearch != null);
		assertEquals(8, SearchActivity.tostsearch.size());
		for (HashMap<String, Object> item : SearchActivity.tostsearch) {
			String key = ((String) item.get("searchkey")).substring("关键字:".length());
			assertTrue(key.equals("吉林大学") || key.equals("计算机"));
			assertTrue(((String) item.get("title")).contains(key));
		}
		HashMap<String, Object> first = SearchActivity.tostsearch.get(0);
		HashMap<String, Object> third = SearchActivity.tostsearch.get(2);
		putFirstTwoIntoRead(search);
		waitUntil(() -> SearchActivity.tostsearch.size() == 6);
		assertEquals(third, SearchActivity.tostsearch.get(0));
		pullDown(search);
		waitUntil(() -> SearchActivity.tostsearch.size() == 6 && !SearchActivity.tostsearch.contains(first)
				&& MainSearch.proBar2.getVisibility() == View.INVISIBLE);

		row(search, 2).findViewById(R.id.fullbutton).performClick();
		Intent page = shadowOf(search.getApplication()).getNextStartedActivity();
		assertEquals(SearchActivity.tostsearch.get(2).get("url"), page.getStringExtra("url"));
	}

	@Test
	public void weiboLoadsByRefreshAfterAFailedFirstLoad() throws Exception {
		MainWeibo frame = openTab(logIn("admin", "123456"), "weibo", MainWeibo.class);
		refreshAfterAFailedFirstLoad(() -> openTab(frame, "weibo", WeiboActivity.class));
		assertEquals(View.INVISIBLE, MainWeibo.proBar3.getVisibility());
	}

	@Test
	public void belowLevelFourWeiboAndSearchShowTheEmptyPage() {
		MainTabActivity tabs = logIn("guest", "654321");
		for (String tag : new String[] { "weibo", "Search" }) {
			MainNullActivity frame = openTab(tabs, tag, MainNullActivity.class);
			openTab(frame, "null", NullActivity.class);
			assertEquals(View.INVISIBLE, MainNullActivity.proBar4.getVisibility());
		}
	}

	@Test
	public void backKeyShowsTheBackgroundNoticeUntilTheAppReturns() {
		ReadActivity read = openTab(openTab(logIn("admin", "123456"), "info", MainInfo.class), "read",
				ReadActivity.class);
		read.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Application app = read.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceDemo.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ServiceDemo.class, started).create().startCommand(0, 1);
		ShadowNotificationManager notices = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertNotNull(notices.getNotification(0));
		assertEquals(0, ServiceDemo.exitinfo);

		mainTab.pause().resume();
		assertEquals(null, notices.getNotification(0));
		assertEquals(ServiceDemo.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(1, ServiceDemo.exitinfo);
	}
}
