/*
 * Fills a tab slot with a single tab running NullActivity inside the weibo layout, and publishes
 * that layout's progress bar in a static field for the hosted screen.
 */
package jlu.ccst.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TabHost;

/**
 * 等级不足4时微博和搜索标签的框架
 */
public class MainNullActivity extends TabActivity {
	public static ProgressBar proBar4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo);
		proBar4 = (ProgressBar) findViewById(R.id.proBar);
		TabHost tabhost = getTabHost();
		tabhost.addTab(tabhost.newTabSpec("null").setIndicator("null")
				.setContent(new Intent(this, NullActivity.class)));
	}
}
