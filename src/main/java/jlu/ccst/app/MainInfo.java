/*
 * Frames the unread and read lists as two tabs, each running its own activity, and switches tabs
 * when either title view is tapped. The tags given to addTab are the ones onClick selects, so the
 * two must stay equal.
 */
package jlu.ccst.app;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TabHost;

/**
 * 信息框架，标题栏切换未读和已读内容
 */
public class MainInfo extends TabActivity implements View.OnClickListener {
	/**
	 * Set in onCreate; the unread and read screens hosted here show and hide it while they load.
	 */
	public static ProgressBar proBar;
	private TabHost tabhost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		proBar = (ProgressBar) findViewById(R.id.proBar);
		findViewById(R.id.text2).setOnClickListener(this);
		findViewById(R.id.text3).setOnClickListener(this);

		tabhost = getTabHost();
		tabhost.addTab(tabhost.newTabSpec("unread").setIndicator("unread")
				.setContent(new Intent(this, UnReadActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("read").setIndicator("read")
				.setContent(new Intent(this, ReadActivity.class)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text2:
			tabhost.setCurrentTabByTag("unread");
			break;
		case R.id.text3:
			tabhost.setCurrentTabByTag("read");
			break;
		}
	}
}
