/*
 * Hosts SearchActivity as its only tab and publishes the layout's progress bar in proBar2, which
 * SearchActivity returns from proBar() to show and hide while its list loads.
 */
package jlu.ccst.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TabHost;

/**
 * 搜索框架
 */
public class MainSearch extends TabActivity {
	public static ProgressBar proBar2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		proBar2 = (ProgressBar) findViewById(R.id.proBar);
		TabHost tabhost = getTabHost();
		tabhost.addTab(tabhost.newTabSpec("search").setIndicator("search")
				.setContent(new Intent(this, SearchActivity.class)));
	}
}
