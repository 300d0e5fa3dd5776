/*
 * Reuses UnReadActivity's paging, refresh and loading logic for search results, overriding only
 * the page address, the row adapter and which frame's progress bar is toggled.
 */
package jlu.ccst.app;

import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

import jlu.ccst.bean.DES;
import jlu.ccst.bean.lvButtonAdapterSearch;

// 按关键字搜索的结果页面，与未读页面相同，可刷新，可load more，可放入已读，显示全文
public class SearchActivity extends UnReadActivity {
	public static LinkedList<HashMap<String, Object>> tostsearch;

	@Override
	protected String listUrl(int page) {
		return "http://www.opinion-service.example/jsonInterface.mx?m=search"
				+ "&usergroup=" + LoginActivity.usergroupinfo
				+ "&page=" + page
				+ "&pagesize=10&checkValue="
				+ DES.checkValue + "&keyValue=" + DES.Key;
	}

	@Override
	protected BaseAdapter newAdapter(LinkedList<HashMap<String, Object>> list) {
		// Kept static and pointing at the base class's shown list, so pages appended by load more
		// appear here too; a refresh replaces it with a new list.
		tostsearch = list;
		return new lvButtonAdapterSearch(getApplicationContext(), tostsearch,
				R.layout.unreadlist, KEYS, IDS);
	}

	@Override
	protected ProgressBar proBar() {
		return MainSearch.proBar2;
	}
}
