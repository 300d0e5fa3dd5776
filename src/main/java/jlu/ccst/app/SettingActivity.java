/*
 * Shows the logged-in user's profile from static fields held by MainTabActivity, and opens
 * KeywordActivity when the keyword row is tapped. The values are copied into the views once in
 * onCreate, so later changes to those fields only show after the screen is recreated.
 */
package jlu.ccst.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

// 设置页面，显示用户信息，进入关键字设置
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		((TextView) findViewById(R.id.uname)).setText(MainTabActivity.userNameinfo);
		((TextView) findViewById(R.id.info)).setText(MainTabActivity.userCodeinfo);
		((TextView) findViewById(R.id.position)).setText(MainTabActivity.positioninfo);
		((TextView) findViewById(R.id.job)).setText(MainTabActivity.jobinfo);
		((TextView) findViewById(R.id.phone)).setText(MainTabActivity.phoneinfo);
		((TextView) findViewById(R.id.mobileno)).setText(MainTabActivity.mobileNoinfo);
		((TextView) findViewById(R.id.email)).setText(MainTabActivity.emailinfo);
		((TextView) findViewById(R.id.intelNo)).setText(MainTabActivity.intelNoinfo);
		((TextView) findViewById(R.id.msn)).setText(MainTabActivity.msninfo);
		// The whole keyword layout row is the tap target, not just its text.
		findViewById(R.id.keylayout1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, KeywordActivity.class));
			}
		});
	}
}
