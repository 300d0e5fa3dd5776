/*
 * Hides MainNullActivity's progress bar before showing its own layout. Back stops the login
 * polling loop and starts ServiceDemo with exitinfo set to 0, which MainTabActivity.onResume later
 * uses to stop that service once.
 */
package jlu.ccst.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class NullActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginActivity.flagchecknet = false;
			ServiceDemo.exitinfo = 0;
			Intent startintent=new Intent(this, ServiceDemo.class);
		  	startService(startintent);
		
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainNullActivity.proBar4.setVisibility(View.INVISIBLE);
		setContentView(R.layout.nulllayout);
	}
}
