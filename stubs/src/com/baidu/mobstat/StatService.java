/*
 * Stand-in for Baidu Mobile Statistics' StatService (analytics): a plain stand-in that records
 * and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	/**
	 * Does nothing; Baidu's onResume starts the page's visit statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
