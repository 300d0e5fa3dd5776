/*
 * Loads the address passed as the "url" extra into a WebView; a list row's full-text button starts
 * this screen with that extra.
 */
package jlu.ccst.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// 显示全文的页面
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
