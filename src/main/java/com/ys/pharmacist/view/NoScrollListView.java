/*
 * Makes a ListView report the full height of all its rows, so the parent scroll view or list does
 * the scrolling.
 */
package com.ys.pharmacist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for use inside a list or scroll view: it measures all its rows instead of scrolling.
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Using MAX_VALUE >> 2 with AT_MOST gives the largest height a MeasureSpec can hold, so
		// every row is measured and laid out at once.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
