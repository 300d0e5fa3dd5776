/*
 * Hosts WeiboActivity as its only tab inside the weibo layout, and exposes that layout's progress
 * bar as proBar3, a static field set in onCreate for the hosted screen.
 */
package jlu.ccst.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TabHost;

/**
 * 微博框架
 */
public class MainWeibo extends TabActivity {
	public static ProgressBar proBar3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo);
		proBar3 = (ProgressBar) findViewById(R.id.proBar);
		TabHost tabhost = getTabHost();
		tabhost.addTab(tabhost.newTabSpec("weibo").setIndicator("weibo")
				.setContent(new Intent(this, WeiboActivity.class)));
	}
}
