/*
 * A Gallery whose fling moves exactly one item. The fling is turned into a left or right arrow key
 * press, and the Gallery handles that key as a step of one item.
 */
package com.ys.pharmacist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Full-screen picture gallery: a fling moves exactly one picture, to the left or the right.
 */
public class PicGallery extends Gallery {

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right (positive velocity) shows the previous picture.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The base onFling is never called, so returning true means the Gallery's own momentum
		// scroll never runs.
		return true;
	}
}
