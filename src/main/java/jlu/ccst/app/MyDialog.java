/*
 * A themed Dialog whose only content is the waiting layout, inflated when the dialog is first
 * created.
 */
package jlu.ccst.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

// 请求进行时显示的等待对话框
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting);
	}
}
