/*
 * Shows the welcome layout for two seconds, then starts LoginActivity and finishes itself, so back
 * does not return here. It also opens the private "ccst" preferences and keeps their editor in a
 * public static field.
 */
package jlu.ccst.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

// 启动页，显示欢迎界面后进入登录界面
public class WelcomeActivity extends Activity {
	public static SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		SharedPreferences preferences = getSharedPreferences("ccst", Context.MODE_PRIVATE);
		editor = preferences.edit();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				finish();
			}
		}, 2000);
	}
}
