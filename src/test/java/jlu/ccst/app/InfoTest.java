/*
 * Before each test, logs in as admin, who gets every tab, and opens the info frame. The tests then
 * drive the unread and read lists through paging, refresh, failed loads, moving items to read and
 * opening full text. The size checks rely on the service giving ten items on page one and two on
 * page two.
 */
package jlu.ccst.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoTest extends AppTestBase {
	private MainInfo info;

	@Before
	public void openInfoTab() {
		info = openTab(logIn("admin", "123456"), "info", MainInfo.class);
	}

	private UnReadActivity openUnread() {
		UnReadActivity unread = openTab(info, "unread", UnReadActivity.class);
		// The static list is set only when the first page's handler runs, so waiting on it waits
		// for the initial load.
		waitUntil(() -> UnReadActivity.tost != null);
		return unread;
	}

	@Test
	public void unreadListPagesAndRefreshes() throws Exception {
		UnReadActivity unread = openUnread();
		assertEquals(10, UnReadActivity.tost.size());
		assertEquals("未读舆情第1条", UnReadActivity.tost.get(0).get("title"));
		// Once the first page has arrived, the frame's progress bar is hidden again.
		assertEquals(View.INVISIBLE, MainInfo.proBar.getVisibility());
		clickLoadMore(unread);
		waitUntil(() -> UnReadActivity.tost.size() == 12);
		assertEquals("未读舆情第12条", UnReadActivity.tost.get(11).get("title"));
		assertEquals(13, unread.getListView().getAdapter().getCount());// with the load-more footer
		pullDown(unread);
		// A refresh reloads page one and replaces the list, dropping the two load-more items: 12
		// goes back to 10.
		waitUntil(() -> UnReadActivity.tost.size() == 10 && MainInfo.proBar.getVisibility() == View.INVISIBLE);
		assertEquals(11, unread.getListView().getAdapter().getCount());
		loadMoreWhileServiceDown(unread);
		assertEquals(View.INVISIBLE, MainInfo.proBar.getVisibility());
		clickLoadMore(unread);// the second page again, after the refresh and the failure
		waitUntil(() -> UnReadActivity.tost.size() == 12);
	}

	@Test
	public void putIntoReadMovesTheItemToTheReadList() throws Exception {
		UnReadActivity unread = openUnread();
		// With the service down the tap reports failure, and the list keeps all ten items.
		whileServiceDown(() -> assertToast("放入已读失败",
				() -> row(unread, 0).findViewById(R.id.imagebutton).performClick()));
		assertEquals(View.INVISIBLE, MainInfo.proBar.getVisibility());
		assertEquals(10, UnReadActivity.tost.size());

		HashMap<String, Object> first = UnReadActivity.tost.get(0);
		HashMap<String, Object> third = UnReadActivity.tost.get(2);
		putFirstTwoIntoRead(unread);
		// Removing two of ten items leaves eight, with the old third item now first.
		waitUntil(() -> UnReadActivity.tost.size() == 8);
		assertEquals(third, UnReadActivity.tost.get(0));

		openTab(info, "read", ReadActivity.class);
		waitUntil(() -> ReadActivity.tostread != null);
		// The first item moved becomes the head of the read list, compared by its pno field.
		assertEquals(first.get("pno"), ReadActivity.tostread.get(0).get("pno"));
		// Tapping text3 in the frame selects the read tab by its tag.
		info.findViewById(R.id.text3).performClick();
		assertEquals("read", info.getTabHost().getCurrentTabTag());
	}

	@Test
	public void readListPagesAndRefreshes() throws Exception {
		ReadActivity read = openTab(info, "read", ReadActivity.class);
		waitUntil(() -> ReadActivity.tostread != null);
		assertEquals(10, ReadActivity.tostread.size());
		assertEquals("已读舆情第1条", ReadActivity.tostread.get(0).get("title"));
		clickLoadMore(read);
		waitUntil(() -> ReadActivity.tostread.size() == 12);
		pullDown(read);
		waitUntil(() -> ReadActivity.tostread.size() == 10 && refreshed(read));
		loadMoreWhileServiceDown(read);
		clickLoadMore(read);// the second page again, after the refresh and the failure
		waitUntil(() -> ReadActivity.tostread.size() == 12);
	}

	@Test
	public void listsLoadByRefreshAfterAFailedFirstLoad() throws Exception {
		refreshAfterAFailedFirstLoad(() -> openTab(info, "unread", UnReadActivity.class));
		refreshAfterAFailedFirstLoad(() -> openTab(info, "read", ReadActivity.class));
	}

	@Test
	public void fullTextOpensTheItemsPage() {
		UnReadActivity unread = openUnread();
		row(unread, 1).findViewById(R.id.fullbutton).performClick();
		Intent page = shadowOf(unread.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(UnReadActivity.tost.get(1).get("url"), page.getStringExtra("url"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		// The second row's url extra reaches the WebView unchanged.
		assertEquals("http://news.example/opinion/2.html", shadowOf(view).getLastLoadedUrl());
	}
}
