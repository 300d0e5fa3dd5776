/*
 * Stand-in for the pull-to-refresh library com.stay.pull.lib, which can't be had here:
 * a small working replacement with only the members that the app calls.
 */
package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase extends LinearLayout {

	// 下拉松开后调用，刷新完成时调用onRefreshComplete
	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
