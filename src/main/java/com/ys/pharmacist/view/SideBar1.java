/*
 * Extends SideBar with a letter popup. The listener set on the bar is wrapped, so every letter
 * change also writes the letter into the dialog TextView and shows it. Touch dispatch hides the
 * popup when the finger lifts or the gesture is cancelled. setTextView may be called before or
 * after the listener is set, because the wrapper reads the field on each call.
 */
package com.ys.pharmacist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ys.pharmacist.util.SideBar;

/**
 * The A-Z index bar of util.SideBar that also shows the touched letter in a dialog TextView until
 * the finger is lifted.
 */
public class SideBar1 extends SideBar {
	private TextView mTextDialog;

	public SideBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The TextView that shows the touched letter in large type. */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
		super.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The caller's listener runs first and the popup is updated after it. A null
				// dialog skips only the popup.
				listener.onTouchingLetterChanged(s);
				if (mTextDialog != null) {
					mTextDialog.setText(s);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// UP or CANCEL hides the popup before the base class handles the event, and a null dialog
		// is ignored.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTextDialog != null) {
			mTextDialog.setVisibility(View.INVISIBLE);
		}
		return super.dispatchTouchEvent(event);
	}
}
